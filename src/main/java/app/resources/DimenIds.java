package app.resources;

/**
 * The name is the value in hex: 0x7f050005 equals 2131034117.
 */
public abstract class DimenIds {
	
	public static int id_7f050005 = 2131034117;
	
}
