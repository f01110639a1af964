/*
 * Shows a person's electronic card as an overlay. initData reads the PersonInfoEntity passed under
 * "personInfo", picks a default portrait by sex and requests card data by the person's id. On a
 * non-null response the fields, the masked issue date, a bank-specific background and an optional
 * photo are filled in. The card then slides up from below the visible frame while the backdrop
 * darkens. A backdrop tap, a null response and a failed request all go through the overridden
 * finish, which plays the reverse animation and only then closes the activity.
 */
package com.neusoft.gopaycz.orderscan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StatusBarUtil;
import com.neusoft.gopaycz.base.utils.StrImageUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.orderscan.data.MgwCoreOnliceSiCard;
import com.neusoft.gopaycz.orderscan.net.OrderScanNetOperate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

import retrofit.client.Header;

public class ECardActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout layoutBg;
    private RelativeLayout layoutCard;
    private ImageView imageViewCardBg, imageViewPic;
    private TextView textViewName, textViewIdNo, textViewPersonNo, textViewPublishYear, textViewPublishMonth, textViewBankNo;
    private DrugLoadingDialog loadingDialog;
    private PersonInfoEntity personInfo;
    private DisplayImageOptions options;
    /**
     * Portrait drawable chosen by sex in initData; ImageLoader also shows it while loading, for an
     * empty URI and when loading fails.
     */
    private int defaultImgRes;
    /**
     * Created in initData before any request is made, then reused by the slide-in that getCardInfo
     * posts; the exit animation in finish builds its own separate set.
     */
    private AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls bracket the lifecycle work so the monitoring agent can time it; they hold
        // no screen logic and the base call must stay between them.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard);
        // initView must run before initData, because initData sets imageViewPic and its request
        // callback writes to every text view.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutBg = findViewById(R.id.layoutBg);
        layoutCard = findViewById(R.id.layoutCard);

        imageViewCardBg = findViewById(R.id.imageViewCardBg);
        imageViewPic = findViewById(R.id.imageViewPic);

        textViewName = findViewById(R.id.textViewName);
        textViewIdNo = findViewById(R.id.textViewIdNo);
        textViewPersonNo = findViewById(R.id.textViewPersonNo);
        textViewPublishYear = findViewById(R.id.textViewPublishYear);
        textViewPublishMonth = findViewById(R.id.textViewPublishMonth);
        textViewBankNo = findViewById(R.id.textViewBankNo);

        // Created once here; getCardInfo shows it before the request and both callbacks hide it.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        StatusBarUtil.statusBarDarkMode(this, StatusBarUtil.statusBarLightMode(this));
        StatusBarUtil.setStatusBarColor(this, R.color.scanpay_bg);

        animatorSet = new AnimatorSet();

        Intent intent = getIntent();
        if (intent != null) {
            personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
            if (personInfo != null) {
                // Compares against the localized female label; any other value, including null,
                // gets the male portrait.
                if (getString(R.string.insurance_sex_menu_female).equals(personInfo.getSex())) {
                    imageViewPic.setImageResource(R.drawable.ico_ecard_w);
                    defaultImgRes = R.drawable.ico_ecard_w;
                } else {
                    imageViewPic.setImageResource(R.drawable.ico_ecard_m);
                    defaultImgRes = R.drawable.ico_ecard_m;
                }
                // Memory and disk caching are both off, so each display reads the file written in
                // onSuccess afresh; the default portrait covers the loading, empty and failed
                // cases.
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(defaultImgRes)
                        .showImageForEmptyUri(defaultImgRes)
                        .showImageOnFail(defaultImgRes)
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .build();

                // Reached only with a non-null personInfo, which getCardInfo dereferences for the
                // request id; otherwise no request is made and the card stays as laid out.
                getCardInfo();
            }
        }
    }

    @Override
    protected void initEvent() {
        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This goes through the overridden finish, so the card slides out before the
                // activity closes.
                ECardActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Returning true consumes every touch on the card, so a touch there is handled here and is
        // not passed on to views beneath it.
        layoutCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns the bottom edge of the window's visible display frame in pixels, used as the
     * translationY that puts the card just below the visible area; for example, a bottom of 1920
     * moves the card 1920 px down.
     */
    private int caculateScreenHeight() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.bottom;
    }

    /**
     * Defers the real finish: the card slides down to the visible frame's bottom while the
     * backdrop fades to transparent, both over 300 ms, and super.finish runs only when the
     * animation ends.
     */
    @Override
    public void finish() {
        // ArgbEvaluator interpolates each color channel separately; without it ofInt would
        // interpolate the packed int and pass through unrelated colors.
        ValueAnimator bgAnimator = ObjectAnimator.ofInt(layoutBg, "backgroundColor", 0xb2000000, 0x00000000);
        bgAnimator.setEvaluator(new ArgbEvaluator());
        bgAnimator.setRepeatCount(0);
        bgAnimator.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(layoutCard, "translationY", 0, caculateScreenHeight());

        AnimatorSet animatorAll = new AnimatorSet();
        // play().with() runs both animators together, and setDuration on the set applies 300 ms to
        // each child.
        animatorAll.play(bottomAnimator).with(bgAnimator);
        animatorAll.setDuration(300);

        animatorAll.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // super.finish is needed here because calling this.finish would start the exit
                // animation again; overridePendingTransition(0, 0) suppresses the system close
                // transition so only the slide is seen.
                ECardActivity.super.finish();
                ECardActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorAll.start();
    }

    private void getCardInfo() {
        // A new cookie store and REST adapter are built on each call; if create returns null, the
        // method returns before the dialog is shown and no card appears.
        final PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate orderScanNetOperate = new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)
                .setCookie(mCookieStore).create();
        if (null == orderScanNetOperate) {
            return;
        }

        // The isShow checks keep the dialog from being shown twice or hidden when it is not
        // showing.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        orderScanNetOperate.getCardInfo(personInfo.getId(), new NCallback<MgwCoreOnliceSiCard>(this, MgwCoreOnliceSiCard.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, MgwCoreOnliceSiCard mgwCoreOnliceSiCard) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (mgwCoreOnliceSiCard != null) {
                    // The slide-in is posted 10 ms ahead while the fields below are filled in this
                    // callback, so the card already holds its data when it moves from the visible
                    // frame's bottom to 0.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ValueAnimator bgAnimator = ObjectAnimator.ofInt(layoutBg, "backgroundColor", 0x00000000, 0xb2000000);
                            bgAnimator.setEvaluator(new ArgbEvaluator());
                            bgAnimator.setRepeatCount(0);
                            bgAnimator.setRepeatMode(ValueAnimator.RESTART);

                            layoutCard.setVisibility(View.VISIBLE);
                            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(layoutCard, "translationY", caculateScreenHeight(), 0);

                            // Reuses the animatorSet field built in initData.
                            animatorSet.play(bottomAnimator).with(bgAnimator);
                            animatorSet.setDuration(300);
                            animatorSet.start();
                        }
                    }, 10);

                    // The background is chosen from the bank type code through getBankBgRes.
                    imageViewCardBg.setBackgroundResource(getBankBgRes(mgwCoreOnliceSiCard.getBandType()));
                    textViewName.setText(mgwCoreOnliceSiCard.getName());
                    textViewIdNo.setText(mgwCoreOnliceSiCard.getIdCode());
                    textViewPersonNo.setText(mgwCoreOnliceSiCard.getSiCode());

                    // The issue year and month are never shown; fixed asterisks fill them.
                    textViewPublishYear.setText("****");
                    textViewPublishMonth.setText("**");

                    String cardNo = mgwCoreOnliceSiCard.getBandNo();
                    if (StrUtil.isNotEmpty(cardNo)) {
                        // Splits the number after its sixth character, so "ABCDEFGHIJ" becomes
                        // "ABCDEF GHIJ"; an empty number shows a single space instead.
                        textViewBankNo.setText(cardNo.substring(0, 6) + " " + cardNo.substring(6));
                    } else {
                        textViewBankNo.setText(" ");
                    }

                    if (StrUtil.isNotEmpty(mgwCoreOnliceSiCard.getImg())) {
                        // generateImage is called with the img string and the ID code, and its
                        // returned file name is wrapped in the file scheme for ImageLoader, which
                        // falls back to defaultImgRes on failure.
                        String fileName = StrImageUtil.generateImage(ECardActivity.this, mgwCoreOnliceSiCard.getImg(), mgwCoreOnliceSiCard.getIdCode());
                        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(fileName), imageViewPic, ECardActivity.this.options);
                    }
                } else {
                    // A successful but empty response closes the screen through the animated
                    // finish.
                    ECardActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // On failure, a long toast is shown, the message is logged and the screen closes
                // through the same animated finish.
                Toast.makeText(ECardActivity.this, ECardActivity.this.getString(R.string.activity_ecard_err), Toast.LENGTH_LONG).show();
                LogUtil.e("ECardActivity", errorMessage);
                ECardActivity.this.finish();
            }
        });
    }

    /**
     * Maps a bank code to a card background by exact, case-sensitive match; codes judged empty by
     * StrUtil.isEmpty, and codes not listed, get ico_ecard_bg_nobank. For example, "313-JS" gives
     * ico_ecard_bg_313js, while "999" gives the no-bank image.
     */
    private int getBankBgRes(String bankCode) {
        if (StrUtil.isEmpty(bankCode)) {
            return R.drawable.ico_ecard_bg_nobank;
        }
        int resId;
        switch (bankCode) {
            case "102":
                resId = R.drawable.ico_ecard_bg_102;
                break;
            case "103":
                resId = R.drawable.ico_ecard_bg_103;
                break;
            case "104":
                resId = R.drawable.ico_ecard_bg_104;
                break;
            case "105":
                resId = R.drawable.ico_ecard_bg_105;
                break;
            case "301":
                resId = R.drawable.ico_ecard_bg_301;
                break;
            case "403":
                resId = R.drawable.ico_ecard_bg_403;
                break;
            case "313-JN":
                resId = R.drawable.ico_ecard_bg_313jn;
                break;
            case "313-JS":
                resId = R.drawable.ico_ecard_bg_313js;
                break;
            default:
                resId = R.drawable.ico_ecard_bg_nobank;
                break;
        }
        return resId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The lifecycle overrides from here on only wrap the base call with NBS monitoring hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
