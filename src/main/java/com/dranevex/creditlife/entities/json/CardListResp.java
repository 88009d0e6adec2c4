/*
 * Response carrying one card's bank code, number and holder name.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.nt.city.BaseResp;

public class CardListResp extends BaseResp{

    /**
     * Only getters exist; nothing here assigns these fields.
     */
    private String bankCode;
    private String cardNo;
    private String cardHolder;

    public String getBankCode() {
        return bankCode;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardNo() {
        return cardNo;
    }
}
