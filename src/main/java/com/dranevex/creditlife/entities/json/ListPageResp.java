package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.nt.city.BaseResp;

/**
 * One page of a paged list; subclasses hold the page's content.
 */
public class ListPageResp extends BaseResp {
    /**
     * Gson maps fields by name, so these must match the JSON keys "last" and "number".
     */
    private boolean last;
    private int number;

    /**
     * @return true for the last page
     */
    public boolean isLast() {
        return last;
    }

    /**
     * @return this page's index, from 0
     */
    public int getNumber() {
        return number;
    }
}
