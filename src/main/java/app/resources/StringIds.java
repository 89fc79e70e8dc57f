/*
 * Maps string resource IDs to public int constants so that callers can refer to them through one
 * class. The first block, the letter series with digit suffixes, holds literal numbers that are
 * fixed when this class compiles and do not follow later changes to generated resources. The
 * second block copies each value from the R.string field of the same name, and R here is the class
 * in this same package because the file imports nothing. Every field is only an ID: the text comes
 * from resolving it through Android's Resources at run time, in the current locale and
 * configuration.
 */
package app.resources;

public final class StringIds {

  /**
   * Literal block starts here. A literal that no longer matches a real resource makes
   * Resources.getString throw Resources.NotFoundException. If the number now belongs to another
   * string, the call quietly returns that other text instead. These values must therefore be
   * checked against the generated resource table whenever resources change.
   */
  public static final int stringA = 2131951772;

  public static final int stringA0 = 2131951927;

  public static final int stringA1 = 2131952197;

  public static final int stringA2 = 2131952388;

  public static final int stringA3 = 2131952528;

  public static final int stringA4 = 2131952665;

  /**
   * The uppercase series runs from stringA to stringZ. Each letter has a bare field and fields
   * ending in 0 to 4, six per letter and 156 in all. The names carry only a letter and a digit, so
   * a field's use has to be found from its callers, not from its name.
   */
  public static final int stringB = 2131951773;

  public static final int stringB0 = 2131951928;

  public static final int stringB1 = 2131952198;

  public static final int stringB2 = 2131952395;

  public static final int stringB3 = 2131952529;

  public static final int stringB4 = 2131952666;

  public static final int stringC = 2131951777;

  public static final int stringC0 = 2131951929;

  public static final int stringC1 = 2131952199;

  public static final int stringC2 = 2131952399;

  public static final int stringC3 = 2131952533;

  public static final int stringC4 = 2131952667;

  public static final int stringD = 2131951778;

  public static final int stringD0 = 2131951947;

  public static final int stringD1 = 2131952200;

  public static final int stringD2 = 2131952402;

  public static final int stringD3 = 2131952534;

  public static final int stringD4 = 2131952668;

  public static final int stringE = 2131951779;

  public static final int stringE0 = 2131951948;

  public static final int stringE1 = 2131952201;

  public static final int stringE2 = 2131952404;

  public static final int stringE3 = 2131952535;

  public static final int stringE4 = 2131952669;

  public static final int stringF = 2131951780;

  public static final int stringF0 = 2131951951;

  public static final int stringF1 = 2131952202;

  public static final int stringF2 = 2131952405;

  public static final int stringF3 = 2131952536;

  public static final int stringF4 = 2131952670;

  public static final int stringG = 2131951781;

  public static final int stringG0 = 2131951952;

  public static final int stringG1 = 2131952203;

  public static final int stringG2 = 2131952408;

  public static final int stringG3 = 2131952537;

  public static final int stringG4 = 2131952677;

  public static final int stringH = 2131951797;

  public static final int stringH0 = 2131951953;

  public static final int stringH1 = 2131952204;

  public static final int stringH2 = 2131952423;

  public static final int stringH3 = 2131952538;

  public static final int stringH4 = 2131952678;

  public static final int stringI = 2131951801;

  public static final int stringI0 = 2131951955;

  public static final int stringI1 = 2131952205;

  public static final int stringI2 = 2131952432;

  public static final int stringI3 = 2131952540;

  public static final int stringI4 = 2131952679;

  public static final int stringJ = 2131951802;

  public static final int stringJ0 = 2131951956;

  public static final int stringJ1 = 2131952206;

  public static final int stringJ2 = 2131952438;

  public static final int stringJ3 = 2131952541;

  public static final int stringJ4 = 2131952680;

  public static final int stringK = 2131951803;

  public static final int stringK0 = 2131951958;

  public static final int stringK1 = 2131952207;

  public static final int stringK2 = 2131952439;

  public static final int stringK3 = 2131952542;

  public static final int stringK4 = 2131952681;

  public static final int stringL = 2131951804;

  public static final int stringL0 = 2131951959;

  public static final int stringL1 = 2131952208;

  public static final int stringL2 = 2131952441;

  public static final int stringL3 = 2131952548;

  public static final int stringL4 = 2131952682;

  public static final int stringM = 2131951805;

  public static final int stringM0 = 2131951960;

  public static final int stringM1 = 2131952209;

  public static final int stringM2 = 2131952442;

  public static final int stringM3 = 2131952550;

  public static final int stringM4 = 2131952683;

  public static final int stringN = 2131951807;

  public static final int stringN0 = 2131951961;

  public static final int stringN1 = 2131952210;

  public static final int stringN2 = 2131952443;

  public static final int stringN3 = 2131952551;

  public static final int stringN4 = 2131952684;

  public static final int stringO = 2131951808;

  public static final int stringO0 = 2131951962;

  public static final int stringO1 = 2131952211;

  public static final int stringO2 = 2131952447;

  public static final int stringO3 = 2131952553;

  public static final int stringO4 = 2131952685;

  public static final int stringP = 2131951809;

  public static final int stringP0 = 2131951963;

  public static final int stringP1 = 2131952212;

  public static final int stringP2 = 2131952452;

  public static final int stringP3 = 2131952555;

  public static final int stringP4 = 2131952686;

  public static final int stringQ = 2131951810;

  public static final int stringQ0 = 2131951965;

  public static final int stringQ1 = 2131952213;

  public static final int stringQ2 = 2131952453;

  public static final int stringQ3 = 2131952563;

  public static final int stringQ4 = 2131952687;

  public static final int stringR = 2131951812;

  public static final int stringR0 = 2131951966;

  public static final int stringR1 = 2131952214;

  public static final int stringR2 = 2131952454;

  public static final int stringR3 = 2131952564;

  public static final int stringR4 = 2131952688;

  public static final int stringS = 2131951816;

  public static final int stringS0 = 2131951967;

  public static final int stringS1 = 2131952224;

  public static final int stringS2 = 2131952456;

  public static final int stringS3 = 2131952565;

  public static final int stringS4 = 2131952690;

  public static final int stringT = 2131951819;

  public static final int stringT0 = 2131951968;

  public static final int stringT1 = 2131952240;

  public static final int stringT2 = 2131952459;

  public static final int stringT3 = 2131952566;

  public static final int stringT4 = 2131952691;

  public static final int stringU = 2131951824;

  public static final int stringU0 = 2131951973;

  public static final int stringU1 = 2131952242;

  public static final int stringU2 = 2131952461;

  public static final int stringU3 = 2131952567;

  public static final int stringU4 = 2131952833;

  public static final int stringV = 2131951828;

  public static final int stringV0 = 2131951974;

  public static final int stringV1 = 2131952251;

  public static final int stringV2 = 2131952462;

  public static final int stringV3 = 2131952568;

  public static final int stringV4 = 2131952834;

  public static final int stringW = 2131951829;

  public static final int stringW0 = 2131952031;

  public static final int stringW1 = 2131952252;

  public static final int stringW2 = 2131952463;

  public static final int stringW3 = 2131952577;

  public static final int stringW4 = 2131952835;

  public static final int stringX = 2131951836;

  public static final int stringX0 = 2131952032;

  public static final int stringX1 = 2131952266;

  public static final int stringX2 = 2131952464;

  public static final int stringX3 = 2131952581;

  public static final int stringX4 = 2131952836;

  public static final int stringY = 2131951844;

  public static final int stringY0 = 2131952040;

  public static final int stringY1 = 2131952267;

  public static final int stringY2 = 2131952465;

  public static final int stringY3 = 2131952597;

  public static final int stringY4 = 2131952839;

  /**
   * Last uppercase letter. The lowercase series below spells Lower into its names, so stringLowerZ
   * and stringZ are distinct fields with distinct literals.
   */
  public static final int stringZ = 2131951869;

  public static final int stringZ0 = 2131952049;

  public static final int stringZ1 = 2131952290;

  public static final int stringZ2 = 2131952466;

  public static final int stringZ3 = 2131952598;

  public static final int stringZ4 = 2131952840;

  /**
   * The lowercase series has seven fields per letter for a through n: a bare field plus digits 0
   * to 5. Letters o through z have six fields and stop at digit 4. There is no stringLowerO5 or
   * later fifth-digit field, so code that wants one must add a new literal that matches a real
   * resource.
   */
  public static final int stringLowerA = 2131951645;

  public static final int stringLowerA0 = 2131951872;

  public static final int stringLowerA1 = 2131952050;

  public static final int stringLowerA2 = 2131952291;

  public static final int stringLowerA3 = 2131952467;

  public static final int stringLowerA4 = 2131952602;

  /**
   * First of the digit-5 fields; there are fourteen of them, one for each letter from a to n.
   */
  public static final int stringLowerA5 = 2131952842;

  public static final int stringLowerB = 2131951659;

  public static final int stringLowerB0 = 2131951873;

  public static final int stringLowerB1 = 2131952051;

  public static final int stringLowerB2 = 2131952292;

  public static final int stringLowerB3 = 2131952474;

  public static final int stringLowerB4 = 2131952606;

  public static final int stringLowerB5 = 2131952843;

  public static final int stringLowerC = 2131951660;

  public static final int stringLowerC0 = 2131951875;

  public static final int stringLowerC1 = 2131952052;

  public static final int stringLowerC2 = 2131952293;

  public static final int stringLowerC3 = 2131952484;

  public static final int stringLowerC4 = 2131952610;

  public static final int stringLowerC5 = 2131952853;

  public static final int stringLowerD = 2131951663;

  public static final int stringLowerD0 = 2131951883;

  public static final int stringLowerD1 = 2131952053;

  public static final int stringLowerD2 = 2131952294;

  public static final int stringLowerD3 = 2131952490;

  public static final int stringLowerD4 = 2131952614;

  public static final int stringLowerD5 = 2131952854;

  public static final int stringLowerE = 2131951664;

  public static final int stringLowerE0 = 2131951884;

  public static final int stringLowerE1 = 2131952054;

  public static final int stringLowerE2 = 2131952297;

  public static final int stringLowerE3 = 2131952496;

  public static final int stringLowerE4 = 2131952619;

  public static final int stringLowerE5 = 2131952857;

  public static final int stringLowerF = 2131951665;

  public static final int stringLowerF0 = 2131951888;

  public static final int stringLowerF1 = 2131952057;

  public static final int stringLowerF2 = 2131952298;

  public static final int stringLowerF3 = 2131952497;

  public static final int stringLowerF4 = 2131952622;

  public static final int stringLowerF5 = 2131952863;

  public static final int stringLowerG = 2131951666;

  public static final int stringLowerG0 = 2131951893;

  public static final int stringLowerG1 = 2131952059;

  public static final int stringLowerG2 = 2131952361;

  public static final int stringLowerG3 = 2131952498;

  public static final int stringLowerG4 = 2131952623;

  public static final int stringLowerG5 = 2131952870;

  public static final int stringLowerH = 2131951667;

  public static final int stringLowerH0 = 2131951894;

  public static final int stringLowerH1 = 2131952060;

  public static final int stringLowerH2 = 2131952367;

  public static final int stringLowerH3 = 2131952499;

  public static final int stringLowerH4 = 2131952624;

  public static final int stringLowerH5 = 2131952872;

  public static final int stringLowerI = 2131951673;

  public static final int stringLowerI0 = 2131951896;

  public static final int stringLowerI1 = 2131952061;

  public static final int stringLowerI2 = 2131952370;

  public static final int stringLowerI3 = 2131952500;

  public static final int stringLowerI4 = 2131952625;

  public static final int stringLowerI5 = 2131952873;

  public static final int stringLowerJ = 2131951675;

  public static final int stringLowerJ0 = 2131951897;

  public static final int stringLowerJ1 = 2131952062;

  public static final int stringLowerJ2 = 2131952371;

  public static final int stringLowerJ3 = 2131952501;

  public static final int stringLowerJ4 = 2131952626;

  public static final int stringLowerJ5 = 2131952874;

  public static final int stringLowerK = 2131951676;

  public static final int stringLowerK0 = 2131951898;

  public static final int stringLowerK1 = 2131952063;

  public static final int stringLowerK2 = 2131952372;

  public static final int stringLowerK3 = 2131952502;

  public static final int stringLowerK4 = 2131952628;

  public static final int stringLowerK5 = 2131952875;

  public static final int stringLowerL = 2131951677;

  public static final int stringLowerL0 = 2131951899;

  public static final int stringLowerL1 = 2131952067;

  public static final int stringLowerL2 = 2131952373;

  public static final int stringLowerL3 = 2131952511;

  public static final int stringLowerL4 = 2131952631;

  public static final int stringLowerL5 = 2131952876;

  public static final int stringLowerM = 2131951691;

  public static final int stringLowerM0 = 2131951900;

  public static final int stringLowerM1 = 2131952068;

  public static final int stringLowerM2 = 2131952374;

  public static final int stringLowerM3 = 2131952512;

  public static final int stringLowerM4 = 2131952632;

  public static final int stringLowerM5 = 2131952877;

  public static final int stringLowerN = 2131951692;

  public static final int stringLowerN0 = 2131951902;

  public static final int stringLowerN1 = 2131952120;

  public static final int stringLowerN2 = 2131952375;

  public static final int stringLowerN3 = 2131952513;

  public static final int stringLowerN4 = 2131952635;

  /**
   * stringLowerN5 closes the digit-5 fields; from stringLowerO on, each letter ends at digit 4.
   */
  public static final int stringLowerN5 = 2131952910;

  public static final int stringLowerO = 2131951693;

  public static final int stringLowerO0 = 2131951903;

  public static final int stringLowerO1 = 2131952181;

  public static final int stringLowerO2 = 2131952376;

  public static final int stringLowerO3 = 2131952514;

  public static final int stringLowerO4 = 2131952636;

  public static final int stringLowerP = 2131951695;

  public static final int stringLowerP0 = 2131951904;

  public static final int stringLowerP1 = 2131952182;

  public static final int stringLowerP2 = 2131952377;

  public static final int stringLowerP3 = 2131952515;

  public static final int stringLowerP4 = 2131952646;

  public static final int stringLowerQ = 2131951697;

  public static final int stringLowerQ0 = 2131951906;

  public static final int stringLowerQ1 = 2131952185;

  public static final int stringLowerQ2 = 2131952378;

  public static final int stringLowerQ3 = 2131952516;

  public static final int stringLowerQ4 = 2131952648;

  public static final int stringLowerR = 2131951698;

  public static final int stringLowerR0 = 2131951907;

  public static final int stringLowerR1 = 2131952188;

  public static final int stringLowerR2 = 2131952379;

  public static final int stringLowerR3 = 2131952517;

  public static final int stringLowerR4 = 2131952649;

  public static final int stringLowerS = 2131951699;

  public static final int stringLowerS0 = 2131951908;

  public static final int stringLowerS1 = 2131952189;

  public static final int stringLowerS2 = 2131952380;

  public static final int stringLowerS3 = 2131952518;

  public static final int stringLowerS4 = 2131952650;

  public static final int stringLowerT = 2131951700;

  public static final int stringLowerT0 = 2131951909;

  public static final int stringLowerT1 = 2131952190;

  public static final int stringLowerT2 = 2131952381;

  public static final int stringLowerT3 = 2131952519;

  public static final int stringLowerT4 = 2131952651;

  public static final int stringLowerU = 2131951705;

  public static final int stringLowerU0 = 2131951910;

  public static final int stringLowerU1 = 2131952191;

  public static final int stringLowerU2 = 2131952382;

  public static final int stringLowerU3 = 2131952520;

  public static final int stringLowerU4 = 2131952658;

  public static final int stringLowerV = 2131951761;

  public static final int stringLowerV0 = 2131951914;

  public static final int stringLowerV1 = 2131952192;

  public static final int stringLowerV2 = 2131952383;

  public static final int stringLowerV3 = 2131952521;

  public static final int stringLowerV4 = 2131952660;

  public static final int stringLowerW = 2131951764;

  public static final int stringLowerW0 = 2131951916;

  public static final int stringLowerW1 = 2131952193;

  public static final int stringLowerW2 = 2131952384;

  public static final int stringLowerW3 = 2131952522;

  public static final int stringLowerW4 = 2131952661;

  public static final int stringLowerX = 2131951765;

  public static final int stringLowerX0 = 2131951922;

  public static final int stringLowerX1 = 2131952194;

  public static final int stringLowerX2 = 2131952385;

  public static final int stringLowerX3 = 2131952523;

  public static final int stringLowerX4 = 2131952662;

  public static final int stringLowerY = 2131951767;

  public static final int stringLowerY0 = 2131951924;

  public static final int stringLowerY1 = 2131952195;

  public static final int stringLowerY2 = 2131952386;

  public static final int stringLowerY3 = 2131952524;

  public static final int stringLowerY4 = 2131952663;

  public static final int stringLowerZ = 2131951768;

  public static final int stringLowerZ0 = 2131951926;

  public static final int stringLowerZ1 = 2131952196;

  public static final int stringLowerZ2 = 2131952387;

  public static final int stringLowerZ3 = 2131952526;

  /**
   * Last literal field. The class holds 326 literal values: 156 uppercase, 98 lowercase for a to
   * n, and 72 for o to z.
   */
  public static final int stringLowerZ4 = 2131952664;

  /**
   * First R-backed field. From here on each field copies the R.string field with the same name.
   * Renaming or removing a string resource therefore breaks compilation here instead of failing at
   * run time, and regenerated IDs are picked up on the next build.
   */
  public static final int ad_unit_id = R.string.ad_unit_id;

  /**
   * Holds only the location of the provider name. Callers must pass it to getString to get the
   * text, which can differ per locale or configuration when the resource has qualified variants.
   */
  public static final int app_ad_provider = R.string.app_ad_provider;

  public static final int app_name = R.string.app_name;

  public static final int app_store_app_url = R.string.app_store_app_url;

  /**
   * Resolves to a URL string only. Nothing here opens or checks it, so a malformed value surfaces
   * only where a caller parses or opens it.
   */
  public static final int app_units_file_url = R.string.app_units_file_url;

  public static final int app_units_list_data_url = R.string.app_units_list_data_url;

  public static final int app_units_list_version_url = R.string.app_units_list_version_url;

  /**
   * The int locates the API key string; the key text itself lives only in the string resource.
   * Passing this int where key text is expected would hand over the number instead of the key.
   */
  public static final int appodeal_api_key = R.string.appodeal_api_key;

  public static final int apps_list_data_url = R.string.apps_list_data_url;

  /**
   * The data and version URL pairs, here and for app units above, are separate resources. Nothing
   * in this class keeps a data URL and its version URL in step.
   */
  public static final int apps_list_version_url = R.string.apps_list_version_url;

  public static final int contact_developer_email = R.string.contact_developer_email;

  public static final int defaultLanguage = R.string.defaultLanguage;

  /**
   * This is a string resource, not an integer one. If a caller parses the resolved text with
   * Integer.parseInt, text that isn't a number throws NumberFormatException.
   */
  public static final int default_color_index = R.string.default_color_index;

  public static final int default_keyboard = R.string.default_keyboard;

  /**
   * Page IDs are kept as string resources, so they stay text even when they look numeric. The int
   * field here is the resource ID, not the page ID.
   */
  public static final int facebook_page_id = R.string.facebook_page_id;

  public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;

  /**
   * The key_ fields are IDs of strings, not the strings themselves. Callers that need the key text
   * must resolve it, and the result depends on any localized variants of that resource.
   */
  public static final int key_recent_search_shown = R.string.key_recent_search_shown;

  public static final int key_setting_four = R.string.key_setting_four;

  public static final int key_setting_one = R.string.key_setting_one;

  public static final int key_setting_three = R.string.key_setting_three;

  public static final int key_setting_two = R.string.key_setting_two;

  public static final int key_status_flag = R.string.key_status_flag;

  public static final int key_text_size = R.string.key_text_size;

  public static final int key_theme_mode = R.string.key_theme_mode;

  public static final int locale = R.string.locale;

  /**
   * Resolves to a plain String. This class does no parsing, so any JSON handling and its errors
   * belong to the caller.
   */
  public static final int replacer_json = R.string.replacer_json;

  public static final int rewarded_ad_unit_id = R.string.rewarded_ad_unit_id;

  public static final int special_character = R.string.special_character;

  /**
   * special_character and special_character_beginning are two separate resources; their texts can
   * differ, and neither is derived from the other here.
   */
  public static final int special_character_beginning = R.string.special_character_beginning;

  public static final int sr_lang_1 = R.string.sr_lang_1;

  public static final int sr_lang_2 = R.string.sr_lang_2;

  /**
   * sr_lang_1, sr_lang_2 and sr_language are three separate strings. The same holds for
   * tts_first_lang and tts_second_lang below, and nothing here ties the two groups together.
   */
  public static final int sr_language = R.string.sr_language;

  public static final int tts_first_lang = R.string.tts_first_lang;

  public static final int tts_second_lang = R.string.tts_second_lang;

  public static final int vk_page_id = R.string.vk_page_id;

  public static final int title_placeholder = R.string.title_placeholder;

  /**
   * confirm_message and CONFIRM_MESSAGE below are different fields copying different R fields,
   * because resource and Java names are case-sensitive. The same holds for items_deleted and
   * ITEMS_DELETED, so changing one text leaves the other as it was.
   */
  public static final int confirm_message = R.string.confirm_message;

  public static final int history = R.string.history;

  /**
   * delete_confirmation, deleteConfirmation and confirm_delete are three distinct resources
   * despite their similar names, and each is edited separately.
   */
  public static final int delete_confirmation = R.string.delete_confirmation;

  public static final int items_deleted = R.string.items_deleted;

  public static final int action_done = R.string.action_done;

  public static final int PAGE_NOTE_TITLE = R.string.PAGE_NOTE_TITLE;

  public static final int CONFIRM_MESSAGE = R.string.CONFIRM_MESSAGE;

  public static final int ITEMS_DELETED = R.string.ITEMS_DELETED;

  public static final int ITEMS_SAVED = R.string.ITEMS_SAVED;

  public static final int deleteConfirmation = R.string.deleteConfirmation;

  public static final int noteDeleted = R.string.noteDeleted;

  public static final int noteSaved = R.string.noteSaved;

  public static final int operationFailed = R.string.operationFailed;

  public static final int errorIncompleteForm = R.string.errorIncompleteForm;

  public static final int title_favorites = R.string.title_favorites;

  public static final int tryAgain = R.string.tryAgain;

  public static final int quitQuizConfirmation = R.string.quitQuizConfirmation;

  public static final int exitTrainingConfirm = R.string.exitTrainingConfirm;

  public static final int ttsLanguageNotSupported = R.string.ttsLanguageNotSupported;

  public static final int quizContinueHint = R.string.quizContinueHint;

  /**
   * resultTitle heads the five result grades below, from resultExcellent to resultPoor. This class
   * only lists them; which grade a score maps to is decided by callers.
   */
  public static final int resultTitle = R.string.resultTitle;

  public static final int resultExcellent = R.string.resultExcellent;

  public static final int resultVeryGood = R.string.resultVeryGood;

  public static final int resultGood = R.string.resultGood;

  public static final int resultAverage = R.string.resultAverage;

  public static final int resultPoor = R.string.resultPoor;

  /**
   * correctLabel and wrongLabel have counterparts by name in ColorIds.correctAnswer,
   * ColorIds.wrongAnswer, DrawableIds.iconCorrect and DrawableIds.iconWrong. Nothing links them,
   * so changing one resource leaves the others unchanged.
   */
  public static final int correctLabel = R.string.correctLabel;

  public static final int wrongLabel = R.string.wrongLabel;

  public static final int confirm_delete = R.string.confirm_delete;

  public static final int bookmarks_added = R.string.bookmarks_added;

  /**
   * Messages for the backup, download and restore flows run from here to restoreFailed. Each is a
   * separate resource, so a wording change to one, such as backupCancelled, does not carry over to
   * a counterpart like downloadCancelled.
   */
  public static final int restoring = R.string.restoring;

  public static final int restoreButton = R.string.restoreButton;

  public static final int downloading = R.string.downloading;

  public static final int operationCompleted = R.string.operationCompleted;

  public static final int cancelledByUser = R.string.cancelledByUser;

  public static final int backupCancelled = R.string.backupCancelled;

  public static final int downloadCancelled = R.string.downloadCancelled;

  public static final int notFound = R.string.notFound;

  public static final int backupNotFound = R.string.backupNotFound;

  public static final int downloadFailed = R.string.downloadFailed;

  public static final int dismissAction = R.string.dismissAction;

  public static final int restoreCompleted = R.string.restoreCompleted;

  public static final int restartRequired = R.string.restartRequired;

  public static final int restoreFailed = R.string.restoreFailed;

  /**
   * Title of a group with four option labels after it, from wdStatusAlways to wdStatusNever. The
   * order of any list shown to the user is set by callers, not by the order of these fields.
   */
  public static final int wdStatusTitle = R.string.wdStatusTitle;

  public static final int wdStatusAlways = R.string.wdStatusAlways;

  public static final int wdStatusOncePerDay = R.string.wdStatusOncePerDay;

  public static final int wdStatusSixTimesPerDay = R.string.wdStatusSixTimesPerDay;

  public static final int wdStatusNever = R.string.wdStatusNever;

  /**
   * Twelve tab labels run from tab_widget to tab_abbreviations. DrawableIds also has twelve
   * _white_24dp icons, but nothing here pairs a label with an icon, so any pairing lives in caller
   * code.
   */
  public static final int tab_widget = R.string.tab_widget;

  public static final int tab_favorites = R.string.tab_favorites;

  public static final int tab_wikipedia = R.string.tab_wikipedia;

  public static final int tab_online_dictionary = R.string.tab_online_dictionary;

  public static final int tab_pubmed = R.string.tab_pubmed;

  public static final int tab_thesaurus = R.string.tab_thesaurus;

  public static final int tab_translator = R.string.tab_translator;

  public static final int tab_custom_dictionary = R.string.tab_custom_dictionary;

  public static final int tab_idioms = R.string.tab_idioms;

  public static final int tab_general_purpose = R.string.tab_general_purpose;

  public static final int tab_proverbs = R.string.tab_proverbs;

  public static final int tab_abbreviations = R.string.tab_abbreviations;

  /**
   * Last field. It refers to a string like the rest and carries no purchase logic of its own.
   */
  public static final int purchaseCompleteMessage = R.string.purchaseCompleteMessage;
}
