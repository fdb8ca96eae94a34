package app.resources;

/**
 * Each name is its value in hex, so 0x7f06001c is 0x7f000000 (2130706432) plus 0x06001c (393244),
 * giving 2131099676. Every entry shares the 0x7f06 prefix and the list is in ascending order.
 */
public abstract class ColorIds {
	
	/**
	 * Public and not final: any code can reassign these at runtime, and callers read the current
	 * value because nothing is inlined at compile time.
	 */
	public static int id_7f06001c = 2131099676;
	public static int id_7f060023 = 2131099683;
	public static int id_7f06002d = 2131099693;
	public static int id_7f06002f = 2131099695;
	public static int id_7f060031 = 2131099697;
	public static int id_7f06008b = 2131099787;
	public static int id_7f0600a3 = 2131099811;
	public static int id_7f0600b0 = 2131099824;
	public static int id_7f0600b8 = 2131099832;
	public static int id_7f0600b9 = 2131099833;
	public static int id_7f0600ba = 2131099834;
	public static int id_7f0600bb = 2131099835;
	public static int id_7f0600bc = 2131099836;
	public static int id_7f0600bd = 2131099837;
	public static int id_7f0600be = 2131099838;
	public static int id_7f060275 = 2131100277;
	public static int id_7f060276 = 2131100278;
	public static int id_7f060370 = 2131100528;
	public static int id_7f060378 = 2131100536;
	public static int id_7f06037e = 2131100542;
	public static int id_7f06037f = 2131100543;
	public static int id_7f060380 = 2131100544;
	public static int id_7f060381 = 2131100545;
	public static int id_7f060382 = 2131100546;
	public static int id_7f060398 = 2131100568;
	public static int id_7f06039b = 2131100571;
	public static int id_7f06039c = 2131100572;
	public static int id_7f06039d = 2131100573;
	public static int id_7f06039e = 2131100574;
	public static int id_7f06039f = 2131100575;
	public static int id_7f0603a0 = 2131100576;
	public static int id_7f0603a1 = 2131100577;
	public static int id_7f0603ad = 2131100589;
	public static int id_7f0603ae = 2131100590;
	public static int id_7f0603b2 = 2131100594;

}
