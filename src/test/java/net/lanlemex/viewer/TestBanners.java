/*
 * Test helpers. load reads the banner file, passes its banner object to the test to edit in place,
 * then maps the whole file with Gson as the service does. allowBanners sets the feature switch
 * directly, and runMainLooperUntil runs the Robolectric main looper while background threads work.
 */
package net.lanlemex.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.lanlemex.viewer.data.model.server.ServerConfig;
import net.lanlemex.viewer.service.LanlemexService;

/**
 * The stand-in's banner (stubs/data/banner.json), changed by a test before it is read.
 */
public class TestBanners {

    public static LanlemexService.BannerResponse load(Consumer<JsonObject> changeBanner) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/banner.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        changeBanner.accept(json.getAsJsonObject("banner"));
        return new Gson().fromJson(json, LanlemexService.BannerResponse.class);
    }

    public static JsonObject params(JsonObject banner) {
        return banner.getAsJsonObject("bannerParams");
    }

    public static void allowBanners(boolean allow) {
        // Builds {"features":{"SHOW_BANNERS":true}}, or false, which Gson maps onto the enum key
        // by its name.
        ServerConfiguration.getInstance().setServerConfig(new Gson().fromJson("{\"features\":{\"SHOW_BANNERS\":" + allow + "}}", ServerConfig.class));
    }

    /**
     * Runs the main looper while other threads work, until done or 10 s have passed.
     */
    public static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, so 10 s in all; if done never holds, it returns without
        // failing and the caller's assertions decide the result.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
