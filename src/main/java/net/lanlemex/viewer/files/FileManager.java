package net.lanlemex.viewer.files;

import java.io.File;

import net.lanlemex.viewer.MagazineApplication;

public class FileManager {
    private static final FileManager instance = new FileManager();

    public static FileManager getInstance() {
        return instance;
    }

    /**
     * The folder the banners are unpacked into, ending in a separator.
     */
    public String getBannersDirectory() {
        return new File(MagazineApplication.getInstance().getFilesDir(), "banners").getPath() + File.separator;
    }
}
