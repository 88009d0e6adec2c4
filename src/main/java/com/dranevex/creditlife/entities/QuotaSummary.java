/*
 * Static helpers that add amounts into Quota objects and merge several Quotas currency by
 * currency. They change the target Quota in place.
 */
package com.dranevex.creditlife.entities;

import java.util.Enumeration;

public class QuotaSummary {

    /**
     * 给已有的Quota增加一个额度（默认货币类型）
     */
    public static void increaseQuotaByDefault(Quota quota, float quotaValue){
        increaseQuotaByCurrency(quota, quotaValue, BankCardConstant.RMB);
    }

    /**
     * 给已有的Quota指定货币类型的额度上增加一个额度
     */
    public static void increaseQuotaByCurrency(Quota quota, float quotaValue, byte currencyType){
        // Adds to the existing amount or starts a new entry; e.g. 100 stored plus 50 gives 150.
        if (quota.containsKey(currencyType))
            quota.setQuotaByCurrency(quota.getQuotaByCurrency(currencyType) + quotaValue, currencyType);
        else
            quota.setQuotaByCurrency(quotaValue, currencyType);
    }

    /**
     * 同时统计多个Quota的额度
     * @return 无参数时为null，单个时为该Quota本身，多个时为新Quota
     */
    public static Quota summariseMultiQuota(Quota... quotas){
        Quota resultQuota;
        // No arguments give null, and one argument gives that same instance rather than a copy, so
        // later changes to the result alter the caller's Quota.
        if(quotas.length == 0)
            resultQuota = null;
        else if(quotas.length == 1) {
            resultQuota = quotas[0];
        }else{
            resultQuota = new Quota();
            // Sums every currency of every input into the fresh Quota, e.g. 100 and 50 in one
            // currency give 150; a null element throws NullPointerException.
            for(Quota curQuota : quotas){
                Enumeration<Byte> currencySet = curQuota.getCurrencySet();
                while(currencySet.hasMoreElements()) {
                    Byte currencyType = currencySet.nextElement();
                    QuotaSummary.increaseQuotaByCurrency(resultQuota, curQuota.getQuotaByCurrency(currencyType), currencyType);
                }
            }
        }
        return resultQuota;
    }

}
