/*
 * Covers login end to end against the backend: requesting an OTP for a number, verifying it, and
 * the outcome by number, where a verified number goes home with its details stored, an unverified
 * one is told to wait and an unknown one registers first. It also covers empty and wrong input,
 * resending a code, and reading the code from an incoming SMS. backend.otp reads back the code the
 * backend issued, so tests verify with the real value rather than a fixed one. Each OTP screen is
 * kept in shown so it can be paused after the test.
 */
package in.telvorio.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.EditText;

import in.telvorio.consignor.MainActivities.LoginActivity;
import in.telvorio.consignor.MainActivities.MainActivity;
import in.telvorio.consignor.MainActivities.OTPActivity;
import in.telvorio.consignor.MainActivities.ProfileRegistrationActivity;
import in.telvorio.consignor.MainActivities.UserNotVerifyActivity;
import in.telvorio.consignor.Others.Constants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTest {
    /**
     * VERIFIED belongs to consignor C1001 in the seed; UNVERIFIED is registered but not yet
     * verified.
     */
    static final String VERIFIED = "9876543210", UNVERIFIED = "9123456780";

    @Test
    public void theStartScreenGetsAnOtpForATypedNumberAndOpensTheOtpScreen() throws Exception {
        // Starts from whatever the manifest names as launcher, so this also checks that the login
        // screen is the app's start screen.
        Activity login = Robolectric.buildActivity(AppStart.launcher()).setup().get();
        ((EditText) login.findViewById(R.id.login_mob)).setText(VERIFIED);
        login.findViewById(R.id.login_submit).performClick();
        started(login, OTPActivity.class);
        // The backend issued a code for the number, and the number was stored in preferences
        // before leaving.
        assertNotNull(backend.otp(VERIFIED));
        assertEquals(VERIFIED, pref(Constants.pref_mob));
    }

    @Test
    public void anEmptyNumberIsRefusedHereAndABadOneByTheServer() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("Please Enter Mobile Number", toast());
        // An empty number never reaches the backend, since no call is recorded.
        assertTrue(backend.calls().isEmpty());
        ((EditText) login.findViewById(R.id.login_mob)).setText("12345");
        login.findViewById(R.id.login_submit).performClick();
        // A five-digit number passes the local check and is refused by the server with a dialog.
        assertEquals("Invalid Mobile Number", dialogMessage());
    }

    private ActivityController<OTPActivity> shown;

    /** Logs in with the number through the start screen and returns the OTP screen it opens. */
    private Activity otpScreen(String mob) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mob)).setText(mob);
        login.findViewById(R.id.login_submit).performClick();
        // The recorded intent is replayed into a real OTP screen; setup takes it to resumed, the
        // state in which it listens for the OTP broadcast.
        shown = Robolectric.buildActivity(OTPActivity.class, started(login, OTPActivity.class)).setup();
        return shown.get();
    }

    /** The support library's LocalBroadcastManager outlives a test: leave no OTP screen listening. */
    @After
    public void leaveTheOtpScreen() {
        if (shown != null) {
            // Only the last OTP screen of a test is tracked; each test builds at most one.
            shown.pause();
        }
    }

    private static void verify(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.otp_otp)).setText(code);
        otp.findViewById(R.id.otp_verify).performClick();
    }

    @Test
    public void theVerifiedNumberWithItsOtpOpensHomeWithItsDetailsStored() {
        Activity otp = otpScreen(VERIFIED);
        // Verifies with the code the backend actually issued, read back through backend.otp.
        verify(otp, backend.otp(VERIFIED));
        started(otp, MainActivity.class);
        assertEquals("C1001", pref(Constants.pref_cuniq));
        assertEquals("Ravi Kumar", pref(Constants.pref_name));
        assertEquals("Sri Balaji Constructions", pref(Constants.pref_orgname));
        assertEquals("ravi@balaji.example", pref(Constants.pref_email));
    }

    @Test
    public void theUnverifiedNumberIsToldItAwaitsVerification() {
        Activity otp = otpScreen(UNVERIFIED);
        verify(otp, backend.otp(UNVERIFIED));
        started(otp, UserNotVerifyActivity.class);
    }

    @Test
    public void anUnknownNumberRegistersAndThenAwaitsVerification() {
        Activity otp = otpScreen("9000000001");
        // An unknown number still receives and verifies an OTP, then goes to registration instead
        // of home.
        verify(otp, backend.otp("9000000001"));
        Activity reg = Robolectric.buildActivity(ProfileRegistrationActivity.class,
                started(otp, ProfileRegistrationActivity.class)).setup().get();
        ((EditText) reg.findViewById(R.id.reg_name)).setText("Anil Rao");
        ((EditText) reg.findViewById(R.id.reg_org)).setText("Rao Builders");
        ((EditText) reg.findViewById(R.id.reg_email)).setText("anil@rao.example");
        // Submitting with the address empty is refused locally, so no registration request goes
        // out.
        reg.findViewById(R.id.reg_submit).performClick();
        assertEquals("Please Fill All Fields", toast());
        assertTrue(backend.lastParams("registration") == null);
        ((EditText) reg.findViewById(R.id.reg_address)).setText("Kakinada");
        reg.findViewById(R.id.reg_submit).performClick();
        started(reg, UserNotVerifyActivity.class);
        assertEquals("9000000001", backend.lastParams("registration").get("mob"));
        assertEquals("Rao Builders", pref(Constants.pref_orgname));
        // The new consignor id comes from the backend, so only its C prefix is checked.
        assertTrue(pref(Constants.pref_cuniq).startsWith("C"));
    }

    @Test
    public void anEmptyOrWrongOtpIsRefused() {
        Activity otp = otpScreen(VERIFIED);
        verify(otp, "");
        assertEquals("Please Enter OTP", toast());
        assertTrue(backend.lastParams("otpverify") == null);
        // Picks a six-digit code that always differs from the issued one, so the test cannot pass
        // by chance.
        verify(otp, backend.otp(VERIFIED).equals("111111") ? "222222" : "111111");
        assertEquals("Invalid OTP", dialogMessage());
    }

    @Test
    public void resendMakesANewOtpAndTheOldOneNoLongerVerifies() {
        Activity otp = otpScreen(VERIFIED);
        String old = backend.otp(VERIFIED);
        otp.findViewById(R.id.otp_resend).performClick();
        // The second recorded call is the resend, otpgenerate again after the login's first.
        Host.waitUntil(() -> backend.calls().size() == 2);
        assertEquals("otpgenerate", backend.calls().get(1));
        String fresh = backend.otp(VERIFIED);
        // Resend issues a new code, and the old one stops verifying.
        assertNotEquals(old, fresh);
        verify(otp, old);
        assertEquals("Invalid OTP", dialogMessage());
        verify(otp, fresh);
        started(otp, MainActivity.class);
    }

    /** An SMS-DELIVER PDU from "1234" whose body is UCS-2 text. */
    static byte[] smsPdu(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00, (byte) text.length});
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }

    static void receiveSms(String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {smsPdu(body)});
        // Sent on the application context; the last test shows it reaching SmsReceiver, whose
        // local "otp" broadcast then follows.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // A condition already true still idles the main looper once, which delivers the broadcast
        // and the local one it triggers.
        Host.waitUntil(() -> true);
    }

    @Test
    public void anSmsWithTheOtpFillsTheFieldAndVerifiesIt() {
        Activity otp = otpScreen(VERIFIED);
        String code = backend.otp(VERIFIED);
        // The code comes first in the body, so it is the first digit run SmsReceiver finds.
        receiveSms(code + " is your OTP");
        assertEquals(code, ((EditText) otp.findViewById(R.id.otp_otp)).getText().toString());
        // Filling the field from the SMS also submits it, so no verify click is needed to reach
        // home.
        started(otp, MainActivity.class);
    }

    @Test
    public void theSmsReceiverHandsOnTheFirstRunOfDigits() {
        final String[] got = {null};
        BroadcastReceiver otp = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the extra that SmsReceiver fills with the matched digits.
                got[0] = intent.getStringExtra("message");
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(otp, new IntentFilter("otp"));
        receiveSms("Use 048213 to log in, valid 10 minutes");
        // Unregistered before asserting, so a failure leaves no receiver behind for later tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(otp);
        // The first run is the six-digit code with its leading zero; the later 10 is not taken.
        assertEquals("048213", got[0]);
    }
}
