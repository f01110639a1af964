/*
 * Walks a clinic order and a drug order through online payment over a backend started per test.
 * The first test follows the clinic order: the pre-settlement amount, the insurance part paid by
 * password, and the own part sent to the third-party screen. On that screen WeChat fails and the
 * order stays unpaid. Along the way, the password screen changes the payment password so that the
 * old one is refused. The second test returns an OrderPayment result and checks the own-part
 * label. The third test adds a pay method to a store and taps its pay button without the
 * phone-state permission. typePassword opens the password dialog when needed and fills its input.
 */
package com.neusoft.gopaycz.payment;

import static com.neusoft.gopaycz.StartTestSupport.nextStarted;
import static com.neusoft.gopaycz.StartTestSupport.texts;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.insurance.InsurancePwdChangeActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaycz.payment.medicare.PayInsuranceActivity;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaycz.payment.medicare.PayResultActivity;
import com.neusoft.gopaycz.payment.medicare.PayThirdActivity;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.neusoft.gopaycz.stubserver.BackendServer;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying a clinic order: pre-settlement, insurance part by the SI password set on the password screen, own part by a third party. */
@RunWith(RobolectricTestRunner.class)
public class PayOnlineActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startBackend();
        StartTestSupport.consented();
        StartTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void insurancePartByPasswordThenThirdPartyStaysUnpaid() {
        // Worked amounts: 156.50 total = 60.00 + 50.50 + 46.00. The insurance button adds the
        // first two (110.5), and the own part is 46.
        HisBalanceInfoEntity order = new HisBalanceInfoEntity();
        order.setId("B201");
        order.setSn("MZ202612160011");
        order.setHosId(1L);
        order.setTotCost(new BigDecimal("156.50"));
        order.setPubCost(new BigDecimal("60.00"));
        order.setPayCost(new BigDecimal("50.50"));
        order.setOwnCost(new BigDecimal("46.00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOnlineActivity.class)
                .putExtra("orderId", "B201").putExtra("orderType", OrderType.recipe)
                .putExtra("PersonInfoId", "1").putExtra("balanceInfoEntity", order);
        PayOnlineActivity online = Robolectric.buildActivity(PayOnlineActivity.class, intent).setup().get();
        Button pay = online.findViewById(R.id.buttonOkay);
        // The button label changes once pre-settlement returns, so the test waits for the "医保支付"
        // prefix before checking the exact amount.
        waitUntil(() -> pay.getText().toString().startsWith("医保支付"));
        assertTrue(texts(online.getWindow().getDecorView()).toString(), texts(online.getWindow().getDecorView()).contains("张伟"));
        assertEquals("医保支付110.5元", pay.getText().toString());

        pay.performClick();
        // The insurance click starts PayInsuranceActivity. The test builds that screen from the
        // started intent and later hands its result back through the same intent.
        Intent toInsu = shadowOf(online).getNextStartedActivity();
        assertEquals(PayInsuranceActivity.class.getName(), toInsu.getComponent().getClassName());
        PayInsuranceActivity insu = Robolectric.buildActivity(PayInsuranceActivity.class, toInsu).setup().get();
        // The idle lets the insurance screen finish loading before the password is typed.
        StartTestSupport.idle(500);

        // the person changes the payment password on the password screen: the old one is refused, the new one pays
        PersonInfoEntity zhang = new PersonInfoEntity();
        zhang.setId("1");
        InsurancePwdChangeActivity change = Robolectric.buildActivity(InsurancePwdChangeActivity.class,
                new Intent().putExtra("personInfo", zhang)).setup().get();
        ((EditText) change.findViewById(R.id.editTextOriginalPwd)).setText("135246");
        ((EditText) change.findViewById(R.id.editTextPwd)).setText("246810");
        ((EditText) change.findViewById(R.id.editTextPwdConfirm)).setText("246810");
        change.findViewById(R.id.buttonSubmit).performClick();
        // The success toast is compared with the string resource, and it must appear before paying
        // so that the change is in effect.
        waitUntil(() -> change.getString(R.string.insurance_pwd_change_success).equals(ShadowToast.getTextOfLatestToast()));
        // The old password is now refused. The dialog may still be showing afterwards, in which
        // case typePassword fills it again without another click.
        typePassword(insu, "135246");
        waitUntil(() -> "医保支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typePassword(insu, "246810");
        // The correct password makes the insurance screen finish with RESULT_OK.
        waitUntil(insu::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(insu).getResultCode());

        // The insurance screen's result intent is passed back to the online screen, which then
        // switches its button to the own part: 156.50 - 110.50 = 46.
        shadowOf(online).receiveResult(toInsu, Activity.RESULT_OK, shadowOf(insu).getResultIntent());
        assertEquals("自费支付46元", pay.getText().toString());

        pay.performClick();
        Intent toThird = shadowOf(online).getNextStartedActivity();
        assertEquals(PayThirdActivity.class.getName(), toThird.getComponent().getClassName());
        PayThirdActivity third = Robolectric.buildActivity(PayThirdActivity.class, toThird).setup().get();
        // Alipay and WeChat become visible only after the screen has loaded its options, so the
        // test waits for one and then asserts the other.
        waitUntil(() -> third.findViewById(R.id.layoutAlipay).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, third.findViewById(R.id.layoutWechat).getVisibility());

        // WeChat is not installed here: the pay request is not sent and the order stays unpaid
        third.findViewById(R.id.layoutWechat).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        // The failure toast must not be followed by the result screen, and the backend must still
        // hold B201 as unpaid.
        assertTrue(nextStarted(third) != PayResultActivity.class);
        assertTrue(!server.isPaid("B201"));
    }

    @Test
    public void ownPartOfDrugOrderShowsItsAmount() {
        // Only the number and total (64.8) are set. The insurance part of 40 comes from the
        // backend for order "301".
        MedStoreOrderEntity order = new MedStoreOrderEntity();
        order.setSn("YD202612170005");
        order.setTotalFee(64.8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOnlineActivity.class)
                .putExtra("orderId", "301").putExtra("orderType", OrderType.medicineScan)
                .putExtra("PersonInfoId", "1").putExtra("medStoreOrderEntity", order);
        PayOnlineActivity online = Robolectric.buildActivity(PayOnlineActivity.class, intent).setup().get();
        Button pay = online.findViewById(R.id.buttonOkay);
        waitUntil(() -> "医保支付40元".equals(pay.getText().toString()));
        pay.performClick();
        OrderPayment paid = new OrderPayment();
        // Worked: 64.8 total - 40 insurance = 24.8. The test hands back that own amount directly,
        // without opening the insurance screen.
        paid.setOwnPayAmt(24.8f);
        shadowOf(online).receiveResult(shadowOf(online).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("OrderPayment", paid));
        assertEquals("自费支付24.8元", pay.getText().toString());
    }

    @Test
    public void bankCardPayWithoutPhoneStatePermissionLeavesNoSpinner() {
        ((ArrayNode) server.findOne("pay_stores", "storeCode", "S001").get("payMethods")).add(7);
        MedStoreOrderEntity order = new MedStoreOrderEntity();
        order.setId(301L);
        order.setStoreCode("S001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayThirdActivity.class)
                .putExtra("orderId", "301").putExtra("orderType", OrderType.medicineScan)
                .putExtra("medStoreOrderEntity", order).putExtra("OwnPayAmt", "24.8");
        PayThirdActivity third = Robolectric.buildActivity(PayThirdActivity.class, intent).setup().get();
        waitUntil(() -> third.findViewById(R.id.layoutUnionPay).getVisibility() == View.VISIBLE);
        third.findViewById(R.id.layoutUnionPay).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        // Tapping pay opens a popup window. Its buttonPay is the step that needs the phone-state
        // permission, which is not granted here.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonPay).performClick();
        assertEquals("您需要先授予读取手机设备信息的的权限", ShadowToast.getTextOfLatestToast());
        // After the permission toast, the latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Types a password into the latest dialog's password grid and opens the dialog first if none
     * is showing.
     */
    private static void typePassword(Activity activity, String password) {
        // The pay tap is skipped while a dialog is still showing, so a second attempt reuses the
        // dialog left open after a refused password.
        if (!(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())) {
            activity.findViewById(R.id.textViewPay).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The password is set on the grid's child at index 1, taken to be an EditText by the cast.
        ViewGroup grid = dialog.findViewById(R.id.gridPwdView);
        ((EditText) grid.getChildAt(1)).setText(password);
    }
}
