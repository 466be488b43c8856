/*
 * Describes one authentication factor: its method type, a SecurID subtype, and custom header,
 * username and password labels. All values are fixed at construction and read through getters.
 */
package com.velrino.vpnsdk.model;

public class AuthSchemeInfo {
    private final AuthenticationMethod type;
    private final SecurIdType secureIdType;
    private final String customDisplayHeader;
    private final String customDisplayPassword;
    private final String customDisplayUsername;

    /**
     * Package-private. The parameters take username before password, the reverse of the field
     * order, so callers must pass the labels in parameter order or the two get swapped.
     */
    AuthSchemeInfo (AuthenticationMethod type,
                    SecurIdType securIdType,
                    String customDisplayHeader,
                    String customDisplayUsername,
                    String customDisplayPassword) {
        this.type = type;
        secureIdType = securIdType;
        this.customDisplayHeader = customDisplayHeader;
        this.customDisplayUsername = customDisplayUsername;
        this.customDisplayPassword = customDisplayPassword;
    }

    public String getCustomDisplayHeader() { return customDisplayHeader; }

    public String getCustomDisplayPassword() { return customDisplayPassword; }

    public String getCustomDisplayUsername() { return customDisplayUsername; }

    public SecurIdType getSecureIdType() { return secureIdType; }

    public AuthenticationMethod getType() { return type; }
}
