/*
 * Wraps a remote API call whose outcome goes to a TaskCompleter. doExecute runs doRemoteCall,
 * which completes the task with false. If the call fails, doExecute fails the task instead through
 * a status exception or the raw exception. accepts returns false and getFeatures returns null
 * unless an entry is stored under the null key in listenerHolders, in which case they throw
 * ClassCastException.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class StatusCallbackTask extends RemoteApiCall {
    public final TaskCompleter completer;

    public StatusCallbackTask(TaskCompleter tasks) {
        // The superclass receives 4 as its constructor argument.
        super(4);
        completer = tasks;
    }

    @Override
    public final boolean accepts(RequestHolder client) {
        if (client.listenerHolders.get(null) != null) {
            throw new ClassCastException();
        }
        return false;
    }

    @Override
    public final NamedVersion[] getFeatures(RequestHolder client) {
        if (client.listenerHolders.get(null) != null) {
            throw new ClassCastException();
        }
        return null;
    }

    @Override
    public final void onResult(Status status) {
        // Each failing Status is wrapped in a StatusException so the completer only ever receives
        // exceptions.
        StatusException exception = new StatusException(status);
        this.completer.setException(exception);
    }

    @Override
    public final void doExecute(RequestHolder client) throws DeadObjectException {
        try {
        doRemoteCall(client);
        } catch (DeadObjectException ex) {
            onResult(statusFromRemoteException(ex));
            throw ex;
        } catch (RemoteException ex) {
            onResult(statusFromRemoteException(ex));
        } catch (RuntimeException ex) {
            // Runtime exceptions go to the completer as they are, without being converted to a
            // Status.
            completer.setException(ex);
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        completer.setException(exception);
    }

    @Override
    public final void notifyListener(TaggedHolder holder, boolean flag) {
    }

    public final void doRemoteCall(RequestHolder client) throws RemoteException {
        // remove, not get, is used here, so a null-key entry is taken out of the map before the
        // ClassCastException is thrown.
        if (client.listenerHolders.remove(null) != null) {
            throw new ClassCastException();
        }

        final TaskCompleter completer = this.completer;
        Boolean success = Boolean.FALSE;

        // Completes the task with false unless it has already finished
        Callback callback = completer.task;
        // The check and the set happen under the lock, so only the first completion stores a
        // result. Later calls return before draining.
        synchronized (callback.lock) {
            if (callback.complete) return;
            callback.complete = true;
            callback.result = success;
        }
        // The listener queue is drained outside the lock, after the result is published.
        callback.listenerQueue.drain(callback);
    }
}
