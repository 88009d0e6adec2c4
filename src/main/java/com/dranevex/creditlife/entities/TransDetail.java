/*
 * Mutable holder for one transaction line of a bill: amount, category id, description and date.
 */
package com.dranevex.creditlife.entities;

public class TransDetail {

    // 交易明细
    private float amount; // 数值
    /**
     * Defaults to 0 when never set.
     */
    private long billDetailCategoryId; // Category ID
    private String description; // 交易描述
    /**
     * The date is a raw string, stored without parsing.
     */
    private String transactionDate; // 交易日期

    /**
     * Stored as given, with no sign or range check.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setBillDetailCategoryId(long billDetailCategoryId) {
        this.billDetailCategoryId = billDetailCategoryId;
    }

    public long getBillDetailCategoryId() {
        return billDetailCategoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

}
