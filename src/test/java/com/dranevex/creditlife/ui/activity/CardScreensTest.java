/*
 * Exercises the card screens against a local BackendServer whose card data lives in a
 * CardRoutes.Store: adding cards from a mailbox, deleting cards, choosing a mailbox to update,
 * bill update and statement detail. It also covers how the main screen reacts to sign-out and to a
 * card being added. startServer points ApiClient at the server and gives the app a fresh session
 * token, so each test starts with an account that has no cards. Tests seed the store with mailbox
 * contents, drive screens by setting text and clicking, then poll with waitFor and check both
 * views and store.cards(account). Some tests stop the server to reach the network-error page, and
 * the statement test starts it again.
 */
package com.dranevex.creditlife.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.database.CreditLifeProvider;
import com.dranevex.creditlife.entities.BankCardConstant;
import com.dranevex.creditlife.entities.json.UserMailListResp;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.ui.account.AccountSafeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.CardRoutes;

@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    /**
     * The mailbox address used both when seeding the store and when typing into the screens.
     */
    private static final String MAIL = "li@mail.example";

    private BackendServer server;
    /**
     * Card data kept for this server by CardRoutes; tests seed mailboxes in it and read bound
     * cards back from it.
     */
    private CardRoutes.Store store;
    /**
     * The session whose token the app holds; store.cards(account) lists the cards bound to it.
     */
    private BackendServer.Account account;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        System.setProperty(ApiClient.SERVER_PROPERTY, server.start());
        store = CardRoutes.store(server);
        // A fresh account gets a session, and its token goes to the app's AccountInfo, so the
        // screens' requests carry it.
        account = server.newSession(new BackendServer.Account());
        CreditLifeApplication.getInstance().getAccountInfo().setToken(account.token);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, up to 250 rounds (about five seconds),
     * then fails if done is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A missing view reads as "", so a condition can be polled while the screen shows a different
     * step's layout.
     */
    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Every card built here has bank code "CMB"; only number, bill date and balance vary.
     */
    private static CardRoutes.Card bill(String cardNo, String date, float balance) {
        return new CardRoutes.Card("CMB", cardNo, date, balance);
    }

    @Test
    public void appendCardAsksAgainForAWrongMailPasswordThenAddsTheMailboxCards() throws Exception {
        // The mailbox opens only with password "secret" and holds one card.
        store.mailbox(MAIL, "secret", bill("6225880011112222", "2024-04-01", 1200f));
        AppendCardActivity a = Robolectric.buildActivity(AppendCardActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.add_card_mail_et)).setText(MAIL);
        ((EditText) a.findViewById(R.id.add_card_pwd_et)).setText("wrong");
        a.findViewById(R.id.add_card_confirm_btn).performClick();
        // The wrong password brings back the password step with the field emptied; until it shows,
        // the field may be absent.
        waitFor(() -> a.findViewById(R.id.add_card_pwd_et) != null && text(a, R.id.add_card_pwd_et).isEmpty());
        assertEquals(a.getString(R.string.mail_pwd_error), ShadowToast.getTextOfLatestToast());
        // The address typed before must survive the failed attempt.
        assertEquals(MAIL, text(a, R.id.add_card_mail_et));
        // A rejected password must bind nothing to the account.
        assertTrue(store.cards(account).isEmpty());

        ((EditText) a.findViewById(R.id.add_card_pwd_et)).setText("secret");
        a.findViewById(R.id.add_card_confirm_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(AppendCardActivity.RESULT_CODE_CARD_ADDED, shadowOf(a).getResultCode());
        assertEquals("6225880011112222", store.cards(account).get(0).cardNo);
    }

    @Test
    public void mainScreenGoesHomeOnSignOutFromAccountSafeAndToTheCardsTabOnACardAdded() throws Exception {
        // A main screen destroyed before (e.g. by a rotation) hears of nothing more.
        CreditLifeMainActivity old = Robolectric.buildActivity(CreditLifeMainActivity.class).setup().pause().stop().destroy().get();
        // The main screen expected to react. The destroyed one built above is checked at the end
        // to have stayed on its first tab.
        CreditLifeMainActivity main = Robolectric.buildActivity(CreditLifeMainActivity.class).setup().get();
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        // Moving to the last tab first makes the later switch back to index 0 observable.
        main.findViewById(R.id.main_tab_4).performClick();
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // Logout opens a popup window, and its logout button confirms. The main screen should then
        // return to tab index 0 with main_tab_1 checked.
        safe.findViewById(R.id.logout_action).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.logout).performClick();
        waitFor(() -> tabHost.getCurrentTab() == 0);
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_1)).isChecked());

        main.findViewById(R.id.main_tab_4).performClick();
        // main_tab_4 selects tab index 3, so each radio button n maps to tab index n - 1.
        assertEquals(3, tabHost.getCurrentTab());
        // The logout ended the earlier session, so adding a card needs a new session and token.
        account = server.newSession(new BackendServer.Account());
        CreditLifeApplication.getInstance().getAccountInfo().setToken(account.token);
        store.mailbox(MAIL, "secret", bill("6225880011112222", "2024-04-01", 1200f));
        AppendCardActivity a = Robolectric.buildActivity(AppendCardActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.add_card_mail_et)).setText(MAIL);
        ((EditText) a.findViewById(R.id.add_card_pwd_et)).setText("secret");
        a.findViewById(R.id.add_card_confirm_btn).performClick();
        // The main screen did not start AppendCardActivity, yet the added card must move it to tab
        // index 1.
        waitFor(() -> tabHost.getCurrentTab() == 1);
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_2)).isChecked());
        // The screen destroyed before any of this keeps its first tab.
        assertEquals(0, ((FragmentTabHost) old.findViewById(android.R.id.tabhost)).getCurrentTab());
        main.finish(); // its splash task posts from a timer thread later: finishing makes that a no-op
    }

    @Test
    public void appendCardNetworkErrorRefreshGoesBackToTheMailPasswordStepWhoseBackReturnsToTheAddress() throws Exception {
        // With the server stopped before any request, submitting can only reach the network-error
        // page.
        server.stop();
        AppendCardActivity a = Robolectric.buildActivity(AppendCardActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.add_card_mail_et)).setText(MAIL);
        ((EditText) a.findViewById(R.id.add_card_pwd_et)).setText("secret");
        a.findViewById(R.id.add_card_confirm_btn).performClick();
        // The refresh button exists only once the failed request has shown the error page.
        waitFor(() -> a.findViewById(R.id.http_error_refresh_btn) != null);
        a.findViewById(R.id.http_error_refresh_btn).performClick();
        // Refresh goes back to the mail step without a new request, so no wait is needed.
        assertTrue(a.findViewById(R.id.mail_fetch_status_tv) != null);
        // From that step, the first back returns to the address form with the address kept, and
        // the screen stays open.
        a.onBackPressed();
        assertEquals(MAIL, text(a, R.id.add_card_mail_et));
        assertFalse(a.isFinishing());
        // A second back, now on the address form, closes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardDeleteNeedsASelectionThenDeletesTwoOfThreeCards() throws Exception {
        // Opened without a card list: Delete sends nothing.
        CardDeleteSelectingActivity none = Robolectric.buildActivity(CardDeleteSelectingActivity.class).setup().get();
        // Without a card_list extra there is nothing to delete, so the screen stays open.
        none.findViewById(R.id.delete_btn).performClick();
        assertFalse(none.isFinishing());

        // Three cards, 1111, 2222 and 3333, bound through the store directly rather than through
        // the add-card screen.
        store.mailbox(MAIL, "secret", bill("1111", "2024-04-01", 1f), bill("2222", "2024-04-01", 2f),
                bill("3333", "2024-04-01", 3f));
        List<CardRoutes.Card> cards = store.bind(account, MAIL, "secret");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ArrayList<BankCardConstant> list = new ArrayList<>();
        // Each bound card becomes a row in the local card table with the server id and a
        // BankCardConstant in the card_list extra, so the server and local deletes can both be
        // checked.
        for (CardRoutes.Card c : cards) {
            ContentValues row = new ContentValues();
            row.put(CreditLifeProvider.COLUMN_ID, c.id);
            cr.insert(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), row);
            BankCardConstant card = new BankCardConstant(c.bankCode, c.cardNo);
            card.setId(c.id);
            list.add(card);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDeleteSelectingActivity.class)
                .putExtra("card_list", list);
        CardDeleteSelectingActivity a = Robolectric.buildActivity(CardDeleteSelectingActivity.class, intent).setup().get();
        ListView listView = a.findViewById(R.id.card_list_view);
        Button delete = a.findViewById(R.id.delete_btn);
        // Row 0 shows the bank name for code "CMB", three spaces, then card_no_prefix formatted
        // with the card number.
        assertEquals("招商银行   " + a.getString(R.string.card_no_prefix, "1111"),
                ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.card_info)).getText().toString());

        // Nothing selected (a row ticked and unticked again): Delete is off and sends nothing.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        // One ticked row is enough to enable Delete.
        assertTrue(delete.isEnabled());
        // Tapping the same row again unticks it, and with nothing selected Delete turns off.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        assertFalse(delete.isEnabled());
        // A click on the disabled button must neither send a request nor close the screen.
        delete.performClick();
        assertFalse(a.isFinishing());

        // Rows 0 and 2 are ticked, cards 1111 and 3333, leaving the middle card 2222.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        listView.performItemClick(listView.getAdapter().getView(2, null, listView), 2, 2);
        delete.performClick();
        waitFor(a::isFinishing);
        // The server keeps only the unticked card.
        assertEquals(1, store.cards(account).size());
        assertEquals("2222", store.cards(account).get(0).cardNo);
        // The local table must shrink to one row whose column 0 equals the middle card's id. It is
        // polled because the local delete may finish after the screen does.
        waitFor(() -> {
            try (Cursor c = cr.query(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), null, null, null, null)) {
                return c.getCount() == 1 && c.moveToFirst() && c.getLong(0) == cards.get(1).id;
            }
        });
    }

    @Test
    public void cardUpdateSelectingOpensTheBillUpdateOfTheTappedMail() {
        // Two mailboxes, with MAIL at index 1, so tapping row 1 must pass MAIL and not the first
        // address.
        ArrayList<UserMailListResp> mails = new ArrayList<>();
        for (String address : new String[]{"a@mail.example", MAIL}) {
            UserMailListResp mail = new UserMailListResp();
            mail.mailAddress = address;
            mails.add(mail);
        }
        // The list sits in a Bundle under "mailList", and the Bundle itself is the "mailList"
        // extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mailList", mails);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardUpdateSelectingActivity.class)
                .putExtra("mailList", bundle);
        CardUpdateSelectingActivity a = Robolectric.buildActivity(CardUpdateSelectingActivity.class, intent).setup().get();
        ListView listView = a.findViewById(R.id.mailList_container);
        // The tap alone starts UpdateBillActivity and closes the selector, with no request made.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);

        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateBillActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MAIL, started.getStringExtra("email_address"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateBillReadsTheNewestBillsAndClosesWithAToastOnAServerError() throws Exception {
        // The card is bound with the April bill. Then the same mailbox entry changes to a May bill
        // of 800, so the bound card shows the new values only after an update fetches them.
        CardRoutes.Card inMailbox = bill("6225880011112222", "2024-04-01", 1200f);
        store.mailbox(MAIL, "secret", inMailbox);
        store.bind(account, MAIL, "secret");
        inMailbox.billDate = "2024-05-01";
        inMailbox.newBalanceAmount = 800f;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateBillActivity.class)
                .putExtra(UpdateBillActivity.EXTRA_EMAIL_ADDRESS, MAIL);
        UpdateBillActivity a = Robolectric.buildActivity(UpdateBillActivity.class, intent).setup().get();
        // Opening the page starts the update on its own, and the page closes when it is done.
        waitFor(a::isFinishing);
        assertEquals("2024-05-01", store.cards(account).get(0).billDate);
        // Delta 0: the balance must be exactly 800.
        assertEquals(800f, store.cards(account).get(0).newBalanceAmount, 0f);

        // A mailbox the server does not know answers 404: the page closes and says so.
        intent.putExtra(UpdateBillActivity.EXTRA_EMAIL_ADDRESS, "unknown@mail.example");
        // The same intent is reused with only the address replaced by one the store does not hold.
        UpdateBillActivity failed = Robolectric.buildActivity(UpdateBillActivity.class, intent).setup().get();
        waitFor(failed::isFinishing);
        // The server's error must surface as the http_exception_error toast.
        assertEquals(failed.getString(R.string.http_exception_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statementDetailShowsTheStatementAndReloadsItAfterABillUpdate() throws Exception {
        CardRoutes.Card inMailbox = bill("6225880011112222", "2024-04-01", 1200f);
        store.mailbox(MAIL, "secret", inMailbox);
        // The bound card's id is passed as a string in CARD_CODE_EXTRA.
        CardRoutes.Card card = store.bind(account, MAIL, "secret").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditLifeStatementDetailActivity.class)
                .putExtra(CreditLifeStatementDetailActivity.CARD_CODE_EXTRA, String.valueOf(card.id));
        CreditLifeStatementDetailActivity a = Robolectric.buildActivity(CreditLifeStatementDetailActivity.class, intent)
                .setup().get();
        // The balance text is polled against statement_balance formatted with 1200, the April
        // amount.
        waitFor(() -> text(a, R.id.statement_balance_tv).equals(a.getString(R.string.statement_balance, 1200f)));
        assertEquals(a.getString(R.string.statement_title, "招商银行", "2024-04-01"), text(a, R.id.statement_title_tv));

        // The mailbox entry changes and the update button is pressed. The page must reload to the
        // May bill and balance 800 and stay open.
        inMailbox.billDate = "2024-05-01";
        inMailbox.newBalanceAmount = 800f;
        a.findViewById(R.id.statement_update_btn).performClick();
        waitFor(() -> text(a, R.id.statement_balance_tv).equals(a.getString(R.string.statement_balance, 800f)));
        assertEquals(a.getString(R.string.statement_title, "招商银行", "2024-05-01"), text(a, R.id.statement_title_tv));
        assertFalse(a.isFinishing());

        // The network-error page: Refresh updates again and shows the statement, Cancel closes.
        for (boolean refresh : new boolean[]{true, false}) {
            // Each round stops the server first, so the update fails and shows the error page.
            server.stop();
            a.findViewById(R.id.statement_update_btn).performClick();
            waitFor(() -> a.findViewById(R.id.http_error_refresh_btn) != null);
            // The server starts again before the choice, and the property is set again from
            // start's result.
            System.setProperty(ApiClient.SERVER_PROPERTY, server.start());
            a.findViewById(refresh ? R.id.http_error_refresh_btn : R.id.http_error_cancel_btn).performClick();
            // Refresh must bring back the statement, with the update button showing. Cancel must
            // close the page, which is why the refresh round runs first.
            waitFor(() -> refresh ? a.findViewById(R.id.statement_update_btn) != null : a.isFinishing());
        }
    }
}
