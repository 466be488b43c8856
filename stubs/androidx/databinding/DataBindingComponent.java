// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime is not served).
// The app's layouts use no binding adapters, so the component carries no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
