/*
 * Italic StyleSpan that also implements Tagged, taking its tag from TaggedDefaults.defaultTag.
 */
package app.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public final class ItalicSpan extends StyleSpan implements Tagged {
  public ItalicSpan() {
    super(Typeface.ITALIC);
  }

  @Override
  public String getTag() {
    return Tagged.TaggedDefaults.defaultTag(this);
  }
}
