package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

/**
 * The name is the value in hex: 0x7f100005 equals 2131755013.
 */
public abstract class RawIds {
	
	public static int id_7f100005 = 2131755013;

	// Named fields: each forwards to the generated R.
	public static int defaultProfileImage = R.drawable.defaultProfileImage;
	public static int notificationIcon = R.drawable.notificationIcon;
}
