package d.a.a;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Stand-in for the AndroidAnnotations runtime's background executor, under the shortened name the
 * files call. It hands on to androidannotations-api's BackgroundExecutor.
 */
public final class b_2 {

    /** Runs the task's a() on a background thread. */
    public static void a(a_2 task) {
        BackgroundExecutor.execute(task);
    }

    /** A background task: tasks with the same serial run one after another. */
    public abstract static class a_2 extends BackgroundExecutor.Task {

        public a_2(String id, long delay, String serial) {
            super(id, delay, serial);
        }

        public abstract void a();

        @Override
        public void execute() {
            a();
        }
    }
}
