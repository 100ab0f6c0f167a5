package com.obbenia.utils;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowInsets;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;

import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's system, as far as the starts and the tests need it: it creates a face's engine
 * through onCreateEngine() and drives it as a round 320 x 320 watch does, on a surface whose
 * frames land in {@link #screen}.
 */
public class Watch implements SurfaceHolder {
    public static final int SIZE = 320;

    public final Bitmap screen = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    public final CanvasWatchFaceService.Engine engine;

    /**
     * chin: the height of the flat bottom of the round screen, 0 for none. properties: what the
     * watch tells the face of its screen, such as WatchFaceService.PROPERTY_LOW_BIT_AMBIENT.
     */
    public Watch(Class<? extends CanvasWatchFaceService> face, int chin, Bundle properties) {
        engine = Robolectric.setupService(face).onCreateEngine();
        engine.onCreate(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true)
                .setSystemWindowInsets(Insets.of(0, 0, 0, chin)).build());
        engine.onPropertiesChanged(properties);
        engine.onVisibilityChanged(true);
    }

    /** Has the face draw a frame, and returns what the screen shows. */
    public Bitmap frame() {
        engine.invalidate();
        return screen;
    }

    /**
     * Starts an app as the phone and the watch would: the phone opens the settings screen, the
     * watch starts the listener and shows the face, and both run for three seconds. Then prints
     * where it wrote what the face and the screen show.
     */
    public static void startApp(String app, Class<? extends Activity> configuration,
            Class<? extends Service> listener, Class<? extends CanvasWatchFaceService> face)
            throws Exception {
        // The watch's clock shows the time of day.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Activity screen = Robolectric.setupActivity(configuration);
        Robolectric.setupService(listener);
        Watch watch = new Watch(face, 0, new Bundle());
        // Three seconds on the clock and in real time, so that what other threads do (such as
        // Picasso loading the settings screen's header) lands too.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Face: " + writePng(watch.screen, app + "-face"));
        View view = screen.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        System.out.println("Settings screen: " + writePng(shown, app + "-settings"));
    }

    /** Writes the bitmap as target/name.png and returns its path. */
    private static String writePng(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(screen);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, SIZE, SIZE);
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
