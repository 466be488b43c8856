/*
 * Serves a caller-supplied list of fragments to a view pager, one page per list entry in list
 * order. It overrides restore so the state adapter's saved fragment state is not reapplied.
 */
package app.ui.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragments) {
        super(supportFragmentManager);
        // The given list replaces the empty default, so later changes to that list change what the
        // pager sees.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within the list, or the list throws.
        return fragments.get(position);
    }

    // Saved state is deliberately not restored.
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
