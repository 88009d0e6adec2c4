/*
 * Response flag telling whether new cards exist; false unless set otherwise.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.nt.city.BaseResp;

public class FindNewCardResp extends BaseResp{

    private boolean hasNew = false;

    public boolean isHasNew() {
        return hasNew;
    }

}
