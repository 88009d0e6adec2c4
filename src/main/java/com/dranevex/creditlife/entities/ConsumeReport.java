/*
 * Groups six analysis items on a card's credit use, each held as a ConsumeReportItem: credit
 * limit, overdraft, single consumption, full payment, period count and adjustment. Every slot
 * starts null and is filled only by its setter, so a reader must check each one before using it.
 * The getters return the stored objects themselves.
 */
package com.dranevex.creditlife.entities;

/**
 * 消费额度分析
 * 
 */
public class ConsumeReport {
    /**
     * No setter rejects null, so passing null empties a slot again.
     */
    private ConsumeReportItem creditlimit = null;
    private ConsumeReportItem overdraft = null;
    private ConsumeReportItem oneconsume = null;
    private ConsumeReportItem fullpayment = null;
    private ConsumeReportItem periodcount = null;
    private ConsumeReportItem adjustment = null;

    public void setCreditlimit(ConsumeReportItem creditLimit) {
        this.creditlimit = creditLimit;
    }

    public ConsumeReportItem getCreditlimit() {
        return this.creditlimit;
    }

    public void setOverdraft(ConsumeReportItem overdraftItem) {
        this.overdraft = overdraftItem;
    }

    public ConsumeReportItem getOverdraft() {
        return this.overdraft;
    }

    public void setOneconsume(ConsumeReportItem oneconsume) {
        this.oneconsume = oneconsume;
    }

    public ConsumeReportItem getOneconsume() {
        return this.oneconsume;
    }

    public void setFullpayment(ConsumeReportItem fullpayment) {
        this.fullpayment = fullpayment;
    }

    public ConsumeReportItem getFullpayment() {
        return this.fullpayment;
    }

    public void setPeriodcount(ConsumeReportItem periodcount) {
        this.periodcount = periodcount;
    }

    public ConsumeReportItem getPeriodcount() {
        return this.periodcount;
    }

    public void setAdjustment(ConsumeReportItem adjustment) {
        this.adjustment = adjustment;
    }

    public ConsumeReportItem getAdjustment() {
        return this.adjustment;
    }

}
