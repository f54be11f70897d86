package com.torbenix.fenvevio.vendor;

public final class R {

	public static final class anim {
		public static final int sg_bottom_slide_in = 0x7f010019;
		public static final int sg_bottom_slide_out = 0x7f01001a;
	}

	public static final class animator {
		public static final int fragment_close_enter = 0x7f0f0000;
		public static final int fragment_close_exit = 0x7f0f0001;
		public static final int fragment_fade_enter = 0x7f0f0002;
		public static final int fragment_fade_exit = 0x7f0f0003;
		public static final int fragment_open_enter = 0x7f0f0004;
		public static final int fragment_open_exit = 0x7f0f0005;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f030000;
		public static final int abc_allow_stacked_button_bar = 0x7f030001;
		public static final int abc_config_actionMenuItemAllCaps = 0x7f030002;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f080004;
		public static final int status_bar_notification_info_maxnum = 0x7f080005;
	}

	public static final class interpolator {
		public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 0x7f090000;
		public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 0x7f090001;
		public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 0x7f090002;
		public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 0x7f090003;
		public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 0x7f090004;
		public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 0x7f090005;
		public static final int fast_out_slow_in = 0x7f090006;
	}

	public static final class xml {
		public static final int ejoy_file_paths = 0x7f100002;
	}

	public static final class styleable {
		public static final int[] innerrect = { 0x7f0200b8, 0x7f0200b9, 0x7f0200ba, 0x7f0200bb, 0x7f0200bc, 0x7f0200bd, 0x7f0200be, 0x7f0200bf, 0x7f0200c0 };
		public static final int innerrect_inner_corner_color = 0;
		public static final int innerrect_inner_corner_length = 1;
		public static final int innerrect_inner_corner_width = 2;
		public static final int innerrect_inner_height = 3;
		public static final int innerrect_inner_margintop = 4;
		public static final int innerrect_inner_scan_bitmap = 5;
		public static final int innerrect_inner_scan_iscircle = 6;
		public static final int innerrect_inner_scan_speed = 7;
		public static final int innerrect_inner_width = 8;
	}

	public static final class style {
		public static final int EjoyAgreementDialog = 0x7f0e00a7;
		public static final int EjoyAgreementDialogHoneycomb = 0x7f0e00a8;
		public static final int EjoyLingxiCloseBtnStyle = 0x7f0e00a9;
		public static final int EjoyLingxiDialog = 0x7f0e00aa;
		public static final int EjoyLingxiDialogTitleStyle = 0x7f0e00ab;
		public static final int FenvevioNoAnimation = 0x7f0e00ac;
		public static final int FenvevioNoAnimationAppTheme = 0x7f0e00ad;
		public static final int LingxiBlankButtonStyle = 0x7f0e00ae;
		public static final int LingxiGradientButtonStyle = 0x7f0e00af;
		public static final int WebView_Dialog_FullScreen = 0x7f0e0126;
		public static final int fenvevio_qrcode_activity_theme = 0x7f0e017b;
	}

	public static final class string {
		public static final int ejoy_open_camera_fail = 0x7f0d0047;
		public static final int ejoy_scan_cancel = 0x7f0d0048;
		public static final int ejoy_scan_get_bitmap_fail = 0x7f0d0049;
		public static final int ejoy_scan_open_image_picker = 0x7f0d004a;
		public static final int ejoy_scan_unrecognize_picture = 0x7f0d004b;
		public static final int qrcode_desc = 0x7f0d0050;
		public static final int qrcode_invalid = 0x7f0d0051;
		public static final int qrcode_neterror = 0x7f0d0052;
		public static final int qrcode_pc_mobile_inconsistent = 0x7f0d0053;
		public static final int qrcode_platform_invalid = 0x7f0d0054;
	}

	public static final class raw {
		public static final int beep = 0x7f0c0000;
		public static final int fenvevio_progressbar = 0x7f0c0003;
	}

	public static final class layout {
		public static final int fenvevio_activity_capture = 0x7f0a002c;
		public static final int fenvevio_blank_layout = 0x7f0a002d;
		public static final int fenvevio_float_browser_layout = 0x7f0a002e;
		public static final int fenvevio_modal_dialog = 0x7f0a002f;
		public static final int fenvevio_modal_permission_setting_child_item = 0x7f0a0030;
		public static final int fenvevio_modal_permission_setting_dialog = 0x7f0a0031;
		public static final int fenvevio_modal_permission_setting_group_item = 0x7f0a0032;
		public static final int fenvevio_progressbar_notification = 0x7f0a0033;
	}

	public static final class id {
		public static final int albumIv = 0x7f07003e;
		public static final int albumLayout = 0x7f07003f;
		public static final int btn_negative = 0x7f070056;
		public static final int btn_positive = 0x7f070057;
		public static final int content_scrollview = 0x7f070074;
		public static final int dialog_close_btn = 0x7f07007b;
		public static final int dialog_content = 0x7f07007c;
		public static final int dialog_message = 0x7f07007d;
		public static final int dialog_title = 0x7f07007e;
		public static final int epn_notification_left_icon = 0x7f070086;
		public static final int epn_notification_left_text = 0x7f070087;
		public static final int epn_notification_progressbar = 0x7f070088;
		public static final int epn_notification_right_icon = 0x7f070089;
		public static final int epn_notification_right_text = 0x7f07008a;
		public static final int epn_notification_title = 0x7f07008b;
		public static final int group_header_divider = 0x7f070096;
		public static final int iv_close = 0x7f0700a4;
		public static final int list_view = 0x7f0700ad;
		public static final int permission_name = 0x7f0700c2;
		public static final int permission_status = 0x7f0700c3;
		public static final int preview_view = 0x7f0700c4;
		public static final int viewfinder_view = 0x7f07010c;
		public static final int window_wv = 0x7f07010e;
		public static final int wv_toolbar_left_layout = 0x7f070112;
		public static final int wv_toolbar_right_layout = 0x7f070113;
	}

	public static final class drawable {
		public static final int close_icon = 0x7f060063;
		public static final int ejoy_expand_list_arrow = 0x7f060091;
		public static final int fenvevio_arrow_down = 0x7f060092;
		public static final int fenvevio_arrow_right = 0x7f060093;
		public static final int fenvevio_list_item_selector = 0x7f060094;
		public static final int fenvevio_loading_bg = 0x7f060095;
		public static final int fenvevio_loading_page_bg = 0x7f060096;
		public static final int fenvevio_notification_smallicon = 0x7f060097;
		public static final int fenvevio_progress_bar_bg = 0x7f060098;
		public static final int fenvevio_qrcode_close_icon = 0x7f060099;
		public static final int fenvevio_qrcode_open_img = 0x7f06009a;
		public static final int fenvevio_qrcode_scan_line = 0x7f06009b;
		public static final int fenvevio_round_corner = 0x7f06009c;
		public static final int fenvevio_webview_close = 0x7f06009d;
		public static final int epn_finish_download = 0x7f06009e;
		public static final int epn_start_download = 0x7f06009f;
		public static final int epn_stop_download = 0x7f0600a0;
		public static final int epn_stop_service = 0x7f0600a1;
		public static final int lingxi_dialog_bg = 0x7f0600a7;
		public static final int lx_button_base_shape = 0x7f0600a8;
		public static final int lx_button_base_vice_shape = 0x7f0600a9;
		public static final int lx_button_blank_style = 0x7f0600aa;
		public static final int nav_btn_close = 0x7f0600ab;
		public static final int progressbar = 0x7f0600b8;
		public static final int white_dialog_bg = 0x7f0600be;
		public static final int wv_toolbar_backward = 0x7f0600bf;
		public static final int wv_toolbar_close = 0x7f0600c0;
		public static final int wv_toolbar_forward = 0x7f0600c1;
		public static final int wv_toolbar_reload = 0x7f0600c2;
		public static final int wv_toolbar_share = 0x7f0600c3;
		public static final int wv_toolbar_toolbox = 0x7f0600c4;
	}

	public static final class dimen {
		public static final int gray_dialog_corner_radius = 0x7f05006c;
		public static final int lingxi_modal_dialog_max_height = 0x7f050074;
		public static final int lingxi_modal_dialog_max_width = 0x7f050075;
		public static final int login_mainbtn_textsize = 0x7f050076;
		public static final int qrcode_area_corner_height = 0x7f050086;
		public static final int qrcode_area_corner_width = 0x7f050087;
		public static final int qrcode_area_height = 0x7f050088;
		public static final int qrcode_area_scan_line_height = 0x7f050089;
		public static final int qrcode_area_scan_text_size = 0x7f05008a;
		public static final int qrcode_area_scan_text_size_margin_top = 0x7f05008b;
		public static final int qrcode_area_width = 0x7f05008c;
	}

	public static final class color {
		public static final int base_end = 0x7f04001e;
		public static final int base_main = 0x7f04001f;
		public static final int bg_color = 0x7f040020;
		public static final int cc = 0x7f040031;
		public static final int contents_text = 0x7f040051;
		public static final int defaultColor = 0x7f040052;
		public static final int dialog_msg_bg = 0x7f040053;
		public static final int ejoy_dialog_content_bg = 0x7f040058;
		public static final int ejoy_dialog_content_text = 0x7f040059;
		public static final int ejoy_dialog_content_title = 0x7f04005a;
		public static final int ejoy_list_item_pressed = 0x7f04005b;
		public static final int encode_view = 0x7f04005c;
		public static final int grgray = 0x7f040061;
		public static final int header = 0x7f040062;
		public static final int help_button_view = 0x7f040063;
		public static final int help_view = 0x7f040064;
		public static final int login_main_btn = 0x7f040067;
		public static final int possible_result_points = 0x7f040077;
		public static final int react = 0x7f040080;
		public static final int result_image_border = 0x7f040081;
		public static final int result_minor_text = 0x7f040082;
		public static final int result_points = 0x7f040083;
		public static final int result_text = 0x7f040084;
		public static final int result_view = 0x7f040085;
		public static final int sbc_header_text = 0x7f040088;
		public static final int sbc_header_view = 0x7f040089;
		public static final int sbc_layout_view = 0x7f04008a;
		public static final int sbc_list_item = 0x7f04008b;
		public static final int sbc_page_number_text = 0x7f04008c;
		public static final int sbc_snippet_text = 0x7f04008d;
		public static final int scanLineColor = 0x7f04008e;
		public static final int share_text = 0x7f040093;
		public static final int share_view = 0x7f040094;
		public static final int status_text = 0x7f040095;
		public static final int status_view = 0x7f040096;
		public static final int transparent = 0x7f04009f;
		public static final int viewfinder_frame = 0x7f0400a0;
		public static final int viewfinder_laser = 0x7f0400a1;
		public static final int viewfinder_mask = 0x7f0400a2;
		public static final int viewfinder_scan_bg_color = 0x7f0400a3;
		public static final int viewfinder_scan_inner_corner_color = 0x7f0400a4;
		public static final int viewfinder_scan_line_color = 0x7f0400a5;
		public static final int viewfinder_text_color = 0x7f0400a6;
	}

	public static final class attr {
		public static final int inner_corner_color = 0x7f0200b8;
		public static final int inner_corner_length = 0x7f0200b9;
		public static final int inner_corner_width = 0x7f0200ba;
		public static final int inner_height = 0x7f0200bb;
		public static final int inner_margintop = 0x7f0200bc;
		public static final int inner_scan_bitmap = 0x7f0200bd;
		public static final int inner_scan_iscircle = 0x7f0200be;
		public static final int inner_scan_speed = 0x7f0200bf;
		public static final int inner_width = 0x7f0200c0;
	}
}
