package com.talrivo.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The home screen's bottom pager. Pages change only through the bottom navigation, so swiping is
 * off.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var swipeEnabled = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Not intercepting leaves touches to the child views while swiping is off.
        return swipeEnabled && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed, so the pager never drags.
        return swipeEnabled && super.onTouchEvent(ev)
    }
}
