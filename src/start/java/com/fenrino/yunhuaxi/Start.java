package com.fenrino.yunhuaxi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrino.yunhuaxi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

import portal.PortalServer;

/**
 * The start: runs MainActivity under Robolectric against the portal stand-in and its sample data in
 * stubs/data, and saves a picture of the first screen as target/start.png.
 * Run with: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        PortalServer portal = PortalTestBase.start(Paths.get("stubs/data"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PortalTestBase.await(() -> {
            RecyclerView list = activity.findViewById(R.id.home_yaowen).findViewById(R.id.home_group_recyclerview);
            return list.getChildCount() > 0;
        });
        // Time for the pictures to arrive.
        for (int i = 0; i < 4; i++) {
            PortalTestBase.settle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home shown; picture saved as target/start.png");
        portal.stop();
    }
}
