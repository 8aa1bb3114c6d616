/*
 * Shows a slide in a WebView and drives it from native controls. Each tool action is packed into a
 * JSON command and passed to the page's app_click function, and the page reports back through the
 * object registered as "android". initView wires the zoom, rotate and annotation tool panels and
 * the annotation list, then sets up the WebView before the first load so the bridge and settings
 * are in place. Two tabs switch between a full-height view and a half-screen view with the
 * annotation list, which is fetched from the server and refreshed after deletes or when the page
 * asks. A menu offers case info, screenshots that are saved to the gallery and then uploaded, and
 * a reset that reloads the slide.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.permissionx.guolindev.PermissionX;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.permission.PermissionGroups;
import com.zm.cloudschool.common.permission.PermissionUtils;
import com.zm.cloudschool.common.permission.RxPermissions;
import com.zm.cloudschool.entity.home.SectionAnnotationBean;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.side.SideAnnoTool;
import com.zm.cloudschool.manage.side.SideRotateTool;
import com.zm.cloudschool.manage.side.SideZoomTool;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.FileUtils;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.Watermark;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.SideCaseDescView;
import com.zm.cloudschool.widget.dialog.CommonDialog;
import com.zm.cloudschool.widget.slide.SideFuncAlertView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SideDetailFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Backing list shared by the adapter and loadSideLabelList. It is cleared and refilled in
     * place, so the adapter keeps pointing at the same list object.
     */
    private final List<SectionAnnotationBean> mSectionAnnotationBeanList = new ArrayList<>();
    private CommonAdapter mAdapter;
    private TextView fullScreenTV, biaozhuTV;
    private RecyclerView biaozhuRcyView;
    private WebView mWebView;
    /**
     * Guid of the annotation last tapped in the list. Each list reload resets it to the empty
     * string.
     */
    private String mAnnoUUid = "";
    private ConstraintLayout mWebViewBaseLayout, zoomLayout, rotateLayout, annoLayout;
    private ImageView funcImgView;
    /**
     * Slide read from the "data" argument in initView. Its read URL, uuid, type and description
     * lists drive page loads, the menu's disabled entries and the screenshot upload.
     */
    private SideDetailBean sideDetailBean;
    private SideRotateTool sideRotateTool;
    private SideAnnoTool sideAnnoTool;
    private SideZoomTool sideZoomTool;

    /**
     * Builds the annotation adapter and attaches it to biaozhuRcyView, so it must run after
     * initView has found that view.
     */
    private void initAdapter() {
        mAdapter = new CommonAdapter<SectionAnnotationBean>(mSectionAnnotationBeanList, getActivity(), R.layout.item_section_annotation_describe) {
            @Override
            public void bindHolder(CommonHolder holder, final SectionAnnotationBean sectionAnnotationBean, int position) {
                holder.setTag(getActivity().getLocalClassName());
                ((TextView) holder.getView(R.id.mTvDescribe)).setText(holder.getLayoutPosition() + 1 + "." + sectionAnnotationBean.getDescription().replaceAll("\\n", ""));

                ImageView deleImgView = (ImageView) holder.getView(R.id.deleImgView);
                ImageView editImgView = (ImageView) holder.getView(R.id.editImgView);

                // Edit and delete icons appear only when the user's function rights include
                // SaveLabel. The same flag decides whether the menu offers annotation.
                if (UserInfoManager.getInstance().getUserJurModel().getZm_funcJurModel().SaveLabel) {
                    deleImgView.setVisibility(View.VISIBLE);
                    editImgView.setVisibility(View.VISIBLE);
                } else {
                    deleImgView.setVisibility(View.GONE);
                    editImgView.setVisibility(View.GONE);
                }
                deleImgView.setOnClickListener(v -> {
                    String label = ZMStringUtil.replaceBlank(sectionAnnotationBean.getDescription());
                    // Labels over 10 characters are cut to their first 9 characters plus an
                    // ellipsis. For example, a 12-character label shows 9 characters and then
                    // "……", while a 10-character label is shown whole.
                    String showLab = label.length() > 10 ? label.substring(0, 9) + "……" : label;
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("提示")
                            .setMessage("确认删除 <" + showLab + ">？")
                            .addAction("取消", (dialog, index) -> {
                                dialog.dismiss();
                            })
                            .addAction("删除", (dialog, index) -> {
                                dialog.dismiss();
                                // 调用 js 删除
                                sideEditAndDelWithFuncName("annoDel", sectionAnnotationBean.getGuid());
                                // The list is reloaded 200 ms later rather than at once, giving
                                // the page time to act on the delete command before the server
                                // list is fetched again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 删除后 刷新列表
                                        loadSideLabelList();
                                    }
                                }, 200);
                            }).setCanceledOnTouchOutside(false)
                            .show();
                });
                // Editing only tells the page to enter edit mode for this guid. The list is not
                // reloaded here; the page can ask for that through refreshAnnolist.
                editImgView.setOnClickListener(v -> {
                    // 调用 js 进入编辑状态
                    sideEditAndDelWithFuncName("annoEdit", sectionAnnotationBean.getGuid());
                });
            }
        };
        // 标注描述函数
        mAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks only the tapped row as selected and clears the flag on every other row,
                // then redraws the whole list.
                for (int i = 0; i < mSectionAnnotationBeanList.size(); i++) {
                    if (i == position) {
                        mSectionAnnotationBeanList.get(position).setSelect(true);
                    } else {
                        mSectionAnnotationBeanList.get(i).setSelect(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                Map<String, Object> jsParams = new HashMap();
                jsParams.put("from", "schoolApp");
                // 放 click 函数需要的参数
                Map<String, String> map = new HashMap<>();
                map.put("clickAnno", mSectionAnnotationBeanList.get(position).getGuid());
                jsParams.put("params", map);

                // The map is serialised to JSON text and then quoted as a JavaScript string
                // literal, so app_click receives one string argument holding the object with
                // "from" and "params". The same two-step encoding is used by every command sender
                // below.
                String jsonString = new JSONObject(jsParams).toString();
                String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
                mWebView.evaluateJavascript(jsFunction, null);
                // Keeps the tapped guid until the next list reload clears it.
                mAnnoUUid = mSectionAnnotationBeanList.get(position).getGuid();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });

        biaozhuRcyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        biaozhuRcyView.setAdapter(mAdapter);
        // Converts 15 dp horizontal and 7 dp vertical padding to pixels once. Every row then gets
        // 15 dp on its left and right and 7 dp above and below.
        final int padding = ScreenUtils.dip2px(mContext, 15.0F);
        final int padding2 = ScreenUtils.dip2px(mContext, 7.0F);
        biaozhuRcyView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding2, padding, padding2);
            }
        });
    }

    // 删除和编辑 js函数
    private void sideEditAndDelWithFuncName(String funcName, String guidStr) {
        // Sends {"from":"schoolApp","params":{funcName: guid}} to app_click. funcName is "annoDel"
        // or "annoEdit", depending on which row icon was tapped, and the script's return value is
        // ignored.
        Map<String, Object> jsParams = new HashMap();
        jsParams.put(funcName, guidStr);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "schoolApp");
        params.put("params", jsParams);

        String jsonString = new JSONObject(params).toString();
        String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
        mWebView.evaluateJavascript(jsFunction, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    // 标注 js函数
    private void sideAnnoWithFuncName(String funcName) {
        // Selects a drawing tool on the page by sending its key with the value true. The toast is
        // shown in the evaluate callback, so it appears only after the script has run.
        Map<String, Object> jsParams = new HashMap();
        jsParams.put(funcName, true);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "schoolApp");
        params.put("params", jsParams);

        String jsonString = new JSONObject(params).toString();
        String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
        mWebView.evaluateJavascript(jsFunction, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                ToastUtils.showShort("已选操作，可以开始划线或进行其他功能");
            }
        });
    }

    // 切片缩放系数js函数
    private void sideZoomWithRate(float rate) {
        // Sends the rate chosen in the zoom tool under the "rate" key. Rotation preview and
        // rotation save use the same command shape, with "rotCge" and "saveRot" as their keys.
        Map<String, Object> jsParams = new HashMap();
        jsParams.put("rate", rate);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "schoolApp");
        params.put("params", jsParams);

        String jsonString = new JSONObject(params).toString();
        String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
        mWebView.evaluateJavascript(jsFunction, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    private void sideAnnoLabelClickWith(String slideLabelGuid) {
        if (ZMStringUtil.isEmpty(slideLabelGuid)) {
            return;
        }
        Map<String, Object> jsParams = new HashMap();
        jsParams.put("clickAnno", slideLabelGuid);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "schoolApp");
        params.put("params", jsParams);

        String jsonString = new JSONObject(params).toString();
        String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
        mWebView.evaluateJavascript(jsFunction, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    // 切片旋转角度js函数
    private void sideRotateWithAngle(float angle) {
        // Previews a rotation on the page by sending the angle under "rotCge". No angle is kept on
        // the native side.
        Map<String, Object> jsParams = new HashMap();
        jsParams.put("rotCge", angle);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "schoolApp");
        params.put("params", jsParams);

        String jsonString = new JSONObject(params).toString();
        String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
        mWebView.evaluateJavascript(jsFunction, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    // 切片保存旋转角度js函数
    private void sideSaveRotateWithAngle(float angle) {
        // Sends the angle under "saveRot". The success toast fires from the evaluate callback,
        // which only reports that the script ran; the value it returns is not inspected.
        Map<String, Object> jsParams = new HashMap();
        jsParams.put("saveRot", angle);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "schoolApp");
        params.put("params", jsParams);

        String jsonString = new JSONObject(params).toString();
        String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";
        mWebView.evaluateJavascript(jsFunction, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                ToastUtils.showShort("角度保存成功");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_section_annotation;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        // The slide comes from the "data" argument. It is later passed straight to
        // webViewLoadWith, so the argument is needed for the first load.
        sideDetailBean = (SideDetailBean) getArguments().get("data");

        // 功能栏按钮
        funcImgView = (ImageView) mView.findViewById(R.id.funcImgView);
        // 全屏
        fullScreenTV = (TextView) mView.findViewById(R.id.mTvAllScreen);
        // 标注
        biaozhuTV = (TextView) mView.findViewById(R.id.mTvAnnotation);

        // 放大缩小工具
        zoomLayout = (ConstraintLayout) mView.findViewById(R.id.zoom_layout);
        // Each tool wraps its own layout, and closing a tool only hides that layout. The tool
        // objects live as long as the fragment, so the page can later push a default angle and
        // rate into them.
        sideZoomTool = new SideZoomTool(zoomLayout);
        sideZoomTool.setItemClickListener(new SideZoomTool.SideZoomToolListener() {
            @Override
            public void closeClickListener() {
                zoomLayout.setVisibility(View.GONE);
            }

            @Override
            public void rateClickListener(float rate) {
                sideZoomWithRate(rate);
            }
        });

        // 旋转工具
        rotateLayout = (ConstraintLayout) mView.findViewById(R.id.rotate_layout);
        sideRotateTool = new SideRotateTool(rotateLayout);
        sideRotateTool.setItemClickListener(new SideRotateTool.SideRotateToolListener() {

            @Override
            public void closeClickListener() {
                rotateLayout.setVisibility(View.GONE);
            }

            @Override
            public void saveClickListener(float angle) {
                sideSaveRotateWithAngle(angle);
            }

            @Override
            public void rotateAngleSelectListener(float angle) {
                sideRotateWithAngle(angle);
            }
        });

        // 标注工具
        annoLayout = (ConstraintLayout) mView.findViewById(R.id.anno_layout);
        sideAnnoTool = new SideAnnoTool(annoLayout);
        sideAnnoTool.setItemClickListener(new SideAnnoTool.SideAnnoToolListener() {
            @Override
            public void closeClickListener() {
                annoLayout.setVisibility(View.GONE);
            }

            @Override
            public void straightLineClickListener() {
                // Each drawing button passes its own short tool key to sideAnnoWithFuncName, which
                // forwards it unchanged to the page.
                sideAnnoWithFuncName("zx");
            }

            @Override
            public void arrowClickListener() {
                sideAnnoWithFuncName("jt");
            }

            @Override
            public void rectClickListener() {
                sideAnnoWithFuncName("jx");
            }

            @Override
            public void circleClickListener() {
                sideAnnoWithFuncName("ty");
            }

            @Override
            public void curveClickListener() {
                sideAnnoWithFuncName("qx");
            }

            @Override
            public void annoClickListener() {
                sideAnnoWithFuncName("bz");
            }
        });

        mWebView = (WebView) mView.findViewById(R.id.mWebView);
        mWebViewBaseLayout = (ConstraintLayout) mView.findViewById(R.id.mWebViewBaseLayout);

        // The watermark is added once here over the WebView container, and only when the user's
        // slide watermark flag is 1. Because it sits on the container, screenshots taken of that
        // container include it.
        if (UserInfoManager.getInstance().getUserJurModel().getSlideWatermark() == 1) {
            Watermark.getInstance().showWithViewGroup(getActivity(), (ViewGroup) mView.findViewById(R.id.mWebViewBaseLayout), "示例公司");
        }

        biaozhuRcyView = (RecyclerView) mView.findViewById(R.id.mRcy);
        fullScreenTV.setOnClickListener(this);
        biaozhuTV.setOnClickListener(this);

        // The fragment opens in the full-screen tab, so the list starts hidden and the full-screen
        // label is highlighted to match.
        biaozhuRcyView.setVisibility(View.GONE);
        fullScreenTV.setTextColor(getResources().getColor(R.color.c_yellow_ff));

        // initAdapter needs biaozhuRcyView to exist. initWebView must come before webViewLoadWith
        // so the JavaScript bridge and settings apply to the first page load.
        initAdapter();

        initWebView();

        // 默认全屏
        webViewLoadWith(sideDetailBean, true);

        funcImgView.setOnClickListener(v -> {
            showFuncAlertView();
        });

    }

    /**
     * Builds a new function menu each time it is opened, disabling entries according to the
     * current slide and the user's rights before showing it.
     */
    private void showFuncAlertView() {
        SideFuncAlertView funcAlertView = new SideFuncAlertView(mContext);
        // Zoom, screenshot and screenshot list stay enabled only for slide type 2; any other type
        // disables all three.
        if (sideDetailBean != null && sideDetailBean.getSlideType() != 2) {
            // 控制禁用功能
            funcAlertView.setDisableZoom(true);
            funcAlertView.setDisableScreenshot(true);
            funcAlertView.setDisableScreenshotList(true);
        }
        // Case info is disabled only when both the description list and the topic list are empty.
        // Either list on its own is enough to keep the entry enabled.
        if (sideDetailBean != null && Utils.isEmptyList(sideDetailBean.getSlidesDescList()) && Utils.isEmptyList(sideDetailBean.getTopicList())) {
            // 控制禁用功能
            funcAlertView.setDisableCase(true);
        }
        // 是否显示 标注功能
        if (!UserInfoManager.getInstance().getUserJurModel().getZm_funcJurModel().SaveLabel) {
            // 控制禁用功能
            funcAlertView.setDisableAnno(true);
        }

        // 设置功能事件监听器和回调方法
        funcAlertView.setItemClickListener(new SideFuncAlertView.SideFuncAlertViewItemClickListener() {
            // Opening zoom also opens the rotate panel and hides the annotation panel, and
            // annoClickListener does the reverse.
            @Override
            public void zoomClickListener() {
                // 旋转 和 放大缩小
                annoLayout.setVisibility(View.GONE);
                zoomLayout.setVisibility(View.VISIBLE);
                rotateLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void caseClickListener() {
                // 病例信息
                showCaseAlertDialog();
            }

            @Override
            public void screenshotClickListener() {
                // When storage permission is already held, the screenshot request runs directly.
                // Otherwise an explanation dialog is shown first, and its confirm button starts
                // the same request.
                if (PermissionUtils.checkPermission(getActivity(), PermissionGroups.STORAGE)) {
                    // 截图保存到相册
                    checkPermissions(1, PermissionGroups.STORAGE);
                } else {
                    new CommonDialog(getActivity()).setTitle("权限申请").setMessage("为了你能够正常保存截图，使用相关服务，示例应用需要访问你读写设备上照片及文件的权限，不授权上述权限，不影响其他功能使用。")
                            .setConfirmText("去授权").setConfirmListener(v ->
                                    checkPermissions(1, PermissionGroups.STORAGE)
                            ).setCancelText("取消").hideClose().setCanCancel(false).show();
                }
            }

            @Override
            public void screenshotListClickListener() {
                // 截图列表页
                Intent scrListIntent = new Intent(getActivity(), SideScrListActivity.class);
                // The screenshot list screen receives the slide uuid under the "sideId" extra.
                scrListIntent.putExtra("sideId", sideDetailBean.getUuid());
                startActivity(scrListIntent);
            }

            @Override
            public void annoClickListener() {
                // 标注
                zoomLayout.setVisibility(View.GONE);
                rotateLayout.setVisibility(View.GONE);
                annoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void resetClickListener() {
                // 重置
                if (sideDetailBean != null) {
                    // Reset reloads the read URL with the same query flags used by webViewLoadWith
                    // but leaves the current layout height unchanged.
                    mWebView.loadUrl(sideDetailBean.getReadSlidesUrl() + "&readOnly=1&ishidden=1&istips=1&ischeck=1");
                }
            }

            @Override
            public void onDismiss() {
            }

        });
        funcAlertView.show();
    }

    /**
     * Requests the given permissions through RxPermissions. On a grant it captures
     * mWebViewBaseLayout as a bitmap, so the page and its watermark appear together, and saves it.
     * On a refusal it shows a dialog pointing the user to settings.
     */
    private void checkPermissions(int requestCode, String[] permissions) {
        // 请求权限
        RxPermissions.getInstance(getActivity()).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    // 截屏（权限已授予，不再重复申请：在申请结果里再次申请不会返回）
                    saveImage(ScreenUtils.getBitmapByView(mWebViewBaseLayout));
                } else {
                    PermissionUtils.showPermissionDenyDialog(getActivity(), "需要此权限才能使用此功能，请前往设置开启权限。");
                }
            }
        });
    }

    // 病例描述：描述和专题
    private void showCaseAlertDialog() {
        // Without slide data there is nothing to describe, so no dialog is shown.
        if (sideDetailBean == null) {
            return;
        }
        // Topics and descriptions are passed as they stand. The menu disables this action only
        // when both lists are empty, so one of them may still be empty here.
        SideCaseDescView descView = new SideCaseDescView(getActivity(), sideDetailBean.getTopicList(), sideDetailBean.getSlidesDescList());
        descView.show();
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Map<String, Object> map = new HashMap();
                map.put("from", "schoolApp");
                // 放 click 函数需要的参数
                Map<String, Object> jsParams = new HashMap<>();
                if (!mAnnoUUid.equals("")) {
                    jsParams.put("annoDel", mAnnoUUid);
                } else {
                    jsParams.put("annoDel", true);
                }
                map.put("params", jsParams);

                String jsonString = new JSONObject(map).toString();
                String jsFunction = "javascript:app_click(" + JSONObject.quote(jsonString) + ")";

                mWebView.evaluateJavascript(jsFunction, null);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setTitle("删除");
        dialog.setMessage("确定删除吗？");
        dialog.show();
    }

    private void initWebView() {
        // JavaScript must be on, because every native action is sent with evaluateJavascript and
        // the page reports back through webCall.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js脚本

        // The bridge forwards page events to the fragment. A list refresh reloads the annotations,
        // and the initial angle and rate seed the rotate and zoom tools so they start from the
        // slide's current state.
        JavaScriptinterface javaScriptinterface = new JavaScriptinterface(getActivity());
        javaScriptinterface.setListener(new JavaScriptinterface.JavaScriptinterfaceListener() {
            @Override
            public void refreshAnnolist() {
                // 刷新列表
                loadSideLabelList();
            }

            @Override
            public void initSlideAngle(float angle) {
                // 设置设置切片角度，默认进入切片 角度值
                sideRotateTool.setDefaultAngleWith(angle);
            }

            @Override
            public void initSlideRate(float rate) {
                // 设置设置切片缩放系数，默认进入切片 系数值
                sideZoomTool.setDefaultRateWith(rate);
            }
        });
        // The bridge is exposed to the page under the name "android", so the page reaches it as
        // android.webCall(json).
        mWebView.addJavascriptInterface(javaScriptinterface, "android");// android是与页面约定好的接口名

        // 4.保证万一调不到系统浏览器打开 而是跳转到 我们自己的新webview界面上

        mWebView.setWebViewClient(new WebViewClient());

        // 5.文件权限
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        // DOM storage is enabled so the page can use localStorage and sessionStorage inside this
        // WebView.
        webSettings.setDomStorageEnabled(true);

        webSettings.getBlockNetworkLoads();
        //如果是21以上的版本
        if (Build.VERSION.SDK_INT >= 21) {
            //MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
            //MIXED_CONTENT_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
            //MIXED_CONTENT_COMPATIBILITY_MODE：当涉及到混合式内容时，WebView会尝试去兼容最新Web浏览器的风格。
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // When Utils.isPadByPhone returns false and the slide type is 2, the WebView is switched
        // to software drawing instead of hardware layers.
        if (!Utils.isPadByPhone(mContext)) {
            if (sideDetailBean != null && sideDetailBean.getSlideType() == 2) {
                // 单张照片切片 使用软件绘制
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    static class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * The getter and setter hold the callback that webCall dispatches to; initWebView sets it
         * before the bridge is added.
         */
        public SideDetailFragment.JavaScriptinterface.JavaScriptinterfaceListener getListener() {
            return listener;
        }

        public void setListener(SideDetailFragment.JavaScriptinterface.JavaScriptinterfaceListener listener) {
            this.listener = listener;
        }

        // html js 调用的方法要放在这里
        interface JavaScriptinterfaceListener {

            /**
             * Asks the fragment to reload the annotation list from the server.
             */
            void refreshAnnolist();

            /**
             * Carries the slide's starting rotation from the page to the rotate tool.
             */
            void initSlideAngle(float angle);

            /**
             * Carries the slide's starting zoom rate from the page to the zoom tool.
             */
            void initSlideRate(float rate);
        }

        /**
         * While this is null, webCall still parses its input but dispatches nothing.
         */
        private SideDetailFragment.JavaScriptinterface.JavaScriptinterfaceListener listener;

        /**
         * Called by the page with a JSON string. For example,
         * {"name":"initSlideDegree","data":{"degree":90}} yields the name "initSlideDegree" and an
         * angle of 90.0f passed to initSlideAngle.
         */
        @JavascriptInterface
        public void webCall(String json) {
            // Empty input is ignored. A missing "name" stays "" and matches no branch, so nothing
            // is dispatched.
            if (Utils.isNotEmptyString(json)) {
                Map<String, Object> jsonData = JSON.parseObject(json);

                String name = "";
                Map<String, Object> data = null;
                if (jsonData.containsKey("name")) {
                    name = jsonData.get("name").toString();
                }
                if (jsonData.containsKey("data")) {
                    data = (Map<String, Object>) jsonData.get("data");
                }
                if (listener != null) {
                    // Names are matched exactly. "refreshAnnolist" needs no data, while the other
                    // two names read one number from "data".
                    if (name.equals("refreshAnnolist")) {
                        // 刷新标注列表
                        listener.refreshAnnolist();
                    } else if (name.equals("initSlideDegree")) {
                        if (data.containsKey("degree")) {
                            // The degree and rate values are read through toString and then
                            // Float.parseFloat, so a JSON number such as 1.5 and a string such as
                            // "1.5" both give 1.5f.
                            float defaultAngle = Float.parseFloat(data.get("degree").toString());
                            listener.initSlideAngle(defaultAngle);
                        }
                    } else if (name.equals("initSlideRate")) {
                        if (data.containsKey("rate")) {
                            float defaultRate = Float.parseFloat(data.get("rate").toString());
                            listener.initSlideRate(defaultRate);
                        }
                    }
                }
            }
        }

    }

    // isFull: true 全屏, false 标注屏
    private void webViewLoadWith(SideDetailBean bean, boolean isFull) {
        // isFull true sets the height to MATCH_PARENT. isFull false gives half of the screen
        // height minus 114 dp; for example, a 2000 px screen at 3x density gives (2000 - 342) / 2
        // = 829 px.
        ViewGroup.LayoutParams lp = mWebViewBaseLayout.getLayoutParams();
        // Without layout params the height is left unchanged, but the URL is still loaded.
        if (lp != null) {
            int height = 0;
            if (isFull) {
                // 全屏
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = height;
            } else {
                // 标注屏
                height = (ScreenUtils.getHeight(mContext) - ScreenUtils.dip2px(mContext, 114.0F)) / 2;
                lp.height = height;
            }
            lp.height = height;
            mWebViewBaseLayout.setLayoutParams(lp);
        }
        // Each switch reloads the slide from its read URL with fixed flags appended. The flags
        // begin with "&", not "?".
        String url = bean.getReadSlidesUrl() + "&readOnly=1&ishidden=1&istips=1&ischeck=1";//添加了属性无法进行编辑
        mWebView.loadUrl(url);
        // 水印在 initView 中加一次即可，每次切换再加会层层叠加
    }

    @Override
    public void onClick(View v) {
        // The text colours mark the active tab, and the list is shown only on the annotation tab.
        // Both tabs reload the page at the new height.
        switch (v.getId()) {
            case R.id.mTvAllScreen:
                //全屏
                fullScreenTV.setTextColor(getResources().getColor(R.color.c_yellow_ff));
                biaozhuTV.setTextColor(getResources().getColor(R.color.c_black_33));
                biaozhuRcyView.setVisibility(View.GONE);
                webViewLoadWith(sideDetailBean, true);
                break;
            case R.id.mTvAnnotation:
                //标注
                fullScreenTV.setTextColor(getResources().getColor(R.color.c_black_33));
                biaozhuTV.setTextColor(getResources().getColor(R.color.c_yellow_ff));
                biaozhuRcyView.setVisibility(View.VISIBLE);

                webViewLoadWith(sideDetailBean, false);
                // If the WebView still reports no URL after the load call, the same URL is loaded
                // again one second later.
                if (mWebView.getUrl() == null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mWebView.loadUrl(sideDetailBean.getReadSlidesUrl() + "&readOnly=1&ishidden=1&istips=1&ischeck=1");
                        }
                    }, 1000);
                }
                // Entering the annotation tab always fetches a fresh list from the server.
                loadSideLabelList();
                break;
        }
    }

    /**
     * 加载切片标注列表
     */

    private void loadSideLabelList() {
        // Fetches the annotations for the slide's uuid, passing the stream through the shared
        // RxUtils scheduling and exception transformers before onNext updates the list.
        normalApiService.getSectionAnnotation(this.sideDetailBean.getUuid())
                .compose(RxUtils.<List<SectionAnnotationBean>>schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<List<SectionAnnotationBean>>() {
                    @Override
                    public void onNext(List<SectionAnnotationBean> sectionAnnotationBeans) {
                        // A reload clears the selected guid and replaces the list contents in
                        // place. An empty response leaves the list empty.
                        mAnnoUUid = "";
                        mSectionAnnotationBeanList.clear();
                        for (int i = 0; i < sectionAnnotationBeans.size(); i++) {
                            mSectionAnnotationBeanList.add(sectionAnnotationBeans.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous list is kept as it was, an error toast is shown,
                        // and the message is logged under the "annotation" tag.
                        ToastUtils.showShort(R.string.s_request_error);
                        Log.e("annotation", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mSectionAnnotationBeanList.clear();
                    loadSideLabelList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests both storage read and write through PermissionX. Only when every permission is
     * granted does it save the same container capture as the menu screenshot; otherwise it shows
     * the settings prompt.
     */
    public void screenshotWith(WebView view) {
        PermissionX.init(getActivity())
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        saveImage(ScreenUtils.getBitmapByView(mWebViewBaseLayout));
                    } else {
                        noPermission();
                    }
                });
    }

    private void noPermission() {
        // The prompt cannot be cancelled, and confirming it opens the app's settings through
        // Utils.jump2Setting.
        new CommonDialog(getActivity()).setTitle("提示").setMessage("您的存储空间未授权，请去开启权限！").setConfirmText("去开启").setConfirmListener(view ->
                Utils.jump2Setting(getActivity())
        ).setCanCancel(false).show();
    }

    private void saveImage(Bitmap bitmap) {
        // Saves the bitmap to the gallery first. Only a successful save, which yields a file path,
        // goes on to the upload step.
        FileUtils.saveImageToGallery(getActivity(), bitmap, new FileUtils.SaveResultCallback() {
            @Override
            public void onSavedSuccess(String url) {
                LogUtil.e(url);
                // 已存本地相册 再上传服务器
                upLoadScrImage(url);
            }

            @Override
            public void onSavedFailed(String result) {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the saved file as the multipart part "file", with the slide uuid sent as a
     * text/plain body. An empty path returns before any request is made.
     */
    private void upLoadScrImage(String path) {
        if (ZMStringUtil.isEmpty(path)) {
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(path);
        List<MultipartBody.Part> parts = Utils.files2Parts("file", paths);
        RequestBody reqBody = RequestBody.create(MediaType.parse("text/plain"), sideDetailBean.getUuid());
        normalApiService.upLoadSideScreenshot(parts, reqBody)
                .compose(RxUtils.schedulersTransformer())//线程调度
                .compose(RxUtils.exceptionTransformer())//网络错误的异常转换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The upload progress dialog opens on subscribe and is closed in onError
                        // or in onComplete, so either outcome closes it.
                        showDialog(getResources().getString(R.string.s_upload));
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object userInfo) {
                        // A successful response only shows a toast; the screenshot list is
                        // refreshed when that screen is opened.
                        Toast.makeText(getActivity(), "已保存到截图列表", Toast.LENGTH_SHORT).show();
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
