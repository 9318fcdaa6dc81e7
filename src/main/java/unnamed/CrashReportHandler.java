/*
 * Sets a crash flag on the application object when a thread dies from an uncaught exception, then
 * hands the same thread and error on to the handler that was installed before.
 */
package unnamed;

import com.melnovio.crow.CrowApp;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final CrowApp app;

    public CrashReportHandler(CrowApp crowApp, Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = crowApp;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        CrowApp crowApp = this.app;
        // Failures while setting the flag are swallowed, so the earlier handler still runs.
        try {
            AppUtils.setFlag(crowApp, "crashes", true);
        } catch (Throwable ignored) {
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        // Null when no handler was installed before; the crash then goes no further.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, error);
        }
    }
}
