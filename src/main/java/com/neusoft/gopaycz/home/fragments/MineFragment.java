/*
 * Builds the "Mine" tab of the home screen. onCreateView inflates the layout, initView binds every
 * view field, and initEvent wires one shared click listener. The screen has two states chosen by
 * LoginModel.hasLogin(): lazyLoad shows the masked ID, nickname, level icon and gender avatar when
 * logged in, or the login and register buttons and a not-logged-in label otherwise. lazyLoad runs
 * again on every onResume and whenever setData is called, so the header follows login changes
 * without recreating the view. Each lifecycle override brackets its super call with NBS session
 * calls, and onDestroyView stops the Volley queue started in initView.
 */
package com.neusoft.gopaycz.home.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.AccountSettingActivity;
import com.neusoft.gopaycz.account.data.ComMemberInfo;
import com.neusoft.gopaycz.base.ui.CircleImageView;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.doctor.data.BitmapCache;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.settings.SettingsActivity;

/**
 * Description: “我的” 页签首页<br>
 * 
 */
public class MineFragment extends SiHomeFragment {

	public NBSTraceUnit _nbs_trace;

	// 用户信息
	private RelativeLayout layoutNameAndScore;
	private CircleImageView imageViewName;// 头像
	private TextView textViewName;// 立即登录
	
	// 用户信息
	private LinearLayout layoutUserInfo;
	private TextView textViewUserName; //身份证号
	private TextView textViewNickName; //用户昵称
	private ImageView imageViewLevel; // 用户等级图标
	private TextView textViewSiType; //社保类型
	private TextView textViewAccLabel;// 用户昵称/用户等级

	private Button buttonRegister;// 去注册
	private Button buttonLogin;// 去登录
	// 用户信息结束
	private ImageView buttonShare; //分享
	
	// 用户资料
	private RelativeLayout layoutPersonInfoAdd;// 个人信息
	private RelativeLayout layoutFamilyMember;// 家庭互助
	private RelativeLayout layoutSiPwd;// 社保卡密码
	private RelativeLayout layoutAuthUpgrade;// 安全认证升级
	private RelativeLayout layoutEssc;// 电子社保卡
	private RelativeLayout layoutCouponCenter;// 优惠券中心
	// 我的收获
	private RelativeLayout layoutAddress;// 收货地址
	private RelativeLayout layoutOrders;// 我的订单
	private RelativeLayout layoutResume;// 我的云端病历
	private RelativeLayout layoutResumeScore;// 健康分
	private RelativeLayout layoutMyFavorite;// 收藏
	private RelativeLayout layoutScan;// 扫一扫
	
	private RelativeLayout layoutBaseQuery;// 基金查询
	private RelativeLayout layoutMsgCenter;// 消息中心
	private ImageView imageViewMsgCenterBadge;// 消息徽章
	private RelativeLayout layoutFeedback;// 意见与反馈
	private RelativeLayout layoutSettings;// 设置

	
	//拨打电话
	private LinearLayout layoutTel;
	// 用户资料结束
	//分享对话框
	private Dialog dialogShare;
	
	
	private DrugLoadingDialog loadingDialog;
	/**
	 * Host activity captured in initView; used as the Context for the click intents, the login
	 * launches and the loading dialog.
	 */
	private Context mActivity;
	/**
	 * Volley queue built anew on each initView and stopped in onDestroyView, so its lifetime
	 * matches one inflated view.
	 */
	private RequestQueue queue;
	private ImageLoader imageLoader;
	/**
	 * Root of the inflated layout; stays null until onCreateView runs, which is what lazyLoad and
	 * setMsgBadge check before touching any view.
	 */
	private View mView;
	/**
	 * One listener shared by every clickable row and button; onClick tells them apart by view id.
	 */
	private View.OnClickListener menuOnClickListener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MineFragment", container);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would add it twice.
		mView = inflater.inflate(R.layout.fragment_home_mine, container, false);
		// 初始化视图
		initView();
		// 初始化数据
		initData();
		// 初始化事件
		initEvent();
		// isInit is set only after initView, initData and initEvent have run, so every view field
		// is assigned by the time isCanLoadData is reached.
		isInit = true;
		isCanLoadData();
		View view = mView;
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MineFragment");
		return view;
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {

		// Each cast must match the widget type declared in fragment_home_mine, or it throws
		// ClassCastException when the view is created.
		layoutNameAndScore = (RelativeLayout) mView
				.findViewById(R.id.layoutNameAndScore);
		imageViewName = (CircleImageView) mView
				.findViewById(R.id.imageViewName);
		textViewName = (TextView) mView.findViewById(R.id.textViewName);
		layoutUserInfo = (LinearLayout) mView.findViewById(R.id.layoutUserInfo);
		textViewUserName = (TextView) mView.findViewById(R.id.textViewUserName);
		textViewNickName = (TextView) mView.findViewById(R.id.textViewNickName);
		imageViewLevel = (ImageView) mView.findViewById(R.id.imageViewLevel);
		textViewSiType = (TextView) mView.findViewById(R.id.textViewSiType);
		textViewAccLabel = (TextView) mView.findViewById(R.id.textViewAccLabel);
		buttonRegister = (Button) mView.findViewById(R.id.buttonRegister);
		buttonLogin = (Button) mView.findViewById(R.id.buttonLogin);
		buttonShare = (ImageView) mView.findViewById(R.id.buttonShare);
		
		layoutPersonInfoAdd = (RelativeLayout) mView
				.findViewById(R.id.layoutPersonInfoAdd);

		layoutFamilyMember = (RelativeLayout) mView
				.findViewById(R.id.layoutFamilyMember);

		layoutSiPwd = (RelativeLayout) mView.findViewById(R.id.layoutSiPwd);

		layoutAuthUpgrade = (RelativeLayout) mView
				.findViewById(R.id.layoutAuthUpgrade);

		layoutEssc = (RelativeLayout) mView.findViewById(R.id.layoutEssc);

		layoutCouponCenter = (RelativeLayout) mView
				.findViewById(R.id.layoutCouponCenter);
		
		layoutAddress = (RelativeLayout) mView.findViewById(R.id.layoutAddress);
		layoutOrders = (RelativeLayout) mView.findViewById(R.id.layoutOrders);
		layoutResume = (RelativeLayout) mView
				.findViewById(R.id.layoutResume);

		layoutResumeScore = (RelativeLayout) mView
				.findViewById(R.id.layoutResumeScore);
		
		layoutMyFavorite = (RelativeLayout) mView
				.findViewById(R.id.layoutMyFavorite);
		
		layoutScan = (RelativeLayout) mView.findViewById(R.id.layoutScan);
		
		layoutBaseQuery = (RelativeLayout) mView
				.findViewById(R.id.layoutBaseQuery);
		layoutMsgCenter = (RelativeLayout) mView
				.findViewById(R.id.layoutMsgCenter);

		layoutFeedback = (RelativeLayout) mView
				.findViewById(R.id.layoutFeedback);

		layoutSettings = (RelativeLayout) mView
				.findViewById(R.id.layoutSettings);

		layoutTel = (LinearLayout) mView
				.findViewById(R.id.layoutTel);
		
		imageViewMsgCenterBadge = (ImageView) mView
				.findViewById(R.id.imageViewMsgCenterBadge);

		// getActivity() is read here, after inflation, so mActivity is set before the listener
		// built in initEvent and the loading dialog use it.
		mActivity = getActivity();
		queue = Volley.newRequestQueue(getContext());
		// The ImageLoader sends its requests through this queue and uses a BitmapCache as its
		// image cache.
		imageLoader = new ImageLoader(queue, new BitmapCache());
		// 设置头像属性
		imageViewName.setBorderWidth(0);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(mActivity);

	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvent() {

		menuOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// A fresh Intent per click, so an action or class set in one case never carries
				// into the next.
				Intent intent = new Intent();

				switch (view.getId()) {

				case R.id.layoutTel:
					//拨打电话
					intent.setAction("android.intent.action.DIAL");
					// ACTION_DIAL only opens the dialer pre-filled with the number from
					// accinfo_tel; the user still presses call, so no call permission is needed.
					intent.setData(Uri.parse("tel:" + getString(R.string.accinfo_tel)));//拨出电话号码
					startActivity(intent);
					break;
					
				case R.id.layoutSettings: // 设置
					// 进入设置界面
					intent.setClass(mActivity, SettingsActivity.class);
					startActivity(intent);
					break;


				case R.id.buttonLogin:// 先去登录
					LoginManager.startUnionLogin(mActivity);
					break;

				case R.id.buttonRegister: {// 去注册
					// Register uses the same union login entry as login; this listener opens no
					// separate registration screen.
					LoginManager.startUnionLogin(mActivity);
				}
				break;
				
				case R.id.buttonShare://分享
					showShareDialog();
					break;
					
				case R.id.imageViewName: //头像
				case R.id.textViewName: {
					// Avatar and name label share one case: a logged-out user goes to the union
					// login, a logged-in user opens AccountSettingActivity. Both paths end at a
					// break, so nothing falls through.
					if (!LoginModel.hasLogin()) {//点击去登录
						LoginManager.startUnionLogin(mActivity);
					} else {//个人信息设置
						intent.setClass(mActivity, AccountSettingActivity.class);
						mActivity.startActivity(intent);
						break;
					}
				}
					break;
				// 账户设置
				case R.id.textViewAccLabel:
					// When not logged in the if is skipped and control falls into default, so the
					// tap does nothing; lazyLoad hides this label in that state anyway.
					if (LoginModel.hasLogin()) {// 已登录，点击进入账户设置
						intent.setClass(mActivity, AccountSettingActivity.class);
						mActivity.startActivity(intent);
						break;
					}

				default:
					break;
				}
				// Runs after each branch, pairing with the enter call at the top of onClick.
				NBSActionInstrumentation.onClickEventExit();
			}

		};

		// 登陆注册
		textViewName.setOnClickListener(menuOnClickListener);// 点击登录
		imageViewName.setOnClickListener(menuOnClickListener); //点击登录
		textViewAccLabel.setOnClickListener(menuOnClickListener); // 点击用户昵称
		buttonLogin.setOnClickListener(menuOnClickListener);// 点击登录
		buttonRegister.setOnClickListener(menuOnClickListener);// 去注册
		
		layoutPersonInfoAdd.setOnClickListener(menuOnClickListener);
		layoutFamilyMember.setOnClickListener(menuOnClickListener);
		layoutSiPwd.setOnClickListener(menuOnClickListener);
		layoutAuthUpgrade.setOnClickListener(menuOnClickListener);
		layoutEssc.setOnClickListener(menuOnClickListener);
		layoutCouponCenter.setOnClickListener(menuOnClickListener);
		
		
		layoutAddress.setOnClickListener(menuOnClickListener);
		layoutOrders.setOnClickListener(menuOnClickListener);
		layoutResume.setOnClickListener(menuOnClickListener);
		layoutResumeScore.setOnClickListener(menuOnClickListener);
		layoutMyFavorite.setOnClickListener(menuOnClickListener);
		layoutScan.setOnClickListener(menuOnClickListener);
		
		layoutBaseQuery.setOnClickListener(menuOnClickListener);

		layoutMsgCenter.setOnClickListener(menuOnClickListener);

		layoutSettings.setOnClickListener(menuOnClickListener);

		layoutTel.setOnClickListener(menuOnClickListener);
		
		buttonShare.setOnClickListener(menuOnClickListener);
	}

	/**
	 * 初始化数据：可在子类直接重写该方法，方法在initview和initevent方法之间调用；
	 */
	@Override
	protected void initData() {

	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MineFragment");
		super.onResume();
		// The header is redrawn from LoginModel on every resume, so logging in or out on another
		// screen shows up on return.
		lazyLoad();
		// Only a logged-in user triggers the home data reload; the host must be a HomeActivity, or
		// the cast throws ClassCastException.
		if (LoginModel.hasLogin()) {
			// 刷新数据
			((HomeActivity) getActivity()).loadHomeDatas(false);

		}
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.neusoft.gopaycz.home.fragments.MineFragment");
	}
	/**
	 * Public entry for the host to redraw the header on demand; it does the same redraw as
	 * onResume but without the home data reload.
	 */
	public void setData(){
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// Returns quietly before onCreateView has inflated the layout, so a call on a fragment
		// without a view changes nothing.
		if (mView == null) {
			return;
		}
		if (LoginModel.hasLogin()) {
			
			// 切换到“登录” 后的UI：隐藏登录、注册按钮
			if (buttonLogin != null && buttonRegister != null) {
				buttonLogin.setVisibility(View.GONE);
				buttonRegister.setVisibility(View.GONE);
			}

			// 显示描述信息、头像文字标签
			if (textViewAccLabel != null) {
				textViewAccLabel.setVisibility(View.VISIBLE);
			}
			
			if (textViewName != null) {
				textViewName.setVisibility(View.GONE);
			}
			
			// 显示用户信息“身份证、昵称、等级”
			if (layoutUserInfo != null) {
				layoutUserInfo.setVisibility(View.VISIBLE);
				// The ID line shows the login account passed through StringUtil.getMaskedIdNo
				// rather than the raw value.
				textViewUserName.setText(StringUtil.getMaskedIdNo(LoginModel.getLoginAccount()));
				
				// UI呈现用户昵称
				String loginName = LoginModel.getLoginName();
				// An empty nickname hides the label instead of leaving a blank line; setText still
				// runs with the empty value.
				textViewNickName.setVisibility(StrUtil.isEmpty(loginName) ? View.GONE: View.VISIBLE);
				textViewNickName.setText(loginName);
				// 用户等级
				if (LoginModel.UserLevel.l2.equals(LoginModel.readUserLevel())) {
					imageViewLevel.setImageResource(R.drawable.pic_user_level_1);
				} else {
					imageViewLevel.setImageResource(R.drawable.pic_user_level_0);
				}
				//社保类型-暂不显示
				textViewSiType.setVisibility(View.GONE);
			}

			// 呈现用户图像
			if (imageViewName != null) {
				// Gender is derived from the login account read as an ID number: "M" shows the
				// male avatar, "F" the female one, and any other result, null included, falls back
				// to pic_user.
				String gender = IdcardUtils.getGenderByIdCard(LoginModel
						.getLoginAccount());
				if ("M".equals(gender)) {// 男
					imageViewName.setImageResource(R.drawable.pic_man);
				} else if ("F".equals(gender)) {// 女
					imageViewName.setImageResource(R.drawable.pic_wman);
				} else {
					imageViewName.setImageResource(R.drawable.pic_user);
				}
			}

			// 基金查询开关
			if(this.layoutBaseQuery != null){
				ComMemberInfo info = LoginModel.Instance(getContext()).getExtInfo();
				if(info != null && info.isQueryCard()){
					layoutBaseQuery.setVisibility(View.GONE);
				}else{
					layoutBaseQuery.setVisibility(View.GONE);
				}
			}
		} else {
			
			// Logging out clears the message badge, since setMsgBadge(0) hides it.
			this.setMsgBadge(0);
			
			// 切换到“未登录” 后的UI：显示登录注册按钮
			if (buttonLogin != null && buttonRegister != null) {
				buttonLogin.setVisibility(View.VISIBLE);
				buttonRegister.setVisibility(View.VISIBLE);
			}

			// 隐藏描述信息、头像文字标签
			if (textViewAccLabel != null) {
				textViewAccLabel.setVisibility(View.GONE);
			}
			
			// 显示“未登录”文字
			if (textViewName != null) {
				textViewName.setVisibility(View.VISIBLE);
				// The name label switches from hidden to showing the not-logged-in text, which
				// also becomes the tap target for login.
				textViewName.setText(R.string.accinfo_not_login);
			}
			
			// 隐藏用户信息“身份证、昵称、等级”
			if (layoutUserInfo != null) {
				layoutUserInfo.setVisibility(View.GONE);
			}

			if (imageViewName != null) {
				imageViewName.setImageResource(R.drawable.pic_user);
			}
			
			if(this.layoutBaseQuery != null){
				layoutBaseQuery.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Shows only whether messages exist, not how many: 3 makes the badge visible, while 0 or a
	 * negative count hides it. Before the view exists the call is dropped.
	 */
	public void setMsgBadge(int count) {
		if (this.mView == null) {
			return;
		}

		if (imageViewMsgCenterBadge != null) {
			if (count > 0) {
				imageViewMsgCenterBadge.setVisibility(View.VISIBLE);
			} else {
				imageViewMsgCenterBadge.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 弹出分享窗口
	 */
    private void showShareDialog(){
    	// A new Dialog is built on every share tap and replaces the field, so dialogShare always
    	// refers to the most recently shown one.
    	dialogShare = new Dialog(getActivity(),R.style.bottomup_dialog);  // 自定义dialog
    	dialogShare.setCanceledOnTouchOutside(true); // 点击dialog以外区域可取消弹出框
        Window dialogWindow = dialogShare.getWindow();  
        // Width MATCH_PARENT, height WRAP_CONTENT and gravity BOTTOM make a full-width sheet sized
        // to its content and pinned to the bottom of the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽(可以直接写像素，还可以写成MATCH_PARENT（屏幕宽度）和WRAP_CONTENT(刚好包裹内容)
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高
		lp.gravity = Gravity.BOTTOM;//底部对齐
        dialogWindow.setAttributes(lp); //设置生效  
        dialogShare.setContentView(R.layout.view_bottomup_dialog_share_now);              
        // layoutBg is found in the dialog's content, so this lookup only works after
        // setContentView; tapping it dismisses the sheet, as does a touch outside.
        dialogShare.findViewById(R.id.layoutBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSActionInstrumentation.onClickEventEnter(v, this);
            	// The isShowing check keeps dismiss from running on a dialog that was already
            	// closed by an outside touch.
            	if(dialogShare != null && dialogShare.isShowing()){
            		dialogShare.dismiss();
            	}
            	NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialogShare.show();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and the end call follows it, so the whole creation
		// is measured.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		// The pause is recorded with the current isVisible() value before super.onPause runs.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// queue is null if initView never ran; stop() halts the queue's dispatcher threads, and
		// the next onCreateView builds a new queue.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance()
				.fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MineFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.MineFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The visibility change is reported before super stores it, so the session sees every hint
		// the fragment receives.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

}
