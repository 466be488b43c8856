/*
 * Wraps text in a SpannableString with one span over the first case-sensitive occurrence of the
 * given part, and logs the text and the index found.
 */
package alerts;

import android.text.SpannableString;

import app.logging.FileLogger;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SpannableStringKt {
    public static final SpannableString createSpannableString(String text, String spannablePart, Object spanType) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        Intrinsics.checkNotNullParameter(spannablePart, "spannablePart");
        Intrinsics.checkNotNullParameter(spanType, "spanType");
        SpannableString spannableString = new SpannableString(text);
        // If the part is absent, the index is -1 and setSpan gets a negative start, which
        // SpannableString rejects with an exception.
        int index = StringsKt.indexOf(spannableString, spannablePart, 0, false);
        FileLogger.info("got string " + text + " and the spannable part is " + spannablePart);
        FileLogger.info(Intrinsics.stringPlus("index of spannable part is ", Integer.valueOf(index)));
        spannableString.setSpan(spanType, index, spannablePart.length() + index, 18);
        return spannableString;
    }
}
