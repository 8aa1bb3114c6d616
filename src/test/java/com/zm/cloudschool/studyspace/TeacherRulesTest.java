/*
 * Checks the validation messages and failure paths of the teacher's question, paper and exam
 * forms. Each form test fills a form one field at a time and saves after each step, so every
 * assertion pins the next check in the order the form runs them; reordering the steps changes
 * which message appears. The last test wraps a stub server route to count its replies and confirms
 * that a refused paper deletion leaves both the db and the list unchanged. It then stops the
 * server and expects an error toast while the list stays as it was.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.studyspace.ExamCreateActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamManagerListActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperCreateActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperListActivity;
import com.zm.cloudschool.ui.activity.studyspace.PersonSelectActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesBankQuesListActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesCreateActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.Route;
import server.StubServer;

/** The checks and error paths the teacher's question, paper and exam screens rest on. */
public class TeacherRulesTest extends TeacherSteps {

    /**
     * Opens a blank question form from the bank, once its 20 questions have loaded, by way of the
     * add confirmation.
     */
    private QuesCreateActivity openQuestionForm() {
        QuesBankQuesListActivity a = openTile("题库管理", QuesBankQuesListActivity.class);
        until(() -> text(a, R.id.countTV).equals("共20题"));
        tap(a, R.id.addTV);
        dialogAction("确认");
        return launchNext(QuesCreateActivity.class);
    }

    /** Counts the server's answers on a path (each counted as it is sent). */
    @SuppressWarnings("unchecked")
    private AtomicInteger answers(String path) throws Exception {
        // StubServer keeps its routes in a private map, so reflection fetches the current handler
        // for the path before it is replaced.
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Route real = ((Map<String, Route>) f.get(server)).get(path);
        AtomicInteger n = new AtomicInteger();
        server.route(path, c -> {
            // The count rises only after the real handler returns, so a waiter that sees the count
            // sees a reply that was already produced.
            Object out = real.handle(c);
            n.incrementAndGet();
            return out;
        });
        return n;
    }

    /** Taps 保存 and returns the toast it gives. */
    private static String save(android.app.Activity a) {
        // The toast is read straight after the tap, with no wait.
        tap(a, R.id.saveBtn);
        return toast();
    }

    /**
     * Sub-question i is the i-th child of the options layout; ordinary types start with one, B1
     * with two.
     */
    private static ViewGroup subQuestion(QuesCreateActivity c, int i) {
        return (ViewGroup) ((ViewGroup) c.findViewById(R.id.quesOptionsViewLayout)).getChildAt(i);
    }

    /**
     * Fills the inputs of the first texts.length rows, so the parent must already hold that many
     * rows.
     */
    private static void fillInputs(View parent, String... texts) {
        ViewGroup rows = (ViewGroup) parent;
        for (int i = 0; i < texts.length; i++) ((EditText) rows.getChildAt(i).findViewById(R.id.fillInputET)).setText(texts[i]);
    }

    @Test
    public void questionFormChecksStemOptionsAnswersAndBlanks() {
        QuesCreateActivity c = openQuestionForm();
        // Checks run in this order: stem, then option A, then the answer.
        assertEquals("题干不能为空", save(c));
        EditText stem = c.findViewById(R.id.quesMainTiGanInputET);
        stem.setText("细胞坏死的形态标志是");
        assertEquals("选项【A】不能为空", save(c));
        fillInputs(subQuestion(c, 0).findViewById(R.id.optionsView), "核固缩", "核碎裂", "核溶解", "胞质红染", "以上都是");
        assertEquals("未选择答案", save(c));

        tap(c, R.id.quesTypeLayout);
        pick("多选题");
        View options = subQuestion(c, 0).findViewById(R.id.optionsView);
        fillInputs(options, "核固缩", "核碎裂", "核溶解", "胞质红染", "细胞肿胀");
        ((ViewGroup) options).getChildAt(0).performClick();
        assertEquals("此题是多选题，请选择多个答案", save(c));

        tap(c, R.id.quesTypeLayout);
        pick("填空题");
        stem.setText("细胞坏死的主要标志是细胞核的变化，表现为核固缩、核碎裂和");
        assertEquals("至少有一个答题框", save(c));
        // The cursor is moved to the end so the blank is added after the stem text; the saved stem
        // ends with a line of underscores at that place.
        stem.setSelection(stem.length());
        tap(c, R.id.addFillTexBtn);
        assertEquals("答题框1未填写答案", save(c));
        ViewGroup blanks = subQuestion(c, 0).findViewById(R.id.fillTextfieldsView);
        // With the blank's answer filled, the save succeeds.
        fillInputs(blanks, "核溶解");
        tap(c, R.id.saveBtn);
        until(c::isFinishing);
        assertEquals("保存成功，试题已添加到题库", toast());
        // the blank marker is saved as a line
        Map<String, Object> q = server.db.find("questions", "topicdry", "细胞坏死的主要标志是细胞核的变化，表现为核固缩、核碎裂和________");
        assertEquals("核溶解", ((Map<?, ?>) ((List<?>) q.get("questionTitleList")).get(0)).get("answer"));
    }

    @Test
    public void b1QuestionSharesItsAlternativesAcrossSubQuestions() {
        QuesCreateActivity c = openQuestionForm();
        tap(c, R.id.quesSubTypeLayout);
        pick("B1");
        ((EditText) c.findViewById(R.id.quesMainTiGanInputET)).setText("坏死类型配伍");
        // B1 starts with two sub-questions.
        assertEquals(2, ((ViewGroup) c.findViewById(R.id.quesOptionsViewLayout)).getChildCount());
        assertEquals("选项【A】不能为空", save(c));
        fillInputs(c.findViewById(R.id.b1MainOptionViewLayout).findViewById(R.id.optionsView), "凝固性坏死", "液化性坏死", "干酪样坏死", "脂肪坏死", "坏疽");
        // The shared options are checked before the sub-question stems.
        assertEquals("分题干不能为空", save(c));
        ((EditText) subQuestion(c, 0).findViewById(R.id.tiganTV)).setText("脑梗死属于");
        ((EditText) subQuestion(c, 1).findViewById(R.id.tiganTV)).setText("结核病属于");
        assertEquals("未选择答案", save(c));
        ((ViewGroup) subQuestion(c, 0).findViewById(R.id.optionsB1View)).getChildAt(1).performClick();
        ((ViewGroup) subQuestion(c, 1).findViewById(R.id.optionsB1View)).getChildAt(2).performClick();
        tap(c, R.id.saveBtn);
        until(c::isFinishing);
        assertEquals("保存成功，试题已添加到题库", toast());
        List<?> titles = (List<?>) server.db.find("questions", "topicdry", "坏死类型配伍").get("questionTitleList");
        assertEquals("2", ((Map<?, ?>) titles.get(0)).get("answer"));
        assertEquals("3", ((Map<?, ?>) titles.get(1)).get("answer"));
        assertEquals(5, ((List<?>) ((Map<?, ?>) titles.get(0)).get("questionOptionsList")).size());
    }

    @Test
    public void paperFormChecksNameTimeGroupAndScore() {
        PaperListActivity a = openTile("试卷管理", PaperListActivity.class);
        until(() -> rowOf(a, "病理学综合试卷") != null);
        tap(a, R.id.oneClickTV);
        dialogAction("确认");
        PaperCreateActivity c = launchNext(PaperCreateActivity.class);
        // Checks run in turn: name, time, the group's questions, then the group's score.
        assertEquals("试卷名称不能为空", save(c));
        ((EditText) c.findViewById(R.id.paperNameTV)).setText("空卷");
        assertEquals("考试时间不能为空", save(c));
        ((EditText) c.findViewById(R.id.answerTimeTV)).setText("30");
        assertEquals("题组1未选择问题", save(c));
        View group = ((ViewGroup) c.findViewById(R.id.quesGroupsView)).getChildAt(0);
        group.findViewById(R.id.selectTypeBtn).performClick();
        pick("判断题");
        // 判断题 offers 3 questions and the paper count starts at 0. One add then gives the group a
        // question but no score.
        until(() -> text(c, R.id.quesCountLabel).equals("0") && ((android.widget.TextView) group.findViewById(R.id.quesMaxCountLabel)).getText().toString().equals("(3道题可选)"));
        group.findViewById(R.id.quesCountViewContainer).findViewById(R.id.addBtn).performClick();
        assertEquals("题组1未设置每题分值", save(c));
        // Removing the only group is refused with its own toast.
        group.findViewById(R.id.reduceQuesGroupBtn).performClick();
        assertEquals("至少要有一个题组", toast());
    }

    @Test
    public void examFormChecksEachRequiredChoice() {
        ExamManagerListActivity m = openTile("考试管理", ExamManagerListActivity.class);
        until(() -> rowOf(m, "[普通测试] 病理学期中考试") != null);
        tap(m, R.id.addTV);
        dialogAction("确认");
        ExamCreateActivity c = launchNext(ExamCreateActivity.class);
        // Checks run in turn: name, paper, examinees, start time, pass score, then the timed
        // release time.
        assertEquals("考试名称不能为空", save(c));
        ((EditText) c.findViewById(R.id.examNameTV)).setText("补考");
        assertEquals("未选择试卷", save(c));
        tap(c, R.id.selectPaperBtn);
        PaperListActivity papers = launchNext(PaperListActivity.class);
        until(() -> rowOf(papers, "病理学第一章测验卷") != null);
        rowOf(papers, "病理学第一章测验卷").findViewById(R.id.selectBtn).performClick();
        until(() -> text(c, R.id.selectPaperNameLabel).equals("《病理学第一章测验卷》"));
        assertEquals("未选择参考人员", save(c));
        tap(c, R.id.selectPersonBtn);
        PersonSelectActivity p = launchNext(PersonSelectActivity.class);
        until(() -> rowOf(p, "陈静") != null);
        rowOf(p, "陈静").findViewById(R.id.clickBtn).performClick();
        tap(p, R.id.mTvRight);
        until(() -> ((ViewGroup) c.findViewById(R.id.selectPersonsView)).getChildCount() == 1);
        assertEquals("未设置考试开始时间", save(c));
        tap(c, R.id.selectStartTimeBtn);
        dialogAction("确定");
        dialogAction("确定");
        assertEquals("未设置及格分数", save(c));
        ((EditText) c.findViewById(R.id.passScoreTV)).setText("120");
        // 120 is over the chosen paper's 100 point total, so it is refused; 60 passes.
        assertEquals("及格分数不能高于试卷总分数", save(c));
        ((EditText) c.findViewById(R.id.passScoreTV)).setText("60");
        // Timed release needs its own time before the exam can be saved.
        tapText(c.getWindow().getDecorView(), "定时发放");
        assertEquals("未设置定时发放时间", save(c));
    }

    @Test
    public void serverRefusalsAndOutagesLeaveTheListAsItWas() throws Exception {
        // The counter is set up before the list opens, so the delete request's reply is counted.
        AtomicInteger answered = answers("delExamination");
        PaperListActivity a = openTile("试卷管理", PaperListActivity.class);
        until(() -> rowOf(a, "病理学第一章测验卷") != null);
        // exams use this paper: the server keeps it and so does the list
        rowOf(a, "病理学第一章测验卷").findViewById(R.id.etcImgView).performClick();
        pick("删除");
        // A count of 1 means the server's refusal has been produced.
        until(() -> answered.get() == 1);
        // the refusal is on its way: give the app time to act on it
        long end = System.currentTimeMillis() + 1000;
        // until keeps polling the clock until a second has passed.
        until(() -> System.currentTimeMillis() > end);
        // The paper stays in the db, and the list keeps its row.
        assertNotNull(server.db.find("papers", "euuid", "paper-0001"));
        assertNotNull(rowOf(a, "病理学第一章测验卷"));
        // With the server stopped, the search fails with 访问出错, and the list keeps the rows it had.
        server.stop();
        EditText box = a.findViewById(R.id.searchET);
        box.setText("综合");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> "访问出错".equals(toast()));
        assertNotNull(rowOf(a, "病理学第一章测验卷"));
    }
}
