package com.nokia.nstore;

import android.app.Activity;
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

/**
 * Starts the store as the launcher does, with Robolectric as the Android host, against the local
 * store server and account server. It prints the visible text of the screen it reaches and draws it to
 * target/store-start.png. Not part of the test run: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreStart {

    @Test
    public void start() throws Exception {
        StoreHost.pointAtLocalServer();
        StoreHost.pointAtAccountServer();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // The spinner hides when the terms or the home pager come; then their content loads.
        View spinner = home.findViewById(R.id.marker_progress);
        StoreHost.idleUntil(() -> spinner.getVisibility() != View.VISIBLE, 20000);
        StoreHost.idleUntil(() -> false, 3000);

        System.out.println("---- screen ----\n" + StoreHost.visibleText(screen) + "----------------");
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/store-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
