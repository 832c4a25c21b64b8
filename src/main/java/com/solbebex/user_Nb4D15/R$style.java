package com.solbebex.user_Nb4D15;

/**
 * Style IDs use type byte 0x0e, but here entry indices do not follow name order. PapaTheme is
 * entry 0, PapaSplashTheme 1, PapaTranslucentTheme 2 and PapaTheme_FullScreen 3, while the last
 * entry is PapaPreferenceTheme at 0x23 = 35. The indices run 0 to 35 with no gaps, one per style.
 */
public final class R$style {
    public static final int HoloAutoCompleteEditStyle = 0x7f0e0019;
    public static final int HoloEditStyle = 0x7f0e0018;
    public static final int NotificationText = 0x7f0e001b;
    public static final int NotificationTitle = 0x7f0e001c;
    public static final int PapaPreferenceTheme = 0x7f0e0023;
    public static final int PapaSplashTheme = 0x7f0e0001;
    public static final int PapaTheme = 0x7f0e0000;
    public static final int PapaTheme_FullScreen = 0x7f0e0003;
    public static final int PapaTranslucentTheme = 0x7f0e0002;
    public static final int SearchHoloEditStyle = 0x7f0e001a;
    public static final int TranslucentDarkActionBar = 0x7f0e0022;
    public static final int actionbar_title_style = 0x7f0e001e;
    public static final int addToAlbumDialog = 0x7f0e0005;
    public static final int animationDialog = 0x7f0e0008;
    public static final int buttonBarButtonStyle = 0x7f0e0007;
    public static final int friendshipBtn = 0x7f0e000e;
    public static final int gridtext = 0x7f0e000d;
    public static final int likeDialog = 0x7f0e001d;
    public static final int listItem = 0x7f0e000b;
    public static final int listItemNoState = 0x7f0e000c;
    public static final int listLabelGray = 0x7f0e0009;
    public static final int listLabelNormal = 0x7f0e000a;
    public static final int loading_dialog = 0x7f0e0016;
    public static final int mask_dialog = 0x7f0e0017;
    public static final int papaDialog = 0x7f0e0004;
    public static final int previewDialog = 0x7f0e0006;
    public static final int publisher_camera_direction = 0x7f0e0013;
    public static final int publisher_camera_lighting = 0x7f0e0012;
    public static final int record_normal = 0x7f0e0010;
    public static final int record_pressed = 0x7f0e0011;
    public static final int red_btn_text = 0x7f0e0014;
    public static final int setting_item_style = 0x7f0e0015;
    public static final int whitewithshadow = 0x7f0e000f;
    public static final int widget_item_imageView = 0x7f0e0020;
    public static final int widget_item_layout = 0x7f0e0021;
    public static final int widget_item_textView = 0x7f0e001f;
}
