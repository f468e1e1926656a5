/*
 * Draws short-lived firework bursts on a translucent surface that sits over other views. startBomb
 * adds a ring of sparks to a shared list and makes sure a drawing thread runs. That thread
 * repeatedly advances every spark through step, paints the survivors in drawFrame, then sleeps. It
 * stops when the view is released, when the surface is destroyed, or when mThread no longer refers
 * to it. The list is touched by both the caller's thread and the drawing thread, so every access
 * to it holds its lock. The thread can start only after surfaceCreated has marked the surface
 * ready.
 */
package com.iflytek.commonlibrary.expandmedalmodel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Fireworks over the medal dialog. Every startBomb() bursts a ring of sparks at a random point of
 * the view; a drawing thread moves the sparks outwards, pulls them down and fades them until they
 * die. release() stops the thread for good.
 */
public class BombView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Each burst spaces this many sparks evenly around the circle, 15 degrees apart.
     */
    private static final int SPARKS_PER_BOMB = 24;
    /**
     * Pause between frames in milliseconds. Because alpha drops by 8 per frame, a spark lives 32
     * frames, roughly a second.
     */
    private static final long FRAME_TIME = 30;
    /**
     * One colour is picked per burst, so all sparks of a burst share it.
     */
    private static final int[] COLORS = {
            Color.parseColor("#FFD700"), Color.parseColor("#FF6347"), Color.parseColor("#7FFFD4"),
            Color.parseColor("#FF69B4"), Color.parseColor("#87CEFA"), Color.parseColor("#ADFF2F")};

    private final List<Spark> mSparks = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    /**
     * The current drawing thread, or null when none runs. Setting it to null is how release and
     * surfaceDestroyed retire a thread, because the loop checks it on every pass.
     */
    private Thread mThread;
    /**
     * Written on the UI side and read in the drawing loop, hence volatile. mReleased only ever
     * goes from false to true.
     */
    private volatile boolean mSurfaceReady = false;
    private volatile boolean mReleased = false;

    public BombView(Context context) {
        this(context, null);
    }

    public BombView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BombView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        // A translucent format lets the cleared canvas show what lies beneath, so only the sparks
        // are visible.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Bursts one firework at a random point.
     */
    public void startBomb() {
        // Spark positions are derived from the view size, so nothing is added before layout has
        // given it one.
        if (mReleased || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The centre stays within 15% to 85% of the width and 15% to 65% of the height. For
        // example, a width of 1000 and nextFloat 0.5 give cx = 1000 × 0.5 = 500.
        float cx = getWidth() * (0.15f + 0.7f * mRandom.nextFloat());
        float cy = getHeight() * (0.15f + 0.5f * mRandom.nextFloat());
        int color = COLORS[mRandom.nextInt(COLORS.length)];
        float density = getResources().getDisplayMetrics().density;
        synchronized (mSparks) {
            for (int i = 0; i < SPARKS_PER_BOMB; i++) {
                double angle = 2 * Math.PI * i / SPARKS_PER_BOMB;
                // Each spark gets its own speed of 2 to 5 dp per frame, so the ring scatters. For
                // example, density 2 and nextFloat 0.5 give (2 + 1.5) × 2 = 7 px per frame.
                float speed = (2f + 3f * mRandom.nextFloat()) * density;
                mSparks.add(new Spark(cx, cy, (float) (Math.cos(angle) * speed),
                        (float) (Math.sin(angle) * speed), color, 2.5f * density));
            }
        }
        // If the surface is not ready yet, the sparks wait in the list and surfaceCreated starts
        // the thread later.
        startThread();
    }

    /**
     * Stops the animation and drops every spark; later startBomb calls do nothing.
     */
    public void release() {
        mReleased = true;
        synchronized (mSparks) {
            mSparks.clear();
        }
        // The thread is read into a local before the field is nulled so it can still be
        // interrupted. The interrupt wakes it from its sleep, and it then clears the surface on
        // its way out.
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Synchronized so that two callers cannot both see mThread as null and start two threads.
     */
    private synchronized void startThread() {
        if (mThread != null || !mSurfaceReady) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mReleased && mSurfaceReady && Thread.currentThread() == mThread) {
                    drawFrame();
                    try {
                        Thread.sleep(FRAME_TIME);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Wipes the last frame so that no frozen sparks stay on screen after the loop
                // ends.
                clearSurface();
            }
        }, "BombView");
        mThread.start();
    }

    private void step() {
        synchronized (mSparks) {
            Iterator<Spark> it = mSparks.iterator();
            while (it.hasNext()) {
                Spark spark = it.next();
                spark.x += spark.vx;
                spark.y += spark.vy;
                // Gravity adds 0.08 dp per frame to the downward speed. Over a spark's 32 frames
                // that comes to about 2.56 dp per frame.
                spark.vy += 0.08f * getResources().getDisplayMetrics().density;
                // Alpha starts at 255, so it is 7 after 31 steps and the spark is removed on the
                // 32nd step, when alpha reaches -1.
                spark.alpha -= 8;
                if (spark.alpha <= 0) {
                    it.remove();
                }
            }
        }
    }

    private void drawFrame() {
        step();
        SurfaceHolder holder = getHolder();
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // lockCanvas can return null. The finally block posts only a canvas that was actually
            // locked.
            if (canvas == null) {
                return;
            }
            // CLEAR mode erases the previous frame to full transparency, whereas drawing a
            // transparent colour normally would leave the old frame unchanged.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            synchronized (mSparks) {
                for (Spark spark : mSparks) {
                    mPaint.setColor(spark.color);
                    // setAlpha comes after setColor, because setColor also resets the alpha from
                    // the colour.
                    mPaint.setAlpha(spark.alpha);
                    canvas.drawCircle(spark.x, spark.y, spark.radius, mPaint);
                }
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void clearSurface() {
        if (!mSurfaceReady) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Sparks added while there was no surface begin animating at this point.
        mSurfaceReady = true;
        if (!mReleased) {
            startThread();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that the loop stops and clearSurface skips the dying surface.
        mSurfaceReady = false;
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.interrupt();
            try {
                // Waits up to 200 ms for the thread to leave its drawing code, because the surface
                // must not be drawn on after this callback returns.
                thread.join(200);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Holds one spark's position, its velocity in pixels per frame, its colour, radius and fading
     * alpha. It is changed only while the list lock is held.
     */
    private static class Spark {
        float x;
        float y;
        float vx;
        float vy;
        int color;
        float radius;
        int alpha = 255;

        Spark(float x, float y, float vx, float vy, int color, float radius) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.radius = radius;
        }
    }
}
