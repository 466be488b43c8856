package alert;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

/**
 * Base of the screens that MainActivity hosts in its nav graph. activity is the host, set when
 * the fragment is attached.
 */
public class BaseFragment extends Fragment {

    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    /** The MainActivity this fragment is attached to; throws when the fragment isn't attached. */
    protected MainActivity getHostActivity() {
        return (MainActivity) requireActivity();
    }
}
