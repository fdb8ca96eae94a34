package app.binding;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Binding adapters that the data-binding classes call from executeBindings.
 */
public final class BindingAdapters {

    private BindingAdapters() {
    }

    /** Shows the drawable a binding computed for the image view. */
    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
