/*
 * Pushes a shared wake deadline at least delayMillis past now on the elapsedRealtime clock. The
 * first time the shared state is not held, it marks it held and calls
 * AudioFocusHelper.requestFocus. It then reposts the shared listener on the shared handler to fire
 * at the deadline; any exception ends the run quietly.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

public final class ExpiryTask implements Runnable {

    public final long delayMillis;

    public ExpiryTask(long j) {

        delayMillis = j;
    }


    @Override
    public final void run() {
        long elapsedRealtime;
        WakeState wakeState;
        boolean held;
        LazyValue lazyValue;
        DelayedTaskRunnable runnable;


        long j = this.delayMillis;
        try {

            wakeState = AudioFocusHelper.timerHolder;
            elapsedRealtime = SystemClock.elapsedRealtime();
            // The max keeps the later deadline: with a deadline of 50000, now 10000 and delay
            // 5000, it stays 50000.
            wakeState.deadline = Math.max(wakeState.deadline, j + elapsedRealtime);
            wakeState.refreshAt = elapsedRealtime + 20000;
            held = wakeState.held;
        } catch (Throwable e) {
            return;
        }

        WakeAction request = WakeAction.REQUEST;
        try {
            WakeAction wakeAction;
            if (held) {
                wakeAction = WakeAction.NONE;
            } else {
                // Because held is set before the request, the next run sees it and skips another
                // request.
                wakeState.held = true;
                wakeAction = request;
            }
            if (wakeAction == request) {
                AudioFocusHelper.requestFocus();
            }
            {

                lazyValue = AudioFocusHelper.handlerHolder;
                Handler handler2 = (Handler) lazyValue.getValue();
                runnable = AudioFocusHelper.listenerHolder;
                // Removing the listener first leaves a single pending post. The delay is at least
                // 100 ms even when the deadline has passed.
                handler2.removeCallbacks(runnable);

                ((Handler) lazyValue.getValue()).postDelayed(runnable, Math.max(100L, wakeState.deadline - SystemClock.elapsedRealtime()));


            }

        } catch (Throwable e) {
            // failures while rescheduling are ignored
        }
    }
}
