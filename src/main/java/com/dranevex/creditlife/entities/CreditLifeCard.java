/*
 * Pairs a card's BankCardConstant with its bills, which are kept in a Hashtable under string keys
 * the caller chooses. Both constructors start with an empty table.
 */
package com.dranevex.creditlife.entities;

import java.util.Hashtable;

public class CreditLifeCard {
    protected BankCardConstant bankCardConstant;
    protected Hashtable<String, CreditDebt> bills;// 某卡的账单

    public CreditLifeCard(String bankCode, String cardNo) {
        this.bankCardConstant = new BankCardConstant(bankCode, cardNo);
        this.bills = new Hashtable<String, CreditDebt>();
    }

    public CreditLifeCard(BankCardConstant bankCardConstant) {
        this.bankCardConstant = bankCardConstant;
        this.bills = new Hashtable<String, CreditDebt>();
    }

    public BankCardConstant getBankCardConstant() {
        return bankCardConstant;
    }

    public Hashtable<String, CreditDebt> getBills() {
        return bills;
    }

    /**
     * Hashtable rejects null, so a null key or bill throws NullPointerException; a repeated key
     * replaces the earlier bill.
     */
    public void addBill(String key, CreditDebt bill) {
        bills.put(key, bill);
    }

    /**
     * Returns null for an unknown key.
     */
    public CreditDebt getBill(String key) {
        return bills.get(key);
    }
}
