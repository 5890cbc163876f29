package com.solvefen.demo;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int green=0x7f070000;
        public static final int nonecolor=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int title_height=0x7f040002;
        public static final int title_hint=0x7f040003;
        public static final int prompt_info_size=0x7f040004;
        public static final int dialog_width=0x7f040005;
        public static final int button_info_size=0x7f040006;
    }
    public static final class drawable {
        public static final int back1=0x7f020000;
        public static final int back_down=0x7f020001;
        public static final int back_selector=0x7f020002;
        public static final int back_up=0x7f020003;
        public static final int bg=0x7f020004;
        public static final int butn_lan_n=0x7f020005;
        public static final int car_location=0x7f020006;
        public static final int car_location_down=0x7f020007;
        public static final int car_location_selector=0x7f020008;
        public static final int car_location_up=0x7f020009;
        public static final int car_press_position=0x7f02000a;
        public static final int check=0x7f02000b;
        public static final int current_location_down=0x7f02000c;
        public static final int current_location_selector=0x7f02000d;
        public static final int current_location_up=0x7f02000e;
        public static final int custom_info_bubble=0x7f02000f;
        public static final int dialog_bg=0x7f020010;
        public static final int head_icon=0x7f020011;
        public static final int hhh=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int info_bg=0x7f020014;
        public static final int info_window_bg=0x7f020015;
        public static final int kkk=0x7f020016;
        public static final int kong_n=0x7f020017;
        public static final int location_action=0x7f020018;
        public static final int location_describe=0x7f020019;
        public static final int mine_location=0x7f02001a;
        public static final int other_location=0x7f02001b;
        public static final int person_press_position=0x7f02001c;
        public static final int send_2_tsp_down=0x7f02001d;
        public static final int send_2_tsp_up=0x7f02001e;
        public static final int send_current_location_selector=0x7f02001f;
        public static final int share_2_friend_down=0x7f020020;
        public static final int share_2_friend_up=0x7f020021;
        public static final int share_location_selector=0x7f020022;
        public static final int title_bg=0x7f020023;
        public static final int unable_send=0x7f020024;
        public static final int uncheck=0x7f020025;
        public static final int warn=0x7f020026;
    }
    public static final class id {
        public static final int chkBtn=0x7f090001;
        public static final int progressBar=0x7f090020;
        public static final int app_name=0x7f09001f;
        public static final int progress_txt=0x7f090022;
        public static final int dislog_button_layout=0x7f09000e;
        public static final int status_txt=0x7f090021;
        public static final int title=0x7f090000;
        public static final int title_lay=0x7f090005;
        public static final int selectored=0x7f090004;
        public static final int dialog_icon=0x7f090006;
        public static final int dialog_title=0x7f090007;
        public static final int title_separator=0x7f090008;
        public static final int lable=0x7f09000f;
        public static final int hint_msg=0x7f090009;
        public static final int abandon=0x7f09000a;
        public static final int back=0x7f090019;
        public static final int car_to_map=0x7f09000c;
        public static final int send_to_friend=0x7f09000d;
        public static final int mm=0x7f090010;
        public static final int confirm=0x7f09000b;
        public static final int location_title=0x7f090013;
        public static final int location_descride=0x7f090014;
        public static final int address_info=0x7f090012;
        public static final int share_location=0x7f090011;
        public static final int head_icon=0x7f090002;
        public static final int nickname=0x7f090003;
        public static final int backarea=0x7f090018;
        public static final int map=0x7f090017;
        public static final int tishi=0x7f090016;
        public static final int send_location=0x7f090015;
        public static final int position_self=0x7f09001a;
        public static final int position_car=0x7f09001b;
        public static final int k1=0x7f09001c;
        public static final int ll=0x7f09001d;
        public static final int tv=0x7f09001e;
        public static final int about=0x7f090026;
        public static final int update=0x7f090025;
        public static final int so=0x7f090024;
        public static final int carfriends=0x7f090023;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int carfriend_item=0x7f030001;
        public static final int custom_dialog=0x7f030002;
        public static final int custom_title=0x7f030003;
        public static final int image_bt2=0x7f030004;
        public static final int info_window=0x7f030005;
        public static final int loading=0x7f030006;
        public static final int main=0x7f030007;
        public static final int mu=0x7f030008;
        public static final int my_button=0x7f030009;
        public static final int notification=0x7f03000a;
        public static final int share_location_activity=0x7f03000b;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int map_title=0x7f050003;
        public static final int position_mylocation=0x7f050004;
        public static final int position_carlocation=0x7f050005;
        public static final int gps_setting=0x7f050006;
        public static final int cancel=0x7f050007;
        public static final int send_hint=0x7f050008;
        public static final int recommend=0x7f050009;
        public static final int no_net=0x7f05000a;
        public static final int send_success=0x7f05000b;
        public static final int send_fail=0x7f05000c;
        public static final int no_connected=0x7f05000d;
        public static final int no_connect=0x7f05000e;
        public static final int check_net_gps=0x7f05000f;
        public static final int nouser=0x7f050010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int customTheme=0x7f060002;
        public static final int itcastbg=0x7f060003;
        public static final int dialog=0x7f060004;
    }
}
