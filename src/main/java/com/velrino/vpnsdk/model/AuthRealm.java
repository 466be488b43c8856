/*
 * Holds one authentication realm: its id, display name, whether it is shown, a secondary realm
 * hash and an ordered array of authentication factors.
 */
package com.velrino.vpnsdk.model;

public class AuthRealm {
    private final String id;

    private final String name;

    private final boolean showRealm;

    private final AuthSchemeInfo factors[];

    private final String  secondaryRealmHash;

    /**
     * Package-private, so only this package creates realms. The factors array is stored as passed.
     */
    AuthRealm(String id,String name, String secondaryRealmHash, boolean showRealm, AuthSchemeInfo[] factors) {
        this.id = id;
        this.name = name;
        this.secondaryRealmHash = secondaryRealmHash;
        this.showRealm = showRealm;
        this.factors = factors;
    }

    public String getId() {
        return id;
    }

    /**
     * Accepts indexes 0 to length minus 1. With three factors, index 3 or -1 throws
     * IllegalArgumentException.
     */
    public AuthSchemeInfo getFactorAt(int index) {
        if (index < 0 || index >= factors.length) {
            throw new IllegalArgumentException(String.format("out of bound %d", index));
        }
        return factors[index];
    }

    /**
     * Returns the stored array itself, so a caller's changes also show through getFactorAt.
     */
    public AuthSchemeInfo[] getFactors() { return factors; }

    public String getName() { return name; }

    public boolean isShowRealm() { return showRealm; }

    public String getSecondaryRealmHash() { return secondaryRealmHash; }
}
