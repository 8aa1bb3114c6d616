/*
 * Screen for composing one question-bank item and uploading it. initView reads four intent extras,
 * seeds the type "单选题", subtype "A1", difficulty "一般" and a fresh UUID, then configView builds the
 * dropdowns, choice groups and the image and slide grids. configSubQuestions rebuilds the
 * sub-question editors whenever type, subtype or the B1 candidate answers change. selectType and
 * selectSingleSeletType are shared state read by the popups, the editor factory, the remove button
 * and the save path. On save the form is validated, turned into a QuesAddModel, serialized with
 * fastjson and posted with the picked image files; on success the screen closes and a refresh
 * event goes out on EventBus.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.SlideBean;
import com.zm.cloudschool.entity.studyspace.QuesAddModel;
import com.zm.cloudschool.event.QuesBankQuesListActivityRefresh;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.home.SideSelectActivity;
import com.zm.cloudschool.ui.activity.studyspace.view.QuesAddB1CommonOptionsView;
import com.zm.cloudschool.ui.activity.studyspace.view.QuesAddSelectOptionsView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.ViewCreateHelp;
import com.zm.cloudschool.wrapper.GlideEngine;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import razerdp.util.KeyboardUtils;

/**
 * initView has to call configView before configSubQuestions, because configSubQuestions uses
 * quesOptionsView, b1MainOptionView and the button fields, and configView is where those are
 * looked up.
 */
@SuppressLint("NonConstantResourceId")
public class QuesCreateActivity extends BaseActivity {
    //获取上个页面传递的参数
    private String parentId;
    /**
     * courseId goes into the saved model, while courseUuid is only sent to SideSelectActivity,
     * under the extra key "courseId".
     */
    private String courseId;
    private String courseUuid;
    /**
     * savePath is only shown in savePathLabel and is not part of the saved model.
     */
    private String savePath;


    /**
     * 视图
     */
    private View selectTypeBtn;
    /**
     * Row holding the subtype dropdown; configSubQuestions shows it only for "单选题" and "填空题".
     */
    private View quesSubTypeLinearLayout;
    private View selectSingleSeletTypeBtn;
    private View selectDifficultBtn;
    /**
     * Both single-choice groups are filled by ViewCreateHelp in configView, and createSaveModel
     * reads the selection back by its label text, so the labels added there and the strings tested
     * there must match.
     */
    private LinearLayout openOptionLinearLayout;
    private LinearLayout shareOptionLinearLayout;

    private RecyclerView imageCollView;
    /**
     * Registered in configView through createSelectImageCallback and handed to PictureSelector in
     * showAlbum.
     */
    private ActivityResultLauncher imageSelectCallBack;

    private RecyclerView sideCollView;
    /**
     * Receives the list chosen in SideSelectActivity and hands it to sideSaveBtnClick.
     */
    private ActivityResultLauncher<Intent> sideSelectCallBack;

    private EditText mainTiGanTV;
    private TextView addFillTexBtn;
    private TextView fillExplainLabel;

    /**
     * Candidate answers shared by every sub-question of a B1 item; its change listener triggers
     * configSubQuestions so the editors pick up the new options.
     */
    private QuesAddB1CommonOptionsView b1MainOptionView;
    /**
     * Every child is a QuesAddSelectOptionsView; saveBtnClick and createSaveModel cast each child
     * to that type, so nothing else may be added here.
     */
    private LinearLayout quesOptionsView;
    private Button addSubQuesBtn;
    private Button reduceSubQuesBtn;

    private LinearLayout quesTagViewLinearLayout;

    private TextView savePathLabel;
    private TextView saveBtn;

    /**
     * One popup field shared by the three dropdowns; each opening overwrites it, and the item
     * handlers dismiss whichever popup is current.
     */
    private QMUIPopup mNormalPopup;

    /**
     * 参数
     */
    private final List<String> imageDataArray = new ArrayList<>();//用来装路径
    /**
     * Linked slides shown in the second grid; only their slideid values are sent on save.
     */
    private final List<SlideBean> sideDataArray = new ArrayList<>();//数据模型
    /**
     * 适配器
     */
    private CommonAdapter<String> imageAdapter;//存路径
    private CommonAdapter<SlideBean> sideAdapter;//存数据
    /**
     * 其他数据
     */
    private String selectType;
    private String selectSingleSeletType;
    private String selectDifficult;
    /**
     * Generated once in initView, so every save attempt from this screen reuses the same uuid.
     */
    private String quesUuid;

    @Override
    protected void initView() {
        baseTvTitle.setText("添加试题");
        baseIvLeft.setOnClickListener(v -> finish());

        parentId = getIntent().getStringExtra("parentId");
        courseId = getIntent().getStringExtra("courseId");
        courseUuid = getIntent().getStringExtra("courseUuid");
        savePath = getIntent().getStringExtra("savePath");

        // Defaults are set before configView, which copies them into the dropdown titles.
        quesUuid = UUID.randomUUID().toString();
        selectType = "单选题";
        selectSingleSeletType = "A1";
        selectDifficult = "一般";

        // configView must come first: configSubQuestions reads views that configView finds and
        // creates.
        configView();
        configSubQuestions();
    }


    /**
     * 关联课堂点击
     *
     * @param selectSides
     */
    private void sideSaveBtnClick(List<SlideBean> selectSides) {
        // Replaces rather than merges, because SideSelectActivity was given the current list as
        // alreadySelectArr and returns the whole selection.
        sideDataArray.clear();
        sideDataArray.addAll(selectSides);
        sideAdapter.notifyDataSetChanged();
    }

    private void initImageAdapter() {
        // Four columns match the four-item cap, so a full grid is one row.
        imageCollView.setLayoutManager(new GridLayoutManager(mContext, 4));
        imageAdapter = new CommonAdapter<String>(imageDataArray, mContext, R.layout.item_quescreate_img_item) {
            @Override
            public int getItemCount() {
                // A trailing "add" cell is shown until the list holds four items; for example 2
                // images give 3 cells and 4 images give 4 cells.
                if (imageDataArray.size() == 4) {
                    return imageDataArray.size();
                }
                return imageDataArray.size() + 1;
            }

            // Left empty because onBindViewHolder is overridden below and does all the binding
            // itself.
            @Override
            public void bindHolder(CommonHolder holder, String imageURL, int position) {
            }

            @Override
            public void onBindViewHolder(CommonHolder holder, final int position) {
                ImageView coverImage = (ImageView) holder.getView(R.id.coverImage);
                ImageView addImage = (ImageView) holder.getView(R.id.addImage);
                ImageView deleteBtn = (ImageView) holder.getView(R.id.deleteBtn);

                // With four items there is no add cell, so every position is an image.
                if (imageDataArray.size() == 4) {
                    addImage.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    String imageUrl = imageDataArray.get(position);
                    Glide.with(QuesCreateActivity.this).load(imageUrl).into(coverImage);
                } else {
                    // The cell just past the last image is the add cell; with 2 images, positions
                    // 0 and 1 show pictures and position 2 shows the add button.
                    if (imageDataArray.size() == position) {
                        addImage.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                    } else {
                        addImage.setVisibility(View.GONE);
                        coverImage.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        String imageUrl = imageDataArray.get(position);
                        Glide.with(QuesCreateActivity.this).load(imageUrl).into(coverImage);
                    }
                }
                // All three listeners are set on every cell, and only the visible views in that
                // cell can be tapped.
                coverImage.setOnClickListener(v -> {
                    //图片放大的功能
                    lookImageClickWithIndex(position);
                });

                addImage.setOnClickListener(v -> {
                    showAlbum();
                });
                deleteBtn.setOnClickListener(v -> {
                    // remove(int) drops the item at that index, and the full refresh brings back
                    // the add cell when the grid was full.
                    imageDataArray.remove(position);
                    imageAdapter.notifyDataSetChanged();
                });

            }
        };
        imageCollView.setAdapter(imageAdapter);
    }

    /**
     * 添加图片
     */
    private void showAlbum() {
        // Opens the picker for images only, in multiple-selection mode, returning through
        // imageSelectCallBack.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .setCustomCameraFeatures(259)// 设置自定义相机按钮状态
                .setCaptureLoadingColor(ContextCompat.getColor(this, R.color.blue))// 设置相机拍摄时初始主题颜色
                .maxSelectNum(4 - imageDataArray.size())// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && .isEnableCrop(false);有效
                .isOriginalImageControl(true)// 是否显示原图控制按钮,如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .isDisplayOriginalSize(true)//是否在原图按钮前面显示原图大小
                .isEditorImage(true)//是否编辑图片,也可以压缩
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setCameraImageFormat(".jpeg")// 相机保存图片格式后缀
                .setCameraVideoFormat(".mp4")// 相机保存视频格式后缀
                .setCameraAudioFormat(".amr")// 录音音频格式后缀
                .isCompress(true)// 是否压缩图片
                .synOrAsy(false)//同步false或异步true 压缩图片
                .withAspectRatio(16, 9)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isCropDragSmoothToCenter(true)// 裁剪框或图片拖动时是否惯性滑动至中心
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(imageSelectCallBack);
    }

    /**
     * 放大图片
     *
     * @param index
     */
    private void lookImageClickWithIndex(final int index) {
        // Previews the whole imageDataArray, starting at the tapped index.
        ImagePreview.getInstance()
                // 上下文
                .setContext(mContext)
                // 设置从第几张开始看（索引从0开始）
                .setIndex(index)
                // 图片列表
                .setImageList(imageDataArray)
                .start();
    }

    /**
     * 初始化关联课堂的Adapter
     */
    private void initSideAdapter() {
        // Same four-column, four-item layout as the image grid, reusing the image item layout.
        sideCollView.setLayoutManager(new GridLayoutManager(mContext, 4));
        sideAdapter = new CommonAdapter<SlideBean>(sideDataArray, mContext, R.layout.item_quescreate_img_item) {

            @Override
            public int getItemCount() {
                // Trailing add cell unless four slides are already linked; 1 slide gives 2 cells.
                if (sideDataArray.size() == 4) {
                    return sideDataArray.size();
                }
                return sideDataArray.size() + 1;
            }

            @Override
            public void bindHolder(CommonHolder holder, SlideBean sideBean, int position) {

            }

            @Override
            public void onBindViewHolder(CommonHolder holder, final int position) {
                ImageView coverImage = (ImageView) holder.getView(R.id.coverImage);

                ImageView addImage = (ImageView) holder.getView(R.id.addImage);
                ImageView deleteBtn = (ImageView) holder.getView(R.id.deleteBtn);

                if (sideDataArray.size() == 4) {
                    addImage.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    // Cover comes from each slide's getSildeImage value, loaded through the
                    // holder.
                    holder.setImgWithUrl(R.id.coverImage,sideDataArray.get(position).getSildeImage());
                } else {
                    if (sideDataArray.size() == position) {
                        addImage.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                    } else {
                        addImage.setVisibility(View.GONE);
                        coverImage.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        holder.setImgWithUrl(R.id.coverImage,sideDataArray.get(position).getSildeImage());
                    }
                }
                // 点击课堂图片跳转到对应的课堂页面
                coverImage.setOnClickListener(v -> {
                    // Opens the slide detail with that slide's uuid and name; only image cells can
                    // be tapped here, so position always points at a slide.
                    SlideBean sideDta = sideDataArray.get(position);
                    Intent intent = new Intent(QuesCreateActivity.this, SideDetailActivity.class);
                    intent.putExtra("uuid", sideDta.getUuid());
                    intent.putExtra("title", sideDta.getSlideName());
                    startActivity(intent);
                });

                addImage.setOnClickListener(v -> {
                    // 把已选中的数据传递过去
                    Intent intent = new Intent(QuesCreateActivity.this, SideSelectActivity.class);
                    // The selector gets courseUuid under "courseId", a cap of 4, and the current
                    // list so it can show what is already chosen.
                    intent.putExtra("courseId", courseUuid);
                    intent.putExtra("maxSelectCount", 4);//最多选择4个关联课程
                    // The field is an ArrayList, which is Serializable, so the cast holds.
                    intent.putExtra("alreadySelectArr", (Serializable) sideDataArray);
                    sideSelectCallBack.launch(intent);
                });
                deleteBtn.setOnClickListener(v -> {
                    // Removes by index and refreshes the whole grid so the add cell comes back.
                    sideDataArray.remove(position);
                    sideAdapter.notifyDataSetChanged();
                });
            }
        };
        sideCollView.setAdapter(sideAdapter);
    }

    /**
     * 单选题、填空题子题型按钮 点击
     */
    private void selectSingleSeletTypeBtnClick() {
        // The subtypes on offer depend on the type; for any other type the list is empty, but
        // configSubQuestions hides this row for those types anyway.
        List<String> arrayData = new ArrayList<>();
        if (selectType.equals("单选题")) {
            arrayData.add("A1");
            arrayData.add("A2");
            arrayData.add("A3");
            arrayData.add("A4");
            arrayData.add("B1");
        } else if (selectType.equals("填空题")) {
            arrayData.add("T1");
            arrayData.add("T2");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, arrayData);
        // Popup size is 90 by 250 dp, converted to pixels.
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapterView, view, i, l) -> {
                    // i indexes arrayData, which backs the adapter, so the label matches the
                    // tapped row.
                    String title = arrayData.get(i);
                    TextView titleTV = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                    titleTV.setText(title);
                    selectSingleSeletType = title;
                    // A new subtype can change how many editors start and whether B1 options
                    // apply, so the editors are rebuilt, which drops anything typed in them.
                    configSubQuestions();
                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });
        // Arrow points up while the popup is open and is switched back down by the dismiss
        // callback.
        ImageView arrowImgView = selectSingleSeletTypeBtn.findViewById(R.id.arrowImgView);
        arrowImgView.setImageResource(R.mipmap.icon_tp_up_arrow);
        mNormalPopup.onDismiss(() -> {
            arrowImgView.setImageResource(R.mipmap.icon_tp_down_arrow);
        });
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectSingleSeletTypeBtn);
    }

    /**
     * 选择题型
     */
    private void selectTypeBtnClick() {
        // Fixed list of the types this screen can create; the chosen string is saved as the
        // model's type.
        List<String> arrayData = new ArrayList<>();
        arrayData.add("单选题");
        arrayData.add("多选题");
        arrayData.add("判断题");
        arrayData.add("填空题");
        arrayData.add("名词解释");
        arrayData.add("简答题");
        arrayData.add("病例分析");
        arrayData.add("病史采集");
        arrayData.add("操作题");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, arrayData);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);

        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapterView, view, i, l) -> {
                    String title = arrayData.get(i);
                    // 获取到选择按钮的下标，并设置文字
                    TextView titleTV = selectTypeBtn.findViewById(R.id.titleTV);
                    titleTV.setText(title);

                    // Stored before configSubQuestions runs, since that method reads the field.
                    selectType = title;
                    //点单选题显示A1
                    if (title.equals("单选题")) {
                        selectSingleSeletType = "A1";
                        TextView t = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                        t.setText("A1");
                    }
                    if (title.equals("填空题")) {
                        selectSingleSeletType = "T1";
                        TextView t = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                        t.setText("T1");
                    }
                    // Rebuilds the editors for the new type; the typed stem in mainTiGanTV is
                    // kept.
                    configSubQuestions();

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });
        ImageView arrowImgView = selectTypeBtn.findViewById(R.id.arrowImgView);
        arrowImgView.setImageResource(R.mipmap.icon_tp_up_arrow);
        mNormalPopup.onDismiss(() -> {
            arrowImgView.setImageResource(R.mipmap.icon_tp_down_arrow);
        });
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectTypeBtn);
    }

    /**
     * 难度选择
     */
    private void selectDifficultBtnClick() {
        // Three difficulty levels; the chosen string is saved as is.
        List<String> arrayData = new ArrayList<>();
        arrayData.add("简单");
        arrayData.add("一般");
        arrayData.add("困难");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, arrayData);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapterView, view, i, l) -> {
                    String title = arrayData.get(i);

                    TextView titleTV = selectDifficultBtn.findViewById(R.id.titleTV);
                    titleTV.setText(title);

                    // Difficulty affects only the saved model, so no rebuild is needed.
                    selectDifficult = title;
                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        ImageView arrowImgView = selectDifficultBtn.findViewById(R.id.arrowImgView);
        arrowImgView.setImageResource(R.mipmap.icon_tp_up_arrow);
        mNormalPopup.onDismiss(() -> {
            arrowImgView.setImageResource(R.mipmap.icon_tp_down_arrow);
        });
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectDifficultBtn);
    }

    /**
     * 绘制主试题、视图
     * 初始化题型、难度选择
     */
    @SuppressLint("SetTextI18n")
    private void configView() {

        // Each dropdown row includes a titleTV and an arrowImgView child, which the popup methods
        // look up by id.
        selectTypeBtn = findViewById(R.id.quesTypeLayout);
        TextView titleTV = selectTypeBtn.findViewById(R.id.titleTV);
        titleTV.setText(selectType);
        selectTypeBtn.setOnClickListener(v -> {
            selectTypeBtnClick();
        });


//        子题型选择
        quesSubTypeLinearLayout = findViewById(R.id.quesSubTypeLinearLayout);
        selectSingleSeletTypeBtn = findViewById(R.id.quesSubTypeLayout);
        TextView t = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
        t.setText(selectSingleSeletType);
        selectSingleSeletTypeBtn.setOnClickListener(v -> {
            selectSingleSeletTypeBtnClick();
        });
//选择题型解释说明按钮
        View quesSubTypeExplainBtn = findViewById(R.id.quesSubTypeExplainBtn);
        quesSubTypeExplainBtn.setOnClickListener(v -> {
            // Explanation text depends on the current type; for types other than these two the
            // dialog opens with an empty message.
            String message = "";
            if (selectType.equals("单选题")) {
                message = "A1型题（单句型最佳选择题）：每道试题由1个题干和5个供选择的备选答案组成。题干以叙述式单句出现，备选答案中只有1个是最佳选择，称为正确答案，其余4个均为干扰答案。干扰答案或是完全不正确，或是部分正确。\n\nA2型题（病例摘要型最佳选择题）：试题结构是由1个简要病历作为题干、5个供选择的备选答案组成，备选答案中只有1个是最佳选择。\n\nA3型题（病例组型最佳选择题）：试题结构是开始叙述一个以患者为中心的临床情景，然后提出2个～3个相关问题，每个问题均与开始的临床情景有关，但测试要点不同，且问题之间相互独立。\n\nA4型题（病例串型最佳选择题）：开始叙述一个以单一病人或家庭为中心的临床情景，然后提出3个～6个相关问题。当病情逐渐展开时，可以逐步增加新的信息。有时陈述了一些次要的或有前提的假设信息，这些信息与病例中叙述的具体病人并不一定有联系。提供信息的顺序对回答问题是非常重要的。每个问题均与开始的临床情景有关，又与随后的改变有关。回答这样的试题一定要以试题提供的信息为基础。\n\nB1型题（标准配伍题）：试题开始是5个备选答案，备选答案后提出至少2道试题，要求应试者为每一道试题选择一个与其关系密切的答案。在一组试题中，每个备选答案可以选用一次，也可以选用数次，但也可以一次不选用。";
            } else if (selectType.equals("填空题")) {
                message = "自动阅卷将按照下列题型条件进行判断\n\nT1型题：该题型需完全按照答案顺序填写，若有多个答案，需依次按照答案顺序所答题。\n\nT2型题：该题型无需按照答案顺序所填写，若有多个答案，答题时每个答题框都可填写若干答案中的其一。";
            }
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage(message)
                    .addAction("关闭", (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .show();
        });

//        难度选择
        selectDifficultBtn = findViewById(R.id.quesDiffLayout);
        TextView titleTV2 = selectDifficultBtn.findViewById(R.id.titleTV);
        titleTV2.setText(selectDifficult);
        selectDifficultBtn.setOnClickListener(v -> {
            selectDifficultBtnClick();
        });

//----------------------------------------------- 以上是下拉选择选项，下面的单选选择选项

        // 共享选项（是，否）
        //选择器的视图
        shareOptionLinearLayout = findViewById(R.id.shareOptionLinearLayout);
        // 加载两个选项
        shareOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("是", mContext));
        shareOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("否", mContext));
        // 默认选中的选项
        List<String> arr = new ArrayList<>(Arrays.asList("是"));
        // "是" starts selected, so a new item is shared unless the user changes it.
        ViewCreateHelp.setDefaultSelectOptionWith(shareOptionLinearLayout, arr);//参数是传入默认选中选项的视图

        // 提示框
        View shareExplainBtn = findViewById(R.id.shareExplainBtn);
        shareExplainBtn.setOnClickListener(v -> {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage("共享则所有人可见，否则仅本院校可见")
                    .addAction("关闭", (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .show();
        });


        // 开放选项（开放，不开放）
        openOptionLinearLayout = findViewById(R.id.openOptionLinearLayout);
        // 加载两个选项
        openOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("开放", mContext));
        openOptionLinearLayout.addView(ViewCreateHelp.createSelectViewSingleOptionWith("不开放", mContext));

        // 默认选中的选项
        List<String> arr2 = new ArrayList<>(Arrays.asList("开放"));
        // "开放" starts selected, so createSaveModel writes state "y" by default.
        ViewCreateHelp.setDefaultSelectOptionWith(openOptionLinearLayout, arr2);

        // 提示框
        View openExplainBtn = findViewById(R.id.openExplainBtn);
        openExplainBtn.setOnClickListener(v -> {
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage("开放状态学生可在云课堂模拟")
                    .addAction("关闭", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        });

        // 配图
        imageCollView = (RecyclerView) findViewById(R.id.imageRecyclerView);
        // 这里才是显示的配图
        initImageAdapter();
        // Registered during setup, as the androidx Activity Result API requires launchers to be
        // registered before the activity is started.
        imageSelectCallBack = createSelectImageCallback();

        //  关联课堂
        sideCollView = (RecyclerView) findViewById(R.id.sideRecyclerView);
        initSideAdapter();
        // Only an OK result that carries data updates the list; a cancel leaves the linked slides
        // unchanged.
        sideSelectCallBack = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getData() != null && result.getResultCode() == RESULT_OK) {
                    // The selector returns the list under "selectSides"; the cast is unchecked.
                    List<SlideBean> selectSides = (List<SlideBean>) result.getData().getSerializableExtra("selectSides");
                    sideSaveBtnClick(selectSides);
                }
            }
        });

        // 试题主题干
        mainTiGanTV = (EditText) findViewById(R.id.quesMainTiGanInputET);
//      填空题型 添加填空 按钮
        addFillTexBtn = (TextView) findViewById(R.id.addFillTexBtn);
        // Inserts the "#_" blank marker into the stem; createSaveModel later expands it.
        addFillTexBtn.setOnClickListener(v -> {
            // 添加填空
            addFillTexBtnClick();
        });

        // 填空题说明
        fillExplainLabel = (TextView) findViewById(R.id.fillExplainLabel);


        // Container row for the B1 candidate answers; configSubQuestions toggles the visibility of
        // b1MainOptionView itself.
        LinearLayout b1MainOptionViewLayout = (LinearLayout) findViewById(R.id.b1MainOptionViewLayout);
        //备选答案，仅B1类型使用
        b1MainOptionView = new QuesAddB1CommonOptionsView(mContext);
        // Any change to the candidate answers rebuilds the editors so each one is given the new
        // option list, which clears what was typed in them.
        b1MainOptionView.setListener(optionArr -> {
            // 刷新
            configSubQuestions();
        });
        b1MainOptionViewLayout.addView(b1MainOptionView);

        // 问题视图
        quesOptionsView = (LinearLayout) findViewById(R.id.quesOptionsViewLayout);

        // 添加一个问题
        addSubQuesBtn = (Button) findViewById(R.id.addSubQuesBtn);
        // Adds one editor at the end.
        addSubQuesBtn.setOnClickListener(v -> {
            // 添加试题
            addSubQuesBtnClick();
        });

        // 去掉一个问题
        reduceSubQuesBtn = (Button) findViewById(R.id.reduceSubQuesBtn);
        // Removes the last editor, but not below the starting count.
        reduceSubQuesBtn.setOnClickListener(v -> {
            // 去掉问题
            reduceSubQuesBtnClick();
        });


        // 试题标签
        quesTagViewLinearLayout = (LinearLayout) findViewById(R.id.quesTagViewOptionLinearLayout);

        // 加载4个选项
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("专科", mContext));
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("本科", mContext));
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("研究生", mContext));
        quesTagViewLinearLayout.addView(ViewCreateHelp.createSelectViewMultiOptionWith("精品", mContext));
        // 默认选中的选项
        List<String> arr3 = new ArrayList<>(Arrays.asList("专科", "本科", "研究生", "精品"));
        // All four tags start selected; saving needs at least one.
        ViewCreateHelp.setDefaultSelectOptionWith(quesTagViewLinearLayout, arr3);

        savePathLabel = (TextView) findViewById(R.id.savePathLabel);
        // Shows an empty label when no save path was passed.
        String labText = Utils.isNotEmptyString(savePath) ? savePath : "";

        savePathLabel.setText(labText);

        //保存按钮
        saveBtn = (TextView) findViewById(R.id.saveBtn);
        // Saving runs validation first and only then builds and sends the model.
        saveBtn.setOnClickListener(v -> {
            saveBtnClick();
        });
    }

    /**
     * 保存按钮点击事件
     */
    private void saveBtnClick() {
        // Checks run in order, and the first one that fails stops the save: empty stem, the B1
        // candidate answers, each editor, then the tags.
        if (Utils.isEmptyString(mainTiGanTV.getText().toString())) {
            ToastUtils.showShort("题干不能为空");
            return;
        }
        if (selectType.equals("单选题") && selectSingleSeletType.equals("B1")) {//选择B1类型 单选  ：备选答案的保存
            // No toast is shown here, so any message for a failed check is left to shouldSave.
            if (!b1MainOptionView.shouldSave()) {
                return;
            }
        }

        // Editors are checked in display order, and the first that refuses stops the save.
        for (int i = 0; i < quesOptionsView.getChildCount(); i++) {
            QuesAddSelectOptionsView v = (QuesAddSelectOptionsView)quesOptionsView.getChildAt(i);//选项视图
            if (!v.shouldSave()) {
                return;
            }
        }

        //获取选中的试题标签
        List<String> arr = ViewCreateHelp.getSelectOptionsArrayWith(quesTagViewLinearLayout);
        // An empty tag selection blocks the save, since labels are built from it.
        if (Utils.isEmptyList(arr)) {//为空
            ToastUtils.showShort("未选择试题标签");
            return;
        }

        // The model is serialized with fastjson and sent as the JSON body.
        QuesAddModel model = createSaveModel();
        String jsonStr = JSON.toJSONString(model);//提交到后台的数据
        loadSaveApiWith(jsonStr);
    }

    /**
     * 创建保存的模型
     *
     * @return
     */
    @SuppressLint("SetTextI18n")
    private QuesAddModel createSaveModel() {
        QuesAddModel model = new QuesAddModel();
        // Falls back to a new UUID only if quesUuid is empty.
        model.setUuid(Utils.isNotEmptyString(quesUuid) ?  quesUuid : UUID.randomUUID().toString());
        // Concatenating with "" turns the user id into a string whatever its type.
        model.setUserid("" + UserInfoManager.getInstance().getUserId());//获取用户id
        List<String> arr1 = ViewCreateHelp.getSelectOptionsArrayWith(shareOptionLinearLayout);//获取到选择器那的选项
        // Shared is sent as "y" or "n", depending on whether the "是" option is selected.
        if (arr1.contains("是")) {
            model.setShared("y");
        } else {
            model.setShared("n");
        }

        //题型
        model.setType(selectType);
        // Topic holds the subtype such as "A1" or "T1" and is set only for the two types that have
        // subtypes.
        if (selectType.equals("单选题") || selectType.equals("填空题")) {
            model.setTopic(this.selectSingleSeletType); //单选、填空的子题型，如A1、T1
        }
        model.setDifficulty(selectDifficult);//这个为困难 简单 一般
        //这里是题干
        if (selectType.equals("填空题")) {
            // Each "#_" blank marker becomes eight underscores; for example "A#_B" is sent as
            // "A________B".
            model.setTopicdry(mainTiGanTV.getText().toString().replace("#_", "________"));
        } else {
            model.setTopicdry(mainTiGanTV.getText().toString());
        }

        List<String> arr2 = ViewCreateHelp.getSelectOptionsArrayWith(quesTagViewLinearLayout);//获取到试题标签
        // Selected tags are joined with "/", so all four defaults give "专科/本科/研究生/精品".
        model.setLabels(ZMStringUtil.componentsJoinedByString(arr2, "/"));//ZMStringUtil是自己的封装类
        model.setParentId(this.parentId);//得到传参的值
        model.setCourseId(this.courseId);
        // New items are always sent with delstate "n".
        model.setDelstate("n");

        List<String> arr3 = ViewCreateHelp.getSelectOptionsArrayWith(openOptionLinearLayout);//是开放的选择还是不开放的选择
        // State is "y" when "开放" is selected and "n" otherwise.
        if (arr3.contains("开放")) {
            model.setState("y");
        } else {
            model.setState("n");
        }


        for (int i = 0; i < quesOptionsView.getChildCount(); i++) {
            QuesAddSelectOptionsView v = (QuesAddSelectOptionsView)quesOptionsView.getChildAt(i);

            // Each editor builds its own sub-question model, which is cast to the nested
            // sub-question type.
            QuesAddModel.QuesAddSubQuesModel subQuesModel = (QuesAddModel.QuesAddSubQuesModel) v.getCurrentSaveModel();

            // Empty fields get defaults: the problem falls back to the main stem, the answer to
            // "略", and the answer explanation to an empty string.
            if (Utils.isEmptyString(subQuesModel.getProblem())) {
                subQuesModel.setProblem(Utils.isNotEmptyString(mainTiGanTV.getText().toString()) ? mainTiGanTV.getText().toString() : "");
            }
            if (Utils.isEmptyString(subQuesModel.getAnswer())) {
                subQuesModel.setAnswer("略");
            }

            if(Utils.isEmptyString(subQuesModel.getAnswerparse())){
                subQuesModel.setAnswerparse("");
            }

            // Sub-questions are added in the same order as the editors on screen.
            model.getQuestionTitleList().add(subQuesModel);
        }

        if (selectType.equals("单选题") && selectSingleSeletType.equals("B1")) {//单选 B1计算
            //B1类型题目的备选答案放到第一个问题里
            QuesAddModel.QuesAddSubQuesModel subQuesModel = (QuesAddModel.QuesAddSubQuesModel) model.getQuestionTitleList().get(0);

            List<QuesAddModel.QuesAddOptionModel> options = new ArrayList<>();
            List<String> optins = b1MainOptionView.getOptionContents();
            for (int i = 0; i < optins.size(); i++) {
                String optionC = optins.get(i);//备选答案

                QuesAddModel.QuesAddOptionModel option = new QuesAddModel.QuesAddOptionModel();
                // Option numbers start at 1, so three candidate answers are numbered 1, 2 and 3.
                option.setOitem(i + 1);
                option.setOcontent(optionC);
                options.add(option);
            }
            subQuesModel.getQuestionOptionsList().addAll(options);
        }

        // Only the slideid of each linked slide is sent, turned into a string by concatenation.
        for(SlideBean slide:sideDataArray){
            QuesAddModel.QuesAddSideModel side = new QuesAddModel.QuesAddSideModel();
            side.setSlideid(slide.getSlideid()+"");
            model.getQuestionSlideList().add(side);
        }

        return model;
    }

    private void loadSaveApiWith(String jsonStr) {

        // parts stays null when no images were picked and is passed to the API call as is.
        List parts = null;
        if (Utils.isNotEmptyList(imageDataArray)) {
            parts = Utils.files2Parts("imgFiles", imageDataArray);
        }
        // The model JSON is sent as a text/plain body next to the file parts.
        RequestBody json = RequestBody.create(MediaType.parse("text/plain"), jsonStr);
        // Threading and error mapping come from the RxUtils transformers; the upload dialog is
        // shown on subscribe and hidden in onError or onComplete.
        App.getInstance().getApiService()
                .postCreateQuestion(parts, json)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        QuesCreateActivity.this.showDialog(getResources().getString(R.string.s_upload));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse r) {
                        if (r != null) {
                            // Flag 0 means success: the screen closes and a refresh event is
                            // posted so the question list can reload.
                            if (r.getFlag() == 0) {
                                ToastUtils.showShort("保存成功，试题已添加到题库");
                                QuesCreateActivity.this.finish();
                                EventBus.getDefault().post(new QuesBankQuesListActivityRefresh());
                            } else {
                                // Any other flag shows the server message and keeps the form open
                                // for another try.
                                ToastUtils.showShort(r.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure a generic error is shown and the dialog is hidden, since
                        // onComplete will not follow.
                        ToastUtils.showShort(R.string.s_request_error);
                        QuesCreateActivity.this.dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Hides the upload dialog after a normal finish.
                        QuesCreateActivity.this.dissMissDialog();
                    }
                });
    }

    /**
     * 相册选择回调
     *
     * @return
     */
    private ActivityResultLauncher<Intent> createSelectImageCallback() {
        // Handles the PictureSelector result; a cancelled picker leaves the list unchanged.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    // PictureSelector decodes the selected media from the returned intent.
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(result.getData());
                    for (LocalMedia media : images) {
                        if (PictureMimeType.isHasImage(media.getMimeType())) {
                            String picturePath = null;
                            // A compressed path is preferred, then the Android Q sandbox copy,
                            // then the real file path.
                            // Only entries whose MIME type is an image are appended.
                            if (media.isCompressed()) {
                                picturePath = media.getCompressPath();
                            } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                picturePath = media.getAndroidQToPath();
                            } else {
                                picturePath = media.getRealPath();
                            }
                            imageDataArray.add(picturePath);
                        }
                    }
                    // One refresh after the loop redraws the grid, including the add cell state.
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 设置问题
     */
    private void configSubQuestions() {

        // Every rebuild starts from an empty container, so text typed in the old editors is lost.
        quesOptionsView.removeAllViews();

        String type = selectType;
        String singleSelectType = selectSingleSeletType;

        // QuesAddSelectOptionsView decides from type and subtype whether the item can hold several
        // sub-questions.
        boolean hasMutiQues = QuesAddSelectOptionsView.haveMutiSubQuesWithType(type, singleSelectType);

        // c is the starting editor count: 2 for types with several sub-questions, except "病例分析"
        // and "病史采集", which start at 1 but still show the add and remove buttons.
        int c = 1;
        if (hasMutiQues) {
            c = 2;
            if (type.equals("病例分析") || type.equals("病史采集")) {
                c = 1;
            }
            addSubQuesBtn.setVisibility(View.VISIBLE);
            reduceSubQuesBtn.setVisibility(View.VISIBLE);
        } else {
            addSubQuesBtn.setVisibility(View.GONE);
            reduceSubQuesBtn.setVisibility(View.GONE);
        }

        // The candidate-answer block is shown only for the single-choice B1 subtype.
        if (type.equals("单选题") && singleSelectType.equals("B1")) {//配伍题
            b1MainOptionView.setVisibility(View.VISIBLE);//选项视图
        } else {
            b1MainOptionView.setVisibility(View.GONE);
        }

        // The blank button and its explanation are shown only for fill-in items.
        if (type.equals("填空题")) {
            addFillTexBtn.setVisibility(View.VISIBLE);
            fillExplainLabel.setVisibility(View.VISIBLE);
        } else {
            addFillTexBtn.setVisibility(View.GONE);
            fillExplainLabel.setVisibility(View.GONE);
        }

        // Only these two types have a subtype dropdown.
        if (type.equals("单选题")) {
            quesSubTypeLinearLayout.setVisibility(View.VISIBLE);
        } else if (type.equals("填空题")) {
            quesSubTypeLinearLayout.setVisibility(View.VISIBLE);
        } else {
            quesSubTypeLinearLayout.setVisibility(View.GONE);
        }
        // 按最少问题数创建问题视图
            for (int i = 0; i < c; i++) {
            // Editors are created with indexes 0 to c-1 and added in that order.
            QuesAddSelectOptionsView v = createSingleQuesOptionViewWithIndex(i);
            quesOptionsView.addView(v);
        }
    }

    /**
     * 创建第index个问题视图
     *
     * @param index
     * @return
     */

    private QuesAddSelectOptionsView createSingleQuesOptionViewWithIndex(int index) {
        // Each editor gets its index and the current type and subtype, which control its fields.
        QuesAddSelectOptionsView v = new QuesAddSelectOptionsView(mContext, index, selectType, selectSingleSeletType);
        if (selectType.equals("填空题")) {
            // Fill-in editors watch the stem, which is where the blank markers are typed.
            v.fillTypeObserveTextView(mainTiGanTV);//只有填空题会执行到
        }
        if (selectType.equals("单选题") && selectSingleSeletType.equals("B1")) {
            // B1 editors get a copy of the candidate answers as they stand now, which is why the
            // b1MainOptionView listener rebuilds all editors.
            v.configB1Options(b1MainOptionView.getOptions());
        }
        return v;
    }


    /**
     *  试题主题干 里面的 添加填空 按钮
     */
    private void addFillTexBtnClick() {
        // The marker goes in at the start of the cursor or selection, and any selected text stays
        // in place.
        int st = mainTiGanTV.getSelectionStart();
        mainTiGanTV.getText().insert(st, "#_");
    }

    /**
     * 添加试题
     */
    private void addSubQuesBtnClick() {
        // The new editor's index is the current child count, so with 2 editors the new one gets
        // index 2.
        KeyboardUtils.close(this);
        QuesAddSelectOptionsView v = createSingleQuesOptionViewWithIndex(quesOptionsView.getChildCount());
        quesOptionsView.addView(v);
    }

    /**
     * 去掉问题
     */
    private void reduceSubQuesBtnClick() {
        // Uses the same starting-count rule as configSubQuestions, so editors can't be removed
        // below the count they started with.
        int minQuesCount = 1;
        if (QuesAddSelectOptionsView.haveMutiSubQuesWithType(selectType, selectSingleSeletType)) {
            minQuesCount = 2;
            if (selectType.equals("病例分析") || selectType.equals("病史采集")) {
                minQuesCount = 1;
            }
        }

        // Only the last editor is removed; for example, with a minimum of 2 and 3 editors, one
        // goes, and after that the button does nothing.
        if (quesOptionsView.getChildCount() > minQuesCount) {
            KeyboardUtils.close(this);
            quesOptionsView.removeViewAt(quesOptionsView.getChildCount() - 1);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout has to include every id that configView looks up.
        return R.layout.activity_ques_create;

    }

    /**
     * Nothing is loaded here; all setup runs in initView.
     */
    @Override
    protected void initData() {

    }
}
