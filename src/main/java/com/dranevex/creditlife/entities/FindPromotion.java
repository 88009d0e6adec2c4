/*
 * Promotion entry whose link embeds its inherited id.
 */
package com.dranevex.creditlife.entities;

public class FindPromotion extends Find{

    private String promotionName = null;

    public String getTitle(){
        return promotionName;
    }

    @Override
    public String getTargetUrl() {
        // Id 7 replaces ID_HERE, giving a link ending in ?id=7.
        return "http://promo.example/promotion.html?id=ID_HERE".replace("ID_HERE", String.valueOf(getId()));
    }
}
