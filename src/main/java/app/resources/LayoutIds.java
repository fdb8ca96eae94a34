/*
 * Collects layout ids from R.layout, one array id from R.array, and a block of fixed integer
 * literals. All are public static non-final ints, set when the class is first initialized.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

public abstract class LayoutIds {
	
	/**
	 * These literal values do not track R and stay as written if the generated ids change.
	 */
	public static int id_7f030000 = 2130903040;
	public static int id_7f030003 = 2130903043;
	public static int id_7f030007 = 2130903047;
	public static int id_7f030008 = 2130903048;
	public static int id_7f030009 = 2130903049;
	public static int id_7f03000c = 2130903052;
	public static int id_7f03000d = 2130903053;
	public static int id_7f03000e = 2130903054;
	public static int id_7f03000f = 2130903055;
	public static int id_7f030011 = 2130903057;
	public static int id_7f030013 = 2130903059;
	public static int id_7f030014 = 2130903060;
	public static int id_7f030015 = 2130903061;
	public static int id_7f030016 = 2130903062;
	public static int id_7f030017 = 2130903063;
	public static int id_7f030019 = 2130903065;
	public static int id_7f03001a = 2130903066;
	public static int id_7f03001b = 2130903067;
	public static int id_7f03001c = 2130903068;
	
	// Named fields: each forwards to the generated R.
	public static int colors = R.array.colors;
	/**
	 * Several fields carry a name other than the R entry they copy. For example,
	 * activityPatternLock holds R.layout.activity_private_note_pattern_lock and
	 * fragment_filter_by_tag holds R.layout.activity_tag. Renaming a layout file means editing the
	 * right-hand side, not the field name.
	 */
	public static int activityPatternLock = R.layout.activity_private_note_pattern_lock;
	public static int activityPinConfirm = R.layout.activityPinConfirm;
	public static int calendarActivity = R.layout.activity_calendar;
	public static int deleteDialog = R.layout.delete_dialog;
	public static int f0 = R.layout.f0;
	public static int fragment_filter_by_tag = R.layout.activity_tag;
	public static int itemColor = R.layout.itemColor;
	public static int noteCardItem = R.layout.noteCardItem;
	public static int noteListItem = R.layout.noteListItem;
	public static int select_note = R.layout.activity_select_note;
	public static int Z1 = R.layout.Z1;
}
