/*
 * Models the registration screen's possible states as one abstract type with nested final
 * subclasses. Five are stateless and exposed as single INSTANCE values. Two carry an integer
 * failure reason and compare by value. Observers can tell states apart by type, and for the
 * stateless ones by reference, since their private constructors allow one instance each.
 */
package app.partner.registration;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ScreenState {
    /**
     * Every subclass calls super(null), which binds to the marker overload below; the marker is
     * ignored and only forwards here.
     */
    private ScreenState() {
    }

    public ScreenState(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Loading extends ScreenState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(null);
        }
    }

    public static final class VendorAuthorized extends ScreenState {
        public static final VendorAuthorized INSTANCE = new VendorAuthorized();

        private VendorAuthorized() {
            super(null);
        }
    }

    public static final class VendorUnauthorized extends ScreenState {
        public static final VendorUnauthorized INSTANCE = new VendorUnauthorized();

        private VendorUnauthorized() {
            super(null);
        }
    }

    public static final class ActivationRequired extends ScreenState {
        public static final ActivationRequired INSTANCE = new ActivationRequired();

        private ActivationRequired() {
            super(null);
        }
    }

    public static final class ActivationComplete extends ScreenState {
        public static final ActivationComplete INSTANCE = new ActivationComplete();

        private ActivationComplete() {
            super(null);
        }
    }

    /**
     * equals and hashCode depend only on reason. TryAgainNotRegistered(101) equals another
     * TryAgainNotRegistered(101), and both hash to 101. It never equals TryAgainScreenError(101),
     * because the instanceof check names this exact final class.
     */
    public static final class TryAgainNotRegistered extends ScreenState {
        private final int reason;

        public TryAgainNotRegistered(int reason) {
            super(null);
            this.reason = reason;
        }

        public final int getReason() {
            return reason;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof TryAgainNotRegistered)) return false;
            TryAgainNotRegistered that = (TryAgainNotRegistered) other;
            return reason == that.reason;
        }

        @Override
        public int hashCode() {
            return reason;
        }

        @Override
        public String toString() {
            // For reason 102 this yields TryAgainNotRegistered(reason=102).
            return "TryAgainNotRegistered(reason=" + reason + ")";
        }
    }

    /**
     * Same value rules as TryAgainNotRegistered but a distinct type, so observers can branch on
     * the class and still read getReason.
     */
    public static final class TryAgainScreenError extends ScreenState {
        private final int reason;

        public TryAgainScreenError(int reason) {
            super(null);
            this.reason = reason;
        }

        public final int getReason() {
            return reason;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof TryAgainScreenError)) return false;
            TryAgainScreenError that = (TryAgainScreenError) other;
            return reason == that.reason;
        }

        @Override
        public int hashCode() {
            return reason;
        }

        @Override
        public String toString() {
            return "TryAgainScreenError(reason=" + reason + ")";
        }
    }
}
