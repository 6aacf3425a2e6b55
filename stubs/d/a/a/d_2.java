package d.a.a;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Stand-in for the AndroidAnnotations runtime's UI thread executor, under the shortened name the
 * files call. It hands on to androidannotations-api's UiThreadExecutor.
 */
public final class d_2 {

    /** Runs the runnable on the main thread after the delay. */
    public static void a(String id, Runnable runnable, long delay) {
        UiThreadExecutor.runTask(id, runnable, delay);
    }
}
