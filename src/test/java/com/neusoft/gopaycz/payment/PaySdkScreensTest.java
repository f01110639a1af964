/*
 * Exercises third-party payment screens and the scanner directly, with no backend. It covers the
 * WeChat callback with and without the static LoginActivity.wxApi, and the wallet web screen and
 * pay web screen through the WebViewClient's shouldOverrideUrlLoading. It also calls
 * ScannerActivity.handleResult directly. Each test builds its screen from an intent of extras and
 * checks finishing and results.
 */
package com.neusoft.gopaycz.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.LoginActivity;
import com.neusoft.gopaycz.orderscan.ScannerActivity;
import com.neusoft.gopaycz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renvevex.ccb.llbt.ccbpaylibrary.MoneyBagActivity;
import renvevex.ccb.llbt.ccbpaylibrary.SDKWebViewActivity;

/** The WeChat callback screen, the CCB wallet and payment pages and the scanner's result handler. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkScreensTest {

    @Test
    public void wechatCallbackWithoutWechatClosesCancelled() {
        // wxApi is static and is shared across tests, so it is set explicitly here and reset to
        // null at the end of the test.
        LoginActivity.wxApi = null;
        WXEntryActivity none = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        // with an API but no WeChat answer in the intent, nothing is handled
        LoginActivity.wxApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WX_APP_ID", false);
        // The intent carries no WeChat answer, so the screen just finishes without handling
        // anything.
        WXEntryActivity empty = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        LoginActivity.wxApi = null;
    }

    @Test
    public void ccbWalletPostsItsParametersAndClosesOnTheFinishLink() {
        // The intent carries the page url and the three wallet parameters the screen posts to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyBagActivity.class)
                .putExtra("url", "http://127.0.0.1:1/purse/index.html")
                .putExtra("Tprt_Mode", "1").putExtra("Tprt_Parm", "a+b").putExtra("Bsn_Data", "order=101");
        MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class, intent).setup().get();
        WebView web = bag.findViewById(R.id.my_Webview1);
        // An ordinary https link returns false, which leaves the WebView to load it while the
        // screen stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ccb.example/next"));
        assertFalse(bag.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fs://finish");
        assertTrue(bag.isFinishing());
    }

    @Test
    public void ccbPayPageIgnoresALinkWithoutAChannelAndReloads() {
        String url = "https://hjs.govpay.ccb.com/online/pay.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebViewActivity.class)
                .putExtra("versionflag", "1").putExtra("url", url);
        SDKWebViewActivity pay = Robolectric.buildActivity(SDKWebViewActivity.class, intent).setup().get();
        WebView web = pay.findViewById(R.id.my_Webview1);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?&\"" + url + "?a=1\"&pyOrdrNo=101"));
        // The reload link is also taken over (true), and neither link finishes the screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oppo://reload"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void scannerHandsTheCodeBack() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("isShow", true)).setup().get();
        // handleResult is called directly with a decoded QR result, so no camera is needed.
        scanner.handleResult(new Result("CZYD-301", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The code comes back in the "value" extra, the same key the scan entry screen reads from
        // its scanner result.
        assertEquals("CZYD-301", shadowOf(scanner).getResultIntent().getStringExtra("value"));
    }
}
