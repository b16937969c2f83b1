/*
 * Turns an over-scroll drag on its single child into a refresh request. onInterceptTouchEvent
 * watches the child's gesture and takes it over once pullFor sees a drag past the touch slop
 * toward an edge the child can't scroll any further. onTouchEvent then tracks how far the finger
 * has gone, and a lift at least threshold away marks the layout refreshing and calls the listener.
 * dispatchDraw paints the bar from the shared pulling, pulled and refreshing fields. The caller
 * must call setRefreshing(false) when its work ends, or no later pull can start.
 */
package com.rallarix.uikit.widget.swiperefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrolling child. A pull down when the child is at its top refreshes (TOP); a pull up
 * when it is at its bottom loads more (BOTTOM); both unless a direction is set. While refreshing,
 * a bar shows at that edge and new pulls are ignored, until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    private final int touchSlop;
    /**
     * Distance a pull must reach to trigger: 64dp in pixels, for example 128px at density 2.
     */
    private final float threshold;
    private final Paint paint = new Paint();
    private SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.BOTH;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Edge of the running refresh; null while idle and cleared by setRefreshing(false).
     */
    private SwipeRefreshLayoutDirection refreshingFrom;
    /**
     * Edge of the pull in the current gesture, or null while the gesture is not a pull.
     */
    private SwipeRefreshLayoutDirection pulling;
    private float downY;
    /**
     * Pixels dragged from the down point while a pull is active; this drives the width of the bar.
     */
    private float pulled;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup by default skips its own drawing; this turns that drawing back on.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF2BA56B);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    /**
     * Passing false also lets new pulls start again, because pullFor refuses while refreshing.
     * Passing true without an earlier pull leaves refreshingFrom null, so no bar is drawn.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            refreshingFrom = null;
        }
        invalidate();
    }

    private View target() {
        // Only the first child is ever measured, laid out or tested for scrolling.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean allows(SwipeRefreshLayoutDirection d) {
        return direction == SwipeRefreshLayoutDirection.BOTH || direction == d;
    }

    /**
     * The direction a pull by dy would start, or null when the child can still scroll that way.
     */
    private SwipeRefreshLayoutDirection pullFor(float dy) {
        View target = target();
        // No pull while refreshing, without a child, or before the drag goes past the touch slop,
        // so taps and small jitters still reach the child.
        if (target == null || refreshing || Math.abs(dy) <= touchSlop) {
            return null;
        }
        // A positive dy means the finger moved down. It counts as a TOP pull only if direction
        // allows TOP and the child can't scroll further up (-1).
        if (dy > 0 && allows(SwipeRefreshLayoutDirection.TOP) && !ViewCompat.canScrollVertically(target, -1)) {
            return SwipeRefreshLayoutDirection.TOP;
        }
        // A negative dy counts as a BOTTOM pull only if direction allows it and the child can't
        // scroll further down (1).
        if (dy < 0 && allows(SwipeRefreshLayoutDirection.BOTTOM) && !ViewCompat.canScrollVertically(target, 1)) {
            return SwipeRefreshLayoutDirection.BOTTOM;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decides event by event. Once a MOVE finds a pull this returns true, and the rest of the
        // gesture goes to onTouchEvent; until then the child keeps its events.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reset at each new gesture so an earlier pull can't carry over into it.
                pulling = null;
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = pullFor(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = null;
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true keeps the rest of the
                // gesture coming here.
                downY = ev.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pull found during interception is kept; otherwise each move tries pullFor
                // again.
                if (pulling == null) {
                    pulling = pullFor(ev.getY() - downY);
                }
                // Measured from the down point, so the slop is included: with a 128px threshold, a
                // 130px drag triggers. Moves before a pull is found keep it at 0.
                pulled = pulling == null ? 0 : Math.abs(ev.getY() - downY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SwipeRefreshLayoutDirection released = pulling;
                // Read before the reset below, which clears both fields for the next gesture.
                boolean far = pulled >= threshold;
                pulling = null;
                pulled = 0;
                // Only a real lift triggers; a cancelled gesture is dropped even if it went far
                // enough.
                if (released != null && far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    refreshingFrom = released;
                    invalidate();
                    if (listener != null) {
                        listener.onRefresh(released);
                    }
                }
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers going down or up, are left unhandled.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View target = target();
        if (target != null) {
            // The child fills the content area exactly: the offered size minus padding, clamped at
            // 0 so large padding can't yield a negative spec.
            int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
        // The layout takes the offered sizes as they are and does not wrap its child.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            // The child is placed in this layout's own coordinates, hence r - l and b - t rather
            // than r and b.
            target.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // While refreshing, the bar sits at the edge of the refresh; otherwise it follows the live
        // pull, and nothing is drawn when neither is set.
        SwipeRefreshLayoutDirection edge = refreshing ? refreshingFrom : pulling;
        if (edge != null) {
            float bar = 4 * getResources().getDisplayMetrics().density;
            // While pulling, the bar grows from the centre in step with the pull: with a 128px
            // threshold a 64px pull draws half the width, and it stays at full width past the
            // threshold.
            float width = refreshing ? getWidth() : getWidth() * Math.min(1f, pulled / threshold);
            float left = (getWidth() - width) / 2;
            // A 4dp bar runs along the top edge for TOP and along the bottom edge otherwise.
            float top = edge == SwipeRefreshLayoutDirection.TOP ? 0 : getHeight() - bar;
            canvas.drawRect(left, top, left + width, top + bar, paint);
        }
    }
}
