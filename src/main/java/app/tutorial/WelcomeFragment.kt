/*
 * Inflates the static welcome layout and passes the fixed code 10 to the tracker on every resume.
 * The tracker is never assigned here, so it is not usable before the component call in onAttach.
 */
package app.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.settings.ProtectionEventListener
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R

class WelcomeFragment : Fragment() {
    lateinit var tracker: ProtectionEventListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectStartupWorker(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.welcome_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        tracker.onNetworkCheck(10)
    }
}
