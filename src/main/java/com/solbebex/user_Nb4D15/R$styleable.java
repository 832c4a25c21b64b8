package com.solbebex.user_Nb4D15;

/**
 * The int constants below are not resource IDs. Each is a position into the matching int[] array
 * at the bottom. Reading attributes obtained with one of those arrays uses these positions, so a
 * constant and its array must change together.
 */
public final class R$styleable {
    public static final int ActionbarButton_disableDrawableLeft = 0x00000001;
    public static final int ActionbarButton_disableDrawableRight = 0x00000003;
    public static final int ActionbarButton_disableTextColor = 0x00000008;
    public static final int ActionbarButton_drawableLeft = 0x00000000;
    public static final int ActionbarButton_drawableRight = 0x00000002;
    public static final int ActionbarButton_hideLeftIcon = 0x00000005;
    public static final int ActionbarButton_hideRightIcon = 0x00000004;
    public static final int ActionbarButton_hideText = 0x00000006;
    public static final int ActionbarButton_text = 0x00000009;
    public static final int ActionbarButton_textColor = 0x00000007;
    public static final int AudioFilterListLayout_audio_small_layout = 0x00000000;
    public static final int ImageFilterListLayout_image_small_layout = 0x00000000;
    public static final int ImageViewWithForeground_foreground = 0x00000000;
    public static final int PullToRefresh_adapterViewBackground = 0x00000000;
    public static final int PullToRefresh_headerBackground = 0x00000001;
    public static final int PullToRefresh_headerTextColor = 0x00000002;
    public static final int PullToRefresh_mode = 0x00000003;
    public static final int my_listview_add_get_more_footer = 0x00000003;
    public static final int my_listview_add_pull_refresh_header = 0x00000002;
    public static final int my_listview_auto_load_more = 0x00000004;
    public static final int my_listview_getmore_footer_background = 0x00000001;
    public static final int my_listview_refresh_head_background = 0x00000000;
    /**
     * ActionbarButton holds ten attribute IDs in decimal, with indices 0 to 9 taken from the
     * ActionbarButton_ constants. For example, ActionbarButton_text is 9 and selects 2130771989,
     * which is 0x7f010015. Here 0x7f is the package, 0x01 the attribute type and 0x15 = 21 the
     * entry.
     */
    public static final int[] ActionbarButton = { 2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
            2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
    public static final int[] AudioFilterListLayout = { 2130771979 };
    public static final int[] ImageFilterListLayout = { 2130771978 };
    public static final int[] ImageViewWithForeground = { 2130771977 };
    /**
     * 2130771968 is 0x7f010000, the first attribute entry. The four PullToRefresh_ constants index
     * 0 to 3 into this array.
     */
    public static final int[] PullToRefresh = { 2130771968, 2130771969, 2130771970, 2130771971 };
    /**
     * The my_listview_ constants 0 to 4 index this array. For example, my_listview_auto_load_more
     * = 4 picks 2130771976.
     */
    public static final int[] my_listview = { 2130771972, 2130771973, 2130771974, 2130771975, 2130771976 };
}
