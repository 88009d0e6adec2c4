// Stand-in for the Weibo SDK (3.x) text part of a shared message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
