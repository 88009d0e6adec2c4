/*
 * Shows the about screen: the version string, a link to the feature introduction page in a web
 * view, an invite-friends share panel and a back button. The social share service is configured in
 * onCreate. RENREN and DOUBAN are removed from it the first time the share panel is opened.
 * Activity results are forwarded to it, and its listeners are cleared in onDestroy.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.core.device.DisplayUtils;
import com.dranevex.creditlife.utils.SocialShareHelper;
import com.dranevex.creditlife.ui.share.SharePanel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 关于界面
 */
public class CreditLifeAboutActivity extends CreditLifeBasicActivity implements View.OnClickListener {

    private static final String TAG = "CreditLifeAboutActivity";

    // 友盟分享
    final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * 分享面板.
     */
    private SharePanel sharePanel = null;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Platform configuration runs after super.onCreate, so it can use the created activity.
        super.onCreate(savedInstanceState);
        // 配置需要分享的相关平台的一些参数
        SocialShareHelper.configPlatforms(socialService, this);
    }

    @Override
    protected void afterInit() {}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initHandler() {}

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupViews() {
        // The displayed text is the version prefix followed directly by the version name, with no
        // separator added.
        StringBuilder builder = new StringBuilder(DisplayUtils.getVersionPrefix()).append(DisplayUtils.getVersionName());
        // 显示版本号
        ((TextView) findViewById(R.id.about_version_name)).setText(builder);

        // 事件初始化
        findViewById(R.id.about_version_introduce).setOnClickListener(this);
        findViewById(R.id.about_invite_friend).setOnClickListener(this);
        findViewById(R.id.nav_back).setOnClickListener(this);

        // 设置标题
        ((TextView) findViewById(R.id.nav_title)).setText(R.string.my_fragment_about_title);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // 分享
            case R.id.about_invite_friend:
                // Logs an analytics event, then opens the share panel.
                MobclickAgent.onEvent(this, "event_2", "mePage_aboutCreditLife_invite");
                // 分享
                showShareDialog();
                break;
            // 版本介绍
            case R.id.about_version_introduce:
                MobclickAgent.onEvent(this, "event_2", "mePage_aboutCreditLife_introduction");
                // Opens the introduction page in WebViewActivity, with the localized title.
                WebViewActivity.start(this, "http://docs.example/features.html",
                        getString(R.string.about_version_introduce));
                break;
            // 返回
            case R.id.nav_back:
                finish();
                // Returns instead of breaking, so the shared startActivity step below is skipped
                // after finishing.
                return;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 显示分享窗口.
     */
    private void showShareDialog() {
        // The first call removes two platforms from the shared configuration and creates the
        // panel; later calls reuse the same panel.
        if (sharePanel == null) {
            // 配置分享平台
            socialService
                    .getConfig()
                    .removePlatform(SHARE_MEDIA.RENREN,
                            SHARE_MEDIA.DOUBAN);
            sharePanel = new SharePanel(this);
        }
        sharePanel.show("about");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows may return through onActivityResult, so every result is passed on to the
        // share helper.
        SocialShareHelper.handleActivityResult(socialService, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared before super.onDestroy so the share service no longer calls back
        // into this activity.
        socialService.getConfig().cleanListeners();
        super.onDestroy();
    }
}
