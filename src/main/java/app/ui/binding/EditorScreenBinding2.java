/*
 * Holds typed references to every view of the editor screen layout. inflate builds the view tree
 * from the layout resource and can attach it to a parent, then hands the root to bind. bind looks
 * up each required child by id in a fixed order and, only when all are present, builds the holder.
 * Otherwise it throws a NullPointerException that names the first id it could not find. The root
 * must be a ConstraintLayout, and it is stored both as the private root and as the public
 * panelConstraint field. All fields are final and set once, so a holder exists only after bind
 * succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

/**
 * Final with a private constructor, so bind is the only way to get an instance, and every instance
 * has passed bind's checks.
 */
public final class EditorScreenBinding2 {
    /**
     * Kept private and exposed through getRoot. bind passes the same object here and to
     * panelConstraint, so both refer to one view.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    public final android.widget.FrameLayout frameContainer;

    /**
     * A ConstraintLayout helper, held and required like any other view, so bind fails if the
     * layout lacks it.
     */
    public final androidx.constraintlayout.widget.Barrier barrierStart;

    public final androidx.constraintlayout.widget.Barrier barrierEnd;

    public final com.google.android.material.tabs.TabLayout tabLayout;

    public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;

    /**
     * Filled from the view whose id is ResourceIds.contentLayout, not an id named after this
     * field, so renaming that id in the layout affects this field.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout bodyLayout;

    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;

    public final androidx.recyclerview.widget.RecyclerView recyclerTop;

    public final android.widget.EditText titleInput;

    public final android.widget.EditText bodyInput;

    public final android.widget.TextView titleLabel;

    public final android.widget.TextView bodyLabel;

    public final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout;

    public final androidx.recyclerview.widget.RecyclerView recyclerBottom;

    public final android.widget.ImageView iconLeft;

    public final android.widget.ImageView iconRight;

    public final android.widget.ImageView iconCenter;

    public final android.widget.TextView labelOne;

    public final android.widget.TextView labelTwo;

    public final android.widget.TextView labelThree;

    public final android.widget.ImageView iconFour;

    public final android.widget.ImageView iconFive;

    public final android.widget.LinearLayout rowStart;

    public final android.widget.LinearLayout rowEnd;

    public final android.widget.RelativeLayout panelFirst;

    /**
     * Not looked up by id. bind fills it by casting the root view itself.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout panelConstraint;

    public final androidx.core.widget.NestedScrollView scrollView;

    public final android.widget.RelativeLayout panelRelative;

    /**
     * Typed as the library's rich text editor so callers can use its own methods without casting.
     */
    public final com.lannetix.are.RichEditText richEditor;

    public final androidx.recyclerview.widget.RecyclerView recyclerMiddle;

    public final android.widget.RelativeLayout panelOne;

    public final android.widget.RelativeLayout panelTwo;

    public final android.widget.ImageView iconSix;

    public final android.widget.RelativeLayout panelThree;

    public final android.widget.RelativeLayout panelFour;

    public final androidx.recyclerview.widget.RecyclerView recyclerThree;

    public final androidx.recyclerview.widget.RecyclerView recyclerFour;

    public final androidx.core.widget.NestedScrollView scrollViewTwo;

    public final android.widget.TextView captionView;

    public final android.widget.LinearLayout rowLeft;

    public final android.widget.LinearLayout rowRight;

    public final android.widget.TextView statusLabel;

    /**
     * Held with the library's toolbar type, so callers can use it directly with richEditor.
     */
    public final com.lannetix.are.toolbar.CustomToolbar toolbar;

    public final android.widget.ImageView iconSeven;

    public final android.widget.TextView counterLabel;

    public final androidx.recyclerview.widget.RecyclerView recyclerFive;

    /**
     * The last field, and the target of the last lookup in bind.
     */
    public final androidx.viewpager.widget.ViewPager viewPager;
    /**
     * Arguments must arrive in exactly this order. Many of them share a type, such as several
     * RecyclerView, RelativeLayout, ImageView and TextView parameters, so a swap would still
     * compile and quietly bind the wrong view to a field.
     */
    private EditorScreenBinding2(androidx.constraintlayout.widget.ConstraintLayout rootView,
            android.widget.FrameLayout frameContainer,
            androidx.constraintlayout.widget.Barrier barrierStart,
            androidx.constraintlayout.widget.Barrier barrierEnd,
            com.google.android.material.tabs.TabLayout tabLayout,
            androidx.constraintlayout.widget.ConstraintLayout headerLayout,
            androidx.constraintlayout.widget.ConstraintLayout bodyLayout,
            androidx.constraintlayout.widget.ConstraintLayout footerLayout,
            androidx.recyclerview.widget.RecyclerView recyclerTop,
            android.widget.EditText titleInput, android.widget.EditText bodyInput,
            android.widget.TextView titleLabel, android.widget.TextView bodyLabel,
            androidx.constraintlayout.widget.ConstraintLayout toolbarLayout,
            androidx.recyclerview.widget.RecyclerView recyclerBottom,
            android.widget.ImageView iconLeft,
            android.widget.ImageView iconRight,
            android.widget.ImageView iconCenter,
            android.widget.TextView labelOne, android.widget.TextView labelTwo,
            android.widget.TextView labelThree,
            android.widget.ImageView iconFour,
            android.widget.ImageView iconFive,
            android.widget.LinearLayout rowStart,
            android.widget.LinearLayout rowEnd,
            android.widget.RelativeLayout panelFirst,
            androidx.constraintlayout.widget.ConstraintLayout panelConstraint,
            androidx.core.widget.NestedScrollView scrollView,
            android.widget.RelativeLayout panelRelative,
            com.lannetix.are.RichEditText richEditor,
            androidx.recyclerview.widget.RecyclerView recyclerMiddle,
            android.widget.RelativeLayout panelOne,
            android.widget.RelativeLayout panelTwo,
            android.widget.ImageView iconSix,
            android.widget.RelativeLayout panelThree,
            android.widget.RelativeLayout panelFour,
            androidx.recyclerview.widget.RecyclerView recyclerThree,
            androidx.recyclerview.widget.RecyclerView recyclerFour,
            androidx.core.widget.NestedScrollView scrollViewTwo,
            android.widget.TextView captionView,
            android.widget.LinearLayout rowLeft,
            android.widget.LinearLayout rowRight,
            android.widget.TextView statusLabel,
            com.lannetix.are.toolbar.CustomToolbar toolbar,
            android.widget.ImageView iconSeven,
            android.widget.TextView counterLabel,
            androidx.recyclerview.widget.RecyclerView recyclerFive,
            androidx.viewpager.widget.ViewPager viewPager) {
        // Each parameter is copied into the field of the same name. Because the fields are final,
        // these assignments happen once per instance.
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.barrierStart = barrierStart;
        this.barrierEnd = barrierEnd;
        this.tabLayout = tabLayout;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.recyclerTop = recyclerTop;
        this.titleInput = titleInput;
        this.bodyInput = bodyInput;
        this.titleLabel = titleLabel;
        this.bodyLabel = bodyLabel;
        this.toolbarLayout = toolbarLayout;
        this.recyclerBottom = recyclerBottom;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.iconCenter = iconCenter;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
        this.panelFirst = panelFirst;
        this.panelConstraint = panelConstraint;
        this.scrollView = scrollView;
        this.panelRelative = panelRelative;
        this.richEditor = richEditor;
        this.recyclerMiddle = recyclerMiddle;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.iconSix = iconSix;
        this.panelThree = panelThree;
        this.panelFour = panelFour;
        this.recyclerThree = recyclerThree;
        this.recyclerFour = recyclerFour;
        this.scrollViewTwo = scrollViewTwo;
        this.captionView = captionView;
        this.rowLeft = rowLeft;
        this.rowRight = rowRight;
        this.statusLabel = statusLabel;
        this.toolbar = toolbar;
        this.iconSeven = iconSeven;
        this.counterLabel = counterLabel;
        this.recyclerFive = recyclerFive;
        this.viewPager = viewPager;
    }

    /**
     * Returns the same object as panelConstraint, because bind passes the cast root for both
     * arguments.
     */
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so nothing is attached and the root's layout parameters are not
     * resolved against any container.
     */
    public static EditorScreenBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static EditorScreenBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false while still supplying parent lets the parent shape the root's layout
        // parameters. It also keeps the returned view the layout's own root, which bind needs,
        // since inflating with true would return the parent instead.
        android.view.View root = inflater.inflate(XmlIds.editorScreen, parent, false);
        if (attachToParent) {
            // Attaches the root by hand only after inflation, so the same root goes to bind
            // whether or not it was attached.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Uses a labelled block so that every failed lookup jumps straight past the success path to
     * the throw at the end. For example, if frameContainer and both barriers are found but the
     * tabLayout id is absent, id already holds ResourceIds.tabLayout, the lookup returns null, and
     * the break skips all later lookups. The message then names the tabLayout resource.
     */
    public static EditorScreenBinding2 bind(View rootView) {
        // Always holds the id of the lookup in progress, so after a break it names the view that
        // was not found.
        int id;
        // The block can only be left by return on success or by break on a missing view, so the
        // code after it runs only on failure.
        missingId: {
            // Each step assigns id before searching. A null result is treated as a missing
            // required view.
            id = ResourceIds.frameContainer;
            android.widget.FrameLayout frameContainer = ViewFinder.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }
            id = ResourceIds.barrierStart;
            androidx.constraintlayout.widget.Barrier barrierStart = ViewFinder.findChildViewById(rootView, id);
            if (barrierStart == null) {
                break missingId;
            }
            id = ResourceIds.barrierEnd;
            androidx.constraintlayout.widget.Barrier barrierEnd = ViewFinder.findChildViewById(rootView, id);
            if (barrierEnd == null) {
                break missingId;
            }
            id = ResourceIds.tabLayout;
            com.google.android.material.tabs.TabLayout tabLayout = ViewFinder.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = ResourceIds.headerLayout;
            androidx.constraintlayout.widget.ConstraintLayout headerLayout = ViewFinder.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            // Looks up the contentLayout id but stores the result as bodyLayout. The field and the
            // id differ in name.
            id = ResourceIds.contentLayout;
            androidx.constraintlayout.widget.ConstraintLayout bodyLayout = ViewFinder.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }
            // A later lookup that fails still reports its own id, because each step overwrites id
            // before searching.
            id = ResourceIds.footerLayout;
            androidx.constraintlayout.widget.ConstraintLayout footerLayout = ViewFinder.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            id = ResourceIds.recyclerTop;
            androidx.recyclerview.widget.RecyclerView recyclerTop = ViewFinder.findChildViewById(rootView, id);
            if (recyclerTop == null) {
                break missingId;
            }
            id = ResourceIds.titleInput;
            android.widget.EditText titleInput = ViewFinder.findChildViewById(rootView, id);
            if (titleInput == null) {
                break missingId;
            }
            id = ResourceIds.bodyInput;
            android.widget.EditText bodyInput = ViewFinder.findChildViewById(rootView, id);
            if (bodyInput == null) {
                break missingId;
            }
            id = ResourceIds.titleLabel;
            android.widget.TextView titleLabel = ViewFinder.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }
            id = ResourceIds.bodyLabel;
            android.widget.TextView bodyLabel = ViewFinder.findChildViewById(rootView, id);
            if (bodyLabel == null) {
                break missingId;
            }
            id = ResourceIds.toolbarLayout;
            androidx.constraintlayout.widget.ConstraintLayout toolbarLayout = ViewFinder.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            id = ResourceIds.recyclerBottom;
            androidx.recyclerview.widget.RecyclerView recyclerBottom = ViewFinder.findChildViewById(rootView, id);
            if (recyclerBottom == null) {
                break missingId;
            }
            id = ResourceIds.iconLeft;
            android.widget.ImageView iconLeft = ViewFinder.findChildViewById(rootView, id);
            if (iconLeft == null) {
                break missingId;
            }
            id = ResourceIds.iconRight;
            android.widget.ImageView iconRight = ViewFinder.findChildViewById(rootView, id);
            if (iconRight == null) {
                break missingId;
            }
            id = ResourceIds.iconCenter;
            android.widget.ImageView iconCenter = ViewFinder.findChildViewById(rootView, id);
            if (iconCenter == null) {
                break missingId;
            }
            id = ResourceIds.labelOne;
            android.widget.TextView labelOne = ViewFinder.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }
            id = ResourceIds.labelTwo;
            android.widget.TextView labelTwo = ViewFinder.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }
            id = ResourceIds.labelThree;
            android.widget.TextView labelThree = ViewFinder.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }
            id = ResourceIds.iconFour;
            android.widget.ImageView iconFour = ViewFinder.findChildViewById(rootView, id);
            if (iconFour == null) {
                break missingId;
            }
            id = ResourceIds.iconFive;
            android.widget.ImageView iconFive = ViewFinder.findChildViewById(rootView, id);
            if (iconFive == null) {
                break missingId;
            }
            id = ResourceIds.rowStart;
            android.widget.LinearLayout rowStart = ViewFinder.findChildViewById(rootView, id);
            if (rowStart == null) {
                break missingId;
            }
            id = ResourceIds.rowEnd;
            android.widget.LinearLayout rowEnd = ViewFinder.findChildViewById(rootView, id);
            if (rowEnd == null) {
                break missingId;
            }
            id = ResourceIds.panelFirst;
            android.widget.RelativeLayout panelFirst = ViewFinder.findChildViewById(rootView, id);
            if (panelFirst == null) {
                break missingId;
            }
            // The root is cast rather than searched, and it has no null check. A root of any other
            // type raises ClassCastException here, not the missing-view error. Because the cast
            // comes after panelFirst, an absent earlier view is still reported first.
            androidx.constraintlayout.widget.ConstraintLayout panelConstraint = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            // Overwrites id straight after the cast, so a break from here on names scrollView's id
            // and not panelFirst's.
            id = ResourceIds.scrollView;
            androidx.core.widget.NestedScrollView scrollView = ViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = ResourceIds.panelRelative;
            android.widget.RelativeLayout panelRelative = ViewFinder.findChildViewById(rootView, id);
            if (panelRelative == null) {
                break missingId;
            }
            // Found the same way as the plain views, and required like them.
            id = ResourceIds.richEditor;
            com.lannetix.are.RichEditText richEditor = ViewFinder.findChildViewById(rootView, id);
            if (richEditor == null) {
                break missingId;
            }
            id = ResourceIds.recyclerMiddle;
            androidx.recyclerview.widget.RecyclerView recyclerMiddle = ViewFinder.findChildViewById(rootView, id);
            if (recyclerMiddle == null) {
                break missingId;
            }
            id = ResourceIds.panelOne;
            android.widget.RelativeLayout panelOne = ViewFinder.findChildViewById(rootView, id);
            if (panelOne == null) {
                break missingId;
            }
            id = ResourceIds.panelTwo;
            android.widget.RelativeLayout panelTwo = ViewFinder.findChildViewById(rootView, id);
            if (panelTwo == null) {
                break missingId;
            }
            id = ResourceIds.iconSix;
            android.widget.ImageView iconSix = ViewFinder.findChildViewById(rootView, id);
            if (iconSix == null) {
                break missingId;
            }
            id = ResourceIds.panelThree;
            android.widget.RelativeLayout panelThree = ViewFinder.findChildViewById(rootView, id);
            if (panelThree == null) {
                break missingId;
            }
            id = ResourceIds.panelFour;
            android.widget.RelativeLayout panelFour = ViewFinder.findChildViewById(rootView, id);
            if (panelFour == null) {
                break missingId;
            }
            id = ResourceIds.recyclerThree;
            androidx.recyclerview.widget.RecyclerView recyclerThree = ViewFinder.findChildViewById(rootView, id);
            if (recyclerThree == null) {
                break missingId;
            }
            id = ResourceIds.recyclerFour;
            androidx.recyclerview.widget.RecyclerView recyclerFour = ViewFinder.findChildViewById(rootView, id);
            if (recyclerFour == null) {
                break missingId;
            }
            id = ResourceIds.scrollViewTwo;
            androidx.core.widget.NestedScrollView scrollViewTwo = ViewFinder.findChildViewById(rootView, id);
            if (scrollViewTwo == null) {
                break missingId;
            }
            id = ResourceIds.captionView;
            android.widget.TextView captionView = ViewFinder.findChildViewById(rootView, id);
            if (captionView == null) {
                break missingId;
            }
            id = ResourceIds.rowLeft;
            android.widget.LinearLayout rowLeft = ViewFinder.findChildViewById(rootView, id);
            if (rowLeft == null) {
                break missingId;
            }
            id = ResourceIds.rowRight;
            android.widget.LinearLayout rowRight = ViewFinder.findChildViewById(rootView, id);
            if (rowRight == null) {
                break missingId;
            }
            id = ResourceIds.statusLabel;
            android.widget.TextView statusLabel = ViewFinder.findChildViewById(rootView, id);
            if (statusLabel == null) {
                break missingId;
            }
            // Breaks if the toolbar id is absent, so the library toolbar must be present in the
            // layout for bind to succeed.
            id = ResourceIds.toolbar;
            com.lannetix.are.toolbar.CustomToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = ResourceIds.iconSeven;
            android.widget.ImageView iconSeven = ViewFinder.findChildViewById(rootView, id);
            if (iconSeven == null) {
                break missingId;
            }
            id = ResourceIds.counterLabel;
            android.widget.TextView counterLabel = ViewFinder.findChildViewById(rootView, id);
            if (counterLabel == null) {
                break missingId;
            }
            id = ResourceIds.recyclerFive;
            androidx.recyclerview.widget.RecyclerView recyclerFive = ViewFinder.findChildViewById(rootView, id);
            if (recyclerFive == null) {
                break missingId;
            }
            // The last of the 46 id lookups. Getting past it means every required view was found.
            id = ResourceIds.viewPager;
            androidx.viewpager.widget.ViewPager viewPager = ViewFinder.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            // The first argument is panelConstraint, the cast root, and it also appears again in
            // the panelConstraint slot. That is why getRoot and the panelConstraint field return
            // the same object.
            return new EditorScreenBinding2(panelConstraint, frameContainer, barrierStart,
                    barrierEnd, tabLayout, headerLayout, bodyLayout, footerLayout, recyclerTop,
                    titleInput, bodyInput, titleLabel, bodyLabel, toolbarLayout, recyclerBottom,
                    iconLeft, iconRight, iconCenter, labelOne, labelTwo, labelThree, iconFour, iconFive, rowStart, rowEnd, panelFirst, panelConstraint, scrollView, panelRelative, richEditor, recyclerMiddle, panelOne, panelTwo, iconSix, panelThree, panelFour, recyclerThree, recyclerFour, scrollViewTwo, captionView, rowLeft, rowRight, statusLabel, toolbar, iconSeven, counterLabel, recyclerFive, viewPager);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an unchecked exception, so callers of bind or inflate are not forced to catch
        // it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
