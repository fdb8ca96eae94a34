package app.resources;

/**
 * Each field name spells its value in hex: 0x7f01000c is 2130771980.
 */
public abstract class AnimIds {
	
	public static int id_7f01000c = 2130771980;
	public static int id_7f01000d = 2130771981;
	public static int id_7f01000e = 2130771982;
	public static int id_7f01000f = 2130771983;
	
}
