/*
 * Shows the signed-in user's profile (avatar, nickname, gender, phone) from the application's
 * AccountInfo and lets the user change the nickname, gender and avatar. A row click either opens
 * the nickname editor for a result or shows one of two PopupLists. Both popups report to the same
 * onPopupItemClick, and their item ids 0 to 3 do not overlap. A gender choice goes straight to
 * AccountService.updateGender. An avatar choice goes camera, then crop, then upload, or gallery
 * pick, then upload; request codes in onActivityResult link these steps. Server results go to
 * callback objects built with this activity, and one lazily created loading dialog covers the
 * requests.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.PhotoUtil;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.impl.AccountService;
import com.dranevex.creditlife.impl.ResultCallback;
import com.dranevex.creditlife.nt.util.NetWorkHelper;
import com.dranevex.creditlife.ui.popup.PopupList;
import com.dranevex.creditlife.ui.component.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CreditLifePersonActivity extends CreditLifeBasicActivity implements View.OnClickListener, PopupList.OnItemClickListener {
    
    private static final String TAG = "CreditLifePersonActivity";
    
    // popup
    private static final int GENDER_POPUP_MALE_ID = 0;
    private static final int GENDER_POPUP_FEMALE_ID = 1;
    /**
     * Gender ids 0 and 1 and photo ids 2 and 3 never collide, which lets one switch in
     * onPopupItemClick serve both popups; popupIndexToGender expects the gender ids to be exactly
     * 0 and 1.
     */
    private static final int PHOTO_POPUP_CAMERA_ID = 2;
    private static final int PHOTO_POPUP_GALLERY_ID = 3;
    
    /**
     * Server-side gender codes; genderToCode and codeToGender convert between these and the local
     * byte values 1 (male) and 2 (female).
     */
    private static final String MALE = "MALE";
    private static final String FEMALE = "FEMALE";
    /**
     * Camera results use their own code because they still need cropping. The crop and gallery
     * results share REQUEST_CODE_PHOTO_PICKED, and both are read as a bitmap from the "data"
     * extra.
     */
    private static final int REQUEST_CODE_UPDATE_NICKNAME = 1;
    private static final int REQUEST_CODE_PHOTO_PICKED = 2;
    private static final int REQUEST_CODE_CAMERA = 3;
    
    private TextView nicknameTv;
    TextView genderTv;
    private TextView phoneTv;
    
    ImageView avatarImg;
    /**
     * Latest bitmap from a crop or gallery result, set in onActivityResult and encoded by
     * savePhotoToServer.
     */
    Bitmap photoBitmap;
    
    private LoadingDialog loadingDialog;
    
    private RelativeLayout genderRow;
    private RelativeLayout photoRow;
    
    private PopupList genderPopup;
    private PopupList photoPopup;
    
    /**
     * Cached copy handed to the editor as EXTRA_NICKNAME; it is refreshed from AccountInfo after a
     * successful edit.
     */
    private String nickname;
    /**
     * Read once in loadData and left null when there is no account; in that case every save sends
     * the empty-token flag as true.
     */
    private String token;
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left open by a pending request so it does not outlive the window.
        dismissLoadingDialog();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_creditlife_person;
    }
    
    @Override
    protected void initViews() {
        ImageView rtnImg = (ImageView) findViewById(R.id.person_title_return_img);
        rtnImg.setOnClickListener(this);
        
        RelativeLayout nickRow = (RelativeLayout) findViewById(R.id.my_fragment_person_page_nick_rl);
        nickRow.setOnClickListener(this);
        
        genderRow = (RelativeLayout) findViewById(R.id.my_fragment_person_page_gender_rl);
        genderRow.setOnClickListener(this);
        
        photoRow = (RelativeLayout) findViewById(R.id.my_fragment_person_page_photo_rl);
        photoRow.setOnClickListener(this);
        // Looked up inside the photo row rather than in the whole layout.
        avatarImg = (ImageView) photoRow.findViewById(R.id.my_fragment_person_page_photo_img);
        
        nicknameTv = (TextView) findViewById(R.id.nick_item_nickname_tv);
        genderTv = (TextView) findViewById(R.id.nick_item_gender_tv);
        phoneTv = (TextView) findViewById(R.id.nick_item_phone_tv);
    }
    
    @Override
    protected void initData() {}
    
    @Override
    protected void initComponents() {
        // Each popup is anchored to the row that opens it and reports back to this activity's
        // onPopupItemClick; onClick calls show() on both, so they must exist before the rows are
        // clicked.
        genderPopup = new PopupList(this, genderRow);
        genderPopup.addItem(GENDER_POPUP_MALE_ID, getString(R.string.my_fragment_person_page_male));
        genderPopup.addItem(GENDER_POPUP_FEMALE_ID, getString(R.string.my_fragment_person_page_female));
        genderPopup.setOnItemClickListener(this);
        
        photoPopup = new PopupList(this, photoRow);
        photoPopup.addItem(PHOTO_POPUP_CAMERA_ID, getString(R.string.my_fragment_person_page_camera));
        photoPopup.addItem(PHOTO_POPUP_GALLERY_ID, getString(R.string.my_fragment_person_page_gallery));
        photoPopup.setOnItemClickListener(this);
    }
    
    @Override
    protected void loadData() {
        
        // set avatar, nickName, gender and phone numbers
        CreditLifeApplication application = ((CreditLifeApplication) getApplication());
        AccountInfo accountInfo = application.getAccountInfo();
        // With no account, the views keep their layout defaults and token stays null.
        if (accountInfo == null) {
            LogUtils.debug(TAG, "setView, accountInfo == null!!");
            return;
        }
        
        token = accountInfo.getToken();
        
        // 无内容会显示未知
        String unknown = getString(R.string.my_fragment_person_page_unknown);
        
        // nick name
        nickname = accountInfo.getNickname();
        // A null or empty nickname, and likewise a missing phone, shows the "unknown" string.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameTv.setText(nickname);
        } else {
            nicknameTv.setText(unknown);
        }
        
        // gender
        byte gender = accountInfo.getSex();
        // getSex yields the local byte; for example, 2 shows the female string, and 0 shows
        // unknown.
        genderTv.setText(genderToStringRes(gender));
        
        // phone number
        String phoneNumber = accountInfo.getPhone();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneTv.setText(phoneNumber);
        } else {
            phoneTv.setText(unknown);
        }
        
        String avatarUrl = accountInfo.getAvatar();
        showAvatar(avatarUrl);
        
        LogUtils.debug(TAG, "setView, accountInfo != null, nickName = " + nickname + ", gender = " + gender + ", phoneNumber = "
                + phoneNumber);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch (id) {
        case R.id.person_title_return_img:
            finish();
            break;
        case R.id.my_fragment_person_page_photo_rl:
            LogUtils.w(TAG, "onClick, my_fragment_person_page_photo_rl");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_2", "mePage_avatar");
            photoPopup.show();
            break;
        case R.id.my_fragment_person_page_nick_rl:
            LogUtils.w(TAG, "onClick, my_fragment_person_page_nick_rl");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_2", "mePage_nickName");
            Intent intent = new Intent(CreditLifePersonActivity.this, CreditLifeNickEditActivity.class);
            // Passes the cached nickname so the editor can preselect it; the outcome returns under
            // REQUEST_CODE_UPDATE_NICKNAME.
            intent.putExtra(CreditLifeNickEditActivity.EXTRA_NICKNAME, nickname);
            startActivityForResult(intent, REQUEST_CODE_UPDATE_NICKNAME);
            break;
        case R.id.my_fragment_person_page_gender_rl:
            LogUtils.w(TAG, "onClick, my_fragment_person_page_gender_rl");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_2", "mePage_gender");
            genderPopup.show();
            break;
        default:
            break;
        }
    }
    
    /**
     * Picks the avatar source in order: the shared PhotoUtil.cachedBitmap if it is set and not
     * recycled, then the default avatar when the url is null, otherwise a network load. Only null
     * is tested, so an empty URL still goes to fetchAvatar.
     */
    private void showAvatar(String avatarUrl) {
        if (PhotoUtil.cachedBitmap != null && !PhotoUtil.cachedBitmap.isRecycled()) {
            LogUtils.debug(TAG, "setPhoto, PhotoUtil.mPhotoBm != null");
            avatarImg.setImageBitmap(PhotoUtil.cachedBitmap);
        } else if (avatarUrl == null) {
            LogUtils.debug(TAG, "setPhoto, url = null!!");
            PhotoUtil.loadDefaultAvatar(avatarImg);
        } else {
            fetchAvatar(avatarUrl);
        }
    }
    
    /**
     * Built during construction with this activity, so every fetchAvatar call reports to the same
     * callback instance.
     */
    private BitmapLoadCallBack<ImageView> photoLoadCallback = new AvatarLoadCallBack(this);
    
    private void fetchAvatar(String url) {
        LogUtils.debug(TAG, "fetchPhoto, url = " + url);
        // Creates a new BitmapUtils on each call; display loads the url into avatarImg and reports
        // to photoLoadCallback.
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.display(avatarImg, url, photoLoadCallback);
    }
    
    // [start] saveTo server
    private void savePhotoToServer() {
        // The bitmap is encoded through PhotoUtil. Null bytes give a failure toast and no upload;
        // otherwise the upload sends the empty-token flag, the token and the bytes, and its result
        // goes to photoSaveCallback.
        byte[] bytes = PhotoUtil.bitmapToBytes(photoBitmap);
        if (bytes == null) {
            LogUtils.debug(TAG, "savePhotoToServer, bytes = null!!");
            showResultToast(R.string.edit_failed, R.drawable.toast_error);
        } else {
            AccountService.getInstance().uploadAvatar(photoSaveCallback, TextUtils.isEmpty(token), token, bytes);
        }
    }
    
    private ResultCallback<BaseResp> photoSaveCallback = new AvatarSaveCallback(this);
    
    // [end]
    
    // [start] crop photo
    /**
     * @param photo_file
     *            相机返回的存储的图片文件
     */
    protected void cropPhoto(File photo_file) {
        try {
            // Registers the camera file with the media scanner (mime type null, no completion
            // callback). The crop intent then starts under REQUEST_CODE_PHOTO_PICKED, so the
            // cropped bitmap follows the same path as a gallery pick. Any exception, not only a
            // missing crop activity, ends in the gallery_not_found toast.
            MediaScannerConnection.scanFile(CreditLifePersonActivity.this, new String[] { photo_file.getAbsolutePath() },
                    new String[] { null }, null);
            startActivityForResult(PhotoUtil.getCropIntent(Uri.fromFile(photo_file)), REQUEST_CODE_PHOTO_PICKED);
        } catch (Exception e) {
            LogUtils.debug(TAG, "Cannot crop image, e = " + e.getMessage());
            Toast.makeText(this, R.string.gallery_not_found, Toast.LENGTH_LONG).show();
        }
    }
    
    // [end]
    
    // [start] edit
    private boolean checkNetwork(boolean toast) {
        // Same availability check as the nickname editor; the failure toast also dismisses any
        // loading dialog.
        boolean ret = NetWorkHelper.isNetworkAvailable(this);
        if (!ret) {
            LogUtils.w(TAG, "isNetworkAvailable = false!!");
            if (toast) {
                showResultToast(R.string.net_failed_toast_msg, R.drawable.toast_error);
            }
        }
        return ret;
    }
    
    @Override
    public void onPopupItemClick(int itemId) {
        // 检查网络
        if (!checkNetwork(true)) {
            return;
        }
        
        // The network check above gates every item, camera and gallery included, so nothing opens
        // while offline.
        switch (itemId) {
        case GENDER_POPUP_MALE_ID:
            LogUtils.debug(TAG, "onPopupItemClick, GENDER_POPUP_LIST_MALE_ID");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_3", "mePage_gender_male");
            // Example: item id 1 maps through popupIndexToGender to byte 2, and genderToCode then
            // sends "FEMALE".
            saveGender(popupIndexToGender(itemId));
            break;
        case GENDER_POPUP_FEMALE_ID:
            LogUtils.debug(TAG, "onPopupItemClick, GENDER_POPUP_LIST_FEMALE_ID");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_3", "mePage_gender_female");
            saveGender(popupIndexToGender(itemId));
            break;
        case PHOTO_POPUP_CAMERA_ID:
            LogUtils.debug(TAG, "onPopupItemClick, PHOTO_POPUP_LIST_CAMERA_ID");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_3",
                    "mePage_avatar_takePhoto");
            try {
                // A fresh file name is used for each capture. Its path is kept in cameraFile,
                // which is saved with the instance state, so the camera result knows which file to
                // crop.
                cameraFile = new File(PhotoUtil.photoDir, PhotoUtil.generateFileName());
                // A freshly named file normally does not exist yet, so photoDir is created before
                // the camera app writes into it.
                if (!cameraFile.exists()) {
                    PhotoUtil.photoDir.mkdirs();
                }
                
                startActivityForResult(PhotoUtil.getCameraIntent(cameraFile), REQUEST_CODE_CAMERA);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(this, R.string.camera_not_found, Toast.LENGTH_LONG);
            }
            break;
        case PHOTO_POPUP_GALLERY_ID:
            LogUtils.debug(TAG, "onPopupItemClick, PHOTO_POPUP_LIST_GALLERY_ID");
            MobclickAgent.onEvent(CreditLifePersonActivity.this, "event_3", "mePage_avatar_selectPicture");
            try {
                startActivityForResult(PhotoUtil.getPickIntent(), REQUEST_CODE_PHOTO_PICKED);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(this, R.string.gallery_not_found, Toast.LENGTH_LONG);
            }
            break;
        default:
            break;
        }
    }
    
    // [start] save gender
    private void saveGender(byte gender) {
        // Sends the server gender code with the empty-token flag and the token; the result goes to
        // genderSaveCallback.
        AccountService.getInstance().updateGender(genderSaveCallback, TextUtils.isEmpty(token), token, genderToCode(gender));
    }
    
    private ResultCallback<BaseResp> genderSaveCallback = new GenderSaveCallback(this);
    
    /**
     * Package-visible hook that shows the loading dialog when a request begins.
     */
    final void onRequestStart() {
        showLoading();
    }
    
    /**
     * The loading dialog is always dismissed first; passing -1 for either id skips the toast.
     */
    final void showResultToast(int resp_str_id, int resp_drawable) {
        dismissLoadingDialog();
        
        if (resp_str_id != -1 && resp_drawable != -1) {
            ToastUtil.showToast(this, resp_str_id, resp_drawable, Toast.LENGTH_SHORT);
        }
    }
    
    private void showLoading() {
        showLoadingDialog();
    }
    
    private void showLoadingDialog() {
        // Created once and set non-cancelable, then reused until dismissLoadingDialog nulls it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.card_loading_prompt);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }
    
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * Local gender byte to display string: 1 gives male, 2 gives female, and anything else,
     * including the 0 from codeToGender, gives unknown.
     */
    int genderToStringRes(byte gender) {
        int id;
        switch (gender) {
        case 1:
            id = R.string.my_fragment_person_page_male;
            break;
        case 2:
            id = R.string.my_fragment_person_page_female;
            break;
        default:
            id = R.string.my_fragment_person_page_unknown;
            break;
        }
        return id;
    }
    
    /**
     * Maps a popup item id to a local gender byte: 0 gives 1, 1 gives 2, and any other id gives 0.
     */
    private byte popupIndexToGender(int popupItemClickIndex) {
        byte gender;
        switch (popupItemClickIndex) {
        case 0:
            gender = 1;
            break;
        case 1:
            gender = 2;
            break;
        default:
            gender = 0;
            break;
        }
        return gender;
    }
    
    /**
     * Any byte other than 1 or 2 falls back to MALE, so byte 0 is sent as "MALE".
     */
    private String genderToCode(byte gender) {
        String code;
        switch (gender) {
        case 1:
            code = MALE;
            break;
        case 2:
            code = FEMALE;
            break;
        default:
            code = MALE;
            break;
        }
        return code;
    }
    
    /**
     * Reverse of genderToCode for exact matches; null or any other string gives 0.
     */
    byte codeToGender(String code) {
        byte gender;
        if (MALE.equals(code)) {
            gender = 1;
        } else if (FEMALE.equals(code)) {
            gender = 2;
        } else {
            gender = 0;
        }
        return gender;
    }
    
    // [end]
    
    // [end]
    private File cameraFile;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving cameraFile lets onActivityResult still find the photo when the activity is
        // recreated while the camera app is in front; File is Serializable, so it fits in the
        // Bundle.
        outState.putSerializable("cameraFile", cameraFile);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same "cameraFile" key written in onSaveInstanceState.
        cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_UPDATE_NICKNAME:
            if (resultCode != RESULT_OK) {
                LogUtils.w(TAG, "REQUEST_CODE_FOR_UPDATE_NICKNAME, resultCode = " + resultCode);
            } else {
                LogUtils.debug(TAG, "REQUEST_CODE_FOR_UPDATE_NICKNAME, resultCode = OK!!");
                
                CreditLifeApplication application = ((CreditLifeApplication) getApplication());
                AccountInfo accountInfo = application.getAccountInfo();
                // Rereads the nickname from the application's AccountInfo, which
                // CreditLifeNickEditActivity updated before returning RESULT_OK, instead of
                // reading it from the result Intent.
                nickname = accountInfo.getNickname();
                String unknown = getString(R.string.my_fragment_person_page_unknown);
                if (!TextUtils.isEmpty(nickname)) {
                    nicknameTv.setText(nickname);
                } else {
                    nicknameTv.setText(unknown);
                }
            }
            break;
        case REQUEST_CODE_PHOTO_PICKED:
            if (resultCode != RESULT_OK) {
                LogUtils.w(TAG, "REQUEST_CODE_PHOTO_PICKED_WITH_DATA, resultCode = " + resultCode);
            } else {
                LogUtils.w(TAG, "REQUEST_CODE_PHOTO_PICKED_WITH_DATA, resultCode = OK!!");
                // The cropped or picked image is read as a Bitmap from the "data" extra;
                // savePhotoToServer then encodes and uploads it.
                photoBitmap = (Bitmap) data.getParcelableExtra("data");
                savePhotoToServer();
            }
            break;
        case REQUEST_CODE_CAMERA:
            if (resultCode != RESULT_OK) {
                LogUtils.w(TAG, "REQUEST_CODE_CAMERA_WITH_DATA, resultCode = " + resultCode);
            } else {
                LogUtils.w(TAG, "REQUEST_CODE_CAMERA_WITH_DATA, resultCode = OK!!");
                // The camera wrote to cameraFile. It goes through cropPhoto, whose result comes
                // back under REQUEST_CODE_PHOTO_PICKED.
                cropPhoto(cameraFile);
            }
            break;
        default:
            break;
        }
    }
}
