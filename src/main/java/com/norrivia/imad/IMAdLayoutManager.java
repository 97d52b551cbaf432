package com.norrivia.imad;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * IMAdLayoutManager is the brain of IMAd, it initialize layout of Ad, manage layout changes and event call back.
 */
public class IMAdLayoutManager {
  private Activity context; // parent activity that call constructor
  public IMAd imAd; // imAd object that owns this IMAdLayoutManager

  private FrameLayout adContainerLayout; // wrapper for ad view
  private FrameLayout.LayoutParams adContainerParams; // layoutParams for layout management

  private FrameLayout webContainerLayout; // webview container, as parent for webview
  private FrameLayout.LayoutParams webContainerParams; // webview container LayoutParams

  private IMAdWebView imAdWebView; // imAdWebView, that run imAdSDK html with WebViewClient
  private FrameLayout.LayoutParams webviewParams; // imAdWebView LayoutParams

  private FrameLayout adTouchHandler; // touch event and overlay handler
  private FrameLayout.LayoutParams adTouchHandlerParams; // touch event and overlay LayoutParams

  private FrameLayout adCloseHandler; // close icon to close opened screen
  private FrameLayout.LayoutParams adCloseHandlerParams; // close image view LayoutParams

  private FrameLayout adPreviewIcon; // preview icon, icon to indicate ad view open preview mode
  private ViewGroup userBannerContainer; // original parent of ad container when expand, for adding back after close

  private int moveX = 0; // last x location for calculate the delta move
  private int moveY = 0; // last y location for calculate the delta move
  private int downX = 0; // touch-down x location to tell a tap from a drag
  private int downY = 0; // touch-down y location to tell a tap from a drag
  private boolean previewState = false; // for keeping track of the preview state, true if triggered
  private ViewTreeObserver.OnGlobalLayoutListener adVisibilityListener; // the appear or disappear listener now registered

  // dimensions computed in initDimenCalculation
  // screen height in DP unit, this is value for all calculation based on (except banner size)
  private int screenHeightDP;
  // screen width in DP unit, this is value for all calculation based on (except banner size)
  private int screenWidthDP;
  // screen height in PX unit
  private int screenHeightPX;
  // screen width in PX unit
  private int screenWidthPX;
  // the value of 320px in DP unit
  private int threeTwentyPXInDP;
  // the value of 300px in DP unit
  private int threeHundredPXInDP;
  // the value of 50px in DP unit
  private int fiftyPXInDP;
  // the value of 250px in DP unit
  private int twoFiftyPXInDP;
  // close icon size in DP unit
  private int closeIconDimen;
  // preview icon size in DP unit
  private int previewIconDimen;

  // to position banner up from 0px bottom (pull up and swipe left/right only)
  private int offsetY;

  // local constant for animation duration
  private static final int GENERAL_ANIMATION_TIME = 300;
  private static final int PREVIEW_ANIMATION_TIME = 500;

  // local variable for the swipe left/right trigger margin
  private int SWIPE_LEFT_RIGHT_TRIGGER_MARGIN = 0;

  // local flag for logging
  private boolean logEnabled = false;

  /**
   * Constructor for IMAdLayoutManager
   *
   * @param imAd   the imAd related
   * @param context   the parent activity
   * @param enableLogging   the value from activity for enabling logging
   */
  public IMAdLayoutManager(IMAd imAd, Activity context, boolean enableLogging) {
    this.offsetY = 0;
    this.imAd = imAd;
    this.context = context;
    this.logEnabled = enableLogging;

    // must init after context set
    this.initDimenCalculation();
    // must init after context set
    this.initLayout();
  }

  /**
   * log function that only log when logging is enabled
   *
   * @param tag tag for log
   * @param message message for log
   */
  private void log(String tag, String message) {
    if (this.logEnabled) {
      Log.d("IMAd IMAdLayoutManager " + tag, message);
    }
  }

  /**
   * allow user get the View of LayoutManager to add back to parent layout
   *
   * @return    return View of LayoutManager, adContainerLayout
   */
  public View getView() {
    // The returned view is replaced by resetLayout, so callers must fetch it again after a reset.
    return this.adContainerLayout;
  }

  /**
   * load ad method for the LayoutManager to load data byself
   *
   * @param packageName  package name of the application
   * @param advertisingId    the advertising id of the device
   * @param zoneId    the zone id of the ad zone
   * @param targetProperties    targeting properties for the ad request
   */
  public void loadAd(String packageName, String advertisingId, String zoneId, IMAdTargetProperties targetProperties) {
    this.imAdWebView.loadAd(packageName, advertisingId, zoneId, targetProperties);
  }

  /**
   * show the ad view, which is ad container
   */
  public void show() {
    this.adContainerLayout.setVisibility(View.VISIBLE);
  }

  /**
   * hide the ad view, which is ad container
   */
  public void hide() {
    this.adContainerLayout.setVisibility(View.GONE);
  }

  /**
   * resetLayout functions that can be call by imAd for reset layout state, which removes the ad view
   * from its parent and rebuilds the layout
   */
  public void resetLayout() {
    // Disappearance is posted first, because the web view is replaced by initLayout. The container
    // must be attached to a parent; otherwise getParent() returns null and the removal fails.
    this.imAdWebView.postMessageAdDidDisappear();
    // The listener sits on the window's observer, so it is removed while the web view is attached.
    this.imAdWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this.adVisibilityListener);
    ViewGroup parent = ((ViewGroup)this.adContainerLayout.getParent());
    parent.removeView(this.adContainerLayout);
    // A brand-new view tree is built and is not attached anywhere; the caller has to add getView()
    // again and reapply a layout.
    this.initLayout();
  }

  /**
   * Allow dev to add bottom offset to ad (pull up and swipe left/right only)
   *
   * @param offsetY   the margin bottom value of the ad view
   */
  public void setAdOffsetY(int offsetY) {
    // Read only when a pull-up or swipe layout is applied or a pull-up close happens. Changing it
    // afterwards does not move an ad already laid out.
    this.offsetY = offsetY;
  }

  /**
   * Allow dev to get bottom offset to ad for calculation
   *
   * @return    bottom margin of the ad view
   */
  public int getAdOffsetY() {
    return this.offsetY;
  }

  /**
   * doing init on Dimension for the display, need to call before any dimension related calculation
   */
  private void initDimenCalculation() {
    // dp unit for calculation, get dpHeight unit and dpWidth unit
    this.screenHeightDP = IMAdUIHelper.getWindowDisplayHeight(this.context);
    this.screenWidthDP = IMAdUIHelper.getWindowDisplayWidth(this.context);

    // px unit for calculation
    this.screenHeightPX = IMAdUIHelper.convertDpToPixel(this.screenHeightDP, this.context);
    this.screenWidthPX = IMAdUIHelper.convertDpToPixel(this.screenWidthDP, this.context);
    // These fixed pixel sizes are converted to DP once per instance. All banner, icon and trigger
    // sizes depend on the screen density at construction time.
    this.threeTwentyPXInDP = IMAdUIHelper.convertPixelsToDp(320, this.context);
    this.threeHundredPXInDP = IMAdUIHelper.convertPixelsToDp(300, this.context);
    this.fiftyPXInDP = IMAdUIHelper.convertPixelsToDp(50, this.context);
    this.twoFiftyPXInDP = IMAdUIHelper.convertPixelsToDp(250, this.context);
    this.previewIconDimen = IMAdUIHelper.convertPixelsToDp(77, this.context);
    this.closeIconDimen = IMAdUIHelper.convertPixelsToDp(41, this.context);
    this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN = IMAdUIHelper.convertPixelsToDp(80, this.context);
    this.log("DimenCalculation", "screenHeightDP:" + Integer.toString(this.screenHeightDP));
    this.log("DimenCalculation", "screenWidthDP:" + Integer.toString(this.screenWidthDP));

    this.log("DimenCalculation", "screenHeightPX:" + Integer.toString(this.screenHeightPX));
    this.log("DimenCalculation", "screenWidthPX:" + Integer.toString(this.screenWidthPX));
  }

  /**
   * initialize the ad view layout, before run other functions
   */
  private void initLayout() {
    this.adContainerLayout = new FrameLayout(this.context);
    this.adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.adContainerLayout.setLayoutParams(this.adContainerParams);

    this.webContainerLayout = new FrameLayout(this.context);
    this.webContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.webContainerLayout.setLayoutParams(this.webContainerParams);

    this.imAdWebView = new IMAdWebView(this.context);
    this.imAdWebView.setScrollContainer(false);
    this.webviewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.imAdWebView.setLayoutParams(this.webviewParams);
    // A transparent background lets the host layout show through around the ad content.
    this.imAdWebView.setBackgroundColor(0x00000000);
    this.imAdWebView.setHorizontalScrollBarEnabled(false);
    this.imAdWebView.setVerticalScrollBarEnabled(false);

    // notify the web view when the ad appears / disappears
    this.imAdWebView.getViewTreeObserver().addOnGlobalLayoutListener(this.createAdAppearListener());

    // mark as self WebViewClient to prevent fire default browser
    this.imAdWebView.setWebViewClient(new IMAdWebViewClient(this.context, this));

    this.imAdWebView.getSettings().setJavaScriptEnabled(true); // default to run javascript
    // The web view does not widen its layout beyond the view width; the page's viewport meta tag
    // sets the width instead.
    this.imAdWebView.getSettings().setUseWideViewPort(false);

    this.adTouchHandler = new FrameLayout(this.context);
    this.adTouchHandlerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.adTouchHandler.setLayoutParams(this.adTouchHandlerParams);
    // No gesture handling at first; the update methods install the listener that matches the
    // chosen ad format.
    this.adTouchHandler.setOnTouchListener(null);

    this.adPreviewIcon = new FrameLayout(this.context);
    FrameLayout.LayoutParams adPreviewIconParams = new FrameLayout.LayoutParams(this.previewIconDimen, this.previewIconDimen);
    adPreviewIconParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
    this.adPreviewIcon.setLayoutParams(adPreviewIconParams);
    // Hidden until a tap starts a preview.
    this.adPreviewIcon.setVisibility(View.GONE);

    this.adCloseHandler = new FrameLayout(this.context);
    this.adCloseHandler.setVisibility(View.GONE);

    this.adCloseHandlerParams = new FrameLayout.LayoutParams(this.closeIconDimen, this.closeIconDimen);
    this.adCloseHandlerParams.gravity = Gravity.TOP|Gravity.RIGHT;
    this.adCloseHandler.setLayoutParams(this.adCloseHandlerParams);

    if (Build.VERSION.SDK_INT >= 16) {
      this.adCloseHandler.setBackground(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getCloseIconBitmap()));
    } else {
      this.adCloseHandler.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getCloseIconBitmap()));
    }

    // The preview icon is a child of the touch overlay, so it moves and resizes together with the
    // strip.
    this.adTouchHandler.addView(this.adPreviewIcon);

    // add components to the view to adContainerLayout
    this.webContainerLayout.addView(this.imAdWebView);
    this.adContainerLayout.addView(this.webContainerLayout);
    this.adContainerLayout.addView(this.adTouchHandler);
    // Added last, so it draws above both the web view and the touch overlay.
    this.adContainerLayout.addView(this.adCloseHandler); // only for expanded view, init require to hide

    // Hidden until show(). The appear listener therefore fires only when show() is called.
    this.adContainerLayout.setVisibility(View.GONE);
  }

  private ViewTreeObserver.OnGlobalLayoutListener createAdAppearListener() {
    return this.adVisibilityListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Global layout fires for any layout change in the tree, not just visibility changes, so
        // the VISIBLE check is what limits the report to the moment the ad is actually shown.
        if (IMAdLayoutManager.this.adContainerLayout.getVisibility() == View.VISIBLE) {
          IMAdLayoutManager.this.log("AdAppearListener", "Ad Appear");
          if (Build.VERSION.SDK_INT < 16) {
            // This listener removes itself before posting "did appear" and then registers a fresh
            // disappear listener, so the two alternate and each visibility change is reported
            // exactly once instead of on every later layout pass.
            IMAdLayoutManager.this.imAdWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          } else {
            IMAdLayoutManager.this.imAdWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          IMAdLayoutManager.this.imAdWebView.postMessageAdDidAppear();
          IMAdLayoutManager.this.imAdWebView.getViewTreeObserver().addOnGlobalLayoutListener(IMAdLayoutManager.this.createAdDisappearListener());
        }
      }
    };
  }

  private ViewTreeObserver.OnGlobalLayoutListener createAdDisappearListener() {
    return this.adVisibilityListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Only a GONE container counts as disappeared; INVISIBLE keeps the listener armed and
        // sends no message.
        if (IMAdLayoutManager.this.adContainerLayout.getVisibility() == View.GONE) {
          IMAdLayoutManager.this.log("AdDisappearListener", "Ad Disappear");
          if (Build.VERSION.SDK_INT < 16) {
            // Mirror of the appear listener: once the container is GONE it unregisters itself,
            // posts "did disappear" and re-arms an appear listener, so a later show() is reported
            // again.
            IMAdLayoutManager.this.imAdWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          } else {
            IMAdLayoutManager.this.imAdWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          IMAdLayoutManager.this.imAdWebView.postMessageAdDidDisappear();
          IMAdLayoutManager.this.imAdWebView.getViewTreeObserver().addOnGlobalLayoutListener(IMAdLayoutManager.this.createAdAppearListener());
        }
      }
    };
  }

  /**
   * updateViewToPullUpBanner function that will call to update view to bottom pull up before banner load
   */
  public void updateViewToPullUpBanner() {
    // screen height below the status bar
    final int availableHeight = this.screenHeightDP - IMAdUIHelper.getVisibleStatusBarHeight(context);
    // expanded path
    final int expandedMargin = 0;
    // The web container is availableHeight + fiftyPXInDP tall and bottom-aligned, so this negative
    // margin pushes all of it below the bottom edge except the top fiftyPXInDP strip. Example:
    // screenHeightDP 640 with a 24 status bar gives availableHeight 616, a container height of 666
    // and a margin of -616, which leaves a 50-tall strip showing.
    final int originalMargin = -availableHeight;  // negative margin keeps the ad below the screen

    // preview
    final int previewMargin = originalMargin + this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN;

    // set the container layout size
    this.adContainerParams.bottomMargin = this.offsetY;
    this.adContainerLayout.setLayoutParams(this.adContainerParams);
    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.screenWidthDP, availableHeight+this.fiftyPXInDP);
    this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
    this.webContainerParams.bottomMargin = originalMargin;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);
    // set the touch overlay layout size
    this.adTouchHandlerParams = new FrameLayout.LayoutParams(this.screenWidthDP, this.fiftyPXInDP);
    this.adTouchHandlerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
    this.adTouchHandler.setLayoutParams(this.adTouchHandlerParams);

    // set the preview icon image
    if (Build.VERSION.SDK_INT >= 16) {
      this.adPreviewIcon.setBackground(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getHandPullUpIconBitmap()));
    } else {
      this.adPreviewIcon.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getHandPullUpIconBitmap()));
    }

    // expand listener
    Animation.AnimationListener expandListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Media is paused when the expand animation starts, not when it ends. Every close handler
        // calls resume(), which keeps pause and resume paired.
        IMAdLayoutManager.this.imAd.pause(); // stop all media play
        // position close handler below the status bar at start of animation
        IMAdLayoutManager.this.adCloseHandlerParams.topMargin = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        IMAdLayoutManager.this.adCloseHandler.setLayoutParams(IMAdLayoutManager.this.adCloseHandlerParams);
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        // The final values are set exactly here because the interpolated margin is truncated to
        // int on every frame and may stop short of 0. The outer container's offsetY margin is also
        // dropped, so the expanded ad reaches the bottom edge.
        IMAdLayoutManager.this.adContainerParams.bottomMargin = 0;
        IMAdLayoutManager.this.adContainerLayout.setLayoutParams(IMAdLayoutManager.this.adContainerParams);
        IMAdLayoutManager.this.webContainerParams.bottomMargin = 0;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.imAdWebView.postMessageAdDidExpand();
        IMAdLayoutManager.this.adContainerLayout.setClickable(true);
        IMAdLayoutManager.this.imAdWebView.setTouchable(true);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.VISIBLE); // show close handler
        // Once expanded, the touch overlay is hidden so touches reach the web view directly; the
        // close icon is the only way back.
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.GONE);
        IMAdLayoutManager.this.log("updateViewToPullUpBanner", "Expanded");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidExpand(IMAdLayoutManager.this.imAd);
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
        // do nothing
      }
    };
    // hide listener
    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // do nothing
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCancelExpand();
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);
        IMAdLayoutManager.this.log("updateViewToPullUpBanner", "Cancel Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCancelExpand(IMAdLayoutManager.this.imAd);
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
        // do nothing
      }
    };

    this.adTouchHandler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        // bring adContainerLayout to front and ensure animation on top of layout, nothing stand above animation
        IMAdLayoutManager.this.adContainerLayout.bringToFront();
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Masking removes the pointer index bits, so multi-touch down/up variants that match none
        // of these cases fall to default.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // record motion location
            IMAdLayoutManager.this.moveX = x;
            IMAdLayoutManager.this.moveY = y;
            IMAdLayoutManager.this.downX = x;
            IMAdLayoutManager.this.downY = y;
          break;
          case MotionEvent.ACTION_MOVE:
            if (IMAdLayoutManager.this.previewState == false) {
              // when in normal state, move up or down following the finger
              if (IMAdLayoutManager.this.webContainerParams.bottomMargin >= originalMargin) {
                IMAdLayoutManager.this.imAdWebView.postMessageAdPositionYUpdate(y);

                int newMargin;
                // Screen y grows downward, so moving the finger up gives a positive delta that
                // raises the bottom margin and lifts the ad. There is no upper clamp here; the
                // release handling snaps to expandedMargin or originalMargin.
                if (y < IMAdLayoutManager.this.moveY) { // finger moved up, increase margin to push up
                  int delta = IMAdLayoutManager.this.moveY - y;
                  newMargin = IMAdLayoutManager.this.webContainerParams.bottomMargin + delta;
                } else { // finger moved down, decrease margin to drop down
                  int delta = y - IMAdLayoutManager.this.moveY;
                  newMargin = IMAdLayoutManager.this.webContainerParams.bottomMargin - delta;
                }
                // error check
                if (newMargin < originalMargin) {
                  newMargin = originalMargin;
                }
                // apply changes
                IMAdLayoutManager.this.webContainerParams.bottomMargin = newMargin;
                IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                // update last moveY point
                IMAdLayoutManager.this.moveY = y;
              }
            } else {
              // when in preview state and start move and move to bump to expand
              // if bottomMargin >= originalMargin, basically preview state is display
              // if y < moveY, basically is push up from last moveY
              if (IMAdLayoutManager.this.webContainerParams.bottomMargin >= originalMargin && y < IMAdLayoutManager.this.moveY) {
                // set preview state to false => don't run processing twice
                IMAdLayoutManager.this.previewState = false;
                // trigger relate events immediately
                IMAdLayoutManager.this.imAdWebView.postMessageAdPositionYUpdate(y);
                IMAdLayoutManager.this.imAdWebView.postMessageAdWillExpand(y);

                // hide preview state animation
                IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.GONE);
                // A zero-length fade replaces any fade-in or rotation still running on the icon,
                // so it disappears at once.
                AlphaAnimation animHidePreviewIcon = new AlphaAnimation(1, 0);
                animHidePreviewIcon.setInterpolator(new AccelerateInterpolator());
                animHidePreviewIcon.setDuration(0);
                IMAdLayoutManager.this.adPreviewIcon.startAnimation(animHidePreviewIcon);

                // reset touch handler size
                IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP;
                IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());

                final int currentMargin = IMAdLayoutManager.this.webContainerParams.bottomMargin;
                // Captured once when the expand starts. The animation interpolates from the
                // current margin to 0: from -536 at t = 0.5 this gives -536 + (int)(536 * 0.5) =
                // -268.
                final int distanceToExpandedMargin = expandedMargin - currentMargin;
                Animation animShow = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.bottomMargin = currentMargin + (int)(distanceToExpandedMargin * interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animShow.setDuration(GENERAL_ANIMATION_TIME);
                animShow.setAnimationListener(expandListener);
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animShow);
              }
            }
          break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_OUTSIDE:
            // A release at exactly the touch-down coordinates counts as a tap.
            if (x == downX && y == downY) {
              // nothing moved, treat as tap and run the preview
              if (IMAdLayoutManager.this.previewState == false) {
                // preview animation have 4 steps, including so
                // 1. slide the ad in partially, and hand icon should fade in
                // 2. slide the ad back to its original position
                // 3. fade out and remove preview icon
                // 4. resume ad preview back to no preview normal state

                // make sure preview icon hidden before new preview starts
                IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.INVISIBLE);

                // ------------ step 1 -------------
                Animation animPreviewStart = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // preview only expand by the trigger margin
                    IMAdLayoutManager.this.webContainerParams.bottomMargin = originalMargin + (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);

                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

                    // grow touch handler with the preview, leaving room for the preview icon
                    IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP + (int)((IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN + IMAdLayoutManager.this.previewIconDimen /2)*interpolatedTime);
                    IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());
                  }
                };
                animPreviewStart.setDuration(PREVIEW_ANIMATION_TIME);
                animPreviewStart.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {
                    // trigger event
                    if (IMAdLayoutManager.this.imAd.adEventListener != null) {
                      IMAdLayoutManager.this.imAd.adEventListener.adDidBeginPreview(IMAdLayoutManager.this.imAd);
                    }
                    IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.VISIBLE);
                    IMAdLayoutManager.this.imAdWebView.postMessageAdBeginPreview();
                    // Rotation and fade run together because the set is built with
                    // shareInterpolator false; each child keeps its own interpolator and duration.
                    RotateAnimation animRotatePreview = new RotateAnimation(270F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animRotatePreview.setDuration(PREVIEW_ANIMATION_TIME);

                    AlphaAnimation animFadeIn = new AlphaAnimation(0, 1);
                    animFadeIn.setInterpolator(new DecelerateInterpolator());
                    animFadeIn.setDuration(PREVIEW_ANIMATION_TIME);

                    AnimationSet previewIconAnimationSet = new AnimationSet(false);
                    previewIconAnimationSet.addAnimation(animRotatePreview);
                    previewIconAnimationSet.addAnimation(animFadeIn);

                    IMAdLayoutManager.this.adPreviewIcon.startAnimation(previewIconAnimationSet);
                  }
                  @Override
                  public void onAnimationEnd(Animation animation) {
                    // Read after step 1 has finished, so step 2 shrinks the overlay from whatever
                    // height step 1 actually reached back to fiftyPXInDP.
                    final int previewHeight = IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height;
                    final int previewDelta = previewHeight - IMAdLayoutManager.this.fiftyPXInDP;

                    // ------------ step 2 -------------
                    // final step of preview, resume to original state
                    Animation animPreviewEnd = new Animation() {
                      @Override
                      protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // move back margin to minimized state
                        IMAdLayoutManager.this.webContainerParams.bottomMargin = previewMargin - (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                        // reduce touch handler height
                        IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = previewHeight - (int)(previewDelta*interpolatedTime);
                        IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());
                      }
                    };
                    // The ad holds in preview for 1000 ms, then slides back over 500 ms. Step 1
                    // takes PREVIEW_ANIMATION_TIME as well, so one full preview lasts about 2 s.
                    animPreviewEnd.setStartOffset(1000); // 1s pause between start and end of preview
                    animPreviewEnd.setDuration(PREVIEW_ANIMATION_TIME);
                    animPreviewEnd.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation) {
                        // ------------ step 3 -------------
                        AlphaAnimation animFadeOut = new AlphaAnimation(1, 0);
                        animFadeOut.setInterpolator(new AccelerateInterpolator());
                        animFadeOut.setDuration(PREVIEW_ANIMATION_TIME);

                        AnimationSet previewIconAnimationSet = new AnimationSet(false);
                        previewIconAnimationSet.addAnimation(animFadeOut);
                        // start at the end of ad preview, set start offset same as preview delay
                        previewIconAnimationSet.setStartOffset(1000);
                        previewIconAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                          @Override
                          public void onAnimationStart(Animation animation) {
                            // do nothing
                          }
                          @Override
                          public void onAnimationEnd(Animation animation) {
                            IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.GONE);
                            IMAdLayoutManager.this.imAdWebView.postMessageAdEndPreview();
                            // trigger event
                            if (IMAdLayoutManager.this.imAd.adEventListener != null) {
                              IMAdLayoutManager.this.imAd.adEventListener.adDidEndPreview(IMAdLayoutManager.this.imAd);
                            }
                          }
                          @Override
                          public void onAnimationRepeat(Animation animation) {
                            // do nothing
                          }
                        });
                        IMAdLayoutManager.this.adPreviewIcon.startAnimation(previewIconAnimationSet);
                      }
                      @Override
                      public void onAnimationEnd(Animation animation) {
                        // ------------ step 4 -------------
                        IMAdLayoutManager.this.previewState = false;
                      }
                      @Override
                      public void onAnimationRepeat(Animation animation) {
                        // do nothing
                      }
                    });
                    IMAdLayoutManager.this.webContainerLayout.startAnimation(animPreviewEnd);
                  }
                  @Override
                  public void onAnimationRepeat(Animation animation) {
                    // do nothing
                  }
                });
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animPreviewStart);
                // Set right after the animation is queued, so move events arriving before the
                // first frame already take the preview branch.
                IMAdLayoutManager.this.previewState = true;
              }
            } else if (IMAdLayoutManager.this.previewState == false) {
              // finger released after dragging: expand when dragged past the preview margin, otherwise go back
              if (IMAdLayoutManager.this.webContainerParams.bottomMargin > previewMargin) {
                final int currentMargin = IMAdLayoutManager.this.webContainerParams.bottomMargin;
                final int distanceToExpandedMargin = expandedMargin - currentMargin;
                // expand to full screen state
                Animation animShow = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.bottomMargin = currentMargin + (int)(distanceToExpandedMargin*interpolatedTime);

                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animShow.setDuration(GENERAL_ANIMATION_TIME);
                animShow.setAnimationListener(expandListener);
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animShow);
                // In this layout "will expand" is posted after the animation is queued; the swipe
                // layouts post it before.
                IMAdLayoutManager.this.imAdWebView.postMessageAdWillExpand(y);
              } else {
                final int currentMargin = IMAdLayoutManager.this.webContainerParams.bottomMargin;
                final int distanceToOriginMargin = originalMargin - currentMargin;
                // get back to original state
                Animation animHide = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.bottomMargin = currentMargin + (int)(distanceToOriginMargin*interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animHide.setDuration(GENERAL_ANIMATION_TIME);
                // do the notify after finish
                animHide.setAnimationListener(hideListener);

                IMAdLayoutManager.this.webContainerLayout.startAnimation(animHide);
              }
            }
            // reset motion location
            IMAdLayoutManager.this.moveX = 0;
            IMAdLayoutManager.this.moveY = 0;
          break;
          default:
            // do nothing
          break;
        }

        // Every event is consumed. Without this the overlay would not receive the move and up
        // events that follow the down event.
        return true;
      }
    });

    this.adCloseHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // reset the container area
        IMAdLayoutManager.this.webContainerParams.bottomMargin = originalMargin;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
        // reset the container bottom margin to offsetY
        IMAdLayoutManager.this.adContainerParams.bottomMargin = IMAdLayoutManager.this.offsetY;
        IMAdLayoutManager.this.adContainerLayout.setLayoutParams(IMAdLayoutManager.this.adContainerParams);

        // Clears any background set while expanded so the collapsed strip is transparent again.
        IMAdLayoutManager.this.adContainerLayout.setBackgroundColor(0x00000000);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCloseExpanded();
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);
        IMAdLayoutManager.this.imAd.resume(); // resume back all media play

        IMAdLayoutManager.this.log("updateViewToPullUpBanner", "Close Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCloseExpanded(IMAdLayoutManager.this.imAd);
        }
      }
    });
  }

  /**
   * updateViewToSwipeLeftBanner function that will call to update view to swipe to left before banner load
   */
  public void updateViewToSwipeLeftBanner() {
    // expanded path
    final int expandedMargin = 0;
    // The web container is twice the screen width and right-aligned. This margin places its right
    // edge one screen width beyond the container's right edge, so the left half covers the screen
    // and the right half lies off screen; a margin of 0 brings the right half into view. Example:
    // width 360 gives a 720-wide container and a margin of -360.
    final int originalMargin = -this.screenWidthDP;  // negative margin keeps the ad off the right edge of the screen

    // preview
    final int previewMargin = originalMargin + this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN;

    int statusBarHeightDP = IMAdUIHelper.getVisibleStatusBarHeight(context);
    this.log("updateViewToSwipeLeftBanner", "statusBarHeight: " + Integer.toString(statusBarHeightDP));

    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.screenWidthDP * 2, this.screenHeightDP-statusBarHeightDP);
    this.webContainerParams.rightMargin = originalMargin;
    this.webContainerParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);
    // set the touch overlay layout size
    this.adTouchHandlerParams = new FrameLayout.LayoutParams(this.screenWidthDP, this.fiftyPXInDP);
    this.adTouchHandlerParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
    // In the swipe layouts offsetY lifts only the touch strip; the outer container keeps its
    // margins.
    this.adTouchHandlerParams.bottomMargin = this.offsetY;
    this.adTouchHandler.setLayoutParams(this.adTouchHandlerParams);

    // set the preview icon image
    if (Build.VERSION.SDK_INT >= 16) {
      this.adPreviewIcon.setBackground(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getHandSwipeLeftIconBitmap()));
    } else {
      this.adPreviewIcon.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getHandSwipeLeftIconBitmap()));
    }

    // expand listener
    Animation.AnimationListener expandListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        IMAdLayoutManager.this.imAd.pause(); // stop all media play
        // position close handler below the status bar at start of animation
        IMAdLayoutManager.this.adCloseHandlerParams.topMargin = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        IMAdLayoutManager.this.adCloseHandler.setLayoutParams(IMAdLayoutManager.this.adCloseHandlerParams);
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        IMAdLayoutManager.this.webContainerParams.rightMargin = 0;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.imAdWebView.postMessageAdDidExpand();
        IMAdLayoutManager.this.adContainerLayout.setClickable(true);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.GONE);
        IMAdLayoutManager.this.imAdWebView.setTouchable(true);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.VISIBLE); // show close handler
        IMAdLayoutManager.this.log("updateViewToSwipeLeftBanner", "Expanded");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidExpand(IMAdLayoutManager.this.imAd);
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
        // do nothing
      }
    };
    // hide listener
    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // do nothing
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.adContainerLayout.setBackgroundColor(0x00000000);
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCancelExpand();
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);
        IMAdLayoutManager.this.log("updateViewToSwipeLeftBanner", "Cancel Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCancelExpand(IMAdLayoutManager.this.imAd);
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
        // do nothing
      }
    };

    this.adTouchHandler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        // bring adContainerLayout to front and ensure animation on top of layout, nothing stand above animation
        IMAdLayoutManager.this.adContainerLayout.bringToFront();
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // record motion location
            IMAdLayoutManager.this.moveX = x;
            IMAdLayoutManager.this.moveY = y;
            IMAdLayoutManager.this.downX = x;
            IMAdLayoutManager.this.downY = y;
          break;
          case MotionEvent.ACTION_MOVE:
            if (IMAdLayoutManager.this.previewState == false) {
              // when in normal state, move left or right following the finger
              IMAdLayoutManager.this.imAdWebView.postMessageAdPositionXUpdate(x);
              // Same clamp rule as the pull-up drag, applied to rightMargin. Swiping left
              // increases the margin and pulls the ad in from the right.
              if (IMAdLayoutManager.this.webContainerParams.rightMargin >= originalMargin) {
                int newMargin;
                if (x < IMAdLayoutManager.this.moveX) { // finger moved left, increase margin to pull in
                  int delta = IMAdLayoutManager.this.moveX - x;
                  newMargin = IMAdLayoutManager.this.webContainerParams.rightMargin + delta;
                } else { // finger moved right, decrease margin to push out
                  int delta = x - IMAdLayoutManager.this.moveX;
                  newMargin = IMAdLayoutManager.this.webContainerParams.rightMargin - delta;
                }
                // error check
                if (newMargin < originalMargin) {
                  newMargin = originalMargin;
                }
                // apply changes
                IMAdLayoutManager.this.webContainerParams.rightMargin = newMargin;
                IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                // update last moveX point
                IMAdLayoutManager.this.moveX = x;
              }
            } else {
              // when in preview state and start move and move to bump to expand
              // if rightMargin >= originalMargin, basically preview state is display
              // if x < moveX, basically is swipe left from last moveX
              if (IMAdLayoutManager.this.webContainerParams.rightMargin >= originalMargin && x < IMAdLayoutManager.this.moveX) {
                // set preview state to false => don't run processing twice
                IMAdLayoutManager.this.previewState = false;
                // trigger relate events immediately
                IMAdLayoutManager.this.imAdWebView.postMessageAdPositionXUpdate(x);
                IMAdLayoutManager.this.imAdWebView.postMessageAdWillExpand(x);

                // hide preview state animation
                IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.GONE);
                AlphaAnimation animHidePreviewIcon = new AlphaAnimation(1, 0);
                animHidePreviewIcon.setInterpolator(new AccelerateInterpolator());
                animHidePreviewIcon.setDuration(0);
                IMAdLayoutManager.this.adPreviewIcon.startAnimation(animHidePreviewIcon);

                // reset touch handler size
                IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP;
                IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());

                final int currentMargin = IMAdLayoutManager.this.webContainerParams.rightMargin;
                final int distanceToExpandedMargin = expandedMargin - currentMargin;
                Animation animShow = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.rightMargin = currentMargin + (int)(distanceToExpandedMargin * interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animShow.setDuration(GENERAL_ANIMATION_TIME);
                animShow.setAnimationListener(expandListener);
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animShow);
              }
            }
          break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_OUTSIDE:
            if (x == downX && y == downY) {
              // nothing moved, treat as tap and run the preview
              if (IMAdLayoutManager.this.previewState == false) {
                // preview animation have 4 steps, including so
                // 1. slide the ad in partially, and hand icon should fade in
                // 2. slide the ad back to its original position
                // 3. fade out and remove preview icon
                // 4. resume ad preview back to no preview normal state

                // make sure preview icon hidden before new preview starts
                IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.INVISIBLE);

                // ------------ step 1 -------------
                Animation animPreviewStart = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // preview only expand by the trigger margin
                    IMAdLayoutManager.this.webContainerParams.rightMargin = originalMargin + (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

                    // shift touch handler along with the preview
                    IMAdLayoutManager.this.adTouchHandlerParams.rightMargin = (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                    IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandlerParams);
                  }
                };
                animPreviewStart.setDuration(PREVIEW_ANIMATION_TIME);
                animPreviewStart.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {
                    // trigger event
                    if (IMAdLayoutManager.this.imAd.adEventListener != null) {
                      IMAdLayoutManager.this.imAd.adEventListener.adDidBeginPreview(IMAdLayoutManager.this.imAd);
                    }
                    // enlarge touch handler to fit the preview icon
                    IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP + IMAdLayoutManager.this.previewIconDimen/2;
                    IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());

                    IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.VISIBLE);
                    // This layout tilts the icon from 45 to 0 degrees, while the other two rotate
                    // from 270 to 360.
                    RotateAnimation animRotatePreview = new RotateAnimation(45F, 0F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animRotatePreview.setDuration(PREVIEW_ANIMATION_TIME);

                    AlphaAnimation animFadeIn = new AlphaAnimation(0, 1);
                    animFadeIn.setInterpolator(new DecelerateInterpolator());
                    animFadeIn.setDuration(PREVIEW_ANIMATION_TIME);
                    // animation set runs rotation and fade in parallel
                    AnimationSet previewIconAnimationSet = new AnimationSet(false);
                    previewIconAnimationSet.addAnimation(animRotatePreview);
                    previewIconAnimationSet.addAnimation(animFadeIn);

                    IMAdLayoutManager.this.adPreviewIcon.startAnimation(previewIconAnimationSet);
                  }
                  @Override
                  public void onAnimationEnd(Animation animation) {
                    // ------------ step 2 -------------
                    // final step of preview, resume to original state
                    Animation animPreviewEnd = new Animation() {
                      @Override
                      protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // move back margin to minimized state
                        IMAdLayoutManager.this.webContainerParams.rightMargin = previewMargin - (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                        // move touch handler back
                        IMAdLayoutManager.this.adTouchHandlerParams.rightMargin = IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN - (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                        IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandlerParams);
                      }
                    };
                    animPreviewEnd.setStartOffset(1000); // 1s pause between start and end of preview
                    animPreviewEnd.setDuration(PREVIEW_ANIMATION_TIME);
                    animPreviewEnd.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation) {
                        // ------------ step 3 -------------
                        AlphaAnimation animFadeOut = new AlphaAnimation(1, 0);
                        animFadeOut.setInterpolator(new AccelerateInterpolator());
                        animFadeOut.setDuration(PREVIEW_ANIMATION_TIME);

                        AnimationSet previewIconAnimationSet = new AnimationSet(false);
                        previewIconAnimationSet.addAnimation(animFadeOut);
                        // start at the end of ad preview, set start offset same as preview delay
                        previewIconAnimationSet.setStartOffset(1000);
                        previewIconAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                          @Override
                          public void onAnimationStart(Animation animation) {
                            // do nothing
                          }
                          @Override
                          public void onAnimationEnd(Animation animation) {
                            // reset touch handler height
                            IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP;
                            IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());
                            IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.GONE);
                            // trigger event
                            if (IMAdLayoutManager.this.imAd.adEventListener != null) {
                              IMAdLayoutManager.this.imAd.adEventListener.adDidEndPreview(IMAdLayoutManager.this.imAd);
                            }
                          }
                          @Override
                          public void onAnimationRepeat(Animation animation) {
                            // do nothing
                          }
                        });
                        IMAdLayoutManager.this.adPreviewIcon.startAnimation(previewIconAnimationSet);
                      }
                      @Override
                      public void onAnimationEnd(Animation animation) {
                        // ------------ step 4 -------------
                        IMAdLayoutManager.this.previewState = false;
                      }
                      @Override
                      public void onAnimationRepeat(Animation animation) {
                        // do nothing
                      }
                    });
                    IMAdLayoutManager.this.webContainerLayout.startAnimation(animPreviewEnd);
                  }
                  @Override
                  public void onAnimationRepeat(Animation animation) {
                    // do nothing
                  }
                });
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animPreviewStart);
                IMAdLayoutManager.this.previewState = true;
              }
            } else if (IMAdLayoutManager.this.previewState == false) {
              // finger released after dragging: expand when dragged past the preview margin, otherwise go back
              if (IMAdLayoutManager.this.webContainerParams.rightMargin > previewMargin) {
                final int currentMargin = IMAdLayoutManager.this.webContainerParams.rightMargin;
                final int distanceToExpandedMargin = expandedMargin - currentMargin;

                // The expand is announced before the animation starts, using the release x.
                IMAdLayoutManager.this.imAdWebView.postMessageAdWillExpand(x);
                // expand to full screen state
                Animation animShow = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.rightMargin = currentMargin + (int)(distanceToExpandedMargin*interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animShow.setDuration(GENERAL_ANIMATION_TIME);
                animShow.setAnimationListener(expandListener);
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animShow);
              } else {
                final int currentMargin = IMAdLayoutManager.this.webContainerParams.rightMargin;
                final int distanceToOriginMargin = originalMargin - currentMargin;
                // get back to original state
                Animation animHide = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.rightMargin = currentMargin + (int)(distanceToOriginMargin*interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animHide.setDuration(GENERAL_ANIMATION_TIME);
                // do the notify after finish
                animHide.setAnimationListener(hideListener);

                IMAdLayoutManager.this.webContainerLayout.startAnimation(animHide);
              }
            }
            // reset motion location
            IMAdLayoutManager.this.moveX = 0;
            IMAdLayoutManager.this.moveY = 0;
            break;
          default:
            // do nothing
          break;
        }

        // consume the event
        return true;
      }
    });

    this.adCloseHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // reset the container area
        IMAdLayoutManager.this.webContainerParams.rightMargin = originalMargin;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.adContainerLayout.setBackgroundColor(0x00000000);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCloseExpanded();
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);
        IMAdLayoutManager.this.imAd.resume(); // resume back all media play

        IMAdLayoutManager.this.log("updateViewToSwipeLeftBanner", "Close Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCloseExpanded(IMAdLayoutManager.this.imAd);
        }
      }
    });
  }

  /**
   * updateViewToSwipeRightBanner function that will call to update view to swipe to right before banner load
   */
  public void updateViewToSwipeRightBanner() {
    int statusBarHeightDP = IMAdUIHelper.getVisibleStatusBarHeight(context);
    // expanded path
    final int expandedMargin = 0;
    // Mirror of the swipe-left layout: left-aligned, so the left half of the double-width
    // container sits off screen until leftMargin reaches 0.
    final int originalMargin = -this.screenWidthDP;  // negative margin keeps the ad off the left edge of the screen

    // preview
    final int previewMargin = originalMargin + this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN;

    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.screenWidthDP * 2, this.screenHeightDP-statusBarHeightDP);
    this.webContainerParams.leftMargin = originalMargin;
    this.webContainerParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);
    // set the touch overlay layout size
    this.adTouchHandlerParams = new FrameLayout.LayoutParams(this.screenWidthDP, this.fiftyPXInDP);
    this.adTouchHandlerParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
    this.adTouchHandlerParams.bottomMargin = this.offsetY;
    this.adTouchHandler.setLayoutParams(this.adTouchHandlerParams);

    // set the preview icon image
    if (Build.VERSION.SDK_INT >= 16) {
      this.adPreviewIcon.setBackground(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getHandSwipeRightIconBitmap()));
    } else {
      this.adPreviewIcon.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), IMAdUIHelper.getHandSwipeRightIconBitmap()));
    }

    // expand listener
    Animation.AnimationListener expandListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        IMAdLayoutManager.this.imAd.pause(); // stop all media play
        // position close handler below the status bar at start of animation
        IMAdLayoutManager.this.adCloseHandlerParams.topMargin = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        IMAdLayoutManager.this.adCloseHandler.setLayoutParams(IMAdLayoutManager.this.adCloseHandlerParams);
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        IMAdLayoutManager.this.webContainerParams.leftMargin = 0;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.imAdWebView.postMessageAdDidExpand();
        IMAdLayoutManager.this.adContainerLayout.setClickable(true);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.GONE);
        IMAdLayoutManager.this.imAdWebView.setTouchable(true);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.VISIBLE); // show close handler
        IMAdLayoutManager.this.log("updateViewToSwipeRightBanner", "Expanded");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidExpand(IMAdLayoutManager.this.imAd);
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
        // do nothing
      }
    };
    // hide listener
    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // do nothing
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.adContainerLayout.setBackgroundColor(0x00000000);
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCancelExpand();
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);
        IMAdLayoutManager.this.log("updateViewToSwipeRightBanner", "Cancel Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCancelExpand(IMAdLayoutManager.this.imAd);
        }
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
        // do nothing
      }
    };

    this.adTouchHandler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        // bring adContainerLayout to front and ensure animation on top of layout, nothing stand above animation
        IMAdLayoutManager.this.adContainerLayout.bringToFront();
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // record motion location
            IMAdLayoutManager.this.moveX = x;
            IMAdLayoutManager.this.moveY = y;
            IMAdLayoutManager.this.downX = x;
            IMAdLayoutManager.this.downY = y;
          break;
          case MotionEvent.ACTION_MOVE:
            if (IMAdLayoutManager.this.previewState == false) {
              // when in normal state, move left or right following the finger
              IMAdLayoutManager.this.imAdWebView.postMessageAdPositionXUpdate(x);
              if (IMAdLayoutManager.this.webContainerParams.leftMargin >= originalMargin) {
                int newMargin;
                // The signs are reversed relative to swipe-left: moving left lowers leftMargin and
                // pushes the ad back out; moving right pulls it in.
                if (x < IMAdLayoutManager.this.moveX) { // finger moved left, decrease margin to push out
                  int delta = IMAdLayoutManager.this.moveX - x;
                  newMargin = IMAdLayoutManager.this.webContainerParams.leftMargin - delta;
                } else { // finger moved right, increase margin to pull in
                  int delta = x - IMAdLayoutManager.this.moveX;
                  newMargin = IMAdLayoutManager.this.webContainerParams.leftMargin + delta;
                }
                // error check
                if (newMargin < originalMargin) {
                  newMargin = originalMargin;
                }
                // apply changes
                IMAdLayoutManager.this.webContainerParams.leftMargin = newMargin;
                IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                // update last moveX point
                IMAdLayoutManager.this.moveX = x;
              }
            } else {
              // when in preview state and start move and move to bump to expand
              // if leftMargin >= originalMargin, basically preview state is display
              // if x > moveX, basically is swipe right from last moveX
              if (IMAdLayoutManager.this.webContainerParams.leftMargin >= originalMargin && x > IMAdLayoutManager.this.moveX) {
                // set preview state to false => don't run processing twice
                IMAdLayoutManager.this.previewState = false;
                // trigger relate events immediately
                IMAdLayoutManager.this.imAdWebView.postMessageAdPositionXUpdate(x);
                IMAdLayoutManager.this.imAdWebView.postMessageAdWillExpand(x);

                // hide preview state animation
                IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.GONE);
                AlphaAnimation animHidePreviewIcon = new AlphaAnimation(1, 0);
                animHidePreviewIcon.setInterpolator(new AccelerateInterpolator());
                animHidePreviewIcon.setDuration(0);
                IMAdLayoutManager.this.adPreviewIcon.startAnimation(animHidePreviewIcon);

                // reset touch handler size
                IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP;
                IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());

                final int currentMargin = IMAdLayoutManager.this.webContainerParams.leftMargin;
                final int distanceToExpandedMargin = expandedMargin - currentMargin;
                Animation animShow = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.leftMargin = currentMargin + (int)(distanceToExpandedMargin * interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animShow.setDuration(GENERAL_ANIMATION_TIME);
                animShow.setAnimationListener(expandListener);
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animShow);
              }
            }
          break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_OUTSIDE:
            if (x == downX && y == downY) {
              // nothing moved, treat as tap and run the preview
              if (IMAdLayoutManager.this.previewState == false) {
                // preview animation have 4 steps, including so
                // 1. slide the ad in partially, and hand icon should fade in
                // 2. slide the ad back to its original position
                // 3. fade out and remove preview icon
                // 4. resume ad preview back to no preview normal state

                // make sure preview icon hidden before new preview starts
                IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.INVISIBLE);

                // ------------ step 1 -------------
                Animation animPreviewStart = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // preview only expand by the trigger margin
                    IMAdLayoutManager.this.webContainerParams.leftMargin = originalMargin + (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

                    // shift touch handler along with the preview
                    IMAdLayoutManager.this.adTouchHandlerParams.leftMargin = (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                    IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandlerParams);
                  }
                };
                animPreviewStart.setDuration(PREVIEW_ANIMATION_TIME);
                animPreviewStart.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {
                    // trigger event
                    if (IMAdLayoutManager.this.imAd.adEventListener != null) {
                      IMAdLayoutManager.this.imAd.adEventListener.adDidBeginPreview(IMAdLayoutManager.this.imAd);
                    }
                    // enlarge touch handler to fit the preview icon
                    IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP + IMAdLayoutManager.this.previewIconDimen/2;
                    IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());

                    IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.VISIBLE);
                    RotateAnimation animRotatePreview = new RotateAnimation(270F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animRotatePreview.setDuration(PREVIEW_ANIMATION_TIME);

                    AlphaAnimation animFadeIn = new AlphaAnimation(0, 1);
                    animFadeIn.setInterpolator(new DecelerateInterpolator());
                    animFadeIn.setDuration(PREVIEW_ANIMATION_TIME);
                    // animation set runs fade in and rotation in parallel
                    AnimationSet previewIconAnimationSet = new AnimationSet(false);

                    // Order in the set does not matter, since the children run in parallel with
                    // their own interpolators.
                    previewIconAnimationSet.addAnimation(animFadeIn);
                    previewIconAnimationSet.addAnimation(animRotatePreview);

                    IMAdLayoutManager.this.adPreviewIcon.startAnimation(previewIconAnimationSet);
                  }
                  @Override
                  public void onAnimationEnd(Animation animation) {
                    // ------------ step 2 -------------
                    // final step of preview, resume to original state
                    Animation animPreviewEnd = new Animation() {
                      @Override
                      protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // move back margin to minimized state
                        IMAdLayoutManager.this.webContainerParams.leftMargin = previewMargin - (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                        // move touch handler back
                        IMAdLayoutManager.this.adTouchHandlerParams.leftMargin = IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN - (int)(IMAdLayoutManager.this.SWIPE_LEFT_RIGHT_TRIGGER_MARGIN*interpolatedTime);
                        IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandlerParams);
                      }
                    };
                    animPreviewEnd.setStartOffset(1000); // 1s pause between start and end of preview
                    animPreviewEnd.setDuration(PREVIEW_ANIMATION_TIME);
                    animPreviewEnd.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation) {
                        // ------------ step 3 -------------
                        AlphaAnimation animFadeOut = new AlphaAnimation(1, 0);
                        animFadeOut.setInterpolator(new AccelerateInterpolator());
                        animFadeOut.setDuration(PREVIEW_ANIMATION_TIME);

                        AnimationSet previewIconAnimationSet = new AnimationSet(false);
                        previewIconAnimationSet.addAnimation(animFadeOut);
                        // start at the end of ad preview, set start offset same as preview delay
                        previewIconAnimationSet.setStartOffset(1000);
                        previewIconAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                          @Override
                          public void onAnimationStart(Animation animation) {
                            // do nothing
                          }
                          @Override
                          public void onAnimationEnd(Animation animation) {
                            // reset touch handler height
                            IMAdLayoutManager.this.adTouchHandler.getLayoutParams().height = IMAdLayoutManager.this.fiftyPXInDP;
                            IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandler.getLayoutParams());
                            IMAdLayoutManager.this.adPreviewIcon.setVisibility(View.GONE);
                            // trigger event
                            if (IMAdLayoutManager.this.imAd.adEventListener != null) {
                              IMAdLayoutManager.this.imAd.adEventListener.adDidEndPreview(IMAdLayoutManager.this.imAd);
                            }
                          }
                          @Override
                          public void onAnimationRepeat(Animation animation) {
                            // do nothing
                          }
                        });
                        IMAdLayoutManager.this.adPreviewIcon.startAnimation(previewIconAnimationSet);
                      }
                      @Override
                      public void onAnimationEnd(Animation animation) {
                        // ------------ step 4 -------------
                        IMAdLayoutManager.this.previewState = false;
                      }
                      @Override
                      public void onAnimationRepeat(Animation animation) {
                        // do nothing
                      }
                    });
                    IMAdLayoutManager.this.webContainerLayout.startAnimation(animPreviewEnd);
                  }
                  @Override
                  public void onAnimationRepeat(Animation animation) {
                    // do nothing
                  }
                });
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animPreviewStart);
                IMAdLayoutManager.this.previewState = true;
              }
            } else if (IMAdLayoutManager.this.previewState == false) {
              // finger released after dragging: expand when dragged past the preview margin, otherwise go back
              if (IMAdLayoutManager.this.webContainerParams.leftMargin > previewMargin) {
                final int currentMargin = IMAdLayoutManager.this.webContainerParams.leftMargin;
                final int distanceToExpandedMargin = expandedMargin - currentMargin;
                IMAdLayoutManager.this.imAdWebView.postMessageAdWillExpand(x);
                // expand to full screen state
                Animation animShow = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.leftMargin = currentMargin + (int)(distanceToExpandedMargin*interpolatedTime);

                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animShow.setDuration(GENERAL_ANIMATION_TIME);
                animShow.setAnimationListener(expandListener);
                IMAdLayoutManager.this.webContainerLayout.startAnimation(animShow);
              } else {
                final int currentMargin = IMAdLayoutManager.this.webContainerParams.leftMargin;
                final int distanceToOriginMargin = originalMargin - currentMargin;
                // get back to original state
                Animation animHide = new Animation() {
                  @Override
                  protected void applyTransformation(float interpolatedTime, Transformation t) {
                    IMAdLayoutManager.this.webContainerParams.leftMargin = currentMargin + (int)(distanceToOriginMargin*interpolatedTime);
                    IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
                  }
                };
                animHide.setDuration(GENERAL_ANIMATION_TIME);
                // do the notify after finish
                animHide.setAnimationListener(hideListener);

                IMAdLayoutManager.this.webContainerLayout.startAnimation(animHide);
              }
            }
            // reset motion location
            IMAdLayoutManager.this.moveX = 0;
            IMAdLayoutManager.this.moveY = 0;
            break;
          default:
            // do nothing
          break;
        }

        // consume the event
        return true;
      }
    });

    this.adCloseHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // reset the container area
        IMAdLayoutManager.this.webContainerParams.leftMargin = originalMargin;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.adContainerLayout.setBackgroundColor(0x00000000);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCloseExpanded();
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);
        IMAdLayoutManager.this.imAd.resume(); // resume back all media play

        IMAdLayoutManager.this.log("updateViewToSwipeRightBanner", "Close Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCloseExpanded(IMAdLayoutManager.this.imAd);
        }
      }
    });
  }

  /**
   * updateViewToInterstitialBanner function that will call to update view to full screen interstitial
   */
  public void updateViewToInterstitialBanner() {
    this.adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.adContainerLayout.setLayoutParams(this.adContainerParams);
    this.adContainerLayout.bringToFront();

    // set the imAd layout size, screen height below the status bar
    this.webContainerParams = new FrameLayout.LayoutParams(this.screenWidthDP, this.screenHeightDP - IMAdUIHelper.getVisibleStatusBarHeight(context));
    this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);

    this.adContainerLayout.setClickable(true);
    this.imAdWebView.setTouchable(true);
    this.adCloseHandler.setVisibility(View.VISIBLE); // show close handler
    this.adTouchHandler.setVisibility(View.GONE);

    ViewTreeObserver adContainerLayoutVTO = this.adContainerLayout.getViewTreeObserver();
    // Each interstitial call builds a new listener and registers it on the outer container. It
    // reacts on the first layout where the container is VISIBLE, then removes itself, so the
    // expand work runs once per show.
    ViewTreeObserver.OnGlobalLayoutListener expandListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (IMAdLayoutManager.this.adContainerLayout.getVisibility() == View.VISIBLE) {
          if (Build.VERSION.SDK_INT < 16) {
            IMAdLayoutManager.this.adContainerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          } else {
            IMAdLayoutManager.this.adContainerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          // position close button below the status bar once laid out
          IMAdLayoutManager.this.adCloseHandlerParams.topMargin = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
          IMAdLayoutManager.this.adCloseHandler.setLayoutParams(IMAdLayoutManager.this.adCloseHandlerParams);
          // Raised again after layout, so the interstitial stays above views added since the call.
          IMAdLayoutManager.this.adContainerLayout.bringToFront();
          IMAdLayoutManager.this.imAdWebView.postMessageAdDidExpand();
          IMAdLayoutManager.this.imAd.pause(); // stop all media play
          IMAdLayoutManager.this.log("updateViewToInterstitialBanner", "Expanded");
          // trigger listener
          if (IMAdLayoutManager.this.imAd.adEventListener != null) {
            IMAdLayoutManager.this.imAd.adEventListener.adDidExpand(IMAdLayoutManager.this.imAd);
          }
        }
      }
    };
    // This removes the listener object created just above before it is added, so this instance is
    // registered only once here.
    if (Build.VERSION.SDK_INT < 16) {
      adContainerLayoutVTO.removeGlobalOnLayoutListener(expandListener);
    } else {
      adContainerLayoutVTO.removeOnGlobalLayoutListener(expandListener);
    }
    adContainerLayoutVTO.addOnGlobalLayoutListener(expandListener);

    this.adCloseHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Re-registered before hiding so that the next time the container becomes visible the
        // expand message, the pause and the callback fire again.
        IMAdLayoutManager.this.adContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(expandListener);
        // Closing an interstitial hides the whole container rather than restoring a banner layout.
        IMAdLayoutManager.this.adContainerLayout.setVisibility(View.GONE);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCloseExpanded();
        IMAdLayoutManager.this.imAd.resume(); // resume back all media play
        IMAdLayoutManager.this.log("updateViewToInterstitialBanner", "Close Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCloseExpanded(IMAdLayoutManager.this.imAd);
        }
      }
    });
  }

  /**
   * updateViewTo320x50TapFullExpandBanner function that will call to update view to 320x50 tap to expand fullscreen before banner load
   */
  public void updateViewTo320x50TapFullExpandBanner() {
    // Both the container and the web container are fixed at the 320x50 size and centred; the same
    // values are reapplied on close.
    this.adContainerParams = new FrameLayout.LayoutParams(this.threeTwentyPXInDP, this.fiftyPXInDP);
    this.adContainerParams.gravity = Gravity.CENTER;
    this.adContainerLayout.setLayoutParams(this.adContainerParams);
    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.threeTwentyPXInDP, this.fiftyPXInDP);
    this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);
    // set the touch overlay layout size
    this.adTouchHandlerParams = new FrameLayout.LayoutParams(this.threeTwentyPXInDP, this.fiftyPXInDP);
    this.adTouchHandlerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
    this.adTouchHandler.setLayoutParams(this.adTouchHandlerParams);

    this.adTouchHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Media is paused before the view tree is rearranged; close calls resume().
        IMAdLayoutManager.this.imAd.pause(); // stop all media play

        int statusBarHeightDP = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        // The ad is moved into the window's root view so that it can cover the full screen,
        // whatever the size of the developer's container.
        ViewGroup rootView = (ViewGroup)v.getRootView(); // root view to show the expanded ad full screen

        // remember the original parent and move the ad out of it
        IMAdLayoutManager.this.userBannerContainer = (ViewGroup)IMAdLayoutManager.this.adContainerLayout.getParent();
        IMAdLayoutManager.this.userBannerContainer.removeView(IMAdLayoutManager.this.adContainerLayout);

        // set the container layout size
        IMAdLayoutManager.this.adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        IMAdLayoutManager.this.adContainerLayout.setLayoutParams(IMAdLayoutManager.this.adContainerParams);
        // set the imAd layout size
        IMAdLayoutManager.this.webContainerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.screenWidthDP, IMAdLayoutManager.this.screenHeightDP - statusBarHeightDP + IMAdLayoutManager.this.fiftyPXInDP);
        IMAdLayoutManager.this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.adCloseHandlerParams.topMargin = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        IMAdLayoutManager.this.adCloseHandler.setLayoutParams(IMAdLayoutManager.this.adCloseHandlerParams);

        // loadUrl with a javascript: URL rewrites the page's viewport meta tag. This is done only
        // on API 19 and above; older devices keep the fixed 320 width while expanded.
        if (Build.VERSION.SDK_INT >= 19) {
          // drop the fixed viewport width for full screen
          IMAdLayoutManager.this.imAdWebView.loadUrl("javascript:document.querySelector('meta[name=viewport]').setAttribute('content', 'initial-scale=1.0, maximum-scale=1.0')");
        }

        rootView.addView(IMAdLayoutManager.this.adContainerLayout);

        IMAdLayoutManager.this.adContainerLayout.setClickable(true);
        IMAdLayoutManager.this.imAdWebView.setTouchable(true);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.VISIBLE); // show close handler
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.GONE);

        // There is no animation in the tap-to-expand layouts, so expansion is reported right away.
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidExpand();
        IMAdLayoutManager.this.log("updateViewTo320x50TapFullExpandBanner", "Expanded");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidExpand(IMAdLayoutManager.this.imAd);
        }
      }
    });

    this.adCloseHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewGroup rootView = (ViewGroup)v.getRootView();
        // The ad is removed from the root view before the layout params are rebuilt. It is then
        // re-added to the stored original parent, and that parent must still exist at this point.
        rootView.removeView(IMAdLayoutManager.this.adContainerLayout);

        // set the container layout size
        IMAdLayoutManager.this.adContainerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.threeTwentyPXInDP, IMAdLayoutManager.this.fiftyPXInDP);
        IMAdLayoutManager.this.adContainerParams.gravity = Gravity.CENTER;
        IMAdLayoutManager.this.adContainerLayout.setLayoutParams(IMAdLayoutManager.this.adContainerParams);
        // set the imAd layout size
        IMAdLayoutManager.this.webContainerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.threeTwentyPXInDP, IMAdLayoutManager.this.fiftyPXInDP);
        IMAdLayoutManager.this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
        // set the touch overlay layout size
        IMAdLayoutManager.this.adTouchHandlerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.threeTwentyPXInDP, IMAdLayoutManager.this.fiftyPXInDP);
        IMAdLayoutManager.this.adTouchHandlerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandlerParams);

        if (Build.VERSION.SDK_INT >= 19) {
          // Restores the fixed 320 width and disables zoom for the collapsed banner.
          IMAdLayoutManager.this.imAdWebView.loadUrl("javascript:document.querySelector('meta[name=viewport]').setAttribute('content', 'width=320, initial-scale=1.0, maximum-scale=1.0, user-scalable=0')");
        }

        IMAdLayoutManager.this.adContainerLayout.setBackgroundColor(0x00000000);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);

        // put the ad back into its original parent
        IMAdLayoutManager.this.userBannerContainer.addView(IMAdLayoutManager.this.adContainerLayout);
        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCloseExpanded();
        IMAdLayoutManager.this.imAd.resume(); // resume back all media play

        IMAdLayoutManager.this.log("updateViewTo320x50TapFullExpandBanner", "Close Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCloseExpanded(IMAdLayoutManager.this.imAd);
        }
      }
    });
  }

  /**
   * updateViewTo300x250TapFullExpandBanner function that will call to update view to 300x250 tap to expand fullscreen before banner load
   */
  public void updateViewTo300x250TapFullExpandBanner() {
    this.adContainerParams = new FrameLayout.LayoutParams(this.threeHundredPXInDP, this.twoFiftyPXInDP);
    this.adContainerParams.gravity = Gravity.CENTER;
    this.adContainerLayout.setLayoutParams(this.adContainerParams);
    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.threeHundredPXInDP, this.twoFiftyPXInDP);
    this.webContainerParams.gravity = Gravity.LEFT|Gravity.TOP;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);
    // set the touch overlay layout size
    this.adTouchHandlerParams = new FrameLayout.LayoutParams(this.threeHundredPXInDP, this.twoFiftyPXInDP);
    this.adTouchHandlerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
    this.adTouchHandler.setLayoutParams(this.adTouchHandlerParams);

    this.adTouchHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        IMAdLayoutManager.this.imAd.pause(); // stop all media play

        int statusBarHeightDP = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        ViewGroup rootView = (ViewGroup)v.getRootView(); // root view to show the expanded ad full screen
        // remember the original parent and move the ad out of it
        IMAdLayoutManager.this.userBannerContainer = (ViewGroup)IMAdLayoutManager.this.adContainerLayout.getParent();
        IMAdLayoutManager.this.userBannerContainer.removeView(IMAdLayoutManager.this.adContainerLayout);

        // set the container layout size
        IMAdLayoutManager.this.adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        IMAdLayoutManager.this.adContainerLayout.setLayoutParams(IMAdLayoutManager.this.adContainerParams);
        // set the imAd layout size
        IMAdLayoutManager.this.webContainerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.screenWidthDP, IMAdLayoutManager.this.screenHeightDP - statusBarHeightDP + IMAdLayoutManager.this.twoFiftyPXInDP);
        IMAdLayoutManager.this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);

        IMAdLayoutManager.this.adCloseHandlerParams.topMargin = IMAdUIHelper.getVisibleStatusBarHeight(IMAdLayoutManager.this.context);
        IMAdLayoutManager.this.adCloseHandler.setLayoutParams(IMAdLayoutManager.this.adCloseHandlerParams);

        if (Build.VERSION.SDK_INT >= 19) {
          // drop the fixed viewport width for full screen
          IMAdLayoutManager.this.imAdWebView.loadUrl("javascript:document.querySelector('meta[name=viewport]').setAttribute('content', 'initial-scale=1.0, maximum-scale=1.0')");
        }

        rootView.addView(IMAdLayoutManager.this.adContainerLayout);

        IMAdLayoutManager.this.adContainerLayout.setClickable(true);
        IMAdLayoutManager.this.imAdWebView.setTouchable(true);
        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.VISIBLE); // show close handler
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.GONE);

        IMAdLayoutManager.this.imAdWebView.postMessageAdDidExpand();
        IMAdLayoutManager.this.log("updateViewTo300x250TapFullExpandBanner", "Expanded");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidExpand(IMAdLayoutManager.this.imAd);
        }
      }
    });

    this.adCloseHandler.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // move the ad from the root view back into its original parent
        ViewGroup rootView = (ViewGroup)v.getRootView();
        // Unlike the 320x50 close, the ad goes back to its parent before the banner params are
        // rebuilt.
        rootView.removeView(IMAdLayoutManager.this.adContainerLayout);
        IMAdLayoutManager.this.userBannerContainer.addView(IMAdLayoutManager.this.adContainerLayout);

        // set the container layout size
        IMAdLayoutManager.this.adContainerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.threeHundredPXInDP, IMAdLayoutManager.this.twoFiftyPXInDP);
        IMAdLayoutManager.this.adContainerParams.gravity = Gravity.CENTER;
        IMAdLayoutManager.this.adContainerLayout.setLayoutParams(IMAdLayoutManager.this.adContainerParams);
        // set the imAd layout size
        IMAdLayoutManager.this.webContainerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.threeHundredPXInDP, IMAdLayoutManager.this.twoFiftyPXInDP);
        IMAdLayoutManager.this.webContainerParams.gravity = Gravity.LEFT|Gravity.TOP;
        IMAdLayoutManager.this.webContainerLayout.setLayoutParams(IMAdLayoutManager.this.webContainerParams);
        // set the touch overlay layout size
        IMAdLayoutManager.this.adTouchHandlerParams = new FrameLayout.LayoutParams(IMAdLayoutManager.this.threeHundredPXInDP, IMAdLayoutManager.this.twoFiftyPXInDP);
        IMAdLayoutManager.this.adTouchHandlerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        IMAdLayoutManager.this.adTouchHandler.setLayoutParams(IMAdLayoutManager.this.adTouchHandlerParams);

        if (Build.VERSION.SDK_INT >= 19) {
          // Restores a 300 viewport width to match the collapsed 300x250 banner.
          IMAdLayoutManager.this.imAdWebView.loadUrl("javascript:document.querySelector('meta[name=viewport]').setAttribute('content', 'width=300, initial-scale=1.0, maximum-scale=1.0, user-scalable=0')");
        }

        IMAdLayoutManager.this.adCloseHandler.setVisibility(View.GONE); // hide close handler
        IMAdLayoutManager.this.imAdWebView.setTouchable(false);
        IMAdLayoutManager.this.adContainerLayout.setClickable(false);
        IMAdLayoutManager.this.adTouchHandler.setVisibility(View.VISIBLE);

        IMAdLayoutManager.this.imAdWebView.postMessageAdDidCloseExpanded();
        IMAdLayoutManager.this.imAd.resume(); // resume back all media play

        IMAdLayoutManager.this.log("updateViewTo300x250TapFullExpandBanner", "Close Expand");
        // trigger listener
        if (IMAdLayoutManager.this.imAd.adEventListener != null) {
          IMAdLayoutManager.this.imAd.adEventListener.adDidCloseExpanded(IMAdLayoutManager.this.imAd);
        }
      }
    });
  }

  /**
   * updateViewTo320x50StandardBanner function that will call to update view to 320x50 standard before banner load
   */
  public void updateViewTo320x50StandardBanner() {
    this.adContainerParams = new FrameLayout.LayoutParams(this.threeTwentyPXInDP, this.fiftyPXInDP);
    this.adContainerParams.gravity = Gravity.CENTER;
    this.adContainerLayout.setLayoutParams(this.adContainerParams);
    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.threeTwentyPXInDP, this.fiftyPXInDP);
    this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);

    // Standard banners take no gesture: the overlay is hidden and the web view receives touches
    // directly.
    this.adTouchHandler.setVisibility(View.GONE);
    this.imAdWebView.setTouchable(true);
    this.adContainerLayout.setClickable(false);
  }

  /**
   * updateViewTo300x250StandardBanner function that will call to update view to 300x250 standard before banner load
   */
  public void updateViewTo300x250StandardBanner() {
    this.adContainerParams = new FrameLayout.LayoutParams(this.threeHundredPXInDP, this.twoFiftyPXInDP);
    this.adContainerParams.gravity = Gravity.CENTER;
    this.adContainerLayout.setLayoutParams(this.adContainerParams);
    // set the imAd layout size
    this.webContainerParams = new FrameLayout.LayoutParams(this.threeHundredPXInDP, this.twoFiftyPXInDP);
    this.webContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
    this.webContainerLayout.setLayoutParams(this.webContainerParams);

    this.adTouchHandler.setVisibility(View.GONE);
    this.imAdWebView.setTouchable(true);
    this.adContainerLayout.setClickable(false);
  }
}
