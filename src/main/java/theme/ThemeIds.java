/*
 * Holds one public, mutable static int, assigned in the static initializer.
 */
package theme;

public abstract class ThemeIds {
   public static int appThemeId;

   static {
      appThemeId = 2131951683;
   }
}
