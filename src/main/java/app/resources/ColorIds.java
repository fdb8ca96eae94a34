/*
 * Holds color resource ids as plain ints: a block of fixed integer literals, and fields copied
 * from R.color at class initialization. Each value is an id, not a color, so callers still resolve
 * it through the platform's resource lookup. Because the fields are public, static and non-final,
 * they act as shared mutable state, and a reassignment anywhere is seen by every later reader.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

/**
 * Abstract with static members only, so it serves as a namespace rather than something to
 * instantiate.
 */
public abstract class ColorIds {
	
	/**
	 * Each literal stands apart from R and keeps its value if the generated ids are reassigned,
	 * unlike the named fields below. The run from id_7f0600b8 to id_7f0600be holds seven
	 * consecutive values, but each is its own field and must be kept or removed on its own.
	 */
	public static int id_7f06001c = 2131099676;
	public static int id_7f060023 = 2131099683;
	public static int id_7f06002d = 2131099693;
	public static int id_7f06002f = 2131099695;
	public static int id_7f060031 = 2131099697;
	public static int id_7f06008b = 2131099787;
	public static int id_7f0600a3 = 2131099811;
	public static int id_7f0600b0 = 2131099824;
	public static int id_7f0600b8 = 2131099832;
	public static int id_7f0600b9 = 2131099833;
	public static int id_7f0600ba = 2131099834;
	public static int id_7f0600bb = 2131099835;
	public static int id_7f0600bc = 2131099836;
	public static int id_7f0600bd = 2131099837;
	public static int id_7f0600be = 2131099838;
	public static int id_7f060275 = 2131100277;
	public static int id_7f060276 = 2131100278;
	public static int id_7f060370 = 2131100528;
	public static int id_7f060378 = 2131100536;
	public static int id_7f06037e = 2131100542;
	public static int id_7f06037f = 2131100543;
	public static int id_7f060380 = 2131100544;
	public static int id_7f060381 = 2131100545;
	public static int id_7f060382 = 2131100546;
	public static int id_7f060398 = 2131100568;
	public static int id_7f06039b = 2131100571;
	public static int id_7f06039c = 2131100572;
	public static int id_7f06039d = 2131100573;
	public static int id_7f06039e = 2131100574;
	public static int id_7f06039f = 2131100575;
	public static int id_7f0603a0 = 2131100576;
	public static int id_7f0603a1 = 2131100577;
	public static int id_7f0603ad = 2131100589;
	public static int id_7f0603ae = 2131100590;
	public static int id_7f0603b2 = 2131100594;

	// Named fields: each forwards to the generated R.
	public static int category_text_selected = R.color.category_text_selected;
	public static int category_text_unselected = R.color.category_text_unselected;
	public static int contentText = R.color.contentText;
	public static int darkThemeText = R.color.darkThemeText;
	/**
	 * default_background and defaultBackground copy two distinct R.color entries, as do
	 * default_text_color and defaultTextColor, and status_bar and statusBar. Use the one whose
	 * resource you mean, because the pairs can hold different colors.
	 */
	public static int default_background = R.color.default_background;
	public static int default_text_color = R.color.default_text_color;
	public static int defaultBackground = R.color.defaultBackground;
	public static int defaultColor = R.color.defaultColor;
	public static int defaultStatusBar = R.color.defaultStatusBar;
	public static int defaultTextColor = R.color.defaultTextColor;
	public static int defaultThemeColor = R.color.defaultThemeColor;
	public static int defaultToolbar = R.color.defaultToolbar;
	public static int e = R.color.e;
	public static int editorTextDay = R.color.editorTextDay;
	public static int editorTextNight = R.color.editorTextNight;
	/**
	 * editorTextDay, editorTextNight and editorTextOnDark are three separate entries. This class
	 * does not pick one by theme; the calling code chooses which id to use.
	 */
	public static int editorTextOnDark = R.color.editorTextOnDark;
	public static int emptyIndicator = R.color.emptyIndicator;
	public static int i = R.color.i;
	/**
	 * indicator_empty, emptyIndicator and indicatorInactive each copy a different R.color entry,
	 * so editing one resource does not change the other two.
	 */
	public static int indicator_empty = R.color.indicator_empty;
	public static int indicatorInactive = R.color.indicatorInactive;
	public static int lightThemeText = R.color.lightThemeText;
	public static int lightThemeTitle = R.color.lightThemeTitle;
	public static int noteBackground = R.color.noteBackground;
	public static int noteTextDefault = R.color.noteTextDefault;
	public static int pink = R.color.pink;
	public static int primary = R.color.primary;
	public static int purchasedLabel = R.color.purchasedLabel;
	public static int searchHighlight = R.color.searchHighlight;
	public static int selectedText = R.color.selectedText;
	public static int status_bar = R.color.status_bar;
	public static int statusBar = R.color.statusBar;
	public static int textHint = R.color.textHint;
	public static int wallpaper_default = R.color.wallpaper_default;
	public static int white = R.color.white;
	public static int x = R.color.x;
}
