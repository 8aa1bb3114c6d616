/*
 * Sets up process-wide state when the application starts and shares it with the rest of the app
 * through a static instance. onCreate stores the instance, builds Hawk storage, initializes Utils,
 * copies the manifest channel into Constants, registers callbacks that add each created Activity
 * to AppManager and remove each destroyed one, and starts foreground tracking. The network client
 * is created at startup only if the privacy flag is already stored; otherwise init must be called
 * after the user agrees. The class also caches the course tree, fetches permissions into
 * UserInfoManager, and owns one push WebSocket whose messages are re-posted on EventBus.
 * clearTokenAndUserInfo undoes the login state and closes that socket.
 */
package com.zm.cloudschool.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hjq.gson.factory.GsonFactory;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.app.userJur.UserJurModel;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.event.TPForceSubmitPaperNotification;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.intercept.TokenInterceptor;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.utils.HawkUtil;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.observers.DisposableObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class App extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null before that, so static helpers such
     * as checkUserJur and Enum.exerciseMethodCodeStrWith must not run earlier.
     */
    private static App instance;

    // 课程树缓存
    private CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean;

    /**
     * Holds at most one push connection, and null means none is open. openWebSocket sets it. The
     * closing and failure callbacks and clearTokenAndUserInfo set it back to null, which lets
     * openWebSocket connect again.
     */
    private WebSocket webSocket;

    static {
        //设置全局的Header、Footer构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        // Both creators are set in the static initializer, which runs when the class loads, before
        // any layout is inflated. Every SmartRefreshLayout that does not set its own header or
        // footer therefore gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Hawk is built before anything reads stored values; UserInfoManager keeps the user
        // profile and permissions in Hawk.
        Hawk.init(this).build();
        Utils.init(this);
        // Read once per process; if the CHANNEL meta-data is missing or cannot be read, the
        // channel is the empty string.
        Constants.channel = getChannelName();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each Activity is pushed at creation and removed at destruction, so AppManager's
                // stack follows the activities that are still alive.
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }
        });
        // Registered after the callbacks above; AppForegroundCallback.init returns the existing
        // instance on later calls, so the tracker is registered only once.
        AppForegroundCallback.init(this);
        //已同意隐私政策，直接初始化；否则在启动页同意后初始化
        if (HawkUtil.getBoolean("is_show_privacy", false)) {
            init();
        }
    }

    /**
     * 同意隐私政策后初始化网络请求
     */
    public void init() {
        // Only obtains the shared Retrofit client; getApiService goes through the same getInstance
        // call.
        RetrofitClient.getInstance();
    }

    /**
     * 渠道名，取自 AndroidManifest 的 meta-data CHANNEL
     */
    public String getChannelName() {
        // Reads CHANNEL from the app's own manifest meta-data. A missing meta-data bundle, a
        // missing key, a value that is not a string, or a failed lookup all fall through to the
        // empty string.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("CHANNEL");
                if (channel != null) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public NormalApiService getApiService() {
        // Asks the shared Retrofit instance for a service proxy on every call rather than keeping
        // one in a field.
        return RetrofitClient.getInstance().create(NormalApiService.class);
    }

    public CourseTreeNodeTotalMapBean getCourseTreeNodeTotalMapBean() {
        return courseTreeNodeTotalMapBean;
    }

    /**
     * The course tree lives only in this field. It is lost when the process ends and is set to
     * null by clearTokenAndUserInfo.
     */
    public void setCourseTreeNodeTotalMapBean(CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean) {
        this.courseTreeNodeTotalMapBean = courseTreeNodeTotalMapBean;
    }

    /**
     * 获取用户权限并保存
     */
    public static void checkUserJur() {
        // The subscription is neither returned nor kept, so callers cannot cancel it or learn when
        // it finishes; they read the result later from UserInfoManager.
        getInstance().getApiService().getUserJur()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new DisposableObserver<BaseResponse<UserJurModel>>() {
                    @Override
                    public void onNext(BaseResponse<UserJurModel> response) {
                        // Permissions are stored only when the flag is 0 and data is present. Any
                        // other response leaves the earlier stored model in place, and
                        // getUserJurModel then returns that model or an empty one.
                        if (response.getFlag() == 0 && response.getData() != null) {
                            UserInfoManager.getInstance().saveUserJurModel(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; there is no retry.
                        LogUtil.e("获取用户权限失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 退出登录：清除 token、用户信息与缓存
     */
    public void clearTokenAndUserInfo() {
        // Removes the token, then the user profile and permissions from both memory and Hawk, then
        // the course tree cache, and finally the push socket, so nothing from the previous user is
        // carried over.
        HawkUtil.delete("token");
        UserInfoManager.getInstance().cleanAll();
        courseTreeNodeTotalMapBean = null;
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure status. The field is cleared at once so a later
            // openWebSocket can connect for the next user without waiting for the close callbacks.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    /**
     * 连接消息推送 {BaseUrl}websocket/{userId}，收到 {"testId":"..."} 表示该考试被强制收卷
     */
    public void openWebSocket() {
        // Does nothing while a socket exists, so a second call never opens a second connection.
        if (webSocket != null) {
            return;
        }
        // A separate OkHttp client is built for the socket, with TokenInterceptor added to its
        // handshake request.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .build();
        Request request = new Request.Builder()
                .url(UrlConstants.getBaseUrl() + "websocket/" + UserInfoManager.getInstance().getUserId())
                .build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtil.d("WebSocket 消息：" + text);
                // Each text frame is parsed as TPForceSubmitPaperNotification and posted to
                // EventBus. OkHttp calls this on its own thread, not the main thread.
                TPForceSubmitPaperNotification notification = GsonFactory.getSingletonGson()
                        .fromJson(text, TPForceSubmitPaperNotification.class);
                EventBus.getDefault().post(notification);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the server's close with a normal close and drops the reference, so the
                // next openWebSocket reconnects.
                socket.close(1000, null);
                App.this.webSocket = null;
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                LogUtil.e("WebSocket 连接失败：" + t.getMessage());
                // The reference is also dropped on failure. Nothing reconnects by itself; only a
                // later openWebSocket call does.
                App.this.webSocket = null;
            }
        });
    }
}
