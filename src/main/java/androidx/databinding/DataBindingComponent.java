package androidx.databinding;

/**
 * The component interface that the Android Gradle plugin generates for data binding. The app declares no
 * instance binding adapters, so it has no members; the binding classes take it as their bindingComponent.
 */
public interface DataBindingComponent {
}
