package com.velrino.zonealarm.mobilesecurity.registration.email_registration

/**
 * The steps of the e-mail registration screen, published by EmailRegistrationFlowViewModel and
 * rendered by EmailRegistrationFlowFragment.
 */
sealed class EmailRegistrationFlowFragmentState {
    /** Asking for the address; animate is true when coming back from a later step. */
    class EmailState(val animate: Boolean) : EmailRegistrationFlowFragmentState()
    object InvalidEmailState : EmailRegistrationFlowFragmentState()
    /** A different address than the stored one was entered: asks the user to confirm it. */
    class EmailConfirmationState(val email: String) : EmailRegistrationFlowFragmentState()
    object PasswordState : EmailRegistrationFlowFragmentState()
    object NoPasswordState : EmailRegistrationFlowFragmentState()
    /** The address was stored and the install referrer is awaited. */
    object EnteredEmailState : EmailRegistrationFlowFragmentState()
    class ReferrerRegistrationState(val activated: Boolean) : EmailRegistrationFlowFragmentState()
    object SigninState : EmailRegistrationFlowFragmentState()
    object NoNetworkState : EmailRegistrationFlowFragmentState()
    object StartingRegistrationNotCaptiveState : EmailRegistrationFlowFragmentState()
    object RegistrationSuccessfulState : EmailRegistrationFlowFragmentState()
    class RegistrationFailedGeneralErrorState(val message: String) : EmailRegistrationFlowFragmentState()
    class RegistrationFailedUserNotRegisteredOrRegistrationCodeExistsState(val message: String) :
        EmailRegistrationFlowFragmentState()

    override fun toString(): String = javaClass.simpleName
}
