/*
 * Shows and edits the signed-in user's profile: initData fetches it by the stored account UUID,
 * and initUserData fills the views and keeps the bean in mUserInfoBean. The commit button copies
 * the edited fields back into that bean and posts it as JSON. Tapping the avatar row offers camera
 * or album; the album path asks for storage permission and opens the picture selector, and the
 * launcher created in initView receives the pick, previews it and stores its path in mImgPath.
 * When mImgPath is set, commit sends the profile update and the avatar upload together, and a
 * success posts a refresh_user_info EventBus event.
 */
package com.zm.cloudschool.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.tools.MediaUtils;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.common.permission.PermissionGroups;
import com.zm.cloudschool.common.permission.PermissionUtils;
import com.zm.cloudschool.common.permission.RxPermissions;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.CameraChoiceDialog;
import com.zm.cloudschool.widget.CircleImageView;
import com.zm.cloudschool.widget.dialog.CommonDialog;
import com.zm.cloudschool.wrapper.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for both the avatar row and the commit button, telling them apart by
 * view id in onClick.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mEtClass;
    private TextView mEtSchool;
    private TextView mEtFaculty;
    private EditText mEtName;
    private EditText mEtPhoneNum;
    private TextView mEtStudentNum;
    private CircleImageView mIvAvatar;
    /**
     * Holds the launcher registered by createActivityResultLauncher; showAlbum hands it to the
     * picture selector so the selection result comes back through that callback.
     */
    private ActivityResultLauncher mActivityResultLauncher;
    /**
     * Stays null until a picture is picked; updateUserInfo checks it to choose between a
     * profile-only request and a profile-plus-avatar request.
     */
    private String mImgPath;
    private TextView mTvAccount;
    private TextView mTvRole;
    /**
     * Label beside the code field; initUserData switches its text to the employee-number label
     * only for the teacher role.
     */
    private TextView mTvCodeType;

    /**
     * Only the two fields the user types into are listed here, so setEditTextSelectIndex moves the
     * cursor just in these.
     */
    private final List<EditText> mEditTextList = new ArrayList<>();
    /**
     * Null until getUserInfo returns data; onClick ignores commit while it is null, and
     * updateUserInfo edits this same object in place before sending it.
     */
    private ZMUserInfoBean mUserInfoBean;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        //标题
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseIvLeft.setOnClickListener(v -> {
            finish();
        });
        // INVISIBLE rather than GONE keeps the right icon's space, so the title layout does not
        // shift.
        baseIvRight.setVisibility(View.INVISIBLE);
        baseTvTitle.setText("个人信息");

        mTvCodeType = (TextView) findViewById(R.id.mTvCodeType);
        mTvAccount = (TextView) findViewById(R.id.mTvAccount);
        mTvRole = (TextView) findViewById(R.id.mTvRole);
        mIvAvatar = (CircleImageView) findViewById(R.id.mIvAvatar);
        mEtName = (EditText) findViewById(R.id.mEtName);
        mEtStudentNum = (TextView) findViewById(R.id.mEtStudentNum);
        mEtSchool = (TextView) findViewById(R.id.mEtSchool);
        mEtFaculty = (TextView) findViewById(R.id.mEtFaculty);
        mEtClass = (TextView) findViewById(R.id.mEtClass);
        mEtPhoneNum = (EditText) findViewById(R.id.mEtPhoneNum);

        // registerForActivityResult has to run before the activity reaches STARTED, which is why
        // the launcher is created here with the views rather than when the album opens.
        mActivityResultLauncher = createActivityResultLauncher();

        findViewById(R.id.mRvUserData).setOnClickListener(this);
        findViewById(R.id.mBtnCommit).setOnClickListener(this);

        mEditTextList.add(mEtName);
        mEditTextList.add(mEtPhoneNum);

    }

    /**
     * After setText the cursor sits at the start, so each listed field has its selection moved to
     * the end of its current text.
     */
    private void setEditTextSelectIndex() {
        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText editText = mEditTextList.get(i);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Copies the fetched profile into the views; the avatar loads from its URL through GlideUtil,
     * and the code field's meaning depends on the role name.
     */
    private void initUserData(ZMUserInfoBean userInfoBean) {

        GlideUtil.setImageWithUrl(UserInfoActivity.this,
                userInfoBean.getHeadportraitPath(), mIvAvatar);

        mEtPhoneNum.setText(userInfoBean.getPhone());
        mEtSchool.setText(userInfoBean.getSchoolStr());
        mEtFaculty.setText(userInfoBean.getFacultyStr());
        mEtName.setText(userInfoBean.getName());
        mEtClass.setText(userInfoBean.getClassStr());

        //学生
        if ("学生".equals(userInfoBean.getRoleInfo().getRoleName())) {
            if (userInfoBean.getUserCode() != null) {
                mEtStudentNum.setText(userInfoBean.getUserCode());
            }
        } else if ("教师".equals(userInfoBean.getRoleInfo().getRoleName())) {
            if (userInfoBean.getUserCode() != null) {
                mTvCodeType.setText("工号");
                mEtStudentNum.setText(userInfoBean.getUserCode());
            }
        } else {
            mEtStudentNum.setText("");
        }


        mTvAccount.setText(userInfoBean.getUsername());
        // The role text is only set when a role name exists, so a null name leaves the layout's
        // default text.
        if (userInfoBean.getRoleInfo().getRoleName() != null) {
            mTvRole.setText(userInfoBean.getRoleInfo().getRoleName());
        }


        // Runs last because the cursor can only be moved to the end once the fields hold their new
        // text.
        setEditTextSelectIndex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRvUserData: {
                showCameraDialog();
                break;
            }
            case R.id.mBtnCommit: {
                // Commit does nothing until the profile has loaded, since updateUserInfo writes
                // into mUserInfoBean.
                if (mUserInfoBean == null) {
                    return;
                }
                updateUserInfo();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        getUserInfo();
    }

    private void getUserInfo() {
        String accountUUId = UserInfoManager.getInstance().getUuid();
        // With no stored UUID no request is made, so mUserInfoBean stays null and commit remains
        // disabled in effect.
        if (ZMStringUtil.isEmpty(accountUUId)) return;

        App.getInstance()
                .getApiService()
                .getUserInfo(accountUUId)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<ZMUserInfoBean>>() {
                    @Override
                    public void onNext(BaseResponse<ZMUserInfoBean> response) {
                        // A response without data leaves both the bean and the views unchanged.
                        if (response.getData() != null) {
                            mUserInfoBean = response.getData();
                            initUserData(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(
                                getResources().getString(R.string.s_request_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateUserInfo() {
        // The phone number is checked before any field is copied, so an invalid number leaves the
        // bean untouched.
        if (!ZMStringUtil.isMobileNo(mEtPhoneNum.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }

        // These setters change the loaded bean itself, so edits stay in mUserInfoBean even if the
        // request later fails. The code field is copied whatever the role, so a role that showed a
        // blank field sends an empty code.
        mUserInfoBean.setPhone(mEtPhoneNum.getText().toString());
        mUserInfoBean.setName(mEtName.getText().toString().trim());
        mUserInfoBean.setClassStr(mEtClass.getText().toString());
        mUserInfoBean.setUserCode(mEtStudentNum.getText().toString());
        mUserInfoBean.setSchoolStr(mEtSchool.getText().toString());

        // fastjson turns the bean into a JSONObject, whose string form becomes the UTF-8 JSON
        // request body.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(mUserInfoBean);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        // With no newly picked picture only the profile is posted.
        if (ZMStringUtil.isEmpty(mImgPath)) {
            App.getInstance()
                    .getApiService()
                    .updateUserInfo(body)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    })
                    .subscribe(new DisposableObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            // A flag of exactly 0 counts as success: the success toast shows and
                            // refresh_user_info is posted so listeners can reload the profile.
                            if (response.getFlag() == 0.0D) {
                                ToastUtils.showShort(
                                        getResources().getString(R.string.s_update_sucess));
                                EventBus.getDefault().post(new EventCenter("refresh_user_info"));
                            } else {
                                ToastUtils.showShort(
                                        getResources().getString(R.string.s_update_error));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(
                                    getResources().getString(R.string.s_request_error));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // The single picked file is wrapped into multipart parts under the form field name
            // "file".
            List<String> filePaths = new ArrayList<>();
            filePaths.add(mImgPath);
            List<MultipartBody.Part> partList = Utils.files2Parts("file", filePaths);

            // merge subscribes to both requests at once, so neither waits for the other and each
            // response reaches onNext on its own; the toast and refresh event therefore follow
            // each response separately.
            Observable.merge(
                    App.getInstance()
                            .getApiService()
                            .updateUserInfo(body),
                    App.getInstance()
                            .getApiService()
                            .updateUserHeadPortrait(partList))
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }).subscribe(new DisposableObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {
                    if (response.getFlag() == 0.0D) {
                        ToastUtils.showShort(R.string.s_update_sucess);
                        EventBus.getDefault().post(new EventCenter("refresh_user_info"));
                    } else {
                        ToastUtils.showShort(R.string.s_update_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showShort(R.string.s_request_error);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * The dialog only routes the choice: camera goes to checkPermissions with flag 0 and album
     * with flag 1.
     */
    private void showCameraDialog() {
        CameraChoiceDialog cameraDialog = new CameraChoiceDialog(UserInfoActivity.this, R.style.dialog);
        cameraDialog.setCallback(new CameraChoiceDialog.ClickCallback() {
            @Override
            public void onCamera() {
                checkPermissions(0, PermissionGroups.CAMERA);
            }

            @Override
            public void onAlbum() {
                // When PermissionUtils.checkPermission returns true the storage request goes
                // straight ahead; otherwise an explanation dialog that cannot be cancelled comes
                // first, and its confirm button starts the same request.
                if (PermissionUtils.checkPermission(UserInfoActivity.this, PermissionGroups.STORAGE)) {
                    checkPermissions(1, PermissionGroups.STORAGE);
                } else {
                    new CommonDialog(UserInfoActivity.this)
                            .setTitle("权限申请")
                            .setMessage("为了你能够正常上传和保存图片，编辑资料等，示例学堂需要访问你读写设备上照片及文件的权限，不授权上述权限，不影响其他功能使用。")
                            .setConfirmText("去授权")
                            .setConfirmListener(v -> checkPermissions(1, PermissionGroups.STORAGE))
                            .setCancelText("取消")
                            .hideClose()
                            .setCanCancel(false)
                            .show();
                }
            }

            @Override
            public void dismiss() {

            }
        });
        cameraDialog.show();
    }

    /**
     * flag picks the action once the whole group is granted (0 for camera, anything else opens the
     * album); a refusal shows the dialog that points the user to the settings screen.
     */
    private void checkPermissions(int flag, String[] group) {
        RxPermissions.getInstance(this)
                .request(group)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (flag == 0) {
                            ToastUtil.getInstance().showShort(UserInfoActivity.this, "");
                        } else {
                            showAlbum();
                        }
                    } else {
                        PermissionUtils.showPermissionDenyDialog(
                                UserInfoActivity.this,
                                "需要此权限才能使用此功能，请前往设置开启权限。");
                    }
                });
    }

    /**
     * Opens the selector for images only, limited to exactly one item with compression on; the
     * result goes to mActivityResultLauncher rather than onActivityResult.
     */
    private void showAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .setCustomCameraFeatures(259)
                .setCaptureLoadingColor(ContextCompat.getColor(this, R.color.blue))
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .isAndroidQTransform(true)
                .isOriginalImageControl(true)
                .isDisplayOriginalSize(true)
                .isEditorImage(true)
                .selectionMode(2)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .setCameraImageFormat(".jpeg")
                .setCameraVideoFormat(".mp4")
                .setCameraAudioFormat(".amr")
                .isCompress(true)
                .synOrAsy(false)
                .withAspectRatio(16, 9)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .isCropDragSmoothToCenter(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(mActivityResultLauncher);
    }

    /**
     * Handles the selector's result only on RESULT_OK; a cancelled pick keeps the previous avatar
     * and mImgPath.
     */
    private ActivityResultLauncher<Intent> createActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(result.getData());
                    // fill in missing width/height of the selected media
                    for (LocalMedia item : selectList) {
                        // Width and height are read from the file only when the selector reports a
                        // zero dimension, choosing the image or video reader by MIME type.
                        if (0 == item.getWidth() || 0 == item.getHeight()) {
                            if (PictureMimeType.isHasImage(item.getMimeType())) {
                                MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(item.getPath());
                                item.setWidth(imageExtraInfo.getWidth());
                                item.setHeight(imageExtraInfo.getHeight());
                            } else if (PictureMimeType.isHasVideo(item.getMimeType())) {
                                MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(UserInfoActivity.this, item.getPath());
                                item.setWidth(videoExtraInfo.getWidth());
                                item.setHeight(videoExtraInfo.getHeight());
                            }
                        }
                    }
                    // The preview loads the original path, but the upload below uses the
                    // compressed path, since compression is on in showAlbum; an image below the
                    // compression threshold is uploaded from its real path. Indexing item 0
                    // relies on the selector returning at least one item (minSelectNum 1,
                    // isReturnEmpty false).
                    Glide.with(UserInfoActivity.this).load(selectList.get(0).getPath()).into(mIvAvatar);

                    //保存头像本地路径便于上传
                    mImgPath = selectList.get(0).getCompressPath();
                    // When compression produced no path, the real path is used so the upload still
                    // has a file to send.
                    if (ZMStringUtil.isEmpty(mImgPath)) {
                        mImgPath = selectList.get(0).getRealPath();
                    }
                }
            }
        });
    }
}
