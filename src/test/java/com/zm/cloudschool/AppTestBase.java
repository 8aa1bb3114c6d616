package com.zm.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.start.StartActivity;
import com.zm.cloudschool.widget.PhoneInputView;
import com.zm.cloudschool.widget.PwdInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Route;
import server.StubServer;

/** Starts the stand-in server and drives the app's real screens, as a device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String TEACHER = "teacher01", TEACHER_PWD = "Teach@2024";
    public static final String STUDENT = "student01", STUDENT_PWD = "Study@2024";

    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        newProcess();
        server = StubServer.startAll(0);
    }

    /** Each test is a fresh app process: the app's static singletons start empty again. */
    private static void newProcess() throws Exception {
        setStatic(com.zm.cloudschool.app.UserInfoManager.class, "instance", null);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        setStatic(com.zm.cloudschool.http.UrlConstants.class, "baseUrl", null);
        setStatic(com.zm.cloudschool.manage.VersionControlManage.class, "instance", null);
        ((java.util.Stack<?>) getStatic(com.zm.cloudschool.app.AppManager.class, "activityStack")).clear();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        if (name == null) { // the OkHttpClient of the app's RetrofitClient
            java.lang.reflect.Field f = c.getDeclaredField("okHttpClient");
            f.setAccessible(true);
            return f.get(com.zm.cloudschool.http.util.RetrofitClient.getInstance());
        }
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        server.stop();
    }

    /** Idles the main looper until the condition holds (network results arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app has no call in flight and their answers have reached the screen; lets the
     * clock run meanwhile, so that loads the app posts with a delay (or after an animation) start.
     */
    public static void waitForNetwork() {
        int[] quiet = {0};
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return (quiet[0] = runningCalls() == 0 ? quiet[0] + 1 : 0) >= 10;
        });
    }

    private static int runningCalls() {
        try {
            return ((okhttp3.OkHttpClient) getStatic(com.zm.cloudschool.http.util.RetrofitClient.class, null))
                    .dispatcher().runningCallsCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of the given class and launches it. */
    protected <T extends Activity> T launchNext(Class<T> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return launch(cls, found[0]);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The stand-in server's handler of a path, to put back after replacing it. */
    protected Route route(String path) throws Exception {
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return (Route) ((Map<?, ?>) f.get(server)).get(path);
    }

    /** Launcher -> privacy consent -> login screen, filled with the server address and account. */
    protected LoginActivity openLogin(String account, String password) {
        launch(StartActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("privacy consent dialog", consent);
        consent.findViewById(R.id.confirmBtn).performClick();
        LoginActivity login = launchNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_ip_input)).setText("127.0.0.1:" + server.getPort());
        ((PhoneInputView) login.findViewById(R.id.phoneInputView)).setText(account);
        ((PwdInputView) login.findViewById(R.id.pwdInputView)).setText(password);
        login.findViewById(R.id.ll_bottom_lable).performClick();
        return login;
    }

    /** Logs in through the real screens and returns the home screen. */
    protected HomeActivity loginAs(String account, String password) {
        LoginActivity login = openLogin(account, password);
        login.findViewById(R.id.button).performClick();
        return launchNext(HomeActivity.class);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, ((android.widget.TextView) root.findViewById(id)).getText().toString());
    }
}
