/*
 * Renders a BallView onto a surface from a dedicated HandlerThread instead of the UI thread. A
 * SurfaceHolder, either the view's own or one supplied through setSurfaceHolder, drives the
 * lifecycle: surfaceCreated starts a RenderThread whose endlessly repeating ValueAnimator queues
 * drawFrame again on each update, and surfaceDestroyed quits that thread. drawFrame locks the
 * holder's canvas, clears it to transparent, draws the BallView and posts the result. setVisible
 * starts or stops rendering by calling those same two callbacks.
 */
package com.syvetor.wallpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import java.util.function.BooleanSupplier;

import unnamed.StringDecoder;

/**
 * 在 SurfaceView 上通过渲染线程绘制 BallView
 */
public class BallView3 extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    /**
     * Used only as a drawing delegate: drawFrame calls its draw method directly on the surface
     * canvas.
     */
    private BallView ballView;
    /**
     * Null while no surface is live; replaced on each surfaceCreated and cleared in
     * surfaceDestroyed.
     */
    private RenderThread thread;

    public BallView3(Context context) {
        this(context, null);
    }

    public BallView3(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BallView3(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public BallView3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Calls super.getHolder directly; the overridden getHolder would fall back to the same
        // holder anyway while the field is still null.
        surfaceHolder = super.getHolder();
        surfaceHolder.addCallback(this);

        ballView = new BallView(context, 0, 0);
        ballView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Synchronized on this, the lock surfaceDestroyed also takes, so tearing down the thread waits
     * for any frame in progress.
     */
    private synchronized void drawFrame() {
        SurfaceHolder holder = null;
        Canvas canvas = null;
        try {
            holder = surfaceHolder;
            holder.setFormat(PixelFormat.RGBA_8888);
            // lockCanvas can return null when the surface is not ready; then nothing is drawn and
            // the finally block still calls unlockCanvasAndPost, whose exceptions are caught
            // there.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // 清屏
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // 绘制
                ballView.draw(canvas);
            }
        } catch (Exception e) {
            // A failure while locking or drawing only skips this frame; the render loop keeps
            // running.
            StringDecoder.decode(new byte[]{}, new byte[]{});
        } finally {
            if (holder != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
        }
    }


    public int getBallCount() {
        return ballView.getBallCount();
    }

    public int getBallSpeed() {
        return ballView.getBallSpeed();
    }


    /**
     * Points drawing at an external holder, such as a wallpaper engine's, and registers this view
     * for its callbacks; getHolder returns it from then on.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        this.surfaceHolder.addCallback(this);
    }

    public void bindSurfaceHolder(SurfaceHolder surfaceHolder, BooleanSupplier isPreview) {
        setSurfaceHolder(surfaceHolder);
    }

    /**
     * Reuses the surface callbacks as start and stop: true builds a fresh RenderThread, false
     * quits the current one.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            surfaceCreated(getHolder());
        } else {
            surfaceDestroyed(getHolder());
        }
    }

    @Override
    public SurfaceHolder getHolder() {
        // Prefers the holder set through setSurfaceHolder, so setVisible and drawing target the
        // bound surface.
        return surfaceHolder != null ? surfaceHolder : super.getHolder();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

        // Any earlier thread has its pending posts and animator cleared and is quit first, so
        // calling setVisible(true) twice still leaves one renderer.
        if (thread != null) {
            thread.release();
            thread.quitSafely();
            thread = null;
        }

        // start must come before postRefresh, because postRefresh builds its Handler from
        // getLooper, which needs a started thread.
        thread = new RenderThread(this::drawFrame);
        thread.start();
        thread.postRefresh(this::drawFrame);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

        synchronized (this) {
            if (thread != null) {
                // quitSafely lets already-due messages finish before the looper stops; clearing
                // the field lets the next surfaceCreated start fresh.
                thread.quitSafely();
                thread = null;
            }
        }
    }

    /**
     * Owns the looper frames run on; its Handler is created on the first postRefresh and its
     * animator on the first executed refresh.
     */
    public static class RenderThread extends HandlerThread implements ValueAnimator.AnimatorUpdateListener {

        private final Runnable refreshRunnable;
        private ValueAnimator animator;
        private Handler handler;

        public RenderThread(Runnable refreshRunnable) {
            super(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.refreshRunnable = refreshRunnable;
        }

        /**
         * Runs on the HandlerThread, so ValueAnimator.start binds the animator to this thread's
         * looper and update callbacks arrive here too.
         */
        private void runRefresh(Runnable runnable) {
            runnable.run();

            startAnimation();
        }

        /**
         * 开始动画
         */
        private void startAnimation() {
            // The null check keeps a single animator; each animation frame calls
            // onAnimationUpdate, which queues another refresh, so drawing is paced by animation
            // frames.
            if (refreshRunnable != null && animator == null) {
                // The values 0 and 1 are never read; the infinite repeat only serves as a
                // per-frame tick.
                animator = ValueAnimator.ofInt(0, 1);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(this);
                animator.start();
            }
        }

        /**
         * 释放资源
         */
        public void release() {

            if (handler != null) {
                // A null token removes every pending callback and message on this handler.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        /**
         * 提交刷新画面
         *
         * @param runnable 刷新任务
         */
        public void postRefresh(final Runnable runnable) {

            if (handler == null) {
                handler = new Handler(getLooper());
            }

            // Dropping pending posts first keeps at most one refresh queued: a new request
            // replaces one not yet run, so slow frames do not pile up.
            handler.removeCallbacksAndMessages(null);

            handler.post(() -> runRefresh(runnable));
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postRefresh(refreshRunnable);
        }

    }

}
