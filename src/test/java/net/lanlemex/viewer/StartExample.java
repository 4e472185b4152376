package net.lanlemex.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import net.lanlemex.viewer.files.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, against the running server stand-in: launches the
 * launcher activity, runs the main looper until the banner is on the screen, and saves the window
 * as a PNG. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestBanners.runMainLooperUntil(() -> content.getChildCount() > 0);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Banner on the screen: " + (content.getChildCount() > 0) + "; screen saved as " + png);
        String banners = FileManager.getInstance().getBannersDirectory();
        System.out.println("Unpacked in " + banners + ": " + (new File(banners).exists()
                ? Files.walk(Paths.get(banners)).filter(Files::isRegularFile).map(path -> path.toString().substring(banners.length())).collect(Collectors.toList()) : "nothing"));
    }
}
