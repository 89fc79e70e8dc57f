/*
 * Reports how an operation ended with one of the codes below; onStarted is an optional no-op hook.
 */
package app.callback;

/** The end of a backup, download or restore, with how it ended. */
public abstract class FinishCallback {
    public static final int SUCCESS = 0;
    public static final int CANCELLED = 1;
    public static final int FAILED = 2;
    public static final int NOT_FOUND = 3;

    public void onStarted() {
    }

    public abstract void onFinished(boolean flag, int code);
}
