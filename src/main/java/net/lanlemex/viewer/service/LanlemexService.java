/*
 * Fetches JSON from the server address in Settings with blocking HttpURLConnection reads and maps
 * it with Gson. For the banner it also downloads a zip and extracts every entry into a folder
 * named by the banner id under the banners directory.
 */
package net.lanlemex.viewer.service;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lanlemex.viewer.data.model.server.ServerConfig;
import net.lanlemex.viewer.data.model.server.banner.Banner;
import net.lanlemex.viewer.data.model.server.banner.BannerInfo;
import net.lanlemex.viewer.files.FileManager;
import net.lanlemex.viewer.settings.Settings;

/**
 * Reads the server's configuration and banner. Blocking: call it off the main thread.
 */
public class LanlemexService {

    /**
     * Gson fills both fields straight from the /banner JSON, whose top level has a banner object
     * and a bannerInfo object.
     */
    public static class BannerResponse {
        private Banner banner;
        private BannerInfo bannerInfo;

        public Banner getBanner() {
            return banner;
        }

        public BannerInfo getBannerInfo() {
            return bannerInfo;
        }
    }

    private final Gson gson = new Gson();

    public ServerConfig getServerConfig() throws IOException {
        return get("/config", ServerConfig.class);
    }

    /**
     * Reads the banner, then downloads its zip and unpacks it under the banners folder and the
     * banner id, so that the unzip file name folder holds the banner's images.
     */
    public BannerResponse getBannerResponse() throws IOException {
        BannerResponse bannerResponse = get("/banner", BannerResponse.class);
        // For banner id 7 this is the banners directory plus 7, so an entry spring/body.png lands
        // at 7/spring/body.png.
        File bannerDirectory = new File(FileManager.getInstance().getBannersDirectory() + bannerResponse.getBannerInfo().getBannerId());
        try (ZipInputStream zipInputStream = new ZipInputStream(open(bannerResponse.getBannerInfo().getBannerUrl()))) {
            // ZipInputStream hands out the entries one by one, and Files.copy reads only the bytes
            // of the current entry.
            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
                File file = new File(bannerDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // A file entry may come before any entry for its folder, so its parent folders
                    // are made here; a file that already exists is overwritten.
                    file.getParentFile().mkdirs();
                    Files.copy(zipInputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return bannerResponse;
    }

    private <T> T get(String path, Class<T> type) throws IOException {
        // Settings is read at every call, so a changed lanlemex.server property applies at once;
        // MainActivityTest adds a path segment here to make the reads fail.
        try (Reader reader = new InputStreamReader(open(Settings.getServerUrl() + path), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    private static InputStream open(String url) throws IOException {
        return ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
    }
}
