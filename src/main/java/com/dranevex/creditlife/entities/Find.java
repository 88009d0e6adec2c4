/*
 * Base for items shown in a discovery list: subclasses supply the title and the target URL. The
 * id, bank name, two image references and display type are kept here, and displayType starts as
 * SYS_TYPE_IMAGE.
 */
package com.dranevex.creditlife.entities;

public abstract class Find {
    public static final int SYS_TYPE_ICON = 0;
    public static final int SYS_TYPE_IMAGE = 1;

    private int id;
    private String bankName = null;
    private String originImg = null;
    private String customImg = null;
    private int displayType = SYS_TYPE_IMAGE; // 系统默认显示样式

    public abstract String getTitle();// 用于显示的标题

    public abstract String getTargetUrl();

    public int getId() {
        return this.id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getOriginImg() {
        return this.originImg;
    }

    public String getCustomImg() {
        return this.customImg;
    }

    public int getDisplayType() {
        return this.displayType;
    }
}
