package accessibility;

import android.os.Bundle;

/**
 * Receives the accessibility action of a clicked AccessibilityClickableSpan, with the span's id
 * in the arguments under "ACCESSIBILITY_CLICKABLE_SPAN_ID".
 */
public interface SpanActionHandler {
    boolean handleAction(int action, Bundle arguments);
}
