/*
 * A draggable floating view: it follows the finger, snaps to the nearer side on release, and
 * reports a touch that never passes the touch slop as a click to the listener. Touch-down is
 * recorded in both onInterceptTouchEvent and onTouchEvent, so the start values are set whether a
 * child or this view takes the gesture. Once the slop is crossed, interception hands the rest of
 * the gesture to onTouchEvent.
 */
package cn.com.dratavo.a_common.app.easyfloat.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮窗：拖动跟随手指，松手后吸附到最近的左/右边缘；未拖动视为点击
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * Gap in pixels between the snapped view and the parent's left or right edge.
     */
    private static final int MARGIN_EDGE = 13;
    private final int touchSlop;
    /**
     * Finger screen position and view position at touch-down; a drag places the view at the start
     * position plus the finger's travel.
     */
    private float downRawX, downRawY, downX, downY;
    private boolean dragging;
    private FloatingMagnetViewListener magnetViewListener;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(FloatingMagnetViewListener listener) {
        this.magnetViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            recordDown(ev);
            return false;
        }
        //子view（如上传失败重试）先收点击，移动超过阈值后由悬浮窗接管拖动
        return ev.getAction() == MotionEvent.ACTION_MOVE && movedOverSlop(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging starts it stays on until release, so small moves still follow the
                // finger; with slop 8, a 10 px move starts the drag and x becomes downX + 10.
                if (dragging || movedOverSlop(ev)) {
                    dragging = true;
                    setX(downX + ev.getRawX() - downRawX);
                    // Only y is kept inside the parent while dragging; x may leave it until
                    // moveToEdge runs on release.
                    setY(clampY(downY + ev.getRawY() - downRawY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                } else if (magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) moveToEdge();
                dragging = false;
                break;
        }
        return true;
    }

    private void recordDown(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        downX = getX();
        downY = getY();
        dragging = false;
    }

    private boolean movedOverSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }

    private float clampY(float y) {
        View parent = (View) getParent();
        if (parent == null) return y;
        // Parent 1000 tall, view 100 tall → y kept in 0..900; a view taller than its parent gets
        // 0.
        return Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
    }

    /**
     * 吸附到靠近的一侧边缘
     */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) return;
        // Compares the view's centre with the parent's: parent 1080, view 100 at x 300 → centre
        // 350 < 540 → x 13; on the right side, 1080 - 100 - 13 = 967.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        float x = left ? MARGIN_EDGE : parent.getWidth() - getWidth() - MARGIN_EDGE;
        animate().x(x).setDuration(200).start();
    }

    /**
     * 从父布局移除，并通知监听
     */
    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        // The listener hears onRemove even when the view had no parent.
        if (magnetViewListener != null) magnetViewListener.onRemove(this);
    }
}
