package com.gallarix.core.registration;

/**
 * Why a registration failed, as handed on to the authorization callback.
 */
public class RegistrationResult {
    private final String message;

    public RegistrationResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
