package evvarel.flatstomach.absworkout.fatburning.utils.anr;

import android.os.Looper;

import java.util.Map;

/**
 * Reports a blocked main thread. Its causes carry the stack traces of the threads at that time,
 * the main thread's first; the error's own stack trace is left empty.
 */
public class ANRError extends Error {

    private ANRError(long duration, Throwable threads) {
        super("Application Not Responding for at least " + duration + " ms.", threads);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    /**
     * With every thread whose name starts with prefix; those with no stack frames only when
     * logThreadsWithoutStackTrace.
     */
    static ANRError create(long duration, String prefix, boolean logThreadsWithoutStackTrace) {
        Thread main = Looper.getMainLooper().getThread();
        Throwable chain = null;
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread != main && thread.getName().startsWith(prefix)
                    && (entry.getValue().length > 0 || logThreadsWithoutStackTrace)) {
                chain = threadTrace(thread, entry.getValue(), chain);
            }
        }
        return new ANRError(duration, threadTrace(main, main.getStackTrace(), chain));
    }

    static ANRError createMainThreadOnly(long duration) {
        Thread main = Looper.getMainLooper().getThread();
        return new ANRError(duration, threadTrace(main, main.getStackTrace(), null));
    }

    private static Throwable threadTrace(Thread thread, StackTraceElement[] trace, Throwable next) {
        Throwable throwable = new Throwable(thread.getName() + " (state = " + thread.getState() + ")", next);
        throwable.setStackTrace(trace);
        return throwable;
    }
}
