/*
 * Mutable carrier for one interpolation step: the frame range, start and end values, progress
 * range and current progress. setValues overwrites all seven fields and returns the same instance,
 * so a caller can fill it and pass it on in one expression, as ValueProvider.getValue does with a
 * single reused instance.
 */
package animation;

public class KeyframeData {
   
    private float startFrame;
    
    private float endFrame;
    
    private Object startValue;
    
    private Object endValue;
    
    private float startProgress;
    
    private float endProgress;
    
    private float progress;
    
    public float getEndFrame() {
        return this.endFrame;
    }

    public Object getEndValue() {
        return this.endValue;
    }

    public float getEndProgress() {
        return this.endProgress;
    }

    public float getStartProgress() {
        return this.startProgress;
    }

    public float getProgress() {
        return this.progress;
    }

    public float getStartFrame() {
        return this.startFrame;
    }
    
    public Object getStartValue() {
        return this.startValue;
    }
    
    /**
     * Fields read as 0 or null until the first call, and nothing is checked, so progress need not
     * lie between startProgress and endProgress.
     */
    public KeyframeData setValues(float startFrame, float endFrame, Object startValue, Object endValue, float startProgress, float endProgress, float progress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.progress = progress;
        return this;
    }
}
