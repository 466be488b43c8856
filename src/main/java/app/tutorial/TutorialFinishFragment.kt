/*
 * Shows the tutorial's closing screen inside ActivityTutorial, with one button whose label depends
 * on the FROM_SETTINGS argument. newInstance stores that flag, and onCreate reads it before
 * onCreateView chooses the label. The button passes the same flag to FinishScreenController before
 * asking it to end the tutorial.
 */
package app.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.logging.FileLogger
import app.settings.ProtectionEventListener
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R

class TutorialFinishFragment : Fragment() {

    private var tutorial: ActivityTutorial? = null
    /**
     * Stays false when there are no arguments or the key is absent.
     */
    private var fromSettings: Boolean = false
    lateinit var tracker: ProtectionEventListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FileLogger.verbose("onAttach - context")
        // The host check comes first, so a wrong host throws before the component injection runs.
        if (context is ActivityTutorial) {
            tutorial = context
        } else {
            throw RuntimeException("$context must be of ActivityTutorial class")
        }
        (context.applicationContext as ZaApplication).zaComponent.injectTaskWorker(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FileLogger.info("onCreate")
        arguments?.let {
            fromSettings = requireArguments().getBoolean("FROM_SETTINGS", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_finish_tutorial, container, false)

        val tapToFinishView = view.findViewById<View>(R.id.tapToFinishView) as LinearLayout
        tapToFinishView.visibility = View.VISIBLE
        // Example: with fromSettings true the button reads finish_tutorial_not_registered;
        // otherwise it reads start_scan.
        tapToFinishView.findViewById<Button>(R.id.tapToFinish)!!.text =
            if (fromSettings) getString(R.string.finish_tutorial_not_registered) else getString(R.string.start_scan)
        tapToFinishView.findViewById<Button>(R.id.tapToFinish)!!.setOnClickListener { finishTutorial() }

        return view
    }

    override fun onResume() {
        super.onResume()
        FileLogger.info("$TAG - onResume")
        // Passes the fixed code 17 on every resume.
        tracker.onNetworkCheck(17)
    }

    private fun finishTutorial() {
        // Called before finishTutorial, so the controller already has the flag when it ends the
        // tutorial.
        FinishScreenController.setNotRegistered(fromSettings)
        FinishScreenController.finishTutorial(tutorial)
    }

    companion object {
        private val TAG = TutorialFinishFragment::class.java.simpleName

        /**
         * Puts the flag in the arguments, which survive recreation and are read again in onCreate.
         */
        fun newInstance(fromSettings: Boolean): TutorialFinishFragment {
            val fragment = TutorialFinishFragment()
            val args = Bundle()
            args.putBoolean("FROM_SETTINGS", fromSettings)
            fragment.arguments = args
            return fragment
        }
    }
}
