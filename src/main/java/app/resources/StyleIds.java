package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

/**
 * The name is the value in hex: 0x7f090002 equals 2131296258.
 */
public abstract class StyleIds {
	
	public static int id_7f090002 = 2131296258;

	// Named fields: each forwards to the generated R.
	public static int dialogTheme = R.style.dialogTheme;
}
