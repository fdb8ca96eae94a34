package app.span;

import android.text.style.AlignmentSpan;

/**
 * Tagged AlignmentSpan
 */
public abstract class TaggedAlignmentSpan
    implements AlignmentSpan, Tagged { }
