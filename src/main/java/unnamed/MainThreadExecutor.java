/*
 * Executor that posts each command to a Handler, so commands run later on that handler's looper
 * thread, in the order they were posted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public final int mode;

    public final Handler handler;

    public MainThreadExecutor(LooperHandler handler) {
        this.mode = 0;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                this.handler.post(command);
                return;
            default:
                ((LooperHandler) this.handler).post(command);
                return;
        }
    }

    /**
     * The no-argument form binds to the main looper; both modes post the command the same way.
     */
    public MainThreadExecutor() {
        this.mode = 1;
        final LooperHandler v = new LooperHandler(Looper.getMainLooper());
        Looper.getMainLooper();
        this.handler = v;
    }
}
