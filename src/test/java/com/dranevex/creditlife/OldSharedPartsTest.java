package com.dranevex.creditlife;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dranevex.creditlife.database.CreditLifeProvider;
import com.dranevex.creditlife.database.dao.CardDao;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.entities.City;
import com.dranevex.creditlife.ui.activity.CreditLifeBasicActivity;
import com.dranevex.creditlife.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldSharedPartsTest {

    @Test
    public void accountIsStoredRestoredAndClearedWithLocalCards() {
        CreditLifeApplication app = CreditLifeApplication.getInstance();
        assertTrue(app instanceof MainApplication);
        AccountInfo account = app.getAccountInfo();
        assertFalse(account.isLogined());
        account.setToken("t1");
        account.setPhone("13800000000");
        account.setNickname("nick");
        account.setSex(AccountInfo.SEX_FEMALE);
        PrefsManager.getInstance().saveAccountInfo();

        AccountInfo stored = new AccountInfo();
        PrefsManager.getInstance().loadAccountInfo(stored);
        assertEquals("t1", stored.getToken());
        assertEquals("13800000000", stored.getPhone());
        assertEquals("nick", stored.getNickname());
        assertEquals(AccountInfo.SEX_FEMALE, stored.getSex());

        ContentResolver cr = app.getContentResolver();
        ContentValues card = new ContentValues();
        card.put("is_new", 1);
        cr.insert(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), card);
        cr.insert(CreditLifeProvider.uri(CreditLifeProvider.TABLE_CARD), card);

        // AccountSafeActivity's logout
        PrefsManager.getInstance().clearToken();
        PrefsManager.getInstance().clearUser();
        assertEquals(2, CardDao.deleteAll(cr));
        assertFalse(app.getAccountInfo().isLogined());
        assertNull(app.getAccountInfo().getNickname());
        stored = new AccountInfo();
        PrefsManager.getInstance().loadAccountInfo(stored);
        assertNull(stored.getToken());
        assertNull(stored.getPhone());
    }

    @Test
    public void cityParsesStoredFormAndNameAndMatches() {
        City stored = new City("北京#B#BJ#BEIJING", true);
        assertEquals("北京", stored.getName());
        assertEquals('B', stored.getInitial());
        assertEquals("BJ", stored.getHeadChar());
        assertEquals("北京#B#BJ#BEIJING", stored.getResString());

        City named = new City("上海");
        assertEquals('S', named.getInitial());
        assertEquals("SH", named.getHeadChar());
        assertEquals("SHANGHAI", named.getPinyin());
        assertTrue(named.match("上"));
        assertTrue(named.match("sh"));
        assertTrue(named.match("shang"));
        assertFalse(named.match("bj"));
        assertFalse(named.match(new String("")));
        assertTrue(stored.compareTo(named) < 0);

        City located = new City();
        located.setName("广州");
        assertEquals('G', located.getInitial());
    }

    static final List<String> calls = new ArrayList<String>();

    public static class HookActivity extends CreditLifeBasicActivity {
        @Override protected int getLayoutId() { calls.add("layout"); return android.R.layout.simple_list_item_1; }
        @Override protected void initHandler() { calls.add("initHandler"); }
        @Override protected void bindViews() { calls.add("bindViews"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void initViews() { calls.add("initViews"); }
        @Override protected void initListeners() { calls.add("initListeners"); }
        @Override protected void setListeners() { calls.add("setListeners"); }
        @Override protected void setupViews() { calls.add("setupViews"); }
        @Override protected void initComponents() { calls.add("initComponents"); }
        @Override protected void initState() { calls.add("initState"); }
        @Override protected void initWebView() { calls.add("initWebView"); }
        @Override protected void loadData() { calls.add("loadData"); }
        @Override protected void afterInit() { calls.add("afterInit"); }
    }

    /** The version that named its layout getLayoutResId: data after the views. */
    public static class ResIdHookActivity extends HookActivity {
        @Override protected int getLayoutId() { return 0; }
        @Override protected int getLayoutResId() { calls.add("layout"); return android.R.layout.simple_list_item_1; }
    }

    @Test
    public void baseActivityRunsHooksInOneOrder() {
        calls.clear();
        Robolectric.buildActivity(HookActivity.class).setup();
        assertEquals(Arrays.asList("layout", "initHandler", "bindViews", "initData", "initViews",
                "initListeners", "setListeners", "setupViews", "initComponents", "initState",
                "initWebView", "loadData", "afterInit"), calls.subList(calls.indexOf("layout"), calls.size()));

        calls.clear();
        Robolectric.buildActivity(ResIdHookActivity.class).setup();
        List<String> order = calls;
        assertTrue(order.indexOf("setupViews") < order.indexOf("initData"));
        assertTrue(order.indexOf("initViews") < order.indexOf("setupViews"));
        assertTrue(order.indexOf("initData") < order.indexOf("loadData"));
    }
}
