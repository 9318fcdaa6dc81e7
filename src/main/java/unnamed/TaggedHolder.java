/*
 * A general holder whose two untyped fields mean different things depending on kind and on which
 * constructor built it. For kind 7 both fields are synchronized weak maps that notifyListeners
 * snapshots before it fails the matching task sources. For kind 3 key is a list of "name=value"
 * strings that toString renders after the holder's class name. Other members cast the fields to
 * whatever type they need, so calling one on the wrong kind throws ClassCastException.
 */
package unnamed;

import android.util.SparseIntArray;

import com.google.android.gms.common.api.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TaggedHolder implements ResultCallback2 {
	public final int kind;
	public Object holder;
	public Object key;
	
	public TaggedHolder(int kind) {
		this.kind = kind;
		switch (kind) {
			case 7:
				// Weak keys let entries vanish once their keys become unreachable, and the
				// synchronized wrappers are the locks that notifyListeners takes while copying.
				this.key = Collections.synchronizedMap((Map)(new WeakHashMap()));
				holder = Collections.synchronizedMap((Map)(new WeakHashMap()));
				return;
			case 8:
				ServiceAvailability availability = ServiceAvailability.instance;
				this.key = new SparseIntArray();
				// Kinds other than 7 and 8 leave both fields null with this constructor.
				holder = availability;
		}
	}
	
	/**
	 * The holder is read as another TaggedHolder whose own holder is a Map, and this instance's
	 * key is removed from that map.
	 */
	@Override
	public void onEvent(Callback event) {
		((Map) ((TaggedHolder) this.holder).holder).remove((TaskSource) this.key);
	}
	public TaggedHolder(Object holder, Object key, int kind) {
		this.kind = kind;
		this.holder = holder;
		this.key = key;
	}
	
	public final void addEntry(Object value, String key) {
		// For example, addEntry(5, "x") adds "x=5"; key must be the list set up by the kind-3
		// constructor.
		String entry = key + '=' + value;
		((ArrayList)this.key).add(entry);
	}
	
	public final void setOwner(NotificationBuilder value) {
		// After key is set, the recursive call finds key equal to value and returns, so the two
		// objects end up linked to each other without looping.
		if ((NotificationBuilder)this.key != value) {
			this.key = value;
			if (value.largeIcon != this) {
				value.largeIcon = this;
				setOwner(value);
			}
		}
	}
	
	public final void notifyListeners(Status status, boolean forceFailure) {
		HashMap weakReferenceListeners;
		// Copying under each map's lock lets the loops below run outside the lock, so changes made
		// during notification do not break iteration.
		synchronized((Map)this.key) {
			weakReferenceListeners = new HashMap((Map)this.key);
		}
		
		HashMap unregisteredListeners;
		synchronized((Map)this.holder) {
			unregisteredListeners = new HashMap((Map)this.holder);
		}
		
		for (Map.Entry entry : (Set<Map.Entry>) weakReferenceListeners.entrySet()) {
			if (forceFailure || ((Boolean) entry.getValue()).booleanValue()) {
				// an entry that has to be notified here can never have the expected type
				entry.getKey().getClass();
				throw new ClassCastException();
			}
		}
		
		for (Map.Entry entry : (Set<Map.Entry>) unregisteredListeners.entrySet()) {
			if (forceFailure || ((Boolean) entry.getValue()).booleanValue()) {
				((TaskSource) entry.getKey()).setException(new StatusException(status));
			}
		}
		
	}
	
	public TaggedHolder(Object holder) {
		this.kind = 3;
		this.holder = holder;
		this.key = new ArrayList();
	}
	
	public final String toString() {
		switch(this.kind) {
			case 3:
				// A holder of class Foo with entries "a=1" and "b=2" renders as "Foo{a=1, b=2}",
				// with no separator after the last entry.
				StringBuilder message = new StringBuilder(100);
				message.append(this.holder.getClass().getSimpleName());
				message.append('{');
				ArrayList messages = (ArrayList)this.key;
				int count = messages.size();
				
				for(int i = 0; i < count; ++i) {
					message.append((String)messages.get(i));
					if (i < count - 1)
						message.append(", ");
				}
				
				message.append('}');
				String result = message.toString();
				return result;
		}
		
		// Every kind except 3 falls back to Object's identity string.
		return super.toString();
	}
	
	/**
	 * This constructor stores the class name in holder and the loader in key as kind 0.
	 */
	public TaggedHolder(String className, Strings loader, AccessibilityUtils defaultObjectEncodingMap) {
		this.kind = 0;
		this.holder = className;
		this.key = loader;
	}
	
	/**
	 * The key comes first here and the holder must be Serializable, which distinguishes this
	 * overload from the (holder, key, kind) one.
	 */
	public TaggedHolder(Object key, Serializable holder, int kind) {
		this.kind = kind;
		this.key = key;
		this.holder = holder;
	}

}
