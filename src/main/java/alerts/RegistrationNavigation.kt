// A part of the FragmentNavigationKt facade (FragmentNavigation.kt), apart because it needs the
// registration screens.
@file:JvmName("FragmentNavigationKt")
@file:JvmMultifileClass

package alerts

import androidx.appcompat.app.AppCompatActivity

import com.velrino.zonealarm.mobilesecurity.registration.email_registration.EmailRegistrationFlowFragment
import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment

/**
 * True when the top child is any of the three registration flow fragments. Other registration
 * screens deeper in the list don't count.
 */
fun isRegistrationFragmentShown(activity: AppCompatActivity): Boolean =
    isTopFragmentOfType(activity, PartnerRegistrationFragment::class.java) ||
        isTopFragmentOfType(activity, EmailRegistrationFlowFragment::class.java) ||
        isTopFragmentOfType(activity, SMSRegistrationFlowFragment::class.java)
