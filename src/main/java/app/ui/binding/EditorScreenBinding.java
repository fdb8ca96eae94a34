/*
 * Holds typed references to the views of the editor screen layout, so callers reach them through
 * fields instead of repeated lookups. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, and hands the root to bind. bind finds each required view by id
 * in a fixed order and passes them to the private constructor, which also looks up six more views
 * under the root. A missing required view stops bind with a NullPointerException that names the
 * first absent id. The root must be a ConstraintLayout, because bind casts it to one both for the
 * root field and for footerBar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannetix.are.RichEditText;
import com.lannetix.are.toolbar.CustomToolbar;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

/**
 * Instances come only from bind, since the constructor is private. Every field is final and
 * assigned once, so a binding always describes the single view tree it was built from.
 */
public final class EditorScreenBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout and exposed only through getRoot.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Checked first in bind, so when it is missing the exception names it even if later views are
     * missing too.
     */
    public final TextView titleView;

    /**
     * Like every view that bind checks, this is non-null once a binding exists, because the
     * constructor runs only after all the checks pass.
     */
    public final FrameLayout contentFrame;

    /**
     * Barrier is a ConstraintLayout helper view, but bind still requires it under the root like
     * any other view.
     */
    public final Barrier topBarrier;

    /**
     * Checked right after topBarrier, so a layout that lacks both reports only topBarrier.
     */
    public final Barrier bottomBarrier;

    public final TabLayout tabLayout;

    public final ConstraintLayout headerLayout;

    public final ConstraintLayout bodyLayout;

    public final ConstraintLayout footerLayout;

    public final RecyclerView itemList;

    public final EditText titleEditor;

    public final TextView titleCounter;

    public final EditText contentEditor;

    public final TextView wordCount;

    public final TextView saveButton;

    public final ConstraintLayout toolbarLayout;

    public final RecyclerView attachmentList;

    public final ImageView boldIcon;

    public final ImageView italicIcon;

    public final ImageView underlineIcon;

    /**
     * Filled from the view under ResourceIds.headerView rather than an id named after this field,
     * so changing that id in the layout changes what this field points to.
     */
    public final TextView dateText;

    public final ImageView alignLeftIcon;

    public final ImageView alignCenterIcon;

    public final ImageView alignRightIcon;

    public final LinearLayout colorPanel;

    public final LinearLayout fontPanel;

    public final LinearLayout insertPanel;

    public final RelativeLayout imagePanel;

    /**
     * Not looked up by id: bind assigns the root view itself, so this is the same object getRoot
     * returns.
     */
    public final ConstraintLayout footerBar;

    public final NestedScrollView scrollView;

    public final RelativeLayout videoPanel;

    /**
     * Typed as the library's RichEditText. bind casts the found view to it, so another view type
     * under this id throws ClassCastException rather than the missing-view error.
     */
    public final RichEditText richEditor;

    public final RecyclerView paletteList;

    public final RelativeLayout linkPanel;

    public final RelativeLayout tablePanel;

    public final ImageView closeIcon;

    public final RelativeLayout audioPanel;

    public final RelativeLayout locationPanel;

    public final RecyclerView suggestionList;

    public final RecyclerView historyList;

    public final NestedScrollView previewScroll;

    public final TextView emptyText;

    public final TextView hintText;

    /**
     * Comes from the same library as richEditor, and the cast in bind fails the same way when the
     * view under ResourceIds.toolbar has another type.
     */
    public final CustomToolbar toolbar;

    public final ImageView menuIcon;

    public final TextView errorText;

    public final TextView countText;

    public final RecyclerView gridList;

    /**
     * The last view bind checks; the binding is built only after it is found.
     */
    public final ViewPager viewPager;

    // Views the note editor uses besides the ones above; looked up in the same layout.
    public final ImageView attachButton;

    /**
     * Like attachButton, this is assigned in the constructor from a ViewFinder.find on the root
     * that has no null check, so it holds whatever that lookup returns.
     */
    public final TextView textCount;

    public final RecyclerView toolbarRecyclerView;

    public final TextView repeatText;

    /**
     * The only ProgressBar in the binding; it is also filled by the constructor's unchecked
     * lookup.
     */
    public final ProgressBar locationLoader;

    /**
     * The last of the constructor-time lookups. A view of another type under its id makes
     * construction throw ClassCastException.
     */
    public final FrameLayout bannerContainer;

    /**
     * Called only from bind after every checked lookup has returned non-null, so the view
     * parameters it copies are non-null. footerBar arrives as the root itself.
     */
    private EditorScreenBinding(ConstraintLayout rootLayout, TextView titleView,
            FrameLayout contentFrame, Barrier topBarrier, Barrier bottomBarrier,
            TabLayout tabLayout, ConstraintLayout headerLayout, ConstraintLayout bodyLayout,
            ConstraintLayout footerLayout, RecyclerView itemList, EditText titleEditor,
            TextView titleCounter, EditText contentEditor, TextView wordCount, TextView saveButton,
            ConstraintLayout toolbarLayout, RecyclerView attachmentList, ImageView boldIcon,
            ImageView italicIcon, ImageView underlineIcon, TextView dateText,
            ImageView alignLeftIcon, ImageView alignCenterIcon, ImageView alignRightIcon,
            LinearLayout colorPanel, LinearLayout fontPanel, LinearLayout insertPanel,
            RelativeLayout imagePanel, ConstraintLayout footerBar, NestedScrollView scrollView,
            RelativeLayout videoPanel, RichEditText richEditor, RecyclerView paletteList,
            RelativeLayout linkPanel, RelativeLayout tablePanel, ImageView closeIcon,
            RelativeLayout audioPanel, RelativeLayout locationPanel, RecyclerView suggestionList,
            RecyclerView historyList, NestedScrollView previewScroll, TextView emptyText,
            TextView hintText, CustomToolbar toolbar, ImageView menuIcon, TextView errorText,
            TextView countText, RecyclerView gridList, ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.contentFrame = contentFrame;
        this.topBarrier = topBarrier;
        this.bottomBarrier = bottomBarrier;
        this.tabLayout = tabLayout;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.itemList = itemList;
        this.titleEditor = titleEditor;
        this.titleCounter = titleCounter;
        this.contentEditor = contentEditor;
        this.wordCount = wordCount;
        this.saveButton = saveButton;
        this.toolbarLayout = toolbarLayout;
        this.attachmentList = attachmentList;
        this.boldIcon = boldIcon;
        this.italicIcon = italicIcon;
        this.underlineIcon = underlineIcon;
        this.dateText = dateText;
        this.alignLeftIcon = alignLeftIcon;
        this.alignCenterIcon = alignCenterIcon;
        this.alignRightIcon = alignRightIcon;
        this.colorPanel = colorPanel;
        this.fontPanel = fontPanel;
        this.insertPanel = insertPanel;
        this.imagePanel = imagePanel;
        this.footerBar = footerBar;
        this.scrollView = scrollView;
        this.videoPanel = videoPanel;
        this.richEditor = richEditor;
        this.paletteList = paletteList;
        this.linkPanel = linkPanel;
        this.tablePanel = tablePanel;
        this.closeIcon = closeIcon;
        this.audioPanel = audioPanel;
        this.locationPanel = locationPanel;
        this.suggestionList = suggestionList;
        this.historyList = historyList;
        this.previewScroll = previewScroll;
        this.emptyText = emptyText;
        this.hintText = hintText;
        this.toolbar = toolbar;
        this.menuIcon = menuIcon;
        this.errorText = errorText;
        this.countText = countText;
        this.gridList = gridList;
        this.viewPager = viewPager;
        // These six lookups search under the root parameter and do not depend on the fields set
        // above. Unlike the lookups in bind, they are not null-checked.
        this.attachButton = (ImageView) ViewFinder.find(rootLayout, ResourceIds.attachButton);
        this.textCount = (TextView) ViewFinder.find(rootLayout, ResourceIds.textCount);
        this.toolbarRecyclerView = (RecyclerView) ViewFinder.find(rootLayout, ResourceIds.toolbarRecyclerView);
        this.repeatText = (TextView) ViewFinder.find(rootLayout, ResourceIds.repeatText);
        this.locationLoader = (ProgressBar) ViewFinder.find(rootLayout, ResourceIds.locationLoader);
        this.bannerContainer = (FrameLayout) ViewFinder.find(rootLayout, ResourceIds.bannerContainer);
    }

    /**
     * Returns the same object as footerBar, since bind builds both from the root view.
     */
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static EditorScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and adds the root to parent itself only when asked.
     * Passing parent still lets the inflater build layout params for the root. A null parent with
     * attachToParent true fails at addView.
     */
    public static EditorScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(XmlIds.editorScreen, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so a bind failure leaves it already attached to
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view under rootView in a fixed order and stops at the first one that
     * is absent. If every view is found it builds the binding; otherwise it throws with that first
     * absent id.
     */
    public static EditorScreenBinding bind(View rootView) {
        // Holds the id of the lookup in progress. It is set before each find, so on failure it
        // still names the view that was not found.
        int id;
        // Leaving this block means the view with the current id was not found.
        missingId: {
            // Example: if titleView and contentFrame exist but topBarrier does not, id equals
            // ResourceIds.topBarrier when control leaves the block, and that view's resource name
            // goes into the exception.
            id = ResourceIds.titleView;
            // A null result from ViewFinder.find counts as a missing view. A non-null view of
            // another class throws ClassCastException at the cast instead.
            TextView titleView = (TextView) ViewFinder.find(rootView, id);
            if (titleView != null) {
                id = ResourceIds.contentFrame;
                FrameLayout contentFrame = (FrameLayout) ViewFinder.find(rootView, id);
                if (contentFrame != null) {
                    id = ResourceIds.topBarrier;
                    Barrier topBarrier = (Barrier) ViewFinder.find(rootView, id);
                    if (topBarrier != null) {
                        id = ResourceIds.bottomBarrier;
                        Barrier bottomBarrier = (Barrier) ViewFinder.find(rootView, id);
                        if (bottomBarrier != null) {
                            id = ResourceIds.tabLayout;
                            TabLayout tabLayout = (TabLayout) ViewFinder.find(rootView, id);
                            if (tabLayout != null) {
                                id = ResourceIds.headerLayout;
                                ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
                                if (headerLayout != null) {
                                    id = ResourceIds.bodyLayout;
                                    ConstraintLayout bodyLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
                                    if (bodyLayout != null) {
                                        id = ResourceIds.footerLayout;
                                        ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
                                        if (footerLayout != null) {
                                            id = ResourceIds.itemList;
                                            RecyclerView itemList = (RecyclerView) ViewFinder.find(rootView, id);
                                            if (itemList != null) {
                                                id = ResourceIds.titleEditor;
                                                EditText titleEditor = (EditText) ViewFinder.find(rootView, id);
                                                if (titleEditor != null) {
                                                    id = ResourceIds.titleCounter;
                                                    TextView titleCounter = (TextView) ViewFinder.find(rootView, id);
                                                    if (titleCounter != null) {
                                                        id = ResourceIds.contentEditor;
                                                        EditText contentEditor = (EditText) ViewFinder.find(rootView, id);
                                                        if (contentEditor != null) {
                                                            id = ResourceIds.wordCount;
                                                            TextView wordCount = (TextView) ViewFinder.find(rootView, id);
                                                            if (wordCount != null) {
                                                                id = ResourceIds.saveButton;
                                                                TextView saveButton = (TextView) ViewFinder.find(rootView, id);
                                                                if (saveButton != null) {
                                                                    id = ResourceIds.toolbarLayout;
                                                                    ConstraintLayout toolbarLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
                                                                    if (toolbarLayout != null) {
                                                                        id = ResourceIds.attachmentList;
                                                                        RecyclerView attachmentList = (RecyclerView) ViewFinder.find(rootView, id);
                                                                        if (attachmentList != null) {
                                                                            id = ResourceIds.boldIcon;
                                                                            ImageView boldIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                            if (boldIcon != null) {
                                                                                id = ResourceIds.italicIcon;
                                                                                ImageView italicIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                if (italicIcon != null) {
                                                                                    id = ResourceIds.underlineIcon;
                                                                                    ImageView underlineIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                    if (underlineIcon != null) {
                                                                                        id = ResourceIds.headerView;
                                                                                        // Uses ResourceIds.headerView for the dateText slot;
                                                                                        // PatternLockBindingImpl maps the same id to its
                                                                                        // ImageView slot.
                                                                                        TextView dateText = (TextView) ViewFinder.find(rootView, id);
                                                                                        if (dateText != null) {
                                                                                            id = ResourceIds.alignLeftIcon;
                                                                                            ImageView alignLeftIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                            if (alignLeftIcon != null) {
                                                                                                id = ResourceIds.alignCenterIcon;
                                                                                                ImageView alignCenterIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                                if (alignCenterIcon != null) {
                                                                                                    id = ResourceIds.alignRightIcon;
                                                                                                    ImageView alignRightIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                                    if (alignRightIcon != null) {
                                                                                                        id = ResourceIds.colorPanel;
                                                                                                        LinearLayout colorPanel = (LinearLayout) ViewFinder.find(rootView, id);
                                                                                                        if (colorPanel != null) {
                                                                                                            id = ResourceIds.fontPanel;
                                                                                                            LinearLayout fontPanel = (LinearLayout) ViewFinder.find(rootView, id);
                                                                                                            if (fontPanel != null) {
                                                                                                                id = ResourceIds.insertPanel;
                                                                                                                LinearLayout insertPanel = (LinearLayout) ViewFinder.find(rootView, id);
                                                                                                                if (insertPanel != null) {
                                                                                                                    id = ResourceIds.imagePanel;
                                                                                                                    RelativeLayout imagePanel = (RelativeLayout) ViewFinder.find(rootView, id);
                                                                                                                    if (imagePanel != null) {
                                                                                                                        // No lookup and no change to id here: the root
                                                                                                                        // itself becomes footerBar, so this step can never
                                                                                                                        // be the one reported as missing.
                                                                                                                        ConstraintLayout footerBar = (ConstraintLayout) rootView;
                                                                                                                        id = ResourceIds.scrollView;
                                                                                                                        NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, id);
                                                                                                                        if (scrollView != null) {
                                                                                                                            id = ResourceIds.videoPanel;
                                                                                                                            RelativeLayout videoPanel = (RelativeLayout) ViewFinder.find(rootView, id);
                                                                                                                            if (videoPanel != null) {
                                                                                                                                id = ResourceIds.richEditor;
                                                                                                                                RichEditText richEditor = (RichEditText) ViewFinder.find(rootView, id);
                                                                                                                                if (richEditor != null) {
                                                                                                                                    id = ResourceIds.paletteList;
                                                                                                                                    RecyclerView paletteList = (RecyclerView) ViewFinder.find(rootView, id);
                                                                                                                                    if (paletteList != null) {
                                                                                                                                        id = ResourceIds.linkPanel;
                                                                                                                                        RelativeLayout linkPanel = (RelativeLayout) ViewFinder.find(rootView, id);
                                                                                                                                        if (linkPanel != null) {
                                                                                                                                            id = ResourceIds.tablePanel;
                                                                                                                                            RelativeLayout tablePanel = (RelativeLayout) ViewFinder.find(rootView, id);
                                                                                                                                            if (tablePanel != null) {
                                                                                                                                                id = ResourceIds.closeIcon;
                                                                                                                                                ImageView closeIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                                                                                if (closeIcon != null) {
                                                                                                                                                    id = ResourceIds.audioPanel;
                                                                                                                                                    RelativeLayout audioPanel = (RelativeLayout) ViewFinder.find(rootView, id);
                                                                                                                                                    if (audioPanel != null) {
                                                                                                                                                        id = ResourceIds.locationPanel;
                                                                                                                                                        RelativeLayout locationPanel = (RelativeLayout) ViewFinder.find(rootView, id);
                                                                                                                                                        if (locationPanel != null) {
                                                                                                                                                            id = ResourceIds.suggestionList;
                                                                                                                                                            RecyclerView suggestionList = (RecyclerView) ViewFinder.find(rootView, id);
                                                                                                                                                            if (suggestionList != null) {
                                                                                                                                                                id = ResourceIds.historyList;
                                                                                                                                                                RecyclerView historyList = (RecyclerView) ViewFinder.find(rootView, id);
                                                                                                                                                                if (historyList != null) {
                                                                                                                                                                    id = ResourceIds.previewScroll;
                                                                                                                                                                    NestedScrollView previewScroll = (NestedScrollView) ViewFinder.find(rootView, id);
                                                                                                                                                                    if (previewScroll != null) {
                                                                                                                                                                        id = ResourceIds.emptyText;
                                                                                                                                                                        TextView emptyText = (TextView) ViewFinder.find(rootView, id);
                                                                                                                                                                        if (emptyText != null) {
                                                                                                                                                                            id = ResourceIds.hintText;
                                                                                                                                                                            TextView hintText = (TextView) ViewFinder.find(rootView, id);
                                                                                                                                                                            if (hintText != null) {
                                                                                                                                                                                id = ResourceIds.toolbar;
                                                                                                                                                                                CustomToolbar toolbar = (CustomToolbar) ViewFinder.find(rootView, id);
                                                                                                                                                                                if (toolbar != null) {
                                                                                                                                                                                    id = ResourceIds.menuIcon;
                                                                                                                                                                                    ImageView menuIcon = (ImageView) ViewFinder.find(rootView, id);
                                                                                                                                                                                    if (menuIcon != null) {
                                                                                                                                                                                        id = ResourceIds.errorText;
                                                                                                                                                                                        TextView errorText = (TextView) ViewFinder.find(rootView, id);
                                                                                                                                                                                        if (errorText != null) {
                                                                                                                                                                                            id = ResourceIds.countText;
                                                                                                                                                                                            TextView countText = (TextView) ViewFinder.find(rootView, id);
                                                                                                                                                                                            if (countText != null) {
                                                                                                                                                                                                id = ResourceIds.gridList;
                                                                                                                                                                                                RecyclerView gridList = (RecyclerView) ViewFinder.find(rootView, id);
                                                                                                                                                                                                // gridList has no else branch. When it is null,
                                                                                                                                                                                                // control runs off the end of every enclosing if and
                                                                                                                                                                                                // out of the labeled block, reaching the same throw
                                                                                                                                                                                                // with id set to ResourceIds.gridList.
                                                                                                                                                                                                if (gridList != null) {
                                                                                                                                                                                                    id = ResourceIds.viewPager;
                                                                                                                                                                                                    ViewPager viewPager = (ViewPager) ViewFinder.find(rootView, id);
                                                                                                                                                                                                    if (viewPager != null) {
                                                                                                                                                                                                        // Runs only when every checked lookup returned
                                                                                                                                                                                                        // non-null. The root is cast to ConstraintLayout
                                                                                                                                                                                                        // here a second time, for the root field.
                                                                                                                                                                                                        return new EditorScreenBinding((ConstraintLayout) rootView, titleView, contentFrame, topBarrier, bottomBarrier, tabLayout, headerLayout, bodyLayout, footerLayout, itemList, titleEditor, titleCounter, contentEditor, wordCount, saveButton, toolbarLayout, attachmentList, boldIcon, italicIcon, underlineIcon, dateText, alignLeftIcon, alignCenterIcon, alignRightIcon, colorPanel, fontPanel, insertPanel, imagePanel, footerBar, scrollView, videoPanel, richEditor, paletteList, linkPanel, tablePanel, closeIcon, audioPanel, locationPanel, suggestionList, historyList, previewScroll, emptyText, hintText, toolbar, menuIcon, errorText, countText, gridList, viewPager);
                                                                                                                                                                                                    }
                                                                                                                                                                                                    // Reached when only viewPager is missing; id holds
                                                                                                                                                                                                    // ResourceIds.viewPager.
                                                                                                                                                                                                    break missingId;
                                                                                                                                                                                                }
                                                                                                                                                                                            } else {
                                                                                                                                                                                                // Reached when countText is missing; id holds
                                                                                                                                                                                                // ResourceIds.countText, and gridList and viewPager
                                                                                                                                                                                                // were never looked up.
                                                                                                                                                                                                break missingId;
                                                                                                                                                                                            }
                                                                                                                                                                                        } else {
                                                                                                                                                                                            // errorText missing: the message names
                                                                                                                                                                                            // ResourceIds.errorText.
                                                                                                                                                                                            break missingId;
                                                                                                                                                                                        }
                                                                                                                                                                                    } else {
                                                                                                                                                                                        // menuIcon missing: id holds ResourceIds.menuIcon.
                                                                                                                                                                                        break missingId;
                                                                                                                                                                                    }
                                                                                                                                                                                } else {
                                                                                                                                                                                    // The view under ResourceIds.toolbar is missing;
                                                                                                                                                                                    // that id is reported.
                                                                                                                                                                                    break missingId;
                                                                                                                                                                                }
                                                                                                                                                                            } else {
                                                                                                                                                                                // hintText missing: id holds ResourceIds.hintText.
                                                                                                                                                                                break missingId;
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            // emptyText missing: the exception names
                                                                                                                                                                            // ResourceIds.emptyText.
                                                                                                                                                                            break missingId;
                                                                                                                                                                        }
                                                                                                                                                                    } else {
                                                                                                                                                                        // previewScroll missing: id holds
                                                                                                                                                                        // ResourceIds.previewScroll.
                                                                                                                                                                        break missingId;
                                                                                                                                                                    }
                                                                                                                                                                } else {
                                                                                                                                                                    // historyList missing: id holds
                                                                                                                                                                    // ResourceIds.historyList.
                                                                                                                                                                    break missingId;
                                                                                                                                                                }
                                                                                                                                                            } else {
                                                                                                                                                                // suggestionList missing: id holds
                                                                                                                                                                // ResourceIds.suggestionList.
                                                                                                                                                                break missingId;
                                                                                                                                                            }
                                                                                                                                                        } else {
                                                                                                                                                            // locationPanel missing: the message names
                                                                                                                                                            // ResourceIds.locationPanel.
                                                                                                                                                            break missingId;
                                                                                                                                                        }
                                                                                                                                                    } else {
                                                                                                                                                        // audioPanel missing: id holds
                                                                                                                                                        // ResourceIds.audioPanel.
                                                                                                                                                        break missingId;
                                                                                                                                                    }
                                                                                                                                                } else {
                                                                                                                                                    // closeIcon missing: id holds ResourceIds.closeIcon.
                                                                                                                                                    break missingId;
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                // tablePanel missing: id holds
                                                                                                                                                // ResourceIds.tablePanel.
                                                                                                                                                break missingId;
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            // linkPanel missing: the exception names
                                                                                                                                            // ResourceIds.linkPanel.
                                                                                                                                            break missingId;
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        // paletteList missing: id holds
                                                                                                                                        // ResourceIds.paletteList.
                                                                                                                                        break missingId;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    // richEditor missing: id holds
                                                                                                                                    // ResourceIds.richEditor.
                                                                                                                                    break missingId;
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                // videoPanel missing: id holds
                                                                                                                                // ResourceIds.videoPanel.
                                                                                                                                break missingId;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            // scrollView missing: id holds
                                                                                                                            // ResourceIds.scrollView, since the footerBar step
                                                                                                                            // between imagePanel and here leaves id unchanged.
                                                                                                                            break missingId;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        // imagePanel missing: id holds
                                                                                                                        // ResourceIds.imagePanel, and footerBar has not been
                                                                                                                        // assigned yet.
                                                                                                                        break missingId;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    // insertPanel missing: id holds
                                                                                                                    // ResourceIds.insertPanel.
                                                                                                                    break missingId;
                                                                                                                }
                                                                                                            } else {
                                                                                                                // fontPanel missing: the message names
                                                                                                                // ResourceIds.fontPanel.
                                                                                                                break missingId;
                                                                                                            }
                                                                                                        } else {
                                                                                                            // colorPanel missing: id holds
                                                                                                            // ResourceIds.colorPanel.
                                                                                                            break missingId;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // alignRightIcon missing: id holds
                                                                                                        // ResourceIds.alignRightIcon.
                                                                                                        break missingId;
                                                                                                    }
                                                                                                } else {
                                                                                                    // alignCenterIcon missing: id holds
                                                                                                    // ResourceIds.alignCenterIcon.
                                                                                                    break missingId;
                                                                                                }
                                                                                            } else {
                                                                                                // alignLeftIcon missing: id holds
                                                                                                // ResourceIds.alignLeftIcon.
                                                                                                break missingId;
                                                                                            }
                                                                                        } else {
                                                                                            // Reached when the dateText lookup fails, so the
                                                                                            // reported id is ResourceIds.headerView, not a
                                                                                            // dateText id.
                                                                                            break missingId;
                                                                                        }
                                                                                    } else {
                                                                                        // underlineIcon missing: id holds
                                                                                        // ResourceIds.underlineIcon.
                                                                                        break missingId;
                                                                                    }
                                                                                } else {
                                                                                    // italicIcon missing: id holds
                                                                                    // ResourceIds.italicIcon.
                                                                                    break missingId;
                                                                                }
                                                                            } else {
                                                                                // boldIcon missing: id holds ResourceIds.boldIcon.
                                                                                break missingId;
                                                                            }
                                                                        } else {
                                                                            // attachmentList missing: the exception names
                                                                            // ResourceIds.attachmentList.
                                                                            break missingId;
                                                                        }
                                                                    } else {
                                                                        // toolbarLayout missing: id holds
                                                                        // ResourceIds.toolbarLayout.
                                                                        break missingId;
                                                                    }
                                                                } else {
                                                                    // saveButton missing: id holds
                                                                    // ResourceIds.saveButton.
                                                                    break missingId;
                                                                }
                                                            } else {
                                                                // wordCount missing: id holds ResourceIds.wordCount.
                                                                break missingId;
                                                            }
                                                        } else {
                                                            // contentEditor missing: id holds
                                                            // ResourceIds.contentEditor.
                                                            break missingId;
                                                        }
                                                    } else {
                                                        // titleCounter missing: id holds
                                                        // ResourceIds.titleCounter.
                                                        break missingId;
                                                    }
                                                } else {
                                                    // titleEditor missing: id holds
                                                    // ResourceIds.titleEditor.
                                                    break missingId;
                                                }
                                            } else {
                                                // itemList missing: id holds ResourceIds.itemList.
                                                break missingId;
                                            }
                                        } else {
                                            // footerLayout missing: id holds
                                            // ResourceIds.footerLayout.
                                            break missingId;
                                        }
                                    } else {
                                        // bodyLayout missing: id holds ResourceIds.bodyLayout.
                                        break missingId;
                                    }
                                } else {
                                    // headerLayout missing: id holds ResourceIds.headerLayout.
                                    break missingId;
                                }
                            } else {
                                // tabLayout missing: id holds ResourceIds.tabLayout.
                                break missingId;
                            }
                        } else {
                            // bottomBarrier missing: the message names ResourceIds.bottomBarrier.
                            break missingId;
                        }
                    } else {
                        // topBarrier missing: id holds ResourceIds.topBarrier, and the views
                        // already found are dropped as their locals go out of scope.
                        break missingId;
                    }
                } else {
                    // Reached when contentFrame is missing after titleView was found; id holds
                    // ResourceIds.contentFrame.
                    break missingId;
                }
            } else {
                // Reached when titleView is missing; no other lookup has run, and id holds
                // ResourceIds.titleView.
                break missingId;
            }
        }
        // Runs only after a failed lookup, because every success path returns. getResourceName
        // turns the numeric id into its package:type/entry name for the message. The local
        // variable shares the label's name, which Java allows because labels have their own
        // namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a missing view as a NullPointerException whose message is the fixed prefix
        // followed by that resource name, even though nothing was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
