// Small working replacement of the XToast floating-window library, which no registry here serves: a
// window of its own through the activity's WindowManager, with only the members that the project calls.
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class XToast {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
    private View view;
    private boolean showing;

    public XToast(Activity activity) {
        this.activity = activity;
    }

    public XToast setContentView(int layoutId) {
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    /** The window follows the finger; a touch that does not move still reaches the view as a tap. */
    public XToast setDraggable() {
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private final int[] start = new int[2];
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    v.getLocationOnScreen(start);
                    moved = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    if (!moved && Math.hypot(dx, dy) < slop) return false;
                    moved = true;
                    v.setPressed(false);
                    v.cancelLongPress();
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.x = start[0] + (int) dx;
                    params.y = start[1] + (int) dy;
                    if (showing) activity.getWindowManager().updateViewLayout(view, params);
                }
                return moved;
            }
        });
        return this;
    }

    public XToast setGravity(int gravity) {
        params.gravity = gravity;
        return this;
    }

    public XToast setAnimStyle(int style) {
        params.windowAnimations = style;
        return this;
    }

    /** Touchable outside: touches beside the window reach the windows behind it. */
    public XToast setOutsideTouchable(boolean touchable) {
        if (touchable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        return this;
    }

    public XToast setWidth(int width) {
        params.width = width;
        return this;
    }

    public XToast setHeight(int height) {
        params.height = height;
        return this;
    }

    public <V extends View> V findViewById(int id) {
        return view.findViewById(id);
    }

    public XToast show() {
        // Calling show again while shown does nothing in this stub, whereas XToast then updates
        // the shown window with the current parameters.
        if (!showing) {
            activity.getWindowManager().addView(view, params);
            showing = true;
        }
        return this;
    }

    public void cancel() {
        if (showing) {
            activity.getWindowManager().removeView(view);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean post(Runnable action) {
        return handler.post(action);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return handler.postDelayed(action, delayMillis);
    }
}
