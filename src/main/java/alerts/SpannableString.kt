package alerts

import android.text.SpannableString

import app.logging.FileLogger

fun createSpannableString(text: String, spannablePart: String, spanType: Any): SpannableString {
    val spannableString = SpannableString(text)
    val index = spannableString.indexOf(spannablePart, 0, false)
    FileLogger.info("got string $text and the spannable part is $spannablePart")
    FileLogger.info("index of spannable part is $index")
    // 18 is SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either edge joins the span. A
    // negative index makes setSpan throw.
    spannableString.setSpan(spanType, index, spannablePart.length + index, 18)
    return spannableString
}
