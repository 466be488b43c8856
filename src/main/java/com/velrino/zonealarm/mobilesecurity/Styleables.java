package com.velrino.zonealarm.mobilesecurity;

import de.telekom.protectmobile.R;

/**
 * The RoundedCornerLayout attributes: index 0 the corner radius, index 1 which corners are round.
 */
public final class Styleables {
    public static final int[] RoundedCornerLayout = R.styleable.RoundedCornerLayout;

    private Styleables() {
    }
}
