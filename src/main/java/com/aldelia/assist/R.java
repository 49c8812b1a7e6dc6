package com.aldelia.assist;

public final class R {
  private R() {}

  public static final class color {
    public static final int ic_launcher_background = 0x7f050063;
    public static final int lven_accent = 0x7f050064;
    public static final int lven_badge = 0x7f050065;
    public static final int lven_bg_canvas = 0x7f050066;
    public static final int lven_bg_elev_1 = 0x7f050067;
    public static final int lven_bg_elev_2 = 0x7f050068;
    public static final int lven_bg_elev_3 = 0x7f050069;
    public static final int lven_bg_end = 0x7f05006a;
    public static final int lven_bg_start = 0x7f05006b;
    public static final int lven_border_default = 0x7f05006c;
    public static final int lven_border_strong = 0x7f05006d;
    public static final int lven_border_subtle = 0x7f05006e;
    public static final int lven_brand_bg_canvas = 0x7f05006f;
    public static final int lven_brand_bg_elev_1 = 0x7f050070;
    public static final int lven_brand_bg_elev_2 = 0x7f050071;
    public static final int lven_brand_bg_elev_3 = 0x7f050072;
    public static final int lven_brand_border_default = 0x7f050073;
    public static final int lven_brand_border_strong = 0x7f050074;
    public static final int lven_brand_border_subtle = 0x7f050075;
    public static final int lven_brand_cream = 0x7f050076;
    public static final int lven_brand_cream_deep = 0x7f050077;
    public static final int lven_brand_cream_soft = 0x7f050078;
    public static final int lven_brand_ember = 0x7f050079;
    public static final int lven_brand_ember_glow = 0x7f05007a;
    public static final int lven_brand_ember_hover = 0x7f05007b;
    public static final int lven_brand_ember_line = 0x7f05007c;
    public static final int lven_brand_ember_pressed = 0x7f05007d;
    public static final int lven_brand_ember_soft = 0x7f05007e;
    public static final int lven_brand_on_ember = 0x7f05007f;
    public static final int lven_brand_oxblood = 0x7f050080;
    public static final int lven_brand_oxblood_soft = 0x7f050081;
    public static final int lven_brand_text_disabled = 0x7f050082;
    public static final int lven_brand_text_primary = 0x7f050083;
    public static final int lven_brand_text_secondary = 0x7f050084;
    public static final int lven_brand_text_tertiary = 0x7f050085;
    public static final int lven_cream = 0x7f050086;
    public static final int lven_cream_deep = 0x7f050087;
    public static final int lven_cream_soft = 0x7f050088;
    public static final int lven_danger = 0x7f050089;
    public static final int lven_divider = 0x7f05008a;
    public static final int lven_ember = 0x7f05008b;
    public static final int lven_ember_glow = 0x7f05008c;
    public static final int lven_ember_hover = 0x7f05008d;
    public static final int lven_ember_line = 0x7f05008e;
    public static final int lven_ember_pressed = 0x7f05008f;
    public static final int lven_ember_soft = 0x7f050090;
    public static final int lven_on_ember = 0x7f050091;
    public static final int lven_overlay_active_end = 0x7f050092;
    public static final int lven_overlay_active_start = 0x7f050093;
    public static final int lven_overlay_active_stroke = 0x7f050094;
    public static final int lven_overlay_idle = 0x7f050095;
    public static final int lven_overlay_idle_stroke = 0x7f050096;
    public static final int lven_overlay_processing_end = 0x7f050097;
    public static final int lven_overlay_processing_start = 0x7f050098;
    public static final int lven_overlay_processing_stroke = 0x7f050099;
    public static final int lven_oxblood = 0x7f05009a;
    public static final int lven_oxblood_soft = 0x7f05009b;
    public static final int lven_panel = 0x7f05009c;
    public static final int lven_secondary_button = 0x7f05009d;
    public static final int lven_stroke = 0x7f05009e;
    public static final int lven_success = 0x7f05009f;
    public static final int lven_text_disabled = 0x7f0500a0;
    public static final int lven_text_primary = 0x7f0500a1;
    public static final int lven_text_secondary = 0x7f0500a2;
    public static final int lven_text_tertiary = 0x7f0500a3;
    public static final int lven_warning = 0x7f0500a4;
    public static final int lven_warning_soft = 0x7f0500a5;

    private color() {}
  }

  public static final class drawable {
    public static final int bg_activity_gradient = 0x7f070079;
    public static final int bg_badge = 0x7f07007a;
    public static final int bg_dialog = 0x7f07007b;
    public static final int bg_guide_card = 0x7f07007c;
    public static final int bg_icon_button = 0x7f07007d;
    public static final int bg_overlay_active = 0x7f07007e;
    public static final int bg_overlay_error = 0x7f07007f;
    public static final int bg_overlay_hover = 0x7f070080;
    public static final int bg_overlay_idle = 0x7f070081;
    public static final int bg_overlay_processing = 0x7f070082;
    public static final int bg_recording_dot = 0x7f070083;
    public static final int bg_recording_dot_glow = 0x7f070084;
    public static final int bg_recording_dot_warning = 0x7f070085;
    public static final int bg_wave_bar = 0x7f070086;
    public static final int ic_back_minimal = 0x7f070095;
    public static final int ic_launcher_foreground = 0x7f07009f;
    public static final int ic_launcher_monochrome = 0x7f0700a0;
    public static final int ic_lven_bubble = 0x7f0700a1;
    public static final int ic_settings_minimal = 0x7f0700aa;

    private drawable() {}
  }

  public static final class id {
    public static final int accessibilityGuide = 0x7f080010;
    public static final int accessibilityPermissionButton = 0x7f080011;
    public static final int accessibilityStatusBadge = 0x7f080012;
    public static final int accountCard = 0x7f080034;
    public static final int accountEmailText = 0x7f080035;
    public static final int automationCard = 0x7f08005d;
    public static final int backButton = 0x7f08005f;
    public static final int barFive = 0x7f080060;
    public static final int barFour = 0x7f080061;
    public static final int barOne = 0x7f080062;
    public static final int barThree = 0x7f080063;
    public static final int barTwo = 0x7f080064;
    public static final int bootSwitch = 0x7f08006c;
    public static final int bubbleContainer = 0x7f080077;
    public static final int bubbleRoot = 0x7f080078;
    public static final int clearHistoryButton = 0x7f08008a;
    public static final int codeLabel = 0x7f080090;
    public static final int companyName = 0x7f080092;
    public static final int confirmButton = 0x7f080094;
    public static final int content = 0x7f080098;
    public static final int deleteHistoryButton = 0x7f0800a9;
    public static final int dismissActionButton = 0x7f0800b9;
    public static final int dismissCancelButton = 0x7f0800ba;
    public static final int dividerLine = 0x7f0800bb;
    public static final int dotGlow = 0x7f0800bc;
    public static final int entryText = 0x7f0800d3;
    public static final int entryTimeText = 0x7f0800d4;
    public static final int errorText = 0x7f0800d5;
    public static final int heroBodyText = 0x7f0800f4;
    public static final int heroStatusText = 0x7f0800f5;
    public static final int historyCard = 0x7f0800f8;
    public static final int historyEmptyView = 0x7f0800f9;
    public static final int historyList = 0x7f0800fa;
    public static final int homeSubtitleText = 0x7f0800fd;
    public static final int idleIcon = 0x7f080103;
    public static final int launchButton = 0x7f080113;
    public static final int loadingSpinner = 0x7f08011d;
    public static final int manageSubscriptionButton = 0x7f08011f;
    public static final int microphonePermissionButton = 0x7f08013a;
    public static final int microphoneStatusBadge = 0x7f08013b;
    public static final int openBrowserButton = 0x7f080172;
    public static final int openSettingsInline = 0x7f080173;
    public static final int overlayPermissionButton = 0x7f080184;
    public static final int overlayStatusBadge = 0x7f080185;
    public static final int permissionsCard = 0x7f080192;
    public static final int planBadge = 0x7f080194;
    public static final int planRow = 0x7f080195;
    public static final int processingSpinner = 0x7f080199;
    public static final int productName = 0x7f08019a;
    public static final int recordingDot = 0x7f08019f;
    public static final int retryButton = 0x7f0801a2;
    public static final int rootScroll = 0x7f0801a8;
    public static final int settingsButton = 0x7f0801c2;
    public static final int setupStatusBody = 0x7f0801c3;
    public static final int setupStatusText = 0x7f0801c4;
    public static final int signOutButton = 0x7f0801cb;
    public static final int statusCard = 0x7f0801e7;
    public static final int statusKickerText = 0x7f0801e8;
    public static final int statusText = 0x7f0801e9;
    public static final int stopButton = 0x7f0801eb;
    public static final int tagline = 0x7f0801fe;
    public static final int trialBannerBody = 0x7f080221;
    public static final int trialBannerCard = 0x7f080222;
    public static final int trialBannerSubscribeButton = 0x7f080223;
    public static final int trialBannerTitle = 0x7f080224;
    public static final int trialDaysText = 0x7f080225;
    public static final int userCodeText = 0x7f08022c;
    public static final int warningBadge = 0x7f080237;
    public static final int waveGroup = 0x7f080238;
    public static final int zombieRecoveryButton = 0x7f080242;
    public static final int zombieRecoveryCard = 0x7f080243;

    private id() {}
  }

  public static final class layout {
    public static final int activity_device_pair = 0x7f0b001c;
    public static final int activity_main = 0x7f0b001d;
    public static final int activity_settings = 0x7f0b001e;
    public static final int activity_splash = 0x7f0b001f;
    public static final int dialog_accessibility_notice = 0x7f0b0032;
    public static final int item_history_entry = 0x7f0b0035;
    public static final int view_overlay_bubble = 0x7f0b0073;
    public static final int view_overlay_dismiss = 0x7f0b0074;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;
    public static final int ic_launcher_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class string {
    public static final int accessibility_guide_open = 0x7f0f001b;
    public static final int accessibility_guide_step1 = 0x7f0f001c;
    public static final int accessibility_guide_step2 = 0x7f0f001d;
    public static final int accessibility_guide_step3 = 0x7f0f001e;
    public static final int accessibility_guide_step4 = 0x7f0f001f;
    public static final int accessibility_guide_title = 0x7f0f0020;
    public static final int accessibility_guide_warn = 0x7f0f0021;
    public static final int accessibility_notice_body = 0x7f0f0022;
    public static final int accessibility_notice_confirm = 0x7f0f0023;
    public static final int accessibility_notice_title = 0x7f0f0024;
    public static final int accessibility_service_description = 0x7f0f0025;
    public static final int accessibility_service_name = 0x7f0f0026;
    public static final int account_not_signed_in = 0x7f0f0027;
    public static final int account_section_title = 0x7f0f0028;
    public static final int app_name = 0x7f0f002a;
    public static final int automation_body = 0x7f0f002c;
    public static final int automation_title = 0x7f0f002d;
    public static final int back = 0x7f0f002e;
    public static final int classeve_domain = 0x7f0f003f;
    public static final int clear_history = 0x7f0f0040;
    public static final int delete_history = 0x7f0f0043;
    public static final int device_pair_code_label = 0x7f0f0044;
    public static final int device_pair_denied = 0x7f0f0045;
    public static final int device_pair_expired = 0x7f0f0046;
    public static final int device_pair_open_browser = 0x7f0f0047;
    public static final int device_pair_retry = 0x7f0f0048;
    public static final int device_pair_start_failed = 0x7f0f0049;
    public static final int device_pair_subtitle = 0x7f0f004a;
    public static final int device_pair_success = 0x7f0f004b;
    public static final int device_pair_title = 0x7f0f004c;
    public static final int device_pair_waiting = 0x7f0f004d;
    public static final int enable_accessibility = 0x7f0f004e;
    public static final int enable_battery = 0x7f0f004f;
    public static final int enable_microphone = 0x7f0f0050;
    public static final int enable_overlay = 0x7f0f0051;
    public static final int hero_active = 0x7f0f005a;
    public static final int hero_body = 0x7f0f005b;
    public static final int hero_inactive = 0x7f0f005c;
    public static final int hero_label = 0x7f0f005d;
    public static final int hide_lven = 0x7f0f005f;
    public static final int history_body = 0x7f0f0060;
    public static final int history_cleared = 0x7f0f0061;
    public static final int history_copied = 0x7f0f0062;
    public static final int history_deleted = 0x7f0f0063;
    public static final int history_empty = 0x7f0f0064;
    public static final int history_title = 0x7f0f0065;
    public static final int home_label = 0x7f0f0066;
    public static final int home_live_body = 0x7f0f0067;
    public static final int home_needs_setup_body = 0x7f0f0068;
    public static final int home_needs_setup_title = 0x7f0f0069;
    public static final int home_ready_body = 0x7f0f006a;
    public static final int home_status_ready = 0x7f0f006b;
    public static final int home_status_setup = 0x7f0f006c;
    public static final int home_subtitle = 0x7f0f006d;
    public static final int later = 0x7f0f0070;
    public static final int launch_lven = 0x7f0f0071;
    public static final int lven_live_message = 0x7f0f0072;
    public static final int manage_subscription = 0x7f0f0083;
    public static final int notification_body_idle = 0x7f0f00d8;
    public static final int notification_body_processing = 0x7f0f00d9;
    public static final int notification_body_recording = 0x7f0f00da;
    public static final int notification_body_trial_expiring = 0x7f0f00db;
    public static final int notification_body_trial_today = 0x7f0f00dc;
    public static final int notification_body_trial_tomorrow = 0x7f0f00dd;
    public static final int notification_channel_critical_description = 0x7f0f00de;
    public static final int notification_channel_critical_name = 0x7f0f00df;
    public static final int notification_channel_description = 0x7f0f00e0;
    public static final int notification_channel_name = 0x7f0f00e1;
    public static final int notification_reauth_body = 0x7f0f00e2;
    public static final int notification_reauth_title = 0x7f0f00e3;
    public static final int notification_title = 0x7f0f00e4;
    public static final int open_settings = 0x7f0f00e5;
    public static final int overlay_dismiss_action = 0x7f0f00e6;
    public static final int overlay_dismiss_cancel = 0x7f0f00e7;
    public static final int overlay_dismiss_title = 0x7f0f00e8;
    public static final int overlay_enable_permission = 0x7f0f00e9;
    public static final int overlay_idle_icon = 0x7f0f00ea;
    public static final int overlay_mic_unavailable = 0x7f0f00eb;
    public static final int overlay_session_expired = 0x7f0f00ec;
    public static final int overlay_sign_in_again = 0x7f0f00ed;
    public static final int overlay_sign_in_required = 0x7f0f00ee;
    public static final int overlay_transcription_failed = 0x7f0f00ef;
    public static final int overlay_warning_badge = 0x7f0f00f0;
    public static final int permissions_body = 0x7f0f00f6;
    public static final int permissions_title = 0x7f0f00f7;
    public static final int plan_label = 0x7f0f00f8;
    public static final int plan_trial_days = 0x7f0f00f9;
    public static final int plan_trial_one_day = 0x7f0f00fa;
    public static final int settings_label = 0x7f0f00ff;
    public static final int settings_status_pending = 0x7f0f0100;
    public static final int settings_status_pending_body = 0x7f0f0101;
    public static final int settings_status_ready = 0x7f0f0102;
    public static final int settings_status_ready_body = 0x7f0f0103;
    public static final int settings_subtitle = 0x7f0f0104;
    public static final int settings_title = 0x7f0f0105;
    public static final int setup_label = 0x7f0f0106;
    public static final int setup_subtitle = 0x7f0f0107;
    public static final int sign_out = 0x7f0f010a;
    public static final int splash_company_name = 0x7f0f010b;
    public static final int splash_tagline = 0x7f0f010c;
    public static final int status_accessibility_body = 0x7f0f010d;
    public static final int status_accessibility_title = 0x7f0f010e;
    public static final int status_battery_body = 0x7f0f0110;
    public static final int status_battery_title = 0x7f0f0111;
    public static final int status_mic_body = 0x7f0f0112;
    public static final int status_mic_title = 0x7f0f0113;
    public static final int status_overlay_body = 0x7f0f0114;
    public static final int status_overlay_title = 0x7f0f0115;
    public static final int status_pending = 0x7f0f0116;
    public static final int status_ready = 0x7f0f0117;
    public static final int stop_overlay_action = 0x7f0f0118;
    public static final int subscribe_now = 0x7f0f0119;
    public static final int trial_banner_body = 0x7f0f011a;
    public static final int trial_banner_browser_failed = 0x7f0f011b;
    public static final int trial_banner_subscribe = 0x7f0f011c;
    public static final int trial_banner_title_days = 0x7f0f011d;
    public static final int trial_banner_title_default = 0x7f0f011e;
    public static final int trial_banner_title_one_day = 0x7f0f011f;
    public static final int trial_expired_message = 0x7f0f0120;
    public static final int trial_expired_title = 0x7f0f0121;
    public static final int trial_refresh_button = 0x7f0f0122;
    public static final int trial_refresh_checking = 0x7f0f0123;
    public static final int trial_refresh_failure = 0x7f0f0124;
    public static final int trial_refresh_success = 0x7f0f0125;
    public static final int zombie_action = 0x7f0f0126;
    public static final int zombie_body = 0x7f0f0127;
    public static final int zombie_title = 0x7f0f0128;

    private string() {}
  }

  public static final class style {
    public static final int Theme_Lven = 0x7f100227;
    public static final int Theme_Lven_Dialog = 0x7f100228;
    public static final int Theme_Lven_Splash = 0x7f100229;
    public static final int Widget_Lven_Button_Primary = 0x7f10033f;
    public static final int Widget_Lven_Button_Secondary = 0x7f100340;
    public static final int Widget_Lven_TextInputLayout = 0x7f100341;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f120000;
    public static final int data_extraction_rules = 0x7f120001;
    public static final int lven_accessibility_service = 0x7f120003;
    public static final int network_security_config = 0x7f120004;

    private xml() {}
  }
}
