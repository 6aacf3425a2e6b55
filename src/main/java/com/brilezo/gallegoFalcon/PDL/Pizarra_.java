package com.brilezo.gallegoFalcon.PDL;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import d.a.a.a.c_2;
import d.a.a.b_2;
import d.a.a.d_2;

/**
 * Whiteboard's own calls to these methods, such as setBitmap calling refreshBitmap, also dispatch
 * to these overrides, so they too pass through b_2.a or d_2.a.
 */
public final class Pizarra_
        extends Whiteboard
        implements d.a.a.a.a_2 {

    private boolean injected = false;
    /**
     * Initialized before initialize() runs in each constructor.
     */
    private final c_2 viewHelper = new c_2();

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
        c_2.a(c_2.a(viewHelper));
    }

    /**
     * Looks up a child view by its id.
     *
     * @param id The id of the view
     * @return The view
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T a(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result, not here.
        View view = (View) findViewById(id);
        return (T) view;
    }

    @Override
    public void clear() {
        // Each override hands the superclass call to b_2.a. A Throwable from it goes to the
        // default uncaught handler of the thread that runs a(), not back to this caller.
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.clear();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadImageFromUri(final ContentResolver resolver, final String uri) {
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.loadImageFromUri(resolver, uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshBitmap() {
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.refreshBitmap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadBackup() {
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.loadBackup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void redraw() {
        // Unlike the others, this passes a Runnable to d_2.a and has no catch around the super
        // call.
        d_2.a("", new Runnable() {
            @Override
            public void run() {
                Pizarra_.super.redraw();
            }
        }, 0);
    }

    @Override
    public void saveBackup() {
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.saveBackup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveToGallery() {
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.saveToGallery();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        // The flag makes viewHelper.a(this) run at most once, and always before
        // super.onFinishInflate.
        if (!injected) {
            injected = true;
            viewHelper.a(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void setImage(final byte[] arr) {
        b_2.a(new b_2.a_2("", 0, "") {
            @Override
            public void a() {
                try {
                    Pizarra_.super.setImage(arr);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
