/*
 * Decides whether a server-supplied banner may appear, then builds its view tree from the unpacked
 * banner files. The tree has a body layer holding image and link elements, plus a handle that
 * slides the whole group in from a screen edge when tapped. Sizes and offsets from the banner
 * model are multiplied by whole-number width and height modifiers when the scaled banner still
 * fits the device. One visibility flag on the helper flips on each handle tap and picks the show
 * or hide animator set. Listeners on those sets run each element's show, hide and did-show
 * animations, and taps report events through BannerEventsSender.
 */
package net.lanlemex.viewer.banners;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lanlemex.viewer.MagazineApplication;
import net.lanlemex.viewer.LanlemexAnalytics;
import net.lanlemex.viewer.ServerConfiguration;
import net.lanlemex.viewer.data.model.server.ServerConfig;
import net.lanlemex.viewer.data.model.server.banner.Banner;
import net.lanlemex.viewer.data.model.server.banner.BannerAnimation;
import net.lanlemex.viewer.data.model.server.banner.BannerAnimations;
import net.lanlemex.viewer.data.model.server.banner.BannerParams;
import net.lanlemex.viewer.data.model.server.banner.DragElement;
import net.lanlemex.viewer.data.model.server.banner.DragVisualElement;
import net.lanlemex.viewer.data.model.server.banner.LinkElement;
import net.lanlemex.viewer.data.model.server.banner.VisualElement;
import net.lanlemex.viewer.files.FileManager;
import net.lanlemex.viewer.service.LanlemexService;
import net.lanlemex.viewer.settings.Settings;
import net.lanlemex.viewer.utils.AnimationUtils;
import net.lanlemex.viewer.utils.DeviceUtils;
import net.lanlemex.viewer.utils.UriUtils;
import net.lanlemex.viewer.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerHelper {

    /**
     * Element type sent with show and hide events in place of a link type, paired with the
     * banner's own guid as the element guid.
     */
    private static final String ELEMENT_TYPE_SHOW_HIDE = "root";
    /**
     * Margins that shouldApplySizeModifier adds to the scaled banner size before comparing it with
     * the screen size; that check adds the width and height portrait values shown here.
     */
    private static final int ALTERNATIVE_SIZE_MODIFIER_WIDTH_POSSIBLE_PADDING_PORTRAIT = 100;
    private static final int ALTERNATIVE_SIZE_MODIFIER_WIDTH_POSSIBLE_PADDING_LANDSCAPE = 100;
    private static final int ALTERNATIVE_SIZE_MODIFIER_HEIGHT_POSSIBLE_PADDING_PORTRAIT = 200;
    private static final int ALTERNATIVE_SIZE_MODIFIER_HEIGHT_POSSIBLE_PADDING_LANDSCAPE = 200;

    /**
     * Shared by every handle click listener this instance creates, so one helper tracks a single
     * open or closed state; it starts false, so the first tap shows the banner.
     */
    private boolean isBannerVisible;

    public BannerHelper() {
        isBannerVisible = false;
    }

    /**
     * Returns true only when all four checks pass: the SHOW_BANNERS feature is allowed, the caller
     * passes isAllowOnScreen, the banner lists the current device class (pad or phone), and it
     * lists the current orientation. Example: a phone in landscape shows a banner marked phone and
     * landscape, but not one marked pad only.
     */
    public boolean shouldDisplayBanner(LanlemexService.BannerResponse bannerResponse, boolean isAllowOnScreen) {
            if (!ServerConfiguration.getInstance().shouldAllowFeature(ServerConfig.ServerConfigName.SHOW_BANNERS)) {
                return false;
            }

            if (!isAllowOnScreen) {
                return false;
            }

            boolean isTablet = MagazineApplication.getInstance().isTablet();
            boolean isTabletSupported = bannerResponse.getBanner().getBannerParams().getDevices().isPad();
            boolean isPhoneSupported = bannerResponse.getBanner().getBannerParams().getDevices().isPhone();

            boolean displayAccordingOrientation = false;
            // Any orientation other than portrait, including an undefined one, is checked against
            // the banner's landscape flag.
            if (DeviceUtils.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                displayAccordingOrientation = bannerResponse.getBanner().getBannerParams().getOrientation().isLandscape();
            } else {
                displayAccordingOrientation = bannerResponse.getBanner().getBannerParams().getOrientation().isPortrait();
            }

            //Device and orientation settings
            return ((isTablet && isTabletSupported) || (!isTablet && isPhoneSupported)) && displayAccordingOrientation;

    }


    /**
     * Returns the outer RelativeLayout carrying FrameLayout params, so it is meant to be added to
     * a FrameLayout. Negative margins place it partly off-screen so only the handle shows, with
     * the body, its visual elements and link elements inside. Tapping the handle starts the show
     * or hide animator set. Every size read from the model is multiplied by the modifiers before
     * use.
     */
    public View getBannerView(Context context, LanlemexService.BannerResponse bannerResponse) {
        Banner banner = bannerResponse.getBanner();

        // Group drag element
        DragElement dragElement = banner.getDragElement();

        // Original size
        int dragElementWidthOpen = dragElement.getOpenElement().getSize().getWidth();
        int dragElementHeightOpen = dragElement.getOpenElement().getSize().getHeight();
        int dragElementWidthClose = dragElement.getCloseElement().getSize().getWidth();
        int dragElementHeightClose = dragElement.getCloseElement().getSize().getHeight();

        int originalBannerWidth = banner.getBannerParams().getSize().getWidth();
        int originalBannerHeight = banner.getBannerParams().getSize().getHeight();

        // Modified Size
        int bannerWidthModified = originalBannerWidth;
        int bannerHeightModified = originalBannerHeight;

        // Both modifiers stay 1 unless the scaled banner passes shouldApplySizeModifier, so the
        // model's sizes are used unchanged by default; they are ints, so scaling is by whole
        // multiples only.
        int widthSizeModifier = 1;
        int heightSizeModifier = 1;

        if (shouldApplySizeModifier(banner.getBannerParams())) {
            widthSizeModifier = banner.getBannerParams().getAlternativeSizeModifier().getWidthModifier();
            heightSizeModifier = banner.getBannerParams().getAlternativeSizeModifier().getHeightModifier();
        }

        // Example: a 300x200 body with modifiers 2 and 2 becomes 600x400, and a 50x80 handle
        // becomes 100x160.
        bannerWidthModified = bannerWidthModified * widthSizeModifier;
        bannerHeightModified = bannerHeightModified * heightSizeModifier;

        dragElementWidthOpen = dragElementWidthOpen * widthSizeModifier;
        dragElementHeightOpen = dragElementHeightOpen * heightSizeModifier;

        dragElementWidthClose = dragElementWidthClose * widthSizeModifier;
        dragElementHeightClose = dragElementHeightClose * heightSizeModifier;

        // Extreme group relative layout - FrameLayout will became parent for RelativeLayout
        RelativeLayout layoutBanner = new RelativeLayout(context);
        // The outer layout fits the body and the handle side by side, as wide as both together and
        // as tall as the taller one. Example: body 300x200 and handle 50x80 give 350x200. At TOP and
        // BOTTOM they are stacked instead, and the sizes are swapped round below.
        FrameLayout.LayoutParams layoutBannerLayoutParam = new FrameLayout.LayoutParams(bannerWidthModified + dragElementWidthOpen, Math.max(dragElementHeightOpen, bannerHeightModified));

        // Banner element
        FrameLayout layoutBannerElement = new FrameLayout(context);
        // The body takes its scaled size inside the group; the position rules below pin it to the
        // edge that faces away from the screen.
        RelativeLayout.LayoutParams layoutParamsBannerElement = new RelativeLayout.LayoutParams(bannerWidthModified, bannerHeightModified);
        // Background images are read from files under the banner's unpacked directory; the path is
        // the prefix plus the file name from the model.
        String prefixBackground = getCurrentBannerDirectoryPrefix(bannerResponse);
        layoutBannerElement.setBackgroundDrawable(new BitmapDrawable(context.getResources(), prefixBackground + banner.getBannerParams().getBackground()));

        // Drag group element
        RelativeLayout relativeLayoutDragElement = new RelativeLayout(context);
        // The handle's own params are fixed at the open size here and are not changed when the
        // close-state images are drawn later.
        RelativeLayout.LayoutParams layoutParamsDragElement = new RelativeLayout.LayoutParams(dragElementWidthOpen, dragElementHeightOpen);

        // Define position for Large group layout
        float translationX = 0.f;
        float translationY = 0.f;

        // Each case places the group against one edge with a negative margin equal to the body's
        // size on that axis, keeping the body off-screen. It records the same distance as the
        // translation handed to the show set, and aligns the handle to the side that faces the
        // screen.
        BannerParams.Position position = banner.getBannerParams().getPosition();
        switch (position) {
            case RIGHT:
                layoutBannerLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                // Example: a 300-wide body with a 50-wide handle gives a 350-wide group whose
                // right margin of -300 pushes the body past the right edge, leaving only the
                // handle visible.
                layoutBannerLayoutParam.setMargins(0, 0, -bannerWidthModified, 0);

                // The show set is given the negated value, here -300, so the group is moved left
                // by the body width.
                translationX = bannerWidthModified;

                layoutParamsBannerElement.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                
                layoutParamsDragElement.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParamsDragElement.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case LEFT:
                layoutBannerLayoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // Mirror of RIGHT: the body hangs off the left edge, and the stored negative
                // translation is passed negated, as a positive value of the same distance, when
                // shown.
                layoutBannerLayoutParam.setMargins(-bannerWidthModified, 0, 0, 0);

                translationX = -bannerWidthModified;

                layoutParamsBannerElement.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                
                layoutParamsDragElement.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParamsDragElement.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case TOP:
                layoutBannerLayoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // For vertical edges the body and handle are stacked, so the group is as wide as
                // the wider part and as tall as both together, replacing the side-by-side size set
                // above.
                layoutBannerLayoutParam.width = Math.max(dragElementWidthOpen, bannerWidthModified);
                layoutBannerLayoutParam.height = bannerHeightModified + dragElementHeightOpen;
                // Example: a 200-high body with an 80-high handle gives a 280-high group whose top
                // margin of -200 keeps only the handle on screen.
                layoutBannerLayoutParam.setMargins(0, -bannerHeightModified, 0, 0);

                // TOP stores a negative offset, so the show set gets a positive Y value equal to
                // the body height; BOTTOM below stores a positive one and the show set gets a
                // negative value.
                translationY = -bannerHeightModified;

                layoutParamsBannerElement.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                
                layoutParamsDragElement.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParamsDragElement.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                break;
            case BOTTOM:
                layoutBannerLayoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutBannerLayoutParam.width = Math.max(dragElementWidthOpen, bannerWidthModified);
                layoutBannerLayoutParam.height = bannerHeightModified + dragElementHeightOpen;
                layoutBannerLayoutParam.setMargins(0, 0, 0, -bannerHeightModified);

                translationY = bannerHeightModified;

                layoutParamsBannerElement.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                
                layoutParamsDragElement.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParamsDragElement.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                break;
        }

        layoutBanner.setLayoutParams(layoutBannerLayoutParam);
        layoutBannerElement.setLayoutParams(layoutParamsBannerElement);
        relativeLayoutDragElement.setLayoutParams(layoutParamsDragElement);

        // Setup drag element
        List<DragVisualElement> dragVisualElements = dragElement.getOpenElement().getVisualElements();
        // The handle starts with its open-state images at the open size while the banner is
        // closed; the click listener repeats this same call whenever the banner is hidden again.
        drawDragElements(context, relativeLayoutDragElement, dragVisualElements, dragElementWidthOpen, dragElementHeightOpen, bannerResponse, widthSizeModifier, heightSizeModifier, false);

        // Setup banner element views
        List<VisualElement> visualElements = banner.getVisualElements();

        // Each body element view is paired with its model so the animation listeners can later
        // resize, move, show or hide it and run its phase animations.
        List<VisualElementsStruct> visualElementsStructs = new ArrayList<>(visualElements.size());
        for (VisualElement visualElement : visualElements) {
            int width = visualElement.getInitialOptions().getPosition().getWidth();
            int height = visualElement.getInitialOptions().getPosition().getHeight();

            int xOffset = visualElement.getInitialOptions().getPosition().getxOffset();
            int yOffset = visualElement.getInitialOptions().getPosition().getyOffset();

            width = width * widthSizeModifier;
            height = height * heightSizeModifier;

            xOffset = xOffset * widthSizeModifier;
            yOffset = yOffset * heightSizeModifier;

            RelativeLayout layoutVisualElement = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutVisualElementParams = new RelativeLayout.LayoutParams(width, height);
            // Offsets become left and top margins, scaled like the sizes; example xOffset 10 and
            // yOffset 20 with modifiers 2 become margins of 20 and 40.
            layoutVisualElementParams.setMargins(xOffset, yOffset, 0, 0);

            layoutVisualElement.setBackgroundDrawable(new BitmapDrawable(context.getResources(), getCurrentBannerDirectoryPrefix(bannerResponse) + visualElement.getBackground()));
            layoutVisualElement.setLayoutParams(layoutVisualElementParams);
            // The element's initial visibility comes from the model; GONE takes it out of layout
            // until a phase's options make it visible.
            layoutVisualElement.setVisibility(visualElement.getInitialOptions().isVisible() ? View.VISIBLE : View.GONE);
            layoutBannerElement.addView(layoutVisualElement);

            VisualElementsStruct visualElementsStruct = new VisualElementsStruct();
            visualElementsStruct.setRelativeLayout(layoutVisualElement);
            visualElementsStruct.setVisualElement(visualElement);

            visualElementsStructs.add(visualElementsStruct);
        }


        // Setup link elements views
        List<LinkElement> linkElements = banner.getLinkElements();
        // Link elements are laid out like visual elements but are not tracked for animation, so
        // they keep their initial size and place.
        for (final LinkElement linkElement : linkElements) {

            int width = linkElement.getPosition().getWidth();
            int height = linkElement.getPosition().getHeight();

            int xOffset = linkElement.getPosition().getxOffset();
            int yOffset = linkElement.getPosition().getyOffset();

            width = width * widthSizeModifier;
            height = height * heightSizeModifier;

            xOffset = xOffset * widthSizeModifier;
            yOffset = yOffset * heightSizeModifier;

            RelativeLayout layoutLinkElement = new RelativeLayout(context);
            RelativeLayout.LayoutParams relativeLayoutParamsLinkElement = new RelativeLayout.LayoutParams(width, height);
            relativeLayoutParamsLinkElement.setMargins(xOffset, yOffset, 0, 0);

            layoutLinkElement.setBackgroundDrawable(new BitmapDrawable(context.getResources(), getCurrentBannerDirectoryPrefix(bannerResponse) + linkElement.getBackground()));
            layoutLinkElement.setLayoutParams(relativeLayoutParamsLinkElement);

            linkElement.getType().ordinal();

            // A tap opens the link's Android URL with an ACTION_VIEW intent, logs it through
            // analytics, then sends a click event whose element type is the link type in lower
            // case.
            layoutLinkElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, UriUtils.convertStringToUri(linkElement.getUrl().getAndroidUrl()));

                    LanlemexAnalytics.internalLinkUrl(linkElement.getUrl().getAndroidUrl());
                    context.startActivity(linkIntent);

                    sendBannerEvent(bannerResponse, banner, BannerEvent.BannerEventType.CLICK, linkElement.getType().toString().toLowerCase(), linkElement.getGuid(), linkElement.getUrl().getAndroidUrl());
                }
            });
            layoutBannerElement.addView(layoutLinkElement);
        }

        // Animation part
        // Final positions
        float bannerFormatShowTime = banner.getBannerParams().getShowTime();
        float bannerFormatHideTime = banner.getBannerParams().getHideTime();

        // Show and hide times are in seconds in the model and are converted to milliseconds with
        // truncation; example 0.5 becomes 500.
        int bannerShowTime = (int) (bannerFormatShowTime * 1000);
        int bannerHideTime = (int) (bannerFormatHideTime * 1000);
        
        // Final property animations sets
        final AnimatorSet animatorSetShow = AnimationUtils.getObjectsAnimatorSet(layoutBanner, -translationX, -translationY, bannerShowTime);
        final AnimatorSet animatorSetHide = AnimationUtils.getObjectsAnimatorSet(layoutBanner, 0.f, 0.f, bannerHideTime);

        // Both listeners share the same element list: the open one runs SHOW animations at start
        // and DID_SHOW at end, and the close one runs HIDE at start.
        final BannerAnimationListener bannerAnimationListenerOpen = new BannerAnimationListener(relativeLayoutDragElement, false, visualElementsStructs, position, heightSizeModifier, widthSizeModifier);
        final BannerAnimationListener bannerAnimationListenerClose = new BannerAnimationListener(relativeLayoutDragElement, true, visualElementsStructs, position, heightSizeModifier, widthSizeModifier);

        // Final layout
        final int dragElementWidthOpenFinal = dragElementWidthOpen;
        final int dragElementHeightOpenFinal = dragElementHeightOpen;
        final int dragElementWidthCloseFinal = dragElementWidthClose;
        final int dragElementHeightCloseFinal = dragElementHeightClose;
        final int widthSizeModifierFinal = widthSizeModifier;
        final int heightSizeModifierFinal = heightSizeModifier;

        // Each tap flips isBannerVisible and starts the matching set. The listener is removed
        // before it is added, so repeated taps never attach it twice and never run element
        // animations twice per start.
        relativeLayoutDragElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBannerVisible) {
                    isBannerVisible = false;
                    animatorSetHide.removeListener(bannerAnimationListenerClose);
                    animatorSetHide.addListener(bannerAnimationListenerClose);
                    animatorSetHide.start();

                    // Show and hide events use the root element type, the banner guid and an empty
                    // URL.
                    sendBannerEvent(bannerResponse, banner, BannerEvent.BannerEventType.HIDE, ELEMENT_TYPE_SHOW_HIDE, banner.getGuid(), "");

                    // When hiding, the handle goes back to the open-state images at the open size;
                    // when showing, it switches to the close-state images at the close size.
                    List<DragVisualElement> dragVisualElements = dragElement.getOpenElement().getVisualElements();
                    drawDragElements(context, relativeLayoutDragElement, dragVisualElements, dragElementWidthOpenFinal, dragElementHeightOpenFinal, bannerResponse, widthSizeModifierFinal, heightSizeModifierFinal, false);
                } else {
                    isBannerVisible = true;

                    animatorSetShow.removeListener(bannerAnimationListenerOpen);
                    animatorSetShow.addListener(bannerAnimationListenerOpen);
                    animatorSetShow.start();

                    sendBannerEvent(bannerResponse, banner, BannerEvent.BannerEventType.SHOW, ELEMENT_TYPE_SHOW_HIDE, banner.getGuid(), "");

                    List<DragVisualElement> dragVisualElements = dragElement.getCloseElement().getVisualElements();
                    drawDragElements(context, relativeLayoutDragElement, dragVisualElements, dragElementWidthCloseFinal, dragElementHeightCloseFinal, bannerResponse, widthSizeModifierFinal, heightSizeModifierFinal, true);
                }
            }
        });

        // The body is added before the handle, so where the two overlap the handle is drawn on
        // top.
        layoutBanner.addView(layoutBannerElement);
        layoutBanner.addView(relativeLayoutDragElement);

        return layoutBanner;
    }

    /**
     * Builds the directory for this banner's unpacked files. The banners directory is joined
     * directly to the banner id and the unzip file name, each followed by the separator, so
     * callers append a bare file name. Example: id 12 and name pack add 12/pack/ on a system whose
     * separator is a slash.
     */
    private String getCurrentBannerDirectoryPrefix(LanlemexService.BannerResponse bannerResponse) {
        String prefix = FileManager.getInstance().getBannersDirectory();
        String prefixPart = bannerResponse.getBannerInfo().getBannerId()
                + File.separator
                + bannerResponse.getBannerInfo().getBannerUnzipFileName()
                + File.separator;

        return prefix + prefixPart;
    }

    /**
     * Turns a list of model animations into ObjectAnimators on one view and starts them together
     * at once. Scale, rotate and alpha values apply as given, move values are scaled by the
     * modifiers, and yOffset and height shift the Y move. Static, so it reads no helper state.
     */
    private static void setupAnimation(List<BannerAnimation> bannerAnimations, RelativeLayout relativeLayout, BannerParams.Position bannerPosition,
                                        int heightSizeModifier, int widthSizeModifier, int yOffset, int height) {

        List<Animator> animatorList = new ArrayList<>();

        for (BannerAnimation bannerAnimation : bannerAnimations) {
            // Entries without a type add no animator.
            if (bannerAnimation.getAnimationType() == null) {
                continue;
            }

            // Common animation params
            long startDelay = (long) (bannerAnimation.getDelay() * 1000);
            long duration = (long) (bannerAnimation.getIterationTime() * 1000);
            int repeatCount = bannerAnimation.getRepeatCount();
            int repeatMode = ObjectAnimator.RESTART;

            // Reverse makes each repeat play backwards, so a 1 to 1.2 scale with repeats pulses
            // instead of jumping back to 1.
            if (bannerAnimation.isReverse()) {
                repeatMode = ObjectAnimator.REVERSE;
            } else {
                repeatMode = ObjectAnimator.RESTART;
            }

            switch (bannerAnimation.getAnimationType()) {
                case SCALE:
                    // Assign current animation-object
                    float scaleStartValue = Float.valueOf(bannerAnimation.getStartValue());
                    float scaleEndValue = Float.valueOf(bannerAnimation.getEndValue());

                    // One pair of scale values drives both axes, so the view grows evenly in width
                    // and height.
                    ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", scaleStartValue, scaleEndValue);
                    ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", scaleStartValue, scaleEndValue);

                    objectAnimatorScaleX.setStartDelay(startDelay);
                    objectAnimatorScaleY.setStartDelay(startDelay);

                    objectAnimatorScaleX.setDuration(duration);
                    objectAnimatorScaleY.setDuration(duration);

                    objectAnimatorScaleX.setRepeatCount(repeatCount);
                    objectAnimatorScaleY.setRepeatCount(repeatCount);

                    objectAnimatorScaleX.setRepeatMode(repeatMode);
                    objectAnimatorScaleY.setRepeatMode(repeatMode);

                    animatorList.add(objectAnimatorScaleX);
                    animatorList.add(objectAnimatorScaleY);
                    break;
                case ROTATE:
                    // Rotation is parsed as whole degrees, then passed as floats to the rotation
                    // property.
                    int rotateStartValue = Integer.valueOf(bannerAnimation.getStartValue());
                    int rotateEndValue = Integer.valueOf(bannerAnimation.getEndValue());

                    ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(relativeLayout, "rotation", rotateStartValue, rotateEndValue);

                    objectAnimatorRotate.setStartDelay(startDelay);
                    objectAnimatorRotate.setDuration(duration);
                    objectAnimatorRotate.setRepeatCount(repeatCount);
                    objectAnimatorRotate.setRepeatMode(repeatMode);

                    animatorList.add(objectAnimatorRotate);
                    break;
                case X_MOVE:
                    // Assign current animation-object
                    int widthMoveStartValue = Integer.valueOf(bannerAnimation.getStartValue());
                    int widthMoveEndValue = Integer.valueOf(bannerAnimation.getEndValue());

                    // Example: start 10 and end 30 with a width modifier of 2 animate translationX
                    // from 20 to 60.
                    widthMoveStartValue = widthMoveStartValue * widthSizeModifier;
                    widthMoveEndValue = widthMoveEndValue * widthSizeModifier;

                    ObjectAnimator objectAnimatorXMove = ObjectAnimator.ofFloat(relativeLayout, "translationX", widthMoveStartValue, widthMoveEndValue);

                    // For a RIGHT banner the move is replaced by one from the end value to the
                    // negated start, so the same example runs from 60 to -20.
                    switch (bannerPosition) {
                        case RIGHT:
                            objectAnimatorXMove = ObjectAnimator.ofFloat(relativeLayout, "translationX", widthMoveEndValue, -widthMoveStartValue);
                            break;
                    }

                    objectAnimatorXMove.setStartDelay(startDelay);
                    objectAnimatorXMove.setDuration(duration);
                    objectAnimatorXMove.setRepeatCount(repeatCount);
                    objectAnimatorXMove.setRepeatMode(repeatMode);

                    animatorList.add(objectAnimatorXMove);
                    break;
                case Y_MOVE:
                    // Assign current animation-object
                    int heightMoveStartValue = Integer.valueOf(bannerAnimation.getStartValue());
                    int heightMoveEndValue = Integer.valueOf(bannerAnimation.getEndValue());

                    heightMoveStartValue = heightMoveStartValue * heightSizeModifier;
                    heightMoveEndValue = heightMoveEndValue * heightSizeModifier;

                    // The Y move is shifted by the element's offset and height. Example: yOffset
                    // 40, height 100, start 10 and end 30 at modifier 1 run translationY from 30
                    // to -70.
                    ObjectAnimator objectAnimatorYMove = ObjectAnimator.ofFloat(relativeLayout, "translationY",  yOffset - heightMoveStartValue,  heightMoveEndValue - height);

                    objectAnimatorYMove.setStartDelay(startDelay);
                    objectAnimatorYMove.setDuration(duration);
                    objectAnimatorYMove.setRepeatCount(repeatCount);
                    objectAnimatorYMove.setRepeatMode(repeatMode);

                    animatorList.add(objectAnimatorYMove);
                    break;
                case BLINK:
                    // Assign current animation-object
                    float blinkStartValue = Float.valueOf(bannerAnimation.getStartValue());
                    float blinkEndValue = Float.valueOf(bannerAnimation.getEndValue());

                    // BLINK fades alpha between the two parsed values, for example from 1 to 0.2.
                    ObjectAnimator objectAnimatorBlink = ObjectAnimator.ofFloat(relativeLayout, "alpha", blinkStartValue, blinkEndValue);

                    objectAnimatorBlink.setStartDelay(startDelay);
                    objectAnimatorBlink.setDuration(duration);
                    objectAnimatorBlink.setRepeatCount(repeatCount);
                    objectAnimatorBlink.setRepeatMode(repeatMode);

                    animatorList.add(objectAnimatorBlink);
                    break;
                case VISIBLE:
                    // Assign current animation-object
                    relativeLayout.setVisibility(View.VISIBLE);

                    boolean visibleStartValue = Boolean.valueOf(bannerAnimation.getStartValue());

                    boolean visibleEndValue = Boolean.valueOf(bannerAnimation.getEndValue());

                    ObjectAnimator objectAnimatorVisibility = ObjectAnimator.ofFloat(relativeLayout, "alpha", visibleStartValue ? 1f : 0f, visibleEndValue ? 1f : 0f);

                    objectAnimatorVisibility.setStartDelay(startDelay);
                    objectAnimatorVisibility.setDuration(duration);
                    objectAnimatorVisibility.setRepeatCount(repeatCount);
                    objectAnimatorVisibility.setRepeatMode(repeatMode);

                    animatorList.add(objectAnimatorVisibility);
                    break;
            }

        }

        // Start collected animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }
    /**
     * Builds one event from the banner info and device id and hands it to BannerEventsSender; the
     * event type is the enum name in lower case, for example CLICK becomes click.
     */
    private void sendBannerEvent(LanlemexService.BannerResponse bannerResponse, Banner banner, BannerEvent.BannerEventType bannerEventType, String elementType, String guid, String url) {
        BannerEvent bannerEvent = new BannerEvent();
        bannerEvent.setEventUrl(bannerResponse.getBannerInfo().getEventsUrl());
        bannerEvent.setBannerId(bannerResponse.getBannerInfo().getBannerId());
        bannerEvent.setEventType(bannerEventType.toString().toLowerCase()); //show,hide,click
        bannerEvent.setElementGuid(guid);
        bannerEvent.setElementType(elementType);
        bannerEvent.setDeviceId(DeviceUtils.getId());

        // The element data is a JSON object with a url key, so show and hide events carry
        // {"url":""}; a JSONException is ignored and leaves the object empty.
        JSONObject jsonObjectElementData = new JSONObject();
        try {
            jsonObjectElementData.put("url", url);
        } catch (JSONException e) {
            // do nothing
        }
        bannerEvent.setElementData(jsonObjectElementData.toString());

        // Event time is whole seconds since the epoch, as a string, from integer division of the
        // milliseconds.
        String eventTime = String.valueOf(System.currentTimeMillis()/ 1000);
        bannerEvent.setEventTime(eventTime);

        BannerEventsSender.getInstance().sendBannerEvent(bannerEvent);
    }

    /**
     * Returns true only when both strict checks pass for the current orientation: scaled width
     * plus 100 is less than the device width, and scaled height plus 200 is less than the device
     * height. Example: a 300x200 banner with modifiers 2 and 2 on a 720x1280 portrait device gives
     * 700 < 720 and 600 < 1280, so it applies. A width modifier of 3 gives 1000 and fails.
     */
    private boolean shouldApplySizeModifier(BannerParams bannerParams) {

        // Width/Height modifier check: the modified size plus padding must fit the device
        boolean isPossibleApplyForWidth = false;

        int width = bannerParams.getSize().getWidth();
        int widthModifier = bannerParams.getAlternativeSizeModifier().getWidthModifier();

        int possibleWidth = width * widthModifier;
        int deviceWidth = Settings.getDeviceWidthPortrait();

        // Any non-portrait orientation reads the landscape sizes from Settings.
        if (DeviceUtils.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            deviceWidth = Settings.getDeviceWidthLandscape();
        }

        if (possibleWidth + ALTERNATIVE_SIZE_MODIFIER_WIDTH_POSSIBLE_PADDING_PORTRAIT < deviceWidth) {
            isPossibleApplyForWidth = true;
        }

        boolean isPossibleApplyForHeight = false;

        int height = bannerParams.getSize().getHeight();
        int heightModifier = bannerParams.getAlternativeSizeModifier().getHeightModifier();

        int possibleHeight = height * heightModifier;
        int deviceHeight = Settings.getDeviceHeightPortrait();

        if (DeviceUtils.getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            deviceHeight = Settings.getDeviceHeightLandscape();
        }

        if (possibleHeight + ALTERNATIVE_SIZE_MODIFIER_HEIGHT_POSSIBLE_PADDING_PORTRAIT < deviceHeight) {
            isPossibleApplyForHeight = true;
        }

        return isPossibleApplyForWidth && isPossibleApplyForHeight;
    }

    /**
     * Support method for drawing drag layout
     */

    private void drawDragElements(Context context, RelativeLayout relativeLayoutDragElement, List<DragVisualElement> dragVisualElements,
                                  int dragElementWidthFinal, int dragElementHeightFinal, LanlemexService.BannerResponse bannerResponse, int widthSizeModifierFinal, int heightSizeModifierFinal, boolean isClosing) {
        // Each tap calls this again and addView would keep earlier layers, so the handle's
        // children are cleared through ViewUtil first. Then one view per drag visual element is
        // layered at the full handle size, so later elements cover earlier ones.
        ViewUtil.removeAllChildViewsExceptId(relativeLayoutDragElement, 0);

        for (DragVisualElement dragVisualElement : dragVisualElements) {
            RelativeLayout dragVisualElementLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams dragVisualElementLayoutParams = new RelativeLayout.LayoutParams(dragElementWidthFinal, dragElementHeightFinal);

            dragVisualElementLayout.setLayoutParams(dragVisualElementLayoutParams);
            dragVisualElementLayout.setBackground(new BitmapDrawable(context.getResources(), getCurrentBannerDirectoryPrefix(bannerResponse) + dragVisualElement.getBackground()));
            // Clear ongoing animation (reset view)
            dragVisualElementLayout.clearAnimation();

            relativeLayoutDragElement.addView(dragVisualElementLayout);

            // Animate drag element
            List<BannerAnimation> bannerAnimationList = dragVisualElement.getAnimations();
            // Animations run with a zero Y offset and the handle height, so a Y move with start 0
            // and end 0 on an 80-high handle runs from 0 to -80.
            if (bannerAnimationList != null) {
                setupAnimation(bannerAnimationList, dragVisualElementLayout, bannerResponse.getBanner().getBannerParams().getPosition(), heightSizeModifierFinal, widthSizeModifierFinal, 0, dragElementHeightFinal);
            }
        }
    }


    /**
     * Support static classes
     */

    private static class BannerAnimationListener implements Animator.AnimatorListener {
        // Bundle elements
        private RelativeLayout layoutDragElement;
        private Context context;
        private boolean isClosing;
        private List<VisualElementsStruct> visualElementsStructs;
        private BannerParams.Position bannerPosition;
        private int heightSizeModifier;
        private int widthSizeModifier;
        private List<DragVisualElement> dragVisualElements;
        private int dragElementWidth;
        private int dragElementHeight;
        private LanlemexService.BannerResponse bannerResponse;


        /**
         * Only the handle, closing flag, element list, position and modifiers are set; the closing
         * flag decides which phase runs at start and whether anything runs at end.
         */
        private BannerAnimationListener(RelativeLayout layoutDragElement, boolean isClosing, List<VisualElementsStruct> visualElementsStructs, BannerParams.Position bannerPosition, int heightSizeModifier, int widthSizeModifier) {
            this.layoutDragElement = layoutDragElement;
            this.isClosing = isClosing;
            this.visualElementsStructs = visualElementsStructs;
            this.bannerPosition = bannerPosition;
            this.heightSizeModifier = heightSizeModifier;
            this.widthSizeModifier = widthSizeModifier;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // The phase runs as the group's slide begins, so element animations play alongside it.
            if (isClosing) {
                setupElementsAndAnimation(VisualElementsStruct.AnimationType.HIDE, heightSizeModifier, widthSizeModifier);
            } else {
                setupElementsAndAnimation(VisualElementsStruct.AnimationType.SHOW, heightSizeModifier, widthSizeModifier);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only the open listener acts here, running DID_SHOW once the show set ends; closing
            // has no follow-up phase.
            if (!isClosing) {
                setupElementsAndAnimation(VisualElementsStruct.AnimationType.DID_SHOW, heightSizeModifier, widthSizeModifier);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        /**
         * For each tracked element, the phase's initial options, when present, override the base
         * size, offset and visibility. The values are scaled and applied before the phase
         * animations start. The params are read back as FrameLayout params because the element
         * views sit in the body FrameLayout.
         */
        private void setupElementsAndAnimation(VisualElementsStruct.AnimationType animationType, int heightSizeModifier, int widthSizeModifier) {
            for (VisualElementsStruct visualElementsStruct : visualElementsStructs) {

                int showElementWidth = visualElementsStruct.getVisualElement().getInitialOptions().getPosition().getWidth();

                // Each override is taken only when the phase's animations and their initial
                // options both exist; otherwise the base position is used. Example: base 100x50
                // and a SHOW option of 120x60 with modifiers 2 give 240x120.
                if (visualElementsStruct.getAnimationByType(animationType) != null && visualElementsStruct.getAnimationByType(animationType).getInitialOptions() != null) {
                   showElementWidth = visualElementsStruct.getAnimationByType(animationType).getInitialOptions().getPosition().getWidth();
                }

                int showElementHeight = visualElementsStruct.getVisualElement().getInitialOptions().getPosition().getHeight();
                if (visualElementsStruct.getAnimationByType(animationType) != null && visualElementsStruct.getAnimationByType(animationType).getInitialOptions() != null) {
                    showElementHeight = visualElementsStruct.getAnimationByType(animationType).getInitialOptions().getPosition().getHeight();
                }

                int showElementXOffset = visualElementsStruct.getVisualElement().getInitialOptions().getPosition().getxOffset();
                if (visualElementsStruct.getAnimationByType(animationType) != null && visualElementsStruct.getAnimationByType(animationType).getInitialOptions() != null) {
                    showElementXOffset = visualElementsStruct.getAnimationByType(animationType).getInitialOptions().getPosition().getxOffset();
                }

                int showElementYOffset = visualElementsStruct.getVisualElement().getInitialOptions().getPosition().getyOffset();
                if (visualElementsStruct.getAnimationByType(animationType) != null && visualElementsStruct.getAnimationByType(animationType).getInitialOptions() != null) {
                    showElementYOffset = visualElementsStruct.getAnimationByType(animationType).getInitialOptions().getPosition().getyOffset();
                }

                showElementWidth = showElementWidth * widthSizeModifier;
                showElementHeight = showElementHeight * heightSizeModifier;

                showElementXOffset = showElementXOffset * widthSizeModifier;
                showElementYOffset = showElementYOffset * heightSizeModifier;

                int visibility = visualElementsStruct.getVisualElement().getInitialOptions().isVisible() ? View.VISIBLE : View.GONE;

                if (visualElementsStruct.getAnimationByType(animationType) != null && visualElementsStruct.getAnimationByType(animationType).getInitialOptions() != null) {
                    visibility = visualElementsStruct.getAnimationByType(animationType).getInitialOptions().isVisible() ? View.VISIBLE : View.GONE;
                }

                FrameLayout.LayoutParams visualElementLayoutParams = (FrameLayout.LayoutParams) visualElementsStruct.getRelativeLayout().getLayoutParams();
                visualElementLayoutParams.width = showElementWidth;
                visualElementLayoutParams.height = showElementHeight;

                // Margins change only when at least one offset is nonzero, so a phase placed at
                // 0,0 keeps the margins left by the previous phase instead of moving to the
                // corner.
                if (showElementXOffset != 0 || showElementYOffset != 0) {
                    visualElementLayoutParams.setMargins(showElementXOffset, showElementYOffset, 0, 0);
                }

                visualElementsStruct.getRelativeLayout().setLayoutParams(visualElementLayoutParams);

                visualElementsStruct.getRelativeLayout().setVisibility(visibility);

                // The phase animations get the scaled y offset and height just applied, which
                // setupAnimation folds into any Y move.
                if (visualElementsStruct.getAnimationByType(animationType) != null && visualElementsStruct.getAnimationByType(animationType).getBannerAnimation() != null)
                setupAnimation(visualElementsStruct.getAnimationByType(animationType).getBannerAnimation(), visualElementsStruct.getRelativeLayout(), this.bannerPosition, heightSizeModifier, widthSizeModifier, showElementYOffset, showElementHeight);
            }
        }
    }

    /**
     * Pairs one body element view with its model so the listeners can find the view to change and
     * the phase animations to read.
     */
    private static class VisualElementsStruct {
        private RelativeLayout relativeLayout;
        private VisualElement visualElement;

        public void setVisualElement(VisualElement visualElement) {
            this.visualElement = visualElement;
        }

        public void setRelativeLayout(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        public VisualElement getVisualElement() {
            return visualElement;
        }

        public RelativeLayout getRelativeLayout() {
            return relativeLayout;
        }

        /**
         * Maps a phase to the model's animation group; a null phase throws NullPointerException
         * from the switch, and every current constant returns inside it, so the trailing return is
         * reached by none of them.
         */
        public BannerAnimations getAnimationByType(AnimationType animationType) {
            switch (animationType) {
                case SHOW:
                    return visualElement.getShowAnimations();
                case HIDE:
                    return visualElement.getHideAnimations();
                case DID_SHOW:
                    return visualElement.getDidShowAnimations();
            }
            return visualElement.getShowAnimations();
        }

        /**
         * SHOW and HIDE run as the group starts sliding in or out, and DID_SHOW runs after the
         * show set has ended.
         */
        public enum AnimationType {SHOW,
            HIDE,
            DID_SHOW
        }
    }


}
