package com.oblato.vehicle.vinscanner;

public final class R {
    public static final class attr {
        public static final int scannerLogo = 0x7f010071;
    }
    public static final class color {
        public static final int scanner_textcolor = 0x7f080015;
        public static final int transparent = 0x7f080016;
        public static final int viewfinder_background = 0x7f080017;
        public static final int viewfinder_frame = 0x7f080018;
        public static final int viewfinder_mask = 0x7f080019;
    }
    public static final class drawable {
        public static final int back_button_pressed = 0x7f02005f;
        public static final int back_button_unpressed = 0x7f020060;
        public static final int copy_paste_sep = 0x7f020087;
        public static final int hotspot = 0x7f020101;
        public static final int keyboard_alt_button = 0x7f020109;
        public static final int keyboard_backplate = 0x7f02010a;
        public static final int keyboard_button = 0x7f02010b;
        public static final int keyboard_button_alt_default = 0x7f02010c;
        public static final int keyboard_button_alt_pressed = 0x7f02010d;
        public static final int keyboard_button_alt_selected = 0x7f02010e;
        public static final int keyboard_button_default = 0x7f02010f;
        public static final int keyboard_button_disabled = 0x7f020110;
        public static final int keyboard_button_overlay = 0x7f020111;
        public static final int keyboard_button_pressed = 0x7f020112;
        public static final int paste_button = 0x7f02011b;
        public static final int scanner_arrows_bottom = 0x7f020126;
        public static final int scanner_arrows_top = 0x7f020127;
        public static final int scanner_button = 0x7f020128;
        public static final int scanner_button_normal = 0x7f020129;
        public static final int scanner_button_pressed = 0x7f02012a;
        public static final int scanner_cancel = 0x7f02012b;
        public static final int scanner_crosshairs = 0x7f02012c;
        public static final int scanner_flash_off = 0x7f02012d;
        public static final int scanner_flash_on = 0x7f02012e;
        public static final int scanner_keyboard = 0x7f02012f;
        public static final int scanner_logo = 0x7f020130;
        public static final int scanner_oned = 0x7f020131;
        public static final int scanner_segmented_leftcap = 0x7f020132;
        public static final int scanner_segmented_leftcap_checked_normal = 0x7f020133;
        public static final int scanner_segmented_leftcap_checked_pressed = 0x7f020134;
        public static final int scanner_segmented_leftcap_normal = 0x7f020135;
        public static final int scanner_segmented_leftcap_pressed = 0x7f020136;
        public static final int scanner_segmented_rightcap = 0x7f020137;
        public static final int scanner_segmented_rightcap_checked_normal = 0x7f020138;
        public static final int scanner_segmented_rightcap_checked_pressed = 0x7f020139;
        public static final int scanner_segmented_rightcap_normal = 0x7f02013a;
        public static final int scanner_segmented_rightcap_pressed = 0x7f02013b;
        public static final int scanner_tips = 0x7f02013c;
        public static final int scanner_twod = 0x7f02013d;
        public static final int section_right_sep = 0x7f02013e;
        public static final int textfield_background_holo_light = 0x7f02014d;
        public static final int titlebar = 0x7f02014e;
        public static final int titlebar_button = 0x7f02014f;
        public static final int titlebar_button_pressed = 0x7f020150;
        public static final int titlebar_button_unpressed = 0x7f020151;
        public static final int vin_section_background = 0x7f020154;
    }
    public static final class id {
        public static final int auto_focus = 0x7f090029;
        public static final int buttonBar = 0x7f090098;
        public static final int capture = 0x7f09002a;
        public static final int captureButton = 0x7f0900a4;
        public static final int captureContainer = 0x7f0900a3;
        public static final int copy = 0x7f0900a7;
        public static final int decode = 0x7f09002b;
        public static final int decode_failed = 0x7f09002c;
        public static final int decode_succeeded = 0x7f09002d;
        public static final int enabled = 0x7f09002e;
        public static final int enabledButton = 0x7f0900a6;
        public static final int enabledContainer = 0x7f0900a5;
        public static final int encode_failed = 0x7f09002f;
        public static final int encode_succeeded = 0x7f090030;
        public static final int finishButton = 0x7f0900a2;
        public static final int finishContainer = 0x7f0900a1;
        public static final int flash_button = 0x7f090097;
        public static final int keyboardButton = 0x7f09009a;
        public static final int keyboardContainer = 0x7f090099;
        public static final int launch_product_query = 0x7f090032;
        public static final int overlay = 0x7f090096;
        public static final int paste = 0x7f0900a9;
        public static final int preview_view = 0x7f090094;
        public static final int quit = 0x7f090035;
        public static final int readerContainer = 0x7f09009d;
        public static final int readerOneD = 0x7f09009f;
        public static final int readerToggle = 0x7f09009e;
        public static final int readerTwoD = 0x7f0900a0;
        public static final int restart_preview = 0x7f090036;
        public static final int return_scan_result = 0x7f090037;
        public static final int sep = 0x7f0900a8;
        public static final int set_reader = 0x7f090038;
        public static final int tipsButton = 0x7f09009c;
        public static final int tipsContainer = 0x7f09009b;
        public static final int viewfinder_view = 0x7f090095;
    }
    public static final class layout {
        public static final int capture = 0x7f030021;
        public static final int copy_paste = 0x7f030022;
    }
    public static final class raw {
        public static final int blip = 0x7f060000;
    }
    public static final class string {
        public static final int app_name = 0x7f0c0013;
        public static final int capture = 0x7f0c001a;
        public static final int copy = 0x7f0c003e;
        public static final int enabled = 0x7f0c0046;
        public static final int keyboard_cancel = 0x7f0c0058;
        public static final int keyboard_done = 0x7f0c0059;
        public static final int keyboard_invalid_vin = 0x7f0c005a;
        public static final int keyboard_ok = 0x7f0c005b;
        public static final int keyboard_vinkeyboard = 0x7f0c005c;
        public static final int oned = 0x7f0c006c;
        public static final int paste = 0x7f0c006e;
        public static final int scanner_cancel = 0x7f0c0080;
        public static final int scanner_manual = 0x7f0c0081;
        public static final int scanner_tips = 0x7f0c0082;
        public static final int torch_disabled = 0x7f0c0096;
        public static final int torch_enabled = 0x7f0c0097;
        public static final int twod = 0x7f0c0098;
    }
    public static final class styleable {
        public static final int[] ScannerTheme = {R.attr.scannerLogo};
        public static final int ScannerTheme_scannerLogo = 0;
    }
    public static final class style {
        public static final int ScannerTheme = 0x7f0d0012;
    }
}
