// Stands in for the data-binding compiler's generated component interface (the app has no binding adapters, so it declares nothing).
package androidx.databinding;

public interface DataBindingComponent {
}
