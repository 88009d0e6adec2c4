/*
 * Carries three amounts for a card as strings: the total spent, the current period's spending and
 * the card balance. Each is set independently, and none is parsed.
 */
package com.dranevex.creditlife.entities;

/**
 * 包含消费总额和卡余额
 * 
 */
public class ConsumeBalance {

    private String amount;// 消费总额
    private String consume;// 当期消费额
    private String balance;// 卡余额

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getConsume() {
        return consume;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

}
