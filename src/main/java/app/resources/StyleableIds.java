/*
 * Holds int arrays of attribute ids together with int fields that give positions into them. Each
 * array's name is the hex form of its first element, so styleable_7f04058d starts with 2130969997,
 * which is 0x7f04058d, and every array is in ascending order. A field named with _indexN holds N,
 * so reading the array at that field's value yields the Nth element. The index0 fields have no
 * initializer and hold Java's default of 0. All fields are public, static and non-final, so an
 * element written through any reference is seen by every reader.
 */
package app.resources;

/**
 * Being abstract, the class cannot be created with new, and callers read its arrays and index
 * fields directly.
 */
public abstract class StyleableIds {
  /**
   * This array holds 22 ids at positions 0 to 21. styleable_7f04058d_index9 is 9 and selects
   * 2130970011, and index21 selects the last, 2130970034. Inserting an element would shift every
   * later position while these index values stay the same.
   */
  public static int[] styleable_7f04058d = new int[] { 2130969997, 2130969998, 2130969999, 2130970000,
      2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970011, 2130970012, 2130970013,
      2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970024,
      2130970028, 2130970034 };

  /**
   * With no initializer, Java sets this to 0, which selects the first element, 2130969997.
   */
  public static int styleable_7f04058d_index0;

  public static int styleable_7f04058d_index1 = 1;

  public static int styleable_7f04058d_index2 = 2;

  public static int styleable_7f04058d_index3 = 3;

  public static int styleable_7f04058d_index4 = 4;

  public static int styleable_7f04058d_index5 = 5;

  public static int styleable_7f04058d_index6 = 6;

  public static int styleable_7f04058d_index7 = 7;

  public static int styleable_7f04058d_index8 = 8;

  public static int styleable_7f04058d_index9 = 9;

  public static int styleable_7f04058d_index10 = 10;

  public static int styleable_7f04058d_index11 = 11;

  public static int styleable_7f04058d_index12 = 12;

  public static int styleable_7f04058d_index13 = 13;

  public static int styleable_7f04058d_index14 = 14;

  public static int styleable_7f04058d_index15 = 15;

  public static int styleable_7f04058d_index16 = 16;

  public static int styleable_7f04058d_index17 = 17;

  public static int styleable_7f04058d_index18 = 18;

  public static int styleable_7f04058d_index19 = 19;

  public static int styleable_7f04058d_index20 = 20;

  public static int styleable_7f04058d_index21 = 21;

  /**
   * Four ids, where 0x7f0400a5 equals 2130968741, the first element, and index3 selects
   * 2130969138.
   */
  public static int[] styleable_7f0400a5 = new int[] { 2130968741, 2130968747, 2130968974, 2130969138 };

  public static int styleable_7f0400a5_index0;

  public static int styleable_7f0400a5_index1 = 1;

  public static int styleable_7f0400a5_index2 = 2;

  public static int styleable_7f0400a5_index3 = 3;

  /**
   * Sixty-six ids at positions 0 to 65. index5 through index8 select the consecutive ids
   * 2130968947 to 2130968950, and index65 selects the last, 2130970073.
   */
  public static int[] styleable_7f0400a6 = new int[] { 2130968742, 2130968743, 2130968744, 2130968745,
      2130968746, 2130968947, 2130968948, 2130968949, 2130968950, 2130968968, 2130969373, 2130969436,
      2130969437, 2130969438, 2130969439, 2130969440, 2130969451, 2130969452, 2130969453, 2130969454,
      2130969461, 2130969462, 2130969463, 2130969464, 2130969532, 2130969533, 2130969650, 2130969651,
      2130969652, 2130969653, 2130969654, 2130969664, 2130969667, 2130969668, 2130969669, 2130969987,
      2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995,
      2130969996, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059,
      2130970060, 2130970061, 2130970062, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067,
      2130970068, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073 };

  public static int styleable_7f0400a6_index0;

  public static int styleable_7f0400a6_index1 = 1;

  public static int styleable_7f0400a6_index2 = 2;

  public static int styleable_7f0400a6_index3 = 3;

  public static int styleable_7f0400a6_index4 = 4;

  public static int styleable_7f0400a6_index5 = 5;

  public static int styleable_7f0400a6_index6 = 6;

  public static int styleable_7f0400a6_index7 = 7;

  public static int styleable_7f0400a6_index8 = 8;

  public static int styleable_7f0400a6_index9 = 9;

  public static int styleable_7f0400a6_index10 = 10;

  public static int styleable_7f0400a6_index11 = 11;

  public static int styleable_7f0400a6_index12 = 12;

  public static int styleable_7f0400a6_index13 = 13;

  public static int styleable_7f0400a6_index14 = 14;

  public static int styleable_7f0400a6_index15 = 15;

  public static int styleable_7f0400a6_index16 = 16;

  public static int styleable_7f0400a6_index17 = 17;

  public static int styleable_7f0400a6_index18 = 18;

  public static int styleable_7f0400a6_index19 = 19;

  public static int styleable_7f0400a6_index20 = 20;

  public static int styleable_7f0400a6_index21 = 21;

  public static int styleable_7f0400a6_index22 = 22;

  public static int styleable_7f0400a6_index23 = 23;

  public static int styleable_7f0400a6_index24 = 24;

  public static int styleable_7f0400a6_index25 = 25;

  public static int styleable_7f0400a6_index26 = 26;

  public static int styleable_7f0400a6_index28 = 28;

  public static int styleable_7f0400a6_index29 = 29;

  public static int styleable_7f0400a6_index30 = 30;

  public static int styleable_7f0400a6_index31 = 31;

  public static int styleable_7f0400a6_index32 = 32;

  public static int styleable_7f0400a6_index33 = 33;

  public static int styleable_7f0400a6_index34 = 34;

  public static int styleable_7f0400a6_index35 = 35;

  public static int styleable_7f0400a6_index36 = 36;

  public static int styleable_7f0400a6_index37 = 37;

  public static int styleable_7f0400a6_index38 = 38;

  public static int styleable_7f0400a6_index39 = 39;

  public static int styleable_7f0400a6_index40 = 40;

  public static int styleable_7f0400a6_index41 = 41;

  public static int styleable_7f0400a6_index42 = 42;

  public static int styleable_7f0400a6_index43 = 43;

  public static int styleable_7f0400a6_index44 = 44;

  public static int styleable_7f0400a6_index45 = 45;

  public static int styleable_7f0400a6_index46 = 46;

  public static int styleable_7f0400a6_index47 = 47;

  public static int styleable_7f0400a6_index48 = 48;

  public static int styleable_7f0400a6_index49 = 49;

  public static int styleable_7f0400a6_index50 = 50;

  public static int styleable_7f0400a6_index51 = 51;

  public static int styleable_7f0400a6_index52 = 52;

  public static int styleable_7f0400a6_index53 = 53;

  public static int styleable_7f0400a6_index54 = 54;

  public static int styleable_7f0400a6_index55 = 55;

  public static int styleable_7f0400a6_index56 = 56;

  public static int styleable_7f0400a6_index57 = 57;

  public static int styleable_7f0400a6_index58 = 58;

  public static int styleable_7f0400a6_index59 = 59;

  public static int styleable_7f0400a6_index60 = 60;

  public static int styleable_7f0400a6_index61 = 61;

  public static int styleable_7f0400a6_index62 = 62;

  public static int styleable_7f0400a6_index63 = 63;

  public static int styleable_7f0400a6_index64 = 64;

  public static int styleable_7f0400a6_index65 = 65;

  /**
   * Seven ids, where 0x7f040234 equals the first element, 2130969140, and position 6 holds the
   * last, 2130969521.
   */
  public static int[] styleable_7f040234 = new int[] { 2130969140, 2130969141, 2130969164, 2130969228,
      2130969229, 2130969327, 2130969521 };

  /**
   * Four ids, where 0x7f040596 is 2130970006, the first element. All four reappear in
   * styleable_7f040596_wide.
   */
  public static int[] styleable_7f040596 = new int[] { 2130970006, 2130970007, 2130970027, 2130970035 };

  /**
   * Eight ids forming the sorted union of styleable_7f040596 and styleable_7f04059a, so the same
   * id can sit at different positions. For example, 2130970027 is at position 2 in the short array
   * but at position 4 here.
   */
  public static int[] styleable_7f040596_wide = new int[] { 2130970006, 2130970007, 2130970010, 2130970026,
      2130970027, 2130970029, 2130970033, 2130970035 };

  /**
   * Four ids starting with 0x7f040091, which is 2130968721. index2 selects 2130968723, and index3
   * selects the much larger 2130969009.
   */
  public static int[] styleable_7f040091 = new int[] { 2130968721, 2130968722, 2130968723, 2130969009 };

  public static int styleable_7f040091_index0;

  public static int styleable_7f040091_index1 = 1;

  public static int styleable_7f040091_index2 = 2;

  public static int styleable_7f040091_index3 = 3;

  /**
   * Five ids. 2130970029 sits at position 2 here, at position 2 in styleable_7f04059a and at
   * position 5 in the wide array, so an index only fits the array it was made for.
   */
  public static int[] styleable_7f040598 = new int[] { 2130970008, 2130970009, 2130970029, 2130970031,
      2130970032 };

  /**
   * Four ids, starting with 0x7f04059e, which is 2130970014.
   */
  public static int[] styleable_7f04059e = new int[] { 2130970014, 2130970023, 2130970025, 2130970030 };

  /**
   * A single-element array, so 0 is the only valid position, and any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int[] styleable_7f0405a6 = new int[] { 2130970022 };

  /**
   * Nineteen consecutive ids, 2130969590 through 2130969608, so the element at index i is
   * 2130969590 + i; index12, for example, gives 2130969602.
   */
  public static int[] styleable_7f0403f6 = new int[] { 2130969590, 2130969591, 2130969592, 2130969593,
      2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601,
      2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608 };

  public static int styleable_7f0403f6_index0;

  public static int styleable_7f0403f6_index1 = 1;

  public static int styleable_7f0403f6_index2 = 2;

  public static int styleable_7f0403f6_index3 = 3;

  public static int styleable_7f0403f6_index4 = 4;

  public static int styleable_7f0403f6_index5 = 5;

  public static int styleable_7f0403f6_index6 = 6;

  public static int styleable_7f0403f6_index7 = 7;

  public static int styleable_7f0403f6_index8 = 8;

  public static int styleable_7f0403f6_index9 = 9;

  public static int styleable_7f0403f6_index10 = 10;

  public static int styleable_7f0403f6_index11 = 11;

  public static int styleable_7f0403f6_index12 = 12;

  public static int styleable_7f0403f6_index13 = 13;

  public static int styleable_7f0403f6_index14 = 14;

  public static int styleable_7f0403f6_index15 = 15;

  public static int styleable_7f0403f6_index16 = 16;

  public static int styleable_7f0403f6_index17 = 17;

  public static int styleable_7f0403f6_index18 = 18;

  /**
   * Four ids, with 0x7f04059a being 2130970010. Together with styleable_7f040596 they make up
   * exactly the wide array.
   */
  public static int[] styleable_7f04059a = new int[] { 2130970010, 2130970026, 2130970029, 2130970033 };

  public static int styleable_7f04059a_index0;

  public static int styleable_7f04059a_index1 = 1;

  public static int styleable_7f04059a_index2 = 2;

  public static int styleable_7f04059a_index3 = 3;

  /**
   * Holds the same 22 ids in the same order as styleable_7f04058d, but as a separate array from
   * its own new expression. Writing an element of one leaves the other unchanged.
   */
  public static int[] styleable_7f04058d_alt = new int[] { 2130969997, 2130969998, 2130969999, 2130970000,
      2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970011, 2130970012, 2130970013,
      2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970024,
      2130970028, 2130970034 };

  public static int styleable_7f04058d_alt_index0;

  public static int styleable_7f04058d_alt_index1 = 1;

  public static int styleable_7f04058d_alt_index2 = 2;

  public static int styleable_7f04058d_alt_index3 = 3;

  public static int styleable_7f04058d_alt_index4 = 4;

  public static int styleable_7f04058d_alt_index5 = 5;

  public static int styleable_7f04058d_alt_index6 = 6;

  public static int styleable_7f04058d_alt_index7 = 7;

  public static int styleable_7f04058d_alt_index8 = 8;

  public static int styleable_7f04058d_alt_index9 = 9;

  public static int styleable_7f04058d_alt_index10 = 10;

  public static int styleable_7f04058d_alt_index11 = 11;

  public static int styleable_7f04058d_alt_index12 = 12;

  public static int styleable_7f04058d_alt_index13 = 13;

  public static int styleable_7f04058d_alt_index14 = 14;

  public static int styleable_7f04058d_alt_index15 = 15;

  public static int styleable_7f04058d_alt_index16 = 16;

  public static int styleable_7f04058d_alt_index17 = 17;

  public static int styleable_7f04058d_alt_index18 = 18;

  public static int styleable_7f04058d_alt_index19 = 19;

  public static int styleable_7f04058d_alt_index20 = 20;

  /**
   * 21 selects 2130970034, the final element of the 22-element _alt array.
   */
  public static int styleable_7f04058d_alt_index21 = 21;
}
