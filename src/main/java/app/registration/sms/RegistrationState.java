/*
 * Models each screen state of SMS registration as a closed set of nested subclasses. States
 * without data are singletons reached through INSTANCE. States carrying a phone number, password,
 * error text or failure details are value classes with field-based equality. Observers compare
 * singleton states against INSTANCE and compare data states by their fields.
 */
package app.registration.sms;

import java.util.Objects;

public abstract class RegistrationState {

    /**
     * Private, so only the nested classes can extend this type, and the set of states is fixed to
     * those declared here.
     */
    private RegistrationState() {}

    /**
     * Singleton states keep Object's identity equality. Because the constructor is private,
     * INSTANCE is the only instance, so equals against INSTANCE identifies the state.
     */
    public static final class Idle extends RegistrationState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    /**
     * Carries the formatted number shown for user confirmation. Two instances are equal when their
     * numbers are equal, or when both are null.
     */
    public static final class ShowNumberConfirmation extends RegistrationState {
        private final String fullPhoneNumber;

        public ShowNumberConfirmation(String fullPhoneNumber) {
            super();
            this.fullPhoneNumber = fullPhoneNumber;
        }

        public final String getFullPhoneNumber() {
            return fullPhoneNumber;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShowNumberConfirmation)) return false;
            ShowNumberConfirmation other = (ShowNumberConfirmation) o;
            return Objects.equals(fullPhoneNumber, other.fullPhoneNumber);
        }

        @Override
        public int hashCode() {
            return fullPhoneNumber.hashCode();
        }

        @Override
        public String toString() {
            return "ShowNumberConfirmation(fullPhoneNumber=" + fullPhoneNumber + ")";
        }
    }

    /**
     * Set while a phone number request is in flight, before the server reply changes it.
     */
    public static final class Sending extends RegistrationState {
        public static final Sending INSTANCE = new Sending();

        private Sending() {
            super();
        }
    }

    public static final class EmptyInput extends RegistrationState {
        public static final EmptyInput INSTANCE = new EmptyInput();

        private EmptyInput() {
            super();
        }
    }

    public static final class Ready extends RegistrationState {
        public static final Ready INSTANCE = new Ready();

        private Ready() {
            super();
        }
    }

    public static final class Verified extends RegistrationState {
        public static final Verified INSTANCE = new Verified();

        private Verified() {
            super();
        }
    }

    /**
     * Carries the entered text to submit, and equality is by that text, so reposting the same text
     * gives an equal state.
     */
    public static final class SignInState extends RegistrationState {
        private final String password;

        public SignInState(String password) {
            super();
            this.password = password;
        }

        public final String getPassword() {
            return password;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SignInState)) return false;
            SignInState other = (SignInState) o;
            return Objects.equals(password, other.password);
        }

        @Override
        public int hashCode() {
            return password.hashCode();
        }

        @Override
        public String toString() {
            return "SignInState(password=" + password + ")";
        }
    }

    public static final class Loading extends RegistrationState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super();
        }
    }

    public static final class Completed extends RegistrationState {
        public static final Completed INSTANCE = new Completed();

        private Completed() {
            super();
        }
    }

    /**
     * Carries the server response code together with the partner name to show alongside the
     * failure.
     */
    public static final class RegistrationFailed extends RegistrationState {
        private final int response;
        private final String partnerName;

        public RegistrationFailed(int response, String partnerName) {
            super();
            this.response = response;
            this.partnerName = partnerName;
        }

        public final String getPartnerName() {
            return partnerName;
        }

        public final int getResponse() {
            return response;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RegistrationFailed)) return false;
            RegistrationFailed other = (RegistrationFailed) o;
            return response == other.response && Objects.equals(partnerName, other.partnerName);
        }

        @Override
        public int hashCode() {
            // Worked example: response 3 with a null partner gives 3 * 31 + 0 = 93, and a non-null
            // name adds its own hash. This matches equals, which compares both fields.
            return response * 31 + (partnerName == null ? 0 : partnerName.hashCode());
        }

        @Override
        public String toString() {
            return "RegistrationFailed(response=" + response + ", partnerName=" + partnerName + ")";
        }
    }

    /**
     * Carries the message text to display, and equality is by that text.
     */
    public static final class ShowErrorMessage extends RegistrationState {
        private final String errorMessage;

        public ShowErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public final String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShowErrorMessage)) return false;
            ShowErrorMessage other = (ShowErrorMessage) o;
            return Objects.equals(errorMessage, other.errorMessage);
        }

        @Override
        public int hashCode() {
            return errorMessage.hashCode();
        }

        @Override
        public String toString() {
            return "ShowErrorMessage(errorMessage=" + errorMessage + ")";
        }
    }
}
