/*
 * AlignmentSpan that always centres its text, with its Tagged tag taken from
 * TaggedDefaults.defaultTag.
 */
package app.span;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public final class CenterAlignSpan
    implements AlignmentSpan, Tagged {

  @Override
  public String getTag() {
    return Tagged.TaggedDefaults.defaultTag(this);
  }

  @Override
  public Layout.Alignment getAlignment() {
    return Layout.Alignment.ALIGN_CENTER;
  }
}
