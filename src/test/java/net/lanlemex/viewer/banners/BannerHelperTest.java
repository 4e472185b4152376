/*
 * Checks BannerHelper against the banner file loaded by TestBanners, edited per test. It covers
 * when the banner may show, the sizes and margins given to views, handle taps sliding the body in
 * and out, link taps, and where animations end. Views are read by index: child 0 of the banner
 * view is the body and child 1 the handle, and body children 0, 1 and 2 are the sun, the wave and
 * a link. Layouts are checked through MarginLayoutParams, and the main looper clock is advanced so
 * that animations finish.
 */
package net.lanlemex.viewer.banners;

import static net.lanlemex.viewer.TestBanners.load;
import static net.lanlemex.viewer.TestBanners.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.IOException;
import java.time.Duration;

import net.lanlemex.viewer.TestBanners;
import net.lanlemex.viewer.service.LanlemexService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {

    @After
    public void clearAnimations() {
        // Stops animators still running from one test before the next one starts.
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void shouldDisplayBannerChecksFeatureScreenDeviceAndOrientation() throws IOException {
        BannerHelper bannerHelper = new BannerHelper();
        // Each variant switches off one flag in the loaded banner: phone, pad or landscape.
        LanlemexService.BannerResponse everywhere = load(banner -> { });
        LanlemexService.BannerResponse padOnly = load(banner -> params(banner).getAsJsonObject("devices").addProperty("phone", false));
        LanlemexService.BannerResponse phoneOnly = load(banner -> params(banner).getAsJsonObject("devices").addProperty("pad", false));
        LanlemexService.BannerResponse portraitOnly = load(banner -> params(banner).getAsJsonObject("orientation").addProperty("landscape", false));

        // With the SHOW_BANNERS switch off, even the banner allowed everywhere is refused.
        TestBanners.allowBanners(false);
        assertFalse(bannerHelper.shouldDisplayBanner(everywhere, true));

        TestBanners.allowBanners(true);
        assertTrue(bannerHelper.shouldDisplayBanner(everywhere, true));
        // A false second argument also refuses the banner.
        assertFalse(bannerHelper.shouldDisplayBanner(everywhere, false));

        // A phone screen
        assertFalse(bannerHelper.shouldDisplayBanner(padOnly, true));
        assertTrue(bannerHelper.shouldDisplayBanner(phoneOnly, true));
        assertTrue(bannerHelper.shouldDisplayBanner(portraitOnly, true));

        // A smallest width of 800 dp is at least 600, so isTablet holds, and now the pad-only
        // banner shows while the phone-only one does not.
        RuntimeEnvironment.setQualifiers("w800dp-h1000dp");
        assertTrue(bannerHelper.shouldDisplayBanner(padOnly, true));
        assertFalse(bannerHelper.shouldDisplayBanner(phoneOnly, true));

        // +land keeps the size and turns the screen to landscape, which the portrait-only banner
        // refuses.
        RuntimeEnvironment.setQualifiers("+land");
        assertFalse(bannerHelper.shouldDisplayBanner(portraitOnly, true));
        assertTrue(bannerHelper.shouldDisplayBanner(everywhere, true));
    }

    @Test
    public void bannerViewHidesTheBodyOffTheEdgeAndScalesOnlyWhenItFits() throws IOException {
        LanlemexService.BannerResponse response = load(banner -> { });

        // 320x470 screen: 240 * 2 + 100 is too wide, so the server's sizes stay.
        ViewGroup bannerView = (ViewGroup) new BannerHelper().getBannerView(RuntimeEnvironment.getApplication(), response);
        FrameLayout.LayoutParams outer = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        // The banner view sits on the right edge, centred vertically.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, outer.gravity);
        // The outer width is the body plus the handle, 240 + 40, and the height is the body's 160.
        assertLayout(bannerView, 240 + 40, 160, 0, 0);
        // A right margin of minus the body width pushes the body off the screen and leaves only
        // the 40-wide handle visible.
        assertEquals(-240, outer.rightMargin);
        ViewGroup body = (ViewGroup) bannerView.getChildAt(0);
        ViewGroup handle = (ViewGroup) bannerView.getChildAt(1);
        assertLayout(body, 240, 160, 0, 0);
        assertLayout(handle, 40, 80, 0, 0);
        assertEquals(1, handle.getChildCount());
        assertLayout(body.getChildAt(0), 40, 40, 20, 20);
        // The second picture starts GONE.
        assertEquals(View.GONE, body.getChildAt(1).getVisibility());
        assertLayout(body.getChildAt(2), 100, 30, 10, 110);

        // At 1000x1200 dp the sum of 580 from the comment above fits, so every size doubles; 2 is
        // the banner's width and height factor, as 160 becoming 320 and the next test's -10 show.
        RuntimeEnvironment.setQualifiers("w1000dp-h1200dp");
        bannerView = (ViewGroup) new BannerHelper().getBannerView(RuntimeEnvironment.getApplication(), response);
        assertLayout(bannerView, 480 + 80, 320, 0, 0);
        assertEquals(-480, ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).rightMargin);
        // The sun goes from 40x40 at 20,20 to 80x80 at 40,40, and the handle picture from 40x80 to
        // 80x160.
        assertLayout(((ViewGroup) bannerView.getChildAt(0)).getChildAt(0), 80, 80, 40, 40);
        assertLayout(((ViewGroup) bannerView.getChildAt(1)).getChildAt(0), 80, 160, 0, 0);
    }

    @Test
    public void handleTapsSlideTheBodyInAndOutAtEachPosition() throws IOException {
        FrameLayout screen = screen();
        // The checks run for each edge, and the screen is cleared first so that only one banner is
        // laid out.
        for (String position : new String[] {"RIGHT", "LEFT", "TOP", "BOTTOM"}) {
            screen.removeAllViews();
            ViewGroup bannerView = addBanner(screen, load(banner -> params(banner).addProperty("position", position)));
            Rect screenRect = rect(screen);
            View body = bannerView.getChildAt(0);
            View handle = bannerView.getChildAt(1);
            // Closed: the handle is on screen and the body is wholly off it.
            assertTrue(position, screenRect.contains(rect(handle)) && !Rect.intersects(screenRect, rect(body)));

            tapAndWait(handle);
            Rect bodyRect = rect(body);
            Rect handleRect = rect(handle);
            assertTrue(position, screenRect.contains(bodyRect) && screenRect.contains(handleRect));
            // Open: the body and the handle are both on screen and touch along one side, whichever
            // edge the banner uses.
            assertTrue(position, handleRect.right == bodyRect.left || handleRect.left == bodyRect.right
                    || handleRect.bottom == bodyRect.top || handleRect.top == bodyRect.bottom);

            tapAndWait(handle);
            // A second tap brings back the closed layout.
            assertTrue(position, screenRect.contains(rect(handle)) && !Rect.intersects(screenRect, rect(body)));
        }
    }

    @Test
    public void sizeModifiersApplyByAxis() throws IOException {
        // The screen is large enough for the size modifiers to apply.
        RuntimeEnvironment.setQualifiers("w1000dp-h1200dp");
        ViewGroup bannerView = (ViewGroup) new BannerHelper().getBannerView(RuntimeEnvironment.getApplication(), load(banner -> {
            // A height factor of 3 against a width factor of 2 shows the axes are scaled
            // separately: 40x30 at 10,20 becomes 80x90 at 20,60.
            params(banner).getAsJsonObject("alternativeSizeModifier").addProperty("heightModifier", 3);
            JsonObject sun = banner.getAsJsonArray("visualElements").get(0).getAsJsonObject();
            JsonObject position = JsonParser.parseString("{width: 40, height: 30, xOffset: 10, yOffset: 20}").getAsJsonObject();
            sun.getAsJsonObject("initialOptions").add("position", position);
            // The show state gets the same box, so the layout must not change at the tap.
            sun.getAsJsonObject("showAnimations").getAsJsonObject("initialOptions").add("position", position);
            // Gives the handle's close picture an X_MOVE from 5 to 10 over 0.2 s.
            banner.getAsJsonObject("dragElement").getAsJsonObject("closeElement").getAsJsonArray("visualElements").get(0).getAsJsonObject()
                    .add("animations", JsonParser.parseString("[{animationType: X_MOVE, startValue: '5', endValue: '10', iterationTime: 0.2}]"));
        }));
        ViewGroup body = (ViewGroup) bannerView.getChildAt(0);
        ViewGroup handle = (ViewGroup) bannerView.getChildAt(1);
        assertLayout(body.getChildAt(0), 80, 90, 20, 60);
        // The link, 100x30 at 10,110, scales the same way to 200x90 at 20,330.
        assertLayout(body.getChildAt(2), 200, 90, 20, 330);

        handle.performClick();
        assertLayout(body.getChildAt(0), 80, 90, 20, 60);
        // Two seconds of looper time let the 0.2 s move end.
        idle();
        // RIGHT mirrors the move: it ends at -5 times the width modifier.
        assertEquals(-10f, handle.getChildAt(0).getTranslationX(), 0.01f);
    }

    @Test
    public void handleTapsShowThenHideTheBanner() throws IOException {
        // With the default banner, the first tap switches to the show layouts, the animations then
        // move to later ones, and the second tap brings back the starting ones.
        ViewGroup bannerView = addBanner(screen(), load(banner -> { }));
        ViewGroup body = (ViewGroup) bannerView.getChildAt(0);
        ViewGroup handle = (ViewGroup) bannerView.getChildAt(1);

        handle.performClick();
        // At the tap the sun takes its show layout, 48x48 at 16,16, and the handle takes its close
        // size of 40x64.
        assertLayout(body.getChildAt(0), 48, 48, 16, 16);
        assertLayout(handle.getChildAt(0), 40, 64, 0, 0);
        idle();
        // After the animations the sun ends at 44x44 at 18,18.
        assertLayout(body.getChildAt(0), 44, 44, 18, 18);

        handle.performClick();
        assertLayout(body.getChildAt(0), 40, 40, 20, 20);
        assertLayout(handle.getChildAt(0), 40, 80, 0, 0);
        // Closing replaces the handle's content instead of adding to it, so one child remains.
        assertEquals(1, handle.getChildCount());
    }

    @Test
    public void linkTapOpensItsAndroidUrl() throws IOException {
        FrameLayout screen = screen();
        ViewGroup bannerView = addBanner(screen, load(banner -> { }));
        ((ViewGroup) bannerView.getChildAt(0)).getChildAt(2).performClick();
        // The link tap starts ACTION_VIEW on the activity that holds the screen, with the link's
        // Android URL as its data.
        Intent intent = shadowOf((Activity) screen.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/lanlemex", intent.getDataString());
    }

    @Test
    public void elementAnimationsEndAtTheValuesFromTheServer() throws IOException {
        FrameLayout screen = screen();
        ViewGroup bannerView = addBanner(screen, load(banner -> { }));
        // Opens the banner and lets every animation run to its end.
        tapAndWait(bannerView.getChildAt(1));
        View sun = ((ViewGroup) bannerView.getChildAt(0)).getChildAt(0);
        View wave = ((ViewGroup) bannerView.getChildAt(0)).getChildAt(1);
        assertEquals(1.2f, sun.getScaleX(), 0.01f);
        assertEquals(1.2f, sun.getScaleY(), 0.01f);
        assertEquals(90f, sun.getRotation(), 0.01f);
        assertEquals(0.6f, sun.getAlpha(), 0.01f);
        // X_MOVE 10 -> 20 at RIGHT runs from 20 to -10; Y_MOVE 0 -> 40 ends at 40 - the height 20.
        assertEquals(-10f, wave.getTranslationX(), 0.01f);
        assertEquals(20f, wave.getTranslationY(), 0.01f);
        assertEquals(View.VISIBLE, wave.getVisibility());
        assertEquals(1f, wave.getAlpha(), 0.01f);
        // The handle's close picture ends at alpha 0.7.
        assertEquals(0.7f, ((ViewGroup) bannerView.getChildAt(1)).getChildAt(0).getAlpha(), 0.01f);

        // At LEFT the same X_MOVE is not mirrored and ends at 20.
        screen.removeAllViews();
        bannerView = addBanner(screen, load(banner -> params(banner).addProperty("position", "LEFT")));
        tapAndWait(bannerView.getChildAt(1));
        assertEquals(20f, ((ViewGroup) bannerView.getChildAt(0)).getChildAt(1).getTranslationX(), 0.01f);
    }

    /**
     * Uses an activity's content view, so added banners are attached to a window, laid out, and
     * able to start activities.
     */
    private static FrameLayout screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        return screen;
    }

    private static ViewGroup addBanner(FrameLayout screen, LanlemexService.BannerResponse response) {
        ViewGroup bannerView = (ViewGroup) new BannerHelper().getBannerView(screen.getContext(), response);
        screen.addView(bannerView);
        // Running the queued main-thread work lets the banner be measured and laid out before any
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        return bannerView;
    }

    private static void tapAndWait(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper clock by 2 s, running every task and animation frame due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Rect rect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Uses window coordinates, so the screen and the views inside it can be compared with
        // Rect.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    static void assertLayout(View view, int width, int height, int xOffset, int yOffset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Comparing one string puts both full layouts in a failure message; the cast needs
        // MarginLayoutParams, which FrameLayout params are.
        assertEquals(width + "x" + height + " at " + xOffset + "," + yOffset,
                params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin);
    }
}
