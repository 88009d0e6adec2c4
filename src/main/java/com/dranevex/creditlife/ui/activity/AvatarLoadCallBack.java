/*
 * xUtils bitmap callback for the avatar download on CreditLifePersonActivity. It writes the result
 * straight to the activity's avatarImg, not to the container passed in.
 */
package com.dranevex.creditlife.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dranevex.creditlife.util.PhotoUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 头像下载结果：成功时显示并缓存，失败时显示默认头像
 */
class AvatarLoadCallBack extends BitmapLoadCallBack<ImageView> {

    private final CreditLifePersonActivity activity;

    AvatarLoadCallBack(CreditLifePersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from) {
        // The bitmap is kept in the static PhotoUtil.cachedBitmap, which outlives this activity
        // and can be read by any code that uses PhotoUtil.
        PhotoUtil.cachedBitmap = bitmap;
        activity.avatarImg.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        // On failure the cache is left as it is, so a bitmap cached earlier stays there while the
        // view shows the default avatar.
        PhotoUtil.loadDefaultAvatar(activity.avatarImg);
    }
}
