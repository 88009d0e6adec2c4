/*
 * Drives the account screens (register, login, password reset, password change and logout) under
 * Robolectric against a local BackendServer, whose address reaches ApiClient through a system
 * property set before each test. Each test fills fields with type, presses buttons with click,
 * then polls with waitFor until the screen finishes or a toast or dialog shows. It then checks the
 * server's account maps, the application's shared AccountInfo and the account saved through
 * PrefsManager. addAccount and signedIn seed a known account, and requestCode takes real
 * verification codes from the server's smsCodes map.
 */
package com.dranevex.creditlife.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.ui.activity.CreditLifeMainActivity;
import com.dranevex.creditlife.ui.component.ConfirmDialog;
import com.dranevex.creditlife.ui.component.CountDownButton;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The one phone number used by every test; the server's accountsByPhone and smsCodes maps are
     * read back with it as key.
     */
    private static final String PHONE = "13800138000";
    private BackendServer server;
    /**
     * Buttons whose count-down requestCode started; tearDown waits on each before the server
     * stops.
     */
    private final List<CountDownButton> countDowns = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // start's result becomes the ApiClient server property, so the screens talk to this
        // server; tearDown clears it again.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.start());
    }

    @After
    public void tearDown() throws Exception {
        // A count-down's timer thread posts to the main looper: let it end within its own test.
        for (CountDownButton button : countDowns) {
            // A null tag is taken as the count-down having ended; waitFor fails the test if that
            // takes longer than about five seconds.
            waitFor(() -> button.getTag() == null);
        }
        server.stop();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    @Test
    public void registerMakesAndSignsInANewAccountButNotAKnownPhone() throws Exception {
        // A null code makes fillRegister request a real code and type the one the server stored.
        RegisterActivity activity = fillRegister(null);
        click(activity, R.id.sign_up_button);
        waitFor(activity::isFinishing);
        AccountInfo account = account();
        // Signing up must also sign in: the app's token has to equal the token the server gave the
        // new account.
        assertEquals(server.accountsByPhone.get(PHONE).token, account.getToken());
        assertEquals("secret1", account.getPassword());

        // The phone is now known to the server. A typed code "1234" stands in for a requested one,
        // and the expected answer is the sign-in prompt, not a finished screen.
        RegisterActivity again = fillRegister("1234");
        click(again, R.id.sign_up_button);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(again.getString(R.string.alert_to_sign_in), text(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndPasswordThenSignsIn() throws Exception {
        addAccount("secret1");
        // With JumpToMain set to true, a successful login is expected to start the main activity
        // as well as return RESULT_LOGIN_OK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("JumpToMain", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        click(activity, R.id.login);
        // No waitFor here: the empty-phone error is set on the field during the click, before any
        // request.
        assertEquals(activity.getString(R.string.empty_phone_alert), ((EditText) activity.findViewById(R.id.login_phone)).getError().toString());

        type(activity, R.id.login_phone, PHONE);
        type(activity, R.id.login_password, "wrong12");
        click(activity, R.id.login);
        // A wrong password must reach the server and come back as the unauthorized toast.
        waitFor(() -> activity.getString(R.string.error_unauthorized).equals(lastToast()));

        type(activity, R.id.login_password, "secret1");
        click(activity, R.id.login);
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(activity).getResultCode());
        assertEquals(CreditLifeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh AccountInfo loaded from preferences proves the token was saved, not only held in
        // memory.
        AccountInfo stored = new AccountInfo();
        PrefsManager.getInstance().loadAccountInfo(stored);
        assertEquals(server.accountsByPhone.get(PHONE).token, stored.getToken());
        assertTrue(account().isLogined());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeOnly() throws Exception {
        // addAccount seeds the account without a session, as for a user who is not signed in.
        BackendServer.Account known = addAccount("oldpass");
        ReGetPasswordActivity activity = Robolectric.buildActivity(ReGetPasswordActivity.class).setup().get();
        type(activity, R.id.phone_number, PHONE);
        requestCode(activity);
        // The test expects this code to be rejected, so the stored password must stay unchanged.
        type(activity, R.id.verify_code, "0000");
        type(activity, R.id.password, "newpass1");
        click(activity, R.id.submit_button);
        waitFor(() -> activity.getString(R.string.invalid_identify_code).equals(lastToast()));
        assertEquals("oldpass", known.password);

        // The code the server stored for PHONE when requestCode ran.
        type(activity, R.id.verify_code, server.smsCodes.get(PHONE));
        click(activity, R.id.submit_button);
        waitFor(activity::isFinishing);
        // The reset screen reports success with result code 1.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("newpass1", known.password);
    }

    @Test
    public void changePasswordNeedsTheOriginalOne() throws Exception {
        // signedIn gives the app a token and password without going through LoginActivity.
        BackendServer.Account known = signedIn("secret1");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.orig_pwd_edit, "wrong12");
        type(activity, R.id.new_pwd_edit, "newpass1");
        click(activity, R.id.commit_change_action);
        // The original-password failure is compared with a literal text, not with a string
        // resource.
        waitFor(() -> "原密码错误".equals(lastToast()));

        type(activity, R.id.orig_pwd_edit, "secret1");
        click(activity, R.id.commit_change_action);
        waitFor(activity::isFinishing);
        assertEquals("newpass1", known.password);
        // Both the server's account and the app's AccountInfo must carry the new password.
        assertEquals("newpass1", account().getPassword());
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheAccount() throws Exception {
        BackendServer.Account known = signedIn("secret1");
        // Kept before logout to check afterwards that the server no longer maps this token.
        String token = known.token;
        AccountSafeActivity activity = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        click(activity, R.id.logout_action);
        // The logout action opens a popup window; its logout button is the confirmation that ends
        // the session.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.logout).performClick();
        waitFor(activity::isFinishing);
        assertEquals(AccountSafeActivity.RESULT_LOGOUT, shadowOf(activity).getResultCode());
        assertFalse(server.accountsByToken.containsKey(token));
        assertFalse(account().isLogined());
        AccountInfo stored = new AccountInfo();
        PrefsManager.getInstance().loadAccountInfo(stored);
        // The token saved in preferences must be gone too, not only the in-memory one.
        assertNull(stored.getToken());
    }

    /**
     * With a null code, fillRegister requests one through the button and types the server's code;
     * otherwise it types the given code. It fails the test unless the filled form enables sign-up.
     */
    private RegisterActivity fillRegister(String code) throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.phone_number, PHONE);
        if (code == null) {
            requestCode(activity);
            code = server.smsCodes.get(PHONE);
        }
        type(activity, R.id.verify_code, code);
        type(activity, R.id.password, "secret1");
        assertTrue(activity.findViewById(R.id.sign_up_button).isEnabled());
        return activity;
    }

    private void requestCode(Activity activity) throws Exception {
        CountDownButton button = activity.findViewById(R.id.get_verify_code_button);
        // A one-second count keeps tearDown's wait for this button short.
        button.setCountingSeconds(1);
        // Recorded before the click, so tearDown waits on it even if the click's checks fail.
        countDowns.add(button);
        click(activity, R.id.get_verify_code_button);
        // The code exists only once the server has handled the request, which runs off the main
        // thread.
        waitFor(() -> server.smsCodes.containsKey(PHONE));
    }

    /**
     * Puts the account only in accountsByPhone, with no token; an earlier account for PHONE is
     * replaced.
     */
    private BackendServer.Account addAccount(String password) {
        BackendServer.Account known = new BackendServer.Account();
        known.phone = PHONE;
        known.password = password;
        server.accountsByPhone.put(PHONE, known);
        return known;
    }

    private BackendServer.Account signedIn(String password) {
        // newSession returns the account with its token. The app's AccountInfo takes that token
        // and the password, and PrefsManager saves them, as a real sign-in would leave them.
        BackendServer.Account known = server.newSession(addAccount(password));
        account().setToken(known.token);
        account().setPassword(password);
        PrefsManager.getInstance().saveAccountInfo();
        return known;
    }

    /**
     * The application's shared AccountInfo, the same object the screens update.
     */
    private static AccountInfo account() {
        return CreditLifeApplication.getInstance().getAccountInfo();
    }

    /** Types as the user does: the field takes the focus, then gets the text. */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Typing into a disabled field fails the test instead of silently setting text.
        assertTrue(field.isEnabled());
        field.requestFocus();
        field.setText(text);
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A click on a disabled view fails the test, so a test cannot pass through a button the
        // user could not press.
        assertTrue(view.isEnabled());
        view.performClick();
        // Runs the tasks the click posted, so results that need no network can be asserted
        // straight away.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the latest toast, plain or with an icon. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with its own layout holds its text in the last child, which text casts to
        // TextView.
        if (toast != null && toast.getView() instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) toast.getView();
            return text(layout.getChildAt(layout.getChildCount() - 1));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of idling the main looper and sleeping 20 ms, about five seconds in
        // all. This gives background requests time to post their results.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The condition is checked once more, so the test fails if it still does not hold after
        // the last round.
        assertTrue(condition.getAsBoolean());
    }
}
