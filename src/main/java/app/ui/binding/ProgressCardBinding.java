/*
 * Declares the typed view references of a progress card layout: title and subtitle texts, an icon,
 * two rows, label and value texts, a ProgressBar, a hint, a CardView, a footer and a divider. The
 * constructor assigns each reference once to a final public field. The concrete subclass supplies
 * these from a mapped view array, and its slot 0, the root, becomes progressLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Has no inflate methods; instances come from the concrete subclass constructor.
 */
public abstract class ProgressCardBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Set from the cardContainer view in the subclass, not from the root.
     */
    public final ConstraintLayout cardContent;
    public final ImageView iconImage;
    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;
    public final TextView labelText;
    public final TextView valueText;
    /**
     * Receives the root view in the subclass, so it encloses the whole card.
     */
    public final ConstraintLayout progressLayout;
    public final ProgressBar progressBar;
    public final TextView hintText;
    public final CardView cardView;
    public final TextView footerText;
    public final View dividerView;

    /**
     * The parameter order fixes which slot of the subclass's array fills each field; reordering it
     * would swap views between fields.
     */
    protected ProgressCardBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, TextView subtitleText, ConstraintLayout cardContent, ImageView iconImage, LinearLayout rowOne, LinearLayout rowTwo, TextView labelText, TextView valueText, ConstraintLayout progressLayout, ProgressBar progressBar, TextView hintText, CardView cardView, TextView footerText, View dividerView) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cardContent = cardContent;
        this.iconImage = iconImage;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.labelText = labelText;
        this.valueText = valueText;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.hintText = hintText;
        this.cardView = cardView;
        this.footerText = footerText;
        this.dividerView = dividerView;
    }
}
