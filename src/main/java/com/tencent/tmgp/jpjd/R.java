package com.tencent.tmgp.jpjd;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int notice_bg_color=0x7f070005;
        public static final int notice_btn_bg_color=0x7f070009;
        public static final int notice_btn_text_color=0x7f07000a;
        public static final int notice_content_text_color=0x7f070007;
        public static final int notice_line_color=0x7f070008;
        public static final int notice_main_bg_color=0x7f070003;
        public static final int notice_main_title_text_color=0x7f070004;
        public static final int notice_theme_page_bkg_normal=0x7f07000b;
        public static final int notice_title_text_color=0x7f070006;
        public static final int notice_web_failed=0x7f07000d;
        public static final int notice_web_loading=0x7f07000c;
        public static final int transparent=0x7f070000;
        public static final int white=0x7f070002;
    }
    public static final class dimen {
        public static final int confirm_textsize=0x7f080004;
        public static final int dialog_content_margin=0x7f08000f;
        public static final int folder_chooser_title_height=0x7f08000c;
        public static final int folder_chooser_title_image_margin_left=0x7f08000d;
        public static final int folder_chooser_title_image_margin_right=0x7f08000e;
        public static final int image_height_h=0x7f080005;
        public static final int image_height_v=0x7f080007;
        public static final int image_width_h=0x7f080006;
        public static final int image_width_v=0x7f080008;
        public static final int notice_content=0x7f080001;
        public static final int notice_title=0x7f080003;
        public static final int notice_width=0x7f080000;
        public static final int roll_dialog_height=0x7f080009;
        public static final int roll_height=0x7f08000b;
        public static final int roll_textsize=0x7f08000a;
        public static final int search_engine_dialog_item_height=0x7f080012;
        public static final int share_dialog_icon_height=0x7f080011;
        public static final int share_dialog_icon_width=0x7f080010;
        public static final int share_to_item_margin=0x7f080013;
        public static final int title=0x7f080002;
        public static final int white_list_body_size=0x7f080015;
        public static final int white_list_button_corner_radius=0x7f080017;
        public static final int white_list_button_text_size=0x7f080016;
        public static final int white_list_title_size=0x7f080014;
    }
    public static final class drawable {
        public static final int com_ray_close=0x7f020000;
        public static final int game_coin_icon=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int icon=0x7f020001;
        public static final int logo=0x7f020002;
        public static final int sample_yuanbao=0x7f020003;
        public static final int tencent_rsdk_bg=0x7f020006;
        public static final int tencent_rsdk_qq_btn=0x7f020007;
        public static final int tencent_rsdk_qq_normal=0x7f020008;
        public static final int tencent_rsdk_qq_pressed=0x7f020009;
        public static final int tencent_rsdk_wx_btn=0x7f02000a;
        public static final int tencent_rsdk_wx_normal=0x7f02000b;
        public static final int tencent_rsdk_wx_pressed=0x7f02000c;
        public static final int transparent=0x7f02000d;
    }
    public static final class id {
        public static final int rsdk_password=0x7f060002;
        public static final int rsdk_qq_btn=0x7f060005;
        public static final int rsdk_tips=0x7f060004;
        public static final int rsdk_txt_password=0x7f060003;
        public static final int rsdk_txt_username=0x7f060001;
        public static final int rsdk_username=0x7f060000;
        public static final int rsdk_wx_btn=0x7f060006;
    }
    public static final class layout {
        public static final int plugin_login=0x7f030000;
        public static final int tencent_rsdk_platform_popup=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040018;
        public static final int menu_settings=0x7f040019;
        public static final int notice_action_settings=0x7f04001e;
        public static final int notice_btn_confirm=0x7f04001f;
        public static final int notice_btn_more=0x7f040020;
        public static final int notice_roll_notice=0x7f04001d;
        public static final int notice_system_notice=0x7f04001c;
        public static final int notice_web_failed=0x7f040022;
        public static final int notice_web_loading=0x7f040021;
        public static final int paying_message=0x7f04001b;
        public static final int paying_title=0x7f04001a;
        public static final int plugin_accountSwitch=0x7f040011;
        public static final int plugin_achievement=0x7f040008;
        public static final int plugin_antiAddictionQuery=0x7f04000d;
        public static final int plugin_cancel=0x7f040004;
        public static final int plugin_center=0x7f040009;
        public static final int plugin_destroy=0x7f040015;
        public static final int plugin_exit=0x7f04000e;
        public static final int plugin_hideTool=0x7f04000b;
        public static final int plugin_login=0x7f040003;
        public static final int plugin_login_account=0x7f040001;
        public static final int plugin_login_password=0x7f040002;
        public static final int plugin_login_title=0x7f040000;
        public static final int plugin_logout=0x7f040012;
        public static final int plugin_pause=0x7f04000f;
        public static final int plugin_pay=0x7f040006;
        public static final int plugin_pay_content=0x7f040005;
        public static final int plugin_rank=0x7f040007;
        public static final int plugin_realNameRegister=0x7f04000c;
        public static final int plugin_setDebugMode=0x7f040017;
        public static final int plugin_setGameUserInfo=0x7f040016;
        public static final int plugin_showTool=0x7f04000a;
        public static final int plugin_submitLoginGameRole=0x7f040013;
        public static final int plugin_sure=0x7f040010;
        public static final int plugin_tips=0x7f040014;
        public static final int white_list_dlg_body=0x7f040024;
        public static final int white_list_dlg_title=0x7f040023;
        public static final int white_list_download_fail=0x7f04002e;
        public static final int white_list_negtive=0x7f04002d;
        public static final int white_list_negtive_known=0x7f040032;
        public static final int white_list_network_error=0x7f040034;
        public static final int white_list_network_not_connected=0x7f040030;
        public static final int white_list_positive_continue=0x7f04002b;
        public static final int white_list_positive_download=0x7f040027;
        public static final int white_list_positive_downloading=0x7f040028;
        public static final int white_list_positive_install=0x7f04002a;
        public static final int white_list_positive_redirect=0x7f040026;
        public static final int white_list_positive_retry=0x7f04002c;
        public static final int white_list_positive_retry_again=0x7f040033;
        public static final int white_list_positive_update=0x7f040029;
        public static final int white_list_server_error=0x7f040031;
        public static final int white_list_submit=0x7f04002f;
        public static final int white_list_title=0x7f040025;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050001;
        public static final int AppTheme=0x7f050002;
        public static final int layout_fix=0x7f050003;
        public static final int layout_full=0x7f050004;
        public static final int layout_horizontal=0x7f050006;
        public static final int layout_vertical=0x7f050007;
        public static final int layout_wrap=0x7f050005;
        public static final int raystyle=0x7f050000;
        public static final int while_list_dialog=0x7f050008;
    }
}
