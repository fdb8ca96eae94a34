package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

/**
 * The name is the value in hex: 0x7f12000d equals 2131886093.
 */
public abstract class MiscIds {
	
	public static int id_7f12000d = 2131886093;
	
	// Named fields: each forwards to the generated R.
	public static int loadingAnimation = R.raw.loadingAnimation;
}
