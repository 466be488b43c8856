// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its layout resource ids, the app's resources.
package cardsui;

import de.telekom.protectmobile.R;

public final class LayoutRes {
    public static final int moe_fragment_category = R.layout.moe_fragment_category;

    private LayoutRes() {
    }
}
