/*
 * Gives each drawable resource a name, as an int constant that can be passed to Android APIs
 * taking a drawable resource identifier, such as Resources.getDrawable or
 * ContextCompat.getDrawable. There are no methods and no mutable state: callers read a field and
 * hand its value to the framework, which resolves it to the drawable for the current
 * configuration. Within the shown entries, values rise with alphabetical name order but skip
 * ranges between groups, so each constant must be used by name and never reached by adding an
 * offset to another.
 */
package com.google.android.material;

/**
 * Declared final with only static constants, so it serves purely as a lookup namespace.
 * Subclassing or instances would add nothing, because no field depends on an object.
 */
public final class R$drawable {

  /**
   * The private constructor blocks instantiation from outside the class, so every field is reached
   * statically as R$drawable.name.
   */
  private R$drawable() {}

  /**
   * Each field is a static final int initialized with a literal, which Java treats as a
   * compile-time constant. Code that reads it embeds the number where it is used, so changing a
   * value here does not reach callers that were compiled earlier. None of the values is 0, which
   * Android resource APIs use to mean no resource. The largest, 2131231754, sits 16,251,893 below
   * Integer.MAX_VALUE, so every value is a positive int.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230770;
  public static final int abc_action_bar_item_background_material = 2131230771;
  public static final int abc_btn_borderless_material = 2131230772;
  public static final int abc_btn_check_material = 2131230773;
  /**
   * The _anim entry has its own identifier, one above abc_btn_check_material. Requesting one of
   * the pair never loads the other.
   */
  public static final int abc_btn_check_material_anim = 2131230774;
  /**
   * The _000 and _015 suffixes are only part of the names here. The two values differ by exactly
   * one, but nothing in the class promises that spacing. Code should look each name up directly
   * rather than compute one from the other.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230775;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230776;
  public static final int abc_btn_colored_material = 2131230777;
  public static final int abc_btn_default_mtrl_shape = 2131230778;
  public static final int abc_btn_radio_material = 2131230779;
  public static final int abc_btn_radio_material_anim = 2131230780;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;
  /**
   * Entries whose names end in different numbers are still separate ints, 2131230783 and
   * 2131230784. Any link between them exists only in the drawables themselves, not in this table.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230783;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230784;
  public static final int abc_cab_background_internal_bg = 2131230785;
  public static final int abc_cab_background_top_material = 2131230786;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230787;
  public static final int abc_control_background_material = 2131230788;
  public static final int abc_dialog_material_background = 2131230789;
  public static final int abc_edit_text_material = 2131230790;
  public static final int abc_ic_ab_back_material = 2131230791;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230792;
  public static final int abc_ic_clear_material = 2131230793;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230794;
  public static final int abc_ic_go_search_api_material = 2131230795;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230796;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230797;
  public static final int abc_ic_menu_overflow_material = 2131230798;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230799;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230800;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230801;
  public static final int abc_ic_search_api_material = 2131230802;
  public static final int abc_ic_voice_search_api_material = 2131230803;
  public static final int abc_item_background_holo_dark = 2131230804;
  public static final int abc_item_background_holo_light = 2131230805;
  public static final int abc_list_divider_material = 2131230806;
  public static final int abc_list_divider_mtrl_alpha = 2131230807;
  public static final int abc_list_focused_holo = 2131230808;
  public static final int abc_list_longpressed_holo = 2131230809;
  public static final int abc_list_pressed_holo_dark = 2131230810;
  public static final int abc_list_pressed_holo_light = 2131230811;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230812;
  public static final int abc_list_selector_background_transition_holo_light = 2131230813;
  public static final int abc_list_selector_disabled_holo_dark = 2131230814;
  public static final int abc_list_selector_disabled_holo_light = 2131230815;
  public static final int abc_list_selector_holo_dark = 2131230816;
  public static final int abc_list_selector_holo_light = 2131230817;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230818;
  public static final int abc_popup_background_mtrl_mult = 2131230819;
  public static final int abc_ratingbar_indicator_material = 2131230820;
  public static final int abc_ratingbar_material = 2131230821;
  public static final int abc_ratingbar_small_material = 2131230822;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230823;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230824;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230825;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230826;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230827;
  public static final int abc_seekbar_thumb_material = 2131230828;
  public static final int abc_seekbar_tick_mark_material = 2131230829;
  public static final int abc_seekbar_track_material = 2131230830;
  public static final int abc_spinner_mtrl_am_alpha = 2131230831;
  public static final int abc_spinner_textfield_background_material = 2131230832;
  public static final int abc_star_black_48dp = 2131230833;
  public static final int abc_star_half_black_48dp = 2131230834;
  public static final int abc_switch_thumb_material = 2131230835;
  public static final int abc_switch_track_mtrl_alpha = 2131230836;
  public static final int abc_tab_indicator_material = 2131230837;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230838;
  public static final int abc_text_cursor_material = 2131230839;
  public static final int abc_text_select_handle_left_mtrl = 2131230840;
  public static final int abc_text_select_handle_middle_mtrl = 2131230841;
  public static final int abc_text_select_handle_right_mtrl = 2131230842;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230843;
  public static final int abc_textfield_default_mtrl_alpha = 2131230844;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230845;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230846;
  public static final int abc_textfield_search_material = 2131230847;
  /**
   * This is the last abc_ entry at 2131230848. The next value, avd_hide_password, is 2131230989, a
   * jump of 141. That gap is why code cannot walk the table by index or assume consecutive
   * numbering across name groups.
   */
  public static final int abc_vector_test = 2131230848;
  /**
   * The hide and show password entries are adjacent, 2131230989 and 2131230990. They are still two
   * independent resources, so swapping between them means passing a different constant.
   */
  public static final int avd_hide_password = 2131230989;
  public static final int avd_show_password = 2131230990;
  public static final int btn_checkbox_checked_mtrl = 2131231076;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231077;
  public static final int btn_checkbox_unchecked_mtrl = 2131231078;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231079;
  public static final int btn_radio_off_mtrl = 2131231080;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231081;
  public static final int btn_radio_on_mtrl = 2131231082;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231083;
  /**
   * The design_ group starts at 2131231111 and runs to 2131231115 without gaps. A drawable added
   * or removed elsewhere can still shift these numbers, so persisting them outside the running app
   * is unreliable.
   */
  public static final int design_fab_background = 2131231111;
  public static final int design_ic_visibility = 2131231112;
  public static final int design_ic_visibility_off = 2131231113;
  public static final int design_password_eye = 2131231114;
  public static final int design_snackbar_background = 2131231115;
  /**
   * The ic_ group jumps from 2131231115 to 2131231238, and it has gaps inside as well. For
   * example, ic_call_decline_low is 2131231256 while ic_clear_black_24 is 2131231263.
   */
  public static final int ic_arrow_back_black_24 = 2131231238;
  public static final int ic_call_answer = 2131231251;
  public static final int ic_call_answer_low = 2131231252;
  public static final int ic_call_answer_video = 2131231253;
  public static final int ic_call_answer_video_low = 2131231254;
  public static final int ic_call_decline = 2131231255;
  public static final int ic_call_decline_low = 2131231256;
  public static final int ic_clear_black_24 = 2131231263;
  public static final int ic_clock_black_24dp = 2131231264;
  public static final int ic_keyboard_black_24dp = 2131231300;
  /**
   * The m3 and mtrl chip icons have similar names but unrelated values, 2131231306 to 2131231308
   * versus 2131231313 to 2131231315. Changing which one a view uses means choosing a different
   * constant, and neither value stands in for the other.
   */
  public static final int ic_m3_chip_check = 2131231306;
  public static final int ic_m3_chip_checked_circle = 2131231307;
  public static final int ic_m3_chip_close = 2131231308;
  public static final int ic_mtrl_checked_circle = 2131231312;
  public static final int ic_mtrl_chip_checked_black = 2131231313;
  public static final int ic_mtrl_chip_checked_circle = 2131231314;
  public static final int ic_mtrl_chip_close_circle = 2131231315;
  public static final int ic_search_black_24 = 2131231327;
  public static final int indeterminate_static = 2131231358;
  /**
   * Unlike avd_hide_password at 2131230989, m3_avd_hide_password is 2131231372. The prefixed and
   * unprefixed names are distinct resources even though their suffixes match.
   */
  public static final int m3_avd_hide_password = 2131231372;
  public static final int m3_avd_show_password = 2131231373;
  public static final int m3_bottom_sheet_drag_handle = 2131231374;
  public static final int m3_password_eye = 2131231375;
  public static final int m3_popupmenu_background_overlay = 2131231376;
  public static final int m3_radiobutton_ripple = 2131231377;
  public static final int m3_selection_control_ripple = 2131231378;
  public static final int m3_tabs_background = 2131231379;
  public static final int m3_tabs_line_indicator = 2131231380;
  public static final int m3_tabs_rounded_line_indicator = 2131231381;
  public static final int m3_tabs_transparent_background = 2131231382;
  /**
   * material_cursor_drawable is 2131231384, so 2131231383 is not among the shown names. From there
   * the material_ic_ entries run contiguously up to 2131231393.
   */
  public static final int material_cursor_drawable = 2131231384;
  public static final int material_ic_calendar_black_24dp = 2131231385;
  public static final int material_ic_clear_black_24dp = 2131231386;
  public static final int material_ic_edit_black_24dp = 2131231387;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231388;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231389;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231390;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231391;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231392;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231393;
  /**
   * Compare mtrl_bottomsheet_drag_handle at 2131231562 with m3_bottom_sheet_drag_handle at
   * 2131231374. The names differ in spelling as well as prefix, so searching for one will not find
   * the other.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231562;
  /**
   * The checkbox family gives each state name and each state-to-state name its own constant, from
   * 2131231563 to 2131231572. Code choosing an icon per state must pick the matching field itself.
   */
  public static final int mtrl_checkbox_button = 2131231563;
  public static final int mtrl_checkbox_button_checked_unchecked = 2131231564;
  public static final int mtrl_checkbox_button_icon = 2131231565;
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231566;
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231567;
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231568;
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231569;
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231570;
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231571;
  public static final int mtrl_checkbox_button_unchecked_checked = 2131231572;
  public static final int mtrl_dialog_background = 2131231573;
  public static final int mtrl_dropdown_arrow = 2131231574;
  public static final int mtrl_ic_arrow_drop_down = 2131231575;
  public static final int mtrl_ic_arrow_drop_up = 2131231576;
  public static final int mtrl_ic_cancel = 2131231577;
  public static final int mtrl_ic_check_mark = 2131231578;
  public static final int mtrl_ic_checkbox_checked = 2131231579;
  public static final int mtrl_ic_checkbox_unchecked = 2131231580;
  public static final int mtrl_ic_error = 2131231581;
  public static final int mtrl_ic_indeterminate = 2131231582;
  public static final int mtrl_navigation_bar_item_background = 2131231583;
  public static final int mtrl_popupmenu_background = 2131231584;
  public static final int mtrl_popupmenu_background_overlay = 2131231585;
  /**
   * Each thumb name, whether single-state or a combination such as checked_pressed, maps to its
   * own value from 2131231586 to 2131231595. pressed_checked is 2131231591 and checked_pressed is
   * 2131231588, so word order in the name selects a different resource.
   */
  public static final int mtrl_switch_thumb = 2131231586;
  public static final int mtrl_switch_thumb_checked = 2131231587;
  public static final int mtrl_switch_thumb_checked_pressed = 2131231588;
  public static final int mtrl_switch_thumb_checked_unchecked = 2131231589;
  public static final int mtrl_switch_thumb_pressed = 2131231590;
  public static final int mtrl_switch_thumb_pressed_checked = 2131231591;
  public static final int mtrl_switch_thumb_pressed_unchecked = 2131231592;
  public static final int mtrl_switch_thumb_unchecked = 2131231593;
  public static final int mtrl_switch_thumb_unchecked_checked = 2131231594;
  public static final int mtrl_switch_thumb_unchecked_pressed = 2131231595;
  /**
   * The track and track_decoration entries are separate ints, 2131231596 and 2131231597. Setting
   * one on a view leaves the other as it was.
   */
  public static final int mtrl_switch_track = 2131231596;
  public static final int mtrl_switch_track_decoration = 2131231597;
  public static final int mtrl_tabs_default_indicator = 2131231598;
  public static final int navigation_empty_icon = 2131231599;
  /**
   * The notification_ values skip 2131231601, 2131231610 and 2131231615.
   * notify_panel_notification_icon_bg, at 2131231616, sorts after this group only because its name
   * starts with notify_.
   */
  public static final int notification_action_background = 2131231602;
  public static final int notification_bg = 2131231603;
  public static final int notification_bg_low = 2131231604;
  public static final int notification_bg_low_normal = 2131231605;
  public static final int notification_bg_low_pressed = 2131231606;
  public static final int notification_bg_normal = 2131231607;
  public static final int notification_bg_normal_pressed = 2131231608;
  public static final int notification_icon_background = 2131231609;
  public static final int notification_oversize_large_icon_bg = 2131231611;
  public static final int notification_template_icon_bg = 2131231612;
  public static final int notification_template_icon_low_bg = 2131231613;
  public static final int notification_tile_bg = 2131231614;
  public static final int notify_panel_notification_icon_bg = 2131231616;
  /**
   * After notify_panel_notification_icon_bg at 2131231616, the next value is 2131231751, a gap of
   * 135. This again shows that numeric order is not dense.
   */
  public static final int test_level_drawable = 2131231751;
  /**
   * tooltip_frame_dark and tooltip_frame_light are 2131231753 and 2131231754, while
   * test_level_drawable above them is 2131231751. A caller choosing between dark and light must
   * select the field, since nothing here maps a theme to a value.
   */
  public static final int tooltip_frame_dark = 2131231753;
  public static final int tooltip_frame_light = 2131231754;
}
