/*
 * UnderlineSpan that implements Tagged, tagging itself through TaggedDefaults.defaultTag.
 */
package app.span;

import android.text.style.UnderlineSpan;

public final class UnderlineTaggedSpan extends UnderlineSpan implements Tagged {

  @Override
  public String getTag() {
    return Tagged.TaggedDefaults.defaultTag(this);
  }
}
