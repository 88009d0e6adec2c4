/*
 * Mutable holder for one bill: card and bill ids, credit limit, billing and due dates, minimum
 * payment, new balance, new charges and the transaction lines.
 */
package com.dranevex.creditlife.entities;

import java.util.ArrayList;

/**
 * 获得账单情况
 */
public class Statement {

    // 卡片信息
    private String bankCode;
    /**
     * Primitive ids default to 0 when never set.
     */
    private long cardid; // 卡的编号
    private float creditLimit; // 信用额度
    private long billBaseInfoId; // 账单编号

    /**
     * Dates are kept as raw strings, with no parsing or format check.
     */
    private String billDate;
    /**
     * Amounts are float and default to 0 until set, so an unset amount can't be told from a real
     * zero.
     */
    private float minPayment;
    private float newBalanceAmount;
    private float newCharges;
    private String paymentDueDate;

    /**
     * Null until setTransDetails is called.
     */
    private ArrayList<TransDetail> transDetails; // 账单明细数组

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setMinPayment(float minPayment) {
        this.minPayment = minPayment;
    }

    public float getMinPayment() {
        return minPayment;
    }

    public void setNewBalanceAmount(float newBalanceAmount) {
        this.newBalanceAmount = newBalanceAmount;
    }

    public float getNewBalanceAmount() {
        return newBalanceAmount;
    }

    public void setNewCharges(float newCharges) {
        this.newCharges = newCharges;
    }

    public float getNewCharges() {
        return newCharges;
    }

    public void setPaymentDueDate(String paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show up here, and
     * getTransDetails returns the same object.
     */
    public void setTransDetails(ArrayList<TransDetail> transDetails) {
        this.transDetails = transDetails;
    }

    public ArrayList<TransDetail> getTransDetails() {
        return transDetails;
    }

    public void setCreditLimit(float creditLimit) {
        this.creditLimit = creditLimit;
    }

    public float getCreditLimit() {
        return creditLimit;
    }

    public void setCardid(long cardid) {
        this.cardid = cardid;
    }

    public long getCardid() {
        return cardid;
    }

    public void setBillBaseInfoId(long billBaseInfoId) {
        this.billBaseInfoId = billBaseInfoId;
    }

    public long getBillBaseInfoId() {
        return billBaseInfoId;
    }
}
