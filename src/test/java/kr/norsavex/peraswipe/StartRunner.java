package kr.norsavex.peraswipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kr.norsavex.peraswipe.home.CPSLoading;

/**
 * The start (README): starts the backend stand-in, grants the permissions as a user would, launches
 * the launcher activity, follows the screens it opens, prints each screen's texts and writes a
 * screenshot of the last one to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        TestSupport.grantAll();
        Activity screen = Robolectric.buildActivity(CPSLoading.class).setup().get();
        print(screen);
        for (int step = 0; step < 5; step++) {
            Intent next = TestSupport.nextStarted(screen, 8000);
            if (next == null) break;
            screen = TestSupport.launch(next);
            TestSupport.idleUntil(() -> false, 1500);
            print(screen);
        }
        View root = screen.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(Activity screen) {
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + TestSupport.texts(screen));
    }
}
