package app.span;

import android.text.style.AbsoluteSizeSpan;

/**
 * true makes size density-independent pixels; getValue reports the same number, e.g. 16 gives "16".
 */
public final class SizedTaggedSpan extends AbsoluteSizeSpan implements SizedTagged {

  private int size;

  public SizedTaggedSpan(int size) {
    super(size, true);
    this.size = size;
  }

  @Override
  public String getTag() {
    return SizedTagged.SizedDefaults.defaultTag(this);
  }

  @Override
  public String getValue() {
    return String.valueOf(size);
  }
}
