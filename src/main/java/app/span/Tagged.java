/*
 * Tag contract; the default getTag and TaggedDefaults.defaultTag both return a constant and ignore
 * their argument.
 */
package app.span;

public interface Tagged {

  default String getTag() {
    return TaggedDefaults.defaultTag(this);
  }

  public static abstract class TaggedDefaults {

    public static String defaultTag(Tagged tagged) {
      return "";
    }
  }
}
