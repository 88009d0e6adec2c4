/*
 * Unit tests for City and CreditDebt. City derives its initial, head letters and pinyin either
 * from a Chinese name or from a "#"-separated stored string, and matches queries against them.
 * CreditDebt keeps a separate consumption total for each currency.
 */
package com.dranevex.creditlife;

import static org.junit.Assert.*;

import com.dranevex.creditlife.entities.BankCardConstant;
import com.dranevex.creditlife.entities.City;
import com.dranevex.creditlife.entities.CreditDebt;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldSharedPartsTest {

    @Test
    public void cityParsesStoredFormAndNameAndMatches() {
        // The stored form is name, initial, head letters and pinyin joined by "#", and
        // getResString gives it back unchanged.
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
        // new String("") is a distinct object, so the result does not rest on a reference check
        // against the literal: an empty query must not match.
        assertFalse(named.match(new String("")));
        assertTrue(stored.compareTo(named) < 0);

        City located = new City();
        located.setName("广州");
        assertEquals('G', located.getInitial());

        // Gson fills only the name field, so analysisName has to run before the head letters and
        // pinyin exist.
        City loaded = new Gson().fromJson("{\"name\":\"杭州\"}", City.class);
        loaded.analysisName();
        assertEquals("HZ", loaded.getHeadChar());
        assertEquals("HANGZHOU", loaded.getPinyin());
        assertTrue(loaded.match("zhou"));
    }

    @Test
    public void creditDebtTotalsItsConsumptionsByCurrency() {
        CreditDebt debt = new CreditDebt();
        debt.addConsumeDate(100f, "2015-03-01");
        debt.addConsumeData(50.5f, "2015-03-02", "杭州");
        // Entries with no currency count as RMB, so 100 + 50.5 = 150.5, while the 20 in US is
        // totalled on its own.
        debt.addConsumeData(20f, "2015-03-03", null, BankCardConstant.US);
        assertEquals(150.5f, debt.getTotalConsumeData().getQuotaByCurrency(BankCardConstant.RMB), 0);
        assertEquals(20f, debt.getTotalConsumeData().getQuotaByCurrency(BankCardConstant.US), 0);
    }
}
