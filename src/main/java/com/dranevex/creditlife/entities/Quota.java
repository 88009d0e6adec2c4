/*
 * Holds one amount per currency code in a map. The RMB constant serves as the default currency for
 * the shortcut getter and setter.
 */
package com.dranevex.creditlife.entities;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 该类用于存储各种货币额度
 */
public class Quota {

    /**
     * Keyed by currency code, with at most one amount per currency, since put replaces any earlier
     * value.
     */
    protected Hashtable<Byte, Float> quotaListByCurrency;

    /**
     * 默认初始化
     */
    public Quota(){
        quotaListByCurrency = new Hashtable<Byte, Float>();
    }

    /**
     * 获取默认额度
     */
    public float getDefaultQuota(){
        return getQuotaByCurrency(BankCardConstant.RMB);
    }

    /**
     * 根据货币类型获取对应的额度，不存在时为0
     */
    public float getQuotaByCurrency(byte currencyType){
        // An absent currency reads as 0, the same as a stored zero; use containsKey to tell them
        // apart.
        return quotaListByCurrency.containsKey(currencyType) ? quotaListByCurrency.get(currencyType).floatValue() : 0;
    }

    /**
     * 设置默认额度
     */
    public void setQuotaByDefault(float quota){
        setQuotaByCurrency(quota, BankCardConstant.RMB);
    }

    /**
     * 设置货币额度
     */
    public void setQuotaByCurrency(float quota, byte currencyType){
        quotaListByCurrency.put(currencyType, quota);
    }

    /**
     * 判断Quota对象中是否存在指定货币类型的额度
     */
    public boolean containsKey(Byte currencyType){
        return quotaListByCurrency.containsKey(currencyType);
    }

    public Enumeration<Byte> getCurrencySet(){
        // Hashtable key order is unspecified, so callers must not rely on the order of currencies.
        return quotaListByCurrency.keys();
    }

}
