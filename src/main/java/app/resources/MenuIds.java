package app.resources;

/**
 * Names encode the values in hex: 0x7f040234 is 2130969140.
 */
public abstract class MenuIds {
	
	public static int id_7f040002 = 2130968578;
	public static int id_7f040234 = 2130969140;
	public static int id_7f040235 = 2130969141;
	public static int id_7f04024c = 2130969164;
	
}
