/*
 * Clickable text span whose subclasses supply the click action, while it fixes the drawn text
 * color passed to the constructor.
 */
package alerts;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import kotlin.jvm.internal.Intrinsics;

public abstract class ColoredClickableSpan extends ClickableSpan {
    private final int color;

    public ColoredClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // Runs first so the default link styling applies; setting the color afterwards overrides
        // the link color.
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
