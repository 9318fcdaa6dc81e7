/*
 * Handles Handler messages whose obj is a ComponentKey, looking up the ServiceBinding in the
 * owner's connections map while holding that map's lock. What 0 drops a binding that has no
 * connections left, unbinding it first if it is still bound. What 1 treats a binding still in
 * state 3 as a bind that timed out and reports it as disconnected.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** Handles delayed unbinding (what 0) and bind timeouts (what 1) for service connections. */
public final class ServiceConnectionHandler implements Handler.Callback {
	public final ServiceManager owner;

	public ServiceConnectionHandler(ServiceManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			synchronized(owner.connections) {
				ComponentKey key = (ComponentKey)msg.obj;
				ServiceBinding connection = (ServiceBinding)owner.connections.get(key);
				if(connection != null && connection.connections.isEmpty()) {
					if(connection.bound) {
						ComponentKey connectionKey = connection.key;
						// Removes any pending what-1 message for this key, so the timeout branch
						// cannot fire for a binding that is already unbound.
						connection.owner.handler.removeMessages(1, connectionKey);
						ServiceManager manager = connection.owner;
						manager.utils.unbindServiceSafely(manager.context, connection);
						connection.bound = false;
						connection.state = 2;
					}

					owner.connections.remove(key);
				}
			}
			return true;
		case 1:
			synchronized(owner.connections) {
				ComponentKey key = (ComponentKey)msg.obj;
				ServiceBinding connection = (ServiceBinding)owner.connections.get(key);
				if(connection != null && connection.state == 3) {
					Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback ".concat(String.valueOf(key)), new Exception());
					ComponentName componentName = connection.componentName;
					if(componentName == null) {
						String packageName = key.second;
						CrowUtilsKt.checkNotNullParameter(packageName);
						// Uses a component built from the key's package name when the binding
						// holds none, so onServiceDisconnected always gets a non-null name.
						componentName = new ComponentName(packageName, "unknown");
					}

					connection.onServiceDisconnected(componentName);
				}
			}
			return true;
		default:
			return false;
		}
	}
}
