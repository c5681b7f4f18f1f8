/*
 * Keeps a fixed number of randomly coloured balls and, on each onDraw, moves every ball one step
 * and paints it. The balls are created on the first onDraw at random points of that canvas. Each
 * keeps its speed and turns back at the canvas edges. Nothing here schedules another draw, so the
 * balls advance only as often as the view is redrawn.
 */
package com.syvetor.wallpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * 绘制在画布中移动、碰到边缘反弹的小球
 */
public class BallView extends View {

    private static final int DEFAULT_BALL_COUNT = 10;
    private static final int DEFAULT_BALL_SPEED = 5;
    private static final float BALL_RADIUS = 20f;

    private final int ballCount;
    private final int ballSpeed;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Ball[] balls;

    /**
     * @param ballCount 小球数量，0 为默认数量
     * @param ballSpeed 小球每帧移动的像素，0 为默认速度
     */
    public BallView(Context context, int ballCount, int ballSpeed) {
        super(context);
        // Any count or speed of 0 or below falls back to the default, not only 0, so BallView(ctx,
        // -3, 7) gives 10 balls at 7 px per frame.
        this.ballCount = ballCount > 0 ? ballCount : DEFAULT_BALL_COUNT;
        this.ballSpeed = ballSpeed > 0 ? ballSpeed : DEFAULT_BALL_SPEED;
    }

    public int getBallCount() {
        return ballCount;
    }

    public int getBallSpeed() {
        return ballSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Balls are placed once, against the first canvas's size; later draws on another size keep
        // the positions and only clamp them through move.
        if (balls == null) {
            balls = new Ball[ballCount];
            for (int i = 0; i < ballCount; i++) {
                balls[i] = new Ball(random.nextFloat() * width, random.nextFloat() * height);
            }
        }
        for (Ball ball : balls) {
            ball.move(width, height);
            paint.setColor(ball.color);
            canvas.drawCircle(ball.x, ball.y, BALL_RADIUS, paint);
        }
    }

    private class Ball {
        float x;
        float y;
        float speedX;
        float speedY;
        final int color = Color.HSVToColor(new float[]{random.nextFloat() * 360, 1f, 1f});

        Ball(float x, float y) {
            // A uniform angle splits ballSpeed into components whose length is ballSpeed: speed 5
            // at angle 0 gives (5, 0).
            double angle = random.nextDouble() * 2 * Math.PI;
            this.x = x;
            this.y = y;
            speedX = (float) (ballSpeed * Math.cos(angle));
            speedY = (float) (ballSpeed * Math.sin(angle));
        }

        /**
         * 移动一帧，碰到画布边缘时反弹
         */
        void move(int width, int height) {
            x += speedX;
            y += speedY;
            if (x < BALL_RADIUS) {
                x = BALL_RADIUS;
                // Taking abs rather than negating makes the velocity point inward whatever its
                // sign. For example, with width 60, x 38 and speedX 7, x becomes 45, is clamped to
                // 40, and speedX becomes -7.
                speedX = Math.abs(speedX);
            } else if (x > width - BALL_RADIUS) {
                x = width - BALL_RADIUS;
                speedX = -Math.abs(speedX);
            }
            if (y < BALL_RADIUS) {
                y = BALL_RADIUS;
                speedY = Math.abs(speedY);
            } else if (y > height - BALL_RADIUS) {
                y = height - BALL_RADIUS;
                speedY = -Math.abs(speedY);
            }
        }
    }
}
