package evvarel.flatstomach.absworkout.fatburning.utils.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

/**
 * Detects a blocked main thread: each cycle it adds the sleep time to _tick and posts _ticker,
 * which resets _tick on the main thread; a nonzero _tick after sleeping means the main thread did
 * not run it.
 */
public class ANRWatchDog extends Thread {
    /**
     * Rethrows on the watchdog thread, so the error goes uncaught and ends the loop.
     */
    private static final ANRListener DEFAULT_LISTENER = new ANRListener() {
        @Override
        public void onAppNotResponding(ANRError error) {
            throw error;
        }
    };
    /**
     * Returning 0 reports every detected block immediately.
     */
    private static final ANRInterceptor DEFAULT_INTERCEPTOR = new ANRInterceptor() {
        @Override
        public long intercept(long duration) {
            return 0;
        }
    };
    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
        }
    };
    private ANRWatchDog.ANRListener _anrListener = DEFAULT_LISTENER;
    private ANRWatchDog.ANRInterceptor _interceptor = DEFAULT_INTERCEPTOR;
    private ANRWatchDog.InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private final int _timeoutMillis;
    /**
     * null for no prefix.
     */
    private String _namePrefix = "";
    private boolean _logThreadsWithoutStackTrace = false;
    private boolean _ignoreDebugger = false;
    /**
     * Volatile because the watchdog thread and the main thread both write these.
     */
    private volatile long _tick = 0;
    private volatile boolean _reported = false;
    private final Runnable _ticker = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread; clearing both marks it responsive and allows the next
            // report.
            _tick = 0;
            _reported = false;
        }
    };

    public ANRWatchDog() {
        this(5000);
    }

    public ANRWatchDog(int timeoutMillis) {
        this._timeoutMillis = timeoutMillis;
    }

    /**
     * This can be used to filter exception to determine if we want the ANR to happen or not. <em>Warning:
     * Will be run in the ANR-WatchDog thread.</em>
     *
     * @param interceptor The interceptor, or null for the default one.
     * @return The current ANRWatchDog for chaining.
     */
    public ANRWatchDog setInterceptor(ANRWatchDog.ANRInterceptor interceptor) {
        if (interceptor == null) {
            _interceptor = DEFAULT_INTERCEPTOR;
        } else {
            _interceptor = interceptor;
        }
        return this;
    }

    /**
     * @param listener The listener, or null for the default one, which throws the error.
     * @return The current ANRWatchDog for chaining.
     */
    public ANRWatchDog setANRListener(ANRWatchDog.ANRListener listener) {
        if (listener == null) {
            _anrListener = DEFAULT_LISTENER;
        } else {
            _anrListener = listener;
        }
        return this;
    }

    /**
     * Set whether a blocked main thread is still reported while the debugger is connected. Defaults to false.
     *
     * @param ignoreDebugger true to report even with a debugger attached.
     * @return The current ANRWatchDog for chaining.
     */
    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this._ignoreDebugger = ignoreDebugger;
        return this;
    }

    /**
     * Use the default name prefix for the reported error.
     *
     * @return The current ANRWatchDog for chaining.
     */
    public ANRWatchDog setDefaultPrefix() {
        _namePrefix = "";
        return this;
    }

    /**
     * Disable the name prefix for the reported error.
     *
     * @return The current ANRWatchDog for chaining.
     */
    public ANRWatchDog disablePrefix() {
        _namePrefix = null;
        return this;
    }

    @Override
    public void run() {
        setName("|ANR-WatchDog|");

        // Sleep length for the next cycle: the timeout normally, or an interceptor's positive
        // return after a skipped report.
        long localTick = this._timeoutMillis;
        while (!isInterrupted()) {
            // Post the ticker only once per cycle; the main thread resets _tick when it runs it
            boolean needPost = _tick == 0;
            // _tick accumulates while the main thread stays blocked, e.g. 5000, 10000, 15000 with
            // the default timeout, so it carries the total blocked time.
            _tick += localTick;
            if (needPost) {
                _uiHandler.post(_ticker);
            }
            try {
                Thread.sleep(localTick);
            } catch (InterruptedException e) {
                // An interrupt during sleep ends the watchdog; the default listener does nothing.
                _interruptionListener.onInterrupted(e);
                return;
            }
            // If the main thread has not handled _ticker, it is blocked.
            if (_tick != 0 && !_reported) {
                // A debugger pause would look like a block, so it is marked reported without
                // notifying and not checked again until the ticker runs.
                if (!this._ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    this._reported = true;
                    continue;
                }
                // A positive result skips this report and becomes the next sleep; _reported stays
                // false, so the block is checked again, e.g. 5000 plus 2000 gives 7000.
                localTick = this._interceptor.intercept(_tick);
                if (localTick > 0) {
                    continue;
                }
                ANRError error;
                // disablePrefix sets the prefix to null, which selects createMainThreadOnly.
                if (_namePrefix != null) {
                    error = ANRError.create(_tick, this._namePrefix, this._logThreadsWithoutStackTrace);
                } else {
                    error = ANRError.createMainThreadOnly(_tick);
                }
                _anrListener.onAppNotResponding(error);
                // localTick holds the interceptor's 0 or negative result here, and a negative
                // sleep would throw, so restore the timeout.
                localTick = this._timeoutMillis;
                // Suppresses further reports for this block until the main thread runs _ticker.
                this._reported = true;
            }
        }
    }

    public interface InterruptionListener {
        /**
         * Will be called from the ANR WatchDog thread.
         *
         * @param exception The exception thrown while the watchdog was sleeping.
         */
        void onInterrupted(InterruptedException exception);
    }

    public interface ANRInterceptor {
        /**
         * If you want to ignore some of the ANRs, you can intercept and filter them here. Will be called from the
         * ANR WatchDog thread.
         *
         * @param duration How much the blockage duration is in milliseconds.
         * @return A positive duration to skip this report and wait that long before the next check, or 0 or a
         * negative number to report the ANR now.
         */
        long intercept(long duration);
    }

    public interface ANRListener {
        /**
         * Will be called from the ANR WatchDog thread.
         *
         * @param error The detected ANR.
         */
        void onAppNotResponding(ANRError error);
    }
}
