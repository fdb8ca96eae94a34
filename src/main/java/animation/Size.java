/*
 * Mutable width and height pair, 1 by 1 by default, that setSize resets in place and isEqualTo
 * compares with raw dimensions.
 */
package animation;

public class Size {
    
    private float width;
    
    private float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
        this(1.0f, 1.0f);
    }

    public boolean isEqualTo(float other_width, float other_height) {
        // Exact float comparison, so values differing in the last bit are unequal; toString prints
        // width then height, e.g. 2.0x3.0.
        return this.width == other_width && this.height == other_height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
