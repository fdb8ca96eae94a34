/*
 * Abstract data binding base that holds nine view references of a bound layout. Each is a public
 * final field set once by the constructor, so callers reach the views without lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemBinding extends ViewDataBinding {
        
    public final TextView titleText;
    
    public final ConstraintLayout contentLayout;
    
    public final ConstraintLayout footerLayout;
    
    public final RecyclerView itemList;
   
    public final ImageView iconView;
    
    public final ImageView badgeView;
    
    public final ConstraintLayout headerLayout;
    
    public final TextView captionText;
    
    public final View divider;

    /**
     * Stores the views exactly as passed, with no null checks; localFieldCount goes to
     * ViewDataBinding, which uses it to size its tracking of observable fields.
     */
    protected ItemBinding(Object binding, View root, int localFieldCount, TextView titleText, ConstraintLayout contentLayout, ConstraintLayout footerLayout, RecyclerView itemList, ImageView iconView, ImageView badgeView, ConstraintLayout headerLayout, TextView captionText, View divider) {
        super(binding, root, localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.itemList = itemList;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.headerLayout = headerLayout;
        this.captionText = captionText;
        this.divider = divider;
    }

}
