package animation.timeline;

/**
 * The frame range that a Keyframe measures its progress against: frames startFrame to endFrame.
 */
public class Timeline {

    private final float startFrame;
    private final float endFrame;

    public Timeline(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }
}
