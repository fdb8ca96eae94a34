package app.resources;

/**
 * The name is the value in hex: 0x7f100005 equals 2131755013.
 */
public abstract class RawIds {
	
	public static int id_7f100005 = 2131755013;

}
