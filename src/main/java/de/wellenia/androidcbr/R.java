package de.wellenia.androidcbr;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int launchericon=0x7f020001;
    }
    public static final class id {
        public static final int InternetButton=0x7f06001e;
        public static final int InternetColumns=0x7f06001a;
        public static final int InternetHeadline=0x7f06001c;
        public static final int InternetText=0x7f06001d;
        public static final int InternetTextrows=0x7f06001b;
        public static final int LinearLayout01=0x7f060008;
        public static final int LocationButton=0x7f060014;
        public static final int LocationColumns=0x7f060010;
        public static final int LocationHeadline=0x7f060012;
        public static final int LocationText=0x7f060013;
        public static final int LocationTextrows=0x7f060011;
        public static final int RetrievalActivityButton=0x7f060021;
        public static final int SocialColumns=0x7f060015;
        public static final int SocialHeadline=0x7f060017;
        public static final int SocialProfileButton=0x7f060019;
        public static final int SocialText=0x7f060018;
        public static final int SocialTextrows=0x7f060016;
        public static final int UserContextActivityButton=0x7f060020;
        public static final int account=0x7f060000;
        public static final int accountList=0x7f060001;
        public static final int appHubHeadline=0x7f06000a;
        public static final int childComponents=0x7f060004;
        public static final int childHeadline=0x7f060006;
        public static final int childText=0x7f060007;
        public static final int childTextRows=0x7f060005;
        public static final int dialogEditText=0x7f060003;
        public static final int layout_root=0x7f060002;
        public static final int linearLayout1=0x7f06001f;
        public static final int listView=0x7f060022;
        public static final int myCBRcolumns=0x7f06000b;
        public static final int myCBRheadline=0x7f06000d;
        public static final int myCBRtext=0x7f06000e;
        public static final int myCBRtextrows=0x7f06000c;
        public static final int myCBRtoggleButton=0x7f06000f;
        public static final int resultHeadline=0x7f060024;
        public static final int resultListView=0x7f060026;
        public static final int resultOkButton=0x7f060029;
        public static final int resultRatingBar=0x7f060025;
        public static final int resultSwitchAlternativesButton=0x7f060028;
        public static final int resultVerticalLayout=0x7f060027;
        public static final int sendQueryButton=0x7f060023;
        public static final int tvGroup=0x7f060009;
        public static final int userDetailsHeadline=0x7f06002a;
        public static final int userListQueryButton=0x7f06002c;
        public static final int userListView=0x7f06002b;
    }
    public static final class layout {
        public static final int account_list=0x7f030000;
        public static final int attributes_list=0x7f030001;
        public static final int inputdialog=0x7f030002;
        public static final int listview_childlayout=0x7f030003;
        public static final int listview_grouplayout=0x7f030004;
        public static final int main=0x7f030005;
        public static final int query=0x7f030006;
        public static final int result=0x7f030007;
        public static final int userdetails=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int internetButtonText=0x7f040007;
        public static final int internetText=0x7f040006;
        public static final int locationText=0x7f040004;
        public static final int myCBRbuttonToggledOff=0x7f040003;
        public static final int myCBRbuttonToggledOn=0x7f040002;
        public static final int myCBRtext=0x7f040001;
        public static final int socialText=0x7f040005;
    }
    public static final class style {
        public static final int list=0x7f050000;
    }
}
