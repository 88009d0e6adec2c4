// Stand-in for the Weibo SDK (3.x) error of a Weibo request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
