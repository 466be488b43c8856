/*
 * Closed set of states for the email registration flow screen. Because the constructor is private,
 * only the nested classes can extend the base, so a consumer can test each state with instanceof.
 * States that carry data (the confirmation email, an error message, the animation flag, the
 * install-referrer outcome) are value classes whose equals and hashCode compare only that field,
 * so two instances with the same value count as the same state. States without data are single
 * shared instances reached through INSTANCE and compared by identity. @Keep stops code shrinking
 * from removing or renaming these classes.
 */
package com.velrino.zonealarm.mobilesecurity.fragments.email_registration;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public abstract class EmailRegistrationFlowFragmentState {
    /**
     * Being private, this is reachable only through the marker constructor at the end, which every
     * nested state calls with super(null).
     */
    private EmailRegistrationFlowFragmentState() {
    }

    public static final class EmailConfirmationState extends EmailRegistrationFlowFragmentState {
        private final String email;

        public EmailConfirmationState(String email) {
            super(null);
            // A null email throws here, so getEmail() always returns a real string.
            Intrinsics.checkParameterIsNotNull(email, "email");
            this.email = email;
        }

        public final String getEmail() {
            return this.email;
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance is equal; otherwise only another EmailConfirmationState with an
            // equal email matches, so two states built from the same address are equal.
            if (this != obj) {
                return (obj instanceof EmailConfirmationState) && Intrinsics.areEqual(this.email, ((EmailConfirmationState) obj).email);
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = this.email;
            if (value != null) {
                return value.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "EmailConfirmationState(email=" + this.email + ")";
        }
    }

    public static final class EmailState extends EmailRegistrationFlowFragmentState {
        private final boolean showAnimations;

        public EmailState(boolean showAnimations) {
            super(null);
            this.showAnimations = showAnimations;
        }

        public final boolean getShowAnimations() {
            return this.showAnimations;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal only to another EmailState with the same flag; EmailState(true) never equals
            // EmailState(false).
            if (this != obj) {
                return (obj instanceof EmailState) && this.showAnimations == ((EmailState) obj).showAnimations;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // true hashes to 1 and false to 0, which agrees with equals, since equals compares
            // only the flag.
            boolean value = this.showAnimations;
            if (value) {
                return 1;
            }
            return 0;
        }

        @Override
        public String toString() {
            return "EmailState(showAnimations=" + this.showAnimations + ")";
        }
    }

    public static final class InstallReferrerResultState extends EmailRegistrationFlowFragmentState {
        private final boolean success;

        public InstallReferrerResultState(boolean success) {
            super(null);
            this.success = success;
        }

        public final boolean getSuccess() {
            return this.success;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Only the success flag counts, so every failed outcome equals every other failed
                // outcome.
                return (obj instanceof InstallReferrerResultState) && this.success == ((InstallReferrerResultState) obj).success;
            }
            return true;
        }

        @Override
        public int hashCode() {
            boolean value = this.success;
            if (value) {
                return 1;
            }
            return 0;
        }

        @Override
        public String toString() {
            return "FinishedTryingToRegisterWithInstallReferrer(success=" + this.success + ")";
        }
    }

    public static final class RegistrationFailedGeneralError extends EmailRegistrationFlowFragmentState {
        private final String errorMessage;

        public RegistrationFailedGeneralError(String errorMessage) {
            super(null);
            // A null message throws here, so getErrorMessage() always returns a string.
            Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
            this.errorMessage = errorMessage;
        }

        public final String getErrorMessage() {
            return this.errorMessage;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof RegistrationFailedGeneralError) && Intrinsics.areEqual(this.errorMessage, ((RegistrationFailedGeneralError) obj).errorMessage);
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = this.errorMessage;
            if (value != null) {
                return value.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "RegistrationFailedGeneralError(errorMessage=" + this.errorMessage + ")";
        }
    }

    /**
     * Kept as its own type so a consumer can tell this failure apart from
     * RegistrationFailedGeneralError; because equals checks the class, the two never compare
     * equal, even when they carry the same message.
     */
    public static final class RegistrationFailedUserNotRegistered extends EmailRegistrationFlowFragmentState {
        private final String errorMessage;

        public RegistrationFailedUserNotRegistered(String errorMessage) {
            super(null);
            Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
            this.errorMessage = errorMessage;
        }

        public final String getErrorMessage() {
            return this.errorMessage;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof RegistrationFailedUserNotRegistered) && Intrinsics.areEqual(this.errorMessage, ((RegistrationFailedUserNotRegistered) obj).errorMessage);
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = this.errorMessage;
            if (value != null) {
                return value.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "RegistrationFailedUserNotRegisteredOrRegistrationCodeExists(errorMessage=" + this.errorMessage + ")";
        }
    }

    public static final class InitialState extends EmailRegistrationFlowFragmentState {
        /**
         * This is the only instance. Without an equals override, comparison is by identity, so a
         * consumer has to use INSTANCE rather than build a new one.
         */
        public static final InitialState INSTANCE = new InitialState();

        private InitialState() {
            super(null);
        }
    }

    public static final class LoadingState extends EmailRegistrationFlowFragmentState {
        /**
         * Like the other dataless states, its private constructor leaves INSTANCE as the only
         * LoadingState.
         */
        public static final LoadingState INSTANCE = new LoadingState();

        private LoadingState() {
            super(null);
        }
    }

    public static final class NetworkErrorState extends EmailRegistrationFlowFragmentState {
        /**
         * A single shared instance; every network error is the same state, with no message
         * attached.
         */
        public static final NetworkErrorState INSTANCE = new NetworkErrorState();

        private NetworkErrorState() {
            super(null);
        }
    }

    public static final class RegistrationCodeSentState extends EmailRegistrationFlowFragmentState {
        /**
         * A dataless singleton, so repeated sends produce identical, identity-equal states.
         */
        public static final RegistrationCodeSentState INSTANCE = new RegistrationCodeSentState();

        private RegistrationCodeSentState() {
            super(null);
        }
    }

    public static final class RegistrationSucceededState extends EmailRegistrationFlowFragmentState {
        public static final RegistrationSucceededState INSTANCE = new RegistrationSucceededState();

        private RegistrationSucceededState() {
            super(null);
        }
    }

    public static final class ResendEmailState extends EmailRegistrationFlowFragmentState {
        /**
         * A single shared instance, compared by identity like the other dataless states.
         */
        public static final ResendEmailState INSTANCE = new ResendEmailState();

        private ResendEmailState() {
            super(null);
        }
    }

    public static final class ShowTermsState extends EmailRegistrationFlowFragmentState {
        public static final ShowTermsState INSTANCE = new ShowTermsState();

        private ShowTermsState() {
            super(null);
        }
    }

    public static final class WaitingForConfirmationState extends EmailRegistrationFlowFragmentState {
        /**
         * The private constructor leaves INSTANCE as the one value of this state.
         */
        public static final WaitingForConfirmationState INSTANCE = new WaitingForConfirmationState();

        private WaitingForConfirmationState() {
            super(null);
        }
    }

    /**
     * Ignores the marker and just calls the private constructor; each nested state reaches it by
     * passing null.
     */
    public EmailRegistrationFlowFragmentState(DefaultConstructorMarker marker) {
        this();
    }
}
