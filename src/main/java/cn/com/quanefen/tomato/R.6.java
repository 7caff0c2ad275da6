package cn.com.quanefen.tomato;

public final class R {

    public static final class string {
        public static final int umeng_socialize_send_btn_str=0x7f090314;
        public static final int umeng_socialize_share=0x7f090316;
        public static final int umeng_socialize_share_content=0x7f0902ee;
        public static final int umeng_socialize_sina=0x7f090319;
        public static final int umeng_socialize_sms=0x7f090318;
        public static final int umeng_socialize_text_add_custom_platform=0x7f09030f;
        public static final int umeng_socialize_text_alipay_key=0x7f09032a;
        public static final int umeng_socialize_text_authorize=0x7f0902f2;
        public static final int umeng_socialize_text_choose_account=0x7f0902f1;
        public static final int umeng_socialize_text_comment_hint=0x7f0902f6;
        public static final int umeng_socialize_text_douban_key=0x7f09030c;
        public static final int umeng_socialize_text_evernote_key=0x7f09031d;
        public static final int umeng_socialize_text_facebook_key=0x7f09031f;
        public static final int umeng_socialize_text_flickr_key=0x7f090328;
        public static final int umeng_socialize_text_foursquare_key=0x7f090325;
        public static final int umeng_socialize_text_friend_list=0x7f0902f7;
        public static final int umeng_socialize_text_googleplus_key=0x7f09032c;
        public static final int umeng_socialize_text_instagram_key=0x7f090321;
        public static final int umeng_socialize_text_kakao_key=0x7f09032b;
        public static final int umeng_socialize_text_laiwangdynamic_key=0x7f09031c;
        public static final int umeng_socialize_text_line_key=0x7f090327;
        public static final int umeng_socialize_text_linkedin_key=0x7f090324;
        public static final int umeng_socialize_text_loading_message=0x7f090306;
        public static final int umeng_socialize_text_login_fail=0x7f0902f5;
        public static final int umeng_socialize_text_pinterest_key=0x7f090322;
        public static final int umeng_socialize_text_pocket_key=0x7f090323;
        public static final int umeng_socialize_text_qq_key=0x7f090309;
        public static final int umeng_socialize_text_qq_zone_key=0x7f09030a;
        public static final int umeng_socialize_text_renren_key=0x7f09030b;
        public static final int umeng_socialize_text_sina_key=0x7f090308;
        public static final int umeng_socialize_text_tencent_key=0x7f090307;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0902f9;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0902fc;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0902fa;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0902fb;
        public static final int umeng_socialize_text_tumblr_key=0x7f090329;
        public static final int umeng_socialize_text_twitter_key=0x7f090320;
        public static final int umeng_socialize_text_ucenter=0x7f0902f4;
        public static final int umeng_socialize_text_unauthorize=0x7f0902f3;
        public static final int umeng_socialize_text_visitor=0x7f0902f8;
        public static final int umeng_socialize_text_waitting=0x7f0902fd;
        public static final int umeng_socialize_text_waitting_message=0x7f090305;
        public static final int umeng_socialize_text_waitting_qq=0x7f090302;
        public static final int umeng_socialize_text_waitting_qzone=0x7f090303;
        public static final int umeng_socialize_text_waitting_redirect=0x7f090304;
        public static final int umeng_socialize_text_waitting_share=0x7f090311;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0902fe;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0902ff;
        public static final int umeng_socialize_text_waitting_yixin=0x7f090300;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f090301;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f09030e;
        public static final int umeng_socialize_text_weixin_key=0x7f09030d;
        public static final int umeng_socialize_text_whatsapp_key=0x7f090326;
        public static final int umeng_socialize_text_ydnote_key=0x7f09031e;
        public static final int umeng_socialize_text_yixin_key=0x7f09031a;
        public static final int umeng_socialize_text_yixincircle_key=0x7f09031b;
        public static final int umeng_socialize_tip_blacklist=0x7f0902e7;
        public static final int umeng_socialize_tip_loginfailed=0x7f0902e8;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0902ec;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0902ed;
        public static final int unbind_sure=0x7f09012b;
        public static final int uning=0x7f090003;
        public static final int unkown_music_album=0x7f090039;
        public static final int unkown_music_singer=0x7f090038;
        public static final int unregister_partner_sure=0x7f09008e;
        public static final int update_email=0x7f090172;
        public static final int update_email_success=0x7f090088;
        public static final int update_head_image=0x7f09016e;
        public static final int update_info=0x7f09016f;
        public static final int update_info_title=0x7f090132;
        public static final int update_phone_number=0x7f090171;
        public static final int update_phone_number_title=0x7f0900f3;
        public static final int update_phone_success=0x7f090087;
        public static final int update_pwd=0x7f090170;
        public static final int update_pwd_success=0x7f0900f1;
        public static final int update_success=0x7f090086;
        public static final int update_userinfo_success=0x7f09018f;
        public static final int upload=0x7f0901b4;
        public static final int upload_complete=0x7f0901b5;
        public static final int upload_prompt=0x7f0901bf;
        public static final int uploading=0x7f090208;
        public static final int uploading_progress=0x7f0901b1;
        public static final int used=0x7f090178;
        public static final int user_score=0x7f090020;
        public static final int video=0x7f090200;
        public static final int video_detailed_shareto=0x7f090134;
        public static final int video_detailed_title=0x7f090133;
        public static final int video_direct_shareto=0x7f090135;
        public static final int video_length=0x7f09024e;
        public static final int video_not_founded=0x7f090160;
        public static final int video_play_url_exception=0x7f090091;
        public static final int wait_upload=0x7f0901be;
        public static final int web_url=0x7f090153;
        public static final int wechat=0x7f090123;
        public static final int wechat_login=0x7f0900b2;
        public static final int weibo_login=0x7f0900b1;
        public static final int weixin=0x7f09013b;
        public static final int weixin_direct_share=0x7f09013c;
        public static final int weixin_friend=0x7f090142;
        public static final int weixin_login=0x7f09017a;
        public static final int withdrawals_bind_to_weixin=0x7f09029c;
        public static final int withdrawals_bind_to_weixin_failed=0x7f09029d;
        public static final int withdrawals_bind_to_weixin_success=0x7f09029e;
        public static final int withdrawals_to_alipay=0x7f09029a;
        public static final int withdrawals_to_weixin=0x7f09029b;
        public static final int withdrawals_unbind_to_weixin=0x7f09029f;
        public static final int withdrawals_unbind_to_weixin_failed=0x7f0902a0;
        public static final int withdrawals_unbind_to_weixin_success=0x7f0902a1;
        public static final int word=0x7f0900e1;
        public static final int xlistview_footer_hint_loading=0x7f090047;
        public static final int xlistview_footer_hint_normal=0x7f090045;
        public static final int xlistview_footer_hint_ready=0x7f090046;
        public static final int xlistview_header_hint_loading=0x7f090043;
        public static final int xlistview_header_hint_normal=0x7f090041;
        public static final int xlistview_header_hint_ready=0x7f090042;
        public static final int xlistview_header_last_time=0x7f090044;
        public static final int yes=0x7f0901fc;
    }

    public static final class style {
        public static final int ACPLDialog=0x7f0a008b;
        public static final int AnimBottom=0x7f0a003c;
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppDownUpTheme=0x7f0a0003;
        public static final int AppTheme=0x7f0a0001;
        public static final int CustomWindowTitleBackground=0x7f0a0004;
        public static final int MediaController_SeekBar=0x7f0a004b;
        public static final int MediaController_Text=0x7f0a0048;
        public static final int MediaController_Text1=0x7f0a0049;
        public static final int MediaController_style=0x7f0a004a;
        public static final int MyDialogStyleBottom=0x7f0a003d;
        public static final int MyDialogStyleBottom1=0x7f0a003e;
        public static final int RadioButtonMusic=0x7f0a004c;
        public static final int Theme_AppStartLoadTranslucent=0x7f0a0005;
        public static final int Theme_UMDefault=0x7f0a0095;
        public static final int Theme_UMDialog=0x7f0a0094;
        public static final int bind_btn=0x7f0a000b;
        public static final int bind_cancel_btn=0x7f0a000c;
        public static final int c_424b5a_12=0x7f0a0010;
        public static final int common_button=0x7f0a002d;
        public static final int common_button_=0x7f0a0036;
        public static final int common_button_border=0x7f0a0034;
        public static final int common_button_can_not_click=0x7f0a0033;
        public static final int common_et=0x7f0a003b;
        public static final int common_rl_btn=0x7f0a0006;
        public static final int common_wrap_button=0x7f0a002e;
        public static final int dialog_loading=0x7f0a0043;
        public static final int dialog_menu=0x7f0a0040;
        public static final int dialog_normal=0x7f0a0042;
        public static final int dialog_share=0x7f0a0041;
        public static final int dialog_transparent=0x7f0a003f;
        public static final int edit_16=0x7f0a0038;
        public static final int edit_bg_white=0x7f0a0037;
        public static final int edit_ffffff_16=0x7f0a003a;
        public static final int edit_text_style=0x7f0a0044;
        public static final int iknow_button=0x7f0a002c;
        public static final int item_text_prompt_12=0x7f0a0015;
        public static final int leftIn_rightOut=0x7f0a0002;
        public static final int loading=0x7f0a0088;
        public static final int loadmore=0x7f0a008a;
        public static final int menu_item_flashing=0x7f0a0087;
        public static final int my_progress_style=0x7f0a0045;
        public static final int play_icon_style=0x7f0a0047;
        public static final int progress_style_loading=0x7f0a0046;
        public static final int s_1c212d_10=0x7f0a007e;
        public static final int s_1c212d_12=0x7f0a007d;
        public static final int s_1c212d_14=0x7f0a0059;
        public static final int s_1c212d_16=0x7f0a0023;
        public static final int s_1c212d_9=0x7f0a007f;
        public static final int s_333b47_12=0x7f0a0069;
        public static final int s_424b5a_12=0x7f0a006a;
        public static final int s_424b5a_14=0x7f0a0055;
        public static final int s_424b5a_16=0x7f0a0052;
        public static final int s_424b5a_18=0x7f0a0073;
        public static final int s_424b5a_9=0x7f0a0064;
        public static final int s_515c6f_12=0x7f0a0054;
        public static final int s_515c6f_16=0x7f0a0053;
        public static final int s_657083_12=0x7f0a005b;
        public static final int s_80a2dc_12=0x7f0a0086;
        public static final int s_bba9a7_12=0x7f0a0068;
        public static final int s_bba9a7_14=0x7f0a0066;
        public static final int s_bba9a7_16=0x7f0a0065;
        public static final int s_bbbce2_12=0x7f0a005a;
        public static final int s_bbbce2_14=0x7f0a0057;
        public static final int s_bbbce2_15=0x7f0a0050;
        public static final int s_bbbce2_16=0x7f0a0051;
        public static final int s_bbbce2_18=0x7f0a004d;
        public static final int s_bbbce2_20=0x7f0a004e;
        public static final int s_bbbce2_22=0x7f0a004f;
        public static final int s_bbbce2_8=0x7f0a0056;
        public static final int s_bbbce2_9=0x7f0a0063;
        public static final int s_c_bbbce2=0x7f0a0061;
        public static final int s_c_bbbce2_8=0x7f0a0082;
        public static final int s_c_f5dc56_8=0x7f0a0080;
        public static final int s_c_ffffff_8=0x7f0a0081;
        public static final int s_e5dfde_10=0x7f0a005f;
        public static final int s_e5dfde_12=0x7f0a005e;
        public static final int s_e5dfde_14=0x7f0a005d;
        public static final int s_e5dfde_16=0x7f0a005c;
        public static final int s_e5dfde_8=0x7f0a0062;
        public static final int s_e5dfde_9=0x7f0a0060;
        public static final int s_edit_bbbce2_14=0x7f0a0058;
        public static final int s_f5a623_10=0x7f0a006d;
        public static final int s_f5a623_12=0x7f0a006e;
        public static final int s_f5a623_14=0x7f0a006f;
        public static final int s_f5a623_16=0x7f0a0070;
        public static final int s_f5a623_18=0x7f0a0072;
        public static final int s_f5a623_20=0x7f0a0074;
        public static final int s_f5a623_8=0x7f0a006c;
        public static final int s_f5dc56_14=0x7f0a0067;
        public static final int s_f5dc56_16=0x7f0a0071;
        public static final int s_f62d4f_12=0x7f0a0085;
        public static final int s_ff4468_16=0x7f0a006b;
        public static final int s_ffffff_10=0x7f0a0075;
        public static final int s_ffffff_12=0x7f0a0076;
        public static final int s_ffffff_14=0x7f0a0077;
        public static final int s_ffffff_15=0x7f0a0078;
        public static final int s_ffffff_16=0x7f0a0079;
        public static final int s_ffffff_18=0x7f0a007a;
        public static final int s_ffffff_19=0x7f0a007b;
        public static final int s_yellow_18=0x7f0a007c;
        public static final int save_button=0x7f0a0031;
        public static final int save_edit_button=0x7f0a0032;
        public static final int scaning=0x7f0a0089;
        public static final int setting_item=0x7f0a000a;
        public static final int share_edit_16=0x7f0a0039;
        public static final int signin_cancel_btn=0x7f0a0009;
        public static final int signin_email_btn=0x7f0a0007;
        public static final int signin_phone_btn=0x7f0a0008;
        public static final int skip_button_border=0x7f0a0035;
        public static final int text_c_424b5a_14=0x7f0a001e;
        public static final int text_c_657083_14=0x7f0a001f;
        public static final int text_c_bbbce2_16=0x7f0a0025;
        public static final int text_color_media_14=0x7f0a0083;
        public static final int text_content_black_12=0x7f0a000e;
        public static final int text_content_black_14=0x7f0a0019;
        public static final int text_content_black_15=0x7f0a0021;
        public static final int text_content_black_16=0x7f0a0024;
        public static final int text_content_black_18=0x7f0a0029;
        public static final int text_content_black_blod_12=0x7f0a0011;
        public static final int text_content_gray1_14=0x7f0a001c;
        public static final int text_content_gray_12=0x7f0a0014;
        public static final int text_content_gray_14=0x7f0a001b;
        public static final int text_content_music_singer_12=0x7f0a000f;
        public static final int text_content_yellow_14=0x7f0a001a;
        public static final int text_content_yellow_blod_12=0x7f0a0012;
        public static final int text_dark_14=0x7f0a0018;
        public static final int text_film_progress_gray_16=0x7f0a0026;
        public static final int text_home_draft_12=0x7f0a0016;
        public static final int text_prompt=0x7f0a0013;
        public static final int text_template_desc_14=0x7f0a001d;
        public static final int text_white_12=0x7f0a000d;
        public static final int text_white_14=0x7f0a0017;
        public static final int text_white_15=0x7f0a0020;
        public static final int text_white_16=0x7f0a0022;
        public static final int text_white_17=0x7f0a0027;
        public static final int text_white_18=0x7f0a0028;
        public static final int text_white_20=0x7f0a002a;
        public static final int text_white_24=0x7f0a002b;
        public static final int title_button=0x7f0a0084;
        public static final int umeng_socialize_action_bar_item_im=0x7f0a008d;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0a008e;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0a008c;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0a0092;
        public static final int umeng_socialize_dialog_animations=0x7f0a0091;
        public static final int umeng_socialize_divider=0x7f0a0096;
        public static final int umeng_socialize_edit_padding=0x7f0a0098;
        public static final int umeng_socialize_list_item=0x7f0a0097;
        public static final int umeng_socialize_popup_dialog=0x7f0a0090;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0a008f;
        public static final int umeng_socialize_shareboard_animation=0x7f0a0093;
        public static final int yellow_button=0x7f0a002f;
        public static final int yellow_wrap_button=0x7f0a0030;
    }

    public static final class styleable {
        public static final int CalendarView_cv_dateTextAppearance=0x0000000c;
        public static final int CalendarView_cv_dividerHorizontal=0x0000000d;
        public static final int CalendarView_cv_firstDayOfWeek=0x00000000;
        public static final int CalendarView_cv_focusedMonthDateColor=0x00000006;
        public static final int CalendarView_cv_maxDate=0x00000003;
        public static final int CalendarView_cv_minDate=0x00000002;
        public static final int CalendarView_cv_selectedDateVerticalBar=0x0000000a;
        public static final int CalendarView_cv_selectedWeekBackgroundColor=0x00000005;
        public static final int CalendarView_cv_showWeekNumber=0x00000001;
        public static final int CalendarView_cv_shownWeekCount=0x00000004;
        public static final int CalendarView_cv_unfocusedMonthDateColor=0x00000007;
        public static final int CalendarView_cv_weekDayTextAppearance=0x0000000b;
        public static final int CalendarView_cv_weekNumberColor=0x00000008;
        public static final int CalendarView_cv_weekSeparatorLineColor=0x00000009;
        public static final int CircleImageView_border_color=0x00000001;
        public static final int CircleImageView_border_width=0x00000000;
        public static final int CircleRoadProgressWidget_arcLoadingColor=0x00000003;
        public static final int CircleRoadProgressWidget_arcLoadingDashLength=0x00000005;
        public static final int CircleRoadProgressWidget_arcLoadingDistanceBetweenDashes=0x00000006;
        public static final int CircleRoadProgressWidget_arcLoadingStartAngle=0x00000007;
        public static final int CircleRoadProgressWidget_arcLoadingStrokeWidth=0x00000004;
        public static final int CircleRoadProgressWidget_circleCenterPointX=0x00000000;
        public static final int CircleRoadProgressWidget_circleCenterPointY=0x00000001;
        public static final int CircleRoadProgressWidget_roadRadius=0x00000002;
        public static final int DatePicker_dp_calendarViewShown=0x00000003;
        public static final int DatePicker_dp_endYear=0x00000001;
        public static final int DatePicker_dp_internalLayout=0x00000006;
        public static final int DatePicker_dp_maxDate=0x00000005;
        public static final int DatePicker_dp_minDate=0x00000004;
        public static final int DatePicker_dp_spinnersShown=0x00000002;
        public static final int DatePicker_dp_startYear=0x00000000;
        public static final int HorizontalListView_android_divider=0x00000001;
        public static final int HorizontalListView_android_fadingEdgeLength=0x00000000;
        public static final int HorizontalListView_android_requiresFadingEdge=0x00000002;
        public static final int HorizontalListView_dividerWidth=0x00000003;
        public static final int SlidingMenu_behindOffset=0x00000003;
        public static final int SlidingMenu_behindScrollScale=0x00000005;
        public static final int SlidingMenu_behindWidth=0x00000004;
        public static final int SlidingMenu_fadeDegree=0x0000000b;
        public static final int SlidingMenu_fadeEnabled=0x0000000a;
        public static final int SlidingMenu_mode=0x00000000;
        public static final int SlidingMenu_selectorDrawable=0x0000000d;
        public static final int SlidingMenu_selectorEnabled=0x0000000c;
        public static final int SlidingMenu_shadowDrawable=0x00000008;
        public static final int SlidingMenu_shadowWidth=0x00000009;
        public static final int SlidingMenu_touchModeAbove=0x00000006;
        public static final int SlidingMenu_touchModeBehind=0x00000007;
        public static final int SlidingMenu_viewAbove=0x00000001;
        public static final int SlidingMenu_viewBehind=0x00000002;
        public static final int StickyListHeadersListView_android_cacheColorHint=0x0000000e;
        public static final int StickyListHeadersListView_android_choiceMode=0x00000011;
        public static final int StickyListHeadersListView_android_clipToPadding=0x00000008;
        public static final int StickyListHeadersListView_android_divider=0x0000000f;
        public static final int StickyListHeadersListView_android_dividerHeight=0x00000010;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop=0x0000000a;
        public static final int StickyListHeadersListView_android_fadingEdgeLength=0x00000007;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible=0x00000014;
        public static final int StickyListHeadersListView_android_fastScrollEnabled=0x00000012;
        public static final int StickyListHeadersListView_android_listSelector=0x00000009;
        public static final int StickyListHeadersListView_android_overScrollMode=0x00000013;
        public static final int StickyListHeadersListView_android_padding=0x00000001;
        public static final int StickyListHeadersListView_android_paddingBottom=0x00000005;
        public static final int StickyListHeadersListView_android_paddingLeft=0x00000002;
        public static final int StickyListHeadersListView_android_paddingRight=0x00000004;
        public static final int StickyListHeadersListView_android_paddingTop=0x00000003;
        public static final int StickyListHeadersListView_android_requiresFadingEdge=0x00000015;
        public static final int StickyListHeadersListView_android_scrollbarStyle=0x00000000;
        public static final int StickyListHeadersListView_android_scrollbars=0x00000006;
        public static final int StickyListHeadersListView_android_scrollingCache=0x0000000c;
        public static final int StickyListHeadersListView_android_stackFromBottom=0x0000000b;
        public static final int StickyListHeadersListView_android_transcriptMode=0x0000000d;
        public static final int StickyListHeadersListView_hasStickyHeaders=0x00000017;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader=0x00000018;
        public static final int StickyListHeadersListView_stickyListHeadersListViewStyle=0x00000016;
        public static final int SwipeLayout_bottomEdgeSwipeOffset=0x00000004;
        public static final int SwipeLayout_clickToClose=0x00000006;
        public static final int SwipeLayout_drag_edge=0x00000000;
        public static final int SwipeLayout_leftEdgeSwipeOffset=0x00000001;
        public static final int SwipeLayout_rightEdgeSwipeOffset=0x00000002;
        public static final int SwipeLayout_show_mode=0x00000005;
        public static final int SwipeLayout_topEdgeSwipeOffset=0x00000003;
        public static final int TextAppearanceCompatStyleable_android_textSize=0x00000000;

        public static final int[] CalendarView={
                0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 
                0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 
                0x7f010023, 0x7f010024
        };
        public static final int[] CircleImageView={
                0x7f010025, 0x7f010026
        };
        public static final int[] CircleRoadProgressWidget={
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 
                0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e
        };
        public static final int[] DatePicker={
                0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 
                0x7f010013, 0x7f010014, 0x7f010015
        };
        public static final int[] HorizontalListView={
                0x010100e0, 0x01010129, 0x010103a5, 0x7f01002f
        };
        public static final int[] SlidingMenu={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
                0x7f01000c, 0x7f01000d
        };
        public static final int[] StickyListHeadersListView={
                0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 
                0x010100d8, 0x010100d9, 0x010100de, 0x010100e0, 
                0x010100eb, 0x010100fb, 0x010100fc, 0x010100fd, 
                0x010100fe, 0x01010100, 0x01010101, 0x01010129, 
                0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 
                0x01010335, 0x010103a5, 0x7f010037, 0x7f010038, 
                0x7f010039
        };
        public static final int[] SwipeLayout={
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 
                0x7f010034, 0x7f010035, 0x7f010036
        };
        public static final int[] TextAppearanceCompatStyleable={
                0x01010095
        };
    }
}
