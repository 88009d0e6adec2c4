// Stand-in for the Tencent QQ SDK listener of a QQ request's answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
