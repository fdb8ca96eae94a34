/*
 * Holds theme attribute ids: four fixed literals, and fields copied from R.attr at class
 * initialization. Callers resolve these against a theme to get a value.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

public abstract class MenuIds {
	
	public static int id_7f040002 = 2130968578;
	public static int id_7f040234 = 2130969140;
	public static int id_7f040235 = 2130969141;
	public static int id_7f04024c = 2130969164;
	
	// Named fields: each forwards to the generated R.
	public static int activeTextColor = R.attr.activeTextColor;
	public static int colorAccentAttr = R.attr.colorAccentAttr;
	public static int d = R.attr.d;
	public static int tag_text_color = R.attr.tag_text_color;
	public static int themeAccentAttr = R.attr.themeAccentAttr;
}
