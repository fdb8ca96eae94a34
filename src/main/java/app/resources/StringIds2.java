/*
 * Holds integer string-resource ids as public static fields that other code reads directly. The
 * hex-named fields are set from decimal literals whose hex form matches the name: string_7f130001
 * holds 2131951617, which is 0x7f130001. The named fields copy their values from R.string when the
 * class is initialized. No method here reads or writes any field, and none is final, so any code
 * can reassign one and every later reader sees the new value.
 */
package app.resources;

import com.brilarix.notebook.easynotes.lock.notes.R;

/**
 * Being abstract, the class cannot be instantiated with new and serves only as a holder of static
 * fields. Because the fields are not final, they are not compile-time constants and cannot be used
 * as switch case labels.
 */
public abstract class StringIds2 {
  /**
   * 0x7f130000 is 2131951616, and the low hex digit adds 1, giving 2131951617. The hex-named
   * fields below follow the same conversion.
   */
  public static int string_7f130001 = 2131951617;

  /**
   * The low digits 0x04 give 2131951616 + 4 = 2131951620. Changing a literal without renaming its
   * field breaks the match between name and value.
   */
  public static int string_7f130004 = 2131951620;

  public static int string_7f130007 = 2131951623;

  /**
   * string_7f13000b and string_7f13000c hold 2131951627 and 2131951628. Hex digits b and c are 11
   * and 12, so adjacent hex names give adjacent decimals.
   */
  public static int string_7f13000b = 2131951627;

  public static int string_7f13000c = 2131951628;

  /**
   * 0x2b is 43, so the value is 2131951616 + 43 = 2131951659. A gap in the hex names, such as from
   * 0x0c to 0x2b, shows up as an equal gap between the decimals.
   */
  public static int string_7f13002b = 2131951659;

  public static int string_7f130033 = 2131951667;

  public static int string_7f130036 = 2131951670;

  public static int string_7f13003d = 2131951677;

  public static int string_7f13003f = 2131951679;

  public static int string_7f130045 = 2131951685;

  public static int string_7f130046 = 2131951686;

  /**
   * The run 0x4b, 0x4c and 0x4d maps to 2131951691, 2131951692 and 2131951693, each one apart.
   */
  public static int string_7f13004b = 2131951691;

  public static int string_7f13004c = 2131951692;

  public static int string_7f13004d = 2131951693;

  public static int string_7f130054 = 2131951700;

  public static int string_7f130055 = 2131951701;

  public static int string_7f130057 = 2131951703;

  public static int string_7f130059 = 2131951705;

  public static int string_7f13005a = 2131951706;

  public static int string_7f13005d = 2131951709;

  public static int string_7f13005e = 2131951710;

  /**
   * 0x6a is 106, giving 2131951722, so the field name alone is enough to recompute its literal.
   */
  public static int string_7f13006a = 2131951722;

  public static int string_7f130075 = 2131951733;

  public static int string_7f130076 = 2131951734;

  /**
   * 0x77 is 119, so this field holds 2131951616 + 119 = 2131951735.
   */
  public static int string_7f130077 = 2131951735;

  public static int string_7f130079 = 2131951737;

  public static int string_7f13007b = 2131951739;

  public static int string_7f13007c = 2131951740;

  public static int string_7f130082 = 2131951746;

  /**
   * 0x9e is 158, so the literal here is 2131951774.
   */
  public static int string_7f13009e = 2131951774;

  public static int string_7f1300a2 = 2131951778;

  public static int string_7f1300a3 = 2131951779;

  public static int string_7f1300a8 = 2131951784;

  public static int string_7f1300b2 = 2131951794;

  /**
   * Three consecutive ids start here: 0xbb, 0xbc and 0xbd are 187, 188 and 189, giving 2131951803
   * through 2131951805.
   */
  public static int string_7f1300bb = 2131951803;

  public static int string_7f1300bc = 2131951804;

  public static int string_7f1300bd = 2131951805;

  public static int string_7f1300c2 = 2131951810;

  public static int string_7f1300c3 = 2131951811;

  public static int string_7f1300ce = 2131951822;

  public static int string_7f1300d1 = 2131951825;

  /**
   * From 0xda to 0xe7 the fields stay in ascending hex order, and 0xe7 is 231, giving 2131951847
   * at the end of this run.
   */
  public static int string_7f1300da = 2131951834;

  public static int string_7f1300db = 2131951835;

  public static int string_7f1300dc = 2131951836;

  public static int string_7f1300dd = 2131951837;

  public static int string_7f1300de = 2131951838;

  public static int string_7f1300e0 = 2131951840;

  public static int string_7f1300e1 = 2131951841;

  public static int string_7f1300e3 = 2131951843;

  public static int string_7f1300e5 = 2131951845;

  public static int string_7f1300e6 = 2131951846;

  public static int string_7f1300e7 = 2131951847;

  /**
   * From here through string_7f13034d the fields do not form one sorted list, so a field's
   * position in the file does not tell where its value falls. Here 0x173 is 371, giving
   * 2131951987.
   */
  public static int string_7f130173 = 2131951987;

  /**
   * 0x263 is 611, so this field holds 2131951616 + 611 = 2131952227.
   */
  public static int string_7f130263 = 2131952227;

  /**
   * 0x315 is 789, giving 2131952405, the largest of this opening group of three.
   */
  public static int string_7f130315 = 2131952405;

  /**
   * From here each group of four takes one value from each of four ascending runs. This group uses
   * 0x1300e9, 0x1301a6, 0x130265 and 0x130316, and 0x1a6 is 422, so its second field holds
   * 2131952038.
   */
  public static int string_7f1300e9 = 2131951849;

  public static int string_7f1301a6 = 2131952038;

  public static int string_7f130265 = 2131952229;

  public static int string_7f130316 = 2131952406;

  public static int string_7f1300ea = 2131951850;

  /**
   * 0x1f3 is 499, giving 2131952115. The next value in its run, string_7f1301f5, is only 2 higher,
   * at 2131952117.
   */
  public static int string_7f1301f3 = 2131952115;

  public static int string_7f13026b = 2131952235;

  public static int string_7f130317 = 2131952407;

  public static int string_7f1300eb = 2131951851;

  public static int string_7f1301f5 = 2131952117;

  public static int string_7f130271 = 2131952241;

  public static int string_7f130318 = 2131952408;

  public static int string_7f1300f0 = 2131951856;

  public static int string_7f1301f8 = 2131952120;

  public static int string_7f130275 = 2131952245;

  public static int string_7f13031b = 2131952411;

  public static int string_7f1300f1 = 2131951857;

  public static int string_7f1301f9 = 2131952121;

  public static int string_7f13027a = 2131952250;

  public static int string_7f13031d = 2131952413;

  public static int string_7f1300f9 = 2131951865;

  public static int string_7f1301fd = 2131952125;

  public static int string_7f13027b = 2131952251;

  public static int string_7f13031e = 2131952414;

  /**
   * 0xfa is 250, giving 2131951866, and string_7f1300fc two groups later holds 2131951868 because
   * 0xfc is 252.
   */
  public static int string_7f1300fa = 2131951866;

  public static int string_7f1301ff = 2131952127;

  public static int string_7f13027c = 2131952252;

  public static int string_7f130320 = 2131952416;

  public static int string_7f1300fb = 2131951867;

  public static int string_7f130200 = 2131952128;

  public static int string_7f13027d = 2131952253;

  public static int string_7f13032b = 2131952427;

  public static int string_7f1300fc = 2131951868;

  public static int string_7f130205 = 2131952133;

  public static int string_7f130285 = 2131952261;

  public static int string_7f13032e = 2131952430;

  /**
   * 0x106 is 262, giving 2131951878, twelve above the 2131951866 held by string_7f1300fa in the
   * same run.
   */
  public static int string_7f130106 = 2131951878;

  public static int string_7f13020a = 2131952138;

  public static int string_7f130289 = 2131952265;

  public static int string_7f130337 = 2131952439;

  public static int string_7f130108 = 2131951880;

  public static int string_7f13020d = 2131952141;

  public static int string_7f13028a = 2131952266;

  public static int string_7f130338 = 2131952440;

  public static int string_7f13010a = 2131951882;

  public static int string_7f13020e = 2131952142;

  public static int string_7f13028b = 2131952267;

  public static int string_7f130339 = 2131952441;

  public static int string_7f13010d = 2131951885;

  public static int string_7f13020f = 2131952143;

  public static int string_7f13028d = 2131952269;

  public static int string_7f13033a = 2131952442;

  public static int string_7f130114 = 2131951892;

  public static int string_7f130213 = 2131952147;

  public static int string_7f130299 = 2131952281;

  public static int string_7f13033b = 2131952443;

  public static int string_7f130115 = 2131951893;

  public static int string_7f130214 = 2131952148;

  /**
   * 0x2b1 is 689, giving 2131952305, while the fourth field of this group, 0x33c, is 828 above the
   * base: 2131952444.
   */
  public static int string_7f1302b1 = 2131952305;

  public static int string_7f13033c = 2131952444;

  public static int string_7f130116 = 2131951894;

  public static int string_7f130215 = 2131952149;

  public static int string_7f1302b4 = 2131952308;

  public static int string_7f13033f = 2131952447;

  public static int string_7f130118 = 2131951896;

  public static int string_7f130216 = 2131952150;

  public static int string_7f1302b8 = 2131952312;

  public static int string_7f130340 = 2131952448;

  public static int string_7f130123 = 2131951907;

  public static int string_7f130217 = 2131952151;

  public static int string_7f1302bb = 2131952315;

  public static int string_7f130341 = 2131952449;

  public static int string_7f130124 = 2131951908;

  public static int string_7f130218 = 2131952152;

  public static int string_7f1302c2 = 2131952322;

  public static int string_7f130346 = 2131952454;

  public static int string_7f130128 = 2131951912;

  public static int string_7f130219 = 2131952153;

  public static int string_7f1302cd = 2131952333;

  public static int string_7f130347 = 2131952455;

  public static int string_7f13012b = 2131951915;

  public static int string_7f13021a = 2131952154;

  public static int string_7f1302ce = 2131952334;

  public static int string_7f130348 = 2131952456;

  public static int string_7f13012e = 2131951918;

  public static int string_7f130220 = 2131952160;

  public static int string_7f1302cf = 2131952335;

  public static int string_7f130349 = 2131952457;

  public static int string_7f130139 = 2131951929;

  public static int string_7f130221 = 2131952161;

  public static int string_7f1302d1 = 2131952337;

  public static int string_7f13034a = 2131952458;

  public static int string_7f13013a = 2131951930;

  public static int string_7f130225 = 2131952165;

  public static int string_7f1302d2 = 2131952338;

  public static int string_7f13034c = 2131952460;

  /**
   * In the last group of the cycle, 0x147, 0x226, 0x2d3 and 0x34d lie 327, 550, 723 and 845 above
   * 2131951616.
   */
  public static int string_7f130147 = 2131951943;

  public static int string_7f130226 = 2131952166;

  public static int string_7f1302d3 = 2131952339;

  public static int string_7f13034d = 2131952461;

  /**
   * A single ascending order resumes here and runs to string_7f130172. 0x148 is 328, giving
   * 2131951944, one above the 2131951943 of string_7f130147.
   */
  public static int string_7f130148 = 2131951944;

  public static int string_7f130149 = 2131951945;

  public static int string_7f13014a = 2131951946;

  public static int string_7f13014b = 2131951947;

  public static int string_7f13014e = 2131951950;

  public static int string_7f13014f = 2131951951;

  public static int string_7f130152 = 2131951954;

  public static int string_7f130153 = 2131951955;

  public static int string_7f130154 = 2131951956;

  public static int string_7f130155 = 2131951957;

  public static int string_7f130158 = 2131951960;

  public static int string_7f13015a = 2131951962;

  public static int string_7f13015b = 2131951963;

  public static int string_7f13015c = 2131951964;

  public static int string_7f13015d = 2131951965;

  public static int string_7f13015e = 2131951966;

  public static int string_7f13015f = 2131951967;

  public static int string_7f130160 = 2131951968;

  public static int string_7f130161 = 2131951969;

  public static int string_7f130163 = 2131951971;

  public static int string_7f130165 = 2131951973;

  public static int string_7f130167 = 2131951975;

  public static int string_7f130168 = 2131951976;

  public static int string_7f13016b = 2131951979;

  public static int string_7f13016e = 2131951982;

  public static int string_7f130172 = 2131951986;

  /**
   * A further ascending run starts at 0x227, which is 551, giving 2131952167, one above
   * string_7f130226.
   */
  public static int string_7f130227 = 2131952167;

  public static int string_7f130228 = 2131952168;

  public static int string_7f130237 = 2131952183;

  public static int string_7f130238 = 2131952184;

  public static int string_7f130239 = 2131952185;

  public static int string_7f13023c = 2131952188;

  public static int string_7f13023d = 2131952189;

  public static int string_7f13023f = 2131952191;

  public static int string_7f130240 = 2131952192;

  public static int string_7f130246 = 2131952198;

  public static int string_7f13024e = 2131952206;

  public static int string_7f13024f = 2131952207;

  public static int string_7f130250 = 2131952208;

  public static int string_7f130251 = 2131952209;

  public static int string_7f130252 = 2131952210;

  public static int string_7f130253 = 2131952211;

  public static int string_7f130255 = 2131952213;

  public static int string_7f13025a = 2131952218;

  public static int string_7f13025b = 2131952219;

  public static int string_7f13025c = 2131952220;

  public static int string_7f13025d = 2131952221;

  public static int string_7f13025e = 2131952222;

  public static int string_7f13025f = 2131952223;

  public static int string_7f130260 = 2131952224;

  public static int string_7f130261 = 2131952225;

  public static int string_7f130262 = 2131952226;

  /**
   * Another ascending run starts at 0x2d5 = 725, giving 2131952341, and continues to
   * string_7f130313.
   */
  public static int string_7f1302d5 = 2131952341;

  public static int string_7f1302d6 = 2131952342;

  public static int string_7f1302dd = 2131952349;

  public static int string_7f1302df = 2131952351;

  public static int string_7f1302e2 = 2131952354;

  public static int string_7f1302e3 = 2131952355;

  public static int string_7f1302e6 = 2131952358;

  public static int string_7f1302e7 = 2131952359;

  public static int string_7f1302e9 = 2131952361;

  public static int string_7f1302ea = 2131952362;

  public static int string_7f1302eb = 2131952363;

  public static int string_7f1302f1 = 2131952369;

  public static int string_7f1302f2 = 2131952370;

  public static int string_7f1302f5 = 2131952373;

  public static int string_7f1302f6 = 2131952374;

  public static int string_7f1302f7 = 2131952375;

  public static int string_7f1302f9 = 2131952377;

  public static int string_7f1302fc = 2131952380;

  public static int string_7f130300 = 2131952384;

  public static int string_7f130308 = 2131952392;

  public static int string_7f130309 = 2131952393;

  public static int string_7f13030a = 2131952394;

  public static int string_7f13030b = 2131952395;

  public static int string_7f13030c = 2131952396;

  public static int string_7f130311 = 2131952401;

  public static int string_7f130313 = 2131952403;

  /**
   * The hex-named fields end with 0x34e to 0x352, which are 846 to 850, giving the consecutive
   * values 2131952462 through 2131952466.
   */
  public static int string_7f13034e = 2131952462;

  public static int string_7f13034f = 2131952463;

  public static int string_7f130350 = 2131952464;

  public static int string_7f130351 = 2131952465;

  public static int string_7f130352 = 2131952466;

  // Named fields: each forwards to the generated R.
  public static int addToFavorite = R.string.addToFavorite;

  /**
   * Each named field copies its R.string entry once, when StringIds2 is initialized. Reassigning
   * the field later does not touch R, and nothing here keeps the two in step.
   */
  public static int answerRequired = R.string.answerRequired;

  public static int answerUpdated = R.string.answerUpdated;

  /**
   * app_name and appName read two different R.string fields. Nothing in this class makes them
   * share a value, so a caller must choose between them.
   */
  public static int app_name = R.string.app_name;

  public static int appName = R.string.appName;

  public static int arabic = R.string.arabic;

  public static int archive = R.string.archive;

  public static int archivedMessage = R.string.archivedMessage;

  public static int archiveMessage = R.string.archiveMessage;

  public static int backingUp = R.string.backingUp;

  public static int backupDeleted = R.string.backupDeleted;

  public static int backupDeleteFailed = R.string.backupDeleteFailed;

  public static int backupFailed = R.string.backupFailed;

  public static int backupFolderName = R.string.backupFolderName;

  public static int backupSaved = R.string.backupSaved;

  public static int backupSucceeded = R.string.backupSucceeded;

  public static int backupSuccess = R.string.backupSuccess;

  public static int backWithoutAnswerMessage = R.string.backWithoutAnswerMessage;

  public static int bengali = R.string.bengali;

  public static int chinese = R.string.chinese;

  /**
   * The short names in this block, such as D2, E, F, g0 and k, are copied exactly as written from
   * the matching R.string field names.
   */
  public static int D2 = R.string.D2;

  public static int darkMode = R.string.darkMode;

  public static int defaultNoteContent = R.string.defaultNoteContent;

  public static int defaultNoteText = R.string.defaultNoteText;

  public static int defaultNoteTitle = R.string.defaultNoteTitle;

  public static int defaultTitle = R.string.defaultTitle;

  public static int delete_category_message = R.string.delete_category_message;

  public static int delete_category_title = R.string.delete_category_title;

  public static int delete_event_category_message = R.string.delete_event_category_message;

  public static int deleteConfirmMessage = R.string.deleteConfirmMessage;

  public static int deleteFailureMessage = R.string.deleteFailureMessage;

  public static int deleteSelectedMessage = R.string.deleteSelectedMessage;

  public static int deleteSuccessMessage = R.string.deleteSuccessMessage;

  public static int deletingBackup = R.string.deletingBackup;

  public static int E = R.string.E;

  public static int emptyAnswerMessage = R.string.emptyAnswerMessage;

  public static int emptyCategoryMessage = R.string.emptyCategoryMessage;

  public static int emptyNote = R.string.emptyNote;

  public static int emptyNoteDiscarded = R.string.emptyNoteDiscarded;

  public static int english = R.string.english;

  public static int F = R.string.F;

  public static int fileNotFound = R.string.fileNotFound;

  public static int filledIndicator = R.string.filledIndicator;

  public static int french = R.string.french;

  public static int g0 = R.string.g0;

  public static int german = R.string.german;

  public static int hindi = R.string.hindi;

  public static int i0 = R.string.i0;

  public static int imageSaved = R.string.imageSaved;

  public static int indonesian = R.string.indonesian;

  public static int italian = R.string.italian;

  public static int japanese = R.string.japanese;

  public static int k = R.string.k;

  public static int korean = R.string.korean;

  public static int l = R.string.l;

  public static int l2 = R.string.l2;

  public static int lightMode = R.string.lightMode;

  public static int loadingBackups = R.string.loadingBackups;

  public static int locationPermissionDenied = R.string.locationPermissionDenied;

  public static int locationUnavailable = R.string.locationUnavailable;

  public static int lock = R.string.lock;

  public static int lockSubtitle = R.string.lockSubtitle;

  public static int lockTitle = R.string.lockTitle;

  public static int M1 = R.string.M1;

  public static int monday = R.string.monday;

  public static int msgNoNotes = R.string.msgNoNotes;

  public static int msgNoSelection = R.string.msgNoSelection;

  public static int msgSelectionCleared = R.string.msgSelectionCleared;

  public static int N = R.string.N;

  /**
   * no_backup_files and noBackupFiles, together with noBackupFilesMessage, are three separate
   * fields, each initialized from its own R.string entry.
   */
  public static int no_backup_files = R.string.no_backup_files;

  public static int no_recording_found = R.string.no_recording_found;

  public static int noBackupFiles = R.string.noBackupFiles;

  public static int noBackupFilesMessage = R.string.noBackupFilesMessage;

  public static int noBackupsFoundMessage = R.string.noBackupsFoundMessage;

  public static int noContent = R.string.noContent;

  public static int noInternet = R.string.noInternet;

  public static int noNoteSelected = R.string.noNoteSelected;

  public static int noNotesFound = R.string.noNotesFound;

  public static int noReminderText = R.string.noReminderText;

  /**
   * note_moved_to_private and noteMovedToPrivate are distinct fields, each read from its own R
   * entry. Updating one leaves the other as it was.
   */
  public static int note_moved_to_private = R.string.note_moved_to_private;

  /**
   * note_not_found and noteNotFound follow the same pattern: two fields with two separate R.string
   * sources.
   */
  public static int note_not_found = R.string.note_not_found;

  public static int noteArchived = R.string.noteArchived;

  public static int noteCopied = R.string.noteCopied;

  public static int noteDeleted = R.string.noteDeleted;

  public static int noteEmpty = R.string.noteEmpty;

  public static int noteHint = R.string.noteHint;

  public static int noteMovedToPrivate = R.string.noteMovedToPrivate;

  public static int noteNotAvailable = R.string.noteNotAvailable;

  public static int noteNotFound = R.string.noteNotFound;

  public static int notePinned = R.string.notePinned;

  public static int noteRestored = R.string.noteRestored;

  public static int notesRestored = R.string.notesRestored;

  public static int noteUnpinned = R.string.noteUnpinned;

  public static int p1 = R.string.p1;

  public static int passwordSaved = R.string.passwordSaved;

  public static int pathPrefix = R.string.pathPrefix;

  public static int pattern_mismatch = R.string.pattern_mismatch;

  public static int pdfExportFailed = R.string.pdfExportFailed;

  public static int pdfSaveFailed = R.string.pdfSaveFailed;

  public static int persian = R.string.persian;

  public static int pin = R.string.pin;

  public static int pinnedMessage = R.string.pinnedMessage;

  public static int portuguese = R.string.portuguese;

  public static int r0 = R.string.r0;

  public static int record_start = R.string.record_start;

  public static int recording_too_short = R.string.recording_too_short;

  public static int reminderSaved = R.string.reminderSaved;

  public static int reminderText = R.string.reminderText;

  public static int reminderTitle = R.string.reminderTitle;

  public static int removed_from_private = R.string.removed_from_private;

  public static int removeFromFavorite = R.string.removeFromFavorite;

  public static int renameFailure = R.string.renameFailure;

  public static int renameSuccess = R.string.renameSuccess;

  public static int restore_message = R.string.restore_message;

  public static int restoreCompleteMessage = R.string.restoreCompleteMessage;

  public static int restoreConfirmMessage = R.string.restoreConfirmMessage;

  public static int restoreDone = R.string.restoreDone;

  public static int restoreSuccess = R.string.restoreSuccess;

  public static int restoringBackup = R.string.restoringBackup;

  public static int russian = R.string.russian;

  public static int saturday = R.string.saturday;

  public static int selectedCount = R.string.selectedCount;

  public static int selectedCountFormat = R.string.selectedCountFormat;

  public static int shareSubject = R.string.shareSubject;

  public static int span_placeholder = R.string.span_placeholder;

  public static int spanish = R.string.spanish;

  public static int speechNotSupported = R.string.speechNotSupported;

  public static int sunday = R.string.sunday;

  public static int tabDefault = R.string.tabDefault;

  public static int tabSecond = R.string.tabSecond;

  public static int text_locked = R.string.text_locked;

  public static int text_private = R.string.text_private;

  public static int text_unlock = R.string.text_unlock;

  public static int thai = R.string.thai;

  public static int today = R.string.today;

  public static int turkish = R.string.turkish;

  public static int U1 = R.string.U1;

  public static int unarchive = R.string.unarchive;

  public static int unarchivedMessage = R.string.unarchivedMessage;

  public static int unarchiveMessage = R.string.unarchiveMessage;

  public static int unlock = R.string.unlock;

  public static int unpin = R.string.unpin;

  public static int unpinnedMessage = R.string.unpinnedMessage;

  public static int untitled = R.string.untitled;

  public static int urdu = R.string.urdu;

  public static int v0 = R.string.v0;

  public static int v1_notes = R.string.v1_notes;

  public static int vietnamese = R.string.vietnamese;

  public static int voiceNoResult = R.string.voiceNoResult;

  public static int wrong_pattern = R.string.wrong_pattern;

  public static int wrongAnswerMessage = R.string.wrongAnswerMessage;

  public static int wrongPassword = R.string.wrongPassword;

  public static int wrongPatternMessage = R.string.wrongPatternMessage;

  public static int x2 = R.string.x2;

  public static int y = R.string.y;

  /**
   * Y0 and y0 are different fields because Java names are case-sensitive. Each reads the R.string
   * field spelled exactly the same way, and the same applies to y, Y1 and y2.
   */
  public static int Y0 = R.string.Y0;

  public static int y0 = R.string.y0;

  public static int Y1 = R.string.Y1;

  /**
   * Adding another named field here needs an R.string entry of exactly that name, or the class
   * will not compile.
   */
  public static int y2 = R.string.y2;
}
