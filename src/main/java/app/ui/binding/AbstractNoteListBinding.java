/*
 * Keeps public final references to the widgets of one layout, for a subclass of the data binding
 * base class. Among them are title, subtitle, date and count text views, a progress bar, four
 * icons and four sections. A subclass finds each view, casts it and passes it to the single
 * constructor, which stores each one once. MainScreenBinding is a concrete class that does this,
 * and its lookup table decides which layout view lands in which field.
 */
package app.ui.binding;

import android.view.View;

public abstract class AbstractNoteListBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Field names do not always match the ids of the views they hold. In MainScreenBinding,
     * titleText receives the view with id headingText, while the view with id titleText lands in
     * textTwo.
     */
    public final android.widget.TextView titleText;
    public final android.widget.TextView subtitleText;
    public final androidx.cardview.widget.CardView cardView;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final android.widget.TextView dateText;
    public final android.widget.ImageView iconOne;
    public final android.widget.ImageView iconTwo;
    public final android.widget.ImageView iconThree;
    public final android.widget.ImageView iconFour;
    public final android.widget.TextView labelOne;
    public final android.widget.TextView labelTwo;
    public final android.widget.LinearLayout sectionOne;
    public final android.widget.LinearLayout sectionTwo;
    public final android.widget.LinearLayout sectionThree;
    public final android.widget.LinearLayout sectionFour;
    /**
     * MainScreenBinding fills this slot with bindings[0], the root of the bound tree. There it
     * refers to the whole layout rather than to a footer.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.TextView countText;
    public final android.widget.RelativeLayout rowOne;
    public final android.widget.RelativeLayout rowTwo;
    public final android.widget.TextView textOne;
    public final android.widget.TextView textTwo;
    public final android.widget.TextView textThree;
    public final android.widget.TextView textFour;
    public final android.view.View divider;

    /**
     * Many consecutive parameters share a type: four ImageViews, four LinearLayouts and four
     * TextViews at the end. A subclass that puts them in the wrong order still compiles but binds
     * the wrong widget.
     */
    protected AbstractNoteListBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView titleText, android.widget.TextView subtitleText, androidx.cardview.widget.CardView cardView, androidx.constraintlayout.widget.ConstraintLayout contentLayout, android.widget.TextView dateText, android.widget.ImageView iconOne, android.widget.ImageView iconTwo, android.widget.ImageView iconThree, android.widget.ImageView iconFour, android.widget.TextView labelOne, android.widget.TextView labelTwo, android.widget.LinearLayout sectionOne, android.widget.LinearLayout sectionTwo, android.widget.LinearLayout sectionThree, android.widget.LinearLayout sectionFour, androidx.constraintlayout.widget.ConstraintLayout footerLayout, android.widget.ProgressBar progressBar, android.widget.TextView countText, android.widget.RelativeLayout rowOne, android.widget.RelativeLayout rowTwo, android.widget.TextView textOne, android.widget.TextView textTwo, android.widget.TextView textThree, android.widget.TextView textFour, android.view.View divider) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.dateText = dateText;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.countText = countText;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.divider = divider;
    }

}
