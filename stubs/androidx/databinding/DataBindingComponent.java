// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime, not served by the
// Maven registry): the app has no binding adapters of its own that need an instance.
package androidx.databinding;

public interface DataBindingComponent {
}
