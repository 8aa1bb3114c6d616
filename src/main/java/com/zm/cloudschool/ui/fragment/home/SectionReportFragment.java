/*
 * Shows and edits one student's lab report for a section, using a text form and a grid of up to
 * nine photos. On start, loadNew fetches the saved report for this student and section;
 * configReportDataWith fills the form and the image list, and the submit state decides whether the
 * form is locked. Each photo picked in the gallery is added to imageDataArray and uploaded at
 * once, and the server path it gets back is stored on it. Save and submit both go through
 * postReportWithSubmit, which creates or updates the report depending on whether a report id was
 * loaded. After either one succeeds, loadNew runs again.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.permission.PermissionGroups;
import com.zm.cloudschool.common.permission.PermissionUtils;
import com.zm.cloudschool.common.permission.RxPermissions;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.entity.home.SideReportModel;
import com.zm.cloudschool.entity.home.UpLoadFileBean;
import com.zm.cloudschool.entity.side.SideReportImageModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.CommonDialog;
import com.zm.cloudschool.wrapper.GlideEngine;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SectionReportFragment extends BaseLazyFragment implements View.OnClickListener{

    /**
     * Matches the platform's Activity.RESULT_OK value of -1, and is compared with the gallery
     * result code.
     */
    public static final int RESULT_OK = -1;
    /**
     * Photo limit per report. It caps the grid's item count, the quota handed to the picker and
     * when the add tile is hidden.
     */
    private final static int maxSelectNum = 9;
    private LinearLayout mLnMain;
    /**
     * Each text field maps to one JSON key in postReportWithSubmit and is filled from the loaded
     * report in configReportDataWith.
     */
    private EditText expNameTF, classTF, nameTF, schoolCodeTF, addrTF, timeTF, contentTV, zdYaodianTV, zdTV, sideNameTF;
    private EditText qucaiTF, ranseTF, rateTF;
    private Button submitBtn, saveBtn;
    private ImageView mIvAddPic;
    private RecyclerView imageCollView;
    /**
     * Backing list shared by the grid adapter, the preview, the uploads and the save request. An
     * entry may hold a server imageUrl, a local path or both; wherever both are shown, the local
     * path wins.
     */
    private final List<SideReportImageModel> imageDataArray = new ArrayList<>();
    private CommonAdapter<SideReportImageModel> imageAdapter;
    /**
     * Registered during initView, because AndroidX only allows registerForActivityResult before
     * the fragment is started.
     */
    private ActivityResultLauncher imageSelectCallBack;
    private final List<LocalMedia> mSelectList = new ArrayList<>();
    /**
     * Drives the grid: when true it shows an add tile and delete buttons. loadNew and a successful
     * first submit set it.
     */
    private boolean shouldEdit = true;
    /**
     * The report last read by loadNew. Its non-empty id makes postReportWithSubmit send an update
     * instead of a create.
     */
    private SideReportModel querySideReportModel;
    /**
     * Its uuid is sent as sectionId in the load and save requests and as the upload target in
     * uploadImageClick.
     */
    private SideDetailBean sideDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_section_report;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initView() {
        // The fragment must be built with arguments that hold a SideDetailBean under "data"; later
        // code calls getUuid on it with no null check.
        sideDetailBean = (SideDetailBean) getArguments().get("data");
        mLnMain = mView.findViewById(R.id.mLnMain);
        expNameTF = mView.findViewById(R.id.expNameTF);
        classTF = mView.findViewById(R.id.classTF);
        nameTF = mView.findViewById(R.id.nameTF);
        schoolCodeTF = mView.findViewById(R.id.schoolCodeTF);
        addrTF = mView.findViewById(R.id.addrTF);
        contentTV = mView.findViewById(R.id.contentTV);
        zdYaodianTV = mView.findViewById(R.id.zdYaodianTV);
        zdTV = mView.findViewById(R.id.zdTV);
        sideNameTF = mView.findViewById(R.id.sideNameTF);
        qucaiTF = mView.findViewById(R.id.qucaiTF);
        ranseTF = mView.findViewById(R.id.ranseTF);
        rateTF = mView.findViewById(R.id.rateTF);
        submitBtn = mView.findViewById(R.id.mBtnCommit);
        saveBtn = mView.findViewById(R.id.mBtnSave);
        imageCollView = mView.findViewById(R.id.mRcyPic);
        mIvAddPic = mView.findViewById(R.id.mIvAddPic);
        timeTF = mView.findViewById(R.id.timeTF);
        // Only these four views use this fragment's onClick; grid tiles get their own listeners in
        // onBindViewHolder.
        mIvAddPic.setOnClickListener(this);
        timeTF.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // The launcher, then the adapter, must exist before loadNew, because the load response
        // calls configReportDataWith, which notifies imageAdapter.
        imageSelectCallBack = createSelectImageCallback();
        initAdapter();
        loadNew();
    }
    /**
     * Builds the gallery result handler. For each returned image it picks the best file path, adds
     * a new entry to imageDataArray so its tile shows at once, and starts that image's upload; the
     * server path is written back to the entry later.
     */
    private ActivityResultLauncher<Intent> createSelectImageCallback() {
        return registerForActivityResult(new
                        ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Cancelling or backing out returns a different code, so nothing is added.
                        if (result.getResultCode() == RESULT_OK) {
                            List<LocalMedia> arrMedias = PictureSelector.obtainMultipleResult(result.getData());
                            for (LocalMedia media : arrMedias) {
                                String mimeType = media.getMimeType();
                                // Non-image items are skipped. The picker is opened with ofImage,
                                // so this mostly guards against odd mime types.
                                if (PictureMimeType.isHasImage(mimeType)) {
                                    String imgPath = null;
                                    // A compressed file is preferred. Otherwise the Android Q copy
                                    // path is used. If neither exists, the real file path of the
                                    // original image is used.
                                    if (media.isCompressed()) {
                                        imgPath = media.getCompressPath();
                                    } else {
                                        String androidPath = media.getAndroidQToPath();
                                        if (!TextUtils.isEmpty(androidPath)) {
                                            imgPath = androidPath;
                                        } else {
                                            imgPath = media.getRealPath();
                                        }
                                    }
                                    // Created with the chosen path and an empty second argument.
                                    // uploadImageClick sends it only if the model reports a
                                    // non-empty local path.
                                    SideReportImageModel imageModel = new SideReportImageModel(imgPath, "");
                                    imageDataArray.add(imageModel);
                                    // Each image gets its own request, so picking three photos
                                    // starts three uploads that finish in any order.
                                    uploadImageClick(imageModel);
                                }
                            }//循环结束
                            // One refresh after the loop shows all new tiles. Failed uploads
                            // refresh again when they remove their entry.
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    /**
     * Sets the locked or editable look. When true it only restyles and re-arms the two buttons and
     * does not change the fields; when false it also disables every field under mLnMain through
     * Utils.setEditEnable.
     */
    private void configEditState(boolean editable) {
        if (editable) {
            saveBtn.setClickable(true);
            saveBtn.setTextColor(Color.WHITE);
            saveBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_cornner_50));
            submitBtn.setClickable(true);
            submitBtn.setTextColor(Color.WHITE);
            submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_cornner_50));
        } else {
            Utils.setEditEnable(mLnMain, false);
            saveBtn.setClickable(false);
            saveBtn.setTextColor(Color.parseColor("#666666"));
            saveBtn.setBackground(getResources().getDrawable(R.drawable.bg_grey_conner_50));
            submitBtn.setClickable(false);
            submitBtn.setTextColor(Color.parseColor("#666666"));
            submitBtn.setBackground(getResources().getDrawable(R.drawable.bg_grey_conner_50));
        }
    }

    private void initAdapter() {
        // Four columns, so nine photos plus no add tile fill three rows (4, 4, 1).
        imageCollView.setLayoutManager(new GridLayoutManager(mContext, 4));
        imageAdapter = new CommonAdapter<SideReportImageModel>(imageDataArray, mContext, R.layout.item_quescreate_img_item) {
            @Override
            public void bindHolder(CommonHolder holder, SideReportImageModel item, int position) {
            }
            // Adds one extra cell for the add tile while editing and below the limit. For example,
            // 3 photos gives 4 cells, 9 photos gives 9 cells, and a locked report with 3 photos
            // gives 3.
            @Override
            public int getItemCount() {
                if(shouldEdit){
                    return imageDataArray.size() == maxSelectNum ? imageDataArray.size() : imageDataArray.size() + 1;
                }else{
                    return imageDataArray.size();
                }
            }
            @Override
            public void onBindViewHolder(CommonHolder holder, int position) {
                ImageView coverImage = (ImageView) holder.getView(R.id.coverImage);
                ImageView addImage = (ImageView) holder.getView(R.id.addImage);
                ImageView deleteBtn = (ImageView) holder.getView(R.id.deleteBtn);
                // At the limit there is no add tile, so every position maps to a photo.
                if(imageDataArray.size() == maxSelectNum){
                    addImage.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    SideReportImageModel imageInfoItem = imageDataArray.get(position);
                    String urlPath = "";
                    // The server path is made absolute with urlAddHost, but a non-empty local path
                    // replaces it, so a freshly picked photo loads from disk.
                    if(Utils.isNotEmptyString(imageInfoItem.getImageUrl())){
                        urlPath = Utils.urlAddHost(imageInfoItem.getImageUrl());
                    }
                    if(Utils.isNotEmptyString(imageInfoItem.getLocalPath())){
                        urlPath = imageInfoItem.getLocalPath();
                    }
                    Glide.with(getActivity()).load(urlPath).into(coverImage);
                }else{
                    // The cell right after the last photo is the add tile. When locked,
                    // getItemCount equals the list size, so this position is never bound.
                    if(imageDataArray.size() == position){
                        addImage.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                    }else{
                        addImage.setVisibility(View.GONE);
                        coverImage.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        SideReportImageModel imageInfoItem = imageDataArray.get(position);
                        String urlPath = "";
                        if(Utils.isNotEmptyString(imageInfoItem.getImageUrl())){
                            urlPath = Utils.urlAddHost(imageInfoItem.getImageUrl());
                        }
                        if(Utils.isNotEmptyString(imageInfoItem.getLocalPath())){
                            urlPath = imageInfoItem.getLocalPath();
                        }
                        Glide.with(getActivity()).load(urlPath).into(coverImage);
                    }
                }
                // Locked reports hide delete buttons even on photo tiles.
                if(!shouldEdit){
                    deleteBtn.setVisibility(View.GONE);
                }
                // Listeners are reattached on every bind and capture the position at bind time.
                // After any change, notifyDataSetChanged rebinds every tile with fresh positions.
                coverImage.setOnClickListener(v -> lookImageClickWithIndex(position));
                addImage.setOnClickListener(v -> checkPermissionAndShowAlbum());
                deleteBtn.setOnClickListener(v -> {
                    // A removed entry is no longer sent by postReportWithSubmit, because that
                    // method rebuilds the image list from imageDataArray on every call.
                    imageDataArray.remove(position);
                    imageAdapter.notifyDataSetChanged();
                });
            }
        };
        imageCollView.setAdapter(imageAdapter);
    }
    /**
     * Builds the preview list in the same order and with the same local-over-server rule as the
     * grid, so the tapped position opens the matching image.
     */
    private void lookImageClickWithIndex(int index) {
        List<String> displayImages = new ArrayList<>();
        for (SideReportImageModel item : imageDataArray) {
            String imageUrl = "";
            if (Utils.isNotEmptyString(item.getImageUrl())) {
                imageUrl = Utils.urlAddHost(item.getImageUrl());
            }
            if (Utils.isNotEmptyString(item.getLocalPath())) {
                imageUrl = item.getLocalPath();
            }
            displayImages.add(imageUrl);
        }
        ImagePreview.getInstance()
                .setContext(mContext)
                .setIndex(index)
                .setImageList(displayImages)
                .start();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIvAddPic:
                checkPermissionAndShowAlbum();
                break;
            case R.id.timeTF:
                showDatePicker();
                break;
            case R.id.mBtnCommit:
                // Only the experiment name is required to submit. Other blanks only change the
                // confirmation text.
                if (Utils.isEmptyString(expNameTF.getText().toString())) {
                    ToastUtils.showShort("请输入实验名称");
                    return;
                }
                String tips = "";
                // Any other blank field, or no photos at all, switches the prompt to the
                // incomplete-information warning.
                if (Utils.isEmptyString(classTF.getText().toString()) || Utils.isEmptyString(nameTF.getText().toString()) || Utils.isEmptyString(schoolCodeTF.getText().toString())
                        || Utils.isEmptyString(addrTF.getText().toString()) || Utils.isEmptyString(contentTV.getText().toString()) || Utils.isEmptyString(zdYaodianTV.getText().toString())
                        || Utils.isEmptyString(zdTV.getText().toString()) || Utils.isEmptyString(sideNameTF.getText().toString()) || Utils.isEmptyString(qucaiTF.getText().toString())
                        || Utils.isEmptyString(ranseTF.getText().toString()) || Utils.isEmptyString(rateTF.getText().toString()) || Utils.isEmptyList(imageDataArray)) {
                    tips = "信息输入不完整，是否确认提交？";
                } else {
                    tips = "是否确认提交？";
                }
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle(tips)
                        .addAction("取消", (dia, index) -> dia.dismiss())
                        .addAction("确认", (dia, index) -> {
                            dia.dismiss();
                            postReportWithSubmit(true);
                        })
                        .show();
                break;
            case R.id.mBtnSave:
                // Saving needs no confirmation and no required fields, and it is sent with
                // submitState 0.
                postReportWithSubmit(false);
                break;
            default:
        }
    }
    /**
     * Goes straight to the runtime request when storage permission is already granted. Otherwise
     * it first shows an explanation that cannot be dismissed, and the request only runs if the
     * user confirms.
     */
    private void checkPermissionAndShowAlbum() {
        if (PermissionUtils.checkPermission(getActivity(), PermissionGroups.STORAGE)) {
            checkPermissions();
        } else {
            new CommonDialog(getActivity()).setTitle("存储权限申请")
                    .setMessage("为了您能够正常选择图片，编辑报告等，星河学堂需要访问你读写设备上照片及文件的权限，不授权上述权限，不影响其他功能使用。")
                    .setConfirmText("去授权")
                    .setConfirmListener(view -> checkPermissions())
                    .setCancelText("取消")
                    .hideClose()
                    .setCanCancel(false)
                    .show();
        }
    }

    /**
     * Opens the gallery once storage access is granted. A denial shows a dialog that points the
     * user to system settings instead.
     */
    private void checkPermissions() {
        RxPermissions.getInstance(getActivity()).request(PermissionGroups.STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    //允许了
                    showAlbum();
                } else {
                    PermissionUtils.showPermissionDenyDialog(getActivity(), "需要此权限才能使用此功能，请前往设置开启权限。");
                }
            }
        });
    }
    /**
     * Opens the image-only picker with the result sent to imageSelectCallBack. The selection cap
     * is the remaining quota, so with 4 photos already in the list the user may pick up to 5.
     */
    private void showAlbum() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isWeChatStyle(true)//是否开启微信风格资源文件💨
                .setCustomCameraFeatures(259)//自定义录制按钮模式（仅设定录制不支持拍照、仅设定拍照不支持录制等）
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), R.color.blue))//自定义拍照时loading色值
                .maxSelectNum(maxSelectNum-imageDataArray.size())//最大图片选择数量
                .minSelectNum(1)//最小选择数量
                .maxVideoSelectNum(maxSelectNum)// 视频最大选择数量
                .imageSpanCount(4)//每行显示数量
                .isReturnEmpty(false)//当未选择数据时，请点击按钮是否可以返回
                .isAndroidQTransform(true)//Android10以下版本，图片旋转角度计算方式变化
                .cutOutQuality(90)//压缩输出图片质量
                .minimumCompressSize(100)//小于多少kb的图片，就不进行压缩
                .isOriginalImageControl(true)//是否显示原图控制按钮，如果用户勾选了 压缩、裁剪功能将会失效
                .isDisplayOriginalSize(true)//原图模式下，是否按原图大小显示，为false时按压缩比例调整后的宽高显示
                .isEditorImage(true)//是否编辑图片
                .selectionMode(2)//单选（1）或多选（2）
                .isSingleDirectReturn(true)//单选模式下是否直接返回
                .isPreviewImage(true)//是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isEnablePreviewAudio(true)//是否可播放音频
                .isCamera(false)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击 缩放效果
                .setCameraImageFormat(".jpeg")//拍照保存图片格式后缀
                .setCameraVideoFormat(".mp4")//拍照保存视频格式后缀
                .setCameraAudioFormat(".amr")//录音保存音频格式后缀
                .isCompress(true)// 是否压缩
                .synOrAsy(false)//开启同步压缩
                .withAspectRatio(16, 9)//裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)//是否显示uCrop工具栏
                .isGif(true)//是否显示gif
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .isCropDragSmoothToCenter(true)//裁剪框拖动时图片是否跟随移动
                .selectionData(mSelectList)//是否传入已选图片
                .forResult(imageSelectCallBack);
    }
    /**
     * Chains a date dialog into a time dialog, both starting at the current moment. Only finishing
     * both dialogs writes timeTF; cancelling either leaves it unchanged.
     */
    private void showDatePicker() {
        Calendar ca = Calendar.getInstance();
        //临时变量Calendar对象
        Calendar tempCal = ca;
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // DatePicker months are zero-based, hence month + 1. Hour and minute are
                        // not zero-padded, so month index 2, hour 9 and minute 7 become 3月…9时7分.
                        // The result is free text sent as reportTime.
                        timeTF.setText(year + "年" + (month + 1) + "月" + (dayOfMonth) + "日" + hourOfDay + "时" + minute + "分");
                    }
                }, tempCal.get(Calendar.HOUR_OF_DAY), tempCal.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * Uploads one picked image and, on success, stores the first returned server path as the
     * entry's imageUrl, which is the only field postReportWithSubmit sends. On failure it removes
     * the entry so the grid shows no image that was never stored.
     */
    private void uploadImageClick(SideReportImageModel selectedModel){
        // Entries built from server data have no local path, so they are never uploaded again.
        if(selectedModel == null || Utils.isEmptyString(selectedModel.getLocalPath())){
            return;
        }
        List<String> filePaths = new ArrayList<>();
        filePaths.add(selectedModel.getLocalPath());
        // Multipart form: the file under "files", plus plain-text parts for the type "lab_report"
        // and the section uuid.
        List<MultipartBody.Part> parts = Utils.files2Parts("files", filePaths);
        RequestBody requestBodyType = RequestBody.create(MediaType.parse("text/plain"), "lab_report");
        RequestBody requestBodyUUID = RequestBody.create(MediaType.parse("text/plain"), sideDetailBean.getUuid());
        normalApiService.upLoadReportPic(parts,requestBodyType, requestBodyUUID)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // A progress dialog opens on subscribe and closes in onComplete or
                        // onError. Parallel uploads each open and close it.
                        showDialog(getResources().getString(R.string.s_upload));
                    }
                }).subscribe(new DisposableObserver<UpLoadFileBean>() {
            @Override
            public void onNext(UpLoadFileBean result) {
                // Success needs a non-empty path list, and only the first path is used. Until it
                // arrives the entry has no imageUrl, so a save made during an upload leaves that
                // photo out.
                if(result != null && result.getData() != null && result.getData().getPath().size()>0){
                    String savePath = result.getData().getPath().get(0);
                    selectedModel.setImageUrl(savePath);
                }else{
                    // The server message is shown if there is one; otherwise a generic upload
                    // error is shown.
                    String showError = Utils.isNotEmptyString(result.getMessage()) ? result.getMessage() : "上传出错";
                    ToastUtils.showShort(showError);
                    imageDataArray.remove(selectedModel);
                    imageAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(Throwable e) {
                // A network or mapped error also drops the entry, the same as a rejected upload.
                ToastUtils.showShort(R.string.s_request_error);
                dissMissDialog();
                imageDataArray.remove(selectedModel);
                imageAdapter.notifyDataSetChanged();
            }
            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });

    }

    /**
     * Collects the form into a JSON body and sends it as an update when a report id was loaded,
     * otherwise as a new report. isSubmit sets submitState to 1 for submit or 0 for save.
     */
    private void postReportWithSubmit(boolean isSubmit) {
        Map<String, Object> params = new HashMap<>();
        if (querySideReportModel != null && Utils.isNotEmptyString(querySideReportModel.getId())) {
            // The stored id is a string parsed to an int, so a non-numeric id throws
            // NumberFormatException here before any request is made.
            params.put("id", Integer.parseInt(querySideReportModel.getId()));
        }
        params.put("submitState", isSubmit ? 1 : 0);
        if (Utils.isNotEmptyString(sideDetailBean.getUuid())) {
            params.put("sectionId", sideDetailBean.getUuid());
        }
        // Blank fields are left out of the body rather than sent as empty strings.
        if (Utils.isNotEmptyString(expNameTF.getText().toString())) {
            params.put("reportTitle", expNameTF.getText().toString());
        }
        if (Utils.isNotEmptyString(classTF.getText().toString())) {
            params.put("orgMsg", classTF.getText().toString());
        }
        if (Utils.isNotEmptyString(nameTF.getText().toString())) {
            params.put("studentName", nameTF.getText().toString());
        }
        if (Utils.isNotEmptyString(schoolCodeTF.getText().toString())) {
            params.put("studentNum", schoolCodeTF.getText().toString());
        }
        if (Utils.isNotEmptyString(addrTF.getText().toString())) {
            params.put("reportSite", addrTF.getText().toString());
        }
        if (Utils.isNotEmptyString(timeTF.getText().toString())) {
            params.put("reportTime", timeTF.getText().toString());
        }
        if (Utils.isNotEmptyString(contentTV.getText().toString())) {
            params.put("reportContent", contentTV.getText().toString());
        }
        if (Utils.isNotEmptyString(zdYaodianTV.getText().toString())) {
            params.put("diagnosisGist", zdYaodianTV.getText().toString());
        }
        if (Utils.isNotEmptyString(zdTV.getText().toString())) {
            params.put("diagnose", zdTV.getText().toString());
        }
        if (Utils.isNotEmptyString(sideNameTF.getText().toString())) {
            params.put("specimenName", sideNameTF.getText().toString());
        }
        if (Utils.isNotEmptyString(qucaiTF.getText().toString())) {
            params.put("drawn", qucaiTF.getText().toString());
        }
        if (Utils.isNotEmptyString(ranseTF.getText().toString())) {
            params.put("dye", ranseTF.getText().toString());
        }
        if (Utils.isNotEmptyString(rateTF.getText().toString())) {
            params.put("imgScale", rateTF.getText().toString());
        }
        // studentUuid is always sent, even when every form field is blank.
        params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        List<String> selectedImages = new ArrayList<>();
        // Only entries with an uploaded server path are sent, each made absolute with urlAddHost,
        // so photos still uploading are not included.
        for (SideReportImageModel item : imageDataArray) {
            if (Utils.isNotEmptyString(item.getImageUrl())) {
                selectedImages.add(Utils.urlAddHost(item.getImageUrl()));
            }
        }
        // With no uploaded photos, the reportImgArr key is left out entirely.
        if (Utils.isNotEmptyList(selectedImages)) {
            params.put("reportImgArr", selectedImages);
        }
        JSONObject jsonObject = new JSONObject(params);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        // The same id check as above chooses the endpoint, so after the first successful create
        // and reload, later saves become updates.
        if (querySideReportModel != null && Utils.isNotEmptyString(querySideReportModel.getId())) {
            normalApiService.updateLabReport(reqBody)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }).subscribe(new DisposableObserver<Object>() {
                @Override
                public void onNext(Object s) {
                    ToastUtils.showShort("保存成功");
                    // 重新读取报告，已提交的报告随之锁定
                    loadNew();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the form keeps its contents, so the user can retry.
                    ToastUtils.showShort(R.string.s_request_error);
                    dissMissDialog();
                }

                @Override
                public void onComplete() {
                    dissMissDialog();
                }
            });
        } else {
            normalApiService.upLoadLabReport(reqBody)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }).subscribe(new DisposableObserver<Object>() {
                @Override
                public void onNext(Object result) {
                    // Only a create that is a submit locks the form here at once. An update that
                    // submits is locked by the reload.
                    if (isSubmit) {
                        ToastUtils.showShort("提交成功");
                        Utils.setEditEnable(mLnMain, false);
                        shouldEdit = false;
                        configEditState(false);
                    } else {
                        ToastUtils.showShort("保存成功");
                    }
                    // 取回新报告的 id，之后的保存和提交更新这份报告
                    loadNew();
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showShort(R.string.s_request_error);
                    dissMissDialog();
                }

                @Override
                public void onComplete() {
                    dissMissDialog();
                }
            });
        }

    }

    /**
     * Reads this student's reports for the section and applies the first one. It runs from
     * initView and after every successful save or submit, and it is the only place that sets
     * querySideReportModel.
     */
    private void loadNew() {
        Map<String, Object> params = new HashMap<>();
        params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        params.put("sectionId", sideDetailBean.getUuid());
        JSONObject jsonObject = new JSONObject(params);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        normalApiService.getSectionReport(reqBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<List<SideReportModel>>() {
            @Override
            public void onNext(List<SideReportModel> result) {
                // An empty list means no report exists yet, so the form stays editable and
                // querySideReportModel keeps its previous value.
                if(result.size()>0){
                    SideReportModel reportModel = result.get(0);
                    configReportDataWith(reportModel);
                    // Stored after the fields are filled. Its id now routes later saves to the
                    // update endpoint.
                    querySideReportModel = reportModel;
                    // Submit state 1 locks the form and grid. Any other value leaves them
                    // editable.
                    if(reportModel.getSubmitState() == 1){
                        shouldEdit = false;
                        configEditState(false);
                    }else{
                        shouldEdit = true;
                        configEditState(true);
                    }
                }else{
                    shouldEdit = true;
                    configEditState(true);
                }
            }
            @Override
            public void onError(Throwable e) {
                // A failed read still allows editing, so the user can fill in and save a new
                // report.
                shouldEdit = true;
                configEditState(true);
                ToastUtils.showShort(R.string.s_request_error);
                dissMissDialog();
            }
            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

    /**
     * Copies every report field into the form, writing a single space where the server value is
     * empty. It then replaces the photo list with the report's server paths.
     */
    private void configReportDataWith(SideReportModel model) {
        expNameTF.setText(Utils.isNotEmptyString(model.getReportTitle()) ? model.getReportTitle() : " ");
        classTF.setText(Utils.isNotEmptyString(model.getOrgMsg()) ? model.getOrgMsg() : " ");
        nameTF.setText(Utils.isNotEmptyString(model.getStudentName()) ? model.getStudentName() : " ");
        schoolCodeTF.setText(Utils.isNotEmptyString(model.getStudentNum()) ? model.getStudentNum() : " ");
        addrTF.setText(Utils.isNotEmptyString(model.getReportSite()) ? model.getReportSite() : " ");
        timeTF.setText(Utils.isNotEmptyString(model.getReportTime()) ? model.getReportTime() : " ");
        contentTV.setText(Utils.isNotEmptyString(model.getReportContent()) ? model.getReportContent() : " ");
        zdYaodianTV.setText(Utils.isNotEmptyString(model.getDiagnosisGist()) ? model.getDiagnosisGist() : " ");
        zdTV.setText(Utils.isNotEmptyString(model.getDiagnose()) ? model.getDiagnose() : " ");
        sideNameTF.setText(Utils.isNotEmptyString(model.getSpecimenName()) ? model.getSpecimenName() : " ");
        qucaiTF.setText(Utils.isNotEmptyString(model.getDrawn()) ? model.getDrawn() : " ");
        ranseTF.setText(Utils.isNotEmptyString(model.getDye()) ? model.getDye() : " ");
        rateTF.setText(Utils.isNotEmptyString(model.getImgScale()) ? model.getImgScale() : " ");
        // Clearing also drops any entries added since the last read, including those whose upload
        // has not finished yet. Rebuilt entries carry only imageUrl, so they show through
        // urlAddHost and are not uploaded again.
        imageDataArray.clear();
        if(Utils.isNotEmptyList(model.getReportImgArr())){
            for (String item : model.getReportImgArr()) {
                SideReportImageModel imageModel = new SideReportImageModel();
                imageModel.setImageUrl(item);
                imageDataArray.add(imageModel);
            }
        }
        imageAdapter.notifyDataSetChanged();

    }


}
