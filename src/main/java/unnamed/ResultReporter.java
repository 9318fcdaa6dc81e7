/*
 * Builds a status and timing report when a tracked request finishes, and queues it on the
 * tracker's handler. It reports only when the tracker is active, the root config is missing or
 * enabled, and the key still maps to a request of the expected type. Sampling numbers come from
 * the root config, or from defaults when there is none. A per-request config can take their place
 * or block the report.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

public final class ResultReporter implements ResultCallback2 {
	public final RequestTracker tracker;
	public final int clientId;
	public final CompositeKey key;
	public final long timeout;
	public final long startElapsedMs;

	public ResultReporter(RequestTracker tracker, int clientId, CompositeKey key, long timeout, long startElapsedMs) {
		this.tracker = tracker;
		this.clientId = clientId;
		this.key = key;
		this.timeout = timeout;
		this.startElapsedMs = startElapsedMs;
	}

	/**
	 * Returns the request's config when it is enabled, its id lists let clientId through and the
	 * holder's attemptCount is still below its version; else null.
	 */
	public static SettingsSnapshot findRetryConfig(RequestHolder rh, com.google.android.gms.common.internal.a request, int clientId) {
		ClientOptions options = request.u;
		SettingsSnapshot matching = options == null ? null : options.d;
		// A missing or disabled config means no match, so onEvent sends nothing.
		if (matching == null || !matching.cacheEnabled) return null;

		int[] affected = matching.hiddenIds;
		boolean matches;
		// hiddenIds, when present, is an allow list: {3,7} lets clientId 7 through. Otherwise
		// visibleIds is a deny list: {7} blocks 7. When both are null, every id matches.
		if (affected != null) {
			matches = false;
			for (int i : affected) {
				if (i == clientId) {
					matches = true;
					break;
				}
			}
		} else {
			int[] r = matching.visibleIds;
			matches = true;
			if (r != null) {
				for (int i : r) {
					if (i == clientId) {
						matches = false;
						break;
					}
				}
			}
		}

		// For example, version 2 allows attemptCount 0 and 1 but not 2.
		if (matches && rh.attemptCount < matching.version) {
			return matching;
		}
		return null;
	}

	@Override
	public void onEvent(Callback callback) {
		long timeoutMs = this.timeout;
		RequestTracker tracker = this.tracker;
		if (tracker.isActive()) {
			WalletDispatcher go = WalletDispatcher.getInstance();
			RootConfig q;
			q = (RootConfig) go.target;
			if (q == null || q.enabled) {
				CompositeKey key = this.key;
				RequestHolder requestHolder = (RequestHolder) tracker.entries.get(key);
				if (requestHolder == null) return;
				ApiClient requestBase = requestHolder.request;
				if (!(requestBase instanceof com.google.android.gms.common.internal.a)) return;
				com.google.android.gms.common.internal.a request = (com.google.android.gms.common.internal.a) requestBase;
				// Timing is only reported when a positive timeout was given.
				boolean shouldSendTiming = timeoutMs > 0L;
				int serviceId = request.p;
				int caused = 0;
				// These defaults apply only when there is no root config.
				int sampleProbability = 5000;
				int reportClientId = 100;
				if (q != null) {
					shouldSendTiming &= q.sampleTiming;
					sampleProbability = q.delayMs;
					reportClientId = q.limit;
					caused = q.offset;
					// When the request has a config and a() is false, that config must accept this
					// client or no report is sent. Its autoRefresh and version then replace the
					// root values.
					if (request.u != null && !request.a()) {
						SettingsSnapshot retryResult = findRetryConfig(requestHolder, request, this.clientId);
						if (retryResult == null) {
							return;
						}
						shouldSendTiming = retryResult.autoRefresh && timeoutMs > 0L;
						reportClientId = retryResult.version;
					}
				}
				boolean success = callback.isSuccess();
				int clientErrorCode = 0;
				int r;
				int sources = -1;
				if (success) {
					clientErrorCode = 0;
					r = 0;
				} else {
					Exception exception;
					// The exception is read under the callback's lock.
					synchronized (callback.lock) {
						exception = callback.exception;
					}
					if (exception instanceof StatusException) {
						StatusException f = (StatusException) exception;
						Status g = f.status;
						// The code comes from the Status. r takes the attached result's
						// statusCode, or -1 when there is none.
						clientErrorCode = g.a;
						r = -1;
						Result result = g.d;
						if (result != null) {
							r = result.statusCode;
						}
					} else {
						// A failure that is not a StatusException is reported as code 101 with r
						// -1.
						clientErrorCode = 101;
						r = -1;
					}
				}
				long l;
				long timestampMs;
				if (shouldSendTiming) {
					timestampMs = this.startElapsedMs;
					l = System.currentTimeMillis();
					int elapsed;
					// Milliseconds since startElapsedMs on the elapsed-realtime clock. The int
					// cast wraps only after about 24.8 days.
					elapsed = (int) (SystemClock.elapsedRealtime() - timestampMs);
					sources = elapsed;
				} else {
					// Without timing, both the timeout and the wall time are sent as 0, and
					// sources stays -1.
					timeoutMs = 0L;
					l = 0L;
				}
				TripRecord record = new TripRecord(this.clientId, clientErrorCode, r, timeoutMs, l, null, null, serviceId, sources);
				ReportMessage b = new ReportMessage(record, caused, sampleProbability, reportClientId);
				Handler tHandler = tracker.handler;
				tHandler.sendMessage(tHandler.obtainMessage(18, b));
			}
		}
	}
}
