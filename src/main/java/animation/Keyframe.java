/*
 * Describes one segment of an animated value: a start and end value between a start frame and an
 * optional end frame of a Timeline. A keyframe has one interpolator, separate x and y
 * interpolators, or none. getStartProgress and getEndProgress turn frames into fractions of the
 * timeline: they subtract its start frame, divide by its duration and cache the result on first
 * call. containsProgress uses those two fractions to test membership. The value getters unbox the
 * Object values to float or int once and reuse the cached primitive, and a keyframe without a
 * Timeline spans progress 0 to 1.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import animation.timeline.Timeline;

public class Keyframe {

    /**
     * Set only by the single-interpolator and protected constructors; the x/y constructor leaves
     * it null, and isLinear is true only when all three interpolators are null.
     */
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    // Sentinel values mark the cached values below as not computed yet.
    private float startValueFloat = -3.98764582E6f;
    private float startProgress = Float.MIN_VALUE;
    private float endValueFloat = -3.98764582E6f;
    private float endProgress = Float.MIN_VALUE;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    public final float startFrame;
    /**
     * Null means the segment runs to the end of the timeline, so getEndProgress reports 1; once
     * endProgress is cached, a later change to this field does not alter it.
     */
    public Float endFrame;
    private final Timeline composition;
    public PointF pathCp1 = null;
    public PointF pathCp2 = null;
    public final Object startValue;
    /**
     * Unlike startValue this can be reassigned, but getEndValueFloat and getEndValueInt keep the
     * first unboxed value they cached.
     */
    public Object endValue;

    public Keyframe(Timeline t1, Object startValue, Object endValue, Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = t1;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(Timeline t1, Object startValue, Object endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = t1;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(Timeline t1, Object startValue, Object endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = t1;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Holds one value for both ends; with no Timeline the progress getters return 0 and 1, so
     * containsProgress is true for every progress in [0, 1).
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Used by withValues; takes distinct ends but, like the single-value constructor, has no
     * Timeline or interpolators.
     */
    private Keyframe(Object startValue, Object endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range, so a progress equal to the end belongs to the next segment and adjacent
     * keyframes never both match; with start 0.2 and end 0.5, 0.2 and 0.49 match but 0.5 does not.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Returns a Timeline-less keyframe, so the frames, interpolators and control points of this
     * one are dropped and the copy spans 0 to 1.
     */
    public Keyframe withValues(Object startValue, Object endValue) {
        return new Keyframe(startValue, endValue);
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0.0f;
        }
        // Example: startFrame 30, timeline start frame 10 and duration 100 give (30 - 10) / 100 =
        // 0.2.
        if (this.startProgress == Float.MIN_VALUE) {
            this.startProgress = (this.startFrame - composition.getStartFrame()) / this.composition.getDurationFrames();
        }
        return this.startProgress;
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0f;
        }
        if (this.endProgress == Float.MIN_VALUE) {
            if (this.endFrame == null) {
                this.endProgress = 1.0f;
            } else {
                // Adds the segment length in progress units to the start; continuing the example,
                // endFrame 60 gives 0.2 + (60 - 30) / 100 = 0.5.
                this.endProgress = getStartProgress() + ((this.endFrame - this.startFrame) / this.composition.getDurationFrames());
            }
        }
        return this.endProgress;
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3.98764582E6f) {
            // startValue must be a Float here, or the cast throws ClassCastException; a null
            // startValue throws NullPointerException on unboxing.
            this.startValueFloat = (Float) this.startValue;
        }
        return this.startValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            // Same lazy unboxing as the float getter, but startValue must be an Integer.
            this.startValueInt = (Integer) this.startValue;
        }
        return this.startValueInt;
    }

    public float getEndValueFloat() {
        if (this.endValueFloat == -3.98764582E6f) {
            this.endValueFloat = (Float) this.endValue;
        }
        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer) this.endValue;
        }
        return this.endValueInt;
    }

    public boolean isLinear() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
