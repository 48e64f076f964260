/*
 * Lets the user drag one chosen child view inside this ConstraintLayout, and still reports short
 * taps elsewhere as clicks on the layout. Every intercepted and delivered touch event goes to a
 * ViewDragHelper. Its callback lets only the view given to setTargetView be captured, keeps it
 * inside the layout's bounds and records each new position. onLayout then puts the view back at
 * that position, so a later layout pass does not move it. The click path runs beside the drag:
 * ACTION_DOWN in onInterceptTouchEvent arms it, and onTouchEvent calls performClick on ACTION_UP
 * unless a drag began first.
 */
package vchat.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sothree.slidinguppanel.ViewDragHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DragViewLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Created in init, and all drag detection and view movement goes through it.
     */
    private val dragHelper: ViewDragHelper

    private var targetView: View? = null

    /**
     * True while the current gesture may still end as a click on this layout. It is set on down
     * and cleared by a drag, up or cancel.
     */
    private var clickArmed = false
    /**
     * Down position in this layout's coordinates; on ACTION_UP it is compared with the lift
     * position to measure how far the finger moved.
     */
    private var downX = 0
    private var downY = 0

    /**
     * Last dragged position of the target, where -1 means it has not been dragged yet. When the
     * child fits, the clamps keep dragged positions at 0 or more, so -1 never matches a real
     * position.
     */
    private var targetLeft = -1
    private var targetTop = -1


    /**
     * Converts the layout-relative point to screen coordinates and tests it against the view's
     * on-screen rectangle. Example: a layout at screen (0, 100) and point (50, 20) give (50, 120),
     * which lies inside a 200x100 view at (0, 80). A null view never contains the point.
     */
    private fun isPointInView(v: View?, x: Int, y: Int): Boolean {
        if (v == null) {
            return false
        }
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val thisLocation = IntArray(2)
        this.getLocationOnScreen(thisLocation)
        val left = thisLocation[0] + x
        val top = thisLocation[1] + y
        return left >= location[0] && left < location[0] + v.width
                && top >= location[1] && top < location[1] + v.height
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }
        // Called on every event so the helper can track the gesture; once it returns true, the
        // rest of the gesture goes to onTouchEvent and not to the children.
        val shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev)
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x.toInt()
                downY = y.toInt()
                // Only a down outside the target view that the helper has not taken as a drag can
                // end as a click.
                if (!isPointInView(targetView, downX, downY) && !shouldIntercept) {
                    clickArmed = true
                }
            }
        }
        return shouldIntercept
    }

    // Keeps the dragged view at its last dragged position when the layout is laid out again.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val targetView = targetView ?: return
        // Skipped until the first drag, so the normal constraint layout applies until then.
        if (targetLeft != -1 && targetTop != -1) {
            targetView.offsetLeftAndRight(0)
            targetView.offsetTopAndBottom(0)
            targetView.layout(
                targetLeft, targetTop, targetLeft + targetView.width,
                targetTop + targetView.height
            )
        }
    }

    // A tap that started outside the target view and moved less than the touch slop is
    // reported as a click on this layout.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        try {
            // The helper moves the captured view and updates its drag state from this event.
            dragHelper.processTouchEvent(event)
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Any state other than idle means a drag has started, so the gesture is no
                    // longer a tap.
                    if (clickArmed && dragHelper.viewDragState != ViewDragHelper.STATE_IDLE) {
                        clickArmed = false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Example: with a touch slop of 24 px, a down at (100, 100) and an up at (110,
                    // 95) move 10 and 5 px, so the click fires.
                    if (clickArmed && abs(x - downX) < dragHelper.touchSlop
                        && abs(y - downY) < dragHelper.touchSlop
                    ) {
                        performClick()
                    }
                    // The lift ends the gesture, so a click armed by it never outlives it.
                    clickArmed = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    clickArmed = false
                }
            }
            // Returning true keeps the later events of the gesture coming here.
            return true
        } catch (e: Exception) {
        }
        return super.onTouchEvent(event)
    }

    fun setTargetView(view: View) {
        targetView = view
    }

    init {
        // The callback reads targetView and the layout size when a drag happens, so creating it
        // here before any target is set is fine.
        dragHelper = ViewDragHelper.create(this, 0.5f, DragHelperCallback())
        val density = context.resources.displayMetrics.density
        // Converts 400 density-independent units to pixels; for example, density 3 gives 1200.
        val minVel = 400 * density
        dragHelper.setMinVelocity(minVel)
        downY = -1
        downX = downY
    }

    private inner class DragHelperCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Identity check, so nothing can be captured before setTargetView is called.
            return child === targetView
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps the view fully inside the layout vertically; for example, a layout height of
            // 1920 and a child of 300 limit top to 0..1620.
            return min(max(top, 0), height - child.height)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return min(max(left, 0), width - child.width)
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // A positive range makes the helper include this axis when it checks the touch slop.
            return dragHelper.touchSlop
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return dragHelper.touchSlop
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            if (changedView === targetView) {
                // Saved for onLayout, so a relayout keeps the dragged position.
                targetLeft = left
                targetTop = top
            }
        }
    }

}
