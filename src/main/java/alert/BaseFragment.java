package alert;

import androidx.fragment.app.Fragment;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

/**
 * Base of the screens that MainActivity hosts in its nav graph.
 */
public class BaseFragment extends Fragment {

    /** The MainActivity this fragment is attached to; throws when the fragment isn't attached. */
    protected MainActivity getHostActivity() {
        return (MainActivity) requireActivity();
    }
}
