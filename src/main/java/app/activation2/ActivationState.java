/*
 * Models the outcomes of deep-link activation as a closed set of state classes that
 * ActivationViewModel posts to its LiveData. The private base constructor keeps every subclass
 * inside this class. The three argument-free states are singletons reached through INSTANCE, while
 * ActivationError carries a string resource id and compares by value.
 */
package app.activation2;

public abstract class ActivationState {

    /**
     * Private, so only the nested classes can extend the base type, which keeps the set of states
     * fixed.
     */
    private ActivationState() {
    }

    /** Sent when waiting for deep link handling */
    public static final class Processing extends ActivationState {
        public static final Processing INSTANCE = new Processing();

        private Processing() {
            super();
        }
    }

    /** Sent when deep link-based activation succeeded */
    public static final  class Success extends ActivationState {
        public static final Success INSTANCE = new Success();

        private Success() {
            super();
        }
    }

    /** Sent when the user is already activated */
    public static final class AlreadyActivated extends ActivationState {
        public static final AlreadyActivated INSTANCE = new AlreadyActivated();

        private AlreadyActivated() {
            super();
        }
    }

    /** Sent when deep link-based activation failed */
    public static final class ActivationError extends ActivationState {
        /**
         * A string resource id that observers can resolve to the message shown for the failure.
         */
        private final int errorMsgId;

        public ActivationError(int errorMsgId) {
            super();
            this.errorMsgId = errorMsgId;
        }

        public final int getErrorMsgId() {
            return this.errorMsgId;
        }

        /**
         * Equality rests only on errorMsgId, consistent with hashCode returning that id, so two
         * errors built with the same resource id are equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ActivationError)) return false;
            var otherActivationError = (ActivationError)other;
            return this.errorMsgId == otherActivationError.errorMsgId;
        }

        @Override
        public int hashCode() {
            return errorMsgId;
        }

        @Override
        public String toString() {
            return "DeepLinkActivationError(errorMsgId=" + this.errorMsgId + ")";
        }
    }
}
