/*
 * Holds string resource ids, partly as fixed integer literals and partly copied from R.string when
 * the class is first initialized. Callers pass these ints wherever a string resource id is
 * expected.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

public abstract class StringIds {
	
	/**
	 * These literals stay fixed even if R is regenerated with different ids.
	 */
	public static int id_7f07045b = 2131166299;
	public static int id_7f07051a = 2131166490;
	public static int id_7f07051b = 2131166491;
	public static int id_7f070524 = 2131166500;
	public static int id_7f070525 = 2131166501;
	public static int id_7f070566 = 2131166566;
	public static int id_7f070567 = 2131166567;
	public static int id_7f070806 = 2131167238;
	public static int id_7f070807 = 2131167239;
	public static int id_7f070808 = 2131167240;
	public static int id_7f070809 = 2131167241;

	// Named fields: each forwards to the generated R.
	public static int downloadedDatabaseNotice = R.string.downloadedDatabaseNotice;
	public static int eventDeleted = R.string.eventDeleted;
	public static int localBackupsNotLoaded = R.string.localBackupsNotLoaded;
	public static int localRestoreMessage = R.string.localRestoreMessage;
	public static int noInternet = R.string.noInternet;
	public static int pinDot = R.string.pinDot;
	public static int restoreCompleted = R.string.restoreCompleted;
	public static int todayLabel = R.string.todayLabel;
	/**
	 * wrongPassword and wrongPin copy two distinct R.string entries, so which field a screen uses
	 * decides which text it shows.
	 */
	public static int wrongPassword = R.string.wrongPassword;
	public static int wrongPin = R.string.wrongPin;
}
