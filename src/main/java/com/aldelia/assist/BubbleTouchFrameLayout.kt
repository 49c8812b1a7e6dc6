/*
 * Handles one gesture at a time in screen coordinates. A down starts a long-press timer. A move
 * past the touch slop cancels the timer and switches to dragging. An up fires a click only if
 * there was no drag and no long-press. Every touch is intercepted, so the whole window works as a
 * single touch target.
 */
package com.aldelia.assist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Root of the bubble window. Turns touches into a tap (performClick), a drag (onDrag with the
 * distance moved since the last event) or a long-press (performLongClick).
 */
class BubbleTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    var onDrag: ((dx: Int, dy: Int) -> Unit)? = null

    /**
     * How far, in pixels, a finger may move from the down point before the move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private var longPressed = false
    private val longPress = Runnable {
        longPressed = true
        performLongClick()
    }

    /**
     * Returning true sends every event, including the down, to this view's onTouchEvent instead of
     * to its children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the window itself moves during a drag.
                // View-relative coordinates would shift along with it.
                downX = event.rawX
                downY = event.rawY
                lastX = downX
                lastY = downY
                dragging = false
                longPressed = false
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the long-press has fired, later movement is ignored, so a long-press never
                // turns into a drag.
                if (!dragging && !longPressed &&
                    (abs(event.rawX - downX) > touchSlop || abs(event.rawY - downY) > touchSlop)
                ) {
                    dragging = true
                    removeCallbacks(longPress)
                }
                if (dragging) {
                    // Reports the change since the previous move, truncated to whole pixels. For
                    // example, a down at rawX 100 with a slop of 8, then moves to 112 and 118,
                    // give dx 12 and then dx 6.
                    onDrag?.invoke((event.rawX - lastX).toInt(), (event.rawY - lastY).toInt())
                    lastX = event.rawX
                    lastY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> {
                removeCallbacks(longPress)
                if (!dragging && !longPressed) performClick()
            }
            // A cancel only stops the timer, so no click fires.
            MotionEvent.ACTION_CANCEL -> removeCallbacks(longPress)
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
