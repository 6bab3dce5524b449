/*
 * Collects the app's shared constants: cache keys, module and function codes, event codes, notice
 * types, fragment ids, handler, permission and request codes, and string argument keys. Values are
 * unique only within a group, not across the class. For example, 2 is QQ, NEW, LYD, SHOWHEAD and
 * FUN_QUANZI, and 1001 is typeCodeMsg, REMEN_TYPE_AD, VideoPrepared and WRITE_EXTERNAL_STORAGE.
 * Code that switches on one of these ints must therefore already know which group the value came
 * from.
 */
package com.example.threelibrary.model;

public class Tconstant {


    /**
     * TOKEN is lower case and CacheKey_Permission_Camera holds "Cache1001". Every other key down
     * to CacheKey_PolyColorPosition holds its own name, so searching stored data by constant name
     * finds all keys but those two.
     */
    public static final String TOKEN = "token";
    public static final String CacheKey_Permission_Camera = "Cache1001";
    public static final String CacheKey_LocationIngOpened = "CacheKey_LocationIngOpened";
    public static final String CacheKey_Read_Type = "CacheKey_Read_Type";
    public static final String CacheKey_Bizhi_Url = "CacheKey_Bizhi_Url";
    public static final String CacheKey_PolyColor = "CacheKey_PolyColor";
    public static final String CacheKey_PolyColorPosition = "CacheKey_PolyColorPosition";


    /**
     * Each ...Base64 string sits beside an int constant with the same stem, as DUCHULAIBase64 does
     * beside DUCHULAI (17). The two are separate literals, so editing one leaves the other
     * unchanged.
     */
    public static final String DUCHULAIBase64 = "TVRjPQ==";
    public static final int DUCHULAI = 17;
    public static final String KANXIBase64 = "TVRVPQ==";
    public static final int KANXI = 15;
    public static final String GCWDAMABase64 = "TVRZPQ==";
    public static final int GCWDAMA = 16;
    public static final int ANMENCUN = 14;
    public static final String ANMENCUNBase64 = "TVRRPQ==";
    /**
     * Article (13) has no Base64 partner, unlike the neighbouring codes.
     */
    public static final int Article = 13;
    public static final int BaoBaoRiji = 18;
    public static final String BaoBaoRijiBase64 = "TVRnPQ==";
    public static final int ZujiRiji = 19;
    public static final String ZujiRijiBase64 = "TVRrPQ==";

    /**
     * The two negative codes differ from WEIXIN (1) and QQ (2) only in sign.
     */
    public static final int NOWEIXIN = -1;
    public static final int NOQQ = -2;
    public static final int WEIXIN = 1;
    public static final int QQ = 2;
    /**
     * NEW, REFRESH, SHOWHEAD, CACHE and CANCEL reuse the values 0 to 2, the same numbers as WEIXIN
     * and QQ above, so without context a received value cannot be told apart.
     */
    public static final int NEW = 2;
    public static final int REFRESH = 1;
    public static final int SHOWHEAD = 2;
    public static final int CACHE = 1;
    public static final int CANCEL = 0;
    //视频类型
    public static final String FUN_KEY = "fun";
    /**
     * Equal to FUN_VIDEO (1) and MAMAXIWU (1). FUN_VIDEO_YOUKU, further down, is 1001 instead.
     */
    public static final int VIDEO_YOUKUWEB = 1;
    //基础图文类型
    public static final int FUN_QUANZI = 2;
    public static final int FUN_ARTICLE = 3;
    public static final int FUN_MUSIC = 4;
    public static final int FUN_COMMENT  = 11;
    public static final int FUN_TAICI = 8;
    /**
     * The codes from MAMAXIWU to Xiangzhenditu use 1 to 21, skipping 20. That overlaps the FUN_
     * codes: JINGJU equals FUN_MUSIC (4), GUO_DE_GANG equals FUN_TAICI (8), HANMANLAILE equals
     * FUN_MANHUA (10), JAY equals FUN_COMMENT (11) and Xiangzhenditu equals FUN_SHOUYINJI (21).
     */
    public static final int MAMAXIWU = 1;
    public static final String MAMAXIWUBase64 = "TVE9PQ==";
    public static final int HANMANLAILE = 10;
    public static final int JINGJU = 4;

    public static final int MAIL = 7;
    public static final int LYD = 2;
    public static final int GUO_DE_GANG = 8;
    public static final int KUAKUA = 9;
    public static final int HongHai = 5;
    public static final int YSZJ = 6;
    public static final String YSZJBase64 = "Tmc9PQ==";
    public static final int JAY = 11;
    public static final int TSQ = 12;
    public static final String TSQBase64 = "TVRJPQ==";
    public static final String MAILBase64 = "Tnc9PQ==";
    public static final int GCW = 3;
    public static final String GCWBase64 = "TXc9PQ==";
    public static final String XiangzhendituBase64 = "TWpFPQ==";
    public static final int Xiangzhenditu = 21;
    /**
     * The SubmitCode and Event_ ints fill 10001 to 10034 with no repeats. A receiver matching on
     * the value cannot tell two equal codes apart, so a new one needs a free number in that band.
     */
    public static final int SubmitCodeRegister = 10005;
    public static final int SubmitCodeFogetPassword= 10006;
    public static final int Event_Login = 10004;
    public static final int Event_Login_Out = 100041;
    public static final int Event_Bind_Tel_Activity_SUBMIT = 10003;
    /**
     * Mp3Status (1002) is the one member of this run outside the 10001–10034 band.
     */
    public static final int Mp3Status= 1002;
    public static final int Event_Finish_Bind_Tel_Activity= 10002;
    public static final int Event_GuanZhu = 10001;

    public static final int Event_Permission_Camera = 10021;
    public static final int Event_CanDown = 10023;
    public static final int Event_unCollect_Success = 10032;
    public static final int Event_Play_Copy = 10015;
    public static final int Event_open_album = 10017;
    public static final int Event_open_album_result = 10018;
    public static final int Event_permission_AD_JINGDIAN_VIDEO = 10007;
    public static final int Event_FragmentChange= 10016;
    public static final int Event_Collect_Success= 10022;
    public static final int Event_ShowKeyboard= 10019;
    public static final int Event_HideKeyboard= 10020;
    public static final int Event_Choose_Category = 10008;
    public static final int Event_Choose_IN_CUN = 10009;
    public static final int Event_Cancle = 10033;
    public static final int Event_Del_Album = 10034;
    public static final int Event_Get_CunList = 10010;
    public static final int Event_Choose_Alubmu_For_Upload = 10011;
    public static final int Event_Choose_From_CUN = 10012;
    public static final int Event_Uni_APP_Route = 10013;
    public static final int Event_Uni_APP_Open_InCun = 10014;
    public static final int Event_Read_Type_Change = 10024;
    public static final int Event_Track_List_CategoryId = 10025;
    /**
     * Event_CanLocation (100231), Event_CheckCanLocation (100232) and Event_CanLocation_Background
     * (1002311) extend 10023 with extra digits instead of continuing the 10001–10034 run.
     * Event_Login_Out (100041) does the same with 10004.
     */
    public static final int Event_CanLocation = 100231;
    public static final int Event_CanLocation_Background= 1002311;
    public static final int Event_Get_Location = 10026;
    public static final int Event_Get_Location_Response = 10027;//用于重绘覆盖物，重新找中心的移动地图中心的场景
    public static final int Event_Location_Speed = 10028;//通知地图缩放比例了
    public static final int Event_CheckCanLocation = 100232;
    public static final int EventGetAudioFileManager = 10029;//获取音频缓存路径
    public static final int EventGetPhotoFileManager = 10030;//获取图片缓存路径
    public static final int EventClickAction = 10031;
    /**
     * Notice_Tp_ values run from 1 to 7, but Notice_Tp_Reply_Reply (7) is declared after
     * ReadHttpServer, so the full set is split around that line.
     */
    public static final int  Notice_Tp_System = 1;
    public static final int  Notice_Tp_Comment = 2;
    public static final int  Notice_Tp_Reply = 3;
    public static final int  Notice_Tp_Like = 4;
    public static final int  Notice_Tp_Push = 5;
    public static final int  Notice_Tp_Discuss_Like = 6;
    public static final int ReadHttpServer = 9220;

    public static final int  Notice_Tp_Reply_Reply = 7;
    /**
     * Each key's value is the lower-case form of its name, except PLAY_MUTE ("mute") and
     * PLAY_NETWORK ("network"), which drop the PLAY_ prefix.
     */
    public static final String  NEED_COVER= "need_cover";
    public static final String  NEED_PROGRESS= "need_progress";
    public static final String  POSITION= "position";
    public static final String  POS_ID= "pos_id";
    public static final String  LOAD_AD_COUNT = "load_ad_count";
    public static final String  ENABLE_USER_CONTROL = "enable_user_control";
    public static final String  ENABLE_DETAIL_PAGE = "enable_detail_page";
    public static final String  DETAIL_PAGE_MUTED = "detail_page_muted";
    public static final String  BUTTON_BIND_TO_CUSTOM_VIEW = "button_bind_to_custom_view";
    public static final String  PLAY_MUTE = "mute";
    public static final String  PLAY_NETWORK = "network";




    /**
     * REMEN_TYPE_ takes 1001 to 1003, the same numbers as typeCodeMsg to typeCodeLogin below.
     */
    public static final  int REMEN_TYPE_AD =1001;
    public static final  int REMEN_TYPE_NORMAL =1002;
    public static final  int REMEN_TYPE_TUIJIAN =1003;

    /**
     * These are camelCase string keys. The numeric bounds VIDEO_DURATION_SETTING_MIN (5) and
     * VIDEO_DURATION_SETTING_MAX (60) are declared separately, and nothing in this class ties them
     * to these keys.
     */
    public static final  String MIN_VIDEO_DURATION ="minVideoDuration";
    public static final  String MAX_VIDEO_DURATION ="maxVideoDuration";
    /**
     * typeCodeMsgForce (1004) follows typeCodeLogin, so the four type codes form the unbroken run
     * 1001 to 1004.
     */
    public static final  int typeCodeMsg =1001;
    public static final  int typeCodeDialog =1002;
    public static final  int typeCodeLogin =1003;
    public static final  int typeCodeMsgForce =1004;

    /**
     * These are the only dialog-type values declared here. Hander_SendHtml and
     * Other_Msg_Refresh_Polyline also use 2001.
     */
    public static final  int dialogTypeNormal =2001;
    public static final  int dialogTypeWeb =2002;

    /**
     * readDirect shares 3001 with M3U8_CONCAT.
     */
    public static final  int readDirect =3001;
    public static final  int readSelect =3002;

    public static final int Hander_SendHtml = 2001;

    public static final  int FUN_VIDEO= 1;
    /**
     * FUN_MUSIC_SHIGE, FUN_MUSIC_SHOUYINJI and FUN_BaoBaoRiji take 1201 to 1203, a band apart from
     * FUN_MUSIC (4).
     */
    public static final  int FUN_MUSIC_SHIGE= 1201;
    public static final  int FUN_MUSIC_SHOUYINJI= 1202;
    public static final  int FUN_BaoBaoRiji= 1203;
    /**
     * The Quanzi_Stype_ values skip 2: they are 0, 1, then 3 to 7, so these constants never
     * produce 2.
     */
    public static final  String Quanzi_Stype= "Quanzi_Stype";
    public static final  int Quanzi_Stype_Wenzi= 0;
    public static final  int Quanzi_Stype_Shipin= 1;
    public static final  int Quanzi_Stype_Imgs= 3;
    public static final  int Quanzi_Stype_Photos= 4;
    public static final  int Quanzi_Stype_Article= 5;
    public static final  int Quanzi_Stype_BaobaoRiji= 6;
    public static final  int Quanzi_Stype_ZujiRiji= 7;
    public static final  String Frame_Key= "Frame_Key";
    public static final  int FUN_VIDEO_YOUKU= 1001;
    /**
     * Shares 1001 with FUN_VIDEO_YOUKU.
     */
    public static final  int PachongTypeWeiBo= 1001;
    public static final  int FUN_MESSAGE= 25;
    /**
     * The Other_Msg_ codes take 2001 to 2005 in order of declaration.
     */
    public static final  int Other_Msg_Refresh_Polyline= 2001;
    public static final  int Other_Msg_StopLocation= 2002;
    public static final  int Other_Msg_StartLocation = 2003;
    public static final  int Other_Msg_BD_ServiceStart = 2004;
    public static final  int Other_Msg_BD_ServiceEnd = 2005;


    public static final  int MSG_CAN_DOWN  = 1;


    /**
     * Frame_ ids cover every number from 2003 to 2024 once each. The ids 200501 to 200504 and
     * 2005010 extend Frame_QuanziFragment (2005) with extra digits. Frame_SquareFragment (2004)
     * also equals Hander_ShowAdd_Permission and Other_Msg_BD_ServiceStart.
     */
    public static final  int Frame_SquareFragment= 2004;
    public static final  int Frame_ZhoubianQuanziFragment = 200501;
    public static final  int Frame_KanXiQuanziFragment = 200502;
    public static final  int Frame_GCWQuanziFragment = 200503;
    public static final  int Frame_GCWQuanziCollectFragment = 200504;
    public static final  int Frame_QuanziFragment= 2005;
    public static final  int Frame_TongmingQuanziFragment= 2005010;
    public static final  int Frame_Cun_Detail= 2012;
    public static final  int Frame_Cun_Dong_Tai= 2015;
    public static final  int Frame_newsFragment= 2006;
    public static final  int Frame_VideoVideoAdItemFragment= 2024;
    public static final  int Frame_haokanFragment = 2007;
    public static final  int Frame_recent_photo = 2008;
    public static final  int Frame_JiaotangFragment = 2018;
    public static final  int Frame_UserFragment= 2003;
    public static final  int Frame_VisitorCategory= 2013;
    public static final  int Frame_LangduHistoryFragment = 2017;
    public static final  int Frame_VisitorCategory_Other = 2014;
    public static final  int Frame_PhotoCategoryWrapFragment = 2009;
    public static final  int Frame_PhotosList = 2010;
    public static final  int Frame_SpaceFragment = 2011;
    public static final  int Frame_TakePicFragment = 2016;
    public static final  int Frame_ImgListFragment = 2019;
    public static final  int Frame_NewsListFragment= 2020;
    public static final  int Frame_DiscussQuanziFragment= 2021;
    public static final  int Frame_DownImgFragment= 2022;
    public static final  int Frame_VideoItemFragment= 2023;
    /**
     * Together with Pemission_AD (1004), the permission request codes fill 1001 to 1007 with no
     * gaps.
     */
    public static final  int READ_EXTERNAL_Location_Background= 1007;
    public static final  int READ_EXTERNAL_Location = 1006;
    public static final  int initApplicationSdk = 999991;
    public static final  int READ_EXTERNAL_CanCamara = 1005;
    public static final  int READ_EXTERNAL_STORAGE_AND_WRITE_EXTERNAL_STORAGE = 1003;
    public static final  int READ_EXTERNAL_STORAGE = 1002;
    public static final  int WRITE_EXTERNAL_STORAGE = 1001;
    /**
     * The Hander_ and Reusult_ codes, with Hander_SendHtml above, fill 2001 to 2004.
     */
    public static final  int Hander_ShowAdd_Permission= 2004;
    public static final  int Hander_UploadMoreImg= 2002;
    public static final  int Reusult_UploadMoreImg_DON= 2003;
    public static final  int Pemission_AD= 1004;
    public static final  int Fun_Detail_Type_Message_Detail= 504;
    /**
     * The photo type codes run from 301 to 304.
     */
    public static final  int Fun_PhotoType_Cun= 301;
    public static final  int Fun_PhotoType_my= 302;
    public static final  int Fun_PhotoType_Cun_gcw= 303;
    public static final  int Fun_PhotoType_GCWDAMA_TUKU= 304;

    /**
     * Shares 20001 with Category_Type_Category.
     */
    public static final  int Comment_no_message= 20001;
    public static final  int VideoPrepared = 1001;
    /**
     * Category_All and Category_In_Cun equal Event_GuanZhu (10001) and
     * Event_Finish_Bind_Tel_Activity (10002).
     */
    public static final  int Category_All = 10001;
    public static final  int Category_In_Cun = 10002;
    /**
     * The Category_Type_ codes run without gaps from 20001 to 20008.
     */
    public static final  int Category_Type_Category = 20001;
    public static final  int Category_Type_Book = 20002;
    public static final  int Category_Type_Music = 20003;
    public static final  int Category_Type_Video = 20004;
    public static final  int Category_Type_Cun_In = 20005;
    public static final  int Category_Type_Cun_Detail = 20006;
    public static final  int Category_Type_Jiaohui= 20007;
    public static final  int Category_Type_XiangZhen= 20008;
    public static final  int AC_REQUEST_CODE_MULTI_IMAGE = 3;
    /**
     * MIN is below MAX (5 < 60), so a duration range built from the pair is never empty.
     */
    public static final  int VIDEO_DURATION_SETTING_MIN = 5;
    public static final  int VIDEO_DURATION_SETTING_MAX = 60;
    /**
     * The discussion types take 1001 to 1003.
     */
    public static final  int DiscussType_Content = 1001;
    public static final  int DiscussType_DISCUSS = 1002;
    public static final  int DiscussType_DISCUSS_SECOND= 1003;
    /**
     * The file types run without gaps from 1 to 4.
     */
    public static final  int FILE_TYPE_MP3 = 1;
    public static final  int FILE_TYPE_MP4 = 2;
    public static final  int FILE_TYPE_M3U8 = 3;
    //加密的m3u8
    public static final  int FILE_TYPE_M3U8_JIAMI = 4;
    /**
     * Together with FUN_MESSAGE (25) above, the codes from here to FUN_JUST_IMG fill 21 to 26.
     * FUN_SHOUYINJI shares 21 with Xiangzhenditu.
     */
    public static final  int FUN_SHOUYINJI = 21;
    public static final  String NONE_OPTION = "none_option";
    public static final  int FUN_DISCUSS= 22;
    public static final  int FUN_SYSTEM= 23;
    public static final  int FUN_XiangCe_One = 24;
    public static final  int FUN_JUST_IMG = 26;
    public static final  int M3U8_CONCAT = 3001;
    public static final int FUN_MANHUA = 10;
    public static final  int REQUEST_CODE_PUBLISH = 3302;
    private final int REQUEST_CODE_CIRCLE_MSG = 3301;


}
