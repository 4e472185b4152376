package net.lanlemex.viewer.banners;

import static net.lanlemex.viewer.TestBanners.load;
import static net.lanlemex.viewer.TestBanners.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import net.lanlemex.viewer.TestBanners;
import net.lanlemex.viewer.service.LanlemexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {

    @Test
    public void shouldDisplayBannerChecksFeatureScreenDeviceAndOrientation() throws IOException {
        BannerHelper bannerHelper = new BannerHelper();
        LanlemexService.BannerResponse everywhere = load(banner -> { });
        LanlemexService.BannerResponse padOnly = load(banner -> params(banner).getAsJsonObject("devices").addProperty("phone", false));
        LanlemexService.BannerResponse phoneOnly = load(banner -> params(banner).getAsJsonObject("devices").addProperty("pad", false));
        LanlemexService.BannerResponse portraitOnly = load(banner -> params(banner).getAsJsonObject("orientation").addProperty("landscape", false));

        TestBanners.allowBanners(false);
        assertFalse(bannerHelper.shouldDisplayBanner(everywhere, true));

        TestBanners.allowBanners(true);
        assertTrue(bannerHelper.shouldDisplayBanner(everywhere, true));
        assertFalse(bannerHelper.shouldDisplayBanner(everywhere, false));

        // A phone screen
        assertFalse(bannerHelper.shouldDisplayBanner(padOnly, true));
        assertTrue(bannerHelper.shouldDisplayBanner(phoneOnly, true));
        assertTrue(bannerHelper.shouldDisplayBanner(portraitOnly, true));

        RuntimeEnvironment.setQualifiers("w800dp-h1000dp");
        assertTrue(bannerHelper.shouldDisplayBanner(padOnly, true));
        assertFalse(bannerHelper.shouldDisplayBanner(phoneOnly, true));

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
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, outer.gravity);
        assertLayout(bannerView, 240 + 40, 160, 0, 0);
        assertEquals(-240, outer.rightMargin);
        ViewGroup body = (ViewGroup) bannerView.getChildAt(0);
        ViewGroup handle = (ViewGroup) bannerView.getChildAt(1);
        assertLayout(body, 240, 160, 0, 0);
        assertLayout(handle, 40, 80, 0, 0);
        assertEquals(1, handle.getChildCount());
        assertLayout(body.getChildAt(0), 40, 40, 20, 20);
        assertEquals(View.GONE, body.getChildAt(1).getVisibility());
        assertLayout(body.getChildAt(2), 100, 30, 10, 110);

        RuntimeEnvironment.setQualifiers("w1000dp-h1200dp");
        bannerView = (ViewGroup) new BannerHelper().getBannerView(RuntimeEnvironment.getApplication(), response);
        assertLayout(bannerView, 480 + 80, 320, 0, 0);
        assertEquals(-480, ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).rightMargin);
        assertLayout(((ViewGroup) bannerView.getChildAt(0)).getChildAt(0), 80, 80, 40, 40);
        assertLayout(((ViewGroup) bannerView.getChildAt(1)).getChildAt(0), 80, 160, 0, 0);
    }

    static void assertLayout(View view, int width, int height, int xOffset, int yOffset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(width + "x" + height + " at " + xOffset + "," + yOffset,
                params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin);
    }
}
