/*
 * Draggable floating button, added to the window manager as an application window over one
 * activity, with a menu of account actions. There is only one instance: getInstance builds it for
 * an activity, and when given a different activity it removes the old window and builds a new one.
 * Dragging moves the window with the finger, and every release snaps it to the nearer side edge. A
 * release within the touch slop counts as a tap and toggles the menu: the right-hand menu opens
 * when the button is on the left half, the left-hand one otherwise. A WeakMessageHandler delivers
 * delayed messages: 3 plays the hide animation and 4 replays the edge animation. A new touch
 * cancels a pending hide, while show, a release and closing the menu schedule one. Menu rows call
 * SdkViewController, and which rows are visible depends on email, gm_url and last_login_type in
 * SdkPreferences.
 */
package com.tt.hwsdk.view.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.utils.ClickUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceIdUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.SdkViewController;
import com.tt.hwsdk.widget.MessageListener;
import com.tt.hwsdk.widget.WeakMessageHandler;

/**
 * <p/>
 * 隐藏行为请调用dismiss()方法.
 */
public class FloatView implements View.OnTouchListener, MessageListener, View.OnClickListener {

    /**
     * Replaced by getInstance whenever it receives a different activity.
     */
    private static FloatView instance;
    private WindowManager windowManager;
    /**
     * Gravity is TOP|LEFT, so x and y are the window's pixel offsets from the top-left corner.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Delivers the delayed messages 3 and 4 to onMessage.
     */
    private WeakMessageHandler handler;
    private Activity activity;

    private View rootView;
    private ImageView icon;

    // offsets
    private float touchOffsetX, touchOffsetY;
    /**
     * Last finger position in screen coordinates, with Y reduced by the status bar height. The
     * touch offsets hold where the finger sits inside the button at ACTION_DOWN; together they
     * give the window position. For example, raw X 300 with offset 40 places layoutParams.x at
     * 260.
     */
    private float lastRawX, lastRawY;

    // tap detection
    private int touchSlop;
    /**
     * Finger position at ACTION_DOWN; later positions are compared with it to decide whether the
     * gesture became a drag.
     */
    private float downRawX, downRawY;
    /**
     * Set once movement exceeds touchSlop on either axis, and stays set until the next
     * ACTION_DOWN.
     */
    private boolean moved;

    // animations & state
    private ValueAnimator animator;
    /**
     * Set by message 3 once the hide animation starts. While it is set, the next release brings
     * the button back (4 after 200 ms, then hide after 1.5 s) instead of opening the menu, and the
     * release clears the flag.
     */
    private boolean hidePending;
    /**
     * While true, onTouch ignores dragging and turns each ACTION_UP into a click, which closes the
     * menu.
     */
    private boolean menuOpen;

    // views for menu
    private LinearLayout floatButton;
    private LinearLayout leftMenu, rightMenu;
    private LinearLayout leftPwdButton, leftEmailButton, leftLogoutButton, leftFbButton;
    private LinearLayout rightEmailButton, rightPwdButton, rightLogoutButton, rightFbButton;

    /**
     * Initialize the FloatView.
     */
    public FloatView(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Snaps the window horizontally over 200 ms, either to x 0 or to x equal to the screen width.
     * For example, on a 1080 px screen a button at x 600 is past 540, so it animates to 1080.
     * Setting touchOffsetX to 0 keeps later isOnLeftSide checks consistent with the chosen edge:
     * lastRawX 0 reads as left, and the screen width reads as right.
     */
    private void animateToEdge() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Decided before lastRawX and touchOffsetX are overwritten below, so the side depends on
        // where the drag ended.
        final boolean isOnLeft = isOnLeftSide();
        if (isOnLeft) {
            this.lastRawX = 0;
            this.touchOffsetX = 0;
            animator = ValueAnimator.ofInt(layoutParams.x, 0);
        } else {
            this.lastRawX = ClickUtil.getScreenWidth(this.activity);
            this.touchOffsetX = 0;
            animator = ValueAnimator.ofInt(layoutParams.x, (int) (lastRawX - touchOffsetX));
        }
        // Y is fixed at the drag's final position and reaches the window with the first animation
        // frame.
        this.layoutParams.y = (int) (lastRawY - touchOffsetY);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the window; a failed update, for example once the view is
                // detached, is printed and the animation continues.
                layoutParams.x = (Integer) animation.getAnimatedValue();
                try {
                    windowManager.updateViewLayout(rootView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.start();
    }

    /**
     * Marks the menu open, shows only the left rows, gives the button the menu background and pads
     * the icon 3 dp on its right. hideMenus undoes each of these.
     */
    private void showLeftMenu() {
        menuOpen = true;
        leftMenu.setVisibility(View.VISIBLE);
        rightMenu.setVisibility(View.GONE);
        floatButton.setBackgroundResource(ResourceIdUtil.getDrawableId(this.activity, "chitu_bg_menu"));
        icon.setPadding(0, 0, ClickUtil.dpToPx(this.activity, 3), 0);


    }

    /**
     * Mirror of showLeftMenu: only the right rows are shown, and the 3 dp padding goes on the
     * icon's left.
     */
    private void showRightMenu() {
        menuOpen = true;
        leftMenu.setVisibility(View.GONE);
        rightMenu.setVisibility(View.VISIBLE);
        floatButton.setBackgroundResource(ResourceIdUtil.getDrawableId(this.activity, "chitu_bg_menu"));
        icon.setPadding(ClickUtil.dpToPx(this.activity, 3), 0, 0, 0);
    }

    private void refreshMenuVisibility() {
        String email = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("email", "");
        String gm_url = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("gm_url", "");
        LogUtil.i("gm_url:" + gm_url);
        // The literal text "null" counts as no email, just like an empty value, so the bind-email
        // rows are offered.
        if (TextUtils.isEmpty(email) || "null".equals(email)) {
            leftEmailButton.setVisibility(View.VISIBLE);
            rightEmailButton.setVisibility(View.VISIBLE);
        } else {
            leftEmailButton.setVisibility(View.GONE);
            rightEmailButton.setVisibility(View.GONE);
        }
        // GM rows appear only when a gm_url is stored, matching openGmUrl, which does nothing
        // without one.
        if (TextUtils.isEmpty(gm_url)) {
            rightFbButton.setVisibility(View.GONE);
            leftFbButton.setVisibility(View.GONE);
        } else {
            rightFbButton.setVisibility(View.VISIBLE);
            leftFbButton.setVisibility(View.VISIBLE);
        }
        String last_type = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("last_login_type", null);
        // The password button appears for account and guest logins, not for Google or Facebook.
        if ("account".equals(last_type) || "guest".equals(last_type)) {
            leftPwdButton.setVisibility(View.VISIBLE);
            rightPwdButton.setVisibility(View.VISIBLE);
        } else {
            leftPwdButton.setVisibility(View.GONE);
            rightPwdButton.setVisibility(View.GONE);
        }

    }

    private void updateLayout() {
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * Add the FloatView to the UI.
     */
    public void show() {
        // Re-attaches the view if dismiss removed it, or only re-applies its layout when it is
        // still attached. Both paths refresh the menu rows first and then schedule hide message 3
        // one second later. Any exception is printed and swallowed.
        try {
            if (rootView != null) {
                if (rootView.getParent() != null) {
                    LogUtil.i("显示1");
                    refreshMenuVisibility();
                    windowManager.updateViewLayout(rootView, layoutParams);
                } else {
                    LogUtil.i("显示2");
                    refreshMenuVisibility();
                    windowManager.addView(rootView, layoutParams);
                }
                if (handler != null) {
                    LogUtil.i("显示3");
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Each menu action closes the menu afterwards, which also schedules hide message 3.
        if (v == leftEmailButton || v == rightEmailButton) {
            SdkViewController.getInstance().showBindEmailDialog();
            hideMenus();
        } else if (v == leftPwdButton || v == rightPwdButton) {
            SdkViewController.getInstance().showChangePwdDialog();
            hideMenus();
        } else if (v == leftLogoutButton || v == rightLogoutButton) {
            SdkViewController.getInstance().logout();
            hideMenus();
        } else if (v == leftFbButton || v == rightFbButton) {
            LogUtil.i("点击了悬浮图标fb");
            SdkViewController.getInstance().openGmUrl();
            hideMenus();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With the menu open the button cannot be dragged; each release acts as a tap on it, and
        // that tap closes the menu.
        if (menuOpen) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                floatButton.performClick();
            }
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Clears any edge or hide animation, including the kept final frame of a hide, so
                // the button is drawn in place while it is touched.
                floatButton.clearAnimation();
                // 记录手指按下时的的偏移量
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                lastRawX = event.getRawX();
                // Raw Y values are reduced by the visible frame's top so that they are stored in
                // the same terms as layoutParams.y.
                lastRawY = event.getRawY() - getStatusBarHeight();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                moved = false;
                // A new touch cancels any pending hide.
                handler.removeMessages(3);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point. With a touchSlop of 8 px, a 5 px wobble stays a
                // tap, while 12 px on either axis marks a drag.
                float dx = downRawX - event.getRawX();
                float dy = downRawY - (event.getRawY() - getStatusBarHeight());
                if (!moved && !isWithinTouchSlop(dx, dy)) {
                    moved = true;
                }
                lastRawX = event.getRawX();
                float lastYPointer = event.getRawY();
                lastRawY = lastYPointer - getStatusBarHeight();
                int currentY = (int) (lastRawY - touchOffsetY);
                // The window follows the finger and keeps the grab offset. A finger at raw (500,
                // 900) with status bar 60 and offset (40, 30) gives x 460 and y 810.
                layoutParams.x = (int) (lastRawX - touchOffsetX);
                layoutParams.y = currentY;
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                // Every release snaps the button to an edge, a tap included.
                animateToEdge();
                // After a drag, or while the button is hidden, the edge animation replays after
                // 200 ms, once the snap has finished, and the button hides again after 1.5 s.
                // Removing the old messages first stops earlier ones from firing in between.
                if (moved || hidePending) {
                    // 4: play the edge animation, 3: hide to the edge
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 200);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 1500);
                } else {
                    // A plain tap runs the button's click listener, which toggles the menu.
                    floatButton.performClick();
                }
                hidePending = false;
                break;
        }
        return true;
    }

    /**
     * Building a FloatView adds its window right away (see init). Passing another activity removes
     * the old window before a new instance is built for that activity.
     */
    public static FloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatView(activity);
        }
        if (instance.activity != activity) {
            instance.dismiss();
            instance = new FloatView(activity);
        }
        return instance;
    }


    /**
     * Returns when the view is not attached, for example after dismiss. The animation resource is
     * chosen by the side the button is on.
     */
    private void playEdgeShow() {
        if (rootView.getParent() == null) {
            return;
        }
        Animation anim;
        if (isOnLeftSide()) {
            anim = AnimationUtils.loadAnimation(activity, ResourceIdUtil.getAnimId(activity, "chitu_anim_floatview_edge_left"));
        } else {
            anim = AnimationUtils.loadAnimation(activity, ResourceIdUtil.getAnimId(activity, "chitu_anim_floatview_edge_right"));
        }
        if (anim == null) {
            return;
        }
        floatButton.startAnimation(anim);
    }

    /**
     * Top of the window's visible display frame, used here as the status bar height.
     */
    private float getStatusBarHeight() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * setFillAfter keeps the final frame, so the button stays in its hidden pose until the next
     * touch clears the animation or another animation replaces it.
     */
    private void hideToEdge() {
        if (rootView.getParent() == null) {
            return;
        }
        Animation anim;
        if (isOnLeftSide()) {
            anim = AnimationUtils.loadAnimation(activity, ResourceIdUtil.getAnimId(activity, "chitu_anim_floatview_hide_left"));
        } else {
            anim = AnimationUtils.loadAnimation(activity, ResourceIdUtil.getAnimId(activity, "chitu_anim_floatview_hide_right"));
        }
        if (anim == null) {
            return;
        }
        anim.setFillAfter(true);
        floatButton.startAnimation(anim);
    }

    /**
     * Resets everything showLeftMenu and showRightMenu set, then schedules hide message 3 one
     * second later.
     */
    private void hideMenus() {
        menuOpen = false;
        leftMenu.setVisibility(View.GONE);
        rightMenu.setVisibility(View.GONE);
        floatButton.setBackgroundResource(0);
        icon.setPadding(0, 0, 0, 0);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    /**
     * Looks up views by resource name at run time. All eight rows share this class's onClick, and
     * the button gets both the drag listener and the tap toggle.
     */
    private void initViews() {
        icon = rootView.findViewById(ResourceIdUtil.getViewId(activity, "float_iv"));
        floatButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "float_ll"));
        leftMenu = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_left_menu"));
        rightMenu = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_right_menu"));

        leftPwdButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_left_pwd"));
        leftEmailButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_left_email"));
        rightEmailButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_right_email"));
        rightPwdButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_right_pwd"));
        rightLogoutButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_right_logout"));
        leftLogoutButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_left_logout"));
        rightFbButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_right_fb"));
        leftFbButton = rootView.findViewById(ResourceIdUtil.getViewId(activity, "chitu_ll_left_fb"));

        rightFbButton.setOnClickListener(this);
        leftFbButton.setOnClickListener(this);
        leftPwdButton.setOnClickListener(this);
        leftEmailButton.setOnClickListener(this);
        rightEmailButton.setOnClickListener(this);
        rightPwdButton.setOnClickListener(this);
        rightLogoutButton.setOnClickListener(this);
        leftLogoutButton.setOnClickListener(this);

        refreshMenuVisibility();
        if (floatButton != null && icon != null) {
            floatButton.setOnTouchListener(this);
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rows follow the current email and gm_url, e.g. a bind made from the menu.
                    refreshMenuVisibility();
                    if (menuOpen) {
                        hideMenus();
                    } else if (isOnLeftSide()) {
                        showRightMenu();
                    } else {
                        showLeftMenu();
                    }
                }
            });
        }
    }

    /**
     * Uses the window's left x, taken as lastRawX minus touchOffsetX, and counts the exact middle
     * as left. On a 1080 px screen, x 540 is left and 541 is right.
     */
    private boolean isOnLeftSide() {
        return (lastRawX - touchOffsetX) <= ClickUtil.getScreenWidth(activity) / 2;
    }

    /**
     * Hide the FloatView from UI.
     */
    public void dismiss() {
        // Removes only a view that is attached; the instance and its handler remain, and show can
        // attach the view again. Messages still pending afterwards do nothing, because both
        // animations return when the view has no parent.
        if (rootView != null && rootView.getParent() != null) {
            if (windowManager != null) {
                windowManager.removeViewImmediate(rootView);
            }
        }
    }

    /**
     * The window starts at the left edge, a quarter of the screen height down; on a 1920 px screen
     * that is y 480. FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL sends key input, and
     * touches outside the button, to the activity beneath.
     */
    private void init() {
        handler = new WeakMessageHandler(this);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = ClickUtil.getScreenHeight(this.activity) / 4;
        layoutParams.windowAnimations = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        rootView = LayoutInflater.from(activity).inflate(ResourceIdUtil.getLayoutId(activity, "chitu_float_view"), null);
        // The view is attached and wired only while the activity is alive; otherwise it stays
        // detached and the view fields stay unset.
        if (activity != null && !activity.isFinishing()) {
            windowManager.addView(rootView, layoutParams);
            initViews();
        }
    }

    /**
     * Movement exactly equal to touchSlop still counts as within it.
     */
    private boolean isWithinTouchSlop(float dx, float dy) {
        return !(Math.abs(dx) > touchSlop) && !(Math.abs(dy) > touchSlop);
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 3:
                hideToEdge();
                hidePending = true;
                break;
            case 4:
                playEdgeShow();
                break;
        }
    }

}
