/*
 * Abstract data-binding base holding 13 public final view references, including two RecyclerViews
 * and three ConstraintLayouts. It first passes the binding component, root and observed-field
 * count to ViewDataBinding, then assigns each reference once from the constructor arguments. It
 * performs no binding or dirty tracking itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBindingBase extends ViewDataBinding {

    public final ImageView leftIcon;
    public final ConstraintLayout topPanel;
    public final ConstraintLayout bottomPanel;
    public final ImageView closeIcon;
    public final ImageView moreIcon;
    public final ConstraintLayout emptyLayout;
    public final RelativeLayout toolbarLayout;
    public final RecyclerView pageList;
    public final RecyclerView thumbList;
    public final TextView headerText;
    public final TextView footerText;
    public final TextView messageText;
    public final View overlay;

    /**
     * Arguments are stored by position. The ImageView, ConstraintLayout, RecyclerView and TextView
     * parameters each repeat a type, so a subclass that swaps any same-typed pair still compiles
     * but fills the wrong field.
     */
    protected RecyclerBindingBase(Object bindingComponent, View root, int localFieldCount
        , ImageView leftIcon
        , ConstraintLayout topPanel
        , ConstraintLayout bottomPanel
        , ImageView closeIcon
        , ImageView moreIcon
        , ConstraintLayout emptyLayout
        , RelativeLayout toolbarLayout
        , RecyclerView pageList
        , RecyclerView thumbList
        , TextView headerText
        , TextView footerText
        , TextView messageText
        , View overlay
    ) {
        // Java requires the superclass call first, and the fields are set only after it returns.
        super(bindingComponent, root, localFieldCount);
        this.leftIcon = leftIcon;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.closeIcon = closeIcon;
        this.moreIcon = moreIcon;
        this.emptyLayout = emptyLayout;
        this.toolbarLayout = toolbarLayout;
        this.pageList = pageList;
        this.thumbList = thumbList;
        this.headerText = headerText;
        this.footerText = footerText;
        this.messageText = messageText;
        this.overlay = overlay;
    }
}
