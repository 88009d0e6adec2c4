/*
 * Describes one credit card held by the app and keeps a static table of the supported banks. The
 * static block fills banks once, when the class loads, mapping each BANK_CODE_* to a Bank record
 * with its display name and two image names kept as strings; getBankName(String) reads that table.
 * Per-card data is a plain bean, with two exceptions: quotas can be set either as Quota objects or
 * from a single amount, and updateNewCard writes the new-card flag through CardDao on a background
 * thread. Two cards count as the same when their id matches.
 */
package com.dranevex.creditlife.entities;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.database.dao.CardDao;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 信用卡数据信息类
 * 
 */
public class BankCardConstant implements Serializable {

    /**
     * Currency codes; CreditDebt tags each purchase with one of them and uses RMB as its default.
     */
    public static final byte RMB = 0;// 人民币
    public static final byte US = 1;// 美元
    public static final byte OTHER = 2;// 其他

    /**
     * Keys of the banks table; each BANK_CODE_* constant has exactly one defineBank call in the
     * static block.
     */
    public static final String BANK_CODE_CCB = "CCB";
    public static final String BANK_CODE_BOCOM = "BOCOM";
    public static final String BANK_CODE_CGB = "CGB";
    public static final String BANK_CODE_CITIC = "CITIC";
    public static final String BANK_CODE_CMBC = "CMBC";// 民生
    public static final String BANK_CODE_SPD = "SPD";// 浦发
    public static final String BANK_CODE_BOC = "BOC";// 中国银行
    public static final String BANK_CODE_CEB = "CEB";// 光大
    public static final String BANK_CODE_CMB = "CMB";// 招商
    public static final String BANK_CODE_HXB = "HXB";// 华夏
    public static final String BANK_CODE_PAB = "PAB";// 平安
    public static final String BANK_CODE_ICBC = "ICBC";// 工商
    public static final String BANK_CODE_CIB = "CIB";// 兴业

    public static final String BANK_CODE_BOBJ = "BOBJ";// 北京银行
    public static final String BANK_CODE_NBCB = "NBCB";// 宁波银行
    public static final String BANK_CODE_JSBK = "JSBK";// 江苏银行
    public static final String BANK_CODE_NJCB = "NJCB";// 南京银行
    public static final String BANK_CODE_TZCB = "TZCB";// 台州银行
    public static final String BANK_CODE_HZCB = "HZCB";// 杭州银行
    public static final String BANK_CODE_GZCB = "GZCB";// 广州银行
    public static final String BANK_CODE_GRCB = "GRCB";// 广州农商银行
    public static final String BANK_CODE_BTCB = "BTCB";// 包商银行
    public static final String BANK_CODE_WZCB = "WZCB";// 温州银行
    public static final String BANK_CODE_ABC = "ABC";// 农业银行
    public static final String BANK_CODE_BKSH = "BKSH";// 上海银行
    public static final String BANK_CODE_BRCB = "BRCB";// 北京农商银行
    public static final String BANK_CODE_CQCB = "CQCB";// 重庆银行
    public static final String BANK_CODE_CRCB = "CRCB";// 重庆农村商业银行
    public static final String BANK_CODE_HSCB = "HSCB";// 徽商银行
    public static final String BANK_CODE_LJB = "LJB";// 龙江银行
    public static final String BANK_CODE_YZCB = "YZCB";// 鄞州银行
    public static final String BANK_CODE_PSBC = "PSBC";// 邮储银行

    /**
     * Normally one of the BANK_CODE_* keys; getBankName(String) returns "" for a code that is not
     * in banks.
     */
    private String bankCode;// 银行码
    /**
     * Kept apart from the banks lookup: the instance getBankName returns this field, not the table
     * entry for bankCode.
     */
    private String bankName;
    private String cardHolder;// 姓名
    private String cardNo;// 卡号
    private String validDate;// 有效日期
    private short dayOfBillPerMonth;// 每月账单日
    private short dayOfPayPerMonth;// 账单日后还款日
    private short freePeriod;// 免息期
    private String cardSeries;// 卡系列
    private int totalPoints;// 分红总积点
    /**
     * Each ...ByDefault setter puts a fresh Quota here in place of the previous one rather than
     * changing it.
     */
    protected Quota totalQuota;
    protected Quota remainQuota;
    private boolean isNewCard;// 添加卡段时，是否新卡

    /**
     * Two separate identifiers: matchCard and updateNewCard use id and never dbId. The constructor
     * sets neither, so both start at 0.
     */
    private int dbId;
    private long id;

    /**
     * Filled by the static block before any code can read it. It receives 32 banks, so the initial
     * capacity of 31 is only a sizing hint and the map grows as needed. The map is public and
     * mutable, so entries changed elsewhere change what getBankName returns.
     */
    public static final HashMap<String, Bank> banks = new HashMap<String, Bank>(31);
    static {
        defineBank(BANK_CODE_CCB, "建设银行", "card_bank_brand_ccb", "card_bank_bg_icon_ccb");
        defineBank(BANK_CODE_BOCOM, "交通银行", "card_bank_brand_bocom", "card_bank_bg_icon_bocom");
        defineBank(BANK_CODE_CGB, "广发银行", "card_bank_brand_cgb", "card_bank_bg_icon_cgb");
        defineBank(BANK_CODE_CITIC, "中信银行", "card_bank_brand_citic", "card_bank_bg_icon_citic");
        defineBank(BANK_CODE_CMBC, "民生银行", "card_bank_brand_cmbc", "card_bank_bg_icon_cmbc");
        defineBank(BANK_CODE_SPD, "浦发银行", "card_bank_brand_spd", "card_bank_bg_icon_spd");
        defineBank(BANK_CODE_BOC, "中国银行", "card_bank_brand_boc", "card_bank_bg_icon_boc");
        defineBank(BANK_CODE_CEB, "光大银行", "card_bank_brand_ceb", "card_bank_bg_icon_ceb");
        defineBank(BANK_CODE_CMB, "招商银行", "card_bank_brand_cmb", "card_bank_bg_icon_cmb");
        defineBank(BANK_CODE_HXB, "华夏银行", "card_bank_brand_hxb", "card_bank_bg_icon_hxb");
        defineBank(BANK_CODE_PAB, "平安银行", "card_bank_brand_pab", "card_bank_bg_icon_pab");
        defineBank(BANK_CODE_ICBC, "工商银行", "card_bank_brand_icbc", "card_bank_bg_icon_icbc");
        defineBank(BANK_CODE_CIB, "兴业银行", "card_bank_brand_cib", "card_bank_bg_icon_cib");

        defineBank(BANK_CODE_BOBJ, "北京银行", "card_bank_brand_bobj", "card_bank_bg_icon_bobj");
        defineBank(BANK_CODE_NBCB, "宁波银行", "card_bank_brand_nbcb", "card_bank_bg_icon_nbcb");
        defineBank(BANK_CODE_JSBK, "江苏银行", "card_bank_brand_jsbk", "card_bank_bg_icon_jsbk");
        defineBank(BANK_CODE_NJCB, "南京银行", "card_bank_brand_njcb", "card_bank_bg_icon_njcb");
        defineBank(BANK_CODE_TZCB, "台州银行", "card_bank_brand_tzcb", "card_bank_bg_icon_tzcb");
        defineBank(BANK_CODE_HZCB, "杭州银行", "card_bank_brand_hzcb", "card_bank_bg_icon_hzcb");
        defineBank(BANK_CODE_GZCB, "广州银行", "card_bank_brand_gzcb", "card_bank_bg_icon_gzcb");
        defineBank(BANK_CODE_GRCB, "广州农商银行", "card_bank_brand_grcb", "card_bank_bg_icon_grcb");
        defineBank(BANK_CODE_BTCB, "包商银行", "card_bank_brand_btcb", "card_bank_bg_icon_btcb");
        defineBank(BANK_CODE_WZCB, "温州银行", "card_bank_brand_wzcb", "card_bank_bg_icon_wzcb");

        defineBank(BANK_CODE_ABC, "农业银行", "card_bank_brand_abc", "card_bank_bg_icon_abc");
        defineBank(BANK_CODE_BKSH, "上海银行", "card_bank_brand_bksh", "card_bank_bg_icon_bksh");
        defineBank(BANK_CODE_BRCB, "北京农商银行", "card_bank_brand_brcb", "card_bank_bg_icon_brcb");
        defineBank(BANK_CODE_CQCB, "重庆银行", "card_bank_brand_cqcb", "card_bank_bg_icon_cqcb");
        defineBank(BANK_CODE_CRCB, "重庆农村商业银行", "card_bank_brand_crcb", "card_bank_bg_icon_crcb");
        defineBank(BANK_CODE_HSCB, "徽商银行", "card_bank_brand_hscb", "card_bank_bg_icon_hscb");
        defineBank(BANK_CODE_LJB, "龙江银行", "card_bank_brand_ljb", "card_bank_bg_icon_ljb");
        defineBank(BANK_CODE_YZCB, "鄞州银行", "card_bank_brand_yzcb", "card_bank_bg_icon_yzcb");
        defineBank(BANK_CODE_PSBC, "邮储银行", "card_bank_brand_psbc", "card_bank_bg_icon_psbc");
    }

    /**
     * Registers one bank under its code; a later call with the same code replaces the earlier
     * entry.
     */
    private static void defineBank(String bankCode, String bankName, String bankBrandImgName,
            String bankBgIconName) {
        banks.put(bankCode, new Bank(bankCode, bankName, bankBrandImgName, bankBgIconName));
    }

    // 信用卡银行信息
    public static class Bank implements Serializable {
        /**
         * The fields are public and non-final, so callers read them directly, as getBankName does
         * with bankName. The two image values are names kept as strings, not resolved ids.
         */
        public Bank(String bankCode, String bankName, String bankBrandImgName,
                String bankBgIconName) {
            this.bankCode = bankCode;
            this.bankName = bankName;
            this.bankBrandImgName = bankBrandImgName;
            this.bankBgIconName = bankBgIconName;
        }

        public String bankCode = null;
        public String bankName = null;
        public String bankBrandImgName = null;
        public String bankBgIconName = null;
    }

    /**
     * Only the code and the number are set here; every other field keeps its Java default (null, 0
     * or false) until a setter runs.
     */
    public BankCardConstant(String bankCode, String cardNo) {
        this.bankCode = bankCode;
        this.cardNo = cardNo;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDbId() {
        return this.dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public short getDayOfBillPerMonth() {
        return dayOfBillPerMonth;
    }

    public void setDayOfBillPerMonth(short dayOfBillPerMonth) {
        this.dayOfBillPerMonth = dayOfBillPerMonth;
    }

    public short getDayOfPayPerMonth() {
        return dayOfPayPerMonth;
    }

    public void setDayOfPayPerMonth(short dayOfPayPerMonth) {
        this.dayOfPayPerMonth = dayOfPayPerMonth;
    }

    public short getFreePeriod() {
        return freePeriod;
    }

    public void setFreePeriod(short freePeriod) {
        this.freePeriod = freePeriod;
    }

    public String getCardSeries() {
        return cardSeries;
    }

    public void setCardSeries(String cardSeries) {
        this.cardSeries = cardSeries;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setTotalQuota(Quota newTotalQuota) {
        totalQuota = newTotalQuota;
    }

    /**
     * Builds a new Quota and stores the amount through setQuotaByDefault, replacing whatever Quota
     * was set before.
     */
    public void setTotalQuotaByDefault(float totalQuota) {
        this.totalQuota = new Quota();
        this.totalQuota.setQuotaByDefault(totalQuota);
    }

    public Quota getTotalQuota() {
        return totalQuota;
    }

    /**
     * Returns 0 when no total quota was set, so a caller cannot tell an unset quota from a zero
     * limit.
     */
    public float getTotalQuotaByDefault() {
        float result = 0;
        if (totalQuota != null) {
            result = totalQuota.getDefaultQuota();
        }
        return result;
    }

    /**
     * 获取剩余额度，可能为null，须验空
     */
    public Quota getRemainQuota() {
        return remainQuota;
    }

    /**
     * Works like getTotalQuotaByDefault: 0 when remainQuota is null, otherwise
     * Quota.getDefaultQuota().
     */
    public float getRemainQuotaByDefault() {
        float result = 0;
        if (remainQuota != null) {
            result = remainQuota.getDefaultQuota();
        }
        return result;
    }

    /**
     * 设置剩余额度
     */
    public void setRemainQuota(Quota remainQuota) {
        this.remainQuota = remainQuota;
    }

    public void setRemainQuotaByDefault(float remainQuota) {
        this.remainQuota = new Quota();
        this.remainQuota.setQuotaByDefault(remainQuota);
    }

    public boolean isNewCard() {
        return isNewCard;
    }

    /**
     * Integer form, as read from a numeric flag: any value above 0 means true, so 1 gives true
     * while 0 and -1 give false.
     */
    public void setNewCard(int isNewCard) {
        this.isNewCard = isNewCard > 0;
    }

    public void setNewCard(boolean newCard) {
        this.isNewCard = newCard;
    }

    /**
     * Does nothing when the flag already equals the argument. Otherwise the field changes at once
     * and the database write follows on a new thread named "updateNewCard", so the caller does not
     * wait and the stored value can lag behind the field.
     */
    public void updateNewCard(final boolean isNewCard) {
        if (this.isNewCard != isNewCard) {
            this.isNewCard = isNewCard;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getId() is read when the thread runs, so id must already be set; for a card
                    // whose id is still 0, the call passes 0.
                    CardDao.updateNewCard(CreditLifeApplication.getInstance().getContentResolver(), getId(), isNewCard);
                }
            }, "updateNewCard").start();
        }
    }

    /**
     * 判断两张卡是否一样，以id相同为准。
     */
    public static final boolean matchCard(BankCardConstant cardA, BankCardConstant cardB) {
        // Compares id only, ignoring bank code and card number, so two cards that were never given
        // an id both hold 0 and match. Neither argument may be null.
        return cardA.getId() == cardB.getId();
    }

    public static String getBankName(String bankCode) {
        // Looks the code up twice. A code absent from banks, null included, yields "" rather than
        // null.
        return banks.get(bankCode) == null ? "" : banks.get(bankCode).bankName;
    }
}
