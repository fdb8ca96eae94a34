/*
 * Keeps public final references to the widgets of a layout with five rows and five icons, a bottom
 * bar, a title and two constraint layouts. ItemOptionsBinding finds these views and passes them
 * through the constructor, the only place the fields are set.
 */
package app.ui.binding;

import android.view.View;

public abstract class AbstractOptionsBinding extends androidx.databinding.ViewDataBinding {

    /**
     * In ItemOptionsBinding, rootLayout holds the view with id headerLayout, while contentLayout
     * receives bindings[0], the root of the tree. The names here are not a guide to position.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.appcompat.widget.AppCompatImageView iconOne;
    public final androidx.appcompat.widget.AppCompatImageView iconTwo;
    public final androidx.appcompat.widget.AppCompatImageView iconThree;
    public final androidx.appcompat.widget.AppCompatImageView iconFour;
    public final androidx.appcompat.widget.AppCompatImageView iconFive;
    public final android.widget.LinearLayout bottomBar;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final android.widget.RelativeLayout rowOne;
    public final android.widget.RelativeLayout rowTwo;
    public final android.widget.RelativeLayout rowThree;
    public final android.widget.RelativeLayout rowFour;
    public final android.widget.RelativeLayout rowFive;
    public final android.widget.TextView titleText;

    /**
     * The five icons and the five rows are each runs of a single type. Only their position in the
     * argument list ties iconOne to the first option, and a swap compiles without complaint.
     */
    protected AbstractOptionsBinding(Object bindingComponent, View root, int localFieldCount, androidx.constraintlayout.widget.ConstraintLayout rootLayout, androidx.appcompat.widget.AppCompatImageView iconOne, androidx.appcompat.widget.AppCompatImageView iconTwo, androidx.appcompat.widget.AppCompatImageView iconThree, androidx.appcompat.widget.AppCompatImageView iconFour, androidx.appcompat.widget.AppCompatImageView iconFive, android.widget.LinearLayout bottomBar, androidx.constraintlayout.widget.ConstraintLayout contentLayout, android.widget.RelativeLayout rowOne, android.widget.RelativeLayout rowTwo, android.widget.RelativeLayout rowThree, android.widget.RelativeLayout rowFour, android.widget.RelativeLayout rowFive, android.widget.TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.bottomBar = bottomBar;
        this.contentLayout = contentLayout;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.titleText = titleText;
    }

}
