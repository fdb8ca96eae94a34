package app.resources;

/**
 * The name is the value in hex: 0x7f090002 equals 2131296258.
 */
public abstract class StyleIds {
	
	public static int id_7f090002 = 2131296258;

}
