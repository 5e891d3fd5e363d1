package androidx.core;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int icon = 2131165329;

        public static final int action_container = 2131165199;

        public static final int action_divider = 2131165201;

        public static final int chronometer = 2131165268;

        public static final int right_icon = 2131165441;

        public static final int right_side = 2131165442;

        public static final int text = 2131165508;

        public static final int text2 = 2131165509;

        public static final int time = 2131165516;

        public static final int title = 2131165517;

        public static final int info = 2131165338;

        public static final int action_text = 2131165208;

        public static final int line1 = 2131165357;

        public static final int line3 = 2131165358;

        public static final int action_image = 2131165202;

        public static final int actions = 2131165209;

        public static final int async = 2131165228;

        public static final int blocking = 2131165232;

        public static final int forever = 2131165310;

        public static final int icon_group = 2131165330;

        public static final int italic = 2131165347;

        public static final int notification_background = 2131165405;

        public static final int notification_main_column = 2131165406;

        public static final int notification_main_column_container = 2131165407;

        public static final int normal = 2131165404;

        public static final int tag_transition_group = 2131165505;

        public static final int tag_unhandled_key_event_manager = 2131165506;

        public static final int tag_unhandled_key_listeners = 2131165507;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131493050;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131558649;

        public static final int TextAppearance_Compat_Notification_Info = 2131558650;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131558652;

        public static final int TextAppearance_Compat_Notification_Time = 2131558655;

        public static final int TextAppearance_Compat_Notification_Title = 2131558657;

        public static final int Widget_Compat_NotificationActionContainer = 2131558762;

        public static final int Widget_Compat_NotificationActionText = 2131558763;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131296323;

        public static final int notification_action_tombstone = 2131296324;

        public static final int notification_template_custom_big = 2131296331;

        public static final int notification_template_icon_group = 2131296332;

        public static final int notification_template_part_chronometer = 2131296336;

        public static final int notification_template_part_time = 2131296337;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131230724;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131099784;

        public static final int notification_bg = 2131099785;

        public static final int notification_bg_low = 2131099786;

        public static final int notification_bg_low_normal = 2131099787;

        public static final int notification_bg_low_pressed = 2131099788;

        public static final int notification_bg_normal = 2131099789;

        public static final int notification_bg_normal_pressed = 2131099790;

        public static final int notification_icon_background = 2131099791;

        public static final int notification_template_icon_bg = 2131099792;

        public static final int notification_template_icon_low_bg = 2131099793;

        public static final int notification_tile_bg = 2131099794;

        public static final int notify_panel_notification_icon_bg = 2131099795;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131034192;

        public static final int compat_button_inset_vertical_material = 2131034193;

        public static final int compat_button_padding_horizontal_material = 2131034194;

        public static final int compat_button_padding_vertical_material = 2131034195;

        public static final int compat_control_corner_material = 2131034196;

        public static final int compat_notification_large_icon_max_height = 2131034197;

        public static final int compat_notification_large_icon_max_width = 2131034198;

        public static final int notification_action_icon_size = 2131034214;

        public static final int notification_action_text_size = 2131034215;

        public static final int notification_big_circle_margin = 2131034216;

        public static final int notification_content_margin_start = 2131034217;

        public static final int notification_large_icon_height = 2131034218;

        public static final int notification_large_icon_width = 2131034219;

        public static final int notification_main_column_padding_top = 2131034220;

        public static final int notification_media_narrow_margin = 2131034221;

        public static final int notification_right_icon_size = 2131034222;

        public static final int notification_right_side_padding_top = 2131034223;

        public static final int notification_small_icon_background_padding = 2131034224;

        public static final int notification_small_icon_size_as_large = 2131034225;

        public static final int notification_subtext_size = 2131034226;

        public static final int notification_top_pad = 2131034227;

        public static final int notification_top_pad_large_text = 2131034228;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968667;
        public static final int notification_icon_bg_color = 2130968668;

        public static final int ripple_material_light = 2130968681;

        public static final int secondary_text_default_material_light = 2130968683;
    }

    public static final class styleable {
        private styleable() {}

        public static final int ColorStateListItem_alpha = 2;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_type = 2;

        public static final int[] ColorStateListItem = { 0x010101a5, 0x0101031f,
                0x7f020027 };
        public static final int[] FontFamily = { 0x7f020096, 0x7f020097, 0x7f020098,
                0x7f020099, 0x7f02009a, 0x7f02009b };
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533,
                0x0101053f, 0x0101056f, 0x01010570, 0x7f020094, 0x7f02009c,
                0x7f02009d, 0x7f02009e, 0x7f020152 };
        public static final int[] GradientColor = { 0x0101019d, 0x0101019e,
                0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
                0x01010201, 0x0101020b, 0x01010510, 0x01010511,
                0x01010512, 0x01010513 };
        public static final int[] GradientColorItem = { 0x010101a5, 0x01010514 };
    }

    public static final class attr {
        private attr() {}

        public static final int alpha = 2130837543;

        public static final int font = 2130837652;

        public static final int fontProviderAuthority = 2130837654;

        public static final int fontProviderCerts = 2130837655;

        public static final int fontProviderFetchStrategy = 2130837656;

        public static final int fontProviderFetchTimeout = 2130837657;

        public static final int fontProviderPackage = 2130837658;

        public static final int fontProviderQuery = 2130837659;

        public static final int fontStyle = 2130837660;

        public static final int fontVariationSettings = 2130837661;

        public static final int fontWeight = 2130837662;

        public static final int ttcIndex = 2130837842;
    }
};
