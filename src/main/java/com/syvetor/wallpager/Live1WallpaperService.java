/*
 * Hosts a live wallpaper whose engine delegates drawing to a BallView3. Each engine creates one
 * BallView3 in onCreate, binds it to the engine's own SurfaceHolder, then forwards surface
 * created, changed and destroyed callbacks, touch events and visibility changes to it, so
 * rendering starts and stops with the wallpaper surface and its visibility.
 */
package com.syvetor.wallpager;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import unnamed.StringDecoder;

public class Live1WallpaperService extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Engine onCreateEngine() {

        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});

        // A new engine per call, each with its own BallView3 and render thread.
        return new WallpaperEngine(this);
    }

    public class WallpaperEngine extends WallpaperService.Engine {

        private BallView3 surfaceView;
        /**
         * The service passed in, used as the Context for building BallView3.
         */
        private final Context context;

        public WallpaperEngine(Context context) {

            this.context = context;
        }

        private void initSurfaceView() {
            if (surfaceView == null) {
                surfaceView = new BallView3(context);
            }
            // Binding makes the view's getHolder return the engine's holder, since the view itself
            // is never added to a window.
            surfaceView.bindSurfaceHolder(getSurfaceHolder(), () -> isPreview());
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});

            // Must run before the surface callbacks below, which use surfaceView without a null
            // check.
            initSurfaceView();
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});

            // BallView3.surfaceChanged has an empty body, so size changes leave rendering as it
            // is.
            surfaceView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});


            surfaceView.surfaceCreated(holder);
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);


            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});

            surfaceView.surfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            surfaceView.onTouchEvent(event);
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String visibilityMessage = StringDecoder.decode(new byte[]{}, new byte[]{}) + visible;


            // Hiding the wallpaper quits the render thread; showing it again builds a new one
            // through surfaceCreated.
            surfaceView.setVisible(visible);
        }
    }

}
