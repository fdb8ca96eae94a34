/*
 * URLSpan for the given URL, also marked Clickable and Tagged, with its tag taken from
 * TaggedDefaults.defaultTag.
 */
package app.span;

import android.text.style.URLSpan;

public final class LinkTaggedSpan extends URLSpan implements Clickable, Tagged {

  /**
   * 链接内容
   */
  public LinkTaggedSpan(String url) {
    super(url);
  }

  @Override
  public String getTag() {
    return Tagged.TaggedDefaults.defaultTag(this);
  }
}
