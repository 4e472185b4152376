/*
 * Runs the whole launch against an HTTP server started as a separate Java process on a free port,
 * serving files from stubs/data. The server prints each event it receives as a line beginning
 * "event ". A reader thread moves those lines into a queue, and assertRecordedEvent polls the
 * queue in arrival order. The server lives for the whole class, so the queue is shared across the
 * tests.
 */
package net.lanlemex.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.lanlemex.viewer.files.FileManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start against the server stand-in, run on this machine by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static Process server;
    private static String serverUrl;
    private static final BlockingQueue<String> recordedEvents = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port, and the socket is closed again so the
        // server can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BannerServer.java",
                String.valueOf(port), "stubs/data", "target/events.log").redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Waiting for the first output line makes sure the server is listening before any test
        // calls it.
        assertTrue(output.readLine().startsWith("Banner server on"));
        serverUrl = "http://localhost:" + port;
        // Drops the six-character "event " prefix, so "event {...}" queues "{...}", and ignores
        // every other output line.
        new Thread(() -> output.lines().filter(line -> line.startsWith("event ")).forEach(line -> recordedEvents.add(line.substring(6)))).start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void clearAnimations() {
        // Stops animators that are still running, so they do not carry into the next test.
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void launchShowsTheBannerFromTheServer() throws Exception {
        ViewGroup content = launch(serverUrl);
        // The banner is added from the background thread through runOnUiThread, so the main looper
        // has to run until the banner appears.
        TestBanners.runMainLooperUntil(() -> content.getChildCount() > 0);
        assertEquals(1, content.getChildCount());
        // Banner id 7 and the zip entry spring/body.png give the unpacked path
        // banners/7/spring/body.png.
        assertTrue(new File(FileManager.getInstance().getBannersDirectory() + "7/spring/body.png").isFile());
    }

    @Test
    public void serverErrorLeavesTheScreenWithoutBanner() throws Exception {
        // The extra path segment makes the configuration read fail, so loadBanner logs the error
        // and returns before adding anything.
        ViewGroup content = launch(serverUrl + "/nowhere");
        TestBanners.runMainLooperUntil(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void handleAndLinkTapsReachTheServerAsEvents() throws Exception {
        // Fixes the ANDROID_ID that DeviceUtils.getId reads, so the events carry the deviceId
        // device-1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ViewGroup content = launch(serverUrl);
        TestBanners.runMainLooperUntil(() -> content.getChildCount() > 0);
        ViewGroup bannerView = (ViewGroup) content.getChildAt(0);
        // Child 1 of the banner view is the handle: the first tap shows the banner and the second
        // hides it, and each tap records an event.
        bannerView.getChildAt(1).performClick();
        bannerView.getChildAt(1).performClick();
        ((ViewGroup) bannerView.getChildAt(0)).getChildAt(3).performClick();

        // The events arrive in the order of the taps, because BannerEventsSender posts them on one
        // thread.
        assertRecordedEvent("show", "banner-spring", "root", "");
        assertRecordedEvent("hide", "banner-spring", "root", "");
        assertRecordedEvent("click", "link-mail", "mail", "mailto:editor@example.com");
    }

    private static void assertRecordedEvent(String type, String guid, String elementType, String url) throws InterruptedException {
        // Waits up to 10 s for the next event line and parses it as JSON.
        JsonObject event = JsonParser.parseString(recordedEvents.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
        // The eventTime is in Unix seconds, so it is removed and checked to be within a minute of
        // now before the rest is compared exactly.
        assertTrue(Math.abs(event.remove("eventTime").getAsLong() - System.currentTimeMillis() / 1000) < 60);
        JsonObject expected = new JsonObject();
        expected.addProperty("bannerId", "7");
        expected.addProperty("eventType", type);
        expected.addProperty("elementGuid", guid);
        expected.addProperty("elementType", elementType);
        expected.addProperty("deviceId", "device-1");
        // The elementData is itself a JSON string that holds the url, which is empty for show and
        // hide.
        expected.addProperty("elementData", "{\"url\":\"" + url + "\"}");
        assertEquals(expected, event);
    }

    private static ViewGroup launch(String url) {
        // This is set before the activity is built, because onCreate starts the thread that reads
        // the server address.
        System.setProperty("lanlemex.server", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content view is the FrameLayout that MainActivity created, which is the first child
        // of android.R.id.content.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
