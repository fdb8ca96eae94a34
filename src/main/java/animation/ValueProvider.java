/*
 * Supplies a value for an animated property on each call. getValue packs the frame and progress
 * arguments into one KeyframeData owned by this provider and hands it to computeValue. By default
 * computeValue ignores that data and returns the value given at construction.
 */
package animation;

import androidx.annotation.Nullable;

import animation.callback.ValueCallback;

public class ValueProvider {
  
   protected Object value;
  
   private ValueCallback valueCallback;

   // Reused for every call to avoid allocating per frame.
   private final KeyframeData values = new KeyframeData();
  
   public ValueProvider() {
       this.value = null;
   }
    
   public ValueProvider(Object value) {
       this.value = value;
   }

   /**
    * Subclasses override this to derive a value from the data; the holder is overwritten by the
    * next getValue call, so it must not be kept past return.
    */
   public Object computeValue(KeyframeData keyframeData) {
      return value;
   }
   
   public final Object getValue(float startFrame, float endFrame, Object startValue, Object endValue, float startProgress, float endProgress, float progress) {
       return computeValue(values.setValues(startFrame, endFrame, startValue, endValue, startProgress, endProgress, progress));
   }

   /**
    * Passing null clears the stored callback.
    */
   public final void setValueCallback(@Nullable ValueCallback valueCallback) {
       this.valueCallback = valueCallback;
   }
}
