/*
 * Holds final references to the widgets of one screen layout on top of the data binding base
 * class, so a concrete binding only has to find the views and pass them to the constructor. The
 * constructor is the only place these fields get their values: a subclass finds each view, casts
 * it to the declared widget type and passes it in the fixed parameter order. The fields never
 * change after that. The view groups here are three cards, eleven icons, eight rows, three
 * recycler views and two dividers.
 */
package app.ui.binding;

import android.view.View;

/**
 * Declared abstract, so it is only created through a subclass that supplies the binding callbacks
 * ViewDataBinding requires, such as executeBindings, setVariable and hasPendingBindings.
 */
public abstract class AbstractMainBinding extends androidx.databinding.ViewDataBinding {

    protected boolean expandedState;
    protected boolean checkedState;
    protected boolean enabledState;
    protected boolean visibleState;
    protected boolean loadingState;
    protected boolean selectedMode;

    /**
     * Each view field is public and final and is assigned exactly once in the constructor. Callers
     * can read a widget directly without a findViewById lookup and can keep the reference for the
     * life of the binding.
     */
    public final androidx.cardview.widget.CardView cardContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    /**
     * Declared third among the views but taken as the second-to-last constructor argument, between
     * recyclerThree and dividerOne. The order of the field declarations says nothing about the
     * order of the arguments.
     */
    public final android.widget.TextView footerText;
    public final android.widget.RelativeLayout headerLayout;
    public final android.widget.TextView titleText;
    public final androidx.cardview.widget.CardView secondCard;
    public final androidx.cardview.widget.CardView thirdCard;
    /**
     * The icons mix plain ImageView and AppCompatImageView, so a subclass must cast each view to
     * exactly the declared type for its slot.
     */
    public final android.widget.ImageView iconOne;
    public final androidx.appcompat.widget.AppCompatImageView iconTwo;
    public final android.widget.ImageView iconThree;
    public final androidx.appcompat.widget.AppCompatImageView iconFour;
    public final androidx.appcompat.widget.AppCompatImageView iconFive;
    public final android.widget.ImageView iconSix;
    public final androidx.appcompat.widget.AppCompatImageView iconSeven;
    public final androidx.appcompat.widget.AppCompatImageView iconEight;
    public final androidx.appcompat.widget.AppCompatImageView iconNine;
    public final androidx.appcompat.widget.AppCompatImageView iconTen;
    public final androidx.appcompat.widget.AppCompatImageView iconEleven;
    public final android.widget.LinearLayout listLayout;
    public final android.widget.RelativeLayout actionLayout;
    public final android.widget.RadioButton radioButton;
    public final android.widget.RelativeLayout rowOne;
    public final android.widget.RelativeLayout rowTwo;
    public final android.widget.RelativeLayout rowThree;
    public final android.widget.RelativeLayout rowFour;
    public final android.widget.RelativeLayout rowFive;
    public final android.widget.RelativeLayout rowSix;
    public final android.widget.RelativeLayout rowSeven;
    public final android.widget.RelativeLayout rowEight;
    public final androidx.recyclerview.widget.RecyclerView recyclerOne;
    public final androidx.recyclerview.widget.RecyclerView recyclerTwo;
    public final androidx.recyclerview.widget.RecyclerView recyclerThree;
    public final android.view.View dividerOne;
    public final android.view.View dividerTwo;

    /**
     * Arguments must come in this exact order. Many neighbouring parameters share a type, such as
     * iconSeven through iconEleven or rowOne through rowEight. Swapping two of them still compiles
     * and silently wires the wrong widget to a field.
     */
    protected AbstractMainBinding(Object bindingComponent, View root, int localFieldCount, androidx.cardview.widget.CardView cardContainer, androidx.constraintlayout.widget.ConstraintLayout contentLayout, android.widget.RelativeLayout headerLayout, android.widget.TextView titleText, androidx.cardview.widget.CardView secondCard, androidx.cardview.widget.CardView thirdCard, android.widget.ImageView iconOne, androidx.appcompat.widget.AppCompatImageView iconTwo, android.widget.ImageView iconThree, androidx.appcompat.widget.AppCompatImageView iconFour, androidx.appcompat.widget.AppCompatImageView iconFive, android.widget.ImageView iconSix, androidx.appcompat.widget.AppCompatImageView iconSeven, androidx.appcompat.widget.AppCompatImageView iconEight, androidx.appcompat.widget.AppCompatImageView iconNine, androidx.appcompat.widget.AppCompatImageView iconTen, androidx.appcompat.widget.AppCompatImageView iconEleven, android.widget.LinearLayout listLayout, android.widget.RelativeLayout actionLayout, android.widget.RadioButton radioButton, android.widget.RelativeLayout rowOne, android.widget.RelativeLayout rowTwo, android.widget.RelativeLayout rowThree, android.widget.RelativeLayout rowFour, android.widget.RelativeLayout rowFive, android.widget.RelativeLayout rowSix, android.widget.RelativeLayout rowSeven, android.widget.RelativeLayout rowEight, androidx.recyclerview.widget.RecyclerView recyclerOne, androidx.recyclerview.widget.RecyclerView recyclerTwo, androidx.recyclerview.widget.RecyclerView recyclerThree, android.widget.TextView footerText, android.view.View dividerOne, android.view.View dividerTwo) {
        // The base class takes the component, the root view and the number of observable local
        // fields. That number sizes the base class's listener slots, so it must match how many
        // observable fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        // The assignments follow the parameter list. Each field stores the reference it is given,
        // so the binding and the view tree share the same widget objects.
        this.cardContainer = cardContainer;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        this.iconNine = iconNine;
        this.iconTen = iconTen;
        this.iconEleven = iconEleven;
        this.listLayout = listLayout;
        this.actionLayout = actionLayout;
        this.radioButton = radioButton;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.rowSeven = rowSeven;
        this.rowEight = rowEight;
        this.recyclerOne = recyclerOne;
        this.recyclerTwo = recyclerTwo;
        this.recyclerThree = recyclerThree;
        this.footerText = footerText;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
    }

}
