/*
 * Runs the in-hospital prepayment screen under Robolectric against a local backend that each test
 * starts, logs into, and then stops. The activity is built from an intent carrying an area code, a
 * hospital id and a patient record, and the tests check when the submit button is enabled. The
 * main test picks a quick amount, replaces it with a typed amount and submits. It then waits for
 * the payment screen to be started and matches the order row stored by the backend against the
 * order handed to that screen.
 */
package com.neusoft.gopaycz.inhospital;

import static com.neusoft.gopaycz.StartTestSupport.login;
import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaycz.inhospital.data.QueryInPatientResponse;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-hospital prepayment: a quick amount or a typed one, an order on the server, then the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class InHosToPayActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // Login runs only after startBackend, so any backend request it makes has a server to
        // reach.
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void prepayOrderToPayment() {
        QueryInPatientResponse patient = new QueryInPatientResponse();
        patient.setInHosNo("ZY20260001");
        patient.setName("张伟");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InHosToPayActivity.class)
                .putExtra("currentAid", "320400").putExtra("hosid", "1").putExtra("response", patient);
        InHosToPayActivity activity = Robolectric.buildActivity(InHosToPayActivity.class, intent).setup().get();
        assertEquals("ZY20260001", ((TextView) activity.findViewById(R.id.textViewCode)).getText().toString());
        Button submit = activity.findViewById(R.id.buttonSubmit);
        EditText amount = activity.findViewById(R.id.editTextAmt);
        // With the amount field empty, submit is disabled, and typing "0" still leaves it
        // disabled, so a zero amount never enables payment.
        assertFalse(submit.isEnabled());
        amount.setText("0");
        assertFalse(submit.isEnabled());

        // buttonM2 writes "2000" into the amount field. The test then overwrites it, which shows a
        // typed value with two decimals ("1500.50") also enables submit.
        activity.findViewById(R.id.buttonM2).performClick();
        assertEquals("2000", amount.getText().toString());
        amount.setText("1500.50");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The order is created through a backend call, so the started intent appears later. peek
        // polls without consuming it, leaving it for getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.neusoft.gopaycz.payment.medicare.PayThirdActivity", pay.getComponent().getClassName());
        // Exactly one row in the order table means one click on submit created one order.
        assertEquals(1, server.table("hosp_inprepay_orders").size());
        HisInPrePayEntity order = (HisInPrePayEntity) pay.getSerializableExtra("hisInPrePayEntity");
        assertEquals(server.table("hosp_inprepay_orders").get(0).get("sn").asText(), order.getSn());
        // compareTo is used because BigDecimal.equals also compares scale, so 1500.5 and 1500.50
        // would differ under equals but compare as 0 here.
        assertEquals(0, new java.math.BigDecimal("1500.50").compareTo(order.getAddMoney()));
        // The prepayment screen finishes itself once it has handed off to payment.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoneDecimalPointKeepsSubmitOff() {
        QueryInPatientResponse patient = new QueryInPatientResponse();
        patient.setInHosNo("ZY20260001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InHosToPayActivity.class)
                .putExtra("currentAid", "320400").putExtra("hosid", "1").putExtra("response", patient);
        InHosToPayActivity activity = Robolectric.buildActivity(InHosToPayActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editTextAmt)).setText(".");
        // A lone "." has no digits, so it must not count as an amount.
        assertFalse(activity.findViewById(R.id.buttonSubmit).isEnabled());
    }
}
