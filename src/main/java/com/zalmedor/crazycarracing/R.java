package com.zalmedor.crazycarracing;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int car=0x7f020001;
        public static final int car1=0x7f020002;
        public static final int car2=0x7f020003;
        public static final int car3=0x7f020004;
        public static final int car4=0x7f020005;
        public static final int car5=0x7f020006;
        public static final int car6=0x7f020007;
        public static final int car7=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int mybutton=0x7f02000a;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f090000;
        public static final int adsView=0x7f090004;
        public static final int btnExit=0x7f090002;
        public static final int btnHowto=0x7f090009;
        public static final int btnOK=0x7f090007;
        public static final int btnPlay=0x7f09000a;
        public static final int btnPlayAgain=0x7f090001;
        public static final int imageView1=0x7f09000b;
        public static final int textHighScore=0x7f090006;
        public static final int textHowto=0x7f090008;
        public static final int textScore=0x7f090005;
        public static final int textView1=0x7f090003;
        public static final int action_settings=0x7f09000c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int gameover=0x7f030001;
        public static final int howto=0x7f030002;
        public static final int menu=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int hit=0x7f040000;
        public static final int move=0x7f040001;
        public static final int sound=0x7f040002;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int close=0x7f06000a;
        public static final int exit=0x7f060006;
        public static final int fb_app_id=0x7f060012;
        public static final int game_over=0x7f060007;
        public static final int hello_world=0x7f060002;
        public static final int high_score=0x7f060009;
        public static final int how_to1=0x7f060003;
        public static final int how_to2=0x7f060004;
        public static final int leaderboard=0x7f06000f;
        public static final int level=0x7f06000e;
        public static final int live=0x7f06000d;
        public static final int login=0x7f060010;
        public static final int logout=0x7f060011;
        public static final int play=0x7f06000b;
        public static final int play_again=0x7f060005;
        public static final int rate=0x7f06000c;
        public static final int score=0x7f060008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
