package animation.callback;

/**
 * The callback that a ValueProvider holds (setValueCallback); nothing in the app sets one yet.
 */
public interface ValueCallback {
}
