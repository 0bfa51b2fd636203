package com.pelrirel.mmglibs;

public final class R {

    public static final class attr {
        public static final int adSize = 2130837504;
        public static final int adSizes = 2130837505;
        public static final int adUnitId = 2130837506;
        public static final int ambientEnabled = 2130837507;
        public static final int buttonSize = 2130837509;
        public static final int buyButtonAppearance = 2130837510;
        public static final int buyButtonHeight = 2130837511;
        public static final int buyButtonText = 2130837512;
        public static final int buyButtonWidth = 2130837513;
        public static final int cameraBearing = 2130837514;
        public static final int cameraMaxZoomPreference = 2130837515;
        public static final int cameraMinZoomPreference = 2130837516;
        public static final int cameraTargetLat = 2130837517;
        public static final int cameraTargetLng = 2130837518;
        public static final int cameraTilt = 2130837519;
        public static final int cameraZoom = 2130837520;
        public static final int circleCrop = 2130837521;
        public static final int colorScheme = 2130837522;
        public static final int environment = 2130837523;
        public static final int fragmentMode = 2130837524;
        public static final int fragmentStyle = 2130837525;
        public static final int imageAspectRatio = 2130837526;
        public static final int imageAspectRatioAdjust = 2130837527;
        public static final int latLngBoundsNorthEastLatitude = 2130837530;
        public static final int latLngBoundsNorthEastLongitude = 2130837531;
        public static final int latLngBoundsSouthWestLatitude = 2130837532;
        public static final int latLngBoundsSouthWestLongitude = 2130837533;
        public static final int liteMode = 2130837534;
        public static final int mapType = 2130837535;
        public static final int maskedWalletDetailsBackground = 2130837536;
        public static final int maskedWalletDetailsButtonBackground = 2130837537;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130837538;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130837539;
        public static final int maskedWalletDetailsLogoImageType = 2130837540;
        public static final int maskedWalletDetailsLogoTextColor = 2130837541;
        public static final int maskedWalletDetailsTextAppearance = 2130837542;
        public static final int scopeUris = 2130837544;
        public static final int theme = 2130837547;
        public static final int uiCompass = 2130837548;
        public static final int uiMapToolbar = 2130837549;
        public static final int uiRotateGestures = 2130837550;
        public static final int uiScrollGestures = 2130837551;
        public static final int uiTiltGestures = 2130837552;
        public static final int uiZoomControls = 2130837553;
        public static final int uiZoomGestures = 2130837554;
        public static final int useViewLifecycle = 2130837555;
        public static final int zOrderOnTop = 2130837556;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2130903040;
        public static final int common_google_signin_btn_text_dark = 2130903041;
        public static final int common_google_signin_btn_text_dark_default = 2130903042;
        public static final int common_google_signin_btn_text_dark_disabled = 2130903043;
        public static final int common_google_signin_btn_text_dark_focused = 2130903044;
        public static final int common_google_signin_btn_text_dark_pressed = 2130903045;
        public static final int common_google_signin_btn_text_light = 2130903046;
        public static final int common_google_signin_btn_text_light_default = 2130903047;
        public static final int common_google_signin_btn_text_light_disabled = 2130903048;
        public static final int common_google_signin_btn_text_light_focused = 2130903049;
        public static final int common_google_signin_btn_text_light_pressed = 2130903050;
        public static final int common_google_signin_btn_tint = 2130903051;
        public static final int common_signin_btn_dark_text_default = 2130903052;
        public static final int common_signin_btn_dark_text_disabled = 2130903053;
        public static final int common_signin_btn_dark_text_focused = 2130903054;
        public static final int common_signin_btn_dark_text_pressed = 2130903055;
        public static final int common_signin_btn_default_background = 2130903056;
        public static final int common_signin_btn_light_text_default = 2130903057;
        public static final int common_signin_btn_light_text_disabled = 2130903058;
        public static final int common_signin_btn_light_text_focused = 2130903059;
        public static final int common_signin_btn_light_text_pressed = 2130903060;
        public static final int common_signin_btn_text_dark = 2130903061;
        public static final int common_signin_btn_text_light = 2130903062;
        public static final int wallet_bright_foreground_disabled_holo_light = 2130903063;
        public static final int wallet_bright_foreground_holo_dark = 2130903064;
        public static final int wallet_bright_foreground_holo_light = 2130903065;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2130903066;
        public static final int wallet_dim_foreground_holo_dark = 2130903067;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2130903068;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2130903069;
        public static final int wallet_highlighted_text_holo_dark = 2130903070;
        public static final int wallet_highlighted_text_holo_light = 2130903071;
        public static final int wallet_hint_foreground_holo_dark = 2130903072;
        public static final int wallet_hint_foreground_holo_light = 2130903073;
        public static final int wallet_holo_blue_light = 2130903074;
        public static final int wallet_link_text_light = 2130903075;
        public static final int wallet_primary_text_holo_light = 2130903076;
        public static final int wallet_secondary_text_holo_dark = 2130903077;
    }

    public static final class drawable {
        public static final int close = 2131034113;
        public static final int close_dis = 2131034114;
        public static final int close_sel = 2131034115;
        public static final int close_unsel = 2131034116;
        public static final int common_full_open_on_phone = 2131034117;
        public static final int common_google_signin_btn_icon_dark = 2131034118;
        public static final int common_google_signin_btn_icon_dark_focused = 2131034119;
        public static final int common_google_signin_btn_icon_dark_normal = 2131034120;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131034121;
        public static final int common_google_signin_btn_icon_disabled = 2131034122;
        public static final int common_google_signin_btn_icon_light = 2131034123;
        public static final int common_google_signin_btn_icon_light_focused = 2131034124;
        public static final int common_google_signin_btn_icon_light_normal = 2131034125;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131034126;
        public static final int common_google_signin_btn_text_dark = 2131034127;
        public static final int common_google_signin_btn_text_dark_focused = 2131034128;
        public static final int common_google_signin_btn_text_dark_normal = 2131034129;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131034130;
        public static final int common_google_signin_btn_text_disabled = 2131034131;
        public static final int common_google_signin_btn_text_light = 2131034132;
        public static final int common_google_signin_btn_text_light_focused = 2131034133;
        public static final int common_google_signin_btn_text_light_normal = 2131034134;
        public static final int common_google_signin_btn_text_light_normal_background = 2131034135;
        public static final int common_signin_btn_icon_dark = 2131034136;
        public static final int common_signin_btn_icon_disabled_dark = 2131034137;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2131034138;
        public static final int common_signin_btn_icon_disabled_focus_light = 2131034139;
        public static final int common_signin_btn_icon_disabled_light = 2131034140;
        public static final int common_signin_btn_icon_focus_dark = 2131034141;
        public static final int common_signin_btn_icon_focus_light = 2131034142;
        public static final int common_signin_btn_icon_light = 2131034143;
        public static final int common_signin_btn_icon_normal_dark = 2131034144;
        public static final int common_signin_btn_icon_normal_light = 2131034145;
        public static final int common_signin_btn_icon_pressed_dark = 2131034146;
        public static final int common_signin_btn_icon_pressed_light = 2131034147;
        public static final int common_signin_btn_text_dark = 2131034148;
        public static final int common_signin_btn_text_disabled_dark = 2131034149;
        public static final int common_signin_btn_text_disabled_focus_dark = 2131034150;
        public static final int common_signin_btn_text_disabled_focus_light = 2131034151;
        public static final int common_signin_btn_text_disabled_light = 2131034152;
        public static final int common_signin_btn_text_focus_dark = 2131034153;
        public static final int common_signin_btn_text_focus_light = 2131034154;
        public static final int common_signin_btn_text_light = 2131034155;
        public static final int common_signin_btn_text_normal_dark = 2131034156;
        public static final int common_signin_btn_text_normal_light = 2131034157;
        public static final int common_signin_btn_text_pressed_dark = 2131034158;
        public static final int common_signin_btn_text_pressed_light = 2131034159;
        public static final int googleg_disabled_color_18 = 2131034162;
        public static final int googleg_standard_color_18 = 2131034163;
        public static final int ic_launcher = 2131034165;
        public static final int ic_plusone_medium_off_client = 2131034166;
        public static final int ic_plusone_small_off_client = 2131034167;
        public static final int ic_plusone_standard_off_client = 2131034168;
        public static final int ic_plusone_tall_off_client = 2131034169;
        public static final int mmgl_icon;
        public static final int mmgl_icon_diag;
        public static final int powered_by_google_dark = 2131034175;
        public static final int powered_by_google_light = 2131034176;

        static {
            mmgl_icon = 2131034173;
            mmgl_icon_diag = 2131034174;
        }
    }

    public static final class id {
        public static final int adjust_height = 2131099670;
        public static final int adjust_width = 2131099671;
        public static final int auto = 2131099677;
        public static final int book_now = 2131099678;
        public static final int buyButton = 2131099679;
        public static final int buy_now = 2131099680;
        public static final int buy_with_google = 2131099681;
        public static final int classic = 2131099682;
        public static final int close = 2131099683;
        public static final int dark = 2131099684;
        public static final int grayscale = 2131099703;
        public static final int holo_dark = 2131099732;
        public static final int holo_light = 2131099733;
        public static final int hybrid = 2131099736;
        public static final int icon_only = 2131099737;
        public static final int light = 2131099741;
        public static final int match_parent = 2131099767;
        public static final int monochrome = 2131099771;
        public static final int none = 2131099773;
        public static final int normal = 2131099774;
        public static final int production = 2131099775;
        public static final int sandbox = 2131099796;
        public static final int satellite = 2131099797;
        public static final int standard = 2131099812;
        public static final int strict_sandbox = 2131099817;
        public static final int terrain = 2131099818;
        public static final int wide = 2131099851;
        public static final int wrap_content = 2131099852;
        public static final int aList;
        public static final int appDesc;
        public static final int appIcon;
        public static final int appName;
        public static final int selectionDetails = 2131099798;
        public static final int rowData = 2131099784;

        static {
            aList = 2131099648;
            appDesc = 2131099674;
            appIcon = 2131099675;
            appName = 2131099676;
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165184;
    }

    public static final class layout {
        public static final int mmg_mkt_app_list;
        public static final int mmg_mkt_app_list_row;

        static {
            mmg_mkt_app_list = 2131230731;
            mmg_mkt_app_list_row = 2131230732;
        }
    }

    public static final class string {
        public static final int app_name = 2131296262;
        public static final int auth_client_needs_enabling_title = 2131296274;
        public static final int auth_client_needs_installation_title = 2131296275;
        public static final int auth_client_needs_update_title = 2131296276;
        public static final int auth_client_play_services_err_notification_msg = 2131296277;
        public static final int auth_client_requested_by_msg = 2131296278;
        public static final int auth_client_using_bad_version_title = 2131296279;
        public static final int closeButtonImage = 2131296283;
        public static final int common_google_play_services_enable_button = 2131296284;
        public static final int common_google_play_services_enable_text = 2131296285;
        public static final int common_google_play_services_enable_title = 2131296286;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296287;
        public static final int common_google_play_services_install_button = 2131296288;
        public static final int common_google_play_services_install_text = 2131296289;
        public static final int common_google_play_services_install_text_phone = 2131296290;
        public static final int common_google_play_services_install_text_tablet = 2131296291;
        public static final int common_google_play_services_install_title = 2131296292;
        public static final int common_google_play_services_invalid_account_text = 2131296293;
        public static final int common_google_play_services_invalid_account_title = 2131296294;
        public static final int common_google_play_services_needs_enabling_title = 2131296295;
        public static final int common_google_play_services_network_error_text = 2131296296;
        public static final int common_google_play_services_network_error_title = 2131296297;
        public static final int common_google_play_services_notification_needs_installation_title = 2131296298;
        public static final int common_google_play_services_notification_needs_update_title = 2131296299;
        public static final int common_google_play_services_notification_ticker = 2131296300;
        public static final int common_google_play_services_unknown_issue = 2131296301;
        public static final int common_google_play_services_unsupported_date_text = 2131296302;
        public static final int common_google_play_services_unsupported_text = 2131296303;
        public static final int common_google_play_services_unsupported_title = 2131296304;
        public static final int common_google_play_services_update_button = 2131296305;
        public static final int common_google_play_services_update_text = 2131296306;
        public static final int common_google_play_services_update_title = 2131296307;
        public static final int common_google_play_services_updating_text = 2131296308;
        public static final int common_google_play_services_wear_update_text = 2131296309;
        public static final int common_open_on_phone = 2131296310;
        public static final int common_signin_button_text = 2131296311;
        public static final int common_signin_button_text_long = 2131296312;
        public static final int moreApps = 2131296345;
        public static final int rowIconImage = 2131296360;
        public static final int support = 2131296397;
        public static final int feedback = 2131296324;
        public static final int email = 2131296319;
        public static final int help = 2131296330;
        public static final int emailList = 2131296320;
        public static final int more_apps_activity = 2131296346;
        public static final int s1 = 2131296363;
        public static final int s2 = 2131296364;
        public static final int s3 = 2131296365;
        public static final int s4 = 2131296366;
        public static final int s5 = 2131296367;
        public static final int s6 = 2131296368;
        public static final int s7 = 2131296369;
        public static final int wallet_buy_button_place_holder = 2131296412;
        public static final int web = 2131296413;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiTiltGestures = 18;
        public static final int MapAttrs_uiZoomControls = 19;
        public static final int MapAttrs_uiZoomGestures = 20;
        public static final int MapAttrs_useViewLifecycle = 21;
        public static final int MapAttrs_zOrderOnTop = 22;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int WalletFragmentOptions_environment = 0;
        public static final int WalletFragmentOptions_fragmentMode = 1;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentOptions_theme = 3;
        public static final int WalletFragmentStyle_buyButtonAppearance = 0;
        public static final int WalletFragmentStyle_buyButtonHeight = 1;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 10;
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int[] MapAttrs = {R.attr.ambientEnabled, R.attr.cameraBearing, R.attr.cameraMaxZoomPreference, R.attr.cameraMinZoomPreference, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.latLngBoundsNorthEastLatitude, R.attr.latLngBoundsNorthEastLongitude, R.attr.latLngBoundsSouthWestLatitude, R.attr.latLngBoundsSouthWestLongitude, R.attr.liteMode, R.attr.mapType, R.attr.uiCompass, R.attr.uiMapToolbar, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop};
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int[] WalletFragmentOptions = {R.attr.environment, R.attr.fragmentMode, R.attr.fragmentStyle, R.attr.theme};
        public static final int[] WalletFragmentStyle = {R.attr.buyButtonAppearance, R.attr.buyButtonHeight, R.attr.buyButtonText, R.attr.buyButtonWidth, R.attr.maskedWalletDetailsBackground, R.attr.maskedWalletDetailsButtonBackground, R.attr.maskedWalletDetailsButtonTextAppearance, R.attr.maskedWalletDetailsHeaderTextAppearance, R.attr.maskedWalletDetailsLogoImageType, R.attr.maskedWalletDetailsLogoTextColor, R.attr.maskedWalletDetailsTextAppearance};
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131361794;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131361795;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131361796;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131361797;
        public static final int WalletFragmentDefaultStyle = 2131361798;
    }
}
