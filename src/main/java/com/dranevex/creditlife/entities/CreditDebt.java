/*
 * Models one bill of a card: its state, its period dates, its billing day and the list of
 * individual purchases. Purchases are added through the addConsume* overloads, and all of them end
 * in the four-argument addConsumeData. The total is not updated as purchases are added;
 * getTotalConsumeData rebuilds it from the list on each call, passing each purchase's currency
 * along.
 */
package com.dranevex.creditlife.entities;

import java.util.ArrayList;
import java.util.Date;

/**
 * 某张信用卡的指定、当前账单
 * 
 * 
 */
public class CreditDebt {

    /**
     * An inner class, not a static one, so each instance keeps a reference to its CreditDebt. Its
     * fields are private but are read directly by computeTotalConsume in the enclosing class.
     */
    public class PerConsume {
        private float consumeQuotaNum;// 每次消费数额
        private byte currency = BankCardConstant.RMB;
        private String consumeDate;// 消费日期
        private String consumePlace;// 消费地点

        public PerConsume(float consumeQuotaNum, String consumeDate, byte currency,
                String consumePlace) {
            super();
            this.consumeQuotaNum = consumeQuotaNum;
            this.consumeDate = consumeDate;
            this.currency = currency;
            this.consumePlace = consumePlace;
        }

        /**
         * Shorthand for a purchase with no currency or place data: the currency becomes RMB and
         * the place null.
         */
        public PerConsume(float consumeQuotaNum, String consumeDate) {
            this(consumeQuotaNum, consumeDate, BankCardConstant.RMB, null);
        }
    }

    /**
     * Values for billState: REPAID 0, NOT_PAID 1, NOT_OUT 2. billState starts at 0, which is
     * REPAID, until it is set.
     */
    public static final byte REPAID = 0;
    // 已出账，未还款
    public static final byte NOT_PAID = 1;
    // 未出账
    public static final byte NOT_OUT = 2;

    private ArrayList<PerConsume> consumeData = new ArrayList<PerConsume>();// 消费数据

    private byte billState;// 账单状态

    // 账单起始，截至日期
    private Date startDate;
    private Date endDate;
    private String billDateInMonth;// 账单日

    /**
     * Holds the last computed total. It stays null until the first call that finds at least one
     * purchase.
     */
    private Quota totalConsumeQuota;// 总消费数额

    public String getBillDateInMonth() {
        return billDateInMonth;
    }

    public void setBillDateInMonth(String billDateInMonth) {
        this.billDateInMonth = billDateInMonth;
    }

    public byte getBillState() {
        return billState;
    }

    public void setBillState(byte billState) {
        this.billState = billState;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * 某段时间内-某张卡某次账单的总消费数额，可能有多币种,所以返回类型应是Quota，注意验空并对货币分情况处理
     */
    public Quota getTotalConsumeData() {
        return computeTotalConsume();
    }

    /**
     * 统计总消费
     */
    private Quota computeTotalConsume() {
        // With no purchases, the previous total is returned unchanged, which is null on a fresh
        // bill. Otherwise a new Quota is built on every call, so purchases added later are counted
        // next time. For example, purchases of 100 (RMB) and 20 (US) make two
        // increaseQuotaByCurrency calls on the same new Quota.
        if (consumeData != null && consumeData.size() > 0) {
            totalConsumeQuota = new Quota();
            for (int index = 0; index < consumeData.size(); index++) {
                PerConsume perConsume = consumeData.get(index);
                QuotaSummary.increaseQuotaByCurrency(totalConsumeQuota, perConsume.consumeQuotaNum,
                        perConsume.currency);
            }
        }
        return totalConsumeQuota;
    }

    /**
     * 某次消费，兼容币种/无币种数据
     * 
     * @param consumeQuotaNum 每次消费数额
     * @param consumeDate 消费日期
     * @param consumePlace 消费地点
     * @param currency 货币种类
     */
    public void addConsumeData(float consumeQuotaNum, String consumeDate, String consumePlace,
            byte currency) {
        // The amount is stored as given, with no check for zero or negative values, and the date
        // and place strings are not parsed.
        PerConsume consume = new PerConsume(consumeQuotaNum, consumeDate, currency, consumePlace);
        consumeData.add(consume);
    }

    /**
     * 添加某次消费，无币种为人民币情况，可用这函数，以便代码阅读
     * 
     * @param consumeQuotaNum 每次消费数额
     * @param consumeDate 消费日期
     * @param consumePlace 消费地点
     */
    public void addConsumeData(float consumeQuotaNum, String consumeDate, String consumePlace) {
        addConsumeData(consumeQuotaNum, consumeDate, consumePlace, BankCardConstant.RMB);
    }

    /**
     * 添加某次消费，无币种、无地点数据
     * 
     * @param perQuota 消费数额
     * @param date 消费日期
     */
    public void addConsumeDate(float perQuota, String date) {
        // Same as the three-argument form with a null place.
        addConsumeData(perQuota, date, null, BankCardConstant.RMB);
    }
}
