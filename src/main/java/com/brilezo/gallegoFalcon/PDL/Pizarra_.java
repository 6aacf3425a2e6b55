/*
 * Moves a Whiteboard's image, backup, clear and refresh work onto BackgroundExecutor tasks and its
 * redraw onto the UI thread through UiThreadExecutor, so each overridden method returns at once
 * and the superclass body runs later. The superclass chains these calls, so one call becomes
 * several queued steps. For example, setImage decodes in one task, its private setBitmap then
 * calls refreshBitmap, which queues a second task, and that task posts redraw to the UI thread.
 * The class also serves HasViews lookups through findViewById and fires its OnViewChangedNotifier
 * once, when inflation finishes.
 */
package com.brilezo.gallegoFalcon.PDL;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Whiteboard's own calls to these methods, such as setBitmap calling refreshBitmap, also dispatch
 * to these overrides, so they too pass through BackgroundExecutor or UiThreadExecutor.
 */
public final class Pizarra_
        extends Whiteboard
        implements HasViews {

    /**
     * Set on the first onFinishInflate call and never cleared.
     */
    private boolean alreadyInflated = false;
    /**
     * Receives notifyViewChanged with this view from onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Each constructor runs initialize only after the Whiteboard constructor has built the paints
     * and registered the surface callback.
     */
    public Pizarra_(Context context) {
        super(context);
        initialize();
    }

    public Pizarra_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public Pizarra_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // The inner call installs this view's notifier and returns the one it replaced. The outer
        // call puts that previous notifier back, so the static current notifier ends up as it was.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier));
    }

    /**
     * Looks up a child view by its id.
     *
     * @param id The id of the view
     * @return The view
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller, and
        // an id with no match gives null.
        return (T) findViewById(id);
    }

    @Override
    public void clear() {
        // Each override hands the superclass call to BackgroundExecutor. A Throwable from it goes to
        // the default uncaught handler of the thread that runs execute(), not back to this caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass paints the canvas white and then calls redraw, which
                    // dispatches to this class and so is posted to the UI thread.
                    Pizarra_.super.clear();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadImageFromUri(final ContentResolver resolver, final String uri) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass ends in setBitmap, which calls refreshBitmap, so a second
                    // background task is queued from inside this one.
                    Pizarra_.super.loadImageFromUri(resolver, uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshBitmap() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The size check in the superclass runs when the task runs, not when it is
                    // queued. A view with zero width or height at that moment gets no bitmap.
                    Pizarra_.super.refreshBitmap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadBackup() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass reads the backup file and passes the bytes to setImage, which
                    // queues yet another background task.
                    Pizarra_.super.loadBackup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void redraw() {
        // Unlike the others, this passes a Runnable to UiThreadExecutor and has no catch around the
        // super call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs with zero delay. The superclass body is only invalidate, so the view is
                // redrawn on the UI thread.
                Pizarra_.super.redraw();
            }
        }, 0);
    }

    @Override
    public void saveBackup() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass skips saving when the view is narrower than it is tall,
                    // judged by the size at run time.
                    Pizarra_.super.saveBackup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveToGallery() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass calls showSaveResult on the activity from this background
                    // thread.
                    Pizarra_.super.saveToGallery();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        // The flag makes notifyViewChanged run at most once, and always before
        // super.onFinishInflate.
        if (!alreadyInflated) {
            alreadyInflated = true;
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void setImage(final byte[] arr) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The task holds the caller's array itself, not a copy.
                    Pizarra_.super.setImage(arr);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
