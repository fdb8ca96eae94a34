/*
 * Holds the 93 view references a screen binding exposes and stores them once, through a single
 * protected constructor, in public final fields. The class is abstract and leaves the
 * ViewDataBinding lifecycle methods (invalidateAll, hasPendingBindings, executeBindings,
 * setVariable, onFieldChange) to subclasses. MainScreenBinding2 is one such subclass: it locates
 * the views with mapBindings and passes them here in parameter order. Because every field is final
 * and assigned only in this constructor, the references stay fixed for the life of the binding
 * object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The caller casts each view before passing it, so the parameter types here are what code using
 * the fields can rely on, and a subclass must supply views whose runtime classes match.
 */
public abstract class ScreenLayoutBinding extends ViewDataBinding {
	/**
	 * MainScreenBinding2 fills this from slot 24, the slot keyed by ResourceIds.menuLayout, so the
	 * field name alone does not tell which layout view it holds.
	 */
	public final ImageView backImage;
	public final ImageView forwardImage;
	public final ImageView closeImage;
	public final FrameLayout contentFrame;
	/**
	 * Barrier is a ConstraintLayout helper view; MainScreenBinding2 fills it from slot 19, the
	 * ResourceIds.searchText slot, so the view with that id must be a Barrier.
	 */
	public final Barrier contentBarrier;
	public final ConstraintLayout headerLayout;
	public final ConstraintLayout footerLayout;
	public final TextView titleText;
	public final LinearLayout toolbarLayout;
	public final NestedScrollView scrollContainer;
	/**
	 * Receives slot 0 from MainScreenBinding2, the only slot with no entry in its id table and the
	 * only view whose tag it clears.
	 */
	public final DrawerLayout drawerLayout;
	public final TextView subtitleText;
	/**
	 * Filled from slot 31, the ResourceIds.packageName slot, in MainScreenBinding2.
	 */
	public final RelativeLayout menuLayout;
	public final TextView timeText;
	public final TextView dateText;
	public final ImageView leadingIcon;
	public final AppCompatImageView actionIcon;
	public final ImageView shareIcon;
	public final ImageView favoriteIcon;
	public final ImageView moreIcon;
	public final ImageView playIcon;
	public final ImageView nextIcon;
	public final ImageView previousIcon;
	/**
	 * LottieAnimationView comes from the Lottie library; MainScreenBinding2 fills it from slot 34,
	 * which is keyed by ResourceIds.loadingAnimation.
	 */
	public final LottieAnimationView loadingAnimation;
	public final RelativeLayout playerLayout;
	public final RelativeLayout queueLayout;
	public final LinearLayout bottomBarLayout;
	public final ConstraintLayout panelLayout;
	public final ImageView avatarImage;
	public final ImageView thumbnailImage;
	public final ImageView coverImage;
	public final ImageView artworkImage;
	public final ImageView badgeImage;
	public final ImageView bannerImage;
	public final ImageView checkImage;
	public final ImageView starImage;
	public final ImageView lockImage;
	public final ImageView flagImage;
	public final ImageView arrowImage;
	public final ImageView dotImage;
	public final ImageView lineImage;
	public final ImageView ribbonImage;
	public final ImageView stripeImage;
	/**
	 * Filled from slot 21, the ResourceIds.dividerTop slot, in MainScreenBinding2.
	 */
	public final HorizontalScrollView tabScroll;
	public final ImageView searchIcon;
	public final AppCompatImageView closeIcon;
	public final ImageView menuIcon;
	public final ConstraintLayout bodyLayout;
	public final RelativeLayout settingsRow;
	public final RelativeLayout accountRow;
	public final RelativeLayout languageRow;
	public final RelativeLayout notificationRow;
	public final RelativeLayout privacyRow;
	public final RelativeLayout helpRow;
	public final RelativeLayout aboutRow;
	public final RelativeLayout logoutRow;
	public final RelativeLayout supportRow;
	public final RelativeLayout historyRow;
	public final RelativeLayout favoritesRow;
	public final RelativeLayout downloadsRow;
	public final RelativeLayout playlistRow;
	public final RelativeLayout albumRow;
	public final RelativeLayout artistRow;
	public final RelativeLayout genreRow;
	public final RelativeLayout chartRow;
	public final RelativeLayout radioRow;
	/**
	 * The two RecyclerViews come from slots 23 (playerLayout id) and 25 (closeMenu id) in
	 * MainScreenBinding2; no adapter or layout manager is set anywhere in these classes.
	 */
	public final RecyclerView mainList;
	public final RecyclerView secondaryList;
	public final ImageView emptyImage;
	public final ImageView errorImage;
	/**
	 * Typed AppCompatTextView, narrower than the other text fields; MainScreenBinding2 fills it
	 * from slot 9, the ResourceIds.icon slot.
	 */
	public final AppCompatTextView statusText;
	/**
	 * MainScreenBinding2 fills the twenty numbered labels, in order, from slots 74, 59, 77, 50,
	 * 68, 92, 89, 56, 83, 65, 62, 53, 86, 29, 71, 28, 80, 44, 5 and 13.
	 */
	public final TextView firstLabel;
	public final TextView secondLabel;
	public final TextView thirdLabel;
	public final TextView fourthLabel;
	public final TextView fifthLabel;
	public final TextView sixthLabel;
	public final TextView seventhLabel;
	public final TextView eighthLabel;
	public final TextView ninthLabel;
	public final TextView tenthLabel;
	public final TextView eleventhLabel;
	public final TextView twelfthLabel;
	public final TextView thirteenthLabel;
	public final TextView fourteenthLabel;
	public final TextView fifteenthLabel;
	public final TextView sixteenthLabel;
	public final TextView seventeenthLabel;
	public final TextView eighteenthLabel;
	public final TextView nineteenthLabel;
	public final TextView twentiethLabel;
	/**
	 * Its slot in MainScreenBinding2, 36, is the one keyed by ResourceIds.overlayFrame.
	 */
	public final FrameLayout overlayFrame;
	/**
	 * A plain View, filled from slot 20 (ResourceIds.shareIcon) in MainScreenBinding2, so only
	 * View methods are available through it.
	 */
	public final View dividerView;

	/**
	 * _localFieldCount goes to ViewDataBinding and sets how many observable fields a subclass may
	 * track (MainScreenBinding2 passes 0). _bindingComponent is typed Object here, while the
	 * subclass constructors receive a DataBindingComponent.
	 */
	protected ScreenLayoutBinding(Object _bindingComponent, View _root,
			int _localFieldCount, ImageView backImage, ImageView forwardImage,
			ImageView closeImage, FrameLayout contentFrame,
			Barrier contentBarrier, ConstraintLayout headerLayout,
			ConstraintLayout footerLayout, TextView titleText,
			LinearLayout toolbarLayout, NestedScrollView scrollContainer,
			DrawerLayout drawerLayout, TextView subtitleText,
			RelativeLayout menuLayout, TextView timeText, TextView dateText,
			ImageView leadingIcon, AppCompatImageView actionIcon, ImageView shareIcon,
			ImageView favoriteIcon, ImageView moreIcon, ImageView playIcon,
			ImageView nextIcon, ImageView previousIcon,
			LottieAnimationView loadingAnimation, RelativeLayout playerLayout,
			RelativeLayout queueLayout, LinearLayout bottomBarLayout,
			ConstraintLayout panelLayout, ImageView avatarImage,
			ImageView thumbnailImage, ImageView coverImage,
			ImageView artworkImage, ImageView badgeImage,
			ImageView bannerImage, ImageView checkImage,
			ImageView starImage, ImageView lockImage, ImageView flagImage,
			ImageView arrowImage, ImageView dotImage, ImageView lineImage,
			ImageView ribbonImage, ImageView stripeImage,
			HorizontalScrollView tabScroll, ImageView searchIcon,
			AppCompatImageView closeIcon, ImageView menuIcon,
			ConstraintLayout bodyLayout, RelativeLayout settingsRow,
			RelativeLayout accountRow, RelativeLayout languageRow,
			RelativeLayout notificationRow, RelativeLayout privacyRow,
			RelativeLayout helpRow, RelativeLayout aboutRow,
			RelativeLayout logoutRow, RelativeLayout supportRow,
			RelativeLayout historyRow, RelativeLayout favoritesRow,
			RelativeLayout downloadsRow, RelativeLayout playlistRow,
			RelativeLayout albumRow, RelativeLayout artistRow,
			RelativeLayout genreRow, RelativeLayout chartRow,
			RelativeLayout radioRow, RecyclerView mainList,
			RecyclerView secondaryList, ImageView emptyImage,
			ImageView errorImage, AppCompatTextView statusText,
			TextView firstLabel, TextView secondLabel,
			TextView thirdLabel, TextView fourthLabel,
			TextView fifthLabel, TextView sixthLabel,
			TextView seventhLabel, TextView eighthLabel,
			TextView ninthLabel, TextView tenthLabel,
			TextView eleventhLabel, TextView twelfthLabel,
			TextView thirteenthLabel, TextView fourteenthLabel,
			TextView fifteenthLabel, TextView sixteenthLabel,
			TextView seventeenthLabel, TextView eighteenthLabel,
			TextView nineteenthLabel, TextView twentiethLabel,
			FrameLayout overlayFrame, View dividerView) {
		// Java requires the superclass constructor to run first; none of the assignments below
		// reads another field, so their order carries no dependency.
		super(_bindingComponent, _root, _localFieldCount);
		// Each argument is stored as given, with no copy and no null check; since the fields are
		// final, a null passed here stays null for the life of the binding.
		this.backImage = backImage;
		this.forwardImage = forwardImage;
		this.closeImage = closeImage;
		this.contentFrame = contentFrame;
		this.contentBarrier = contentBarrier;
		this.headerLayout = headerLayout;
		this.footerLayout = footerLayout;
		this.titleText = titleText;
		this.toolbarLayout = toolbarLayout;
		this.scrollContainer = scrollContainer;
		this.drawerLayout = drawerLayout;
		this.subtitleText = subtitleText;
		this.menuLayout = menuLayout;
		this.timeText = timeText;
		this.dateText = dateText;
		this.leadingIcon = leadingIcon;
		this.actionIcon = actionIcon;
		this.shareIcon = shareIcon;
		this.favoriteIcon = favoriteIcon;
		this.moreIcon = moreIcon;
		this.playIcon = playIcon;
		this.nextIcon = nextIcon;
		this.previousIcon = previousIcon;
		this.loadingAnimation = loadingAnimation;
		this.playerLayout = playerLayout;
		this.queueLayout = queueLayout;
		this.bottomBarLayout = bottomBarLayout;
		this.panelLayout = panelLayout;
		this.avatarImage = avatarImage;
		this.thumbnailImage = thumbnailImage;
		this.coverImage = coverImage;
		this.artworkImage = artworkImage;
		this.badgeImage = badgeImage;
		this.bannerImage = bannerImage;
		this.checkImage = checkImage;
		this.starImage = starImage;
		this.lockImage = lockImage;
		this.flagImage = flagImage;
		this.arrowImage = arrowImage;
		this.dotImage = dotImage;
		this.lineImage = lineImage;
		this.ribbonImage = ribbonImage;
		this.stripeImage = stripeImage;
		this.tabScroll = tabScroll;
		this.searchIcon = searchIcon;
		this.closeIcon = closeIcon;
		this.menuIcon = menuIcon;
		this.bodyLayout = bodyLayout;
		this.settingsRow = settingsRow;
		this.accountRow = accountRow;
		this.languageRow = languageRow;
		this.notificationRow = notificationRow;
		this.privacyRow = privacyRow;
		this.helpRow = helpRow;
		this.aboutRow = aboutRow;
		this.logoutRow = logoutRow;
		this.supportRow = supportRow;
		this.historyRow = historyRow;
		this.favoritesRow = favoritesRow;
		this.downloadsRow = downloadsRow;
		this.playlistRow = playlistRow;
		this.albumRow = albumRow;
		this.artistRow = artistRow;
		this.genreRow = genreRow;
		this.chartRow = chartRow;
		this.radioRow = radioRow;
		this.mainList = mainList;
		this.secondaryList = secondaryList;
		this.emptyImage = emptyImage;
		this.errorImage = errorImage;
		this.statusText = statusText;
		this.firstLabel = firstLabel;
		this.secondLabel = secondLabel;
		this.thirdLabel = thirdLabel;
		this.fourthLabel = fourthLabel;
		this.fifthLabel = fifthLabel;
		this.sixthLabel = sixthLabel;
		this.seventhLabel = seventhLabel;
		this.eighthLabel = eighthLabel;
		this.ninthLabel = ninthLabel;
		this.tenthLabel = tenthLabel;
		this.eleventhLabel = eleventhLabel;
		this.twelfthLabel = twelfthLabel;
		this.thirteenthLabel = thirteenthLabel;
		this.fourteenthLabel = fourteenthLabel;
		this.fifteenthLabel = fifteenthLabel;
		this.sixteenthLabel = sixteenthLabel;
		this.seventeenthLabel = seventeenthLabel;
		this.eighteenthLabel = eighteenthLabel;
		this.nineteenthLabel = nineteenthLabel;
		this.twentiethLabel = twentiethLabel;
		this.overlayFrame = overlayFrame;
		this.dividerView = dividerView;
	}

}
