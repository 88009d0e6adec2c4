// Stand-in for Umeng social SDK's SocializeListeners: the share result listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    public interface SnsPostListener {
        void onStart();

        /** eCode is {@link com.umeng.socialize.controller.UMSocialService#CODE_SUCCESS} when the share went through. */
        void onComplete(SHARE_MEDIA platform, int eCode);
    }
}
