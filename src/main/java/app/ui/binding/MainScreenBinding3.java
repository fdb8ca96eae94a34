/*
 * Binds the main screen layout without data binding: bind looks up each required child of a
 * RelativeLayout root by id and stores it in a final public field, and inflate builds the layout
 * and then calls bind. The lookups run in a fixed order inside a labelled block, so the first view
 * found missing stops the search, and its resource name goes into the thrown exception. The object
 * keeps no state beyond these view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class MainScreenBinding3 {
  /**
   * The root passed to bind, cast to RelativeLayout; it is exposed only through getRoot.
   */
  private final RelativeLayout rootLayout;

  /**
   * Public view fields are final and non-null once bind returns, so callers may read them without
   * null checks.
   */
  public final ImageView badgeImage;

  public final CardView colorCard;

  public final RadioButton choiceRadio;

  public final AppCompatImageView iconButtonA;

  public final AppCompatImageView iconButtonB;

  public final AppCompatImageView iconButtonC;

  public final AppCompatImageView iconButtonD;

  public final AppCompatImageView iconButtonE;

  public final AppCompatImageView iconButtonF;

  public final AppCompatImageView iconButtonG;

  public final AppCompatImageView iconButtonH;

  public final ImageView iconImage;

  public final TextView labelText;

  /**
   * Filled from the view with the headerLayout id, not from an infoLayout id.
   */
  public final ConstraintLayout infoLayout;

  public final RecyclerView listA;

  public final RecyclerView listB;

  public final LinearLayout optionsList;

  public final RelativeLayout panelLayout;

  public final ImageView previewImage;

  public final CardView pinCard;

  public final RelativeLayout rowLayoutA;

  public final RelativeLayout rowLayoutB;

  public final RelativeLayout rowLayoutC;

  public final RelativeLayout rowLayoutD;

  public final RelativeLayout rowLayoutE;

  public final RelativeLayout rowLayoutF;

  public final RelativeLayout rowLayoutG;

  public final RelativeLayout rowLayoutH;

  public final RecyclerView gridList;

  public final RelativeLayout holderLayout;

  public final TextView captionText;

  /**
   * Found by the dividerView id; dividerB comes from the secondDivider id.
   */
  public final View dividerA;

  public final View dividerB;

  public final CardView topCard;

  /**
   * Private so that instances come only from bind, which has already checked every looked-up view
   * for null. The parameter order, not the lookup order, decides which view lands in which field.
   */
  private MainScreenBinding3(RelativeLayout rootView, ImageView badgeImage,
      CardView colorCard, RadioButton choiceRadio,
      AppCompatImageView iconButtonA, AppCompatImageView iconButtonB,
      AppCompatImageView iconButtonC, AppCompatImageView iconButtonD,
      AppCompatImageView iconButtonE, AppCompatImageView iconButtonF,
      AppCompatImageView iconButtonG, AppCompatImageView iconButtonH,
      ImageView iconImage, TextView labelText,
      ConstraintLayout infoLayout, RecyclerView listA,
      RecyclerView listB, LinearLayout optionsList,
      RelativeLayout panelLayout, ImageView previewImage,
      CardView pinCard, RelativeLayout rowLayoutA,
      RelativeLayout rowLayoutB, RelativeLayout rowLayoutC,
      RelativeLayout rowLayoutD, RelativeLayout rowLayoutE,
      RelativeLayout rowLayoutF, RelativeLayout rowLayoutG,
      RelativeLayout rowLayoutH, RecyclerView gridList,
      RelativeLayout holderLayout, TextView captionText,
      View dividerA, View dividerB, CardView topCard) {
    this.rootLayout = rootView;
    this.badgeImage = badgeImage;
    this.colorCard = colorCard;
    this.choiceRadio = choiceRadio;
    this.iconButtonA = iconButtonA;
    this.iconButtonB = iconButtonB;
    this.iconButtonC = iconButtonC;
    this.iconButtonD = iconButtonD;
    this.iconButtonE = iconButtonE;
    this.iconButtonF = iconButtonF;
    this.iconButtonG = iconButtonG;
    this.iconButtonH = iconButtonH;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.infoLayout = infoLayout;
    this.listA = listA;
    this.listB = listB;
    this.optionsList = optionsList;
    this.panelLayout = panelLayout;
    this.previewImage = previewImage;
    this.pinCard = pinCard;
    this.rowLayoutA = rowLayoutA;
    this.rowLayoutB = rowLayoutB;
    this.rowLayoutC = rowLayoutC;
    this.rowLayoutD = rowLayoutD;
    this.rowLayoutE = rowLayoutE;
    this.rowLayoutF = rowLayoutF;
    this.rowLayoutG = rowLayoutG;
    this.rowLayoutH = rowLayoutH;
    this.gridList = gridList;
    this.holderLayout = holderLayout;
    this.captionText = captionText;
    this.dividerA = dividerA;
    this.dividerB = dividerB;
    this.topCard = topCard;
  }

  /**
   * Returns the same RelativeLayout reference that was passed to bind.
   */
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with attachToParent false so the root takes layout params from parent without being
   * added, then adds it directly when asked. Parent must be non-null in that case because addView
   * is called on it. With a null parent and false, the caller gets a detached root.
   */
  public static MainScreenBinding3 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Example: inflate(inflater, container, true) inflates against container, adds the root to it,
    // then returns bind(root); inflate(inflater, null, false) returns a binding whose root has no
    // parent.
    View root = inflater.inflate(XmlIds.mainScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws NullPointerException if the inflated layout lacks any required child, and by
    // then the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Returns a binding only when all 34 lookups succeed. The root itself is not looked up but cast
   * to RelativeLayout, so a root of another type fails with ClassCastException after the lookups.
   */
  public static MainScreenBinding3 bind(View rootView) {
    // Holds the id of the lookup in progress; each step assigns it before searching, so that a
    // break leaves it naming the view that failed.
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      // Example: if topCard and headerLayout resolve but panelLayout comes back null, id is
      // ResourceIds.panelLayout at the break, and the exception message ends with that id's
      // resource name.
      id = ResourceIds.topCard;
      CardView topCard = ViewFinder.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      // The header id fills infoLayout. Reordering these steps changes which id is reported when
      // several views are missing, not which views are required.
      id = ResourceIds.headerLayout;
      ConstraintLayout infoLayout = ViewFinder.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ResourceIds.panelLayout;
      RelativeLayout panelLayout = ViewFinder.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = ResourceIds.labelText;
      TextView labelText = ViewFinder.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.pinCard;
      CardView pinCard = ViewFinder.findChildViewById(rootView, id);
      if (pinCard == null) {
        break missingId;
      }

      id = ResourceIds.colorCard;
      CardView colorCard = ViewFinder.findChildViewById(rootView, id);
      if (colorCard == null) {
        break missingId;
      }

      id = ResourceIds.iconImage;
      ImageView iconImage = ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonA;
      AppCompatImageView iconButtonA = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonA == null) {
        break missingId;
      }

      id = ResourceIds.badgeImage;
      ImageView badgeImage = ViewFinder.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonB;
      AppCompatImageView iconButtonB = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonB == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonC;
      AppCompatImageView iconButtonC = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonC == null) {
        break missingId;
      }

      id = ResourceIds.previewImage;
      ImageView previewImage = ViewFinder.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonD;
      AppCompatImageView iconButtonD = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonD == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonE;
      AppCompatImageView iconButtonE = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonE == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonF;
      AppCompatImageView iconButtonF = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonF == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonG;
      AppCompatImageView iconButtonG = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonG == null) {
        break missingId;
      }

      id = ResourceIds.iconButtonH;
      AppCompatImageView iconButtonH = ViewFinder.findChildViewById(rootView, id);
      if (iconButtonH == null) {
        break missingId;
      }

      id = ResourceIds.optionsList;
      LinearLayout optionsList = ViewFinder.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = ResourceIds.holderLayout;
      RelativeLayout holderLayout = ViewFinder.findChildViewById(rootView, id);
      if (holderLayout == null) {
        break missingId;
      }

      id = ResourceIds.choiceRadio;
      RadioButton choiceRadio = ViewFinder.findChildViewById(rootView, id);
      if (choiceRadio == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutA;
      RelativeLayout rowLayoutA = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutA == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutB;
      RelativeLayout rowLayoutB = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutB == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutC;
      RelativeLayout rowLayoutC = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutC == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutD;
      RelativeLayout rowLayoutD = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutD == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutE;
      RelativeLayout rowLayoutE = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutE == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutF;
      RelativeLayout rowLayoutF = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutF == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutG;
      RelativeLayout rowLayoutG = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutG == null) {
        break missingId;
      }

      id = ResourceIds.rowLayoutH;
      RelativeLayout rowLayoutH = ViewFinder.findChildViewById(rootView, id);
      if (rowLayoutH == null) {
        break missingId;
      }

      // bind sets no adapter or layout manager on the three RecyclerViews; it only stores
      // references to them.
      id = ResourceIds.gridList;
      RecyclerView gridList = ViewFinder.findChildViewById(rootView, id);
      if (gridList == null) {
        break missingId;
      }

      id = ResourceIds.listA;
      RecyclerView listA = ViewFinder.findChildViewById(rootView, id);
      if (listA == null) {
        break missingId;
      }

      id = ResourceIds.listB;
      RecyclerView listB = ViewFinder.findChildViewById(rootView, id);
      if (listB == null) {
        break missingId;
      }

      id = ResourceIds.captionText;
      TextView captionText = ViewFinder.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // dividerA is looked up by the shared dividerView id, the same id SettingsRowBinding uses
      // for its divider.
      id = ResourceIds.dividerView;
      View dividerA = ViewFinder.findChildViewById(rootView, id);
      if (dividerA == null) {
        break missingId;
      }

      // This is the last lookup; there is no field named secondDivider, and the view fills
      // dividerB.
      id = ResourceIds.secondDivider;
      View dividerB = ViewFinder.findChildViewById(rootView, id);
      if (dividerB == null) {
        break missingId;
      }

      // Reached only after all lookups pass. The arguments follow the constructor's parameter
      // order, so adding a view means adding a lookup, a field, a parameter and an argument in
      // matching positions.
      return new MainScreenBinding3((RelativeLayout) rootView, badgeImage, colorCard, choiceRadio,
          iconButtonA, iconButtonB, iconButtonC, iconButtonD, iconButtonE, iconButtonF, iconButtonG,
          iconButtonH, iconImage, labelText, infoLayout, listA, listB, optionsList, panelLayout,
          previewImage, pinCard, rowLayoutA, rowLayoutB, rowLayoutC, rowLayoutD, rowLayoutE,
          rowLayoutF, rowLayoutG, rowLayoutH, gridList, holderLayout, captionText, dividerA,
          dividerB, topCard);
    }
    // Reached only through a break; getResourceName turns the numeric id into a package:type/entry
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers of bind and inflate need no throws clause, but a
    // mismatched layout will crash them unless they catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
