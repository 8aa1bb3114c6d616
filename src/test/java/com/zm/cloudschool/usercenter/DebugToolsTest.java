/*
 * Covers the debug screen reached through six taps in settings and the two developer screens
 * opened from it, the version configuration and the per-channel store audit switch. The debug
 * helper runs before each test and leaves the developer password typed in. Each screen reads and
 * writes the server's appConfig and appAudit tables, which the tests then inspect directly. The
 * environment label is checked to stay on the college server in this build.
 */
package com.zm.cloudschool.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.ui.activity.usercenter.SettingActivity;
import com.zm.cloudschool.ui.activity.usercenter.debug.DebugActivity;
import com.zm.cloudschool.ui.activity.usercenter.debug.VersionControlActivity;
import com.zm.cloudschool.ui.activity.usercenter.debug.VersionManageActivity;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;
import com.zm.cloudschool.utils.HawkUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The hidden debug screen and the two developer screens behind its password. */
public class DebugToolsTest extends UserCenterSteps {

    /** Settings -> six taps on the debug label, unlocked with the developer password. */
    private DebugActivity debug() {
        SettingActivity s = settings(TEACHER, TEACHER_PWD);
        // Six taps on the debug label are what start DebugActivity.
        for (int i = 0; i < 6; i++) s.findViewById(R.id.tv_debug).performClick();
        DebugActivity d = launchNext(DebugActivity.class);
        assertEquals("测试功能", text(v(d), R.id.tvTitle));
        ((EditText) d.findViewById(R.id.et_input_pwd)).setText("789000");
        return d;
    }

    @Test
    public void debugToolsListAndEnvironmentLabel() {
        DebugActivity d = debug();
        RecyclerView rv = d.findViewById(R.id.recyclerView);
        // The debug list holds four tools in a fixed order, addressed by row index below.
        assertEquals(4, count(rv));
        assertEquals("时间打印格式测试", text(row(rv, 0), R.id.mTv));
        // Clearing earlier toasts keeps a login toast from satisfying the wait for the time tool's
        // toast.
        ShadowToast.reset();
        row(rv, 0).performClick();
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        // The time tool toasts the current time shaped as year-month-day hour:minute:second.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Setting the guide flag first proves that row 2 clears it to an empty string.
        HawkUtil.put("ExercisePageScrollGuideView", "shown");
        row(rv, 2).performClick();
        assertEquals("", HawkUtil.getString("ExercisePageScrollGuideView"));
        row(rv, 3).performClick();
        assertEquals(TPWebViewActivity.class.getName(), nextStartedClass());
        // a college build keeps its own server: five taps on the label change nothing
        assertEquals("当前：正式环境（连续点击5次，切换到测试环境）", text(v(d), R.id.view));
        // Five taps would switch environments in other builds; the stored dev value stays college.
        for (int i = 0; i < 5; i++) d.findViewById(R.id.view).performClick();
        assertEquals("college", HawkUtil.getString("dev"));
    }

    @Test
    public void versionConfigIsReadAndANewOneAdded() {
        View root = v(open(debug(), R.id.tv_version_manage, VersionManageActivity.class));
        // The form is filled from the server's config once its code field reads 117.
        settle(() -> "117".equals(text(root, R.id.et_version_code3)));
        assertEquals("com.zm.cloudschool.college", text(root, R.id.et_proname));
        assertEquals("1.1.7", text(root, R.id.et_version_code1));
        assertEquals("100", text(root, R.id.et_version_code2));
        ((EditText) root.findViewById(R.id.et_version_code1)).setText("1.1.8");
        ((EditText) root.findViewById(R.id.et_version_code3)).setText("118");
        ((EditText) root.findViewById(R.id.et_up_decs)).setText("新增收藏夹");
        root.findViewById(R.id.btn_submit).performClick();
        settle(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> configs = server.db.table("appConfig");
        // The newly added config is the last row of appConfig.
        Map<String, Object> added = configs.get(configs.size() - 1);
        assertEquals("1.1.8", added.get("versionNum"));
        assertEquals("118", added.get("alertFlag"));
        assertEquals("com.zm.cloudschool.college", added.get("proname"));
        // The saved description gets a trailing newline after the typed text.
        assertEquals("新增收藏夹\n", added.get("upDesc"));
        // The submit button is enabled again after the save.
        assertTrue(root.findViewById(R.id.btn_submit).isEnabled());
    }

    /**
     * Reads the state of the appAudit row for the channel as an int.
     */
    private int state(String channel) {
        return ((Number) server.db.find("appAudit", "channel", channel).get("state")).intValue();
    }

    @Test
    public void storeAuditSwitchReadsAddsAndTogglesPerChannel() {
        View root = v(open(debug(), R.id.tv_switch, VersionControlActivity.class));
        // The screen is ready once it shows audit record 961, the college channel's row.
        settle(() -> text(root, R.id.tv_online_version_id).equals("线上审核记录ID :961"));
        assertEquals(UrlConstants.getBaseUrl(), text(root, R.id.tv_curr_url));
        assertEquals("当前版本名称:V1.1.7, Code=117", text(root, R.id.tv_curr_version));
        assertEquals("当前版本审核状态:未上线\n当前版本渠道:college", text(root, R.id.tv_curr_status));
        assertEquals("college-线上审核状态:0-审核开关已关闭", text(root, R.id.tv_online_status));

        // Switching huawei turns its state to 1 and shows its record 962, leaving college at 0.
        root.findViewById(R.id.tv_switch_huawei).performClick();
        settle(() -> text(root, R.id.tv_online_status).equals("huawei-线上审核状态:1-审核开关已打开"));
        assertEquals("线上审核记录ID :962", text(root, R.id.tv_online_version_id));
        assertEquals(1, state("huawei"));
        assertEquals(0, state("college"));
        // A second tap switches huawei back to 0.
        root.findViewById(R.id.tv_switch_huawei).performClick();
        settle(() -> text(root, R.id.tv_online_status).equals("huawei-线上审核状态:0-审核开关已关闭"));

        // Adding huawei toasts success and turns its switch on; xiaomi and tencen rows also end
        // with state 1.
        root.findViewById(R.id.tv_add_huawei).performClick();
        settle(() -> "新增成功， 刷新一下".equals(ShadowToast.getTextOfLatestToast())
                && text(root, R.id.tv_online_status).equals("huawei-线上审核状态:1-审核开关已打开"));
        assertEquals(1, state("xiaomi"));
        assertEquals(1, state("tencen"));
    }
}
