/*
 * Reports the result of an avatar upload to the person screen. On success, the activity's
 * photoBitmap becomes both the shared cached bitmap and the shown avatar. On failure, only an
 * error toast appears.
 */
package com.dranevex.creditlife.ui.activity;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.impl.ResultCallback;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.util.PhotoUtil;

/**
 * 头像上传结果：成功时显示并缓存新头像
 */
class AvatarSaveCallback implements ResultCallback<BaseResp> {

    private final CreditLifePersonActivity activity;

    AvatarSaveCallback(CreditLifePersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        activity.onRequestStart();
    }

    @Override
    public void onSuccess(BaseResp result, Object extra) {
        // Only a successful upload promotes photoBitmap, so after a failure the cached bitmap and
        // the shown avatar stay as they were.
        PhotoUtil.cachedBitmap = activity.photoBitmap;
        activity.avatarImg.setImageBitmap(activity.photoBitmap);
        activity.showResultToast(R.string.edit_success, R.drawable.toast_ok);
    }

    @Override
    public void onFailure(Object extra) {
        activity.showResultToast(R.string.edit_failed, R.drawable.toast_error);
    }
}
