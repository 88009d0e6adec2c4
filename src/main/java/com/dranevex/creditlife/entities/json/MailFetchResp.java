/*
 * Response to a mail fetch carrying a mailbox key, an encoded verification-code image, a message
 * type and newly added cards.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.entities.BankCardConstant;

import java.util.ArrayList;

public class MailFetchResp extends BaseResp {

    private String encodedVerifyCodeImage;
    private String appemailkey;
    private String messageType;
    private ArrayList<BankCardConstant> newAddedCards; // 新添加的卡片

    /**
     * 获取邮箱识别码key
     *
     * @return key
     */
    public String getAppemailkey() {
        return appemailkey;
    }

    /**
     * 获取数据
     *
     * @return 编码后的验证码图片数据
     */
    public String getData() {
        // Returns the encoded verification-code image, despite the generic getter name.
        return encodedVerifyCodeImage;
    }

    public String getMessageType() {
        return messageType;
    }

    public ArrayList<BankCardConstant> getNewAddedCards() {
        // Returns the stored list itself, which is null if never filled.
        return newAddedCards;
    }

}
