/*
 * Tests the live wallpaper's manifest entry and the render thread its engine starts and stops with
 * the surface. They also check that BallView3 draws into a bitmap-backed surface only while
 * visible, and that BallView turns back at the edges of a small canvas. The private fields
 * surfaceView and thread are read by name through ReflectionHelpers, so renaming them breaks these
 * tests. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.syvetor.wallpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.HandlerThread;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Live1WallpaperServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void engineRendersWhileItsSurfaceExists() throws InterruptedException {
        Intent wallpaper = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        ServiceInfo info = context.getPackageManager()
                .resolveService(wallpaper, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(Live1WallpaperService.class.getName(), info.name);
        // The system binds a wallpaper service only when it is guarded by BIND_WALLPAPER. The
        // meta-data must hold a nonzero resource id, since getInt gives 0 when the entry is
        // absent.
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
        assertNotEquals(0, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        WallpaperService.Engine engine = Robolectric.buildService(Live1WallpaperService.class)
                .create().get().onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        BallView3 view = ReflectionHelpers.getField(engine, "surfaceView");
        assertSame(holder, view.getHolder());
        HandlerThread thread = renderThread(view);
        assertTrue(thread.isAlive());

        engine.onSurfaceDestroyed(holder);
        // join with a timeout returns even if the thread lives on, so it is the next assertion
        // that fails.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void drawsMovingBallsOnlyWhileVisible() throws InterruptedException {
        // Pausing the shadow Choreographer keeps frame callbacks from running by themselves, which
        // leaves nextFrame in control of when frames happen.
        ShadowChoreographer.setPaused(true);
        BitmapHolder holder = new BitmapHolder();
        BallView3 view = new BallView3(context);
        view.setSurfaceHolder(holder);
        view.surfaceCreated(holder);

        Bitmap first = nextFrame(view, holder);
        // BitmapHolder paints white before every frame, so a transparent corner shows that the
        // view cleared the canvas itself.
        assertEquals("stale content is cleared", Color.TRANSPARENT, first.getPixel(0, 0));
        assertFalse("balls move between frames", first.sameAs(nextFrame(view, holder)));

        HandlerThread thread = renderThread(view);
        view.setVisible(false);
        // Frames are counted right after setVisible(false); the thread is then expected to end and
        // post nothing more.
        int frames = holder.frames;
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(frames, holder.frames);

        view.setVisible(true);
        // nextFrame reads the thread field afresh, so it drives whichever thread the view runs
        // after becoming visible again.
        nextFrame(view, holder);
        assertTrue(holder.frames > frames);
    }

    @Test
    public void ballBouncesOffTheEdgesAtFullSpeed() {
        // With radius 20, a 60-pixel canvas leaves ball centres only the span 20..40, which a ball
        // at full speed on an axis crosses in three frames.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // directions are random: over ten balls, one that sticks at any edge is all but sure to be seen
        for (int run = 0; run < 10; run++) {
            BallView ballView = new BallView(context, 1, 7);
            double path = 0;
            float[] last = null;
            for (int frame = 0; frame < 80; frame++) {
                bitmap.eraseColor(Color.TRANSPARENT);
                ballView.draw(new Canvas(bitmap));
                float[] ball = centre(bitmap);
                if (last != null) {
                    // Step lengths are summed over 80 frames, giving 79 steps. At 7 px each that
                    // makes 553, and the assertion needs more than 395.
                    path += Math.hypot(ball[0] - last[0], ball[1] - last[1]);
                }
                last = ball;
            }
            // one that leaves the canvas has no centre; one stuck at an edge keeps only its speed along it
            assertTrue("the ball turns back at the edges", path / 79 > 5);
        }
    }

    private static HandlerThread renderThread(BallView3 view) {
        return ReflectionHelpers.getField(view, "thread");
    }

    /** Lets the render thread draw its next frame and returns it. */
    private static Bitmap nextFrame(BallView3 view, BitmapHolder holder) {
        int frames = holder.frames;
        HandlerThread thread = renderThread(view);
        // Idles at most 100 times 16 ms, about 1.6 s of looper time. If no frame arrives, the
        // current bitmap is still returned and the later assertions fail.
        for (int wait = 0; wait < 100 && holder.frames == frames; wait++) {
            shadowOf(thread.getLooper()).idleFor(Duration.ofMillis(16));
        }
        // Copied because the holder repaints this bitmap on the next frame.
        return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The centre of the painted pixels. */
    private static float[] centre(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        float count = 0;
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Any nonzero alpha counts, so antialiased rim pixels are included. With no painted
            // pixels, count is 0 and both coordinates are NaN, which makes the path check fail.
            if (Color.alpha(pixels[i]) > 0) {
                count++;
                sumX += i % width;
                sumY += i / width;
            }
        }
        return new float[]{sumX / count, sumY / count};
    }

    /** A surface whose canvas is a Bitmap's, holding stale white content before each frame. */
    private static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        /**
         * volatile because the render thread increments it while the test thread polls it.
         */
        volatile int frames;

        @Override
        public Canvas lockCanvas() {
            bitmap.eraseColor(Color.WHITE);
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }
}
