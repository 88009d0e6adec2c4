// Stand-in for Umeng social SDK's UMSocialService: shares go to the platform's app by Intent (ACTION_SEND);
// a share to a platform whose app is not installed answers "no client". Umeng's servers are not rebuilt.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.io.File;

public class UMSocialService {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_CANCELED = 40000;
    public static final int CODE_NO_CLIENT = 40001;

    /** Request code of the share Intent; its result comes back through {@link #onActivityResult}. */
    public static final int REQUEST_SHARE = 0x5E1;

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private File shareImage;
    private SHARE_MEDIA pendingPlatform;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** Image to send with the text; null for a text-only share. */
    public void setShareImage(File image) {
        shareImage = image;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform) {
        for (SnsPostListener listener : config.getListeners()) {
            listener.onStart();
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            complete(platform, CODE_NO_CLIENT);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getAppPackage());
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        if (shareImage != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImage));
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
            pendingPlatform = platform;
        } catch (ActivityNotFoundException e) {
            complete(platform, CODE_NO_CLIENT);
        }
    }

    /** Hands the share app's answer to the listeners; other request codes are not the service's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingPlatform == null) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        pendingPlatform = null;
        complete(platform, resultCode == Activity.RESULT_OK ? CODE_SUCCESS : CODE_CANCELED);
    }

    private void complete(SHARE_MEDIA platform, int code) {
        for (SnsPostListener listener : config.getListeners()) {
            listener.onComplete(platform, code);
        }
    }
}
