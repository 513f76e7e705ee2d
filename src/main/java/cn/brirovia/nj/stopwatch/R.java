package cn.brirovia.nj.stopwatch;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bar=0x7f020000;
        public static final int clear=0x7f020001;
        public static final int ic_menu_about=0x7f020002;
        public static final int ic_menu_feedback=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int screen=0x7f020005;
        public static final int start=0x7f020006;
        public static final int tag_stopwatch=0x7f020007;
        public static final int top_bar=0x7f020008;
        public static final int grayBg=0x7f020009;
    }
    public static final class id {
        public static final int aboutMoreProduct=0x7f050001;
        public static final int aboutProductVersion=0x7f050000;
        public static final int aboutRateMe=0x7f050002;
        public static final int no1=0x7f050003;
        public static final int lap_time=0x7f050004;
        public static final int total_time=0x7f050005;
        public static final int timeview1=0x7f050007;
        public static final int lable=0x7f050006;
        public static final int start=0x7f050008;
        public static final int pause=0x7f050009;
        public static final int mark=0x7f05000a;
        public static final int reset=0x7f05000b;
        public static final int re05=0x7f05000c;
        public static final int recordtext=0x7f05000d;
        public static final int ListView01=0x7f05000e;
        public static final int adlayout=0x7f05000f;
        public static final int Relativelayout01=0x7f050010;
        public static final int r01=0x7f050011;
        public static final int hour=0x7f050012;
        public static final int hour1=0x7f050013;
        public static final int hour2=0x7f050014;
        public static final int hourtext=0x7f050015;
        public static final int spliter1=0x7f050016;
        public static final int r02=0x7f050017;
        public static final int min=0x7f050018;
        public static final int min1=0x7f050019;
        public static final int min2=0x7f05001a;
        public static final int mintext=0x7f05001b;
        public static final int spliter2=0x7f05001c;
        public static final int r03=0x7f05001d;
        public static final int sec=0x7f05001e;
        public static final int sec1=0x7f05001f;
        public static final int sec2=0x7f050020;
        public static final int sectext=0x7f050021;
        public static final int spliter3=0x7f050022;
        public static final int r04=0x7f050023;
        public static final int msec=0x7f050024;
        public static final int msec1=0x7f050025;
        public static final int msec2=0x7f050026;
        public static final int msectext=0x7f050027;
    }
    public static final class layout {
        public static final int about_layout=0x7f030000;
        public static final int lap_time_row=0x7f030001;
        public static final int main=0x7f030002;
        public static final int stopwatch=0x7f030003;
    }
    public static final class string {
        public static final int about=0x7f040006;
        public static final int about_button_close=0x7f040017;
        public static final int about_more_product=0x7f04000f;
        public static final int about_product_name=0x7f040018;
        public static final int about_product_version=0x7f040011;
        public static final int about_rate_me=0x7f040010;
        public static final int app_name=0x7f040000;
        public static final int centi=0x7f04000a;
        public static final int colon=0x7f04000b;
        public static final int dot=0x7f04000c;
        public static final int feedback=0x7f04000d;
        public static final int feedback_close=0x7f040014;
        public static final int feedback_declaration=0x7f040015;
        public static final int feedback_email=0x7f040016;
        public static final int feedback_info=0x7f040012;
        public static final int feedback_send=0x7f040013;
        public static final int feedback_title=0x7f04000e;
        public static final int hr=0x7f040007;
        public static final int lap=0x7f040003;
        public static final int mark=0x7f040002;
        public static final int min=0x7f040008;
        public static final int pause=0x7f040004;
        public static final int reset=0x7f040005;
        public static final int sec=0x7f040009;
        public static final int start=0x7f040001;
    }
    public static final class style {
        public static final int AlertPanel=0x7f060002;
        public static final int EmergencyCallBack=0x7f06000d;
        public static final int EriWidgetBackground=0x7f06000e;
        public static final int IccPanel=0x7f060001;
        public static final int InCallRoundButtonContainer=0x7f060018;
        public static final int InCallRoundButtonLabel=0x7f060017;
        public static final int InCallTouchButton=0x7f060016;
        public static final int Incoming=0x7f060000;
        public static final int TextAppearance=0x7f060006;
        public static final int TextAppearance_AboutLink=0x7f06001a;
        public static final int TextAppearance_AboutNoLink=0x7f06001b;
        public static final int TextAppearance_DialerLine1=0x7f060009;
        public static final int TextAppearance_DialerLine2=0x7f06000a;
        public static final int TextAppearance_EmergencyDialerLine1=0x7f06000b;
        public static final int TextAppearance_EmergencyDialerLine2=0x7f06000c;
        public static final int TextAppearance_EriWidget=0x7f06000f;
        public static final int TextAppearance_ProductName=0x7f060019;
        public static final int TextAppearance_info_label=0x7f060007;
        public static final int ccOtaButton=0x7f060011;
        public static final int ccOtaButtonBar=0x7f060010;
        public static final int ccOtaNextButton=0x7f060012;
        public static final int ccOtaSkipButton=0x7f060013;
        public static final int incall_top_button=0x7f060008;
        public static final int info_label=0x7f060003;
        public static final int info_layout=0x7f060004;
        public static final int entry_layout=0x7f060005;
        public static final int ccOtaTextPrimary=0x7f060015;
        public static final int ccOtaDialVisible=0x7f060014;
    }
}
