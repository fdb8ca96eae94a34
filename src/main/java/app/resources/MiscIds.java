package app.resources;

/**
 * The name is the value in hex: 0x7f12000d equals 2131886093.
 */
public abstract class MiscIds {
	
	public static int id_7f12000d = 2131886093;
	
}
