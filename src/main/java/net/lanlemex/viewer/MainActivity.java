/*
 * Starts with an empty FrameLayout as the screen, then reads the server configuration and the
 * banner on a background thread. Only when both reads succeed does it post to the UI thread, where
 * BannerHelper decides whether to add the banner view.
 */
package net.lanlemex.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import net.lanlemex.viewer.banners.BannerHelper;
import net.lanlemex.viewer.service.LanlemexService;

/**
 * The launcher: gets the server's configuration and banner, and shows the banner when it may.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        setContentView(content);

        // The service calls block on the network, so they must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }).start();
    }

    private void loadBanner() {
        final LanlemexService.BannerResponse bannerResponse;
        try {
            LanlemexService lanlemexService = new LanlemexService();
            // The configuration is stored before the banner is read, because shouldDisplayBanner
            // refuses the banner while the SHOW_BANNERS switch in ServerConfiguration is off, as
            // BannerHelperTest shows.
            ServerConfiguration.getInstance().setServerConfig(lanlemexService.getServerConfig());
            bannerResponse = lanlemexService.getBannerResponse();
        } catch (Exception e) {
            Log.e(TAG, "Could not load the banner", e);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerHelper bannerHelper = new BannerHelper();
                if (bannerHelper.shouldDisplayBanner(bannerResponse, true)) {
                    content.addView(bannerHelper.getBannerView(MainActivity.this, bannerResponse));
                }
            }
        });
    }
}
