/*
 * A clickable text span that, when clicked, forwards a fixed action ID to its SpanActionHandler
 * along with a Bundle holding this span's ID under ACCESSIBILITY_CLICKABLE_SPAN_ID, so one handler
 * can serve and tell apart many spans.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int spanId;
    private final SpanActionHandler handler;
    private final int actionId;

    public AccessibilityClickableSpan(int spanId, SpanActionHandler actionHandler, int actionId) {
        this.spanId = spanId;
        handler = actionHandler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID",
                spanId);
        handler.handleAction(
                actionId,
                arguments);
    }
}
