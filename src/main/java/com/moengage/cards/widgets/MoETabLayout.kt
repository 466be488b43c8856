/*
 * Gives every tab of a Material tab layout at least an equal share of the screen width before each
 * measure pass. Any failure while sizing is only logged, and normal measurement still runs
 * afterwards.
 */
package com.moengage.cards.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.google.android.material.tabs.TabLayout

import sdklog.Logger2

@Keep
class MoETabLayout : TabLayout {

    private val tag = "MoETabLayout"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // The first child is taken as the container of the tab views. If it is missing or is
            // not a ViewGroup, the cast throws and the sizing is skipped.
            val tabLayout = getChildAt(0) as ViewGroup

            val tabCount = tabLayout.childCount
            if (tabCount != 0) {
                // The share comes from the full display width, not from this view's own width. The
                // division truncates, so 1080 px over 7 tabs gives 154 px each.
                val displayMetrics = this.context.resources.displayMetrics

                /*
                * Getting width of device divide by total tabs will give width percentage,
                * so each tab will get equal width
                */
                val tabWidth = displayMetrics.widthPixels / tabCount
                for (pos in 0 until tabCount) {
                    val view = tabLayout.getChildAt(pos)
                    view.minimumWidth = tabWidth
                }
            }
        } catch (e: Exception) {
            Logger2.d("$tag onMeasure() : ", e)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
