/*
 * Zero-argument producer that, each time it is invoked, returns a0_2.e applied to the owner
 * captured at construction.
 */
package androidx.lifecycle;

final class b0_2$a extends runtime.FunctionBase implements functions.Producer {
	final k0_2 val$b;

	b0_2$a(k0_2 viewModelStoreOwner) {
		super(0);
		this.val$b = viewModelStoreOwner;
	}

	@Override
	public final c0_2 invoke() {
		return a0_2.e(val$b);
	}
}
