/*
 * Bold StyleSpan that also implements Tagged, taking its tag from TaggedDefaults.defaultTag.
 */
package app.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public final class BoldSpan extends StyleSpan implements Tagged {
  public BoldSpan() {
    super(Typeface.BOLD);
  }

  @Override
  public String getTag() {
    return Tagged.TaggedDefaults.defaultTag(this);
  }
}
