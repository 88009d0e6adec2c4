/*
 * Handles the result of a gender save request. The request's extra carries the gender code string.
 * On success it is converted to the byte form, set on the application's account info, saved
 * through PrefsManager and shown as text; failure only shows a toast.
 */
package com.dranevex.creditlife.ui.activity;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.impl.ResultCallback;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.util.PrefsManager;

/**
 * 性别保存结果：成功时（extra 为性别代码）更新账户、保存并显示新性别
 */
class GenderSaveCallback implements ResultCallback<BaseResp> {

    private final CreditLifePersonActivity activity;

    GenderSaveCallback(CreditLifePersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        activity.onRequestStart();
    }

    @Override
    public void onSuccess(BaseResp result, Object extra) {
        // extra must be a String; any other type throws ClassCastException here.
        byte gender = activity.codeToGender((String) extra);
        ((CreditLifeApplication) activity.getApplication()).getAccountInfo().setSex(gender);
        // Runs after setSex, so the account info saved here already carries the new gender.
        PrefsManager.getInstance().saveAccountInfo();
        activity.genderTv.setText(activity.genderToStringRes(gender));
        activity.showResultToast(R.string.edit_success, R.drawable.toast_ok);
    }

    @Override
    public void onFailure(Object extra) {
        activity.showResultToast(R.string.edit_failed, R.drawable.toast_error);
    }
}
