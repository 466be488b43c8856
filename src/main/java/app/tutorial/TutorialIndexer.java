/*
 * Builds the ordered list of tutorial pages and remembers where each page type landed in it.
 * Callers append permission pages and the finish page through the add methods. Each add call
 * stores a FragmentEntry for its type in a map, holding the list position, or -1 when nothing was
 * appended. The lookup methods then answer from that map and from lastFragmentIndex, the position
 * of the page appended most recently.
 */
package app.tutorial;

import androidx.fragment.app.Fragment;

import app.callback.ActivationCallbacks;
import app.logging.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TutorialIndexer {
    private static final String TAG;
    private boolean permissionFragmentAdded;
    /**
     * Starts at 3, the same bound isPermissionFragmentIndex uses, and becomes size - 1 each time a
     * page is appended.
     */
    private int lastFragmentIndex = 3;
    /**
     * Holds one entry per type; registering a type again replaces its entry.
     */
    private final HashMap<TutorialFragmentType, FragmentEntry> fragmentEntries = new HashMap<>();

    public enum TutorialFragmentType {
        STORAGE,
        VPN,
        CA_CERTIFICATE,
        LOCATION,
        FINISH,
        ERROR
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        new Companion(null);
        // TAG is the simple class name and prefixes the log lines written while pages are added.
        String simpleName = TutorialIndexer.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "TutorialIndexer::class.java.simpleName");
        TAG = simpleName;
    }

    /**
     * FINISH and ERROR have no page here: they log an error and yield null.
     */
    private final Fragment createFragment(TutorialFragmentType tutorialFragmentType) {
        Fragment fragment;
        switch (tutorialFragmentType) {
            case STORAGE:
                fragment = new StoragePermissionFragment();
                break;
            case VPN:
                fragment = new VpnPermissionFragment();
                break;
            case CA_CERTIFICATE:
                fragment = new CaCertificateFragment();
                break;
            case LOCATION:
                fragment = new LocationPermissionFragment();
                break;
            default:
                FileLogger.error("Error! Not permission fragment type");
                fragment = null;
                break;
        }
        return fragment;
    }

    public final void addFinishFragment(boolean shouldAdd, ArrayList<Fragment> fragments, boolean busy) {
        int index;
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        if (shouldAdd) {
            // Appending to a list of 4 pages puts the finish page at index 4, and 4 becomes the
            // last index.
            fragments.add(TutorialFinishFragment.Companion.newInstance(busy));
            index = fragments.size() - 1;
            this.lastFragmentIndex = index;
        } else {
            // When nothing is appended, the page at lastFragmentIndex must already exist and
            // implement ActivationCallbacks, or the lookup or the cast throws. That page only
            // receives the new busy flag.
            Fragment callback = fragments.get(this.lastFragmentIndex);
            Intrinsics.checkNotNullExpressionValue(callback, "fragments[lastFragmentIndex]");
            ((ActivationCallbacks) callback).setBusy(busy);
            index = -1;
        }
        this.fragmentEntries.put(TutorialFragmentType.FINISH, new FragmentEntry(shouldAdd, index));
    }

    public final void addPermissionFragment(boolean shouldAdd, TutorialFragmentType tutorialFragmentType, ArrayList<Fragment> fragments) {
        int index;
        Intrinsics.checkNotNullParameter(tutorialFragmentType, "fragmentType");
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        if (shouldAdd) {
            Fragment createFragment = createFragment(tutorialFragmentType);
            String tag = TAG;
            FileLogger.info(tag + " adding permission fragment from type " + tutorialFragmentType);
            // A null page leaves the list, lastFragmentIndex and permissionFragmentAdded
            // untouched.
            if (createFragment != null) {
                fragments.add(createFragment);
                int size = fragments.size() - 1;
                this.lastFragmentIndex = size;
                this.permissionFragmentAdded = true;
                FileLogger.info(Intrinsics.stringPlus(tag, " has permission fragment"));
                index = size;
            } else {
                index = -1;
            }
        } else {
            index = -1;
        }
        this.fragmentEntries.put(tutorialFragmentType, new FragmentEntry(shouldAdd, index));
    }

    /**
     * Throws for a type that was never registered. For a type registered but not added, it logs an
     * error and returns -1.
     */
    public final int getFragmentIndex(TutorialFragmentType tutorialFragmentType) {
        FragmentEntry fragmentEntry = this.fragmentEntries.get(tutorialFragmentType);
        Intrinsics.checkNotNull(fragmentEntry);
        if (!fragmentEntry.isAdded()) {
            FileLogger.error("Trying to get index of fragment that doesn't exist");
        }
        return fragmentEntry.getIndex();
    }

    /**
     * Scans the entries in HashMap order and matches only added ones: with STORAGE at 3 and VPN at
     * 4, index 4 gives VPN and index 2 gives ERROR.
     */
    public final TutorialFragmentType getFragmentTypeAt(int index) {
        for (TutorialFragmentType type : this.fragmentEntries.keySet()) {
            FragmentEntry fragmentEntry = this.fragmentEntries.get(type);
            Intrinsics.checkNotNull(fragmentEntry);
            if (fragmentEntry.isAdded() && fragmentEntry.getIndex() == index) {
                Intrinsics.checkNotNullExpressionValue(type, "type");
                return type;
            }
        }
        return TutorialFragmentType.ERROR;
    }

    /**
     * Before any page is appended, this is true only for 3.
     */
    public final boolean isLastFragmentIndex(int index) {
        return index == this.lastFragmentIndex;
    }

    /**
     * Becomes true with the first appended permission page and is never reset.
     */
    public final boolean isPermissionFragmentAdded() {
        return this.permissionFragmentAdded;
    }

    /**
     * A positional test only; it ignores whether a page exists at that index.
     */
    public final boolean isPermissionFragmentIndex(int index) {
        return index >= 3;
    }

    /**
     * Pairs the added flag with a list index, which is -1 whenever nothing was appended for that
     * type.
     */
    private final class FragmentEntry {
        private int index;

        public FragmentEntry(boolean added, int index) {
            this.added = added;
            this.index = index;
        }

        public final boolean isAdded() {
            return this.added;
        }

        private boolean added;

        public final int getIndex() {
            return this.index;
        }
    }
}
