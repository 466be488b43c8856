/*
 * Immutable, serializable record of three boolean check outcomes (certificate pinning, SSL
 * stripping, ARP poisoning) with value equality, so results with the same flags compare equal and
 * hash alike; isAttacked reduces them to one flag.
 */
package app.scan;

import java.io.Serializable;

public final class CheckResultStatus implements Serializable {
    private final boolean arpPoison;
    private final boolean certificatePinning;
    private final boolean sslStripping;

    /**
     * Parameter order differs from field declaration order: pinning, then stripping, then ARP
     * poisoning, so callers must pass the flags in that order.
     */
    public CheckResultStatus(boolean certificatePinning, boolean sslStripping, boolean arpPoison) {
        this.certificatePinning = certificatePinning;
        this.sslStripping = sslStripping;
        this.arpPoison = arpPoison;
    }

    public final boolean isArpPoison() {
        return this.arpPoison;
    }

    public final boolean isCertificatePinning() {
        return this.certificatePinning;
    }

    public final boolean isSslStripping() {
        return this.sslStripping;
    }

    public final boolean isAttacked() {
        // True when at least one of the three checks flagged; all three false gives false.
        return this.arpPoison || this.sslStripping || this.certificatePinning;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CheckResultStatus)) {
            return false;
        }
        CheckResultStatus checkResultStatus = (CheckResultStatus) o;
        if (this.certificatePinning != checkResultStatus.certificatePinning) {
            return false;
        }
        if (this.sslStripping != checkResultStatus.sslStripping) {
            return false;
        }
        return this.arpPoison == checkResultStatus.arpPoison;
    }

    @Override
    public int hashCode() {
        int certificatePinningHash = this.certificatePinning ? 1 : 0;
        int sslStrippingHash = this.sslStripping ? 1 : 0;
        int arpPoisonHash = this.arpPoison ? 1 : 0;
        // Combines the flags as a base-31 polynomial with pinning first: pinning and ARP set,
        // stripping clear gives (0 + 1*31)*31 + 1 = 962.
        return ((sslStrippingHash + (certificatePinningHash * 31)) * 31) + arpPoisonHash;
    }

    @Override
    public String toString() {
        return "CheckResultStatus(isCertificatePinningResult=" + this.certificatePinning + ", isSslStrippingResult=" + this.sslStripping + ", isArpPoisonResult=" + this.arpPoison + ")";
    }
}
