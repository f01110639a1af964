/*
 * Holds the server endpoint paths that the app's network code uses, as public static final String
 * constants grouped by feature: accounts and gesture passwords, home page, drugs and cart, stores,
 * orders, registration, payments, bound cards, wallet, bills and messages. Every value is a path
 * that starts with "/" and is relative to some base address, never a full URL. Many carry {name}
 * placeholders that a caller must replace before sending a request. The class has no methods and
 * holds no state beyond these constants, so there is no call order to keep.
 */
package com.neusoft.gopaycz.global;

/**
 * Each field is a compile-time constant String, so the Java compiler copies its value into every
 * class that reads it. After changing a value here, recompile those classes too, or they keep the
 * old path. The class declares no constructor, so the default public one exists, though an
 * instance has nothing of its own to hold.
 */
public class Urls {

	// ////////////////对外接口地址///////////////////////
	public static final String url_mobile_person_api = "/person/mobile/ehrss-si-person/api/";


	//////////////////////////// 帐号管理URL部分 ///////////////////////////
	public static final String url_account_regist = "/login/v1.1/registUser/{verfCode}.action";// 注册接口
	/**
	 * Both credentials are path segments that the caller fills into {username} and {password}.
	 * Under URL syntax, a value holding "/", "?" or "#" changes the path's shape unless it is
	 * percent-encoded.
	 */
	public static final String url_account_login = "/login/v1.0/{username}/{password}.action";// 登录接口
	public static final String url_account_login_weixin = "/thirdLogin/wx/login/{code}.action";// 微信登录接口
	public static final String url_account_login_qq = "/thirdLogin/qq/login.action";//qq登录接口
	/**
	 * The placeholder is spelled {refreshToken} in camel case. The provincial refresh path further
	 * down uses the same spelling but ends in .do rather than .action.
	 */
	public static final String url_account_relogin = "/login/v1.0/refreshToken/{refreshToken}.action";//重新登录接口
	public static final String url_account_sms_by_phone = "/login/v1.1/sendSmsByMobile.action"; // 获取忘记密码的验证码（使用手机号码）
	public static final String url_account_sms_by_idcard = "/login/v1.1/sendSmsByIdNumber.action"; // 获取忘记密码的验证码（使用身份证号）
	public static final String url_account_sms_get_phone = "/login/v1.1/getPhone.action"; // 用身份证号取手机号
	public static final String url_account_pwd_change = "/login/v1.0/changePassword.do";// 修改密码
	/**
	 * Two placeholders in fixed order, {userIdentity} first and then {verfCode}. Swapping the
	 * values still gives a well-formed path, so the caller must keep the order.
	 */
	public static final String url_account_pwd_lost="/login/v1.1/findPassword/{userIdentity}/{verfCode}.action";//找回密码
	public static final String url_account_pwd_lost_face = "/bdb/face/v2.0/photo/compareAndResetPass.action";//找回密码人脸认证
	public static final String url_account_phone_change = "/login/v1.0/changePhone.do";// 修改绑定手机号
	//手势密码
	public static final String url_gesture_login = "/login/v1.1/device/{username}/{patternPwd}/{deviceId}.action";// 手势密码登录
	/**
	 * Setup puts {deviceId} before {patternPwd}, while the verify path on the next line puts
	 * {patternPwd} before {deviceId}. Callers filling by position must follow each template's own
	 * order.
	 */
	public static final String url_gesture_setup = "/login/v1.1/device/{deviceId}/{patternPwd}.do";// 设置手势密码
	public static final String url_gesture_verify_pattern = "/login/v1.1/device/patternPwd/{patternPwd}/{deviceId}.do";// 校验手势密码
	public static final String url_gesture_verify_pwd = "/login/v1.1/device/{password}.do";// 校验登录密码
	//////////////////////////// 其他URL部分 ///////////////////////////
	public static final String url_account_login_face = "/login/v2.1/login.action";// 刷脸登录
	public static final String url_checkupdate = "/app/{appId}/{versionCode}/checkupdate.action";// 检查更新
	public static final String url_city_list = "/city/list.ch";// 城市列表
	/**
	 * The same path string, placeholder name included, is held again as url_designated_area. The
	 * two constants are interchangeable, and editing one leaves the other unchanged.
	 */
	public static final String url_city_list_area = "/city/v1.0/list/{cityid}.ch";// 所属城市下的所有城市列表
	public static final String url_coupon_statuscount = "/coupon/getstatusnum.do";// 优惠券各个状态的数量统计
	public static final String url_coupon_center = "/coupon/getcoupon/{status}.do";// 获取优惠券（领取中心）
	public static final String url_coupon_bind = "/coupon/bindcoupon/{couponid}.do";// 绑定优惠券
	/**
	 * This path and the next differ only in the .do versus .action suffix. The same split recurs
	 * in every pair below named for a logged-in and a logged-out case (drug list, feedback, face
	 * token, face result, home data), where the logged-out side ends in .action or .ch.
	 */
	public static final String url_coupon_get = "/coupon/getmerchantcoupon/{storeid}.do";// 门店获取优惠券列表
	public static final String url_coupon_display = "/coupon/getmerchantcoupon/{storeid}.action";// 门店获取优惠券列表（不需要登录）
	public static final String url_search_group = "/search/v1.0/search/group.action";// 分组搜索
	public static final String url_search_page = "/search/v1.0/search/{pageno}.action";// 分页搜索
	public static final String url_sms_send = "/smsPush/v1.0/smsCodePush.action";// 发送短信验证码
	public static final String url_sms_code_varify = "/smsPush/v1.0/smsCodeVarify.action";// 校验短信验证码
	public static final String url_health_check = "/xikang/v1.0/getUrl.do";// 健康体检地址
	/**
	 * Unlike its neighbours, this path has no suffix such as .do, .action or .ch, and no
	 * placeholders.
	 */
	public static final String url_pileuicauthorize_info_search = "/pileUicAuthorize/info/search";

	//绑卡流程类
	public static final String url_insurance_sms = "/sicard/sendsmsvericode/{phonenumber}.do"; //社保绑卡发送短信
	public static final String url_insurance_info_fetch = "/sicard/getsicardmsg.do"; //获取社保卡信息
	public static final String url_insurance_pic_download = "/sicard/image/download/{linkid}.do"; //获取社保卡图片
	public static final String url_insurance_pic_upload = "/sicard/image/upload.do"; // 上传社保卡图片（帮助用户绑定）
	//首页部分
	public static final String url_ad_imagelist = "/splashscreen/getList/{cityid}.action"; //广告轮播列表
	/**
	 * The banner and home-data paths fill {cityid} in lower case, while the entry paths from
	 * url_home_get_all_entry on use {cityId}. Code that fills placeholders by name must match each
	 * spelling exactly.
	 */
	public static final String url_main_banner = "/banner/v1.0/list/{cityid}.action";//首页轮播图列表
	public static final String url_home_data = "/page/v1.0/home/{cityid}.do";//首页数据
	public static final String url_home_data_without_login = "/page/v1.0/home/{cityid}.action";//首页数据(没有登录的首页)
	public static final String url_home_get_all_entry = "/homebutton/v2.0/list/{cityId}.action";//首页全部入口
	public static final String url_home_get_def_entry = "/homebutton/v2.0/def/{cityId}.action";//首页默认入口
	public static final String url_home_get_diy_entry = "/homebutton/v2.0/custom/{cityId}.do";//首页自定义入口
	public static final String url_home_set_diy_entry = "/homebutton/v2.0/put/{cityId}.do";//保存首页自定义入口
	/**
	 * Version v1.3 and the accountinfo segment set this apart from url_si_query_nobalance further
	 * down, which reads /person/v1.2/getcardmsg with the same {personid}.
	 */
	public static final String url_si_balance = "/person/v1.3/accountinfo/{personid}.do";//得到用户余额和病案号，有流水
	//医保资讯
	public static final String url_si_news = "/page/v1.0/ebDynamicList/{cityid}/{pageno}.action";//医保资讯（公共接口）
	public static final String url_si_news_count = "/page/v1.0/addReadNum/{id}.action"; //新闻点击数量
	public static final String url_appoint_home_list = "/register/v1.0/getPageList/{pageno}.do";//挂号首页列表
	/**
	 * This detail path and url_appoint_cancel both take a bare {id}, while url_appoint_list
	 * further down takes {personid} and {pageno}.
	 */
	public static final String url_appoint_detail = "/register/v1.0/get/{id}.do";
	//政策法规
	public static final String url_law_type = "/policycategory/v1.0/list.action";//政策分类
	public static final String url_law_list_notype = "/policies/v1.0/list/{cityid}/{pageno}.action";//政策列表
	/**
	 * Same as the path above, with {categoryid} inserted between {cityid} and {pageno}, so the
	 * page number stays the last segment.
	 */
	public static final String url_law_list_bytype = "/policies/v1.0/list/{cityid}/{categoryid}/{pageno}.action";//按分类获取政策列表
	public static final String url_law_content = "/policies/v1.0/getcotent/{id}.action";//政策内容
//////////////////////////// 用药指导部分 /////////////////////////////////////////
	//药品详情
	public static final String url_fetchdrugdetail = "/merchandise/detail/{itemid}/{merchantid}/list.ch"; //获取某个药品的详情
	/**
	 * Three detail variants share the /merchandise/detail/{itemid} start. This one drops
	 * {merchantid}, the one above keeps it, and the one below adds {storeid} after it; all end in
	 * list.ch.
	 */
	public static final String url_fetchdrugdetail_fromcart = "/merchandise/detail/{itemid}/list.ch"; //获取某个药品的详情
	public static final String url_fetchdrugdetail_withstore = "/merchandise/detail/{itemid}/{merchantid}/{storeid}/list.ch"; //获取某个药品的详情
	public static final String url_fetchspecification = "/merchandise/product/{productid}/specification.ch"; //获取药品多包装规格
	//查看药品
	public static final String url_fetchdrugsort = "/merchandise/type.ch";//药品分类
	/**
	 * The login and logout list paths are identical apart from the .do and .action suffix, with
	 * {ordertype} before {pageno} in both.
	 */
	public static final String url_druglist_unify_login = "/merchandise/searchextend/{ordertype}/{pageno}.do";//获取字母药品或者拼音药品列表
	public static final String url_druglist_unify_logout = "/merchandise/searchextend/{ordertype}/{pageno}.action";//获取字母药品或者拼音药品列表
	/**
	 * These two hot-word paths differ only in suffix: .do here against .ch on the next line.
	 */
	public static final String url_hotwordslist_do = "/hotwords/listhotwords.do";//热词列表
	public static final String url_hotwordslist = "/hotwords/listhotwords.ch";//热词列表
	public static final String url_fetchhotdruglist = "/merchandise/hot/{regionid}/{pageno}.ch";//热门药品排行
	public static final String url_promotion_fordetail = "/promotion/{storeproductid}/getpromotion.action"; //门店药品详情优惠信息
	//药车
	public static final String url_fetchdrugcartlist = "/cart/{cityid}/list.do"; //获取药品购物车药品列表接口
	public static final String url_uploaddrugcartlist = "/cart/{cityid}/finish.do";//上传药车列表（离线完成）
	/**
	 * All product ids go into the one {productids} segment, unlike the merge path below, which
	 * takes only {cityid}.
	 */
	public static final String url_promotion_forcart = "/promotion/{productids}/getpromotiontitles.do"; //获取药品车商品的优惠标题
	public static final String url_promotion_forcart_merge = "/promotion/{cityid}/getcartpromotion.do"; //获取需要使用优惠活动的商品列表，针对药品车（包括互联网/门店）
	/**
	 * {operate} comes first and {cityid} second. The batch path on the next line keeps the same
	 * order and differs only in its final segment.
	 */
	public static final String url_operdrugcartlist = "/cart/{operate}/{cityid}/modify.do";//正常操作药品购物车接口
	public static final String url_operdrugcartlist_batch = "/cart/{operate}/{cityid}/butchmodify.do";
	/**
	 * Pre-settlement and order submission both sit at v1.5.0, while the order list and count paths
	 * below stay at v1.3.2. The versions of related calls are set separately.
	 */
	public static final String url_cartpresettle = "/cart/v1.5.0/viewcart/{cityid}/list.do"; //药品购物车列表预结算
	public static final String url_submitorder = "/trade/orders/v1.5.0/submit.do"; //提交到线上订单
	public static final String url_cleardrugcartlist = "/cart/clear.do";//清除药车数据的接口
	//门店部分
	public static final String url_fetchstorelist = "/dhgy/storelist/{cityid}/{pageno}.ch";//门店列表
	/**
	 * The distance path and the detail path on the next line both take only {storeid}. The latter
	 * is a different path from url_fetchstoredetailinfo, which lives under /store/detail.
	 */
	public static final String url_fetchstoredistance = "/dhgy/storedetail/distance/{storeid}.ch";
	public static final String url_fetchstoredetail_withdistance = "/dhgy/storedetail/{storeid}.ch";
	public static final String url_fetchstoredetailinfo = "/store/detail/{storeid}.ch";//获取门店详细信息
	public static final String url_fetchstoredruglist = "/merchandise/store/druglist/{storeid}/{pageno}.ch";//门店药品列表查询（药品分类列表）
	/**
	 * Because of this annotation, the Java compiler reports a deprecation warning wherever the
	 * constant is used outside this class.
	 */
	@Deprecated
	public static final String url_main_storelist = "/drugstore/list.action";//获取门店列表
	public static final String url_store_get_org_list = "/insu/{cityid}/fetch.action";//门店医保机构列表
	/**
	 * This store path reads /insu/v1.3.2/get/{orgcode}, whereas url_payonline_sitype_fetch_id
	 * further down reads /sitype/v1.1/get/{orgcode}. The two look alike by name but reach
	 * different paths.
	 */
	public static final String url_store_payonline_sitype_fetch_id = "/insu/v1.3.2/get/{orgcode}.action";//门店支付获取医保
	public static final String url_store_payonline_get_medicare_msg = "/wallet/v1.3.2/getmedicaremsg.do";//门店支付获取医保信息
	public static final String url_store_payonline_pay = "/wallet/v1.3.2/medicarepayment.do";//门店医保支付
	public static final String url_fetchpaymethod = "/paymethod/list.do";//支付方式列表接口
	public static final String url_insu_cityid_fetch = "/sitype/v1.0/list/{cityid}.action";//得到医保列表（根据城市
	public static final String url_insu_cityid_fetch_2 = "/sitype/v2.0/list/{cityid}/{own}.action";//得到医保列表（根据城市（1：自有 2：第三方））
	/**
	 * url_payonline_sitype_fetch_id has this same path but names the placeholder {orgcode} instead
	 * of {orgid}, so a filler working by name needs the key that matches each constant.
	 */
	public static final String url_insu_sitype_fetch_id = "/sitype/v1.1/get/{orgid}.action";//得到医保
	public static final String url_insu_sitype_fetch_code = "/sitype/v1.1/getByCode/{orgcode}.action";//根据sitypecode得到医保
	//订单
	public static final String url_fetchorderlist = "/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do";//订单列表
	/**
	 * The count and summary paths take no placeholders, so nothing needs filling before they are
	 * used.
	 */
	public static final String url_fetchordercount = "/trade/orders/v1.3.2/count.do";//订单数量
	public static final String url_fetchmytotalcount = "/trade/orders/v1.3.2/homecount.do";//我的页面订单数量汇总
	public static final String url_order_buynormal = "/trade/orders/v1.3.2/purchaseagain/{orderid}.do";//再次购买
	/**
	 * Chronic re-purchase sits under /api/mb rather than the /trade/orders/v1.3.2 prefix of the
	 * normal re-purchase above, though both take {orderid}.
	 */
	public static final String url_order_buychronic = "/api/mb/buyagain/{orderid}.do";//慢病再次购买
	//离线购药
	public static final String url_order_query = "/receipt/v1.0/get/{id}.do";//离线处方单详情
	/**
	 * The operation travels in the {operater} segment, spelled as written. The favourites operate
	 * path further down uses the same spelling.
	 */
	public static final String url_operaddresslist = "/address/{operater}.do";//增删改
	public static final String url_getaddress = "/address/detail/{aid}.do";//获取某条地址
	public static final String url_setdefaddress = "/address/setdef/{aid}.do";//设置默认
	public static final String url_addresslist = "/address/list.do";
	/**
	 * Differs from the plain address list above only by the trailing {cityid} segment.
	 */
	public static final String url_addresslist_filtercity = "/address/list/{cityid}.do";
	public static final String url_order_cancel = "/trade/orders/v1.3.2/{orderid}/cancel.do";//取消订单
	//挂号部分
	public static final String url_schedule_days_pre = "/schedule/v1.0/list/day/{type}/{deptid}/{days}.action";//获取医生的某个科室或者医院某个科室下医生可以排班的天数汇总，可以按照种类来获取
	/**
	 * {year} and {month} follow {deptid}, whereas the day-count path above takes {type}, {deptid}
	 * and {days}.
	 */
	public static final String url_schedule_days = "/schedule/v1.0/list/month/{deptid}/{year}/{month}.action";//获取医生的某个科室或者医院某个科室下医生某个月的可以排班的天数汇总
	public static final String url_doctor_schedule_dept = "/hisdept/v1.0/list/{doctid}.action";//获取某个医生所有医院科室列表
	public static final String url_doctor_schedule_time = "/timeinterval/v1.0/list/{scheduleid}.action";//获取某个排班号可以选择的时间段列表
	/**
	 * Four placeholders in order: {hosid}, {deptid}, {doctid}, {pageno}. In every path of this
	 * class that has {pageno}, it is the last segment.
	 */
	public static final String url_doctor_schedule = "/schedule/v1.1/list/{hosid}/{deptid}/{doctid}/{pageno}.action";//获取某天排班号医生列表
	/**
	 * {order} sits between {deptid} and {pageno}. The hospital list path below uses the same
	 * {order} placeholder after {cityid}.
	 */
	public static final String url_doctor_list = "/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action";//获取某个医生列表
	public static final String url_doctor_info = "/doctor/v1.0/get/{doctorid}.action";//获取医生详情
	public static final String url_department_division_list = "/division/v1.0/list/{hosid}.action";//获取科室分类列表
	public static final String url_department_dept_list = "/hisdept/v1.0/list/{hosid}/{divisionid}.action";//获取某个科室分类下的科室列表
	public static final String url_hospital_list = "/hospital/v1.0/list/{cityid}/{order}/{pageno}.action";//所在区域和热门城市获取医院列表
	public static final String url_hospital_detail = "/hospital/v1.0/get/{hosid}.action";//获取医院详情
	public static final String url_hospital_description = "/hospital/v1.0/get/introduction/{hosid}.action";//获取医院简介
	public static final String url_hospital_special = "/hospital/v1.0/get/specialdept/{hosid}.action";//获取医院特色科室
	/**
	 * Takes {hosid} and then {scheduleid}, the same schedule id that the time-slot path above
	 * takes.
	 */
	public static final String url_register_pay_type = "/paymethod/v1.2/regster/{hosid}/{scheduleid}.do";//获取挂号支付方式列表
	public static final String url_register_register_union = "/register/v1.5/regist.do";//挂号
	/**
	 * The third-party completion report has the same updatePaymentStatus/{id} shape under four
	 * prefixes: /register here, then /scan, /inPrePay and /balanceinfo further down. Each keeps
	 * its own version segment.
	 */
	public static final String url_register_third_success = "/register/v1.2/updatePaymentStatus/{id}.do";//第三方支付完成上报
	
	public static final String url_register_medical_type = "/mdicaltype/v1.0/getList/{sitypeCode}.do";//根据sitypecode获取类别
	public static final String url_intel_waiting = "/register/v1.0/getSeenNoByPerson/{personid}.do";//获取智能候诊列表
	public static final String url_intel_waiting_byhos = "/register/v1.0/getSeenNoByHosAndPerson/{hosid}/{personid}.do";//根据就诊人和医院得到候诊列表
	/**
	 * {openType} comes before {patientid}. The person placeholder is named patientid here rather
	 * than personid as elsewhere.
	 */
	public static final String url_hospital_recent_list =  "/hospital/v1.1/getRegedListByOpenType/{openType}/{patientid}.do"; //查询需要认证的医院信息即就诊、挂号记录中已去过的医院
	public static final String url_appoint_undone_count = "/register/v1.1/regedcount.do";//获取当前账号中未完成的挂号单数量
	//绑定手机推送
	public static final String url_bindphone = "/push/{phoneid}/0/{token}/bind.do"; //绑定手机推送
	/**
	 * The bind path just above carries {phoneid}, a literal 0 segment and {token}, while this
	 * unbind path takes no placeholders at all.
	 */
	public static final String url_unbindphone = "/push/unbind.do";//解绑手机推送信息

	//扫码支付
	public static final String url_qrcode_get = "/qrcode/v1.0/get.do";//获取二维码
	public static final String url_qrcode_info = "/scan/medicine/v1.0/get/{id}.do";//查询处方收取页面
	/**
	 * Three placeholders in fixed order: {orderId}, {personid}, {paymentMethod}. Their case
	 * differs, which matters when filling by name.
	 */
	public static final String url_qrcode_bind_member = "/scan/medicine/v1.2/setMgwCardId/{orderId}/{personid}/{paymentMethod}.do";//支付完成绑定用药人与会员卡号
	public static final String url_qrcode_pay_method = "/store/v1.0/getPaymentStatus/{code}.do";
	public static final String url_qrcode_third_success = "/scan/v1.2/updatePaymentStatus/{id}.do";

	//互联网医院
	public static final String url_payonline_verify_method = "/paymethod/v1.0/getPayMethodAttributes/{cityid}/{sitypecode}/{paymethodid}.do";
	public static final String url_payonline_sitype_fetch_id = "/sitype/v1.1/get/{orgcode}.action";
	public static final String url_payonline_paymethod_third = "/paymethod/v1.2/thirdList/{hosid}.do";
	public static final String url_payonline_paymethod_third_store = "/paymethod/v1.2/store/thirdList/{storeCode}.do";
	public static final String url_payonline_paymethod = "/paymethod/v1.2/list/{orderType}/{hosid}.do";
	public static final String url_payonline_sms_send = "/wallet/v1.2/sendsmsvericode/{phone}.do";
	/**
	 * The pre-payment path and the four pay-parameter paths below (wxpay, cup, alipay, icbc) all
	 * take {orderType} and then {orderId}.
	 */
	public static final String url_payonline_prepayment = "/wallet/v1.2/presettle/{orderType}/{orderId}.do";
	/**
	 * The wallet payment itself takes no placeholders and sits at v1.2. The store payment above
	 * uses v1.3.2, and the wallet payment in the electronic wallet group uses v3.0.
	 */
	public static final String url_payonline_payment = "/wallet/v1.2/pay.do";
	public static final String url_inhos_patient_info = "/inPrePay/v1.1/queryInHosPatient/{hosid}/{personid}.do"; //查询患者住院信息
	/**
	 * {hosid} and {inHosNo} come before the literal queryInPrePayList segment rather than at the
	 * end.
	 */
	public static final String url_inhos_pay_history = "/inPrePay/v1.0/{hosid}/{inHosNo}/queryInPrePayList.do"; //获取预缴费历史记录
	public static final String url_inhos_submit_order = "/inPrePay/v1.0/add.do"; //提交住院预缴费订单
	public static final String url_inhos_third_success = "/inPrePay/v1.0/updatePaymentStatus/{id}.do";
	public static final String url_inhos_cost_detail = "/inPrePay/v1.0/queryInHosDetail.do";//查询患者住院费用明细
	public static final String url_payonline_direct_zero_pay = "/wallet/v1.0/zeroPay.do";
	/**
	 * The three payment-parameter paths here take no placeholders, while the result query below
	 * them takes {orderId}.
	 */
	public static final String url_payonline_jnup_params = "/jnbank/auppay/v1.0/pay.do";
	public static final String url_payonline_jnali_params = "/jnbank/alipay/v1.0/pay.do";
	public static final String url_payonline_jnwx_params = "/jnbank/wechat/v1.0/pay.do";
	public static final String url_payonline_verify_jn = "/jnbank/queryPayResult/{orderId}.do";
	public static final String url_payonline_wechat_params = "/wxpay/getWxPayForApp/{orderType}/{orderId}.do";
	public static final String url_payonline_uppay_params = "/cup/getPayReq/{orderType}/{orderId}.do";
	public static final String url_payonline_alipay_params = "/alipay/getAlipayPayReq/{orderType}/{orderId}.do";
	public static final String url_payonline_icbc_params = "/icbc/getPayReq/{orderType}/{orderId}.do"; //获取工商银行支付交易参数
	/**
	 * Both report paths use {hosId} in camel case, while most hospital paths above use {hosid}.
	 */
	public static final String url_examine_pic = "/inPrePay/v1.0/getChectPic/{hosId}/{reportId}.do"; //获取检查图片信息（从底层的adapter中传递hosid给到页面）
	public static final String url_report_examine = "/inPrePay/v1.0/getExamineResult/{hosId}/{reportId}.do"; //获取检查结果

	//银联卡支付
	public static final String url_unionpay_cardinfo = "/acp/token/v1.0/validateCardNo/{accountNo}.action";
	public static final String url_unionpay_token_pay = "/acp/token/v1.0/bankCardPay.do";
	public static final String url_unionpay_cardlist = "/acp/token/v1.0/getBankCards.do";
	public static final String url_unionpay_add_pay = "/acp/token/v1.0/addBankCardPayFront.do";
	public static final String url_unionpay_pay_query = "/acp/token/v1.0/paymentQuery/{sn}.do";
	/**
	 * Four placeholders in order: {orderType}, {orderId}, {bankCardId}, {phone}.
	 */
	public static final String url_unionpay_sendsms = "/acp/token/v1.0/consumeSMS/{orderType}/{orderId}/{bankCardId}/{phone}.do";

	public static final String url_rights_list = "/interests/1.0/list/{pageno}.do";
	public static final String url_rights_view = "/interests/1.0/pdf/{code}.do";
	/**
	 * The consume paths order their placeholders {datetype}, {personId}, {start}, {end}, but the
	 * retirement paths below put {personId} before {datetype}. Values filled by position must
	 * follow each template.
	 */
	public static final String url_rights_get_consume = "/interests/consume/produce/{datetype}/{personId}/{start}/{end}.do";
	public static final String url_rights_query_consume = "/interests/consume/{datetype}/{personId}/{start}/{end}.do";
	/**
	 * Each produce and query pair differs only by the literal produce segment. The on-the-job
	 * paths take just {personId}.
	 */
	public static final String url_rights_get_onjob = "/interests/work/produce/{personId}.do";
	public static final String url_rights_query_onjob = "/interests/work/{personId}.do";
	public static final String url_rights_get_retire = "/interests/retirement/produce/{personId}/{datetype}/{start}/{end}.do";
	public static final String url_rights_query_retire = "/interests/retirement/{personId}/{datetype}/{start}/{end}.do";

	//企业接口
	public static final String url_ent_list = "/company/v1.0/list.do";
	/**
	 * The four query paths share {companycode}, {operatorid} and {sitype} in that order, and
	 * differ only in the segment after v1.0.
	 */
	public static final String url_ent_query_info = "/company/v1.0/basicinfo/{companycode}/{operatorid}/{sitype}.do";
	public static final String url_ent_query_check = "/company/v1.0/check/{companycode}/{operatorid}/{sitype}.do";
	public static final String url_ent_query_bill = "/company/v1.0/arrearage/{companycode}/{operatorid}/{sitype}.do";
	public static final String url_ent_query_apply = "/company/v1.0/apply/{companycode}/{operatorid}/{sitype}.do";
	public static final String url_ent_auth = "/company/v1.0/loginauth.do";
	public static final String url_ent_delauth = "/company/v1.0/deleteauth/{id}.do";
	public static final String url_ent_check_sendsms = "/company/v1.0/sendSmsVeriCode.do";
	public static final String url_ent_remind = "/company/v1.0/remind.do";
	/**
	 * This path takes {companycode} and {sitype} but no {operatorid}.
	 */
	public static final String url_ent_code_to_name = "/company/v1.0/companyinfo/{companycode}/{sitype}.do";


	//商保接口
	public static final String url_cmcl_com_list = "/commercial/v1.0/insCompanys.do";
	/**
	 * The digits belong to the constant's name only; the path itself takes a single {code}
	 * placeholder.
	 */
	public static final String url_cmcl_sign_3002 = "/commercial/v1.0/getsign/{code}.do";
	public static final String url_cmcl_settle = "/commercial/v1.0/pay.do";
	public static final String url_cmcl_presettle = "/commercial/v1.0/presettle/{orderId}.do";
	/**
	 * Unlike the other commercial insurance paths, which sit under /commercial/v1.0 and end in
	 * .do, this one is under /changzhou and ends in .action.
	 */
	public static final String url_cmcl_free_com_list = "/changzhou/insuranceInfo/v1.0/getInsuranceInfo.action";


	//收藏医生与医院
	public static final String url_doctor_star = "/favordoctor/v1.0/add/{doctid}.do";
	/**
	 * Doctor removal takes {favorid}, while add and check take {doctid}. Hospital removal below
	 * takes {hosid}, like its add and check paths.
	 */
	public static final String url_doctor_unstar = "/favordoctor/v1.0/delete/{favorid}.do";
	public static final String url_doctor_isstar = "/favordoctor/v1.0/isfavor/{doctid}.do";
	public static final String url_hospital_isfavor = "/favorhos/v1.0/isfavor/{hosid}.do";
	public static final String url_hospital_addfavor = "/favorhos/v1.0/add/{hosid}.do";
	public static final String url_hospital_delfavor = "/favorhos/v1.0/delete/{hosid}.do";
	/**
	 * Takes {hosid} but lives under /setting rather than /favorhos.
	 */
	public static final String url_hospital_agreement = "/setting/v1.0/getprotocol/{hosid}.action";
	public static final String url_favorite_doc_list = "/favordoctor/v1.0/list.do";
	public static final String url_favorite_hos_list = "/favorhos/v1.0/list.do";

	public static final String url_theme_config = "/homebutton/v1.0/memorialized.action";

	//用户反馈
	public static final String url_feedback_login = "/feeback/v1.1/add.do";
	public static final String url_feedback_logout = "/feeback/v1.1/add.ch";


	//消息中心
	public static final String url_fetchmsglist = "/msgsend/msglist/{pageno}.do";

	//用户信息
	public static final String url_ucoms_userinfo_fetch = "/ohwyaa/v1.0/get.do";
	/**
	 * The generic update puts both the field and its new value in the path, whereas the nickname
	 * update on the next line takes no placeholders.
	 */
	public static final String url_ucoms_userinfo_update = "/ohwyaa/v1.0/update/{field}/{value}.do";
	public static final String url_ucoms_modify_nickname = "/ohwyaa/v1.0/update.do";
	public static final String url_ucoms_userphoto_upload = "/ohwyaa/v1.0/photo/upload.do";
	public static final String url_ucoms_msg_count = "/ohwyaa/v1.0/amount.do";
	public static final String url_ucoms_snap_token = "/ohwyaa/v1.0/gettoken.do";

	//省统一认证
	public static final String url_js_platform_login = "/provunicert/login/v1.0/{authCode}.action";
	public static final String url_js_platform_person_info = "/provunicert/login/v1.0/getUserInfo.do";
	public static final String url_js_platform_refresh_token = "/provunicert/v1.0/refreshToken/{refreshToken}.do";
	public static final String url_js_platform_temp_func_code = "/provunicert/login/v1.0/getTempFunctionCode.do";


	//社保相关

	public static final String url_sunshine_conciliation = "/aes/v2.0/{name}/{tell}/{carid}.do";

	public static final String url_ytj_login = "/onlinecard/v1.0/uploadQrData.do";

	//社保关爱金接口(常州)

	public static final String url_redpacket_new_user = "/changzhou/v1.0/redenvolope/{personId}.do";

	//社保卡绑定
	public static final String url_insurancelist = "/bindcard/v1.0/list.do";
	public static final String url_insurance_add = "/bindcard/v1.0/add.do";
	public static final String url_insurance_update = "/bindcard/v1.0/update.do";
	public static final String url_insurance_delete = "/bindcard/v1.0/delete/{personid}.do";
	/**
	 * The same path string is held again as url_si_query near the end of the class.
	 */
	public static final String url_getinsurance = "/bindcard/v1.0/getById/{personid}.do";
	public static final String url_setdefinsurance = "/bindcard/v1.0/setDefault/{personid}.do";
	/**
	 * Lookups by identity number take {idCardNo}. The password check and status paths below add
	 * {name} before it.
	 */
	public static final String url_insurance_auth_status = "/bindcard/v1.0/getAuthPerson/{idCardNo}.do";
	public static final String url_insurance_auth = "/bindcard/v1.0/auth.do";
	/**
	 * Three placeholders in order: {phone}, {accountNo}, {sms}.
	 */
	public static final String url_insurance_auth_by_bank = "/cup/daifu/v1.0/realAuth/{phone}/{accountNo}/{sms}.do";
	/**
	 * The face-token request comes in a .do and an .action form. The result path below takes
	 * {reqId} and has only a .do form.
	 */
	public static final String url_insurance_get_face_token = "/face/v2.0/photo/compare.do";
	public static final String url_insurance_get_face_token_logout = "/face/v2.0/photo/compare.action";
	public static final String url_insurance_get_face_result = "/face/v2.0/photo/compare/result/{reqId}.do";
	/**
	 * Three face-flag variants: this one adds {payPassword}, the _own one drops it, and the _new
	 * one drops it and sits under /bdb/face/v2.0.
	 */
	public static final String url_insurance_auth_by_face = "/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}.do";
	public static final String url_insurance_auth_by_face_own = "/face/v1.0/updateAuthFlag/{personId}/{faceToken}.do";
	public static final String url_insurance_auth_by_face_new = "/bdb/face/v2.0/updateAuthFlag/{personId}/{faceToken}.do";
	/**
	 * Offline-code auth carries {personId}, {passOffLine}, {payPassword} and {type}. The _own
	 * variant at v2.1 drops {payPassword}, and the reset variant puts {code} where {passOffLine}
	 * was.
	 */
	public static final String url_insurance_auth_by_offcode = "/face/v2.0/authNo16/{personId}/{passOffLine}/{payPassword}/{type}.do";
	public static final String url_insurance_auth_by_offcode_own = "/face/v2.1/authNo16/{personId}/{passOffLine}/{type}.do";
	public static final String url_insurance_auth_by_offcode_reset = "/face/v1.0/findPasswordNo16/{personId}/{code}/{payPassword}/{type}.do";
	public static final String url_insurance_max_num = "/bindcard/v1.0/enableBindNum.action";
	public static final String url_insurance_auth_check_dsjpwd = "/bindcard/v1.0/getDsjPassword/{name}/{idCardNo}.do";
	/**
	 * Setting and resetting the password both take {personId}, {faceToken} and {payPassword} under
	 * /bdb/bindcard, at v2.0 and v3.0. Changing it takes {oldPass} in place of {faceToken}.
	 */
	public static final String url_insurance_auth_set_dsjpwd = "/bdb/bindcard/v2.0/setPass/{personId}/{faceToken}/{payPassword}.do";
	public static final String url_insurance_pwd_reset = "/bdb/bindcard/v3.0/resetPass/{personId}/{faceToken}/{payPassword}.do";
	public static final String url_insurance_pwd_change = "/bindcard/v2.0/updatePass/{personId}/{oldPass}/{payPassword}.do";
	public static final String url_insurance_face_result_dsj = "/bdb/face/v2.0/photo/compare/result.do";
	public static final String url_insurance_face_result_logout_dsj = "/bdb/face/v2.0/photo/compare/result.action";
	public static final String url_insurance_sitype_status = "/bindcard/v1.0/getSiStatus/{name}/{idCardNo}.do";


	//电子钱包体系

	public static final String url_ecard_bu_getsign_v2 = "/changzhou/bindecard/v2.0/bu/getSign/{signType}/{isIndep}.do";
	/**
	 * {actionType} is the only placeholder here; unbind puts {id} before it.
	 */
	public static final String url_ecard_bu_bindcard = "/changzhou/bindecard/v2.1/bu/bindecard/{actionType}.do";
	public static final String url_ecard_bu_unbind = "/changzhou/bindecard/v2.1/bu/unbindecard/{id}/{actionType}.do";
	public static final String url_ecard_bu_channel = "/bindecard/v1.0/isSignable.action";
	//当签约类型为社保卡，但身份证没有进行社保卡绑定时，调用本接口获取sitype
	public static final String url_ecard_local_issitype = "/bindecard/v1.0/isSiType.action";
	public static final String url_ecard_bu_payment = "/wallet/v3.0/pay.do";


	//个人中心
	public static final String url_ecard_card_info = "/onlinecard/v1.1/get/{personid}.do";

	/**
	 * The history list takes {personid} before {pageno}, keeping the page number last.
	 */
	public static final String url_appoint_list = "/register/v1.2/list/{personid}/{pageno}.do"; //新版本的历史挂号列表
	/**
	 * The date-range placeholders {begindate} and {enddate} sit between {hosid} and {personid}, so
	 * the person id is the last segment.
	 */
	public static final String url_report_list = "/checkresult/v1.2/list/{hosid}/{personid}/{begindate}/{enddate}.do"; //检查报告列表
	/**
	 * Four ids in order: {hosid}, {lisno}, {applyno}, {personid}.
	 */
	public static final String url_report_detail = "/checkresult/v1.2/get/{hosid}/{lisno}/{applyno}/{personid}.do";

	//账单管理
	public static final String url_paycost_query = "/person/v1.2/jf/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
	public static final String url_receipts_query = "/person/v1.2/hr/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
	public static final String url_expenses_query = "/person/v1.2/zc/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
	public static final String url_flexible_query = "/person/v1.3/lhjy/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
	/**
	 * The total path takes only {personid}, with no dates or page number.
	 */
	public static final String url_flexible_total = "/person/v1.3/lhjy/total/{personid}.do";

	//二维码
	public static final String url_ecard_generate_qrcode = "/qrpay/v1.1/get/{personid}.do";
	public static final String url_ecard_query_order = "/qrpay/v2.0/getOrder/{personid}.do";

	//挂失
	public static final String url_loss_submit = "/person/v1.2/lost/{personid}.do";

	//公告
	public static final String url_home_get_notice = "/notice/v1.0/getNormalNotice.action";

	//收藏管理
	public static final String url_favor_operate = "/favor/operate/{operater}/{type}.do";
	/**
	 * Check takes the kind as {type}, while the product, order and shop lists each fix the kind in
	 * the path and take only {pageno}.
	 */
	public static final String url_favor_check = "/favor/check/{type}.do";
	public static final String url_favor_list_product = "/favor/list/product/{pageno}.do";
	public static final String url_favor_list_order = "/favor/list/order/{pageno}.do";
	public static final String url_favor_list_shop = "/favor/list/shop/{pageno}.do";
	/**
	 * Re-publishing puts {qdid} before the literal republish segment, under the same
	 * /favor/operate prefix as the operate path, which takes {operater} and {type}.
	 */
	public static final String url_favor_rebuy = "/favor/operate/{qdid}/republish.do";

	//定点机构相关
	public static final String url_designated_area = "/city/v1.0/list/{cityid}.ch";
	/**
	 * {hosarea} comes before {signtype}. The apply path below takes {personid} and then {hosnum}.
	 */
	public static final String url_designated_org_list = "/mzpubhos/getList/{hosarea}/{signtype}.do";
	public static final String url_designated_info = "/person/v1.2/queryMzPubApplyInfo/{personid}.do";
	public static final String url_designated_apply = "/person/v1.2/updateMzPubInfo/{personid}/{hosnum}.do";


	public static final String url_appoint_cancel = "/register/v1.0/cancel/{id}.do";

	/**
	 * The message-centre paths are at v1.4, while the message paths below are at v1.0. Receive
	 * takes a {flag}, and the category list takes {categoryId} and then {pageno}.
	 */
	public static final String url_msg_get_count = "/messagecenter/v1.4/messageCount.do";
	public static final String url_msg_switch = "/messagecenter/v1.4/getreceiveswitch.do";
	public static final String url_msg_receive = "/messagecenter/v1.4/receive/{flag}.do";
	public static final String url_msg_category = "/messagecenter/v1.4/categorylist.do";
	public static final String url_msg_category_list = "/messagecenter/v1.4/messagelist/{categoryId}/{pageno}.do";
	public static final String url_msg_list = "/message/v1.0/list/{msgtype}/{pageno}.do";
	public static final String url_msg_detail = "/message/v1.0/get/{id}.do";
	public static final String url_msg_set_read = "/message/v1.0/setread/{id}.do";

	/**
	 * Keyword search names the position placeholder {location}, while the bounds search on the
	 * next line names it {locate}. Both take {cityid} first and end with {orgtype} and {pageno}.
	 */
	public static final String url_org_nearby_search = "/institutionlbs/v1.0/getKeyWordList/{cityid}/{location}/{orgtype}/{pageno}.action";
	public static final String url_org_nearby_bounds = "/institutionlbs/v1.0/getAreaList/{cityid}/{locate}/{orgtype}/{pageno}.action";

	public static final String url_si_query_nobalance = "/person/v1.2/getcardmsg/{personid}.do";
	public static final String url_si_query = "/bindcard/v1.0/getById/{personid}.do";
	/**
	 * The clinic payment list and add paths take {personid} and then {hosid}; info and detail take
	 * a single {id} or {balanceid}.
	 */
	public static final String url_paycost_clinic_list = "/balanceinfo/v1.1/list/{personid}/{hosid}.do";
	public static final String url_paycost_clinic_info = "/balanceinfo/v1.0/get/{id}.do";
	public static final String url_paycost_clinic_pay = "/balanceinfo/v1.2/add/{personid}/{hosid}.do";
	public static final String url_paycost_third_success = "/balanceinfo/v1.2/updatePaymentStatus/{id}.do";
	/**
	 * The scan and clinic order lists both take only {pageno}, each under its own /scan/medicine
	 * or /balanceinfo prefix.
	 */
	public static final String url_home_order_scan_list = "/scan/medicine/v1.0/getPageList/{pageno}.do";
	public static final String url_home_order_clinic_list = "/balanceinfo/v1.0/getPageList/{pageno}.do";
	public static final String url_paycost_clinic_detail = "/balanceinfo/v1.0/getDetailList/{balanceid}.do";
}
