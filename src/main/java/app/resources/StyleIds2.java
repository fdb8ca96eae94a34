/*
 * Holds style-resource ids as public static, non-final fields. The hex-named ones are decimal
 * literals matching their names, and the named ones copy R.style values when the class is
 * initialized.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

public abstract class StyleIds2 {
  /**
   * 0x7f140000 is 2132017152, and 0x0b adds 11, giving 2132017163. The string ids use the base
   * 2131951616 instead.
   */
  public static int style_7f14000b = 2132017163;

  public static int style_7f14012a = 2132017450;

  public static int style_7f14012c = 2132017452;

  public static int style_7f140160 = 2132017504;

  public static int style_7f140161 = 2132017505;

  public static int style_7f140162 = 2132017506;

  public static int style_7f14022e = 2132017710;

  public static int style_7f14022f = 2132017711;

  public static int style_7f140230 = 2132017712;

  public static int style_7f140231 = 2132017713;

  public static int style_7f140232 = 2132017714;

  public static int style_7f140233 = 2132017715;

  public static int style_7f140234 = 2132017716;

  public static int style_7f14031c = 2132017948;

  public static int style_7f14031e = 2132017950;

  // Named fields: each forwards to the generated R.
  public static int d = R.style.d;

  public static int dialog_style = R.style.dialog_style;

  public static int dialog_theme = R.style.dialog_theme;

  public static int dialogStyle = R.style.dialogStyle;

  public static int dialogTheme = R.style.dialogTheme;

  public static int FullScreenDialog = R.style.FullScreenDialog;
}
