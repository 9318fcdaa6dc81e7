package unnamed;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The service's log lines on their way to the .jsonl files in its log folder, which SyncRunnable 10
 * writes on its own thread (a new file every 20 MiB). A full queue drops lines and counts them.
 */
public final class LogQueue {
    // Files kept in the folder, the one about to open included
    public static final int KEEP_FILES = 10;
    public final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(20000);
    public final String fileNamePrefix;
    public volatile boolean diskFull;
    public volatile long droppedCount;
    public volatile long bytesWritten;
    public volatile long linesWritten;
    public volatile String lastError;

    public LogQueue(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    /** Queues one line: the time, the event and its detail. */
    public void add(String event, String detail) {
        try {
            String line = new JSONObject().put("ms", System.currentTimeMillis()).put("event", event)
                    .put("detail", detail).toString();
            if (!queue.offer(line)) {
                droppedCount++;
            }
        } catch (Throwable ignored) {
        }
    }

    /** Deletes the oldest of this queue's files so that a new one still leaves KEEP_FILES at most. */
    public void pruneFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(fileNamePrefix) && name.endsWith(".jsonl"));
        if (files == null || files.length < KEEP_FILES) {
            return;
        }
        // Names carry the time, so name order is age order
        Arrays.sort(files);
        for (int i = 0; i <= files.length - KEEP_FILES; i++) {
            files[i].delete();
        }
    }
}
