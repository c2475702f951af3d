package com.example.ipcui;

public final class R {
    public static final class anim {
        public static final int back_left_in=0x7f040000;
        public static final int back_right_out=0x7f040001;
        public static final int in_from_left=0x7f040002;
        public static final int in_from_right=0x7f040003;
        public static final int out_to_left=0x7f040004;
        public static final int out_to_right=0x7f040005;
        public static final int push_left_in=0x7f040006;
        public static final int push_left_out=0x7f040007;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int add=0x7f020001;
        public static final int audio=0x7f020002;
        public static final int bg=0x7f020003;
        public static final int black=0x7f020004;
        public static final int btn_speak_normal=0x7f020005;
        public static final int btn_speak_pressed=0x7f020006;
        public static final int device=0x7f020007;
        public static final int devsmall=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int ipc=0x7f02000a;
        public static final int launcher=0x7f02000b;
        public static final int photo=0x7f02000c;
        public static final int qqzm=0x7f02000d;
        public static final int setting=0x7f02000e;
        public static final int splash=0x7f02000f;
        public static final int white=0x7f020010;
        public static final int wifi=0x7f020011;
        public static final int zm=0x7f020012;
    }
    public static final class id {
        public static final int Button1=0x7f090011;
        public static final int LinearLayout01=0x7f090048;
        public static final int LinearLayout1=0x7f09000f;
        public static final int LinearLayout2=0x7f090004;
        public static final int aboLayout=0x7f090000;
        public static final int abo_abo=0x7f090005;
        public static final int abo_abo1=0x7f090007;
        public static final int aboimage1=0x7f090008;
        public static final int abolistview1=0x7f090002;
        public static final int abolistview2=0x7f090003;
        public static final int aboview1=0x7f090009;
        public static final int action_settings=0x7f09004e;
        public static final int anzhu=0x7f09002c;
        public static final int audioButton=0x7f09002f;
        public static final int audioText=0x7f09002d;
        public static final int biaoti=0x7f09001f;
        public static final int button1=0x7f090031;
        public static final int button3=0x7f090035;
        public static final int date_picker=0x7f090018;
        public static final int devicetitle=0x7f090010;
        public static final int dixia=0x7f090030;
        public static final int editText1=0x7f090017;
        public static final int editText2=0x7f090013;
        public static final int editText3=0x7f090015;
        public static final int fdfds=0x7f090040;
        public static final int filename=0x7f09001a;
        public static final int girdimage=0x7f09001e;
        public static final int girglayout=0x7f09001d;
        public static final int gridView1=0x7f090042;
        public static final int historyButton1=0x7f090043;
        public static final int historyButton2=0x7f090045;
        public static final int historyplay=0x7f090044;
        public static final int imageButton=0x7f09003a;
        public static final int imageButton1=0x7f09000c;
        public static final int imageButton2=0x7f09000d;
        public static final int imageButton3=0x7f09000e;
        public static final int kongbai=0x7f09002b;
        public static final int linearLayout1=0x7f090012;
        public static final int linearLayout2=0x7f090014;
        public static final int linearLayout3=0x7f090016;
        public static final int listView01Item01=0x7f090036;
        public static final int listView01Item02=0x7f090038;
        public static final int listView01Item03=0x7f09000a;
        public static final int listView01Item04=0x7f090039;
        public static final int listView01Item06=0x7f090037;
        public static final int listView1=0x7f09003b;
        public static final int mult=0x7f09000b;
        public static final int mvbutton=0x7f090041;
        public static final int mvlistview=0x7f09003e;
        public static final int mvnullbt=0x7f09003d;
        public static final int mvret=0x7f09003c;
        public static final int mvtext=0x7f09003f;
        public static final int playButton1=0x7f090032;
        public static final int playButton2=0x7f090033;
        public static final int playButton8=0x7f090034;
        public static final int playcal=0x7f090020;
        public static final int playimage=0x7f09002a;
        public static final int playtitle=0x7f090021;
        public static final int playwifi=0x7f090022;
        public static final int radio0=0x7f090025;
        public static final int radio1=0x7f090026;
        public static final int radio2=0x7f090027;
        public static final int radioGroup=0x7f090024;
        public static final int seekBar=0x7f090046;
        public static final int showimage=0x7f090047;
        public static final int status=0x7f090029;
        public static final int textView1=0x7f090001;
        public static final int textView2=0x7f090006;
        public static final int time_picker=0x7f090019;
        public static final int viewBt1=0x7f09001b;
        public static final int viewBt2=0x7f09001c;
        public static final int wifibutton1=0x7f090049;
        public static final int wifiimagebutton=0x7f09004a;
        public static final int wifilist=0x7f09004c;
        public static final int wifissid=0x7f09004d;
        public static final int wifitext=0x7f09004b;
        public static final int yuanquan=0x7f09002e;
        public static final int zhuangtai=0x7f090028;
        public static final int zhuanhuan=0x7f090023;
    }
    public static final class layout {
        public static final int abo=0x7f030000;
        public static final int abo_abo=0x7f030001;
        public static final int abo_abo1=0x7f030002;
        public static final int abolist1=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int adddevice=0x7f030005;
        public static final int date_time=0x7f030006;
        public static final int fileview=0x7f030007;
        public static final int girdview=0x7f030008;
        public static final int landplay=0x7f030009;
        public static final int listview=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int mvlist=0x7f03000c;
        public static final int mvlistview=0x7f03000d;
        public static final int phot=0x7f03000e;
        public static final int playhistory=0x7f03000f;
        public static final int shape=0x7f030010;
        public static final int showimage=0x7f030011;
        public static final int splash=0x7f030012;
        public static final int wifi=0x7f030013;
        public static final int wifilist=0x7f030014;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070002;
        public static final int MyTheme=0x7f070001;
        public static final int WindowTitleBackground=0x7f070000;
    }
}
