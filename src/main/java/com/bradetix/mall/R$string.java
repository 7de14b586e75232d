/*
 * Holds the integer id of each string resource in the app as a public static final int, so that
 * code can ask Android's resource system for a piece of text by number, for example through
 * Context.getString. Each value packs three parts: the package byte 0x7f, a type byte of 0x0e that
 * every field here shares, and a 16-bit entry index in the low half. The indices run from 0 to 442
 * without a gap, which gives 443 entries. They are assigned in the byte-wise ASCII order of the
 * names. The class holds no state or behavior beyond these constants, and it can be neither
 * instantiated nor subclassed.
 */
package com.bradetix.mall;

/**
 * Each field is a compile-time constant, a static final int set from a literal, so javac copies
 * its value into every class that reads it. Editing a number here therefore has no effect on
 * callers that are already compiled until they are rebuilt as well. Each number must also equal
 * the id that the packaged resource table holds for the same name. A lookup with a mismatched id
 * either returns some other string or throws Resources.NotFoundException.
 */
public final class R$string {
    /**
     * The entry index is the low 16 bits of the value: 0x7f0e0000 & 0xFFFF = 0, the first slot.
     * Names that begin with a capital letter come first because ASCII puts 'A' to 'Z' (0x41 to
     * 0x5A) before 'a' to 'z' (0x61 to 0x7A). That is why this run sits ahead of every lowercase
     * name.
     */
    public static final int Did_not_download = 0x7f0e0000;
    public static final int Download_the_pictures = 0x7f0e0001;
    /**
     * A name that is a prefix of another sorts ahead of it. The field above, ending in "pictures",
     * takes index 1 and this longer name takes index 2.
     */
    public static final int Download_the_pictures_new = 0x7f0e0002;
    public static final int Failed_to_download_file = 0x7f0e0003;
    public static final int File_does_not_exist = 0x7f0e0004;
    public static final int Have_downloaded = 0x7f0e0005;
    public static final int Is_download_voice_click_later = 0x7f0e0006;
    public static final int Open_the_equipment_failure = 0x7f0e0007;
    public static final int Recording_without_permission = 0x7f0e0008;
    public static final int Send_voice_need_sdcard_support = 0x7f0e0009;
    public static final int The_file_is_not_greater_than_10_m = 0x7f0e000a;
    public static final int The_recording_time_is_too_short = 0x7f0e000b;
    public static final int The_video_to_start = 0x7f0e000c;
    public static final int Whether_to_empty_all_chats = 0x7f0e000d;
    /**
     * This name closes the capitalized run at index 14 (0x0e), so the 15 capitalized names fill
     * slots 0 to 14 and the lowercase names start at 15.
     */
    public static final int Whether_to_send = 0x7f0e000e;
    /**
     * The abc_ group spans 27 entries, from 0x0f to 0x29, that is indices 15 to 41. Within it the
     * first differing character decides the order: "home" precedes "up" because 'h' (0x68) is less
     * than 'u' (0x75), giving 15 and then 16.
     */
    public static final int abc_action_bar_home_description = 0x7f0e000f;
    public static final int abc_action_bar_up_description = 0x7f0e0010;
    public static final int abc_action_menu_overflow_description = 0x7f0e0011;
    public static final int abc_action_mode_done = 0x7f0e0012;
    public static final int abc_activity_chooser_view_see_all = 0x7f0e0013;
    public static final int abc_activitychooserview_choose_application = 0x7f0e0014;
    /**
     * "off" precedes "on" because at the second letter 'f' is less than 'n', so the two capital
     * labels take 21 and 22 in that order.
     */
    public static final int abc_capital_off = 0x7f0e0015;
    public static final int abc_capital_on = 0x7f0e0016;
    /**
     * The nine menu shortcut labels (alt, ctrl, delete, enter, function, meta, shift, space, sym)
     * fall in plain alphabetical order and fill 0x17 to 0x1f, indices 23 to 31. A tenth label
     * inserted by name would sit between these, and every id after it would move up by one.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f0e0017;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0018;
    public static final int abc_menu_delete_shortcut_label = 0x7f0e0019;
    public static final int abc_menu_enter_shortcut_label = 0x7f0e001a;
    public static final int abc_menu_function_shortcut_label = 0x7f0e001b;
    public static final int abc_menu_meta_shortcut_label = 0x7f0e001c;
    public static final int abc_menu_shift_shortcut_label = 0x7f0e001d;
    public static final int abc_menu_space_shortcut_label = 0x7f0e001e;
    public static final int abc_menu_sym_shortcut_label = 0x7f0e001f;
    public static final int abc_prepend_shortcut_label = 0x7f0e0020;
    public static final int abc_search_hint = 0x7f0e0021;
    public static final int abc_searchview_description_clear = 0x7f0e0022;
    public static final int abc_searchview_description_query = 0x7f0e0023;
    public static final int abc_searchview_description_search = 0x7f0e0024;
    public static final int abc_searchview_description_submit = 0x7f0e0025;
    public static final int abc_searchview_description_voice = 0x7f0e0026;
    public static final int abc_shareactionprovider_share_with = 0x7f0e0027;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0e0028;
    public static final int abc_toolbar_collapse_description = 0x7f0e0029;
    /**
     * Index 42 (0x2a) follows right after the abc_ group ends at 41, since "abo" sorts after "abc"
     * ('o' is greater than 'c').
     */
    public static final int about_app = 0x7f0e002a;
    public static final int account_and_safe = 0x7f0e002b;
    public static final int accumulative_earnings = 0x7f0e002c;
    public static final int add_to_cart = 0x7f0e002d;
    public static final int after_sale_detail = 0x7f0e002e;
    public static final int after_sale_reason = 0x7f0e002f;
    public static final int after_sale_type = 0x7f0e0030;
    public static final int after_sales = 0x7f0e0031;
    public static final int after_sales_code = 0x7f0e0032;
    public static final int after_sales_product = 0x7f0e0033;
    /**
     * The agc_ names are used here exactly as they stand. Their hexadecimal tails sort digits '0'
     * to '9' (0x30 to 0x39) ahead of 'A' to 'F' (0x41 to 0x46). This block holds 22 entries, from
     * 0x34 to 0x49, that is 52 to 73.
     */
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f0e0034;
    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f0e0035;
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f0e0036;
    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f0e0037;
    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f0e0038;
    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f0e0039;
    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f0e003a;
    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f0e003b;
    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f0e003c;
    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f0e003d;
    public static final int agc_6C6B3B93A39A541F47CB95B8F08281F4958C96852C1DF3FBF88375A342464B0F = 0x7f0e003e;
    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f0e003f;
    /**
     * Two tails that share the leading digit '8' are ordered by their second character: '3' (0x33)
     * comes before 'E' (0x45), so this name takes 64 (0x40) and the next takes 65 (0x41).
     */
    public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f0e0040;
    public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f0e0041;
    public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f0e0042;
    /**
     * A tail that starts with a letter sorts after every tail that starts with a digit, which is
     * why the B, C, D and F names close the block, from 67 (0x43) to 73 (0x49).
     */
    public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f0e0043;
    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f0e0044;
    public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f0e0045;
    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f0e0046;
    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f0e0047;
    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f0e0048;
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f0e0049;
    /**
     * Index 74 (0x4a) resumes the ordinary names right after the agc_ block, since "ali" sorts
     * after "agc" ('l' is greater than 'g').
     */
    public static final int alipay_account = 0x7f0e004a;
    public static final int alipay_account_hint = 0x7f0e004b;
    public static final int all = 0x7f0e004c;
    public static final int amount = 0x7f0e004d;
    public static final int amount_of_real_pay = 0x7f0e004e;
    /**
     * Index 79 (0x4f). The underscore (0x5F) sorts before 'b' (0x62), so this name precedes
     * appbar_scrolling_view_behavior at 80 even though both begin with "app".
     */
    public static final int app_name = 0x7f0e004f;
    public static final int appbar_scrolling_view_behavior = 0x7f0e0050;
    public static final int apply_instructions = 0x7f0e0051;
    public static final int apply_instructions_hint = 0x7f0e0052;
    public static final int apply_reason = 0x7f0e0053;
    public static final int apply_time = 0x7f0e0054;
    public static final int attach_file = 0x7f0e0055;
    public static final int attach_location = 0x7f0e0056;
    public static final int attach_picture = 0x7f0e0057;
    public static final int attach_take_pic = 0x7f0e0058;
    public static final int attach_video = 0x7f0e0059;
    public static final int bind_mobile = 0x7f0e005a;
    public static final int bind_wx_account = 0x7f0e005b;
    public static final int blank = 0x7f0e005c;
    public static final int bottom_sheet_behavior = 0x7f0e005d;
    public static final int brand = 0x7f0e005e;
    public static final int button_pushtotalk = 0x7f0e005f;
    public static final int button_send = 0x7f0e0060;
    public static final int buy_again = 0x7f0e0061;
    public static final int buy_now = 0x7f0e0062;
    public static final int cancel = 0x7f0e0063;
    public static final int cant_find_pictures = 0x7f0e0064;
    public static final int change_avatar = 0x7f0e0065;
    public static final int change_product = 0x7f0e0066;
    public static final int change_product_hint = 0x7f0e0067;
    /**
     * The three character_counter_ names order as content, overflowed, pattern and take 104 to 106
     * (0x68 to 0x6a).
     */
    public static final int character_counter_content_description = 0x7f0e0068;
    public static final int character_counter_overflowed_content_description = 0x7f0e0069;
    public static final int character_counter_pattern = 0x7f0e006a;
    /**
     * The chat_ names follow character_ because, after the shared "cha", 'r' (0x72) is less than
     * 't' (0x74). This one takes 107 (0x6b).
     */
    public static final int chat_primary_text_hint = 0x7f0e006b;
    public static final int chat_row_article_view_all = 0x7f0e006c;
    public static final int chat_row_new_picture_title = 0x7f0e006d;
    public static final int check_all = 0x7f0e006e;
    public static final int china_mobile = 0x7f0e006f;
    public static final int chip_text = 0x7f0e0070;
    public static final int choose = 0x7f0e0071;
    public static final int choose_brand = 0x7f0e0072;
    public static final int clear_all = 0x7f0e0073;
    public static final int clear_cache = 0x7f0e0074;
    public static final int clear_text_end_icon_content_description = 0x7f0e0075;
    public static final int collect = 0x7f0e0076;
    public static final int comment = 0x7f0e0077;
    public static final int comments = 0x7f0e0078;
    public static final int common_express = 0x7f0e0079;
    public static final int common_functions = 0x7f0e007a;
    public static final int confirm = 0x7f0e007b;
    public static final int confirm_alipay_account = 0x7f0e007c;
    public static final int confirm_alipay_account_hint = 0x7f0e007d;
    public static final int confirm_resend = 0x7f0e007e;
    public static final int confirm_take = 0x7f0e007f;
    public static final int connect_failuer_toast = 0x7f0e0080;
    public static final int consumer_notification = 0x7f0e0081;
    public static final int contact = 0x7f0e0082;
    public static final int contact_customer = 0x7f0e0083;
    public static final int contact_mobile = 0x7f0e0084;
    public static final int copy = 0x7f0e0085;
    public static final int coupon = 0x7f0e0086;
    public static final int current_balance = 0x7f0e0087;
    public static final int current_wait_count = 0x7f0e0088;
    public static final int customer = 0x7f0e0089;
    /**
     * date_day (138, 0x8a) precedes date_month (139, 0x8b) because 'd' is less than 'm'.
     */
    public static final int date_day = 0x7f0e008a;
    public static final int date_month = 0x7f0e008b;
    public static final int delete_order = 0x7f0e008c;
    public static final int detail = 0x7f0e008d;
    public static final int directly_earnings = 0x7f0e008e;
    public static final int directly_friend = 0x7f0e008f;
    public static final int discount = 0x7f0e0090;
    public static final int do_pay_now = 0x7f0e0091;
    public static final int downwaiting = 0x7f0e0092;
    public static final int dynamic_expression = 0x7f0e0093;
    /**
     * This name takes 148 (0x94) and easemob_cs_title takes 149. After the shared "ease", the
     * underscore (0x5F) sorts before 'm' (0x6D).
     */
    public static final int ease_record_menu_too_short = 0x7f0e0094;
    public static final int easemob_cs_title = 0x7f0e0095;
    public static final int edit = 0x7f0e0096;
    /**
     * Here em_chat_I_focus (151, 0x97) precedes em_chat_invite_video_call (152) because uppercase
     * 'I' (0x49) is less than lowercase 'i' (0x69). This shows the ordering compares raw character
     * codes rather than folding case.
     */
    public static final int em_chat_I_focus = 0x7f0e0097;
    public static final int em_chat_invite_video_call = 0x7f0e0098;
    public static final int em_notice_sending = 0x7f0e0099;
    public static final int emoji_icon_update = 0x7f0e009a;
    public static final int emojicon_text_default = 0x7f0e009b;
    public static final int error_icon_content_description = 0x7f0e009c;
    public static final int error_send_invalid_content = 0x7f0e009d;
    public static final int exit_login = 0x7f0e009e;
    public static final int exposed_dropdown_menu_content_description = 0x7f0e009f;
    public static final int express_company = 0x7f0e00a0;
    public static final int express_freight = 0x7f0e00a1;
    public static final int fab_transformation_scrim_behavior = 0x7f0e00a2;
    public static final int fab_transformation_sheet_behavior = 0x7f0e00a3;
    public static final int fail_product = 0x7f0e00a4;
    public static final int feedback = 0x7f0e00a5;
    public static final int feedback_tip = 0x7f0e00a6;
    public static final int file = 0x7f0e00a7;
    public static final int get_sms_code = 0x7f0e00a8;
    public static final int goods = 0x7f0e00a9;
    public static final int helper_center = 0x7f0e00aa;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f0e00ab;
    public static final int history_search = 0x7f0e00ac;
    /**
     * The hms_ group holds 29 entries, from 0xad to 0xc9, that is 173 to 201.
     */
    public static final int hms_abort = 0x7f0e00ad;
    public static final int hms_abort_message = 0x7f0e00ae;
    public static final int hms_base_vmall = 0x7f0e00af;
    public static final int hms_bindfaildlg_message = 0x7f0e00b0;
    public static final int hms_bindfaildlg_title = 0x7f0e00b1;
    public static final int hms_cancel = 0x7f0e00b2;
    public static final int hms_check_failure = 0x7f0e00b3;
    public static final int hms_check_no_update = 0x7f0e00b4;
    public static final int hms_checking = 0x7f0e00b5;
    public static final int hms_confirm = 0x7f0e00b6;
    public static final int hms_download_failure = 0x7f0e00b7;
    public static final int hms_download_no_space = 0x7f0e00b8;
    public static final int hms_download_retry = 0x7f0e00b9;
    /**
     * Three names share the stem "hms_downloading". The bare stem sorts first at 186, then
     * "_loading" at 187 and "_new" at 188, because the prefix rule applies first and then 'l' is
     * less than 'n'.
     */
    public static final int hms_downloading = 0x7f0e00ba;
    public static final int hms_downloading_loading = 0x7f0e00bb;
    public static final int hms_downloading_new = 0x7f0e00bc;
    public static final int hms_gamebox_name = 0x7f0e00bd;
    public static final int hms_install = 0x7f0e00be;
    public static final int hms_install_message = 0x7f0e00bf;
    public static final int hms_push_channel = 0x7f0e00c0;
    public static final int hms_push_google = 0x7f0e00c1;
    public static final int hms_push_vmall = 0x7f0e00c2;
    public static final int hms_retry = 0x7f0e00c3;
    public static final int hms_update = 0x7f0e00c4;
    public static final int hms_update_continue = 0x7f0e00c5;
    public static final int hms_update_message = 0x7f0e00c6;
    public static final int hms_update_message_new = 0x7f0e00c7;
    public static final int hms_update_nettype = 0x7f0e00c8;
    public static final int hms_update_title = 0x7f0e00c9;
    /**
     * Index 202 (0xca) comes right after the hms_ group, since "ho" sorts after "hm".
     */
    public static final int hot_search = 0x7f0e00ca;
    public static final int icon_content_description = 0x7f0e00cb;
    public static final int in_distribution = 0x7f0e00cc;
    public static final int in_the_area = 0x7f0e00cd;
    public static final int in_the_area_hint = 0x7f0e00ce;
    public static final int indirect_earnings = 0x7f0e00cf;
    public static final int indirect_friend = 0x7f0e00d0;
    public static final int input_phone_email = 0x7f0e00d1;
    public static final int input_sms_code = 0x7f0e00d2;
    public static final int input_your_feedback = 0x7f0e00d3;
    public static final int is_down_please_wait = 0x7f0e00d4;
    public static final int item_view_role_description = 0x7f0e00d5;
    public static final int kuai_di_code_hint = 0x7f0e00d6;
    public static final int kuai_di_name_hint = 0x7f0e00d7;
    public static final int loading_more = 0x7f0e00d8;
    public static final int location_message = 0x7f0e00d9;
    public static final int location_prefix = 0x7f0e00da;
    public static final int location_recv = 0x7f0e00db;
    public static final int login = 0x7f0e00dc;
    public static final int look_detail = 0x7f0e00dd;
    public static final int look_logistics = 0x7f0e00de;
    public static final int luxury = 0x7f0e00df;
    /**
     * The two material_slider_range_ names order end before start ('e' is less than 's') and take
     * 224 (0xe0) and 225 (0xe1).
     */
    public static final int material_slider_range_end = 0x7f0e00e0;
    public static final int material_slider_range_start = 0x7f0e00e1;
    public static final int max_price = 0x7f0e00e2;
    public static final int message_content_beyond_limit = 0x7f0e00e3;
    public static final int min_price = 0x7f0e00e4;
    public static final int mobile_number = 0x7f0e00e5;
    public static final int mobile_number_hint = 0x7f0e00e6;
    public static final int move_up_to_cancel = 0x7f0e00e7;
    /**
     * The mtrl_ group holds 35 entries, from 0xe8 to 0x10a, that is 232 to 266. It is the run in
     * which the entry index first passes 255.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f0e00e8;
    public static final int mtrl_chip_close_icon_content_description = 0x7f0e00e9;
    /**
     * The two exceed_max_badge_number names order content_description (234) before suffix (235)
     * because 'c' is less than 's'.
     */
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f0e00ea;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f0e00eb;
    public static final int mtrl_picker_a11y_next_month = 0x7f0e00ec;
    public static final int mtrl_picker_a11y_prev_month = 0x7f0e00ed;
    public static final int mtrl_picker_announce_current_selection = 0x7f0e00ee;
    public static final int mtrl_picker_cancel = 0x7f0e00ef;
    public static final int mtrl_picker_confirm = 0x7f0e00f0;
    public static final int mtrl_picker_date_header_selected = 0x7f0e00f1;
    public static final int mtrl_picker_date_header_title = 0x7f0e00f2;
    public static final int mtrl_picker_date_header_unselected = 0x7f0e00f3;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f0e00f4;
    public static final int mtrl_picker_invalid_format = 0x7f0e00f5;
    public static final int mtrl_picker_invalid_format_example = 0x7f0e00f6;
    public static final int mtrl_picker_invalid_format_use = 0x7f0e00f7;
    public static final int mtrl_picker_invalid_range = 0x7f0e00f8;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f0e00f9;
    public static final int mtrl_picker_out_of_range = 0x7f0e00fa;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f0e00fb;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f0e00fc;
    public static final int mtrl_picker_range_header_selected = 0x7f0e00fd;
    public static final int mtrl_picker_range_header_title = 0x7f0e00fe;
    public static final int mtrl_picker_range_header_unselected = 0x7f0e00ff;
    public static final int mtrl_picker_save = 0x7f0e0100;
    public static final int mtrl_picker_text_input_date_hint = 0x7f0e0101;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f0e0102;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f0e0103;
    /**
     * The day, month and year abbreviation names take 260 to 262 (0x104 to 0x106) by alphabetical
     * order, not by calendar order.
     */
    public static final int mtrl_picker_text_input_day_abbr = 0x7f0e0104;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f0e0105;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f0e0106;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f0e0107;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f0e0108;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f0e0109;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f0e010a;
    /**
     * The low 16 bits are 0x010b, so this entry's index is 267, counted on past the mtrl_ group
     * that ends at 266.
     */
    public static final int my_address = 0x7f0e010b;
    public static final int my_order = 0x7f0e010c;
    public static final int new_leave_item_empty_value_toast = 0x7f0e010d;
    public static final int new_leave_item_hint_optional = 0x7f0e010e;
    public static final int new_leave_item_hint_text = 0x7f0e010f;
    public static final int new_leave_msg_alert_ok = 0x7f0e0110;
    public static final int new_leave_msg_sub_fail = 0x7f0e0111;
    public static final int new_leave_msg_sub_fail_alert_content = 0x7f0e0112;
    public static final int new_leave_send_description = 0x7f0e0113;
    public static final int new_leave_send_success = 0x7f0e0114;
    public static final int no_more = 0x7f0e0115;
    public static final int no_more_messages = 0x7f0e0116;
    public static final int not_download = 0x7f0e0117;
    public static final int number = 0x7f0e0118;
    public static final int ok = 0x7f0e0119;
    public static final int open_notice = 0x7f0e011a;
    public static final int order_code = 0x7f0e011b;
    public static final int order_remark = 0x7f0e011c;
    public static final int order_remark_hint = 0x7f0e011d;
    public static final int order_time = 0x7f0e011e;
    public static final int order_tracking = 0x7f0e011f;
    public static final int parcel_info = 0x7f0e0120;
    public static final int password_toggle_content_description = 0x7f0e0121;
    /**
     * The four path_password_ names run 290 to 293. The bare "eye" name comes first by the prefix
     * rule, then the two "eye_mask" names order by 's' before 'v', and "strike_through" without
     * "eye" comes last.
     */
    public static final int path_password_eye = 0x7f0e0122;
    public static final int path_password_eye_mask_strike_through = 0x7f0e0123;
    public static final int path_password_eye_mask_visible = 0x7f0e0124;
    public static final int path_password_strike_through = 0x7f0e0125;
    public static final int pay = 0x7f0e0126;
    public static final int pay_detail = 0x7f0e0127;
    public static final int personal_information = 0x7f0e0128;
    public static final int picture = 0x7f0e0129;
    public static final int platform_service = 0x7f0e012a;
    public static final int please_choose = 0x7f0e012b;
    public static final int please_input_new_mobile = 0x7f0e012c;
    public static final int price_range = 0x7f0e012d;
    public static final int product_amount = 0x7f0e012e;
    public static final int product_comment = 0x7f0e012f;
    public static final int product_return_message = 0x7f0e0130;
    public static final int prompt = 0x7f0e0131;
    public static final int proprietary_mainland = 0x7f0e0132;
    public static final int push_cat_body = 0x7f0e0133;
    public static final int push_cat_head = 0x7f0e0134;
    public static final int real_name = 0x7f0e0135;
    public static final int real_name_hint = 0x7f0e0136;
    public static final int recoding_fail = 0x7f0e0137;
    public static final int recorder_video_processing = 0x7f0e0138;
    public static final int recording_description = 0x7f0e0139;
    public static final int recording_video = 0x7f0e013a;
    public static final int release_to_cancel = 0x7f0e013b;
    public static final int resend = 0x7f0e013c;
    public static final int reset = 0x7f0e013d;
    public static final int return_amount = 0x7f0e013e;
    public static final int return_money = 0x7f0e013f;
    public static final int return_money_hint = 0x7f0e0140;
    public static final int return_product_and_money = 0x7f0e0141;
    public static final int return_product_and_money_hint = 0x7f0e0142;
    public static final int rmb = 0x7f0e0143;
    public static final int robot_menu = 0x7f0e0144;
    public static final int robot_resolved = 0x7f0e0145;
    public static final int robot_unsolved = 0x7f0e0146;
    public static final int s_f_to_pay_for = 0x7f0e0147;
    public static final int score = 0x7f0e0148;
    public static final int sd_card_does_not_exist = 0x7f0e0149;
    public static final int search_goods_hint = 0x7f0e014a;
    public static final int search_menu_title = 0x7f0e014b;
    public static final int search_product_hint = 0x7f0e014c;
    public static final int send_fail = 0x7f0e014d;
    public static final int send_failure_please = 0x7f0e014e;
    public static final int service = 0x7f0e014f;
    public static final int set_default_address = 0x7f0e0150;
    public static final int setting = 0x7f0e0151;
    public static final int share = 0x7f0e0152;
    public static final int share_to_your_friend = 0x7f0e0153;
    public static final int shop_bag = 0x7f0e0154;
    public static final int shop_detail_kefu_service = 0x7f0e0155;
    public static final int shop_detail_title = 0x7f0e0156;
    public static final int shou_yi_fen_lei = 0x7f0e0157;
    public static final int sms_code = 0x7f0e0158;
    /**
     * The srl_ group holds 17 entries, from 0x159 to 0x169, that is 345 to 361. All the footer
     * names come before any header name because 'f' is less than 'h'.
     */
    public static final int srl_component_falsify = 0x7f0e0159;
    public static final int srl_content_empty = 0x7f0e015a;
    public static final int srl_footer_failed = 0x7f0e015b;
    public static final int srl_footer_finish = 0x7f0e015c;
    public static final int srl_footer_loading = 0x7f0e015d;
    public static final int srl_footer_nothing = 0x7f0e015e;
    public static final int srl_footer_pulling = 0x7f0e015f;
    public static final int srl_footer_refreshing = 0x7f0e0160;
    public static final int srl_footer_release = 0x7f0e0161;
    public static final int srl_header_failed = 0x7f0e0162;
    public static final int srl_header_finish = 0x7f0e0163;
    public static final int srl_header_loading = 0x7f0e0164;
    public static final int srl_header_pulling = 0x7f0e0165;
    public static final int srl_header_refreshing = 0x7f0e0166;
    public static final int srl_header_release = 0x7f0e0167;
    public static final int srl_header_secondary = 0x7f0e0168;
    public static final int srl_header_update = 0x7f0e0169;
    public static final int state = 0x7f0e016a;
    public static final int status_bar_notification_info_overflow = 0x7f0e016b;
    public static final int str_recorder_recording = 0x7f0e016c;
    public static final int street_address = 0x7f0e016d;
    public static final int street_address_hint = 0x7f0e016e;
    public static final int submit = 0x7f0e016f;
    public static final int submit_order = 0x7f0e0170;
    /**
     * The superplayer_ group holds 13 entries, from 369 to 381 (0x171 to 0x17d). The capital in
     * "hardware_Acceleration" has no effect on its place, since the 'h' right after the shared
     * prefix already fixes its slot at 373.
     */
    public static final int superplayer_back_live = 0x7f0e0171;
    public static final int superplayer_brightness = 0x7f0e0172;
    public static final int superplayer_enter_setting_fail = 0x7f0e0173;
    public static final int superplayer_float_play_fail = 0x7f0e0174;
    public static final int superplayer_hardware_Acceleration = 0x7f0e0175;
    public static final int superplayer_mirror = 0x7f0e0176;
    public static final int superplayer_multi_speed_playback = 0x7f0e0177;
    public static final int superplayer_original_picture = 0x7f0e0178;
    public static final int superplayer_screenshot_fail = 0x7f0e0179;
    public static final int superplayer_sharpness = 0x7f0e017a;
    public static final int superplayer_small_video_special_effects_editing = 0x7f0e017b;
    public static final int superplayer_sound = 0x7f0e017c;
    public static final int superplayer_test_video = 0x7f0e017d;
    public static final int system_default_channel = 0x7f0e017e;
    public static final int take_address = 0x7f0e017f;
    public static final int take_man = 0x7f0e0180;
    public static final int take_man_hint = 0x7f0e0181;
    public static final int take_man_info = 0x7f0e0182;
    public static final int temporary_does_not = 0x7f0e0183;
    public static final int text_ack_msg = 0x7f0e0184;
    public static final int text_delivered_msg = 0x7f0e0185;
    /**
     * The six ticket_ names order as detail, email, name, phone, theme, time and take 390 to 395
     * (0x186 to 0x18b).
     */
    public static final int ticket_detail = 0x7f0e0186;
    public static final int ticket_email = 0x7f0e0187;
    public static final int ticket_name = 0x7f0e0188;
    public static final int ticket_phone = 0x7f0e0189;
    public static final int ticket_theme = 0x7f0e018a;
    public static final int ticket_time = 0x7f0e018b;
    public static final int today_discount = 0x7f0e018c;
    public static final int total_earnings = 0x7f0e018d;
    public static final int track_number = 0x7f0e018e;
    public static final int transfertocs = 0x7f0e018f;
    public static final int upload_credentials = 0x7f0e0190;
    /**
     * The upsdk_ group holds 25 entries, from 401 to 425 (0x191 to 0x1a9). Here "app_dl_" sorts
     * before "app_download_" because 'l' is less than 'o' at the first differing character.
     */
    public static final int upsdk_app_dl_installing = 0x7f0e0191;
    public static final int upsdk_app_download_info_new = 0x7f0e0192;
    public static final int upsdk_app_download_installing = 0x7f0e0193;
    public static final int upsdk_app_size = 0x7f0e0194;
    public static final int upsdk_app_version = 0x7f0e0195;
    public static final int upsdk_appstore_install = 0x7f0e0196;
    public static final int upsdk_apptouch_store_url = 0x7f0e0197;
    public static final int upsdk_cancel = 0x7f0e0198;
    public static final int upsdk_checking_update_prompt = 0x7f0e0199;
    public static final int upsdk_choice_update = 0x7f0e019a;
    public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0e019b;
    public static final int upsdk_detail = 0x7f0e019c;
    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0e019d;
    public static final int upsdk_no_available_network_prompt_toast = 0x7f0e019e;
    public static final int upsdk_ota_app_name = 0x7f0e019f;
    public static final int upsdk_ota_cancel = 0x7f0e01a0;
    public static final int upsdk_ota_force_cancel_new = 0x7f0e01a1;
    public static final int upsdk_ota_notify_updatebtn = 0x7f0e01a2;
    public static final int upsdk_ota_title = 0x7f0e01a3;
    public static final int upsdk_storage_utils = 0x7f0e01a4;
    public static final int upsdk_store_url = 0x7f0e01a5;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0e01a6;
    public static final int upsdk_third_app_dl_install_failed = 0x7f0e01a7;
    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0e01a8;
    public static final int upsdk_update_check_no_new_version = 0x7f0e01a9;
    /**
     * Index 426 (0x1aa) follows the upsdk_ group, since "use" sorts after "ups" ('s' is greater
     * than 'p').
     */
    public static final int user_input_logistics_info = 0x7f0e01aa;
    public static final int user_name = 0x7f0e01ab;
    public static final int user_service = 0x7f0e01ac;
    public static final int video = 0x7f0e01ad;
    /**
     * The three video_call_ names order accept, hang_up, reject and take 430 to 432.
     */
    public static final int video_call_accept = 0x7f0e01ae;
    public static final int video_call_hang_up = 0x7f0e01af;
    public static final int video_call_reject = 0x7f0e01b0;
    public static final int video_footage = 0x7f0e01b1;
    public static final int video_record_error = 0x7f0e01b2;
    public static final int voice_prefix = 0x7f0e01b3;
    public static final int wait_comment = 0x7f0e01b4;
    public static final int wait_pay = 0x7f0e01b5;
    public static final int wait_take = 0x7f0e01b6;
    public static final int withdrawal_amount = 0x7f0e01b7;
    public static final int withdrawal_amount_hint = 0x7f0e01b8;
    /**
     * Index 441. This name is a prefix of the last field, so it sorts just ahead of it.
     */
    public static final int wx = 0x7f0e01b9;
    /**
     * The final entry: 0x01ba is 442, so the table has 443 indices from 0 to 442, one for each
     * field in the class.
     */
    public static final int wx_circle = 0x7f0e01ba;

    /**
     * The private constructor stops any instance from being created outside this class. Together
     * with the final modifier, this leaves the static constants as the class's only use.
     */
    private R$string() {
    }
}
