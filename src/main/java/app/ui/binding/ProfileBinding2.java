/*
 * Holds direct references to the twenty-four views of a profile layout in public final fields. A
 * subclass constructor supplies every view in a fixed parameter order, and this constructor stores
 * each one exactly once. The class itself does no lookup and has no behaviour beyond that storage.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileBinding2 extends ViewDataBinding {
    public final Barrier barrier;
    public final RelativeLayout headerLayout;
    public final RelativeLayout statsLayout;
    public final ConstraintLayout profileLayout;
    public final TextView nameText;
    public final TextView bioText;
    public final ImageView avatarImage;
    public final ImageView coverImage;
    public final LinearLayout buttonsLayout;
    public final ConstraintLayout footerLayout;
    public final ProgressBar progressBar;
    public final TextView followersText;
    public final TextView followingText;
    public final TextView postsText;
    public final RelativeLayout actionLayout;
    public final LinearLayout infoLayout;
    public final TextView emailText;
    public final TextView phoneText;
    public final TextView locationText;
    public final TextView websiteText;
    public final TextView joinedText;
    public final TextView birthdayText;
    public final TextView ageText;
    public final View divider;

    /**
     * Matching is positional only, and the parameter names do not follow the field names, so map
     * each argument by its position. For example, the second RelativeLayout becomes statsLayout
     * and the third becomes actionLayout. Seven TextView parameters run in a row, from email to
     * age; reordering any two of them still compiles but stores each under the other's field.
     */
    protected ProfileBinding2(Object bindingComponent, View view, int i, Barrier barrier, RelativeLayout primaryActionTopLeftLayout, RelativeLayout primaryActionRightLayout, ConstraintLayout constraintLayout, TextView textView, TextView textView2, ImageView imageView, ImageView imageView2, LinearLayout secondaryActionLayout, ConstraintLayout constraintLayout2, ProgressBar progressBar, TextView textView3, TextView textView4, TextView textView5, RelativeLayout relativeLayout, LinearLayout linearLayout, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, View view2) {
        // The int is the observable local field count forwarded to ViewDataBinding.
        super(bindingComponent, view, i);
        this.barrier = barrier;
        this.headerLayout = primaryActionTopLeftLayout;
        this.statsLayout = primaryActionRightLayout;
        this.profileLayout = constraintLayout;
        this.nameText = textView;
        this.bioText = textView2;
        this.avatarImage = imageView;
        this.coverImage = imageView2;
        this.buttonsLayout = secondaryActionLayout;
        this.footerLayout = constraintLayout2;
        this.progressBar = progressBar;
        this.followersText = textView3;
        this.followingText = textView4;
        this.postsText = textView5;
        this.actionLayout = relativeLayout;
        this.infoLayout = linearLayout;
        this.emailText = textView6;
        this.phoneText = textView7;
        this.locationText = textView8;
        this.websiteText = textView9;
        this.joinedText = textView10;
        this.birthdayText = textView11;
        this.ageText = textView12;
        this.divider = view2;
    }
}
