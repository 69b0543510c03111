/*
 * Runs the exchange flows against the test server. Each test logs a user in, sets that
 * Server.User's points or bound accounts, and reaches a redeem screen either through the home
 * exchange tab or by building the screen from an intent. It then checks the user's server-side
 * state: points, exchanges, ledger, phone and PayPal fields. open finds a goods card by its title
 * and builds the screen the tap starts, and smsCode reads the code the server prints for a phone.
 * Screens load in the background, so every check polls with waitFor rather than asserting at once.
 */
package app.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ad.callback.HomeActivity;
import app.AppTest;
import app.api.ApiClient;
import app.exchange2.ExchangeActivity;
import app.exchange2.ExchangeGoodsActivity;
import app.exchange2.GoodsExchangeActivity;
import app.main.BindPhoneCodeActivity;
import backend.Server;
import paypal.PayPalBindActivity;

/** Redeeming goods from the exchange tab, binding a phone by an SMS code and binding a PayPal account. */
public class ExchangeRedeemTest extends AppTest {

    @Test
    public void phoneCreditFromTheTabIsRedeemedForItsCost() {
        Server.User u = logIn();
        u.points = 3000;
        GoodsExchangeActivity a = open(homeOnTab(R.string.tab_exchange), "Pulsa Rp5.000", GoodsExchangeActivity.class);
        // The screen shows the goods' cost, 2500, and after redeeming it 3000 - 2500 leaves the
        // 500 waited for below.
        waitFor(() -> "2500".equals(text(a, R.id.txt_points)));
        ((EditText) a.findViewById(R.id.et_phone_number)).setText("81234567890");
        a.findViewById(R.id.btn_confirm_exchange).performClick();
        // The confirm button only opens a dialog; the request is sent by that dialog's
        // confirm_btn.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> u.points == 500);
        Map<?, ?> record = (Map<?, ?>) u.exchanges.get(0);
        assertEquals(1, record.get("status"));
        assertEquals("81234567890", record.get("account"));
        // The newest ledger line carries the exchange record itself as its ref, which ties the
        // 2500 spend to its record.
        assertEquals(record, u.ledger.get(u.ledger.size() - 1).ref);
    }

    @Test
    public void aSavedNumberForAnAccountTypeTwoCreditGoesOutWithItsPrefix() {
        Server.User u = logIn();
        u.points = 3000;
        // No number is typed in this test, so the saved phone is what the screen must send.
        u.phone = "9123456789";
        // The seed's fifth goods, the phone credit, here for an account of type 2 (a 10-digit number after "91").
        JsonObject pulsa = server.seed.getAsJsonObject("exchange").getAsJsonArray("goods").get(4).getAsJsonObject();
        // The seed object is edited in place, so its old type is kept here and put back in the
        // finally, and the change does not outlast this test.
        int accountType = pulsa.get("account_type").getAsInt();
        pulsa.addProperty("account_type", 2);
        try {
            GoodsExchangeActivity a = open(homeOnTab(R.string.tab_exchange), "Pulsa Rp5.000", GoodsExchangeActivity.class);
            waitFor(() -> "2500".equals(text(a, R.id.txt_points)));
            a.findViewById(R.id.btn_confirm_exchange).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
            waitFor(() -> u.points == 500);
            // The prefix "91" joined to the saved "9123456789" gives "919123456789".
            assertEquals("919123456789", ((Map<?, ?>) u.exchanges.get(0)).get("account"));
        } finally {
            pulsa.addProperty("account_type", accountType);
        }
    }

    @Test
    public void aGiftCardRedeemAsksTheTabForItsBeingProcessedDialog() {
        Server.User u = logIn();
        u.points = 6000;
        ExchangeGoodsActivity a = open(homeOnTab(R.string.tab_exchange), "Google Play Rp20.000", ExchangeGoodsActivity.class);
        // On this screen txt_point shows the user's balance, 6000, not the cost.
        waitFor(() -> "6000".equals(text(a, R.id.txt_point)));
        ((EditText) a.findViewById(R.id.et_email)).setText("dewi.lestari");
        a.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Submitting ends in a dialog with the submit text; dismissing it makes the screen finish.
        waitFor(() -> dialogShows(a.getString(R.string.exchange_submit_dialog_text1)));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(a::isFinishing);
        // The finishing screen hands the flag back in its result, and the caller reads it to
        // decide whether to show its being-processed dialog.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isShowExchangeCheckProgressDialog", false));
    }

    @Test
    public void dataTopUpAsksForAPhoneBoundByTheCodeFromTheServerLog() {
        Server.User u = logIn();
        // The new user has no phone yet, so tapping this goods leads to the phone-bind screen
        // instead of a redeem screen.
        BindPhoneCodeActivity b = open(homeOnTab(R.string.tab_exchange), "Data 1GB", BindPhoneCodeActivity.class);
        String code = smsCode(b, "81234567891");
        ((EditText) b.findViewById(R.id.et_verification_code)).setText(code);
        b.findViewById(R.id.btn_confirm).performClick();
        waitFor(b::isFinishing);
        // Finishing after a correct code leaves the typed number as the user's phone on the
        // server.
        assertEquals("81234567891", u.phone);
    }

    @Test
    public void payPalRedeemBindsAnAccountFirstAndThenGoesToIt() {
        Server.User u = logIn();
        u.points = 9000;
        ExchangeActivity a = open(homeOnTab(R.string.tab_exchange), "PayPal $1", ExchangeActivity.class);
        waitFor(() -> "9000".equals(text(a, R.id.txt_point)));
        // With no PayPal bound yet, confirm starts the bind screen marked as a first exchange
        // instead of redeeming.
        a.findViewById(R.id.btn_confirm).performClick();
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertTrue(bind.getBooleanExtra("is_first_exchange", false));
        PayPalBindActivity p = Robolectric.buildActivity(PayPalBindActivity.class, bind).setup().get();
        fillPayPal(p, "dewi.pay@example.com");
        // The bind's success dialog is the one carrying mb_ok; the loop waits until it exists
        // before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mb_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.mb_ok).performClick();
        waitFor(p::isFinishing);
        assertEquals("dewi.pay@example.com", u.payPalEmail);

        // The result is canceled and carries no data, yet the screen then shows the new address,
        // so it takes the address from somewhere other than this result.
        shadowOf(a).receiveResult(bind, Activity.RESULT_CANCELED, null);
        waitFor(() -> "dewi.pay@example.com".equals(text(a, R.id.et_paypal_email)));
        a.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // 9000 points fall to 0, so this goods costs the whole 9000.
        waitFor(() -> u.points == 0);
        assertEquals("dewi.pay@example.com", ((Map<?, ?>) u.exchanges.get(0)).get("account"));
    }

    @Test
    public void aCashPrizePayPalRedeemCanBeConfirmed() {
        Server.User u = logIn();
        u.points = 9000;
        u.payPalEmail = "dewi.pay@example.com";
        u.payPalFirstName = "Dewi";
        u.payPalLastName = "Lestari";
        // Builds the screen directly, with the goods id, account type 6 and the is_from_cash_prize
        // flag, instead of going through the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                .putExtra("goodsId", 9004L).putExtra("account_type", 6).putExtra("is_from_cash_prize", 1);
        ExchangeActivity a = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
        waitFor(() -> "dewi.pay@example.com".equals(text(a, R.id.et_paypal_email)));
        a.findViewById(R.id.btn_confirm).performClick();
        // The confirmation dialog must actually show its positive button before it is tapped.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive);
        assertTrue(ok.isShown());
        ok.performClick();
        waitFor(() -> !u.exchanges.isEmpty());
        assertEquals("dewi.pay@example.com", ((Map<?, ?>) u.exchanges.get(0)).get("account"));
    }

    @Test
    public void anExchangeOverTheBalanceIsRefusedAndTheBalanceStays() {
        Server.User u = logIn();
        u.points = 2000;
        // Calls the API directly, without any screen; goods 9011 costs more than the 2000 points
        // set above.
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", "9011");
        params.put("account_type", "3");
        params.put("account", "81234567890");
        // reply yields the server's answer code; -4004 is the refusal this test expects.
        assertEquals(-4004, reply(cb -> ApiClient.getInstance().applyExchange(params, cb)));
        assertEquals(2000, u.points);
        // A refused exchange leaves no record and no ledger line, as well as leaving the points
        // unchanged.
        assertTrue(u.exchanges.isEmpty() && u.ledger.isEmpty());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        Server.User u = logIn();
        BindPhoneCodeActivity b = Robolectric.buildActivity(BindPhoneCodeActivity.class).setup().get();
        String code = smsCode(b, "81234567892");
        ((EditText) b.findViewById(R.id.et_verification_code)).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
        b.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> dialogShows(b.getString(R.string.verification_code_error)));
        assertNull(u.phone);
    }

    @Test
    public void aPayPalAddressHeldByAnotherUserIsRefused() {
        // A second user, given a device id made unique by nanoTime, holds the address before the
        // logged-in user tries it.
        Server.User other = server.newUser("device-" + System.nanoTime(), null, null, null);
        other.payPalEmail = "held@example.com";
        Server.User u = logIn();
        PayPalBindActivity p = Robolectric.buildActivity(PayPalBindActivity.class).setup().get();
        fillPayPal(p, "held@example.com");
        // This refusal comes as a toast, not a dialog, so the toast's view is searched for the
        // error text.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && find(ShadowToast.getLatestToast().getView(), p.getString(R.string.paypal_account_invalid)) != null);
        assertNull(u.payPalEmail);
    }

    /** Taps the goods with that title on the exchange tab and opens the screen it starts. */
    private static <T extends Activity> T open(HomeActivity home, String title, Class<T> screen) {
        // A one-element array lets the lambda hand the found card back out.
        View[] card = new View[1];
        waitFor(() -> {
            // Lays home out again on every poll so that cards from a late load are in the view
            // tree when it is searched.
            layOut(home);
            card[0] = find(home.getWindow().getDecorView(), title);
            return card[0] != null;
        });
        View v = card[0];
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails here if the tap started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View find(View v, String text) {
        // Searches depth-first and returns the first match in child order; contentEquals compares
        // the characters, so styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean dialogShows(String message) {
        // Only the most recent dialog is checked, and only while it is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), message) != null;
    }

    /** Asks for a code for the phone on the bind screen and reads it from the server's log, as the SMS. */
    private static String smsCode(BindPhoneCodeActivity b, String phone) {
        // Keeps the real stream so output still reaches it and can be restored afterwards.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Tees every byte to both the real output and the buffer. The buffer is guarded by its own
        // lock because the server writes from another thread while the test polls it.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int x) {
                out.write(x);
                synchronized (log) {
                    log.write(x);
                }
            }
        }, true));
        try {
            ((EditText) b.findViewById(R.id.et_phone_num)).setText(phone);
            b.findViewById(R.id.btn_verify).performClick();
            // The phone is quoted so its digits match literally, and the code must be exactly six
            // digits.
            Pattern sms = Pattern.compile(Pattern.quote(phone) + ": your Duit code is (\\d{6})");
            String[] code = new String[1];
            waitFor(() -> {
                synchronized (log) {
                    Matcher m = sms.matcher(log.toString());
                    if (m.find()) code[0] = m.group(1);
                }
                return code[0] != null;
            });
            return code[0];
        } finally {
            // Restores the real stream even when waitFor fails, so later tests do not write into
            // this buffer.
            System.setOut(out);
        }
    }

    private static void fillPayPal(PayPalBindActivity p, String email) {
        ((EditText) p.findViewById(R.id.tie_email)).setText(email);
        ((EditText) p.findViewById(R.id.tie_first_name)).setText("Dewi");
        ((EditText) p.findViewById(R.id.tie_last_name)).setText("Lestari");
        // The names are fixed; only the address changes between tests, and mb_confirm sends all
        // three.
        p.findViewById(R.id.mb_confirm).performClick();
    }
}
