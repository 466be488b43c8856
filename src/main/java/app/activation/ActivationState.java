/*
 * Models the activation screen's states as a closed set of subclasses. The private constructor
 * lets only the nested classes extend it. Four of them are stateless singletons, compared by
 * identity. ActivationCodeError carries a string resource id and is compared by value.
 */
package app.activation;

public abstract class ActivationState {

    /**
     * Private, so only classes nested inside this one can extend the type.
     */
    private ActivationState() {
    }

    public static final class Idle extends ActivationState {

        public static final Idle INSTANCE = new Idle();

        private Idle() {
        }
    }

    public static final class AlreadyRegistered extends ActivationState {

        public static final AlreadyRegistered INSTANCE = new AlreadyRegistered();

        private AlreadyRegistered() {
        }
    }

    public static final class Registering extends ActivationState {

        public static final Registering INSTANCE = new Registering();

        private Registering() {
        }
    }

    public static final class Success extends ActivationState {

        public static final Success INSTANCE = new Success();

        private Success() {
        }
    }

    public static final class ActivationCodeError extends ActivationState {

        /**
         * A string resource id chosen by the view model's failure mapping, not the raw failure
         * code from the activation client.
         */
        private final int errorMsgId;

        public ActivationCodeError(int errorMsgId) {
            this.errorMsgId = errorMsgId;
        }

        public final int getErrorMsgId() {
            return errorMsgId;
        }

        /**
         * Equality and hashCode both rest only on errorMsgId, which keeps them consistent with
         * each other.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ActivationCodeError)) return false;
            ActivationCodeError that = (ActivationCodeError) o;
            return errorMsgId == that.errorMsgId;
        }

        @Override
        public int hashCode() {
            return errorMsgId;
        }

        @Override
        public String toString() {
            return "ActivationCodeError(errorMsgId=" + errorMsgId + ')';
        }
    }
}
