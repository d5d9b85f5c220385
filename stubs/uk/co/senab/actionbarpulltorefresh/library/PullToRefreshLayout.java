// Stand-in for ActionBar-PullToRefresh 0.9: a layout whose content, pulled down while at its top, starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class PullToRefreshLayout extends FrameLayout {
    Class<?> delegateClass;
    ScrollYDelegate delegate;
    OnRefreshListener listener;
    private boolean refreshing;
    private boolean pullable;
    private float startY;
    private final int touchSlop;
    private final Paint paint = new Paint();

    /**
     * This stub has only this constructor; the library also has one that takes just a Context and
     * one that also takes a default style attribute.
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the refresh bar; a call from code never tells the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - startY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (track(event) && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - startY > Math.max(touchSlop, getHeight() / 4)) {
            pullable = false;
            setRefreshing(true);
            listener.onRefreshStarted(this);
        }
        return pullable;
    }

    /** Notes where a gesture starts and whether the content under it is at its top. */
    private boolean track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pullable = listener != null && !refreshing && isEnabled() && atTop(this, event.getX(), event.getY());
        }
        return pullable;
    }

    /** False when the view under (x, y), in the view's own coordinates, or one inside it can still scroll up. */
    private boolean atTop(View view, float x, float y) {
        if (view != this && (delegateClass != null && delegateClass.isInstance(view)
                ? !delegate.isReadyForPull(view, x, y) : view.canScrollVertically(-1))) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft(), cy = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && !atTop(child, cx, cy)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            // While refreshing, this stub draws only a thin bar across the layout's own top,
            // unlike the library, which shows a header view with a progress bar over the
            // activity's action bar.
            canvas.drawRect(0, 0, getWidth(), 4 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
