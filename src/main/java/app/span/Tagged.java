package app.span;

public interface Tagged {

  String getTag();

  public static abstract class TaggedDefaults {

    /**
     * The argument is never read, so every implementer gets the same tag.
     */
    public static String defaultTag(Tagged tagged) {
      return "";
    }
  }
}
