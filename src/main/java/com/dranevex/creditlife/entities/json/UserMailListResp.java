/*
 * Serializable response with one public mail address field.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.nt.city.BaseResp;

import java.io.Serializable;

public class UserMailListResp extends BaseResp implements Serializable{

    public String mailAddress;

}
