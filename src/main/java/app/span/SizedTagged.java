/*
 * Tagged type that also reports a value string; its default tag delegates to TaggedDefaults.
 */
package app.span;

public interface SizedTagged extends Tagged {

  String getValue();

  static abstract class SizedDefaults {

    public static String defaultTag(SizedTagged sized) {
      return Tagged.TaggedDefaults.defaultTag(sized);
    }
  }
}
