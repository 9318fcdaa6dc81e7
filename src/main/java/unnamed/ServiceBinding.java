/*
 * Manages one binding to the service that key names, and passes its connect and disconnect
 * callbacks to every entry in connections. state is set to 3 while binding, to 1 once connected,
 * and to 2 when the bind fails or the service disconnects. A successful bind posts message 1,
 * keyed by key, to the owner's handler after owner.timeoutMs. Either callback removes that
 * message. The callbacks update binder and componentName while holding owner.lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * Tracks the connection to a single service.
 */
public final class ServiceBinding implements ServiceConnection {
	public final ServiceManager owner;
	public final ComponentKey key;
	public final HashMap connections;
	public int state;
	public boolean bound;
	public IBinder binder;
	public ComponentName componentName;

	public ServiceBinding(ServiceManager owner, ComponentKey key) {
		this.owner = owner;
		this.key = key;
		connections = new HashMap();
		state = 2;
	}

	public final void bindService(String reason, Executor executor) {
		state = 3;
		// On API 31 and later, the VM policy allows unsafe intent launches only for the bind call.
		// The finally block restores the earlier policy even if the bind throws.
		StrictMode.VmPolicy before = StrictMode.getVmPolicy();
		if (Build.VERSION.SDK_INT >= 31) {
			StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder(before)).permitUnsafeIntentLaunch().build());
		}

		try {
			AccessibilityUtils utils = owner.utils;
			Context context = owner.context;
			bound = utils.bindServiceChecked(context, reason, key.intentFor(context), this, executor);
			if (bound) {
				Message msg = owner.handler.obtainMessage(1, key);
				owner.handler.sendMessageDelayed(msg, owner.timeoutMs);
			} else {
				// After a failed bind, state goes back to 2 and the connection is unbound anyway.
				// An IllegalArgumentException from the unbind is ignored.
				state = 2;

				try {
					owner.utils.unbindServiceSafely(owner.context, this);
				} catch (IllegalArgumentException illegalArgumentException) {
				}
			}
		} finally {
			StrictMode.setVmPolicy(before);
		}

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (owner.lock) {
			owner.handler.removeMessages(1, key);
			binder = service;
			componentName = name;

			for (Object connection : connections.values()) {
				((ServiceConnection) connection).onServiceConnected(name, service);
			}
			state = 1;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		synchronized (owner.lock) {
			owner.handler.removeMessages(1, key);
			binder = null;
			componentName = name;

			for (Object connection : connections.values()) {
				((ServiceConnection) connection).onServiceDisconnected(name);
			}
			state = 2;
		}
	}

	@Override
	public void onBindingDied(ComponentName name) {
		// A dead binding is treated like a disconnect.
		onServiceDisconnected(name);
	}
}
