package net.lanlemex.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import net.lanlemex.viewer.files.FileManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start against the server stand-in, run on this machine by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static Process server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BannerServer.java",
                String.valueOf(port), "stubs/data", "target/events.log").redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        assertTrue(output.readLine().startsWith("Banner server on"));
        serverUrl = "http://localhost:" + port;
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void launchShowsTheBannerFromTheServer() throws Exception {
        ViewGroup content = launch(serverUrl);
        TestBanners.runMainLooperUntil(() -> content.getChildCount() > 0);
        assertEquals(1, content.getChildCount());
        assertTrue(new File(FileManager.getInstance().getBannersDirectory() + "7/spring/body.png").isFile());
    }

    @Test
    public void serverErrorLeavesTheScreenWithoutBanner() throws Exception {
        ViewGroup content = launch(serverUrl + "/nowhere");
        TestBanners.runMainLooperUntil(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertEquals(0, content.getChildCount());
    }

    private static ViewGroup launch(String url) {
        System.setProperty("lanlemex.server", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
