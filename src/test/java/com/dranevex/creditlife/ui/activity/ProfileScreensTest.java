/*
 * Robolectric tests for the profile screens: nickname edit, personal page, feedback, consume
 * report, about and web view. Each test drives an activity through its views and checks both the
 * screen and the in-memory backend. setUp starts a fresh BackendServer on a local port and points
 * ApiClient at it through a system property. It also creates one account, whose session token is
 * copied into the application's AccountInfo. Results that arrive later are checked through
 * waitFor, which keeps running the main looper until a condition holds. tearDown stops the server
 * and clears the property and PhotoUtil's static bitmap, so no test sees another's state.
 */
package com.dranevex.creditlife.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.core.device.DisplayUtils;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.ui.webview.WebJsObjectImpl;
import com.dranevex.creditlife.util.PhotoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ProfileRoutes;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Replaced for each test in setUp, so stored avatars, feedback or reports never carry over
     * between tests.
     */
    private BackendServer server;
    /**
     * The signed-in user; the server's handlers change this object in place, so tests read
     * nickname, sex and avatar straight from it.
     */
    private BackendServer.Account account;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty(ApiClient.SERVER_PROPERTY, server.start());
        account = new BackendServer.Account();
        account.phone = "13800000000";
        account.nickname = "old";
        // newSession gives the account a fresh random token and registers it in accountsByToken,
        // so requests carrying that token resolve to this account.
        server.newSession(account);
        // The app's signed-in state is made to match the server's: the same token, the nickname
        // "old" and the phone; the person page's nickname check relies on this.
        AccountInfo info = CreditLifeApplication.getInstance().getAccountInfo();
        info.setToken(account.token);
        info.setNickname("old");
        info.setPhone(account.phone);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        // cachedBitmap is static; clearing it keeps the avatar test's identity check from seeing a
        // bitmap left by an earlier test.
        PhotoUtil.cachedBitmap = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds with a 20 ms sleep each, about five seconds in all; each round runs
        // what was posted to the main looper in the meantime.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition still false at the time limit fails the
        // test instead of letting it go on.
        assertTrue(done.getAsBoolean());
    }

    /** Text of the latest toast: a plain one, or ToastUtil's icon toast. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A ViewGroup as the toast's view marks the icon toast, whose text is taken from the child
        // at index 1; a plain toast's text comes from the shadow.
        if (toast.getView() instanceof ViewGroup) {
            return ((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void clickPopupItem(int index) {
        // The latest popup window opened anywhere in the app; its content view's children are
        // taken as the menu items in display order, so index 0 is the first item.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(index).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nickEditSavesValidNicknameAndRejectsInvalidOne() throws Exception {
        // The current nickname comes in through the extra and fills the field.
        Intent intent = new Intent(app, CreditLifeNickEditActivity.class).putExtra(CreditLifeNickEditActivity.EXTRA_NICKNAME, "old");
        CreditLifeNickEditActivity activity = Robolectric.buildActivity(CreditLifeNickEditActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.nick_edit_et);
        assertEquals("old", edit.getText().toString());
        // A name longer than the field takes opens cut to twelve characters.
        Intent longName = new Intent(intent).putExtra(CreditLifeNickEditActivity.EXTRA_NICKNAME, "abcdefghijklmnop");
        CreditLifeNickEditActivity cut = Robolectric.buildActivity(CreditLifeNickEditActivity.class, longName).setup().get();
        assertEquals("abcdefghijkl", ((EditText) cut.findViewById(R.id.nick_edit_et)).getText().toString());

        // A name with a space is refused on save with the error1 toast, which is read at once
        // without waiting.
        edit.setText("a b");
        activity.findViewById(R.id.nick_edit_title_save_img).performClick();
        assertEquals(app.getString(R.string.nick_name_edit_error1), toastText());

        // CJK characters, an underscore and a digit are accepted; once saved, the activity
        // finishes with RESULT_OK, and both the server's account and AccountInfo hold the new
        // name.
        edit.setText("新名字_1");
        activity.findViewById(R.id.nick_edit_title_save_img).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("新名字_1", account.nickname);
        assertEquals("新名字_1", CreditLifeApplication.getInstance().getAccountInfo().getNickname());
    }

    @Test
    public void personChangesGenderUploadsPickedAvatarAndNeedsNetwork() throws Exception {
        // The controller is kept so that this same instance can later be paused, stopped and have
        // its state saved.
        ActivityController<CreditLifePersonActivity> controller = Robolectric.buildActivity(CreditLifePersonActivity.class).setup();
        CreditLifePersonActivity activity = controller.get();
        assertEquals("old", text(activity, R.id.nick_item_nickname_tv));
        // With no sex set yet (the account's byte is 0), the page shows the unknown label.
        assertEquals(app.getString(R.string.my_fragment_person_page_unknown), text(activity, R.id.nick_item_gender_tv));

        activity.findViewById(R.id.my_fragment_person_page_gender_rl).performClick();
        // Item 1 of the gender popup stores sex 2; waitFor polls until both the server value and
        // the page label have changed.
        clickPopupItem(1);
        waitFor(() -> account.sex == 2 && "女".equals(text(activity, R.id.nick_item_gender_tv)));
        assertEquals(2, CreditLifeApplication.getInstance().getAccountInfo().getSex());

        activity.findViewById(R.id.my_fragment_person_page_photo_rl).performClick();
        // Item 1 of the photo popup is the gallery pick, started for a result with
        // ACTION_GET_CONTENT.
        clickPopupItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap picked = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The picked image comes back as a 200x200 bitmap in the "data" extra; waitFor holds until
        // PhotoUtil has cached that exact instance, and only then is the upload checked.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        waitFor(() -> PhotoUtil.cachedBitmap == picked);
        // The server keeps the uploaded bytes per username; they decode back to an image 200
        // pixels wide, and the avatar URL set on the account serves the same bytes.
        byte[] uploaded = ProfileRoutes.state(server).avatars.get(account.username);
        assertEquals(200, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        assertArrayEquals(uploaded, new java.net.URL(account.avatar).openStream().readAllBytes());

        // A camera photo goes on to cropping also when the page was rebuilt from its saved state meanwhile.
        activity.findViewById(R.id.my_fragment_person_page_photo_rl).performClick();
        // Item 0 is the camera; its intent carries the output Uri in EXTRA_OUTPUT.
        clickPopupItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bundle saved = new Bundle();
        // The camera result goes only to the instance rebuilt from this bundle, so the output Uri
        // must come back out of the saved state for the crop request to point at it.
        controller.pause().stop().saveInstanceState(saved);
        CreditLifePersonActivity rebuilt = Robolectric.buildActivity(CreditLifePersonActivity.class).setup(saved).get();
        shadowOf(rebuilt).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(rebuilt).getNextStartedActivityForResult().intent;
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        // A null active network means no connection; choosing gender item 0 then shows the network
        // failure toast straight away, with no wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.my_fragment_person_page_gender_rl).performClick();
        clickPopupItem(0);
        assertEquals(app.getString(R.string.net_failed_toast_msg), toastText());
    }

    @Test
    public void feedbackIsSentAndEmptyOneRefused() throws Exception {
        CreditLifeFeedbackActivity activity = Robolectric.buildActivity(CreditLifeFeedbackActivity.class).setup().get();
        // Item 3 of the question popup puts the fourth entry of feedback_list into the question
        // field.
        activity.findViewById(R.id.feedback_submit_popuplist_rl).performClick();
        clickPopupItem(3);
        assertEquals(app.getResources().getStringArray(R.array.feedback_list)[3], text(activity, R.id.feedback_question_tv));

        View submit = activity.findViewById(R.id.feedback_submit_btn);
        // With empty content the button is disabled, yet a click on it still shows the failure
        // toast, a plain one read from the shadow.
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals(app.getString(R.string.my_fragment_feedback_page_failed), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText("账单同步太慢");
        // The six-character text gives a count of 6, and the button turns enabled.
        assertEquals(app.getString(R.string.my_fragment_feedback_page_count, 6), text(activity, R.id.feedback_content_lenght_tv));
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The success layout becoming visible marks a finished submission.
        waitFor(() -> activity.findViewById(R.id.feedback_submit_success_ll).getVisibility() == View.VISIBLE);
        // The server stores each feedback as username, type and content; the fourth list entry
        // goes out as type SUGGESTION.
        String[] sent = ProfileRoutes.state(server).feedback.get(0);
        assertEquals(account.username + " SUGGESTION 账单同步太慢", String.join(" ", sent));
    }

    @Test
    public void consumeReportShowsRowsOrEmptyView() throws Exception {
        // While no report exists for the user, the screen shows its empty layout.
        ConsumeReportActivity empty = Robolectric.buildActivity(ConsumeReportActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.consume_report_empty_ll).getVisibility() == View.VISIBLE);

        Map<String, String[]> report = new HashMap<>();
        // Each of the six keys gets a two-element array, description then summary, so every value
        // on screen names its source.
        for (String key : new String[] { "creditlimit", "overdraft", "oneconsume", "fullpayment", "periodcount", "adjustment" }) {
            report.put(key, new String[] { key + " description", key + " summary" });
        }
        ProfileRoutes.state(server).consumeReports.put(account.username, report);
        // A second screen is built after the report is stored, so it finds the report on the
        // server.
        ConsumeReportActivity activity = Robolectric.buildActivity(ConsumeReportActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.consume_report_content_sv).getVisibility() == View.VISIBLE);
        // Views ending in _1 show element 0 (the description) and views ending in _2 show element
        // 1 (the summary): creditlimit fills limit_1, oneconsume fills per_2 and adjustment fills
        // upgrade_2.
        assertEquals("creditlimit description", text(activity, R.id.consume_report_limit_1_tv));
        assertEquals("oneconsume summary", text(activity, R.id.consume_report_per_2_tv));
        assertEquals("adjustment summary", text(activity, R.id.consume_report_upgrade_2_tv));
    }

    @Test
    public void aboutShowsVersionOpensIntroductionAndSharePanel() {
        CreditLifeAboutActivity activity = Robolectric.buildActivity(CreditLifeAboutActivity.class).setup().get();
        // The version label is the prefix joined straight to the version name, with nothing
        // between them.
        assertEquals(DisplayUtils.getVersionPrefix() + DisplayUtils.getVersionName(), text(activity, R.id.about_version_name));

        activity.findViewById(R.id.about_version_introduce).performClick();
        // The introduction item starts WebViewActivity with the features page URL in EXTRA_URL.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://docs.example/features.html", started.getStringExtra(WebViewActivity.EXTRA_URL));

        activity.findViewById(R.id.about_invite_friend).performClick();
        // Invite friend opens the share panel as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private WebViewActivity startWebView(String url, String title) {
        // start is given the application context, so the started intent is recorded on the
        // application's shadow; the activity is then built from that same intent so its extras
        // arrive as start set them.
        WebViewActivity.start(app, url, title);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void webViewOpensPageAndPageItLinksTo() {
        WebViewActivity activity = startWebView("http://docs.example/a.html", null);
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
        assertEquals("http://docs.example/a.html", web.getLastLoadedUrl());
        // Progress 40, a page still loading, shows the circular progress bar.
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_progressbar_circular).getVisibility());
        // With no title passed to start, the title the page reports fills the nav bar.
        web.getWebChromeClient().onReceivedTitle(null, "Page A");
        assertEquals("Page A", text(activity, R.id.nav_title));

        ((WebJsObjectImpl) web.getJavascriptInterface("creditLife")).openPage("http://docs.example/b.html", "B");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        WebViewActivity linked = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        ShadowWebView linkedWeb = shadowOf((android.webkit.WebView) linked.findViewById(R.id.webview));
        assertEquals("http://docs.example/b.html", linkedWeb.getLastLoadedUrl());
        linkedWeb.getWebChromeClient().onReceivedTitle(null, "Page B");
        // A title passed by the caller wins over the one the page reports.
        assertEquals("B", text(linked, R.id.nav_title));

        // An empty URL finishes the activity at once with the error toast and loads nothing.
        WebViewActivity blank = startWebView("", "t");
        assertTrue(blank.isFinishing());
        assertEquals(app.getString(R.string.webview_null_error_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((android.webkit.WebView) blank.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
