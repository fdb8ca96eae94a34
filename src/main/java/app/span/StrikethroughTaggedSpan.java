/*
 * StrikethroughSpan that implements Tagged, tagging itself through TaggedDefaults.defaultTag.
 */
package app.span;

import android.text.style.StrikethroughSpan;

public final class StrikethroughTaggedSpan extends StrikethroughSpan implements Tagged {

  @Override
  public String getTag() {
    return Tagged.TaggedDefaults.defaultTag(this);
  }
}
