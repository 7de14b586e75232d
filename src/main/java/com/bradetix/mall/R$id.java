/*
 * Holds a fixed table of 914 named int constants in a final class that can never be instantiated,
 * so the type serves only as a namespace for static fields. The values form one unbroken run from
 * 0x7f080000 to 0x7f080391, and each field is exactly one above the field declared before it. The
 * declaration order is ascending character-code order of the field names, so a name's place in the
 * alphabet fixes its value. Every field is a constant variable initialised from a literal, so the
 * compiler copies each value into any class that reads it. As a result there is no shared runtime
 * state and no call order to respect.
 */
package com.bradetix.mall;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside, and every member is reached statically. Because the fields are
 * compile-time constants, the compiler embeds each literal in every class compiled against it. If
 * a value here is changed, classes that were not recompiled afterwards keep the old number, so a
 * change is safe only with a full rebuild. The '$' is a legal Java identifier character, so the
 * type must be referred to by this whole name.
 */
public final class R$id {
  /**
   * This is the lowest value and the base of the run. Subtracting it from any other constant gives
   * that field's zero-based position in the list. For example, accelerate is 0x7f080013, and
   * 0x7f080013 − 0x7f080000 = 0x13 = 19, which makes accelerate the twentieth field. Every value
   * keeps the top bit clear (0x7f < 0x80), so all of them are positive ints, and signed comparison
   * orders them the same way as their declaration order.
   */
  public static final int ALT = 0x7f080000;

  /**
   * Names are ordered by raw character code, not by dictionary order that ignores case. Here
   * BOTTOM_END (offset 1) precedes BOTTOM_START (offset 2) because 'E' (0x45) is below 'S' (0x53)
   * at the first position where the two names differ. Uppercase letters (0x41–0x5A) all sort
   * before lowercase ones (0x61–0x7A), which is why the all-caps and capitalised names open the
   * list.
   */
  public static final int BOTTOM_END = 0x7f080001;

  public static final int BOTTOM_START = 0x7f080002;

  public static final int CTRL = 0x7f080003;

  public static final int FUNCTION = 0x7f080004;

  /**
   * FixedBehind (offset 5) comes after FUNCTION (offset 4) even though "Fi" would precede "FU" in
   * case-blind order. The comparison is on the second character, and 'U' is 0x55 while 'i' is
   * 0x69, so the all-caps name wins. FixedFront follows at offset 6 because 'B' (0x42) is below
   * 'F' (0x46).
   */
  public static final int FixedBehind = 0x7f080005;

  public static final int FixedFront = 0x7f080006;

  public static final int META = 0x7f080007;

  /**
   * MatchLayout (offset 8) sits after META (offset 7) because, at the second character, 'E' (0x45)
   * is below 'a' (0x61). The following NO_DEBUG, SHIFT and SHOW_* names resume the uppercase run,
   * since 'N' and 'S' are both above 'M'.
   */
  public static final int MatchLayout = 0x7f080008;

  public static final int NO_DEBUG = 0x7f080009;

  public static final int SHIFT = 0x7f08000a;

  public static final int SHOW_ALL = 0x7f08000b;

  public static final int SHOW_PATH = 0x7f08000c;

  public static final int SHOW_PROGRESS = 0x7f08000d;

  public static final int SYM = 0x7f08000e;

  /**
   * Scale (offset 15) follows SYM (offset 14) because 'Y' (0x59) is below 'c' (0x63). Java names
   * are case-sensitive, so this field is distinct from the lowercase scale further down, which
   * holds 0x7f08022e. The two must not be swapped, since they carry different numbers.
   */
  public static final int Scale = 0x7f08000f;

  public static final int TOP_END = 0x7f080010;

  public static final int TOP_START = 0x7f080011;

  /**
   * Translate, at offset 18, is the last of the 19 names that begin with an uppercase letter
   * (offsets 0 through 18). Every field after it starts with a lowercase letter, so the next
   * value, 0x7f080013, marks where the lowercase block begins.
   */
  public static final int Translate = 0x7f080012;

  /**
   * This is the first lowercase name. Its offset, 19, equals the number of uppercase-initial
   * fields declared before it.
   */
  public static final int accelerate = 0x7f080013;

  public static final int accessibility_action_clickable_span = 0x7f080014;

  /**
   * The numbered custom-action names run from _0 to _31 as 32 consecutive values, 0x7f080015
   * through 0x7f080034. They are not in numeric order, because the suffixes are compared as
   * characters.
   */
  public static final int accessibility_custom_action_0 = 0x7f080015;

  public static final int accessibility_custom_action_1 = 0x7f080016;

  public static final int accessibility_custom_action_10 = 0x7f080017;

  public static final int accessibility_custom_action_11 = 0x7f080018;

  public static final int accessibility_custom_action_12 = 0x7f080019;

  public static final int accessibility_custom_action_13 = 0x7f08001a;

  public static final int accessibility_custom_action_14 = 0x7f08001b;

  public static final int accessibility_custom_action_15 = 0x7f08001c;

  public static final int accessibility_custom_action_16 = 0x7f08001d;

  public static final int accessibility_custom_action_17 = 0x7f08001e;

  public static final int accessibility_custom_action_18 = 0x7f08001f;

  public static final int accessibility_custom_action_19 = 0x7f080020;

  /**
   * Suffix _2 gets 0x7f080021, directly after _19 at 0x7f080020. The strings "_19" and "_2" first
   * differ at '1' (0x31) versus '2' (0x32), so the ten two-digit suffixes 10–19 fall between _1
   * and _2. The same rule puts _20 to _29 before _3, and _30 and _31 before _4. Offsets therefore
   * cannot be worked out from the suffix number; _2 is at offset 0x21 = 33, not 2.
   */
  public static final int accessibility_custom_action_2 = 0x7f080021;

  public static final int accessibility_custom_action_20 = 0x7f080022;

  public static final int accessibility_custom_action_21 = 0x7f080023;

  public static final int accessibility_custom_action_22 = 0x7f080024;

  public static final int accessibility_custom_action_23 = 0x7f080025;

  public static final int accessibility_custom_action_24 = 0x7f080026;

  public static final int accessibility_custom_action_25 = 0x7f080027;

  public static final int accessibility_custom_action_26 = 0x7f080028;

  public static final int accessibility_custom_action_27 = 0x7f080029;

  public static final int accessibility_custom_action_28 = 0x7f08002a;

  public static final int accessibility_custom_action_29 = 0x7f08002b;

  public static final int accessibility_custom_action_3 = 0x7f08002c;

  public static final int accessibility_custom_action_30 = 0x7f08002d;

  public static final int accessibility_custom_action_31 = 0x7f08002e;

  public static final int accessibility_custom_action_4 = 0x7f08002f;

  public static final int accessibility_custom_action_5 = 0x7f080030;

  public static final int accessibility_custom_action_6 = 0x7f080031;

  public static final int accessibility_custom_action_7 = 0x7f080032;

  public static final int accessibility_custom_action_8 = 0x7f080033;

  public static final int accessibility_custom_action_9 = 0x7f080034;

  /**
   * The names action, action0, action_bar and actions show how a prefix and the digit and
   * underscore characters order. A name that is a prefix of another comes first, so action is at
   * 0x35. Digits come next, since '0' is 0x30, so action0 is at 0x36. The underscore (0x5F)
   * follows, so action_bar is at 0x37. The plain lowercase continuation actions comes last at
   * 0x48, because 's' (0x73) is above '_'.
   */
  public static final int action = 0x7f080035;

  public static final int action0 = 0x7f080036;

  public static final int action_bar = 0x7f080037;

  public static final int action_bar_activity_content = 0x7f080038;

  public static final int action_bar_container = 0x7f080039;

  public static final int action_bar_root = 0x7f08003a;

  public static final int action_bar_spinner = 0x7f08003b;

  public static final int action_bar_subtitle = 0x7f08003c;

  public static final int action_bar_title = 0x7f08003d;

  public static final int action_container = 0x7f08003e;

  public static final int action_context_bar = 0x7f08003f;

  public static final int action_divider = 0x7f080040;

  public static final int action_image = 0x7f080041;

  public static final int action_menu_divider = 0x7f080042;

  public static final int action_menu_presenter = 0x7f080043;

  public static final int action_mode_bar = 0x7f080044;

  public static final int action_mode_bar_stub = 0x7f080045;

  public static final int action_mode_close_button = 0x7f080046;

  public static final int action_text = 0x7f080047;

  /**
   * actions lands at 0x7f080048 only after all twelve action_* names have been placed. The
   * underscore (0x5F) sorts below every lowercase letter, so 's' cannot come before any of them.
   */
  public static final int actions = 0x7f080048;

  public static final int activity_chooser_view_content = 0x7f080049;

  public static final int add = 0x7f08004a;

  public static final int address_layout = 0x7f08004b;

  /**
   * alertTitle (0x4c) sorts ahead of alert_content (0x4d) because 'T' (0x54) is below '_' (0x5F).
   * Camel-case names therefore come before snake-case names that share the same stem.
   */
  public static final int alertTitle = 0x7f08004c;

  public static final int alert_content = 0x7f08004d;

  public static final int alert_left_btn = 0x7f08004e;

  public static final int alert_message = 0x7f08004f;

  public static final int alert_right_btn = 0x7f080050;

  /**
   * alert_tittle is a separate field from alertTitle, with its own value 0x7f080051. Both
   * spellings exist side by side, and each one resolves only to its own number.
   */
  public static final int alert_tittle = 0x7f080051;

  public static final int aligned = 0x7f080052;

  public static final int all = 0x7f080053;

  public static final int all_list = 0x7f080054;

  public static final int allsize_textview = 0x7f080055;

  public static final int always = 0x7f080056;

  public static final int animateToEnd = 0x7f080057;

  public static final int animateToStart = 0x7f080058;

  public static final int appsize_textview = 0x7f080059;

  public static final int article_create_time = 0x7f08005a;

  public static final int article_main_digit = 0x7f08005b;

  public static final int article_main_pic = 0x7f08005c;

  public static final int article_main_title = 0x7f08005d;

  public static final int articlesContainer = 0x7f08005e;

  public static final int asConfigured = 0x7f08005f;

  public static final int async = 0x7f080060;

  public static final int auto = 0x7f080061;

  public static final int autoComplete = 0x7f080062;

  public static final int autoCompleteToEnd = 0x7f080063;

  public static final int autoCompleteToStart = 0x7f080064;

  public static final int average = 0x7f080065;

  public static final int banner = 0x7f080066;

  public static final int bar = 0x7f080067;

  public static final int barrier = 0x7f080068;

  public static final int baseline = 0x7f080069;

  public static final int beginOnFirstDraw = 0x7f08006a;

  public static final int beginning = 0x7f08006b;

  public static final int blocking = 0x7f08006c;

  public static final int body_comment = 0x7f08006d;

  public static final int bold = 0x7f08006e;

  public static final int bottom = 0x7f08006f;

  public static final int bottom_layout = 0x7f080070;

  public static final int bounce = 0x7f080071;

  public static final int brand_layout = 0x7f080072;

  /**
   * The btn_ names take up 50 consecutive values, from 0x7f080073 here to btn_wx_friend at
   * 0x7f0800a4 (0xa4 − 0x73 = 0x31 = 49, plus one). No other name falls inside this range, so any
   * id from 0x73 to 0xa4 belongs to a btn_ field.
   */
  public static final int btn_a_li_pay = 0x7f080073;

  public static final int btn_add = 0x7f080074;

  public static final int btn_add_to_shop_bag = 0x7f080075;

  public static final int btn_agree = 0x7f080076;

  public static final int btn_apply_after_sale = 0x7f080077;

  public static final int btn_buy_again = 0x7f080078;

  public static final int btn_buy_now = 0x7f080079;

  public static final int btn_cancel = 0x7f08007a;

  public static final int btn_choose_image = 0x7f08007b;

  public static final int btn_choose_reason = 0x7f08007c;

  public static final int btn_clear = 0x7f08007d;

  public static final int btn_close = 0x7f08007e;

  public static final int btn_collect = 0x7f08007f;

  public static final int btn_comment = 0x7f080080;

  public static final int btn_confirm = 0x7f080081;

  public static final int btn_content = 0x7f080082;

  public static final int btn_copy = 0x7f080083;

  public static final int btn_copy_code = 0x7f080084;

  public static final int btn_customer = 0x7f080085;

  public static final int btn_delete = 0x7f080086;

  public static final int btn_detail = 0x7f080087;

  public static final int btn_exit_login = 0x7f080088;

  public static final int btn_express_company = 0x7f080089;

  public static final int btn_get = 0x7f08008a;

  public static final int btn_home = 0x7f08008b;

  public static final int btn_less = 0x7f08008c;

  public static final int btn_look_comments = 0x7f08008d;

  public static final int btn_look_logistics = 0x7f08008e;

  public static final int btn_more = 0x7f08008f;

  public static final int btn_more_order = 0x7f080090;

  public static final int btn_more_zone_product = 0x7f080091;

  public static final int btn_not_agree = 0x7f080092;

  public static final int btn_ok = 0x7f080093;

  public static final int btn_open = 0x7f080094;

  public static final int btn_order = 0x7f080095;

  public static final int btn_refresh = 0x7f080096;

  public static final int btn_reset = 0x7f080097;

  public static final int btn_save = 0x7f080098;

  public static final int btn_search = 0x7f080099;

  public static final int btn_send = 0x7f08009a;

  public static final int btn_set_mode_keyboard = 0x7f08009b;

  public static final int btn_set_mode_voice = 0x7f08009c;

  public static final int btn_settlement = 0x7f08009d;

  public static final int btn_shop_bag = 0x7f08009e;

  public static final int btn_single_reply = 0x7f08009f;

  public static final int btn_submit = 0x7f0800a0;

  public static final int btn_to_pay = 0x7f0800a1;

  public static final int btn_transfer = 0x7f0800a2;

  public static final int btn_wx_circle = 0x7f0800a3;

  public static final int btn_wx_friend = 0x7f0800a4;

  /**
   * bubble (0x7f0800a5) comes right after the btn_ block. The strings "btn" and "bubble" differ at
   * the second character, and 't' (0x74) is below 'u' (0x75).
   */
  public static final int bubble = 0x7f0800a5;

  public static final int buttonPanel = 0x7f0800a6;

  public static final int button_layout = 0x7f0800a7;

  /**
   * button_send (0xa8) follows button_layout (0xa7) by the same character-by-character rule. Both
   * come after buttonPanel (0xa6), because 'P' (0x50) is below '_' (0x5F).
   */
  public static final int button_send = 0x7f0800a8;

  public static final int cache_measures = 0x7f0800a9;

  public static final int cancel_action = 0x7f0800aa;

  public static final int cancel_bg = 0x7f0800ab;

  public static final int cancel_button = 0x7f0800ac;

  public static final int cancel_imageview = 0x7f0800ad;

  public static final int center = 0x7f0800ae;

  public static final int center_horizontal = 0x7f0800af;

  public static final int center_vertical = 0x7f0800b0;

  public static final int chain = 0x7f0800b1;

  public static final int chains = 0x7f0800b2;

  public static final int change_product = 0x7f0800b3;

  public static final int chat_menu_container = 0x7f0800b4;

  public static final int chat_menu_file = 0x7f0800b5;

  public static final int chat_menu_pic = 0x7f0800b6;

  public static final int chat_menu_take_pic = 0x7f0800b7;

  public static final int chat_menu_video = 0x7f0800b8;

  public static final int chat_swipe_layout = 0x7f0800b9;

  public static final int chatting_content_iv = 0x7f0800ba;

  public static final int chatting_length_iv = 0x7f0800bb;

  public static final int chatting_size_iv = 0x7f0800bc;

  public static final int chatting_status_btn = 0x7f0800bd;

  public static final int chatting_video_data_area = 0x7f0800be;

  public static final int check_all = 0x7f0800bf;

  public static final int check_all_layout = 0x7f0800c0;

  /**
   * check_box (0xc1) precedes checkbox (0xc2) because '_' (0x5F) is below 'b' (0x62). The two
   * names differ only by the underscore but are distinct fields with adjacent values, so mixing
   * them up would silently use the wrong number rather than fail to compile.
   */
  public static final int check_box = 0x7f0800c1;

  public static final int checkbox = 0x7f0800c2;

  public static final int checked = 0x7f0800c3;

  public static final int chip = 0x7f0800c4;

  /**
   * chip1 to chip3 (0xc5–0xc7) sit between chip and chip_group (0xc8). This is because digits
   * (0x30–0x39) sort below the underscore.
   */
  public static final int chip1 = 0x7f0800c5;

  public static final int chip2 = 0x7f0800c6;

  public static final int chip3 = 0x7f0800c7;

  public static final int chip_group = 0x7f0800c8;

  public static final int chronometer = 0x7f0800c9;

  public static final int clear_text = 0x7f0800ca;

  public static final int clip_horizontal = 0x7f0800cb;

  public static final int clip_vertical = 0x7f0800cc;

  public static final int collapseActionView = 0x7f0800cd;

  public static final int common_express = 0x7f0800ce;

  public static final int confirm_button = 0x7f0800cf;

  public static final int container = 0x7f0800d0;

  public static final int content = 0x7f0800d1;

  public static final int contentPanel = 0x7f0800d2;

  public static final int content_layout = 0x7f0800d3;

  public static final int content_textview = 0x7f0800d4;

  public static final int coordinator = 0x7f0800d5;

  public static final int cos = 0x7f0800d6;

  public static final int count_down_layout = 0x7f0800d7;

  public static final int custom = 0x7f0800d8;

  public static final int customPanel = 0x7f0800d9;

  public static final int cut = 0x7f0800da;

  public static final int date_picker_actions = 0x7f0800db;

  public static final int decelerate = 0x7f0800dc;

  public static final int decelerateAndComplete = 0x7f0800dd;

  public static final int decor_content_parent = 0x7f0800de;

  public static final int default_activity_button = 0x7f0800df;

  public static final int deltaRelative = 0x7f0800e0;

  public static final int dependency_ordering = 0x7f0800e1;

  public static final int design_bottom_sheet = 0x7f0800e2;

  public static final int design_menu_item_action_area = 0x7f0800e3;

  public static final int design_menu_item_action_area_stub = 0x7f0800e4;

  public static final int design_menu_item_text = 0x7f0800e5;

  public static final int design_navigation_view = 0x7f0800e6;

  public static final int dialog_button = 0x7f0800e7;

  public static final int dimensions = 0x7f0800e8;

  public static final int direct = 0x7f0800e9;

  public static final int disableHome = 0x7f0800ea;

  public static final int disablePostScroll = 0x7f0800eb;

  public static final int disableScroll = 0x7f0800ec;

  public static final int disable_touch_view_pager = 0x7f0800ed;

  public static final int disabled_button = 0x7f0800ee;

  public static final int discount_layout = 0x7f0800ef;

  public static final int discount_list_layout = 0x7f0800f0;

  public static final int divider = 0x7f0800f1;

  public static final int download_info_progress = 0x7f0800f2;

  public static final int dragDown = 0x7f0800f3;

  public static final int dragEnd = 0x7f0800f4;

  public static final int dragLeft = 0x7f0800f5;

  public static final int dragRight = 0x7f0800f6;

  public static final int dragStart = 0x7f0800f7;

  public static final int dragUp = 0x7f0800f8;

  public static final int dropdown_menu = 0x7f0800f9;

  public static final int easeIn = 0x7f0800fa;

  public static final int easeInOut = 0x7f0800fb;

  public static final int easeOut = 0x7f0800fc;

  public static final int edit_num = 0x7f0800fd;

  public static final int edit_query = 0x7f0800fe;

  public static final int edittext_layout = 0x7f0800ff;

  public static final int emoji_send_button = 0x7f080100;

  public static final int emojicon = 0x7f080101;

  public static final int emojicon_menu_container = 0x7f080102;

  public static final int enable_service_text = 0x7f080103;

  public static final int end = 0x7f080104;

  public static final int end_padder = 0x7f080105;

  public static final int enterAlways = 0x7f080106;

  public static final int enterAlwaysCollapsed = 0x7f080107;

  /**
   * The et_ names run contiguously from 0x7f080108 to et_street at 0x7f080118, which is 17 values
   * (0x118 − 0x108 = 16, plus one).
   */
  public static final int et_account = 0x7f080108;

  public static final int et_alipay_account = 0x7f080109;

  public static final int et_amount = 0x7f08010a;

  public static final int et_code = 0x7f08010b;

  public static final int et_confirm_alipay = 0x7f08010c;

  public static final int et_content = 0x7f08010d;

  public static final int et_max_price = 0x7f08010e;

  public static final int et_message = 0x7f08010f;

  public static final int et_min_price = 0x7f080110;

  public static final int et_mobile = 0x7f080111;

  public static final int et_nickname = 0x7f080112;

  public static final int et_real_name = 0x7f080113;

  public static final int et_reason = 0x7f080114;

  public static final int et_remark = 0x7f080115;

  public static final int et_search = 0x7f080116;

  public static final int et_sendmessage = 0x7f080117;

  public static final int et_street = 0x7f080118;

  /**
   * exitUntilCollapsed (0x119) immediately follows the et_ run because "et" and "ex" differ at 't'
   * (0x74) versus 'x' (0x78).
   */
  public static final int exitUntilCollapsed = 0x7f080119;

  public static final int expand_activities_button = 0x7f08011a;

  public static final int expanded_menu = 0x7f08011b;

  public static final int extend_menu = 0x7f08011c;

  public static final int extend_menu_container = 0x7f08011d;

  public static final int fade = 0x7f08011e;

  public static final int fail_layout = 0x7f08011f;

  public static final int fill = 0x7f080120;

  public static final int fill_horizontal = 0x7f080121;

  public static final int fill_vertical = 0x7f080122;

  public static final int filled = 0x7f080123;

  public static final int filtrate_brand_list_layout = 0x7f080124;

  public static final int filtrate_conditions_layout = 0x7f080125;

  public static final int fitToContents = 0x7f080126;

  public static final int fixed = 0x7f080127;

  public static final int fl_customer = 0x7f080128;

  public static final int fl_feedback = 0x7f080129;

  public static final int fl_help = 0x7f08012a;

  public static final int flip = 0x7f08012b;

  public static final int floating = 0x7f08012c;

  public static final int forever = 0x7f08012d;

  public static final int ghost_view = 0x7f08012e;

  public static final int ghost_view_holder = 0x7f08012f;

  public static final int glide_custom_view_target_tag = 0x7f080130;

  public static final int gone = 0x7f080131;

  public static final int graph = 0x7f080132;

  public static final int graph_wrap = 0x7f080133;

  /**
   * gridView (0x134) and gridview (0x135) differ only in the case of one letter. 'V' (0x56) sorts
   * before 'v' (0x76), so the camel-case spelling gets the lower value. The compiler treats them
   * as two unrelated constants.
   */
  public static final int gridView = 0x7f080134;

  public static final int gridview = 0x7f080135;

  public static final int group_divider = 0x7f080136;

  public static final int grouping = 0x7f080137;

  public static final int groups = 0x7f080138;

  public static final int header = 0x7f080139;

  public static final int hideable = 0x7f08013a;

  public static final int hms_message_text = 0x7f08013b;

  public static final int hms_progress_bar = 0x7f08013c;

  public static final int hms_progress_text = 0x7f08013d;

  public static final int home = 0x7f08013e;

  public static final int homeAsUp = 0x7f08013f;

  public static final int home_brand_view_pager = 0x7f080140;

  public static final int home_discount_layout = 0x7f080141;

  public static final int home_tab_layout = 0x7f080142;

  public static final int home_zone_horizontal_center_line = 0x7f080143;

  public static final int home_zone_horizontal_right_bottom = 0x7f080144;

  public static final int home_zone_horizontal_right_top = 0x7f080145;

  public static final int home_zone_layout = 0x7f080146;

  public static final int home_zone_vertical_center_line = 0x7f080147;

  public static final int honorRequest = 0x7f080148;

  public static final int icon = 0x7f080149;

  public static final int icon_group = 0x7f08014a;

  public static final int id_recorder_anim = 0x7f08014b;

  public static final int ifRoom = 0x7f08014c;

  public static final int ignore = 0x7f08014d;

  public static final int ignoreRequest = 0x7f08014e;

  public static final int image = 0x7f08014f;

  public static final int imageView = 0x7f080150;

  public static final int image_pager = 0x7f080151;

  public static final int indicator_view = 0x7f080152;

  public static final int info = 0x7f080153;

  public static final int input_menu = 0x7f080154;

  public static final int invisible = 0x7f080155;

  public static final int italic = 0x7f080156;

  public static final int item_body = 0x7f080157;

  public static final int item_checked = 0x7f080158;

  public static final int item_checked_all = 0x7f080159;

  public static final int item_menu = 0x7f08015a;

  public static final int item_root = 0x7f08015b;

  public static final int item_touch_helper_previous_elevation = 0x7f08015c;

  /**
   * The iv_ names run from 0x7f08015d to iv_with_only_one at 0x7f080184, which is 40 consecutive
   * values (0x184 − 0x15d = 0x27 = 39, plus one).
   */
  public static final int iv_advert = 0x7f08015d;

  public static final int iv_arrow = 0x7f08015e;

  public static final int iv_avatar = 0x7f08015f;

  public static final int iv_brand = 0x7f080160;

  public static final int iv_checked = 0x7f080161;

  public static final int iv_close = 0x7f080162;

  public static final int iv_code = 0x7f080163;

  public static final int iv_comment_image = 0x7f080164;

  public static final int iv_default = 0x7f080165;

  public static final int iv_discount_count_down_bg = 0x7f080166;

  public static final int iv_discount_icon = 0x7f080167;

  public static final int iv_discount_image = 0x7f080168;

  public static final int iv_discount_more = 0x7f080169;

  public static final int iv_discount_thumb = 0x7f08016a;

  public static final int iv_edit = 0x7f08016b;

  public static final int iv_empty = 0x7f08016c;

  public static final int iv_expression = 0x7f08016d;

  public static final int iv_face = 0x7f08016e;

  public static final int iv_face_keyboard = 0x7f08016f;

  public static final int iv_guess_you_like = 0x7f080170;

  public static final int iv_icon = 0x7f080171;

  public static final int iv_loading = 0x7f080172;

  public static final int iv_lower_price = 0x7f080173;

  public static final int iv_main = 0x7f080174;

  public static final int iv_message = 0x7f080175;

  public static final int iv_open_brand = 0x7f080176;

  public static final int iv_picture = 0x7f080177;

  public static final int iv_progress_first = 0x7f080178;

  public static final int iv_progress_second = 0x7f080179;

  public static final int iv_progress_third = 0x7f08017a;

  /**
   * iv_sendPicture_add (0x17b) precedes iv_setting (0x17c) because "sen" and "set" differ at 'n'
   * (0x6E) versus 't' (0x74). The capital 'P' later in the name plays no part in the ordering.
   */
  public static final int iv_sendPicture_add = 0x7f08017b;

  public static final int iv_setting = 0x7f08017c;

  public static final int iv_share = 0x7f08017d;

  public static final int iv_sub = 0x7f08017e;

  public static final int iv_submit = 0x7f08017f;

  public static final int iv_thumb = 0x7f080180;

  public static final int iv_top = 0x7f080181;

  public static final int iv_unread_voice = 0x7f080182;

  public static final int iv_userhead = 0x7f080183;

  public static final int iv_with_only_one = 0x7f080184;

  public static final int jumpToEnd = 0x7f080185;

  public static final int jumpToStart = 0x7f080186;

  public static final int labeled = 0x7f080187;

  public static final int largeLabel = 0x7f080188;

  public static final int layout = 0x7f080189;

  public static final int layout_price = 0x7f08018a;

  public static final int layout_progress = 0x7f08018b;

  public static final int left = 0x7f08018c;

  public static final int left_button = 0x7f08018d;

  public static final int left_image = 0x7f08018e;

  public static final int left_layout = 0x7f08018f;

  /**
   * line1 (0x190) and line3 (0x191) are adjacent values because no line2 is declared. Their
   * numbers do not track their suffixes. The line_ names that follow start at 0x192 because digits
   * sort below '_'.
   */
  public static final int line1 = 0x7f080190;

  public static final int line3 = 0x7f080191;

  public static final int line_bottom = 0x7f080192;

  public static final int line_second = 0x7f080193;

  public static final int line_third = 0x7f080194;

  public static final int line_top = 0x7f080195;

  public static final int line_view = 0x7f080196;

  public static final int linear = 0x7f080197;

  public static final int list = 0x7f080198;

  public static final int listMode = 0x7f080199;

  public static final int list_brand = 0x7f08019a;

  public static final int list_color_size = 0x7f08019b;

  public static final int list_colors = 0x7f08019c;

  public static final int list_comment_scroll = 0x7f08019d;

  public static final int list_goods = 0x7f08019e;

  public static final int list_history = 0x7f08019f;

  public static final int list_hot = 0x7f0801a0;

  public static final int list_images = 0x7f0801a1;

  public static final int list_index = 0x7f0801a2;

  public static final int list_item = 0x7f0801a3;

  public static final int list_letter = 0x7f0801a4;

  public static final int list_nav_icons = 0x7f0801a5;

  public static final int list_product = 0x7f0801a6;

  public static final int list_theme = 0x7f0801a7;

  public static final int list_view = 0x7f0801a8;

  public static final int list_you_like = 0x7f0801a9;

  public static final int ll_article_detail = 0x7f0801aa;

  public static final int ll_comments = 0x7f0801ab;

  public static final int ll_face_container = 0x7f0801ac;

  public static final int ll_layout = 0x7f0801ad;

  public static final int ll_loading = 0x7f0801ae;

  public static final int ll_main_text = 0x7f0801af;

  public static final int ll_poster = 0x7f0801b0;

  public static final int load_state_icon = 0x7f0801b1;

  public static final int load_text = 0x7f0801b2;

  public static final int load_view = 0x7f0801b3;

  public static final int loading = 0x7f0801b4;

  public static final int loading_layout = 0x7f0801b5;

  public static final int login_button = 0x7f0801b6;

  public static final int mVideoView = 0x7f0801b7;

  public static final int masked = 0x7f0801b8;

  public static final int media_actions = 0x7f0801b9;

  public static final int message = 0x7f0801ba;

  public static final int message_list = 0x7f0801bb;

  public static final int mic_image = 0x7f0801bc;

  public static final int middle = 0x7f0801bd;

  public static final int mini = 0x7f0801be;

  public static final int month_grid = 0x7f0801bf;

  public static final int month_navigation_bar = 0x7f0801c0;

  public static final int month_navigation_fragment_toggle = 0x7f0801c1;

  public static final int month_navigation_next = 0x7f0801c2;

  public static final int month_navigation_previous = 0x7f0801c3;

  public static final int month_title = 0x7f0801c4;

  public static final int motion_base = 0x7f0801c5;

  public static final int msg_status = 0x7f0801c6;

  /**
   * The mtrl_ names occupy 0x7f0801c7 through 0x7f0801db, which is 21 consecutive values (0x1db −
   * 0x1c7 = 0x14 = 20, plus one).
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f0801c7;

  public static final int mtrl_calendar_days_of_week = 0x7f0801c8;

  public static final int mtrl_calendar_frame = 0x7f0801c9;

  public static final int mtrl_calendar_main_pane = 0x7f0801ca;

  public static final int mtrl_calendar_months = 0x7f0801cb;

  public static final int mtrl_calendar_selection_frame = 0x7f0801cc;

  public static final int mtrl_calendar_text_input_frame = 0x7f0801cd;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0801ce;

  public static final int mtrl_card_checked_layer_id = 0x7f0801cf;

  public static final int mtrl_child_content_container = 0x7f0801d0;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0801d1;

  public static final int mtrl_motion_snapshot_view = 0x7f0801d2;

  public static final int mtrl_picker_fullscreen = 0x7f0801d3;

  public static final int mtrl_picker_header = 0x7f0801d4;

  public static final int mtrl_picker_header_selection_text = 0x7f0801d5;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0801d6;

  public static final int mtrl_picker_header_toggle = 0x7f0801d7;

  public static final int mtrl_picker_text_input_date = 0x7f0801d8;

  public static final int mtrl_picker_text_input_range_end = 0x7f0801d9;

  public static final int mtrl_picker_text_input_range_start = 0x7f0801da;

  public static final int mtrl_picker_title_text = 0x7f0801db;

  /**
   * multiply (0x1dc) follows the mtrl_ run because "mt" and "mu" differ at 't' (0x74) versus 'u'
   * (0x75).
   */
  public static final int multiply = 0x7f0801dc;

  public static final int name_layout = 0x7f0801dd;

  public static final int name_textview = 0x7f0801de;

  public static final int navigation_header_container = 0x7f0801df;

  public static final int never = 0x7f0801e0;

  public static final int new_user_exclusive = 0x7f0801e1;

  public static final int noScroll = 0x7f0801e2;

  public static final int none = 0x7f0801e3;

  public static final int normal = 0x7f0801e4;

  public static final int normal_empty_view = 0x7f0801e5;

  public static final int normal_layout = 0x7f0801e6;

  public static final int notice_customer = 0x7f0801e7;

  public static final int notice_system = 0x7f0801e8;

  public static final int notification_background = 0x7f0801e9;

  public static final int notification_main_column = 0x7f0801ea;

  public static final int notification_main_column_container = 0x7f0801eb;

  public static final int off = 0x7f0801ec;

  public static final int on = 0x7f0801ed;

  public static final int outline = 0x7f0801ee;

  public static final int packed = 0x7f0801ef;

  public static final int pager_view = 0x7f0801f0;

  public static final int parallax = 0x7f0801f1;

  public static final int parent = 0x7f0801f2;

  public static final int parentPanel = 0x7f0801f3;

  public static final int parentRelative = 0x7f0801f4;

  public static final int parent_matrix = 0x7f0801f5;

  public static final int password_toggle = 0x7f0801f6;

  public static final int path = 0x7f0801f7;

  public static final int pathRelative = 0x7f0801f8;

  public static final int pb_load_local = 0x7f0801f9;

  public static final int pb_sending = 0x7f0801fa;

  public static final int peekHeight = 0x7f0801fb;

  public static final int percent = 0x7f0801fc;

  public static final int percentage = 0x7f0801fd;

  public static final int photoView = 0x7f0801fe;

  public static final int pin = 0x7f0801ff;

  public static final int position = 0x7f080200;

  public static final int postLayout = 0x7f080201;

  public static final int primary_menu = 0x7f080202;

  public static final int primary_menu_container = 0x7f080203;

  /**
   * progressBar (0x204) and progress_bar (0x205) are separate adjacent constants. 'B' (0x42) sorts
   * below '_' (0x5F), and the two names must not be treated as aliases of each other.
   */
  public static final int progressBar = 0x7f080204;

  public static final int progress_bar = 0x7f080205;

  public static final int progress_circular = 0x7f080206;

  public static final int progress_horizontal = 0x7f080207;

  public static final int radio = 0x7f080208;

  public static final int ratio = 0x7f080209;

  public static final int record_menu = 0x7f08020a;

  public static final int record_menu_image_btn = 0x7f08020b;

  public static final int record_menu_text = 0x7f08020c;

  public static final int recorder_start = 0x7f08020d;

  public static final int recorder_stop = 0x7f08020e;

  public static final int recording_hint = 0x7f08020f;

  public static final int rectangles = 0x7f080210;

  public static final int refresh_layout = 0x7f080211;

  public static final int relativeLayout1 = 0x7f080212;

  public static final int return_money = 0x7f080213;

  public static final int return_product_and_money = 0x7f080214;

  public static final int reverseSawtooth = 0x7f080215;

  public static final int right = 0x7f080216;

  public static final int right_button = 0x7f080217;

  public static final int right_icon = 0x7f080218;

  public static final int right_image = 0x7f080219;

  public static final int right_layout = 0x7f08021a;

  public static final int right_message_icon = 0x7f08021b;

  public static final int right_side = 0x7f08021c;

  public static final int rl_after_sell = 0x7f08021d;

  public static final int rl_bottom = 0x7f08021e;

  public static final int rl_face = 0x7f08021f;

  public static final int rl_main = 0x7f080220;

  public static final int rl_share_to_wx = 0x7f080221;

  public static final int rl_share_to_wx_timeline = 0x7f080222;

  public static final int rl_un_comment = 0x7f080223;

  public static final int rl_un_pay = 0x7f080224;

  public static final int rl_un_take = 0x7f080225;

  public static final int root = 0x7f080226;

  public static final int rounded = 0x7f080227;

  public static final int row_index_key = 0x7f080228;

  public static final int s_f_to_pay_for = 0x7f080229;

  public static final int same_level = 0x7f08022a;

  public static final int save_non_transition_alpha = 0x7f08022b;

  public static final int save_overlay_view = 0x7f08022c;

  public static final int sawtooth = 0x7f08022d;

  /**
   * This lowercase scale holds 0x7f08022e and is distinct from Scale near the top, which holds
   * 0x7f08000f. The two differ in case only, and their values are 0x21f apart because of where
   * each sorts.
   */
  public static final int scale = 0x7f08022e;

  public static final int screen = 0x7f08022f;

  /**
   * The scroll names show four ordering tiers in a row. The bare scroll is at 0x230. The
   * capitalised continuations scrollIndicatorDown, scrollIndicatorUp and scrollView follow
   * (0x231–0x233), with 'I' below 'V'. Next come scroll_layout and scroll_view (0x234–0x235), then
   * scrollable at 0x236, since 'a' (0x61) is above '_'.
   */
  public static final int scroll = 0x7f080230;

  public static final int scrollIndicatorDown = 0x7f080231;

  public static final int scrollIndicatorUp = 0x7f080232;

  public static final int scrollView = 0x7f080233;

  public static final int scroll_layout = 0x7f080234;

  public static final int scroll_view = 0x7f080235;

  public static final int scrollable = 0x7f080236;

  public static final int search_badge = 0x7f080237;

  public static final int search_bar = 0x7f080238;

  public static final int search_body_layout = 0x7f080239;

  public static final int search_button = 0x7f08023a;

  public static final int search_close_btn = 0x7f08023b;

  public static final int search_edit_frame = 0x7f08023c;

  public static final int search_go_btn = 0x7f08023d;

  public static final int search_mag_icon = 0x7f08023e;

  public static final int search_plate = 0x7f08023f;

  public static final int search_src_text = 0x7f080240;

  public static final int search_voice_btn = 0x7f080241;

  public static final int select_dialog_listview = 0x7f080242;

  public static final int selected = 0x7f080243;

  /**
   * The shanyan_view_ names are 25 consecutive values from 0x7f080244 to 0x7f08025c (0x25c − 0x244
   * = 0x18 = 24, plus one). They are kept exactly as spelled, including shanyan_view_login_boby
   * and shanyan_view_privace_cancel.
   */
  public static final int shanyan_view_authority_finish = 0x7f080244;

  public static final int shanyan_view_baseweb_webview = 0x7f080245;

  public static final int shanyan_view_bt_one_key_login = 0x7f080246;

  public static final int shanyan_view_identify_tv = 0x7f080247;

  public static final int shanyan_view_loading = 0x7f080248;

  public static final int shanyan_view_loading_parent = 0x7f080249;

  public static final int shanyan_view_log_image = 0x7f08024a;

  public static final int shanyan_view_login_boby = 0x7f08024b;

  public static final int shanyan_view_login_layout = 0x7f08024c;

  public static final int shanyan_view_navigationbar_back = 0x7f08024d;

  public static final int shanyan_view_navigationbar_back_root = 0x7f08024e;

  public static final int shanyan_view_navigationbar_include = 0x7f08024f;

  public static final int shanyan_view_navigationbar_title = 0x7f080250;

  public static final int shanyan_view_onkeylogin_loading = 0x7f080251;

  public static final int shanyan_view_privace_cancel = 0x7f080252;

  public static final int shanyan_view_privacy_checkbox = 0x7f080253;

  public static final int shanyan_view_privacy_checkbox_rootlayout = 0x7f080254;

  public static final int shanyan_view_privacy_ensure = 0x7f080255;

  public static final int shanyan_view_privacy_include = 0x7f080256;

  public static final int shanyan_view_privacy_layout = 0x7f080257;

  public static final int shanyan_view_privacy_text = 0x7f080258;

  public static final int shanyan_view_shanyan_navigationbar_root = 0x7f080259;

  public static final int shanyan_view_shanyan_privacy_rootlayout = 0x7f08025a;

  public static final int shanyan_view_slogan = 0x7f08025b;

  public static final int shanyan_view_tv_per_code = 0x7f08025c;

  public static final int shop_details_title_new = 0x7f08025d;

  public static final int shortcut = 0x7f08025e;

  public static final int showCustom = 0x7f08025f;

  public static final int showHome = 0x7f080260;

  public static final int showTitle = 0x7f080261;

  public static final int sin = 0x7f080262;

  public static final int single_advert = 0x7f080263;

  public static final int size_layout = 0x7f080264;

  public static final int size_line = 0x7f080265;

  public static final int skipCollapsed = 0x7f080266;

  public static final int slide = 0x7f080267;

  public static final int smallLabel = 0x7f080268;

  public static final int snackbar_action = 0x7f080269;

  public static final int snackbar_text = 0x7f08026a;

  public static final int snap = 0x7f08026b;

  public static final int snapMargins = 0x7f08026c;

  public static final int sort_layout = 0x7f08026d;

  public static final int spacer = 0x7f08026e;

  public static final int spline = 0x7f08026f;

  public static final int split_action_bar = 0x7f080270;

  public static final int spread = 0x7f080271;

  public static final int spread_inside = 0x7f080272;

  public static final int square = 0x7f080273;

  public static final int src_atop = 0x7f080274;

  public static final int src_in = 0x7f080275;

  public static final int src_over = 0x7f080276;

  public static final int srl_classics_arrow = 0x7f080277;

  public static final int srl_classics_center = 0x7f080278;

  public static final int srl_classics_progress = 0x7f080279;

  public static final int srl_classics_title = 0x7f08027a;

  public static final int srl_classics_update = 0x7f08027b;

  public static final int standard = 0x7f08027c;

  public static final int stars = 0x7f08027d;

  public static final int start = 0x7f08027e;

  public static final int startHorizontal = 0x7f08027f;

  public static final int startVertical = 0x7f080280;

  public static final int staticLayout = 0x7f080281;

  public static final int staticPostLayout = 0x7f080282;

  public static final int status_bar = 0x7f080283;

  public static final int status_bar_latest_event_content = 0x7f080284;

  public static final int stop = 0x7f080285;

  public static final int stretch = 0x7f080286;

  public static final int submenuarrow = 0x7f080287;

  public static final int submit_area = 0x7f080288;

  /**
   * The superplayer_ names form the largest single prefix block, 54 consecutive values from
   * 0x7f080289 to superplayer_vod_quality at 0x7f0802be (0x2be − 0x289 = 0x35 = 53, plus one).
   */
  public static final int superplayer_cloud_video_view = 0x7f080289;

  public static final int superplayer_controller_float = 0x7f08028a;

  public static final int superplayer_controller_large = 0x7f08028b;

  public static final int superplayer_controller_small = 0x7f08028c;

  public static final int superplayer_danmuku_view = 0x7f08028d;

  public static final int superplayer_float_cloud_video_view = 0x7f08028e;

  public static final int superplayer_gesture_progress = 0x7f08028f;

  public static final int superplayer_iv = 0x7f080290;

  public static final int superplayer_iv_back = 0x7f080291;

  public static final int superplayer_iv_center = 0x7f080292;

  public static final int superplayer_iv_close = 0x7f080293;

  public static final int superplayer_iv_danmuku = 0x7f080294;

  public static final int superplayer_iv_fullscreen = 0x7f080295;

  public static final int superplayer_iv_lock = 0x7f080296;

  public static final int superplayer_iv_more = 0x7f080297;

  public static final int superplayer_iv_pause = 0x7f080298;

  public static final int superplayer_iv_progress_thumbnail = 0x7f080299;

  public static final int superplayer_iv_replay = 0x7f08029a;

  public static final int superplayer_iv_snap = 0x7f08029b;

  public static final int superplayer_iv_snapshot = 0x7f08029c;

  public static final int superplayer_large_iv_water_mark = 0x7f08029d;

  public static final int superplayer_large_tv_vtt_text = 0x7f08029e;

  public static final int superplayer_ll_bottom = 0x7f08029f;

  public static final int superplayer_ll_enable_accelerate = 0x7f0802a0;

  public static final int superplayer_ll_mirror = 0x7f0802a1;

  public static final int superplayer_ll_progress_head = 0x7f0802a2;

  public static final int superplayer_ll_replay = 0x7f0802a3;

  public static final int superplayer_ll_speed = 0x7f0802a4;

  public static final int superplayer_lv_quality = 0x7f0802a5;

  public static final int superplayer_pb_live = 0x7f0802a6;

  public static final int superplayer_pb_progress_bar = 0x7f0802a7;

  /**
   * The speed suffixes follow string order rather than numeric order. speed1 (0x2a8) is a prefix
   * of speed125, so it comes first. speed125 (0x2a9) precedes speed15 (0x2aa) because '2' is below
   * '5'. speed2 (0x2ab) comes last. The suffix digits must not be read as a numeric scale of the
   * values.
   */
  public static final int superplayer_rb_speed1 = 0x7f0802a8;

  public static final int superplayer_rb_speed125 = 0x7f0802a9;

  public static final int superplayer_rb_speed15 = 0x7f0802aa;

  public static final int superplayer_rb_speed2 = 0x7f0802ab;

  public static final int superplayer_rg = 0x7f0802ac;

  public static final int superplayer_rl_top = 0x7f0802ad;

  public static final int superplayer_sb_audio = 0x7f0802ae;

  public static final int superplayer_sb_light = 0x7f0802af;

  public static final int superplayer_seekbar_progress = 0x7f0802b0;

  public static final int superplayer_small_iv_background = 0x7f0802b1;

  public static final int superplayer_small_iv_water_mark = 0x7f0802b2;

  public static final int superplayer_switch_accelerate = 0x7f0802b3;

  public static final int superplayer_switch_mirror = 0x7f0802b4;

  public static final int superplayer_tv = 0x7f0802b5;

  public static final int superplayer_tv_back_to_live = 0x7f0802b6;

  public static final int superplayer_tv_current = 0x7f0802b7;

  public static final int superplayer_tv_duration = 0x7f0802b8;

  public static final int superplayer_tv_progress_time = 0x7f0802b9;

  public static final int superplayer_tv_quality = 0x7f0802ba;

  public static final int superplayer_tv_title = 0x7f0802bb;

  public static final int superplayer_video_progress_layout = 0x7f0802bc;

  public static final int superplayer_vod_more = 0x7f0802bd;

  public static final int superplayer_vod_quality = 0x7f0802be;

  public static final int switch_btn = 0x7f0802bf;

  public static final int tabMode = 0x7f0802c0;

  public static final int tab_bar = 0x7f0802c1;

  public static final int tab_container = 0x7f0802c2;

  public static final int tab_layout = 0x7f0802c3;

  public static final int tag_accessibility_actions = 0x7f0802c4;

  public static final int tag_accessibility_clickable_spans = 0x7f0802c5;

  public static final int tag_accessibility_heading = 0x7f0802c6;

  public static final int tag_accessibility_pane_title = 0x7f0802c7;

  public static final int tag_screen_reader_focusable = 0x7f0802c8;

  public static final int tag_transition_group = 0x7f0802c9;

  public static final int tag_unhandled_key_event_manager = 0x7f0802ca;

  public static final int tag_unhandled_key_listeners = 0x7f0802cb;

  public static final int take_logistics = 0x7f0802cc;

  public static final int test_checkbox_android_button_tint = 0x7f0802cd;

  public static final int test_checkbox_app_button_tint = 0x7f0802ce;

  public static final int test_radiobutton_android_button_tint = 0x7f0802cf;

  public static final int test_radiobutton_app_button_tint = 0x7f0802d0;

  /**
   * text, text2, textEnd, textSpacerNoButtons, textSpacerNoTitle, textStart and textView come
   * before text_input_end_icon, and textinput_* comes after all of these. The order is the bare
   * stem first, then digit, then uppercase, then underscore, then lowercase, so text_view1 (0x2da)
   * sorts after textView (0x2d7).
   */
  public static final int text = 0x7f0802d1;

  public static final int text2 = 0x7f0802d2;

  public static final int textEnd = 0x7f0802d3;

  public static final int textSpacerNoButtons = 0x7f0802d4;

  public static final int textSpacerNoTitle = 0x7f0802d5;

  public static final int textStart = 0x7f0802d6;

  public static final int textView = 0x7f0802d7;

  public static final int text_input_end_icon = 0x7f0802d8;

  public static final int text_input_start_icon = 0x7f0802d9;

  public static final int text_view1 = 0x7f0802da;

  public static final int text_view2 = 0x7f0802db;

  public static final int text_view3 = 0x7f0802dc;

  public static final int text_view4 = 0x7f0802dd;

  public static final int text_view5 = 0x7f0802de;

  public static final int textinput_counter = 0x7f0802df;

  public static final int textinput_error = 0x7f0802e0;

  public static final int textinput_helper_text = 0x7f0802e1;

  public static final int textinput_placeholder = 0x7f0802e2;

  public static final int textinput_prefix_text = 0x7f0802e3;

  public static final int textinput_suffix_text = 0x7f0802e4;

  public static final int third_app_dl_progress_text = 0x7f0802e5;

  public static final int third_app_dl_progressbar = 0x7f0802e6;

  public static final int third_app_warn_text = 0x7f0802e7;

  public static final int time = 0x7f0802e8;

  public static final int timestamp = 0x7f0802e9;

  public static final int title = 0x7f0802ea;

  public static final int titleDividerNoCustom = 0x7f0802eb;

  public static final int title_bar = 0x7f0802ec;

  public static final int title_template = 0x7f0802ed;

  public static final int toggle = 0x7f0802ee;

  public static final int top = 0x7f0802ef;

  public static final int topPanel = 0x7f0802f0;

  public static final int top_layout = 0x7f0802f1;

  public static final int touch_outside = 0x7f0802f2;

  public static final int tracking_layout = 0x7f0802f3;

  public static final int transitionToEnd = 0x7f0802f4;

  public static final int transitionToStart = 0x7f0802f5;

  public static final int transition_current_scene = 0x7f0802f6;

  public static final int transition_layout_save = 0x7f0802f7;

  public static final int transition_position = 0x7f0802f8;

  public static final int transition_scene_layoutid_cache = 0x7f0802f9;

  public static final int transition_transform = 0x7f0802fa;

  public static final int triangle = 0x7f0802fb;

  public static final int tvIndicator = 0x7f0802fc;

  public static final int tvTitle = 0x7f0802fd;

  /**
   * The tv_ names form one block of 124 consecutive values, from 0x7f0802fe to tv_wx_pay at
   * 0x7f080379 (0x379 − 0x2fe = 0x7b = 123, plus one).
   */
  public static final int tv_a_li_pay = 0x7f0802fe;

  public static final int tv_about = 0x7f0802ff;

  public static final int tv_account = 0x7f080300;

  public static final int tv_ack = 0x7f080301;

  public static final int tv_add_address = 0x7f080302;

  public static final int tv_address = 0x7f080303;

  public static final int tv_after_sales_code = 0x7f080304;

  public static final int tv_after_sell_amount = 0x7f080305;

  public static final int tv_after_sell_count = 0x7f080306;

  public static final int tv_apply_count = 0x7f080307;

  public static final int tv_apply_reason = 0x7f080308;

  public static final int tv_apply_time = 0x7f080309;

  public static final int tv_apply_type = 0x7f08030a;

  public static final int tv_area = 0x7f08030b;

  public static final int tv_avatar = 0x7f08030c;

  public static final int tv_bind_mobile = 0x7f08030d;

  public static final int tv_bind_wx = 0x7f08030e;

  public static final int tv_brand = 0x7f08030f;

  public static final int tv_brand_names = 0x7f080310;

  public static final int tv_browse_count = 0x7f080311;

  public static final int tv_buy_count = 0x7f080312;

  public static final int tv_buy_price = 0x7f080313;

  public static final int tv_buy_size = 0x7f080314;

  public static final int tv_chatcontent = 0x7f080315;

  public static final int tv_checked_color = 0x7f080316;

  public static final int tv_choose_color = 0x7f080317;

  public static final int tv_choose_district = 0x7f080318;

  public static final int tv_city = 0x7f080319;

  public static final int tv_clear = 0x7f08031a;

  public static final int tv_code = 0x7f08031b;

  public static final int tv_collect_count = 0x7f08031c;

  public static final int tv_color_label = 0x7f08031d;

  public static final int tv_color_size = 0x7f08031e;

  public static final int tv_comment_content = 0x7f08031f;

  public static final int tv_comment_count = 0x7f080320;

  public static final int tv_content = 0x7f080321;

  public static final int tv_copy = 0x7f080322;

  public static final int tv_coupon_amount = 0x7f080323;

  public static final int tv_create_time = 0x7f080324;

  public static final int tv_delivered = 0x7f080325;

  public static final int tv_description = 0x7f080326;

  public static final int tv_discount = 0x7f080327;

  public static final int tv_discount_count_down = 0x7f080328;

  public static final int tv_discount_former_price = 0x7f080329;

  public static final int tv_discount_price = 0x7f08032a;

  public static final int tv_discount_title = 0x7f08032b;

  public static final int tv_discounts = 0x7f08032c;

  public static final int tv_express_freight = 0x7f08032d;

  public static final int tv_file_name = 0x7f08032e;

  public static final int tv_file_size = 0x7f08032f;

  public static final int tv_file_state = 0x7f080330;

  public static final int tv_form_content = 0x7f080331;

  public static final int tv_form_title = 0x7f080332;

  public static final int tv_former_price = 0x7f080333;

  public static final int tv_freight = 0x7f080334;

  public static final int tv_friend_count = 0x7f080335;

  public static final int tv_good_integrity = 0x7f080336;

  public static final int tv_index = 0x7f080337;

  public static final int tv_label = 0x7f080338;

  public static final int tv_length = 0x7f080339;

  public static final int tv_limit = 0x7f08033a;

  public static final int tv_location = 0x7f08033b;

  public static final int tv_main = 0x7f08033c;

  public static final int tv_mobile = 0x7f08033d;

  public static final int tv_name = 0x7f08033e;

  public static final int tv_new_price = 0x7f08033f;

  public static final int tv_new_price_icon = 0x7f080340;

  public static final int tv_nickname = 0x7f080341;

  public static final int tv_normal_price = 0x7f080342;

  public static final int tv_order = 0x7f080343;

  public static final int tv_order_amount = 0x7f080344;

  public static final int tv_order_code = 0x7f080345;

  public static final int tv_personal_information = 0x7f080346;

  public static final int tv_platform_service = 0x7f080347;

  public static final int tv_price = 0x7f080348;

  public static final int tv_privacy_policy = 0x7f080349;

  public static final int tv_product_price = 0x7f08034a;

  public static final int tv_product_title = 0x7f08034b;

  public static final int tv_progress = 0x7f08034c;

  public static final int tv_progress_first = 0x7f08034d;

  public static final int tv_progress_second = 0x7f08034e;

  public static final int tv_progress_third = 0x7f08034f;

  public static final int tv_province = 0x7f080350;

  public static final int tv_real_pay = 0x7f080351;

  public static final int tv_remark = 0x7f080352;

  public static final int tv_reserved = 0x7f080353;

  public static final int tv_return_amount = 0x7f080354;

  public static final int tv_return_label = 0x7f080355;

  public static final int tv_rmb = 0x7f080356;

  public static final int tv_sales = 0x7f080357;

  /**
   * tv_sales2 (0x358) follows tv_sales (0x357) directly because the shorter name is a prefix of
   * the longer one. Nothing else can sort between them.
   */
  public static final int tv_sales2 = 0x7f080358;

  public static final int tv_send_desc = 0x7f080359;

  public static final int tv_send_price_new = 0x7f08035a;

  public static final int tv_sent_again = 0x7f08035b;

  public static final int tv_server_all = 0x7f08035c;

  public static final int tv_server_count = 0x7f08035d;

  public static final int tv_service = 0x7f08035e;

  public static final int tv_shop_bag_count = 0x7f08035f;

  public static final int tv_state = 0x7f080360;

  public static final int tv_stock = 0x7f080361;

  public static final int tv_sub = 0x7f080362;

  public static final int tv_submit = 0x7f080363;

  public static final int tv_take_address = 0x7f080364;

  public static final int tv_take_man = 0x7f080365;

  public static final int tv_take_mobile = 0x7f080366;

  public static final int tv_text = 0x7f080367;

  public static final int tv_tip_waitcount = 0x7f080368;

  public static final int tv_title = 0x7f080369;

  public static final int tv_today_discount = 0x7f08036a;

  public static final int tv_total_amount = 0x7f08036b;

  public static final int tv_total_price = 0x7f08036c;

  public static final int tv_track_time = 0x7f08036d;

  public static final int tv_tracking = 0x7f08036e;

  public static final int tv_type = 0x7f08036f;

  public static final int tv_un_comment_count = 0x7f080370;

  public static final int tv_un_pay_count = 0x7f080371;

  public static final int tv_un_read_count = 0x7f080372;

  public static final int tv_un_take_count = 0x7f080373;

  public static final int tv_userid = 0x7f080374;

  public static final int tv_username = 0x7f080375;

  public static final int tv_version = 0x7f080376;

  public static final int tv_vip_center = 0x7f080377;

  public static final int tv_wx_login = 0x7f080378;

  public static final int tv_wx_pay = 0x7f080379;

  /**
   * unchecked (0x37a) follows the tv_ block because "tv" and "un" differ at their first character,
   * and 't' (0x74) is below 'u' (0x75).
   */
  public static final int unchecked = 0x7f08037a;

  public static final int uniform = 0x7f08037b;

  public static final int unlabeled = 0x7f08037c;

  public static final int up = 0x7f08037d;

  public static final int useLogo = 0x7f08037e;

  public static final int version_layout = 0x7f08037f;

  public static final int version_textview = 0x7f080380;

  public static final int video_data_area = 0x7f080381;

  public static final int video_icon = 0x7f080382;

  public static final int video_view = 0x7f080383;

  /**
   * viewPager (0x384) and view_pager (0x388) are separate constants that differ only in case and
   * underscore. view_empty, view_index and view_offset_helper fall between them, because 'P'
   * (0x50) sorts below '_' and the underscore names are ordered among themselves.
   */
  public static final int viewPager = 0x7f080384;

  public static final int view_empty = 0x7f080385;

  public static final int view_index = 0x7f080386;

  public static final int view_offset_helper = 0x7f080387;

  public static final int view_pager = 0x7f080388;

  public static final int view_star = 0x7f080389;

  public static final int visible = 0x7f08038a;

  public static final int web_details = 0x7f08038b;

  public static final int web_view = 0x7f08038c;

  public static final int withText = 0x7f08038d;

  public static final int withinBounds = 0x7f08038e;

  public static final int wrap = 0x7f08038f;

  /**
   * wrap_content (0x390) is one below the final field and comes after wrap (0x38f), because the
   * shorter name is a prefix of the longer one.
   */
  public static final int wrap_content = 0x7f080390;

  /**
   * This is the last and highest value. Its offset, 0x391 = 913, plus one gives the total of 914
   * fields. It also shows that the run has no gaps, since the offsets fill 0 through 913 with
   * exactly one field each, which keeps every value unique.
   */
  public static final int zero_corner_chip = 0x7f080391;

  /**
   * This private constructor is the only constructor the class has. It suppresses the default
   * public one, so code outside the class cannot create an instance, and the class cannot be
   * subclassed. It has an empty body because the class holds no instance state.
   */
  private R$id() {}
}
