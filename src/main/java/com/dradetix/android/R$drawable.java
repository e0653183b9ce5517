/*
 * Maps each drawable name to a fixed int resource identifier, giving code a compile-time constant
 * to pass to Android resource calls such as Resources.getDrawable or View.setBackgroundResource,
 * which look the drawable up at run time. The class holds no state besides these constants, and it
 * can be neither instantiated nor subclassed. Every value shares the upper half 0x7f07, while the
 * lower 16 bits rise by one per field in file order, from 0x0006 to 0x01b4, so the 431 fields fill
 * one range with no gaps and no repeats.
 */
package com.dradetix.android;

/**
 * Each field is a static final int with a constant initializer, so javac copies its value into
 * every class that reads it instead of reading this class at run time. Changing a value here
 * therefore has no effect on already compiled callers until they are recompiled. The same property
 * lets the fields serve as case labels in a switch statement.
 */
public final class R$drawable {
  /**
   * The values use the Android resource id layout 0xPPTTEEEE: a package byte (0x7f), a type byte
   * (0x07, shared by every field here) and a 16-bit entry index, which is 0x0006 for this field.
   * As a signed int, 0x7f070006 is the positive number 2131165190, and it appears in that form
   * when printed in decimal.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f070006;
  
  /**
   * An id means something only together with the resource table packaged in the same build.
   * Passing it to Resources.getDrawable against a table that has no entry 0x0007 under type 0x07
   * throws Resources.NotFoundException rather than returning null.
   */
  public static final int abc_action_bar_item_background_material=0x7f070007;
  
  public static final int abc_btn_borderless_material=0x7f070008;
  
  public static final int abc_btn_check_material=0x7f070009;
  
  /**
   * Nothing in the class links a field to its neighbour. abc_btn_check_material (0x09) and
   * abc_btn_check_material_anim (0x0a) differ by one only because they sit next to each other, so
   * one id cannot be computed by adding to another.
   */
  public static final int abc_btn_check_material_anim=0x7f07000a;
  
  public static final int abc_btn_check_to_on_mtrl_000=0x7f07000b;
  
  public static final int abc_btn_check_to_on_mtrl_015=0x7f07000c;
  
  public static final int abc_btn_colored_material=0x7f07000d;
  
  public static final int abc_btn_default_mtrl_shape=0x7f07000e;
  
  public static final int abc_btn_radio_material=0x7f07000f;
  
  public static final int abc_btn_radio_material_anim=0x7f070010;
  
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f070011;
  
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f070012;
  
  /**
   * Digits inside a name carry no arithmetic meaning for the id. abc_btn_switch_to_on_mtrl_00001
   * is 0x13 and abc_btn_switch_to_on_mtrl_00012 is 0x14, one apart, although the suffixes differ
   * by 11.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f070013;
  
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f070014;
  
  public static final int abc_cab_background_internal_bg=0x7f070015;
  
  public static final int abc_cab_background_top_material=0x7f070016;
  
  public static final int abc_cab_background_top_mtrl_alpha=0x7f070017;
  
  public static final int abc_control_background_material=0x7f070018;
  
  public static final int abc_dialog_material_background=0x7f070019;
  
  public static final int abc_edit_text_material=0x7f07001a;
  
  public static final int abc_ic_ab_back_material=0x7f07001b;
  
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f07001c;
  
  public static final int abc_ic_clear_material=0x7f07001d;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f07001e;
  
  public static final int abc_ic_go_search_api_material=0x7f07001f;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f070020;
  
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f070021;
  
  public static final int abc_ic_menu_overflow_material=0x7f070022;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f070023;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f070024;
  
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f070025;
  
  public static final int abc_ic_search_api_material=0x7f070026;
  
  /**
   * The three abc_ic_star_black_ entries take 0x27, 0x28 and 0x29. The numbers 16, 36 and 48 in
   * their names do not appear in the ids, which are fixed only by position. Picking one of them at
   * run time therefore means choosing among the three constants, not building an id from the
   * number.
   */
  public static final int abc_ic_star_black_16dp=0x7f070027;
  
  public static final int abc_ic_star_black_36dp=0x7f070028;
  
  public static final int abc_ic_star_black_48dp=0x7f070029;
  
  public static final int abc_ic_star_half_black_16dp=0x7f07002a;
  
  public static final int abc_ic_star_half_black_36dp=0x7f07002b;
  
  public static final int abc_ic_star_half_black_48dp=0x7f07002c;
  
  public static final int abc_ic_voice_search_api_material=0x7f07002d;
  
  public static final int abc_item_background_holo_dark=0x7f07002e;
  
  public static final int abc_item_background_holo_light=0x7f07002f;
  
  public static final int abc_list_divider_material=0x7f070030;
  
  public static final int abc_list_divider_mtrl_alpha=0x7f070031;
  
  public static final int abc_list_focused_holo=0x7f070032;
  
  public static final int abc_list_longpressed_holo=0x7f070033;
  
  public static final int abc_list_pressed_holo_dark=0x7f070034;
  
  public static final int abc_list_pressed_holo_light=0x7f070035;
  
  /**
   * A name of any length costs nothing at run time. The name exists only in source and in this
   * class, and a caller that reads the field receives just the int.
   */
  public static final int abc_list_selector_background_transition_holo_dark=0x7f070036;
  
  public static final int abc_list_selector_background_transition_holo_light=0x7f070037;
  
  public static final int abc_list_selector_disabled_holo_dark=0x7f070038;
  
  public static final int abc_list_selector_disabled_holo_light=0x7f070039;
  
  public static final int abc_list_selector_holo_dark=0x7f07003a;
  
  public static final int abc_list_selector_holo_light=0x7f07003b;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f07003c;
  
  public static final int abc_popup_background_mtrl_mult=0x7f07003d;
  
  public static final int abc_ratingbar_indicator_material=0x7f07003e;
  
  public static final int abc_ratingbar_material=0x7f07003f;
  
  public static final int abc_ratingbar_small_material=0x7f070040;
  
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070041;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070042;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070043;
  
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f070044;
  
  public static final int abc_scrubber_track_mtrl_alpha=0x7f070045;
  
  public static final int abc_seekbar_thumb_material=0x7f070046;
  
  public static final int abc_seekbar_tick_mark_material=0x7f070047;
  
  public static final int abc_seekbar_track_material=0x7f070048;
  
  public static final int abc_spinner_mtrl_am_alpha=0x7f070049;
  
  public static final int abc_spinner_textfield_background_material=0x7f07004a;
  
  public static final int abc_switch_thumb_material=0x7f07004b;
  
  public static final int abc_switch_track_mtrl_alpha=0x7f07004c;
  
  public static final int abc_tab_indicator_material=0x7f07004d;
  
  public static final int abc_tab_indicator_mtrl_alpha=0x7f07004e;
  
  public static final int abc_text_cursor_material=0x7f07004f;
  
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f070050;
  
  public static final int abc_text_select_handle_left_mtrl_light=0x7f070051;
  
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f070052;
  
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f070053;
  
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f070054;
  
  public static final int abc_text_select_handle_right_mtrl_light=0x7f070055;
  
  /**
   * abc_textfield_activated_mtrl_alpha (0x56) comes after all six abc_text_select_handle_ fields
   * (0x50 to 0x55) even though 'f' precedes 's'. The comparison is decided earlier: after
   * "abc_text", '_' (0x5F) is compared with 'f' (0x66), and '_' sorts first.
   */
  public static final int abc_textfield_activated_mtrl_alpha=0x7f070056;
  
  public static final int abc_textfield_default_mtrl_alpha=0x7f070057;
  
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f070058;
  
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f070059;
  
  public static final int abc_textfield_search_material=0x7f07005a;
  
  /**
   * abc_vector_test closes the abc_ run, which spans indices 0x06 to 0x5b, that is 0x5b - 0x06 + 1
   * = 86 fields. A new entry placed inside this run pushes every later field up by one, for
   * example avd_hide_password from 0x5c to 0x5d. Callers compiled against the old value would then
   * resolve to a different drawable.
   */
  public static final int abc_vector_test=0x7f07005b;
  
  public static final int avd_hide_password=0x7f07005c;
  
  public static final int avd_show_password=0x7f07005d;
  
  /**
   * Each field name must be unique within the class, because a second declaration with the same
   * name does not compile. javac does not check that values are distinct, so two names given the
   * same int would both resolve to one drawable without any error.
   */
  public static final int bg_channel_for_city_tag=0x7f07005e;
  
  public static final int bg_channel_for_location_tag=0x7f07005f;
  
  public static final int bg_home_search=0x7f070060;
  
  public static final int bg_loading=0x7f070061;
  
  public static final int bg_progressbar=0x7f070062;
  
  public static final int bg_splash=0x7f070063;
  
  public static final int btn_checkbox_checked_mtrl=0x7f070064;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f070065;
  
  public static final int btn_checkbox_unchecked_mtrl=0x7f070066;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f070067;
  
  public static final int btn_radio_off_mtrl=0x7f070068;
  
  public static final int btn_radio_off_to_on_mtrl_animation=0x7f070069;
  
  public static final int btn_radio_on_mtrl=0x7f07006a;
  
  public static final int btn_radio_on_to_off_mtrl_animation=0x7f07006b;
  
  public static final int button_circular_top_white_10=0x7f07006c;
  
  public static final int button_circular_white=0x7f07006d;
  
  public static final int corner=0x7f07006e;
  
  /**
   * Android treats a resource id of 0 as meaning no resource. Every value here is at least
   * 0x7f070006, so none of these fields can be mistaken for that 0 when a view stores it as a
   * background or image resource.
   */
  public static final int design_bottom_navigation_item_background=0x7f07006f;
  
  public static final int design_fab_background=0x7f070070;
  
  public static final int design_ic_visibility=0x7f070071;
  
  public static final int design_ic_visibility_off=0x7f070072;
  
  public static final int design_password_eye=0x7f070073;
  
  /**
   * design_snackbar_background, at 0x74, is the last field before the jaltalor_ entries, so the
   * first of those takes 0x75.
   */
  public static final int design_snackbar_background=0x7f070074;
  
  /**
   * The jaltalor_ entries take up one contiguous block of indices, 0x75 through 0xf3. This follows
   * from the sort order, not from any grouping by prefix, so adding a name that sorts into this
   * block also moves the tt_ and ttdownloader_ entries after it.
   */
  public static final int jaltalor_album_pay_btn=0x7f070075;
  
  /**
   * The jaltalor_ block holds 0xf3 - 0x75 + 1 = 127 fields, more than the 86 abc_ fields and one
   * fewer than the 128 tt_ fields.
   */
  public static final int jaltalor_album_pay_vip_btn=0x7f070076;
  
  public static final int jaltalor_anim_music_playing=0x7f070077;
  
  public static final int jaltalor_anim_music_playing_white=0x7f070078;
  
  public static final int jaltalor_anim_player_enterance_c=0x7f070079;
  
  public static final int jaltalor_anim_player_enterance_w=0x7f07007a;
  
  public static final int jaltalor_animset_cat_loading=0x7f07007b;
  
  public static final int jaltalor_animset_wave_loading=0x7f07007c;
  
  public static final int jaltalor_animset_wave_loading_white=0x7f07007d;
  
  public static final int jaltalor_bg_actionsheet_cancel=0x7f07007e;
  
  public static final int jaltalor_bg_actionsheet_header=0x7f07007f;
  
  public static final int jaltalor_bg_album_detail_channel=0x7f070080;
  
  public static final int jaltalor_bg_album_detail_copyright=0x7f070081;
  
  public static final int jaltalor_bg_album_detail_intro=0x7f070082;
  
  public static final int jaltalor_bg_album_detail_track_not_pay=0x7f070083;
  
  public static final int jaltalor_bg_album_detail_track_try_listen=0x7f070084;
  
  public static final int jaltalor_bg_album_subscribe_item_btn=0x7f070085;
  
  public static final int jaltalor_bg_alertbutton_bottom=0x7f070086;
  
  public static final int jaltalor_bg_alertbutton_left=0x7f070087;
  
  public static final int jaltalor_bg_alertbutton_none=0x7f070088;
  
  public static final int jaltalor_bg_alertbutton_right=0x7f070089;
  
  public static final int jaltalor_bg_alertview_alert=0x7f07008a;
  
  public static final int jaltalor_bg_api_login_activity=0x7f07008b;
  
  public static final int jaltalor_bg_api_login_btn=0x7f07008c;
  
  public static final int jaltalor_bg_api_login_check_code_et=0x7f07008d;
  
  public static final int jaltalor_bg_api_login_dialog=0x7f07008e;
  
  public static final int jaltalor_bg_api_login_et=0x7f07008f;
  
  public static final int jaltalor_bg_btn_vipbuy_me_vip=0x7f070090;
  
  public static final int jaltalor_bg_btn_vipbuy_vip=0x7f070091;
  
  public static final int jaltalor_bg_buyvip_dialog_close=0x7f070092;
  
  public static final int jaltalor_bg_buyvip_vip_corner=0x7f070093;
  
  public static final int jaltalor_bg_buyvip_vip_tips=0x7f070094;
  
  public static final int jaltalor_bg_channel_recommend_age_s=0x7f070095;
  
  public static final int jaltalor_bg_dialog_baby_pop_up=0x7f070096;
  
  public static final int jaltalor_bg_dynpage_card_w2n_square_white=0x7f070097;
  
  public static final int jaltalor_bg_item_age_select=0x7f070098;
  
  public static final int jaltalor_bg_item_vipbuy_vip=0x7f070099;
  
  public static final int jaltalor_bg_nlu_activity=0x7f07009a;
  
  public static final int jaltalor_bg_pay_album_intro_decoration=0x7f07009b;
  
  public static final int jaltalor_bg_permission_dialog=0x7f07009c;
  
  public static final int jaltalor_bg_player_pay_view=0x7f07009d;
  
  public static final int jaltalor_bg_title_empty=0x7f07009e;
  
  public static final int jaltalor_bg_title_vip_tips=0x7f07009f;
  
  public static final int jaltalor_btn_age_select_ok=0x7f0700a0;
  
  public static final int jaltalor_btn_bg_common_dialog_left=0x7f0700a1;
  
  public static final int jaltalor_btn_bg_common_dialog_right=0x7f0700a2;
  
  public static final int jaltalor_btn_card_pause_nor=0x7f0700a3;
  
  public static final int jaltalor_btn_card_play_nor=0x7f0700a4;
  
  public static final int jaltalor_btn_player_pay_album=0x7f0700a5;
  
  public static final int jaltalor_btn_player_pay_vip=0x7f0700a6;
  
  public static final int jaltalor_btn_player_subscribe=0x7f0700a7;
  
  public static final int jaltalor_btn_vip_entrance=0x7f0700a8;
  
  public static final int jaltalor_curosr_api_login_et=0x7f0700a9;
  
  public static final int jaltalor_gray_radius=0x7f0700aa;
  
  public static final int jaltalor_ic_channel_recommend_age_bg=0x7f0700ab;
  
  public static final int jaltalor_item_bg_my_fm_top_news=0x7f0700ac;
  
  public static final int jaltalor_item_user_profile_head_corner_bg=0x7f0700ad;
  
  /**
   * jaltalor_list_divider (0xae) and jaltalor_new_list_divider (0xc3) are separate entries 21
   * indices apart. Code that refers to one of these ids does not reach the other's drawable.
   */
  public static final int jaltalor_list_divider=0x7f0700ae;
  
  public static final int jaltalor_list_view_item_bg=0x7f0700af;
  
  public static final int jaltalor_list_view_item_user_preference_bg=0x7f0700b0;
  
  public static final int jaltalor_list_view_search_item_bg=0x7f0700b1;
  
  public static final int jaltalor_loading_layout_button=0x7f0700b2;
  
  public static final int jaltalor_loading_player_btn=0x7f0700b3;
  
  public static final int jaltalor_loading_player_fm=0x7f0700b4;
  
  public static final int jaltalor_login_bg_head=0x7f0700b5;
  
  public static final int jaltalor_login_btn_account=0x7f0700b6;
  
  public static final int jaltalor_login_btn_login=0x7f0700b7;
  
  public static final int jaltalor_login_btn_phone=0x7f0700b8;
  
  public static final int jaltalor_login_btn_pwd=0x7f0700b9;
  
  public static final int jaltalor_login_btn_user=0x7f0700ba;
  
  public static final int jaltalor_login_enter_btn_fast=0x7f0700bb;
  
  public static final int jaltalor_login_enter_btn_phone=0x7f0700bc;
  
  public static final int jaltalor_login_et_curosr=0x7f0700bd;
  
  public static final int jaltalor_login_profile_btn_exit=0x7f0700be;
  
  public static final int jaltalor_login_toast_bg=0x7f0700bf;
  
  public static final int jaltalor_my_fm_bg_entrance_child=0x7f0700c0;
  
  public static final int jaltalor_mzbanner_indicator_normal=0x7f0700c1;
  
  public static final int jaltalor_mzbanner_indicator_selected=0x7f0700c2;
  
  public static final int jaltalor_new_list_divider=0x7f0700c3;
  
  public static final int jaltalor_notification_default_cover_mini=0x7f0700c4;
  
  public static final int jaltalor_notification_player_hidden=0x7f0700c5;
  
  public static final int jaltalor_notification_player_next=0x7f0700c6;
  
  public static final int jaltalor_notification_player_play=0x7f0700c7;
  
  public static final int jaltalor_notification_player_prev=0x7f0700c8;
  
  public static final int jaltalor_notification_player_stop=0x7f0700c9;
  
  /**
   * Within the jaltalor_ block, placement follows the full name rather than its words.
   * jaltalor_player_notification_logo lands at 0xca, right after the jaltalor_notification_player_
   * fields at 0xc5 to 0xc9, since 'p' follows 'n' at the first differing character.
   */
  public static final int jaltalor_player_notification_logo=0x7f0700ca;
  
  public static final int jaltalor_search_bg_title=0x7f0700cb;
  
  public static final int jaltalor_seekbar_music_player_progress=0x7f0700cc;
  
  public static final int jaltalor_selector_pickerview_btn=0x7f0700cd;
  
  public static final int jaltalor_selector_shape_bg_select_album_master=0x7f0700ce;
  
  public static final int jaltalor_selector_shape_bg_select_album_minor=0x7f0700cf;
  
  public static final int jaltalor_selector_user_img_body=0x7f0700d0;
  
  public static final int jaltalor_selector_user_img_dad=0x7f0700d1;
  
  public static final int jaltalor_selector_user_img_girl=0x7f0700d2;
  
  public static final int jaltalor_selector_user_img_mam=0x7f0700d3;
  
  public static final int jaltalor_shape_bg_album_subscription=0x7f0700d4;
  
  public static final int jaltalor_shape_bg_banner_logo=0x7f0700d5;
  
  public static final int jaltalor_shape_bg_btn_common=0x7f0700d6;
  
  public static final int jaltalor_shape_bg_content_music_1=0x7f0700d7;
  
  public static final int jaltalor_shape_bg_content_music_2=0x7f0700d8;
  
  public static final int jaltalor_shape_bg_dynpage_search=0x7f0700d9;
  
  public static final int jaltalor_shape_bg_dynpage_search_gray=0x7f0700da;
  
  public static final int jaltalor_shape_bg_et_baby_guide_name=0x7f0700db;
  
  public static final int jaltalor_shape_bg_et_search=0x7f0700dc;
  
  public static final int jaltalor_shape_bg_et_search_gray=0x7f0700dd;
  
  public static final int jaltalor_shape_bg_image_above_text_shadow=0x7f0700de;
  
  public static final int jaltalor_shape_bg_item_recommend_album_count=0x7f0700df;
  
  public static final int jaltalor_shape_bg_item_recommend_album_playcount=0x7f0700e0;
  
  public static final int jaltalor_shape_bg_music_player=0x7f0700e1;
  
  public static final int jaltalor_shape_bg_subject_audio_img=0x7f0700e2;
  
  public static final int jaltalor_shape_bg_tag_search_hot_word=0x7f0700e3;
  
  public static final int jaltalor_shape_bg_text_shadow_bottom=0x7f0700e4;
  
  public static final int jaltalor_shape_bg_text_shadow_top=0x7f0700e5;
  
  public static final int jaltalor_shape_bg_voice_view=0x7f0700e6;
  
  public static final int jaltalor_shape_dot_dynpage_banner_selected=0x7f0700e7;
  
  public static final int jaltalor_shape_dot_dynpage_banner_unselected=0x7f0700e8;
  
  public static final int jaltalor_state_album_detail_channel=0x7f0700e9;
  
  public static final int jaltalor_thumb_music_player_progress=0x7f0700ea;
  
  public static final int jaltalor_voice_left_animation=0x7f0700eb;
  
  public static final int jaltalor_voice_pickup_bg=0x7f0700ec;
  
  public static final int jaltalor_voice_view_bg=0x7f0700ed;
  
  public static final int jaltalor_voice_view_left01=0x7f0700ee;
  
  public static final int jaltalor_voice_view_left02=0x7f0700ef;
  
  public static final int jaltalor_voice_view_left03=0x7f0700f0;
  
  public static final int jaltalor_voice_view_right02=0x7f0700f1;
  
  public static final int jaltalor_web_view_seek_bar_progress=0x7f0700f2;
  
  /**
   * The next field, frame_device_playing, takes 0xf4. Any field added between this one and
   * frame_device_playing would shift that field and every later id up by one.
   */
  public static final int jaltalor_white_radius=0x7f0700f3;
  
  /**
   * frame_device_playing resumes the ids directly after the jaltalor_ block, at 0xf4 = 0xf3 + 1,
   * so no index is left unused between the two runs.
   */
  public static final int frame_device_playing=0x7f0700f4;
  
  public static final int frame_refresh_anim=0x7f0700f5;
  
  public static final int ic_about=0x7f0700f6;
  
  public static final int ic_back=0x7f0700f7;
  
  public static final int ic_close=0x7f0700f8;
  
  public static final int ic_equalizer_black=0x7f0700f9;
  
  public static final int ic_exit=0x7f0700fa;
  
  public static final int ic_launcher_background=0x7f0700fb;
  
  public static final int ic_mtrl_chip_checked_black=0x7f0700fc;
  
  public static final int ic_mtrl_chip_checked_circle=0x7f0700fd;
  
  public static final int ic_mtrl_chip_close_circle=0x7f0700fe;
  
  public static final int ic_music=0x7f0700ff;
  
  /**
   * ic_open, at 0x100, is the first entry index that needs more than one byte. The entry field is
   * 16 bits wide, so indices continue unchanged up to 0xffff, and ic_music (0xff) and ic_open
   * (0x100) differ by one like any other neighbours.
   */
  public static final int ic_open=0x7f070100;
  
  public static final int ic_photo=0x7f070101;
  
  public static final int ic_settings=0x7f070102;
  
  public static final int ic_sync_black=0x7f070103;
  
  public static final int loading=0x7f070104;
  
  public static final int mtrl_snackbar_background=0x7f070105;
  
  public static final int mtrl_tabs_default_indicator=0x7f070106;
  
  public static final int navigation_empty_icon=0x7f070107;
  
  public static final int notification_action_background=0x7f070108;
  
  public static final int notification_bg=0x7f070109;
  
  public static final int notification_bg_low=0x7f07010a;
  
  public static final int notification_bg_low_normal=0x7f07010b;
  
  public static final int notification_bg_low_pressed=0x7f07010c;
  
  public static final int notification_bg_normal=0x7f07010d;
  
  public static final int notification_bg_normal_pressed=0x7f07010e;
  
  /**
   * All fields are final primitives set when the class is initialized. Any thread can read them
   * without synchronization, and no code can reassign them.
   */
  public static final int notification_icon_background=0x7f07010f;
  
  public static final int notification_template_icon_bg=0x7f070110;
  
  public static final int notification_template_icon_low_bg=0x7f070111;
  
  public static final int notification_tile_bg=0x7f070112;
  
  public static final int notify_panel_notification_icon_bg=0x7f070113;
  
  public static final int progress_anim_frame=0x7f070114;
  
  /**
   * progress_anim_frame (0x114) precedes progressbar (0x115) because '_' (0x5F) sorts before 'b'
   * (0x62). progressbar in turn precedes progressbar_horizontal (0x116) because a name that is the
   * start of a longer name takes the lower index.
   */
  public static final int progressbar=0x7f070115;
  
  public static final int progressbar_horizontal=0x7f070116;
  
  public static final int rectangle_edittext=0x7f070117;
  
  public static final int round_corner_bg=0x7f070118;
  
  public static final int scan_light=0x7f070119;
  
  public static final int selector_normal_button=0x7f07011a;
  
  public static final int shape_circle=0x7f07011b;
  
  public static final int shape_circle_stroke_theme=0x7f07011c;
  
  public static final int shape_corner_2dp_stroke_1dp_theme=0x7f07011d;
  
  public static final int shape_corner_2dp_stroke_black=0x7f07011e;
  
  public static final int shape_corner_2dp_stroke_light_gray=0x7f07011f;
  
  /**
   * The shape_corner_ entries show digits sorting before letters.
   * shape_corner_2dp_stroke_1dp_theme (0x11d) comes before ..._black (0x11e) and ..._light_gray
   * (0x11f), since '1' (0x31) is below 'b' and 'l'. shape_corner_8dp_bg_white (0x120) follows all
   * three because '8' comes after '2'.
   */
  public static final int shape_corner_8dp_bg_white=0x7f070120;
  
  public static final int shape_default_circle_img_placeholder=0x7f070121;
  
  public static final int shape_default_img_placeholder=0x7f070122;
  
  public static final int shape_dialog_bg=0x7f070123;
  
  public static final int shape_update_bg=0x7f070124;
  
  public static final int shape_update_later_bg=0x7f070125;
  
  public static final int solid_shape_bottom_line=0x7f070126;
  
  /**
   * toast_bg and the two tooltip_frame_ fields, 0x127 to 0x129, close the run of names without the
   * jaltalor_ or tt_ prefixes that began at frame_device_playing. That run holds 0x129 - 0xf4 + 1
   * = 54 fields.
   */
  public static final int toast_bg=0x7f070127;
  
  public static final int tooltip_frame_dark=0x7f070128;
  
  public static final int tooltip_frame_light=0x7f070129;
  
  /**
   * tt_ad_backup_bk opens the tt_ run at 0x12a. The run ends with
   * tt_white_lefterbackicon_titlebar_press at 0x1a9, giving 0x1a9 - 0x12a + 1 = 128 fields.
   */
  public static final int tt_ad_backup_bk=0x7f07012a;
  
  public static final int tt_ad_backup_bk2=0x7f07012b;
  
  public static final int tt_ad_cover_btn_begin_bg=0x7f07012c;
  
  public static final int tt_ad_cover_btn_draw_begin_bg=0x7f07012d;
  
  public static final int tt_ad_download_progress_bar_horizontal=0x7f07012e;
  
  public static final int tt_ad_logo=0x7f07012f;
  
  public static final int tt_ad_logo_background=0x7f070130;
  
  public static final int tt_ad_logo_reward_full=0x7f070131;
  
  public static final int tt_ad_logo_small=0x7f070132;
  
  public static final int tt_ad_logo_small_rectangle=0x7f070133;
  
  public static final int tt_ad_skip_btn_bg=0x7f070134;
  
  public static final int tt_adinfo_dialog_corner_bg=0x7f070135;
  
  public static final int tt_app_detail_back_btn=0x7f070136;
  
  public static final int tt_app_detail_bg=0x7f070137;
  
  public static final int tt_app_detail_black=0x7f070138;
  
  public static final int tt_app_detail_info=0x7f070139;
  
  /**
   * The tt_appdownloader_ fields (0x13a to 0x140, seven entries) sit among the other tt_ names
   * rather than in a run of their own. The text of the full name, not any sub-prefix, decides
   * their place; for example, tt_app_detail_info (0x139) comes first because '_' sorts before 'd'.
   */
  public static final int tt_appdownloader_action_bg=0x7f07013a;
  
  public static final int tt_appdownloader_action_new_bg=0x7f07013b;
  
  public static final int tt_appdownloader_ad_detail_download_progress=0x7f07013c;
  
  public static final int tt_appdownloader_detail_download_success_bg=0x7f07013d;
  
  public static final int tt_appdownloader_download_progress_bar_horizontal=0x7f07013e;
  
  public static final int tt_appdownloader_download_progress_bar_horizontal_new=0x7f07013f;
  
  public static final int tt_appdownloader_download_progress_bar_horizontal_night=0x7f070140;
  
  public static final int tt_back_video=0x7f070141;
  
  public static final int tt_backup_btn_1=0x7f070142;
  
  public static final int tt_backup_btn_2=0x7f070143;
  
  public static final int tt_browser_download_selector=0x7f070144;
  
  public static final int tt_browser_progress_style=0x7f070145;
  
  public static final int tt_circle_solid_mian=0x7f070146;
  
  public static final int tt_close_move_detail=0x7f070147;
  
  public static final int tt_close_move_details_normal=0x7f070148;
  
  public static final int tt_close_move_details_pressed=0x7f070149;
  
  public static final int tt_comment_tv=0x7f07014a;
  
  public static final int tt_common_download_bg=0x7f07014b;
  
  public static final int tt_common_download_btn_bg=0x7f07014c;
  
  public static final int tt_custom_dialog_bg=0x7f07014d;
  
  public static final int tt_detail_video_btn_bg=0x7f07014e;
  
  public static final int tt_dislike_bottom_seletor=0x7f07014f;
  
  public static final int tt_dislike_cancle_bg_selector=0x7f070150;
  
  public static final int tt_dislike_dialog_bg=0x7f070151;
  
  public static final int tt_dislike_flowlayout_tv_bg=0x7f070152;
  
  public static final int tt_dislike_icon=0x7f070153;
  
  public static final int tt_dislike_icon2=0x7f070154;
  
  public static final int tt_dislike_icon_inter_night=0x7f070155;
  
  public static final int tt_dislike_icon_night=0x7f070156;
  
  public static final int tt_dislike_middle_seletor=0x7f070157;
  
  public static final int tt_dislike_son_tag=0x7f070158;
  
  public static final int tt_dislike_top_bg=0x7f070159;
  
  public static final int tt_dislike_top_seletor=0x7f07015a;
  
  public static final int tt_download_btn_bg=0x7f07015b;
  
  public static final int tt_download_corner_bg=0x7f07015c;
  
  public static final int tt_download_dialog_btn_bg=0x7f07015d;
  
  public static final int tt_draw_back_bg=0x7f07015e;
  
  public static final int tt_enlarge_video=0x7f07015f;
  
  public static final int tt_forward_video=0x7f070160;
  
  public static final int tt_install_bk=0x7f070161;
  
  public static final int tt_install_btn_bk=0x7f070162;
  
  public static final int tt_leftbackbutton_titlebar_photo_preview=0x7f070163;
  
  public static final int tt_leftbackicon_selector=0x7f070164;
  
  public static final int tt_leftbackicon_selector_for_dark=0x7f070165;
  
  public static final int tt_lefterbackicon_titlebar=0x7f070166;
  
  public static final int tt_lefterbackicon_titlebar_for_dark=0x7f070167;
  
  public static final int tt_lefterbackicon_titlebar_press=0x7f070168;
  
  public static final int tt_lefterbackicon_titlebar_press_for_dark=0x7f070169;
  
  /**
   * tt_mute (0x16a) and tt_unmute (0x1a2) are unrelated ints 56 apart. Switching between the two
   * drawables means switching between the two constants.
   */
  public static final int tt_mute=0x7f07016a;
  
  public static final int tt_mute_btn_bg=0x7f07016b;
  
  public static final int tt_new_pause_video=0x7f07016c;
  
  public static final int tt_new_pause_video_press=0x7f07016d;
  
  public static final int tt_new_play_video=0x7f07016e;
  
  public static final int tt_normalscreen_loading=0x7f07016f;
  
  public static final int tt_open_app_detail_download_btn_bg=0x7f070170;
  
  public static final int tt_open_app_detail_list_item=0x7f070171;
  
  public static final int tt_play_movebar_textpage=0x7f070172;
  
  public static final int tt_playable_btn_bk=0x7f070173;
  
  public static final int tt_playable_l_logo=0x7f070174;
  
  public static final int tt_playable_progress_style=0x7f070175;
  
  public static final int tt_refreshing_video_textpage=0x7f070176;
  
  public static final int tt_refreshing_video_textpage_normal=0x7f070177;
  
  public static final int tt_refreshing_video_textpage_pressed=0x7f070178;
  
  public static final int tt_reward_countdown_bg=0x7f070179;
  
  public static final int tt_reward_dislike_icon=0x7f07017a;
  
  public static final int tt_reward_full_new_bar_bg=0x7f07017b;
  
  public static final int tt_reward_full_new_bar_btn_bg=0x7f07017c;
  
  public static final int tt_reward_full_video_backup_btn_bg=0x7f07017d;
  
  public static final int tt_reward_video_download_btn_bg=0x7f07017e;
  
  public static final int tt_right_arrow=0x7f07017f;
  
  public static final int tt_seek_progress=0x7f070180;
  
  public static final int tt_seek_thumb=0x7f070181;
  
  public static final int tt_seek_thumb_fullscreen=0x7f070182;
  
  public static final int tt_seek_thumb_fullscreen_press=0x7f070183;
  
  public static final int tt_seek_thumb_fullscreen_selector=0x7f070184;
  
  public static final int tt_seek_thumb_normal=0x7f070185;
  
  public static final int tt_seek_thumb_press=0x7f070186;
  
  public static final int tt_shadow_btn_back=0x7f070187;
  
  public static final int tt_shadow_btn_back_withoutnight=0x7f070188;
  
  public static final int tt_shadow_fullscreen_top=0x7f070189;
  
  public static final int tt_shadow_lefterback_titlebar=0x7f07018a;
  
  public static final int tt_shadow_lefterback_titlebar_press=0x7f07018b;
  
  public static final int tt_shadow_lefterback_titlebar_press_withoutnight=0x7f07018c;
  
  public static final int tt_shadow_lefterback_titlebar_withoutnight=0x7f07018d;
  
  public static final int tt_shrink_fullscreen=0x7f07018e;
  
  public static final int tt_shrink_video=0x7f07018f;
  
  public static final int tt_skip_text_bg=0x7f070190;
  
  public static final int tt_splash_ad_backup_bg=0x7f070191;
  
  public static final int tt_splash_ad_backup_btn_bg=0x7f070192;
  
  /**
   * tt_splash_ad_logo (0x193) and tt_ad_logo (0x12f) are separate entries 100 indices apart
   * despite their shared words, because each name maps to its own id.
   */
  public static final int tt_splash_ad_logo=0x7f070193;
  
  public static final int tt_splash_click_bar_go=0x7f070194;
  
  public static final int tt_splash_click_bar_style=0x7f070195;
  
  public static final int tt_splash_mute=0x7f070196;
  
  public static final int tt_splash_unmute=0x7f070197;
  
  public static final int tt_star_empty_bg=0x7f070198;
  
  public static final int tt_star_full_bg=0x7f070199;
  
  public static final int tt_stop_movebar_textpage=0x7f07019a;
  
  public static final int tt_suggestion_logo=0x7f07019b;
  
  public static final int tt_titlebar_close_drawable=0x7f07019c;
  
  public static final int tt_titlebar_close_for_dark=0x7f07019d;
  
  public static final int tt_titlebar_close_press=0x7f07019e;
  
  public static final int tt_titlebar_close_press_for_dark=0x7f07019f;
  
  public static final int tt_titlebar_close_seletor=0x7f0701a0;
  
  public static final int tt_titlebar_close_seletor_for_dark=0x7f0701a1;
  
  public static final int tt_unmute=0x7f0701a2;
  
  public static final int tt_video_black_desc_gradient=0x7f0701a3;
  
  public static final int tt_video_close_drawable=0x7f0701a4;
  
  public static final int tt_video_loading_progress_bar=0x7f0701a5;
  
  public static final int tt_video_progress_drawable=0x7f0701a6;
  
  public static final int tt_video_traffic_continue_play_bg=0x7f0701a7;
  
  public static final int tt_white_lefterbackicon_titlebar=0x7f0701a8;
  
  public static final int tt_white_lefterbackicon_titlebar_press=0x7f0701a9;
  
  /**
   * The ttdownloader_ fields follow every tt_ field because, after the shared "tt", 'd' (0x64)
   * sorts after '_' (0x5F). The run spans 0x1aa to 0x1b4, which is 11 fields.
   */
  public static final int ttdownloader_bg_appinfo_btn=0x7f0701aa;
  
  public static final int ttdownloader_bg_appinfo_dialog=0x7f0701ab;
  
  public static final int ttdownloader_bg_button_blue_corner=0x7f0701ac;
  
  public static final int ttdownloader_bg_kllk_btn1=0x7f0701ad;
  
  public static final int ttdownloader_bg_kllk_btn2=0x7f0701ae;
  
  public static final int ttdownloader_bg_transparent=0x7f0701af;
  
  public static final int ttdownloader_bg_white_corner=0x7f0701b0;
  
  public static final int ttdownloader_dash_line=0x7f0701b1;
  
  public static final int ttdownloader_icon_back_arrow=0x7f0701b2;
  
  public static final int ttdownloader_icon_download=0x7f0701b3;
  
  /**
   * This field holds the highest index in the class, 0x1b4 = 436. A new name placed after it would
   * take 0x7f0701b5.
   */
  public static final int ttdownloader_icon_yes=0x7f0701b4;
  
  /**
   * The only constructor is private and nothing in the class calls it, so no instance can be made.
   * Every field is static and is read through the class name.
   */
  private R$drawable() {}
}
