/*
 * Holds boolean resource ids: one fixed literal, and fields copied from R.bool on first class
 * initialization. Callers read the boolean itself through the resources.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

public abstract class DimenIds {
	
	public static int id_7f050005 = 2131034117;
	
	// Named fields: each forwards to the generated R.
	public static int a = R.bool.a;
	public static int compactDots = R.bool.compactDots;
	public static int is_tablet = R.bool.is_tablet;
	public static int isLargeScreen = R.bool.isLargeScreen;
	public static int isTablet = R.bool.isTablet;
	public static int small_dots = R.bool.small_dots;
	public static int smallPatternDots = R.bool.smallPatternDots;
}
