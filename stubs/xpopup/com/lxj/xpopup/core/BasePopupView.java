/*
 * Stand-in for com.lxj.xpopup.core.BasePopupView (XPopup 2.x, not served by any registry).
 * Written from the app's callers (CenterInputPopup, RecheckCenterPopup, InputBottomPopUp,
 * MultiFileInfoPopup, ReadCodeBottomPopup, PrivateTextRestorePopup and the XPopup.Builder calls):
 * a FrameLayout that, on show(), inflates getImplLayoutId() into itself once and calls onCreate(),
 * then sits in a full-window overlay added to the activity's decor view (dimmed unless
 * hasShadowBg(false); a tap outside dismisses it unless dismissOnTouchOutside(false); the back key
 * or the activity's onBackPressed() dismisses it unless dismissOnBackPressed(false)).
 * dismiss() / smartDismiss() / dismissWith / delayDismiss / delayDismissWith take it away and call
 * onDismiss(); onDestroy() follows when the activity is destroyed. Sizes: getPopupWidth /
 * getPopupHeight (0 = by type), getMaxWidth / getMaxHeight (0 = no cap beyond the type's).
 * Under Robolectric the show/dismiss animations are left out, so a popup is on screen when show()
 * returns and gone when dismiss() returns.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {

    /** Animations are left out under Robolectric, whose paused looper would hold them. */
    static final boolean ANIMATIONS = !"robolectric".equals(Build.FINGERPRINT);

    public PopupInfo popupInfo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean showing;
    private boolean dismissing;
    private boolean destroyed;
    private Overlay overlay;
    private PopupAnimator animator;
    private OnBackPressedCallback backCallback;
    private Runnable afterDismiss;
    private Runnable pendingDelayedDismiss;
    private Lifecycle observedLifecycle;
    private final Runnable finishDismissRunnable = this::finishDismiss;
    private final Runnable afterShowRunnable = this::onShow;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    // ---------------------------------------------------------------- what subclasses override

    /** The layout inflated into the popup, once, before onCreate(); 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Once, after the layout is inflated: find views and set listeners here. */
    protected void onCreate() {
    }

    /** Each time the popup has come on screen. */
    protected void onShow() {
    }

    /** Each time the popup has gone from the screen. */
    protected void onDismiss() {
    }

    /** When the activity is destroyed (after a final dismissal). */
    protected void onDestroy() {
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** The show / dismiss animation; each popup type has its own. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    // ---------------------------------------------------------------- hooks of the popup types

    /** A view built in code instead of getImplLayoutId() (the stand-in's own popups). */
    protected View onCreateContentView() {
        return null;
    }

    /** How the popup sits in the full-window overlay. */
    protected FrameLayout.LayoutParams onCreateOverlayLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
    }

    /** The width cap, in px, when getMaxWidth() gives none; 0 for none. */
    protected int getDefaultMaxWidth() {
        return 0;
    }

    /** Called after each layout of the overlay, with its size (attached popups place themselves). */
    protected void onOverlayLayout(ViewGroup overlay) {
    }

    // ---------------------------------------------------------------- show

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        cancelDelayedDismiss();
        if (dismissing) {
            handler.removeCallbacks(finishDismissRunnable);
            finishDismiss();
        }
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        destroyed = false;
        if (!created) {
            created = true;
            View content = onCreateContentView();
            if (content != null) {
                addView(content);
            } else if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        observeLifecycle(activity);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        if (Boolean.TRUE.equals(popupInfo.hasBlurBg)) {
            overlay.setBackgroundColor(0xCCF2F2F2);
        } else if (!Boolean.FALSE.equals(popupInfo.hasShadowBg)) {
            overlay.setBackgroundColor(0x7F000000);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        overlay.addView(this, onCreateOverlayLayoutParams());
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();
        showing = true;

        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackKey();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }

        animator = ANIMATIONS ? getPopupAnimator() : null;
        if (animator != null) {
            if (animator.targetView == null) {
                animator.targetView = this;
            }
            animator.initAnimator();
            animator.animateShow();
            handler.postDelayed(afterShowRunnable, animator.getDuration());
        } else {
            onShow();
        }
        return this;
    }

    // ---------------------------------------------------------------- dismiss

    public void dismiss() {
        cancelDelayedDismiss();
        if (!showing || dismissing) {
            return;
        }
        dismissing = true;
        handler.removeCallbacks(afterShowRunnable);
        hideSoftInput();
        if (animator != null && ANIMATIONS) {
            animator.animateDismiss();
            handler.postDelayed(finishDismissRunnable, animator.getDuration());
        } else {
            finishDismiss();
        }
    }

    /** Hides the soft keyboard, then dismisses. */
    public void smartDismiss() {
        hideSoftInput();
        dismiss();
    }

    /** Dismisses, then runs {@code runnable} (at once when the popup is not showing). */
    public void dismissWith(Runnable runnable) {
        if (!showing) {
            cancelDelayedDismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        afterDismiss = runnable;
        dismiss();
    }

    public void delayDismiss(long delay) {
        delayDismissWith(delay, null);
    }

    public void delayDismissWith(long delay, final Runnable runnable) {
        cancelDelayedDismiss();
        pendingDelayedDismiss = () -> {
            pendingDelayedDismiss = null;
            dismissWith(runnable);
        };
        handler.postDelayed(pendingDelayedDismiss, Math.max(0L, delay));
    }

    private void cancelDelayedDismiss() {
        if (pendingDelayedDismiss != null) {
            handler.removeCallbacks(pendingDelayedDismiss);
            pendingDelayedDismiss = null;
        }
    }

    private void finishDismiss() {
        if (!dismissing) {
            return;
        }
        dismissing = false;
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (overlay != null) {
            overlay.removeView(this);
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            overlay = null;
        }
        onDismiss();
        Runnable r = afterDismiss;
        afterDismiss = null;
        if (r != null) {
            r.run();
        }
    }

    private void destroy() {
        cancelDelayedDismiss();
        handler.removeCallbacksAndMessages(null);
        if (showing) {
            dismissing = true;
            afterDismiss = null;
            finishDismiss();
        }
        if (observedLifecycle != null) {
            observedLifecycle.removeObserver(lifecycleObserver);
            observedLifecycle = null;
        }
        if (!destroyed) {
            destroyed = true;
            onDestroy();
        }
    }

    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };

    private void observeLifecycle(Activity activity) {
        if (observedLifecycle == null && activity instanceof LifecycleOwner) {
            observedLifecycle = ((LifecycleOwner) activity).getLifecycle();
            observedLifecycle.addObserver(lifecycleObserver);
        }
    }

    private void onBackKey() {
        if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed)) {
            smartDismiss();
        }
    }

    private void hideSoftInput() {
        View v = overlay != null ? overlay : this;
        if (v.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- measuring

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = getMaxWidth() > 0 ? getMaxWidth() : getDefaultMaxWidth();
        int maxH = getMaxHeight();
        if (getPopupWidth() > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPopupWidth(), MeasureSpec.EXACTLY);
        } else if (maxW > 0) {
            widthMeasureSpec = cap(widthMeasureSpec, maxW);
        }
        if (getPopupHeight() > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPopupHeight(), MeasureSpec.EXACTLY);
        } else if (maxH > 0) {
            heightMeasureSpec = cap(heightMeasureSpec, maxH);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static int cap(int spec, int max) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return size > max ? MeasureSpec.makeMeasureSpec(max, mode) : spec;
    }

    // ---------------------------------------------------------------- helpers

    /** The view of that id name ("tv_title") in the app's resources, below {@code root}; or null. */
    protected static View findViewByIdName(View root, String idName) {
        if (root == null) {
            return null;
        }
        Context c = root.getContext();
        int id = c.getResources().getIdentifier(idName, "id", c.getPackageName());
        return id != 0 ? root.findViewById(id) : null;
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The full-window layer the popup sits in. */
    private final class Overlay extends FrameLayout {
        private final Rect hit = new Rect();
        private boolean downOutside;

        Overlay(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(true);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            onOverlayLayout(this);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    onBackKey();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            BasePopupView.this.getHitRect(hit);
            boolean outside = !hit.contains((int) event.getX(), (int) event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downOutside = outside;
                    break;
                case MotionEvent.ACTION_UP:
                    if (downOutside && outside && popupInfo != null
                            && !Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside)) {
                        dismiss();
                    }
                    downOutside = false;
                    break;
                default:
                    break;
            }
            return true; // nothing under the overlay gets the touch
        }
    }
}
