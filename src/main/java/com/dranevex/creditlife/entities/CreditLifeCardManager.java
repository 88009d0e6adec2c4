/*
 * A single, lazily created instance holds cards keyed by card number. createCard builds a card and
 * registers it, replacing any card already stored under the same number.
 */
package com.dranevex.creditlife.entities;

import java.util.Hashtable;

public class CreditLifeCardManager {
    private static CreditLifeCardManager instance;
    private Hashtable<String, CreditLifeCard> bankCards;// 卡号与信用卡的映射

    private CreditLifeCardManager() {
        bankCards = new Hashtable<String, CreditLifeCard>();
    }

    public static CreditLifeCardManager getInstance() {
        // The first call creates the instance; there is no locking around this check.
        if (instance == null) {
            instance = new CreditLifeCardManager();
        }
        return instance;
    }

    public CreditLifeCard createCard(String bankCode, String cardNo) {
        CreditLifeCard bankCard = new CreditLifeCard(bankCode, cardNo);
        bankCards.put(cardNo, bankCard);
        return bankCard;
    }
}
