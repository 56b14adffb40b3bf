package com.pellatro.android.mythicgirls;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.main.ViewManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start of the example host (not a test; surefire runs it only when asked with
 * -Dtest=HostStart): the server stand-in runs in this process, the host starts the SDK, asks for
 * login once init succeeds, prints every SDK callback, and the screen is saved as a PNG
 * (system property host.screenshot, by default target/host-start.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart extends HostTest {

    @Test
    public void start() throws Exception {
        // Waits for the login view, then idles so that pending layout and drawing finish first.
        waitUntil("login view", () -> shownView() instanceof SEMainView);
        idle();

        View game = host.getWindow().getDecorView();
        // Math.max keeps the size at least 1, because createBitmap throws for a zero width or
        // height, which an unlaid-out window has.
        Bitmap screen = Bitmap.createBitmap(Math.max(game.getWidth(), 1), Math.max(game.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        game.draw(canvas);
        // The SDK's dialog window, centred over the game as the window manager places it.
        Dialog dialog = (Dialog) field(staticField(ViewManager.class, "sViewManager"), "mBaseView");
        View sdk = dialog.getWindow().getDecorView();
        canvas.save();
        // The offset is half the size difference, e.g. a 1080-wide screen and a 900-wide dialog
        // give 90.
        canvas.translate((screen.getWidth() - sdk.getWidth()) / 2f, (screen.getHeight() - sdk.getHeight()) / 2f);
        sdk.draw(canvas);
        canvas.restore();

        // A relative path resolves against the working directory, and mkdirs creates the parent
        // when it is missing.
        File file = new File(System.getProperty("host.screenshot", "target/host-start.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100. A false result from compress fails the run.
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("[host] SDK callbacks received: " + host.sdkEvents);
        System.out.println("[host] screenshot (" + screen.getWidth() + "x" + screen.getHeight() + "): " + file);
    }
}
