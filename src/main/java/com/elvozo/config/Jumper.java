/*
 * Declares, as annotation data only, how the app opens each of its screens: every abstract method
 * pairs a target Activity class through @ActivityInfo with named arguments through @Extra, and
 * returns a MyIntentHandler to the caller. No method has a body, so the navigation itself is done
 * by whatever code implements the interface and reads these annotations; this file only fixes the
 * targets and the key strings. Overloads on one Activity let callers send fewer or more extras.
 * Several keys, such as "message_data", "image_url" and "paydata", are shared across unrelated
 * screens, so what a key holds depends on the target Activity, not on the key alone.
 */
package com.elvozo.config;

import android.os.Bundle;

import com.elvozo.activity.AboutActivity;
import com.elvozo.activity.AddAddressActivity;
import com.elvozo.activity.AddressManagerActivity;
import com.elvozo.activity.AdvisoryActivity;
import com.elvozo.activity.AgreementActivity;
import com.elvozo.activity.AllIncomeActivity;
import com.elvozo.activity.AnswerActivity;
import com.elvozo.activity.ApplyTeacherActivity;
import com.elvozo.activity.BannerActivity;
import com.elvozo.activity.BaseWebViewActivity;
import com.elvozo.activity.CachedActivity;
import com.elvozo.activity.CashActivity;
import com.elvozo.activity.ChapterActivity;
import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.activity.ClassRoomActivity;
import com.elvozo.activity.ConfirmOrderActivity;
import com.elvozo.activity.ContectUsActivity;
import com.elvozo.activity.DataDownloadActivity;
import com.elvozo.activity.DataOnlineActivity;
import com.elvozo.activity.EditAddressActivity;
import com.elvozo.activity.FeedBackActivity;
import com.elvozo.activity.FindPasswordActivity;
import com.elvozo.activity.FindPasswordVerifiactionCodeActivity;
import com.elvozo.activity.GoodsActivity;
import com.elvozo.activity.GoodsDetailActivity;
import com.elvozo.activity.GoodsInfoActivity;
import com.elvozo.activity.GoodsLstActivity;
import com.elvozo.activity.GoodsOrderActivity;
import com.elvozo.activity.GoodsOrderDetailActivity;
import com.elvozo.activity.GuideActivity;
import com.elvozo.activity.HeadSettingActivity;
import com.elvozo.activity.IncomeActivity;
import com.elvozo.activity.InsertTelephoneActivity;
import com.elvozo.activity.LeShiVodActivity;
import com.elvozo.activity.LearnRecordActivity;
import com.elvozo.activity.LoginActivity;
import com.elvozo.activity.MainActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.activity.MineDaydaysActivity;
import com.elvozo.activity.MineStudentActivity;
import com.elvozo.activity.ModifyPasswordActivity;
import com.elvozo.activity.MorePlayBackActivity;
import com.elvozo.activity.MorePlayBackandTrailerActivity;
import com.elvozo.activity.MoreTrailerActivity;
import com.elvozo.activity.MyCollectionActivity;
import com.elvozo.activity.MyMessageActivity;
import com.elvozo.activity.MyMessageDetailActivity;
import com.elvozo.activity.MyShopActivity;
import com.elvozo.activity.MyTeacherActivity;
import com.elvozo.activity.ObjectiveActivity;
import com.elvozo.activity.OffLineActivity;
import com.elvozo.activity.OrderListActivity;
import com.elvozo.activity.OrderPaymentActivity;
import com.elvozo.activity.OrderWaitPayActivity;
import com.elvozo.activity.PayActivity;
import com.elvozo.activity.PayResultActivity;
import com.elvozo.activity.PaySuccessActivity;
import com.elvozo.activity.PdfDataActivity;
import com.elvozo.activity.PropagandaActivity;
import com.elvozo.activity.RegistActivity;
import com.elvozo.activity.ResetPasswordActivity;
import com.elvozo.activity.ResumeActivity;
import com.elvozo.activity.ResumeNameActivity;
import com.elvozo.activity.RewardPolicyActivity;
import com.elvozo.activity.SelectAddressActivity;
import com.elvozo.activity.SelectCashCountActivity;
import com.elvozo.activity.SelectIdentityActivity;
import com.elvozo.activity.SelectMealActivity;
import com.elvozo.activity.SelectPayWayActivity;
import com.elvozo.activity.SetActivity;
import com.elvozo.activity.SetAgeActivity;
import com.elvozo.activity.SetNickNameActivity;
import com.elvozo.activity.SetPersonalActivity;
import com.elvozo.activity.SetSexActivity;
import com.elvozo.activity.ShopChildActivity;
import com.elvozo.activity.ShopDetailChildActivity;
import com.elvozo.activity.StudioBuyActivity;
import com.elvozo.activity.StudioOrderActivity;
import com.elvozo.activity.StudioPlayBackActivity;
import com.elvozo.activity.SweepActivity;
import com.elvozo.activity.TeacherMoreClassActivity;
import com.elvozo.activity.TeacherTeamActivity;
import com.elvozo.activity.TeachersOrInstitutionsDescActivity;
import com.elvozo.activity.VDVideoPlayActivity;
import com.elvozo.activity.VerificationCodeActivity;
import com.elvozo.activity.VideoNetActivity;
import com.elvozo.been.AddressLstBean;
import com.elvozo.been.GoodsBean;
import com.elvozo.been.GoodsDetailBean;
import com.elvozo.been.HomeBean;
import com.elvozo.been.ResumeBean;
import com.elvozo.been.StudyBean;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.DownloadInfo;
import com.elvozo.modle.ClassTypeModel;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.MyIntentHandler;
import com.elvozo.utils.NeedLogin;
import com.qian.re.android_base.annotation.jumper.ActivityInfo;
import com.qian.re.android_base.annotation.jumper.Extra;

import java.io.Serializable;
import java.util.ArrayList;

public interface Jumper {
    //跳转登录页
    @ActivityInfo(clz = LoginActivity.class)
    MyIntentHandler gotoLogin(@Extra("radio_index") int index, @Extra("isfromlogout") boolean fromlogout);
    //跳转注册页
    @ActivityInfo(clz = RegistActivity.class)
    MyIntentHandler gotoRegist();
    @ActivityInfo(clz = ModifyPasswordActivity.class)
    MyIntentHandler gotoModifyPassword();
    /**
     * gotoMain targets MainActivity, while gotoMainTab further down targets MainTabActivity; these
     * are separate classes and not overloads of one another.
     */
    @ActivityInfo(clz = MainActivity.class)
    MyIntentHandler gotoMain();
    @ActivityInfo(clz = SelectIdentityActivity.class)
    MyIntentHandler gotoSelectIdentity();
    @ActivityInfo(clz = HeadSettingActivity.class)
    MyIntentHandler gotoHeadSetting();
    /**
     * The nickname is sent under the generic "message_data" key, the same key gotoSetAge uses for
     * the age, so the two screens share a key name but not a meaning.
     */
    @ActivityInfo(clz = SetNickNameActivity.class)
    MyIntentHandler gotoSetNickNameActivity(@Extra("message_data") String nickName);
    /**
     * The sex string travels under the key "school"; anything reading this value for
     * SetSexActivity has to use that exact key.
     */
    @ActivityInfo(clz = SetSexActivity.class)
    MyIntentHandler gotoSetSex(@Extra("school") String sex);
    @ActivityInfo(clz = SetAgeActivity.class)
    MyIntentHandler gotoSetAge(@Extra("message_data") String age);
    @ActivityInfo(clz = SetPersonalActivity.class)
    MyIntentHandler gotoSetPersonal();
    @ActivityInfo(clz = FindPasswordActivity.class)
    MyIntentHandler gotoFindPassword();
    /**
     * The account name goes under "user_name", the same key that gotoResetPassword and
     * gotoVerificationCode use, so all three screens receive the account under one key name.
     */
    @ActivityInfo(clz = FindPasswordVerifiactionCodeActivity.class)
    MyIntentHandler gotoFindPasswordVerifiactionCode(@Extra("user_name") String username);
    /**
     * The arguments map in order to "user_name" and "sms_code". Both are Strings, so swapping them
     * at a call site still compiles but sends each value under the other key.
     */
    @ActivityInfo(clz = ResetPasswordActivity.class)
    MyIntentHandler gotoResetPassword(@Extra("user_name") String userName, @Extra("sms_code") String smsCode);
    /**
     * Both arguments are Strings, so the compiler cannot catch them being passed in the wrong
     * order; the second goes under "password".
     */
    @ActivityInfo(clz = VerificationCodeActivity.class)
    MyIntentHandler gotoVerificationCode(@Extra("user_name") String userName, @Extra("password") String userPwd);
    @NeedLogin
    @ActivityInfo(clz = SelectMealActivity.class)
    MyIntentHandler gotoSelectMeal(@Extra("message_data") String teacherUserId);
    /**
     * Three gotoStudioBuy overloads all target StudioBuyActivity and differ only in how many
     * extras they declare, chosen by argument count. One String sends only "message_data", adding
     * an int also sends "live_type", and adding a PackageDetailsReaponse also sends
     * "class_package_info". The shorter forms simply declare no value for the omitted keys.
     */
    @ActivityInfo(clz = StudioBuyActivity.class)
    MyIntentHandler gotoStudioBuy(@Extra("message_data") String teacherUserId, @Extra("live_type") int isAll, @Extra("class_package_info") PackageDetailsReaponse classPackageDetailsReaponse);
    @ActivityInfo(clz = StudioBuyActivity.class)
    MyIntentHandler gotoStudioBuy(@Extra("message_data") String teacherUserId, @Extra("live_type") int isAll);
    @ActivityInfo(clz = StudioBuyActivity.class)
    MyIntentHandler gotoStudioBuy(@Extra("message_data") String teacherUserId);
    /**
     * There are seven gotoVDVideoPlay overloads, all targeting VDVideoPlayActivity. This one alone
     * sends a DownloadInfo under "local_video_info", while the rest send a String under
     * "message_data". String is final and unrelated to DownloadInfo, so a call written as
     * gotoVDVideoPlay(null) is ambiguous between this form and the one-String form and does not
     * compile. Cast the null to pick one.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("local_video_info") DownloadInfo downloadInfo);
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String downloadInfo, @Extra("image_url") String imageUrl);
    /**
     * This six-argument form is told apart from the other six-argument overload below by its third
     * parameter: an int here ("groupposition") versus a String ("type") there. So a call like (pd,
     * id, 0, 1, url, t) picks this form and sends both positions as ints.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String pd, @Extra("referid") String referid, @Extra("groupposition") int groupposition,
                                    @Extra("childposition") int childposition, @Extra("image_url") String imagurl, @Extra("type")String type);
    /**
     * The three Strings map in order to "message_data", "image_url" and "type"; the longer
     * overloads below start with the same three keys and append more.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String pd, @Extra("image_url") String imagurl, @Extra("type")String type);
    /**
     * Adds an int under "interface_type" and the teacher id under "teacher_id" on top of the
     * three-String form. The String "type" and the int "interface_type" are separate keys.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String pd, @Extra("image_url") String imagurl, @Extra("type")String type,
                                    @Extra("interface_type") int type2,@Extra("teacher_id") String teacherId);
    /**
     * The minimal form declares only "message_data", and it shares its one-argument arity with the
     * DownloadInfo overload above.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String pd);
    /**
     * Matches the five-argument form plus any Serializable under "class_package_data", the key
     * gotoTeacherMoreClass also uses. Because the parameter type is plain Serializable, the
     * compiler accepts any serializable object here.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String pd, @Extra("image_url") String imagurl, @Extra("type")String type,
                                    @Extra("interface_type") int type2,@Extra("teacher_id") String teacherId, @Extra("class_package_data")Serializable teacherDetailsReaponse);
    //跳转到活动界面
    @ActivityInfo(clz = BannerActivity.class)
    MyIntentHandler gotoBanner(@Extra("banner_url") String url, @Extra("banner_title") String title);
    /**
     * The single argument is named messageData but is declared under the key "image_url"; the key,
     * not the parameter name, is what gets recorded.
     */
    @ActivityInfo(clz = BaseWebViewActivity.class)
    MyIntentHandler gotoBaseWebView(@Extra("image_url") String messageData);
    //跳转到数据下载
    @ActivityInfo(clz = DataDownloadActivity.class)
    MyIntentHandler gotoDataDownloadActivity(@Extra("message_data") StudyBean.ResesBean list);
    @ActivityInfo(clz = CachedActivity.class)
    MyIntentHandler gotoCachedActivity();
    //跳转到缓存章节
    @ActivityInfo(clz = ChapterActivity.class)
    MyIntentHandler gotoChapter(@Extra("data") ChapterDBModel parent);
    /**
     * The URL goes under "message_data" and the title under "title". ObjectiveActivity and
     * ResumeNameActivity below use the same two keys but put a ResumeBean in "message_data", so
     * one key carries different types depending on the target.
     */
    @ActivityInfo(clz = LeShiVodActivity.class)
    MyIntentHandler gotoLeShiVodActivity(@Extra("message_data") String url, @Extra("title") String title);
    //跳转培训简章
    @ActivityInfo(clz = ObjectiveActivity.class)
    MyIntentHandler gotoObjectiveActivity(@Extra("message_data") ResumeBean list, @Extra("title") String title);
    /**
     * ResumeActivity takes no extras, unlike ObjectiveActivity and ResumeNameActivity on either
     * side, which each get a ResumeBean and a title.
     */
    @ActivityInfo(clz = ResumeActivity.class)
    MyIntentHandler gotoResumeActivity();
    //跳转培训大纲
    @ActivityInfo(clz = ResumeNameActivity.class)
    MyIntentHandler gotoResumeNameActivity(@Extra("message_data") ResumeBean list, @Extra("title") String title);
    //跳转离线
    @ActivityInfo(clz = OffLineActivity.class)
    MyIntentHandler gotoOffLine();
    /**
     * Opens a message's detail page, which shows "content".
     */
    @ActivityInfo(clz = MyMessageDetailActivity.class)
    MyIntentHandler gotoMessageDetail(@Extra("content") String content);
    //跳转关于我们
    @ActivityInfo(clz = AboutActivity.class)
    MyIntentHandler gotoAbout();
    //跳转问答中心
    @ActivityInfo(clz = AnswerActivity.class)
    MyIntentHandler gotoAnswer();
    //跳转意见反馈
    @ActivityInfo(clz = FeedBackActivity.class)
    MyIntentHandler gotoFeedBack();
    //跳转选择地址页面
    @ActivityInfo(clz = SelectAddressActivity.class)
    MyIntentHandler gotoSelectAddressActivity();
    //跳转地址管理
    @ActivityInfo(clz = AddressManagerActivity.class)
    MyIntentHandler gotoAddressManagerActivity();
    //跳转添加地址
    @ActivityInfo(clz = AddAddressActivity.class)
    MyIntentHandler gotoAddAddressActivity();
    //跳转修改地址
    @ActivityInfo(clz = EditAddressActivity.class)
    MyIntentHandler gotoEditAddressActivity(@Extra("message_data") AddressLstBean bean);
    //跳转设置
    @ActivityInfo(clz = SetActivity.class)
    MyIntentHandler gotoSet();
    //跳转支付
    @ActivityInfo(clz = PayActivity.class)
    MyIntentHandler gotoPayActivity(@Extra("paydata") PayOrderResponse response, @Extra("class_package_desc") String classPackageDesc);
    //跳转支付选择页面
    @ActivityInfo(clz = SelectPayWayActivity.class)
    MyIntentHandler gotoSelectPayWay(@Extra("paydata") PayOrderResponse response, @Extra("class_package_desc") String classPackageDesc);
    /**
     * This second gotoSelectPayWay overload adds a HomeBean.RemenBean under "goods_detail_bean"
     * between the order response and the description. It keeps "paydata" and "class_package_desc"
     * the same as the two-argument form above, and argument count decides which form is called.
     */
    @ActivityInfo(clz = SelectPayWayActivity.class)
    MyIntentHandler gotoSelectPayWay(@Extra("paydata") PayOrderResponse response,@Extra("goods_detail_bean") HomeBean.RemenBean goodsDetailBean, @Extra("class_package_desc") String classPackageDesc);
    //跳转订单列表
    @ActivityInfo(clz = OrderListActivity.class)
    MyIntentHandler gotoOrderListActivity();
    //跳转商品详情
    @ActivityInfo(clz = GoodsDetailActivity.class)
    MyIntentHandler gotoGoodsDetailActivity(@Extra("goods_detail_bean") HomeBean.RemenBean bean,@Extra("is_home") boolean isJump);
    /**
     * Only a goods id string is passed, under "goods_id", the same key gotoAdvisoryActivity uses;
     * gotoGoodsDetailActivity instead sends the whole RemenBean.
     */
    @ActivityInfo(clz = GoodsInfoActivity.class)
    MyIntentHandler gotoGoodsInfoActivity(@Extra("goods_id") String goodsId);
    //跳转到商品
    @ActivityInfo(clz = GoodsActivity.class)
    MyIntentHandler gotoGoodsActivity(@Extra("goods_name") String title, @Extra("goods_data") String type);
    //跳转确认订单
    @ActivityInfo(clz = ConfirmOrderActivity.class)
    MyIntentHandler gotoConfirmOrderActivity(@Extra("goods_data") GoodsBean goodsBean);
    //跳转到专业咨询
    @ActivityInfo(clz = AdvisoryActivity.class)
    MyIntentHandler gotoAdvisoryActivity(@Extra("goods_id") String id);
    //跳转我要合作
    @ActivityInfo(clz = ContectUsActivity.class)
    MyIntentHandler gotoContectUs();
    //跳转发布家教信息
    @ActivityInfo(clz = ApplyTeacherActivity.class)
    MyIntentHandler gotoApplyTeacher(@Extra("applay_teacher")String teacher);
    //跳转到商品列表页
    @ActivityInfo(clz = GoodsLstActivity.class)
    MyIntentHandler gotoGoodsLstActivity(@Extra("goods_name") String title, @Extra("goods_data")String type);
    //跳转到班型详情
    @ActivityInfo(clz = ClassPackageActivity.class)
    MyIntentHandler gotoClassPackage(@Extra("message_data") String messageData, @Extra("image_url") String imagrUrl);
    /**
     * The PDF address goes under its own key "pdf_url" rather than the shared "message_data".
     */
    @ActivityInfo(clz = PdfDataActivity.class)
    MyIntentHandler gotoPdfDataActivity(@Extra("pdf_url") String url);
    //跳转到更多回放
    @ActivityInfo(clz = MorePlayBackActivity.class)
    MyIntentHandler gotoMorePlayBack();
    //跳转到更多试听
    @ActivityInfo(clz = MoreTrailerActivity.class)
    MyIntentHandler gotoMoreTrailer();
    //更多回放试听的跳转集合
    @ActivityInfo(clz = MorePlayBackandTrailerActivity.class)
    MyIntentHandler gotoMorePlayBackandTrailer();
    //跳转到个人主页面
    @ActivityInfo(clz = MyShopActivity.class)
    MyIntentHandler gotoMyShopActivity(@Extra("user_id") String teacherId, @Extra("is_mine_to_shop_child") boolean isClickShopDetailChild);
    //跳转老师详情页面
    @ActivityInfo(clz = TeachersOrInstitutionsDescActivity.class)
    MyIntentHandler gotoTeachersOrInstitutionsDesc(@Extra("teacher_id") String teacherId);
    //跳转老师详情页面
    @ActivityInfo(clz = TeachersOrInstitutionsDescActivity.class)
    MyIntentHandler gotoTeachersOrInstitutionsDesc(@Extra("teacher_id") String teacherId,@Extra("class_package_info") PackageDetailsReaponse reaponse);
    //跳转老师详情页面
    @ActivityInfo(clz = TeachersOrInstitutionsDescActivity.class)
    MyIntentHandler gotoTeachersOrInstitutionsDesc();
    //跳转老师更多班型
    @ActivityInfo(clz = TeacherMoreClassActivity.class)
    MyIntentHandler gotoTeacherMoreClass(@Extra("teacher_id") String teacherId, @Extra("class_type") ArrayList<ClassTypeModel> list,@Extra("class_type_index") String textType);
    /**
     * Extends the three-argument form with a Serializable under "class_package_data". The list
     * parameter is typed ArrayList<ClassTypeModel> rather than List, so callers must hold an
     * ArrayList or copy into one.
     */
    @ActivityInfo(clz = TeacherMoreClassActivity.class)
    MyIntentHandler gotoTeacherMoreClass(@Extra("teacher_id") String teacherId, @Extra("class_type") ArrayList<ClassTypeModel> list,@Extra("class_type_index") String textType, @Extra("class_package_data") Serializable classPackageData);

    //跳转我的老师
    @ActivityInfo(clz = MyTeacherActivity.class)
    MyIntentHandler gotoMyTeacher();
    //跳转到在线学习
    @ActivityInfo(clz = DataOnlineActivity.class)
    MyIntentHandler gotoDataOnlineActivity(@Extra("message_data") String teacherId);
    //跳转到活动优惠
    @ActivityInfo(clz = PropagandaActivity.class)
    MyIntentHandler gotoPropagandaActivity();
    //跳转到支付成功
    @ActivityInfo(clz = PaySuccessActivity.class)
    MyIntentHandler gotoPaySuccessActivity(@Extra("is_order_lst")boolean isJump);
    //跳转我的订单
    @ActivityInfo(clz = GoodsOrderDetailActivity.class)
    MyIntentHandler gotoGoodsOrderDetailActivity(@Extra("order_id") String orderid);
    //跳转修改手机号
    @ActivityInfo(clz = InsertTelephoneActivity.class)
    MyIntentHandler gotoInsertRelephone();
    /**
     * Declares no extras, unlike the payment screens above, which take a PayOrderResponse under
     * "paydata".
     */
    @ActivityInfo(clz = OrderPaymentActivity.class)
    MyIntentHandler gotoOrderPayment();
    //所有收入
    @ActivityInfo(clz = AllIncomeActivity.class)
    MyIntentHandler gotoAllIncomeActivity();
    //订单页跳转
    @ActivityInfo(clz = GoodsOrderActivity.class)
    MyIntentHandler gotoGoodsOrderActivity(@Extra("order_id") String des, @Extra("is_order_lst") boolean isJump);
    /**
     * This second gotoGoodsOrderActivity overload sends goods data instead of an order id: a
     * GoodsDetailBean, an ArrayList of selected ResesBean units, one package ResesBean and a
     * boolean under "is_goods_unit". Both overloads declare "is_order_lst", so that flag is
     * declared whichever form a caller uses.
     */
    @ActivityInfo(clz = GoodsOrderActivity.class)
    MyIntentHandler gotoGoodsOrderActivity(@Extra("goods_detail_result") GoodsDetailBean bean, @Extra("goods_selected_unit_list") ArrayList<GoodsDetailBean.ResesBean> unitBeans,
                                           @Extra("goods_selected_package_data")GoodsDetailBean.ResesBean pkgBean,@Extra("is_goods_unit") boolean isGoodsUnit ,@Extra("is_order_lst") boolean isJump);
    //跳转支付结果
    @ActivityInfo(clz = PayResultActivity.class)
    MyIntentHandler gotoPayResult(@Extra("paydata")PayOrderResponse response, @Extra("goods_detail_bean") HomeBean.RemenBean remenBean, @Extra("pay_type") int success, @Extra("enter_type") String type);
    /**
     * This is the no-argument gotoMainTab. An overload further down also targets MainTabActivity
     * and adds an int under "index" and a Bundle under "data", so use that form to pass those
     * values.
     */
    @ActivityInfo(clz = MainTabActivity.class)
    MyIntentHandler gotoMainTab();
    //跳转明师大学
    @ActivityInfo(clz = TeacherTeamActivity.class)
    MyIntentHandler gotoTeacherTeam();
    //跳转我的学员
    @ActivityInfo(clz = MineStudentActivity.class)
    MyIntentHandler gotoMineStudent();
    //跳转我的天数
    @ActivityInfo(clz = MineDaydaysActivity.class)
    MyIntentHandler gotoMineDaydays(@Extra("teacher") String teacherId);
    //跳转积分规则
    @ActivityInfo(clz = RewardPolicyActivity.class)
    MyIntentHandler gotoReward();
    /**
     * LearnRecordActivity is opened with no extras.
     */
    @ActivityInfo(clz = LearnRecordActivity.class)
    MyIntentHandler gotoLearnRecord();
    //跳转到课程首页，课程详情
    @ActivityInfo(clz = MainTabActivity.class)
    MyIntentHandler gotoMainTab(@Extra("index") int index, @Extra("data") Bundle data);
    //跳转到二维码扫描
    @ActivityInfo(clz = SweepActivity.class)
    MyIntentHandler gotoSweepActivity();
    //跳转到学习中心
    @ActivityInfo(clz = StudioOrderActivity.class)
    MyIntentHandler gotoStudioOrder();
    @ActivityInfo(clz = OrderWaitPayActivity.class)
    MyIntentHandler gotoOrderUnpay();
    /**
     * StudioPlayBackActivity takes no extras, unlike the gotoMorePlayBack family above, which
     * targets different Activity classes.
     */
    @ActivityInfo(clz = StudioPlayBackActivity.class)
    MyIntentHandler gotoStudioPlayBack();
    //跳转到专属课堂
    @ActivityInfo(clz = ClassRoomActivity.class)
    MyIntentHandler gotoClassRoom();
    //跳转到择校指南
    @ActivityInfo(clz = GuideActivity.class)
    MyIntentHandler gotoGuide();
    //跳转到我的私信
    @ActivityInfo(clz = MyMessageActivity.class)
    MyIntentHandler gotoMyMessage();
    //跳转到我的现金
    @ActivityInfo(clz = CashActivity.class)
    MyIntentHandler gotoCashActivity(@Extra("all_income") String allIncome, @Extra("has_cashed") String hasCashed);
    //跳转到已提现现金
    @ActivityInfo(clz = SelectCashCountActivity.class)
    MyIntentHandler gotoSelectCashCountActivity(@Extra("all_income") String allIncome, @Extra("has_cashed") String hasCashed);
    //跳转我的收入
    @ActivityInfo(clz = IncomeActivity.class)
    MyIntentHandler gotoIncome();
    //跳转视屏连接
    @ActivityInfo(clz = VideoNetActivity.class)
    MyIntentHandler gotoVideoNetActivity();
    /**
     * Declares no extras. Like every method here it is abstract, so it only returns the
     * MyIntentHandler supplied by the implementation and opens nothing itself.
     */
    @ActivityInfo(clz = MyCollectionActivity.class)
    MyIntentHandler gotoMyCollection();
    //跳转用户使用条款与隐私政策
    @ActivityInfo(clz = AgreementActivity.class)
    MyIntentHandler gotoAgreement();
    //我的直播
    @ActivityInfo(clz = ShopDetailChildActivity.class)
    MyIntentHandler gotoShopDetailChildActivity(@Extra("user_id")String userId, @Extra("login_name")String loginName, @Extra("is_mine_to_shop_child")boolean isClickOtherShopCollection);
    //其他直播
    @ActivityInfo(clz = ShopChildActivity.class)
    MyIntentHandler gotoShopChildActivity(@Extra("user_id")String userId, @Extra("login_name")String loginName);
}
