package org.jaldemex.adlibrary;

public final class R {
    public static final class anim {
        public static final int push_right_in = 0x7f040000;
        public static final int push_right_out = 0x7f040001;
    }
    public static final class array {
        /** Aspect ratio values
     */
        public static final int aspect_ratio_entries = 0x7f09000d;
        public static final int aspect_ratio_entryvalues = 0x7f090002;
        /** Auto sync client values
     */
        public static final int auto_sync_client_entries = 0x7f090014;
        public static final int auto_sync_client_entryvalues = 0x7f09000a;
        /** Exit game options
     */
        public static final int exit_game_options = 0x7f09000b;
        /** File chooser: Filters
     */
        public static final int file_chooser_filters = 0x7f090000;
        /** Fast forward values
     */
        public static final int fast_forward_speed_entryvalues = 0x7f090003;
        /** Frame skip values
     */
        public static final int frame_skip_entries = 0x7f09000e;
        public static final int frame_skip_entryvalues = 0x7f090004;
        /** Orientation values
     */
        public static final int orientation_entries = 0x7f090013;
        public static final int orientation_entryvalues = 0x7f090009;
        /** Refresh rate values
     */
        public static final int refresh_rate_entries = 0x7f09000f;
        public static final int refresh_rate_entryvalues = 0x7f090005;
        /** Scaling mode values
     */
        public static final int scaling_mode_entries = 0x7f09000c;
        public static final int scaling_mode_entryvalues = 0x7f090001;
        /** Second controller values
     */
        public static final int second_controller_entries = 0x7f090010;
        public static final int second_controller_entryvalues = 0x7f090006;
        /** Virtual keypad values
     */
        public static final int vkeypad_layout_entries = 0x7f090012;
        public static final int vkeypad_layout_entryvalues = 0x7f090008;
        public static final int vkeypad_size_entries = 0x7f090011;
        public static final int vkeypad_size_entryvalues = 0x7f090007;
    }
    public static final class attr {
        public static final int activeColor = 0x7f010001;
        public static final int activeType = 0x7f010007;
        public static final int centered = 0x7f010004;
        public static final int className = 0x7f010015;
        /** clip padding
         */
        public static final int clipPadding = 0x7f010009;
        public static final int customTypeface = 0x7f010012;
        public static final int fadeOut = 0x7f010005;
        public static final int footerColor = 0x7f010010;
        /** footer line height
         */
        public static final int footerLineHeight = 0x7f01000f;
        /** footer triangle height
         */
        public static final int footerTriangleHeight = 0x7f010011;
        public static final int icon = 0x7f010013;
        public static final int inactiveColor = 0x7f010002;
        public static final int inactiveType = 0x7f010006;
        public static final int key_background = 0x7f01001a;
        public static final int key_code = 0x7f010018;
        public static final int key_name = 0x7f010017;
        public static final int key_type = 0x7f010019;
        public static final int packageName = 0x7f010016;
        public static final int radius = 0x7f010003;
        public static final int selectedBold = 0x7f01000b;
        public static final int selectedColor = 0x7f01000a;
        public static final int selectedSize = 0x7f01000c;
        public static final int sidebuffer = 0x7f010000;
        public static final int textColor = 0x7f01000d;
        public static final int textSize = 0x7f01000e;
        public static final int title = 0x7f010014;
        public static final int titlePadding = 0x7f010008;
    }
    public static final class color {
        /**  Common colors 
     */
        public static final int button_textcolor = 0x7f0a0000;
    }
    public static final class drawable {
        public static final int app_download_notification = 0x7f020000;
        public static final int background = 0x7f020001;
        public static final int big = 0x7f020002;
        public static final int button_background = 0x7f020003;
        public static final int button_disable = 0x7f020004;
        public static final int button_normal = 0x7f020005;
        public static final int button_pressed = 0x7f020006;
        public static final int buttons = 0x7f020007;
        public static final int close = 0x7f020008;
        public static final int dpad = 0x7f020009;
        public static final int dx_theme_icon_back = 0x7f02000a;
        /** Virtual keypad images
     */
        public static final int extra_buttons = 0x7f02000b;
        public static final int game_gripper = 0x7f02000c;
        public static final int ic_menu_change_disk = 0x7f02000d;
        public static final int ic_menu_disconnect = 0x7f02000e;
        public static final int ic_menu_fast_forward = 0x7f02000f;
        public static final int ic_menu_netplay = 0x7f020010;
        public static final int ic_menu_open = 0x7f020011;
        public static final int ic_menu_refresh = 0x7f020012;
        public static final int ic_menu_rom_gripper = 0x7f020013;
        public static final int icon = 0x7f020014;
        public static final int menu_about = 0x7f020015;
        public static final int new_background = 0x7f020016;
        public static final int notification = 0x7f020017;
        public static final int preview = 0x7f020018;
        public static final int push = 0x7f020019;
        public static final int rom_gripper = 0x7f02001a;
        public static final int sdcard = 0x7f02001b;
        public static final int select_start_buttons = 0x7f02001c;
        public static final int title_button = 0x7f02001d;
        public static final int title_button_normal = 0x7f02001e;
        public static final int title_button_selected = 0x7f02001f;
        public static final int up_dir = 0x7f020020;
    }
    public static final class id {
        public static final int AdLinearLayout = 0x7f060017;
        public static final int AdLinearLayoutAdview = 0x7f060018;
        public static final int TextView01 = 0x7f060025;
        public static final int a_b_buttons = 0x7f06001f;
        public static final int author = 0x7f060005;
        public static final int button_scan = 0x7f060015;
        public static final int cancel_report = 0x7f06000f;
        public static final int cheat_code = 0x7f06002c;
        public static final int cheat_name = 0x7f06002b;
        public static final int copy_right = 0x7f060007;
        public static final int detail = 0x7f060036;
        public static final int download_icon = 0x7f060008;
        public static final int download_name = 0x7f060009;
        public static final int dpad = 0x7f060026;
        public static final int email = 0x7f060006;
        public static final int empty = 0x7f060010;
        public static final int emulator = 0x7f060016;
        public static final int fill = 0x7f060001;
        public static final int gamehelp = 0x7f06001e;
        public static final int goto_parent = 0x7f06001b;
        public static final int goto_sdcard = 0x7f06001a;
        public static final int ip_address = 0x7f060037;
        public static final int menu_add_cheat = 0x7f06003b;
        public static final int menu_bluetooth_client = 0x7f060045;
        public static final int menu_bluetooth_server = 0x7f060044;
        public static final int menu_change_disk = 0x7f060040;
        public static final int menu_cheats = 0x7f060042;
        public static final int menu_close = 0x7f06004c;
        public static final int menu_fast_forward = 0x7f060041;
        public static final int menu_help = 0x7f060051;
        public static final int menu_load_state = 0x7f06003d;
        public static final int menu_netplay_connect = 0x7f060043;
        public static final int menu_netplay_disconnect = 0x7f060048;
        public static final int menu_netplay_sync = 0x7f06003c;
        public static final int menu_new_profile = 0x7f06004f;
        public static final int menu_power = 0x7f06004a;
        public static final int menu_refresh = 0x7f06004e;
        public static final int menu_reset = 0x7f060049;
        public static final int menu_rom_gripper = 0x7f06004d;
        public static final int menu_save_state = 0x7f06003e;
        public static final int menu_screenshot = 0x7f06004b;
        public static final int menu_search_roms = 0x7f060050;
        public static final int menu_settings = 0x7f06003f;
        public static final int menu_wifi_client = 0x7f060047;
        public static final int menu_wifi_server = 0x7f060046;
        public static final int my_coins = 0x7f06002a;
        public static final int name = 0x7f060034;
        public static final int new_devices = 0x7f060014;
        public static final int notification2 = 0x7f060030;
        public static final int notification_background = 0x7f060039;
        public static final int notification_icon = 0x7f06002e;
        public static final int notification_layout = 0x7f06003a;
        public static final int notification_name = 0x7f060031;
        public static final int notification_title = 0x7f06002f;
        public static final int paired_devices = 0x7f060012;
        public static final int path = 0x7f06001c;
        public static final int port = 0x7f060038;
        public static final int preview = 0x7f06001d;
        public static final int profile_name = 0x7f06002d;
        public static final int report_text = 0x7f06000d;
        public static final int rom_gripper = 0x7f060019;
        public static final int screenshot = 0x7f060035;
        public static final int scrollView1 = 0x7f060003;
        public static final int seekbar = 0x7f060033;
        public static final int select_start_buttons = 0x7f060023;
        public static final int send_report = 0x7f06000e;
        public static final int shot_more_info = 0x7f060022;
        public static final int start_play = 0x7f060029;
        public static final int stroke = 0x7f060000;
        public static final int textView1 = 0x7f060027;
        public static final int textView2 = 0x7f060020;
        public static final int textView3 = 0x7f060021;
        public static final int textView4 = 0x7f060024;
        public static final int title_new_devices = 0x7f060013;
        public static final int title_paired_devices = 0x7f060011;
        public static final int type_of_view_in_flow_view_adapter = 0x7f060002;
        public static final int update_notification_progressbar = 0x7f06000c;
        public static final int update_notification_progressblock = 0x7f06000b;
        public static final int update_notification_progresstext = 0x7f06000a;
        public static final int upgrade_or_degrade = 0x7f060028;
        public static final int value = 0x7f060032;
        public static final int version = 0x7f060004;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int app_download_notification = 0x7f030001;
        public static final int bug_report_view = 0x7f030002;
        public static final int cheats = 0x7f030003;
        public static final int device_list = 0x7f030004;
        public static final int device_name = 0x7f030005;
        public static final int emulator = 0x7f030006;
        public static final int file_chooser = 0x7f030007;
        public static final int game_gripper = 0x7f030008;
        public static final int how_to_play = 0x7f030009;
        public static final int my_gold_coin = 0x7f03000a;
        public static final int new_cheat = 0x7f03000b;
        public static final int new_profile = 0x7f03000c;
        public static final int notification = 0x7f03000d;
        public static final int seekbar_dialog = 0x7f03000e;
        /** Shortcut 
         */
        public static final int shortcut = 0x7f03000f;
        public static final int state_slot_item = 0x7f030010;
        public static final int wifi_connect = 0x7f030011;
    }
    public static final class menu {
        public static final int cheats = 0x7f0b0000;
        public static final int emulator = 0x7f0b0001;
        /** File chooser 
         */
        public static final int file_chooser = 0x7f0b0002;
        public static final int key_profiles = 0x7f0b0003;
        /** Main activity
     */
        public static final int main = 0x7f0b0004;
    }
    public static final class string {
        public static final int about = 0x7f0700a3;
        public static final int accurate_rendering = 0x7f070062;
        public static final int accurate_rendering_prompt = 0x7f070064;
        public static final int accurate_rendering_summary = 0x7f070063;
        public static final int ad_was_removed = 0x7f070008;
        public static final int app_about = 0x7f0700a2;
        public static final int app_label = 0x7f07000d;
        public static final int app_name = 0x7f070000;
        public static final int appearance = 0x7f07007c;
        public static final int aspect_ratio = 0x7f07005a;
        public static final int audio_settings = 0x7f070055;
        public static final int audio_video_settings = 0x7f070054;
        public static final int author = 0x7f070009;
        public static final int auto_sync_client = 0x7f07008e;
        public static final int auto_sync_client_interval = 0x7f07008f;
        public static final int bios = 0x7f070094;
        public static final int bluetooth_client = 0x7f07002d;
        public static final int bluetooth_server = 0x7f07002c;
        public static final int bluetooth_server_listening = 0x7f07003d;
        public static final int button_scan = 0x7f07004e;
        public static final int change_disk = 0x7f070026;
        public static final int cheat_code = 0x7f070051;
        public static final int cheat_name = 0x7f070052;
        public static final int cheating = 0x7f070091;
        public static final int cheats = 0x7f070035;
        public static final int clickad = 0x7f0700c4;
        public static final int client_connecting = 0x7f07003c;
        public static final int close = 0x7f070036;
        public static final int connect_failed = 0x7f070038;
        public static final int connection_closed = 0x7f070037;
        public static final int degrade = 0x7f0700a5;
        public static final int degrade_success = 0x7f0700c3;
        public static final int disable_extra_buttons = 0x7f070083;
        public static final int disk_side = 0x7f070027;
        public static final int dpad_4way = 0x7f070074;
        public static final int dpad_deadzone = 0x7f070075;
        public static final int dpad_usage = 0x7f0700ba;
        public static final int earn_gold = 0x7f07000b;
        /**  Emulator activity
     */
        public static final int emulator_service_running = 0x7f07000e;
        public static final int enable_cheats = 0x7f070092;
        public static final int enable_game_genie = 0x7f070093;
        public static final int enable_sensor = 0x7f070089;
        public static final int enable_sound = 0x7f070056;
        public static final int enable_trackball = 0x7f070087;
        public static final int enable_vibrator = 0x7f070071;
        public static final int enable_vkeypad = 0x7f070072;
        public static final int fast_forward = 0x7f07002f;
        public static final int fast_forward_speed = 0x7f07005b;
        public static final int fds_rom = 0x7f070096;
        public static final int flip_screen = 0x7f070098;
        public static final int flip_screen_summary = 0x7f070099;
        public static final int frame_skip_mode = 0x7f07005d;
        public static final int frame_skip_settings = 0x7f07005c;
        public static final int full_screen_mode = 0x7f07009a;
        public static final int full_screen_mode_summary = 0x7f07009b;
        public static final int game_genie_rom = 0x7f070095;
        public static final int game_help = 0x7f0700b9;
        public static final int gamepad_1 = 0x7f07006a;
        public static final int gamepad_2 = 0x7f07006b;
        public static final int gamepad_A = 0x7f0700b4;
        public static final int gamepad_AB = 0x7f0700b8;
        public static final int gamepad_A_turbo = 0x7f0700b6;
        public static final int gamepad_B = 0x7f0700b5;
        public static final int gamepad_B_turbo = 0x7f0700b7;
        public static final int gamepad_down = 0x7f0700ab;
        public static final int gamepad_down_left = 0x7f0700b0;
        public static final int gamepad_down_right = 0x7f0700b1;
        public static final int gamepad_left = 0x7f0700ac;
        public static final int gamepad_right = 0x7f0700ad;
        public static final int gamepad_select = 0x7f0700b2;
        public static final int gamepad_start = 0x7f0700b3;
        public static final int gamepad_up = 0x7f0700aa;
        public static final int gamepad_up_left = 0x7f0700ae;
        public static final int gamepad_up_right = 0x7f0700af;
        public static final int gold_coin = 0x7f070001;
        public static final int gold_icon = 0x7f0700c1;
        public static final int help = 0x7f070018;
        public static final int hide_buttons = 0x7f070081;
        public static final int hide_controls = 0x7f07007f;
        public static final int hide_dpad = 0x7f070080;
        public static final int hide_extra_buttons = 0x7f070082;
        public static final int hide_select_start = 0x7f070084;
        public static final int in_between_press = 0x7f070077;
        public static final int in_between_press_summary = 0x7f070078;
        public static final int input_settings = 0x7f070065;
        public static final int invalid_cheat_code = 0x7f070053;
        public static final int invalid_dir = 0x7f070014;
        public static final int invalid_ip_address = 0x7f070040;
        public static final int invalid_port = 0x7f070041;
        public static final int ip_address = 0x7f07003e;
        public static final int jump = 0x7f0700bd;
        public static final int key_clear = 0x7f0700a9;
        public static final int key_mappings = 0x7f070068;
        public static final int key_mappings_summary = 0x7f070069;
        public static final int key_none = 0x7f0700a7;
        public static final int key_profiles = 0x7f070042;
        public static final int key_unknown = 0x7f0700a8;
        /**  Main activity
     */
        public static final int launcher_shortcut_name = 0x7f07000f;
        public static final int layout_margin = 0x7f070086;
        public static final int load_profile = 0x7f070046;
        public static final int load_rom_failed = 0x7f070019;
        public static final int load_state = 0x7f070034;
        public static final int load_state_title = 0x7f07001e;
        /**  Main activity, Emulator activity
     */
        public static final int loading = 0x7f0700c5;
        public static final int max_frame_skips = 0x7f07005e;
        public static final int max_frame_skips_summary = 0x7f07005f;
        public static final int max_frames_ahead = 0x7f07008c;
        public static final int max_frames_ahead_summary = 0x7f07008d;
        public static final int menu_about = 0x7f070002;
        public static final int menu_del = 0x7f070003;
        public static final int menu_delete = 0x7f070011;
        public static final int menu_download = 0x7f070004;
        public static final int menu_edit = 0x7f070010;
        public static final int menu_networkcheck = 0x7f070005;
        public static final int menu_remove_ad = 0x7f070007;
        public static final int menu_send = 0x7f070006;
        public static final int multitouch_unsupported = 0x7f070073;
        public static final int mzsm = 0x7f07000a;
        public static final int netplay_connect = 0x7f070028;
        public static final int netplay_disconnect = 0x7f070029;
        public static final int netplay_settings = 0x7f07008b;
        public static final int netplay_sync = 0x7f07002e;
        public static final int new_cheat = 0x7f070050;
        public static final int new_profile = 0x7f070043;
        public static final int new_profile_error = 0x7f070045;
        public static final int new_profile_title = 0x7f070044;
        public static final int no_cheats_help = 0x7f07004f;
        public static final int no_fast_forward = 0x7f070030;
        public static final int no_files_in_folder = 0x7f070013;
        public static final int none_found = 0x7f07004b;
        public static final int none_paired = 0x7f07004a;
        public static final int orientation = 0x7f07009c;
        public static final int orientation_summary = 0x7f07009d;
        public static final int other_settings = 0x7f070090;
        public static final int point_size_press = 0x7f070079;
        public static final int point_size_press_summary = 0x7f07007a;
        public static final int point_size_press_threshold = 0x7f07007b;
        public static final int port = 0x7f07003f;
        public static final int power = 0x7f070025;
        public static final int press_key_prompt = 0x7f0700a6;
        public static final int protocol_incompatible = 0x7f070039;
        public static final int quick_load = 0x7f07006d;
        public static final int quick_load_on_start = 0x7f07009e;
        public static final int quick_load_on_start_summary = 0x7f07009f;
        public static final int quick_save = 0x7f07006e;
        public static final int quit_game_title = 0x7f07001d;
        public static final int refresh = 0x7f070015;
        public static final int refresh_rate = 0x7f070060;
        public static final int refresh_rate_summary = 0x7f070061;
        public static final int replace_game_message = 0x7f07001c;
        public static final int replace_game_title = 0x7f07001b;
        public static final int reset = 0x7f070024;
        public static final int rom_not_supported = 0x7f07001a;
        public static final int save_profile = 0x7f070047;
        public static final int save_state = 0x7f070033;
        /**  Dialog 
     */
        public static final int save_state_title = 0x7f07001f;
        public static final int scaling_mode = 0x7f070059;
        public static final int scanning = 0x7f070048;
        public static final int screenshot = 0x7f070031;
        public static final int screenshot_saved = 0x7f070032;
        public static final int search_roms = 0x7f070017;
        public static final int second_controller = 0x7f070066;
        public static final int second_controller_summary = 0x7f070067;
        public static final int select = 0x7f0700bf;
        public static final int select_device = 0x7f070049;
        public static final int sensor_sensitivity = 0x7f07008a;
        public static final int settings = 0x7f070023;
        public static final int shortcut_keys = 0x7f07006c;
        public static final int shortcut_name = 0x7f070016;
        public static final int shot = 0x7f0700bb;
        public static final int shot_more_info = 0x7f0700bc;
        public static final int slot_empty = 0x7f070022;
        public static final int slot_nth = 0x7f070021;
        public static final int slot_quick = 0x7f070020;
        public static final int sound_volume = 0x7f070057;
        public static final int start = 0x7f0700be;
        public static final int title_other_devices = 0x7f07004d;
        public static final int title_paired_devices = 0x7f07004c;
        public static final int title_select_rom = 0x7f070012;
        public static final int trackball_sensitivity = 0x7f070088;
        public static final int two_buttons_press = 0x7f070076;
        public static final int upgrade = 0x7f0700a4;
        public static final int upgrade_success = 0x7f0700c2;
        public static final int use_input_method = 0x7f0700a0;
        public static final int use_input_method_summary = 0x7f0700a1;
        public static final int user_settings = 0x7f070097;
        public static final int video_settings = 0x7f070058;
        public static final int vkeypad_layout = 0x7f070085;
        public static final int vkeypad_settings = 0x7f07006f;
        public static final int vkeypad_settings_summary = 0x7f070070;
        public static final int vkeypad_size = 0x7f07007d;
        public static final int vkeypad_transparency = 0x7f07007e;
        public static final int wifi_client = 0x7f07002b;
        public static final int wifi_not_available = 0x7f07003a;
        public static final int wifi_server = 0x7f07002a;
        public static final int wifi_server_listening = 0x7f07003b;
        public static final int yes = 0x7f0700c0;
        public static final int your_golds = 0x7f07000c;
    }
    public static final class style {
        public static final int Apple_Button = 0x7f080000;
    }
    public static final class styleable {
        public static final int[] BottomTab = { 0x7f010013, 0x7f010014 };
        public static final int BottomTab_icon = 0;
        public static final int BottomTab_title = 1;
        /** Attributes that can be used with a CircleFlowIndicator.
     */
        public static final int[] CircleFlowIndicator = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int[] KeyAttr = { 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a };
        public static final int KeyAttr_className = 0;
        public static final int KeyAttr_key_background = 5;
        public static final int KeyAttr_key_code = 3;
        public static final int KeyAttr_key_name = 2;
        public static final int KeyAttr_key_type = 4;
        public static final int KeyAttr_packageName = 1;
        /** Attributes that can be used with a TitleFlowIndicator.
     */
        public static final int[] TitleFlowIndicator = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_customTypeface = 10;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int[] ViewFlow = { 0x7f010000 };
        public static final int ViewFlow_sidebuffer = 0;
    }
    public static final class xml {
        /**  Preferences 
     */
        public static final int preferences = 0x7f050000;
    }
}
