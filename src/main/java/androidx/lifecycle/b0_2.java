/*
 * Collects saved state for a registry and hands restored state back one key at a time. d reads the
 * registry's bundle under a fixed key once and keeps it in c. b(key) returns and removes that
 * key's entry, dropping c once it is empty. a() merges what remains of c with each handle's
 * current state.
 */
package androidx.lifecycle;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

public final class b0_2 implements androidx.savedstate.a_2.c_2 {

	private boolean b;
	/**
	 * Built on the first c() call through b0_2$a, so the owner is not consulted at construction.
	 */
	private final core.LazyValue d;
	private final androidx.savedstate.a_2 a;
	private Bundle c;

	public b0_2(androidx.savedstate.a_2 savedStateRegistry, k0_2 viewModelStoreOwner) {
		this.a = savedStateRegistry;
		this.d = core.LazyValues.create(new b0_2$a(viewModelStoreOwner));
	}

	private final c0_2 c() {
		return (c0_2)this.d.getValue();
	}

	@Override
	public Bundle a() {
		Bundle bundle = new Bundle();
		Bundle restoredState = this.c;
		if (restoredState != null) {
			bundle.putAll(restoredState);
		}

		Iterator handles = this.c().f().entrySet().iterator();
		while(handles.hasNext()) {
			Map.Entry entry = (Map.Entry)handles.next();
			String key = (String)entry.getKey();
			Bundle savedState = ((z_2)entry.getValue()).c().a();
			// Empty bundles are skipped, so handles with nothing to save add no key.
			if (!runtime.Checks.areEqual(savedState, Bundle.EMPTY)) {
				bundle.putBundle(key, savedState);
			}
		}

		// Clearing the flag makes the next d() read from the registry again instead of reusing c.
		this.b = false;
		return bundle;
	}

	public final Bundle b(String key) {
		this.d();
		Bundle restoredState = this.c;
		Bundle savedState = null;
		if (restoredState != null) {
			savedState = restoredState.getBundle(key);
		}

		Bundle restoredState2 = this.c;
		if (restoredState2 != null) {
			restoredState2.remove(key);
		}

		Bundle restoredState3 = this.c;
		if (restoredState3 != null && restoredState3.isEmpty()) {
			this.c = null;
		}

		return savedState;
	}

	public final void d() {
		if (!this.b) {
			this.c = this.a.b("androidx.lifecycle.internal.SavedStateHandlesProvider");
			this.b = true;
			// forces the lazily created view model into existence
			this.c();
		}
	}
}
