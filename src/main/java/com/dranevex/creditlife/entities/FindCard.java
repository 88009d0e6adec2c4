/*
 * A card entry whose title is its card name and whose link carries the entry id.
 */
package com.dranevex.creditlife.entities;

public class FindCard extends Find {

    private String cardName = null;

    public FindCard() {
    }

    @Override
    public String getTitle() {
        return cardName;
    }

    @Override
    public String getTargetUrl() {
        // Puts getId() in place of the ID_HERE placeholder, so id 0 gives "id=0".
        return "http://cdn.example/creditcard.html?id=ID_HERE".replace("ID_HERE", String.valueOf(getId()));
    }
}
