/*
 * A test harness that stands in for the device. A static block routes every BackgroundExecutor
 * task to a cached thread pool and counts the unfinished ones under LOCK; settle waits on that
 * count together with the main looper. start builds and resumes ImageActivity, and showSurface
 * feeds the board's SurfaceHolder callbacks in order. Tests call settle after any action that
 * starts background or posted work.
 */
package com.brilezo.gallegoFalcon.PDL;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.brilezo.gallegoFalcon.PDL.activity.ImageActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Plays the device's part for a run or test: the app's start, surface callbacks, and waits for the app's work. */
public final class Device {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Object LOCK = new Object();
    /**
     * Tasks handed over but not yet finished; this is read and written only while LOCK is held.
     */
    private static int running;

    static {
        // The app's background tasks run in parallel as before, counted so that settle can wait for them.
        BackgroundExecutor.setExecutor(task -> {
            synchronized (LOCK) {
                // The task is counted before submission, so settle can never see zero between the
                // hand-over and the task starting.
                running++;
            }
            POOL.execute(() -> {
                try {
                    task.run();
                } finally {
                    synchronized (LOCK) {
                        // The finally block decrements even when a task throws, and notifyAll
                        // wakes a waiting settle.
                        running--;
                        LOCK.notifyAll();
                    }
                }
            });
        });
    }

    private Device() {
    }

    /** Starts the drawing screen with the intent (null: as from the launcher) and resumes it. */
    public static ActivityController<ImageActivity> start(Intent intent) {
        return Robolectric.buildActivity(ImageActivity.class, intent).setup();
    }

    /**
     * The surface is created and, once the board has made its bitmap, changed to the board's size.
     * The board's tasks run in parallel: waiting in between keeps the two bitmap refreshes apart.
     */
    public static void showSurface(Whiteboard board) throws InterruptedException {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(board).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        settle();
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, board.getWidth(), board.getHeight());
    }

    /** Waits for the background tasks, running what they post to the main thread, until neither has work left. */
    public static void settle() throws InterruptedException {
        // One 10-second deadline covers all waits in this call; once it passes, assertTrue fails
        // the test instead of letting it hang.
        long deadline = System.currentTimeMillis() + 10_000;
        synchronized (LOCK) {
            do {
                while (running > 0) {
                    long left = deadline - System.currentTimeMillis();
                    assertTrue("background tasks still running", left > 0);
                    // wait may return early, so the inner loop checks running and the time left
                    // again.
                    LOCK.wait(left);
                }
                // Main looper work can start new background tasks, so the outer loop repeats until
                // a pass ends with none running.
                shadowOf(Looper.getMainLooper()).idle();
            } while (running > 0);
        }
    }
}
