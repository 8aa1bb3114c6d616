/*
 * Runs a student's exam flow through the UI, on top of StudentSpaceTestBase's helpers and the test
 * server. It covers the exam centre's tabs, sort order and course filter, then answering, leaving
 * and resuming an exam, and finally a hand-in forced from a teacher's session and pushed over the
 * server's WebSocket channel. The tests act on the server both ways: `route` swaps a handler to
 * inject one failure, `stored` reads the records the app wrote, and `post` calls the REST API as a
 * second device. Row checks compare the joined text from `texts`, which separates view texts with
 * " | ".
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.ui.activity.studyspace.ExamActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreDetailActivity;

import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Db;
import server.Route;
import server.StubServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 考试中心 and taking an exam, with the teacher's forced hand-in pushed to the open exam. */
public class StudentExamTest extends StudentSpaceTestBase {

    @Test
    public void examCentreTabsSortAndCourse() {
        ExamCenterActivity a = openTile("考试中心", ExamCenterActivity.class);
        View allPage = fragmentPage(a, R.id.mVpExamination, 0);
        RecyclerView all = rows(allPage, R.id.mRcvExamination, 5);
        // Each row's joined text carries the exam's state, title, publisher and hand-in status.
        // `contains` and `endsWith` leave the times in between unchecked.
        assertTrue(texts(rowShowing(all, "病理学期中考试")).contains(" | 考试中 | 病理学期中考试 |"));
        assertTrue(texts(rowShowing(all, "病理学期中考试")).endsWith(" | 发布者：王敏 | 未提交 |"));
        assertTrue(texts(rowShowing(all, "病理学期末考试")).endsWith(" | 待批改 |"));
        // 未开始 and 已批改 load when shown
        ((SlidingTabLayout) a.findViewById(R.id.mTabExamination)).setCurrentTab(1);
        RecyclerView soon = rows(fragmentPage(a, R.id.mVpExamination, 1), R.id.mRcvExamination, 1);
        // Every row on the not-started tab must begin with 即将开始. Tapping one only shows that state
        // as a toast.
        for (int i = 0; i < soon.getAdapter().getItemCount(); i++) assertTrue(texts(row(soon, i)).startsWith(" | 即将开始 |"));
        clickRow(soon, 0);
        assertEquals("即将开始", ShadowToast.getTextOfLatestToast());
        ((SlidingTabLayout) a.findViewById(R.id.mTabExamination)).setCurrentTab(3);
        RecyclerView marked = rows(fragmentPage(a, R.id.mVpExamination, 3), R.id.mRcvExamination, 2);
        // Compares only the prefix of the first marked row, up to the exam title.
        assertEquals(" | 考试结束 | 组织学与胚胎学小测 |", texts(row(marked, 0)).substring(0, " | 考试结束 | 组织学与胚胎学小测 |".length()));
        // oldest first
        ((SlidingTabLayout) a.findViewById(R.id.mTabExamination)).setCurrentTab(0);
        allPage.findViewById(R.id.sortLayout).performClick();
        clickListItem(latestPopup().getContentView(), "升序排列");
        // After the ascending sort, the earliest exam, the first-chapter quiz, moves to the top.
        waitUntil(() -> texts(row(all, 0)).contains(" | 病理学第一章测验 |"));
        // one course
        pickCourse(a, "基础医学", "组织学与胚胎学");
        waitUntil(() -> all.getAdapter().getItemCount() == 1);
        assertText("组织学与胚胎学", allPage, R.id.courseNameTV);
        clickRow(all, 0);
        ScoreDetailActivity detail = launchNext(ScoreDetailActivity.class);
        // Tapping a marked exam opens its score detail, carrying the exam's id in the "id" extra.
        assertEquals("5003", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void answersAreSavedRestoredAndScored() throws Exception {
        ExamCenterActivity centre = openTile("考试中心", ExamCenterActivity.class);
        ExamActivity exam = startExam(centre);
        View pager = exam.findViewById(R.id.viewPager);
        // 萎缩 for question 1 is saved at once
        option(page(pager, 0), 0, 1).performClick();
        // Polls the server's saved answer until the chosen option's value 2 appears in it.
        waitUntil(() -> saved().contains("\"stuanswer\":\"2\""));
        // leaving saves and asks first
        exam.onBackPressed();
        assertTrue(dialogTexts().contains("题目未提交，确认返回？"));
        clickText(dialogView(), "确认");
        assertTrue(exam.isFinishing());
        // back in while the saved record can't be read: a retry, not a new attempt over the record
        Route read = route("test/getSaveExamInfo");
        // The replacement fails only the first read: it puts the original handler back before
        // throwing, so the retry reaches the real route.
        server.route("test/getSaveExamInfo", c -> {
            server.route("test/getSaveExamInfo", read);
            throw new IllegalStateException("busy");
        });
        // Reopens the same exam from the first tab, which now lists one row.
        clickRow(rows(fragmentPage(centre, R.id.mVpExamination, 0), R.id.mRcvExamination, 1), "病理学期中考试");
        exam = launchNext(ExamActivity.class);
        waitUntil(() -> dialogTexts().contains("重试"));
        clickText(dialogView(), "重试");
        // the answer and the switch allowance are restored
        View pager2 = exam.findViewById(R.id.viewPager);
        waitUntil(() -> texts(page(pager2, 0)).contains("1. 细胞、组织或器官体积缩小称为(10分)"));
        // On resume, a dialog states the page-switch allowance restored with the answers. It has
        // to be confirmed before the paper can be used.
        assertTrue(dialogTexts().contains("本场考试已设置5次切换页面次数"));
        clickText(dialogView(), "确认");
        assertTrue(((android.widget.CheckBox) option(page(pager2, 0), 0, 1).findViewById(R.id.iconCheckBox)).isChecked());
        // the answer sheet groups the paper by type
        exam.findViewById(R.id.exerciseBottomView).performClick();
        idle();
        assertTrue(texts(latestPopup().getContentView()).contains(" | 一、单选题（共5题，合计55分） | 1 | 2 | 3 | 4 | 5 | 二、多选题（共1题，合计10分） |"));
        latestPopup().dismiss();
        // 交卷: nine questions are unanswered
        exam.findViewById(R.id.examSubmitTV).performClick();
        idle();
        assertTrue(dialogTexts().startsWith(" | 以下题目未作答，确认提交？"));
        // With only question 1 answered, the hand-in dialog lists the other nine by number.
        assertTrue(dialogTexts().contains(" | 第2题、第3题、第4题、第5题、第6题、第7题、第8题、第9题、第10题 |"));
        clickText(dialogView(), "确认");
        ExamActivity e = exam;
        waitUntil(e::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the server marked the objective part: 10 points for question 1, the rest waits for the teacher
        Map<String, Object> t = stored("examTests", "eid", "5002");
        assertEquals("y", t.get("comp"));
        assertEquals("10", Db.str(t.get("score")));
        assertEquals("n", t.get("correcting"));
    }

    @Test
    public void teacherForceSubmitReachesTheOpenExam() throws Exception {
        ExamCenterActivity centre = openTile("考试中心", ExamCenterActivity.class);
        // the push channel of an earlier exam, then closed by the server (a restart): the exam opens a new one
        App.getInstance().openWebSocket();
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("push");
        f.setAccessible(true);
        WebSocketServer push = (WebSocketServer) f.get(server);
        // Reads StubServer's private `push` field to see its WebSocket connections. It waits for
        // the app's one connection, closes it with the normal-closure code 1000, and waits until
        // it is gone, so the exam has to open its own channel.
        waitUntil(() -> push.getConnections().size() == 1);
        push.getConnections().forEach(c -> c.close(1000));
        waitUntil(() -> push.getConnections().isEmpty());
        ExamActivity exam = startExam(centre);
        option(page(exam.findViewById(R.id.viewPager), 0), 0, 1).performClick();
        waitUntil(() -> saved().contains("\"stuanswer\":\"2\""));
        // the teacher's device hands the paper in (ExamineeListActivity's 强制交卷 sends this)
        String teacher = server.issueToken(stored("users", "username", TEACHER));
        // A one-element array, because the lambda below cannot assign a local variable.
        int[] polls = {0};
        // `polls[0]++ % 100 == 0` is true on polls 0, 100, 200 and so on, so the post is repeated
        // every hundred polls. The trailing `&& false` keeps that branch false, so the wait ends
        // only when the exam's dialog appears.
        waitUntil(() -> dialogTexts().contains("强制提交")
                || polls[0]++ % 100 == 0 && post(teacher, "exam/forceSubmitTest", "{\"testid\":\"5002\",\"userid\":21}") && false);
        assertTrue(dialogTexts().contains(" | 考试结束！您的考卷已被考官强制提交！ |"));
        clickText(dialogView(), "确认");
        assertTrue(exam.isFinishing());
        assertEquals("y", stored("examTests", "eid", "5002").get("comp"));
        // The forced hand-in is stored as complete, with the 10 points from question 1.
        assertEquals("10", Db.str(stored("examTests", "eid", "5002").get("score")));
        // the exam centre reloads: handed in
        RecyclerView all = rows(fragmentPage(centre, R.id.mVpExamination, 0), R.id.mRcvExamination, 1);
        waitUntil(() -> texts(rowShowing(all, "病理学期中考试")).endsWith(" | 已提交 |"));
    }

    /** A call from another device (the teacher's), with its own token. */
    private boolean post(String token, String path, String json) {
        // Builds the request by hand against the server's port and the /eduService/ prefix, with
        // the teacher's token in Authorization, so it bypasses the app's HTTP client and session.
        Request r = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/eduService/" + path).header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json)).build();
        // try-with-resources closes the response. Any IOException is reported as false, the same
        // as a non-2xx reply.
        try (Response resp = new OkHttpClient().newCall(r).execute()) {
            return resp.isSuccessful();
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
