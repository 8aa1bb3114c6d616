/*
 * Drives the teacher's exam screens end to end against the stub server: the exam list with its
 * status badges, type filter and search; the examinee list with a forced hand-in; and the create
 * form, from picking a paper and examinees through dates, pass score and A/B order to saving. Each
 * test starts from openExams, which waits for the midterm row so that later row lookups see a
 * loaded list. Each test then checks both the screen and the records the stub server's db holds
 * after the app's requests.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.studyspace.ExamCreateActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamManagerListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamineeListActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperListActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperPreviewActivity;
import com.zm.cloudschool.ui.activity.studyspace.PersonSelectActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Jobs 19-22: exam management, the examinees of an exam, creating an exam and picking its examinees. */
public class TeacherExamTest extends TeacherSteps {

    /**
     * Row text of the exam the list tests wait on; badges and the examinee link are read from this
     * row.
     */
    private static final String MIDTERM = "[普通测试] 病理学期中考试";

    private ExamManagerListActivity openExams() {
        ExamManagerListActivity m = openTile("考试管理", ExamManagerListActivity.class);
        until(() -> rowOf(m, MIDTERM) != null);
        return m;
    }

    /**
     * Reads the status label inside the named row. rowOf must find that row, so call this only
     * after the list has loaded.
     */
    private static String badge(ExamManagerListActivity m, String name) {
        return ((android.widget.TextView) rowOf(m, name).findViewById(R.id.typeTV)).getText().toString();
    }

    @Test
    public void examListShowsStatesAndFilters() {
        ExamManagerListActivity m = openExams();
        // The expected count comes from the stub's exams table, limited to courseId 1. The compare
        // is on strings, so numeric and text ids both match; the label then reads 共N场.
        long courseExams = table("exams").stream().filter(x -> "1".equals(String.valueOf(x.get("courseId")))).count();
        assertEquals("共" + courseExams + "场", text(m, R.id.countTV));
        assertEquals("考试中", badge(m, MIDTERM));
        assertEquals("已结束", badge(m, "[普通测试] 病理学第一章测验"));
        assertEquals("待开始", badge(m, "[普通测试] 病理学第三章测验（A/B卷）"));
        assertEquals("未发布", badge(m, "[普通测试] 病理学补考"));
        // Picking a type replaces the list: 期末考试 leaves one exam, and 全部考试 brings the full count
        // back.
        tap(m, R.id.paperTypeLayout);
        pick("期末考试");
        until(() -> text(m, R.id.countTV).equals("共1场") && rowOf(m, "【期末考试】病理学期末考试") != null);
        tap(m, R.id.paperTypeLayout);
        pick("全部考试");
        until(() -> text(m, R.id.countTV).equals("共" + courseExams + "场"));
        EditText box = m.findViewById(R.id.searchET);
        box.setText("补考");
        // The editor action submits the query, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> text(m, R.id.countTV).equals("共1场") && rowOf(m, "[普通测试] 病理学补考") != null);
    }

    @Test
    public void examineesAreListedAndOneIsForcedToHandIn() {
        ExamManagerListActivity m = openExams();
        // The examinee link is the row's personsTV. Tapping the row itself opens the paper preview
        // instead, as TeacherPaperTest shows for the A/B exam.
        rowOf(m, MIDTERM).findViewById(R.id.personsTV).performClick();
        ExamineeListActivity e = launchNext(ExamineeListActivity.class);
        until(() -> rowOf(e, "1. 张晓雨 (2022010101)") != null);
        View row = rowOf(e, "1. 张晓雨 (2022010101)");
        assertTrue(findText(rowOf(e, "3. 陈静 (2022010201)"), "星禾医学院 | 基础医学院 | 2022级 | 临床医学2班") != null);
        // The first examinee's row offers the forced hand-in button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.forceSubmitBtn).getVisibility());
        row.findViewById(R.id.forceSubmitBtn).performClick();
        // The hand-in time label changes only after the server has answered; the stub db then
        // holds comp set to y for that user's record.
        until(() -> text(e, R.id.completeTimeLabel).startsWith("交卷时间："));
        assertEquals("y", server.db.find("examTests", "userid", 21).get("comp"));
    }

    @Test
    public void examIsCreatedWithPaperExamineesDatesAndAbOrder() {
        ExamManagerListActivity m = openExams();
        tap(m, R.id.addTV);
        // Adding first asks for a confirmation; the create screen opens only after 确认.
        dialogAction("确认");
        ExamCreateActivity c = launchNext(ExamCreateActivity.class);
        ((EditText) c.findViewById(R.id.examNameTV)).setText("病理学随堂考");

        tap(c, R.id.selectPaperBtn);
        PaperListActivity papers = launchNext(PaperListActivity.class);
        assertEquals("选择试卷", text(papers, R.id.tvTitle));
        until(() -> rowOf(papers, "病理学第一章测验卷") != null);
        // The paper list opened from the form works as a picker: its select button returns the
        // paper to the create screen, whose labels then show the paper's name and its 100 point
        // total.
        rowOf(papers, "病理学第一章测验卷").findViewById(R.id.selectBtn).performClick();
        until(() -> text(c, R.id.selectPaperNameLabel).equals("《病理学第一章测验卷》"));
        assertEquals("(总分: 100分)", text(c, R.id.totalScoreLabel));

        tap(c, R.id.selectPersonBtn);
        PersonSelectActivity p = launchNext(PersonSelectActivity.class);
        until(() -> rowOf(p, "陈静") != null);
        assertEquals("星禾医学院", text(p, R.id.orgTV));
        EditText box = p.findViewById(R.id.searchET);
        box.setText("刘洋");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> rowOf(p, "陈静") == null && rowOf(p, "刘洋") != null);
        rowOf(p, "刘洋").findViewById(R.id.clickBtn).performClick();
        // The save label counts picks: one after picking from the filtered list.
        assertEquals("保存(1)", text(p, R.id.mTvRight));
        // Clearing the box reloads the full list, and the earlier pick is kept.
        box.setText("");
        until(() -> rowOf(p, "陈静") != null);
        // The second title action selects the rows shown, taking the count from 1 to 3.
        tap(p, R.id.mTvRight2);
        assertEquals("保存(3)", text(p, R.id.mTvRight));
        tap(p, R.id.mTvRight);
        // Saving returns the picks, which the form shows as three chips.
        until(() -> ((ViewGroup) c.findViewById(R.id.selectPersonsView)).getChildCount() == 3);

        tap(c, R.id.selectStartTimeBtn);
        // The start time picker asks for two confirmations. Afterwards the end time button no
        // longer shows its placeholder, so an end time is set without being picked.
        dialogAction("确定");
        dialogAction("确定");
        assertTrue(!text(c, R.id.selectEndTimeBtn).equals("结束时间"));
        ((EditText) c.findViewById(R.id.passScoreTV)).setText("60");
        // Choosing A/B order enables the preview, which opens on the A order and shows 7
        // questions.
        tapText(c.getWindow().getDecorView(), "A/B卷");
        tap(c, R.id.abPaperPreviewBtn);
        PaperPreviewActivity preview = launchNext(PaperPreviewActivity.class);
        assertEquals("A卷(点击切换)", text(preview, R.id.tvTitle));
        until(() -> text(preview, R.id.mTvRight).equals(" 7"));

        tap(c, R.id.saveBtn);
        // Success closes the form. The stub db then holds the exam with the picked paper's id,
        // three examinee links and two paper orders.
        until(c::isFinishing);
        assertEquals("创建成功，考试已发布", toast());
        Map<String, Object> exam = server.db.find("exams", "name", "病理学随堂考");
        assertEquals("paper-0001", exam.get("euuid"));
        assertEquals(3, ((List<?>) exam.get("examMiddleList")).size());
        assertEquals(2, ((List<?>) exam.get("paperOrderList")).size());
        // The list underneath picks up the new exam without being reopened.
        until(() -> rowOf(m, "[普通测试] 病理学随堂考") != null);
    }
}
