/*
 * Plain holder for the text, title, link and image address a share sends.
 */
package com.dranevex.creditlife.nt.thirdparty;

public class ShareModel {
    public String text;
    public String title;
    public String url;
    public String images;
}
