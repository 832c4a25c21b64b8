package com.solbebex.user_Nb4D15;

/**
 * These are layout resource IDs, with type byte 0x03 and entry indices following name order. For
 * example, activity_main is 0x7f030004, entry 4. The IDs are what gets passed where the platform
 * takes a layout reference, such as setContentView or LayoutInflater.inflate. A renamed or added
 * layout moves the IDs of every later name, so callers must refer to the constant, never the
 * number.
 */
public final class R$layout {
    public static final int actionbar_transparant_button = 0x7f030000;
    public static final int actionbar_transparent = 0x7f030001;
    public static final int actionbar_transparent_offline = 0x7f030002;
    public static final int actionbar_transparent_text = 0x7f030003;
    public static final int activity_main = 0x7f030004;
    public static final int alert_dialog = 0x7f030005;
    public static final int audio_player_button = 0x7f030006;
    public static final int comment_player_button = 0x7f030007;
    public static final int comment_publisher = 0x7f030008;
    public static final int dialog_check_item_line = 0x7f030009;
    public static final int dialog_icon_item_line = 0x7f03000a;
    public static final int dialog_item_line = 0x7f03000b;
    public static final int fragment_detail = 0x7f03000c;
    public static final int fragment_feed_list = 0x7f03000d;
    public static final int fragment_feedback = 0x7f03000e;
    public static final int fragment_gray_normal_list = 0x7f03000f;
    public static final int fragment_offline_list = 0x7f030010;
    public static final int fragment_playlist = 0x7f030011;
    public static final int fragment_recommend_app = 0x7f030012;
    public static final int fragment_setting = 0x7f030013;
    public static final int fragment_splash = 0x7f030014;
    public static final int fragment_timeline = 0x7f030015;
    public static final int fragment_update = 0x7f030016;
    public static final int home_frame = 0x7f030017;
    public static final int layout_action_button = 0x7f030018;
    public static final int layout_detail = 0x7f030019;
    public static final int layout_detail_footer = 0x7f03001a;
    public static final int layout_detail_header = 0x7f03001b;
    public static final int layout_detail_like_avatar = 0x7f03001c;
    public static final int layout_detail_playcontrol = 0x7f03001d;
    public static final int layout_home_navigation = 0x7f03001e;
    public static final int layout_item_lable = 0x7f03001f;
    public static final int layout_listview_progressbar = 0x7f030020;
    public static final int layout_notification_update = 0x7f030021;
    public static final int layout_offline_item = 0x7f030022;
    public static final int layout_photo_preview_dialog = 0x7f030023;
    public static final int layout_play_history_item = 0x7f030024;
    public static final int layout_profile_button = 0x7f030025;
    public static final int layout_pulltorefresh_listview = 0x7f030026;
    public static final int layout_remote_view_play_notification = 0x7f030027;
    public static final int layout_remote_view_play_notification_big = 0x7f030028;
    public static final int layout_remote_view_play_notification_simple = 0x7f030029;
    public static final int layout_splash_star_customized = 0x7f03002a;
    public static final int layout_text_span = 0x7f03002b;
    public static final int layout_timeline_top_ad = 0x7f03002c;
    public static final int left_side_bar = 0x7f03002d;
    public static final int loading = 0x7f03002e;
    public static final int main_frame = 0x7f03002f;
    public static final int notification = 0x7f030030;
    public static final int progress_dialog = 0x7f030031;
    public static final int pull_to_refresh_footer = 0x7f030032;
    public static final int pull_to_refresh_header = 0x7f030033;
    public static final int row_feed_gridview = 0x7f030034;
    public static final int row_feed_item = 0x7f030035;
    public static final int row_item_detail_comment = 0x7f030036;
    public static final int row_item_feed_comment = 0x7f030037;
    public static final int row_post_item = 0x7f030038;
    public static final int row_post_less_item = 0x7f030039;
    public static final int row_post_older_item = 0x7f03003a;
    public static final int row_recommend_ad = 0x7f03003b;
    public static final int row_tag_with_seperator = 0x7f03003c;
    public static final int scroll_page_view = 0x7f03003d;
    public static final int slide_listview_item = 0x7f03003e;
    /**
     * This is the last layout entry, index 0x3f = 63, so there are 64 layouts numbered 0 to 63.
     */
    public static final int slide_listview_right_item_delete = 0x7f03003f;
}
