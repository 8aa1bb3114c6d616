/*
 * Exercises the teacher's paper screens against the stub server: the paper list with search,
 * starring and the favourites filter; the preview with its outline panel; the A/B order toggle
 * reached from an exam; and building papers at random and by hand. openPapers waits for a known
 * row before any lookup. create goes from a list button through the confirmation into the create
 * screen. fillPaper completes the name, time and per-question score of the first group so that
 * save can pass. Results are checked both on screen and in the stub db's papers and collections
 * tables.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.studyspace.ExamManagerListActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperCreateActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperListActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperPreviewActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Jobs 15-18: paper management, paper preview (A/B too), creating a paper and picking its questions. */
public class TeacherPaperTest extends TeacherSteps {

    /**
     * Waits for a known paper so that later row lookups see a loaded list.
     */
    private PaperListActivity openPapers() {
        PaperListActivity a = openTile("试卷管理", PaperListActivity.class);
        until(() -> rowOf(a, "病理学综合试卷") != null);
        return a;
    }

    /** 手动/随机/一键组卷 -> "添加到" -> 确认, into the course the list shows. */
    private PaperCreateActivity create(PaperListActivity a, int button) {
        tap(a, button);
        dialogAction("确认");
        PaperCreateActivity c = launchNext(PaperCreateActivity.class);
        loaded(c); // the course tree the chapter dialog is built from when first opened
        return c;
    }

    /**
     * Looks inside the first question group only; every form test here edits just that group.
     */
    private static View group(Activity c, int id) {
        return ((android.view.ViewGroup) c.findViewById(R.id.quesGroupsView)).getChildAt(0).findViewById(id);
    }

    /**
     * Sets the time to 45 and the score to 5 per question; with two questions this gives the total
     * of 10 the tests assert.
     */
    private static void fillPaper(PaperCreateActivity c, String name) {
        ((EditText) c.findViewById(R.id.paperNameTV)).setText(name);
        ((EditText) c.findViewById(R.id.answerTimeTV)).setText("45");
        ((TextView) group(c, R.id.quesScoreViewContainer).findViewById(R.id.countTextField)).setText("5");
    }

    @Test
    public void paperListSearchesStarsFiltersAndOpensPreview() {
        PaperListActivity a = openPapers();
        assertEquals("病理学", text(a, R.id.courseTV));
        assertTrue(rowOf(a, "病理学第一章测验卷") != null);
        EditText box = a.findViewById(R.id.searchET);
        box.setText("综合");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 综合 hides the first-chapter paper.
        until(() -> rowOf(a, "病理学第一章测验卷") == null);
        // Starring writes a collections row whose resId is the paper's id.
        rowOf(a, "病理学综合试卷").findViewById(R.id.collImgView).performClick();
        until(() -> table("collections").stream().anyMatch(c -> "paper-0002".equals(c.get("resId"))));
        // Clearing the box is enough to bring the full list back, with no search action.
        box.setText("");
        until(() -> rowOf(a, "病理学第一章测验卷") != null);
        tap(a, R.id.paperTypeLayout);
        // 我的收藏 keeps only starred papers, so after starring one, the other disappears.
        pick("我的收藏");
        until(() -> rowOf(a, "病理学第一章测验卷") == null && rowOf(a, "病理学综合试卷") != null);

        rowOf(a, "病理学综合试卷").performClick();
        PaperPreviewActivity p = launchNext(PaperPreviewActivity.class);
        // The right title action shows the question count with a leading space, here 10.
        until(() -> text(p, R.id.mTvRight).equals(" 10"));
        assertEquals("病理学综合试卷", text(p, R.id.tvTitle));
        assertTrue(dump(p.getWindow().getDecorView()).contains("1. 细胞、组织或器官体积缩小称为(10分)"));
        // the outline panel lists the groups and jumps to a question
        tap(p, R.id.mTvRight);
        // The outline panel is the first child of rightViewLayout. It lists the paper score and
        // the group entries, and tapping an entry hides the panel.
        View outline = ((android.view.ViewGroup) p.findViewById(R.id.rightViewLayout)).getChildAt(0);
        until(() -> findText(outline, "试卷分数：100") != null && row(outline, "化生") != null);
        row(outline, "化生").performClick();
        until(() -> outline.getVisibility() == View.GONE);
    }

    @Test
    public void abExamPreviewTogglesTheOrder() {
        ExamManagerListActivity m = openTile("考试管理", ExamManagerListActivity.class);
        until(() -> rowOf(m, "[普通测试] 病理学第三章测验（A/B卷）") != null);
        // Tapping an A/B exam's row opens its paper preview rather than the examinee list.
        rowOf(m, "[普通测试] 病理学第三章测验（A/B卷）").performClick();
        PaperPreviewActivity p = launchNext(PaperPreviewActivity.class);
        until(() -> text(p, R.id.mTvRight).equals(" 7"));
        until(() -> dump(p.getWindow().getDecorView()).contains("细胞、组织或器官体积缩小称为"));
        // Order is judged by where each stem first appears in the dumped view text. In A the
        // atrophy question comes before the case question; tapping the title switches to B, which
        // reverses them.
        String a = dump(p.getWindow().getDecorView());
        assertEquals("A卷(点击切换)", text(p, R.id.tvTitle));
        assertTrue(a.indexOf("细胞、组织或器官体积缩小称为") < a.indexOf("患者男，62岁"));
        tap(p, R.id.tvTitle);
        String b = dump(p.getWindow().getDecorView());
        assertEquals("B卷(点击切换)", text(p, R.id.tvTitle));
        assertTrue(b.indexOf("细胞、组织或器官体积缩小称为") > b.indexOf("患者男，62岁"));
    }

    @Test
    public void randomPaperDrawsFromChosenChaptersAndIsSaved() throws Exception {
        PaperListActivity a = openPapers();
        PaperCreateActivity c = create(a, R.id.randomTV);
        assertEquals("随机组卷", text(c, R.id.tvTitle));
        assertEquals("基础医学 / 病理学", text(c, R.id.savePathLabel));
        // English picked after the first group was built: its queries ask for English
        List<String> languages = new java.util.ArrayList<>();
        // The current handler is kept and wrapped, so queries still get real answers while each
        // request's language argument is recorded.
        server.Route query = route("queryQuestionList");
        server.route("queryQuestionList", call -> {
            languages.add(call.strArg("language"));
            return query.handle(call);
        });
        ((android.view.ViewGroup) c.findViewById(R.id.paperLanguageView)).getChildAt(2).performClick();
        group(c, R.id.selectTypeBtn).performClick();
        pick("单选题");
        TextView max = (TextView) group(c, R.id.quesMaxCountLabel);
        // With a type but no chapter, the group offers 0 questions.
        until(() -> max.getText().toString().equals("(0道题可选)"));
        // chapter 1 with its sections, picked in the chapter dialog
        group(c, R.id.selectChapterBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> row(dialog, "第一章 细胞和组织的适应与损伤") != null);
        // multiSelectBtn picks the chapter row. saveBtn closes the dialog, after which the group's
        // available count is refreshed.
        row(dialog, "第一章 细胞和组织的适应与损伤").findViewById(R.id.multiSelectBtn).performClick();
        click(dialog, R.id.saveBtn);
        // A1 questions of the course level and of chapter 1
        until(() -> max.getText().toString().equals("(2道题可选)"));
        // Exactly one query ran after the wrapper was installed, and it asked for English.
        assertEquals("[English]", languages.toString());
        View counter = group(c, R.id.quesCountViewContainer);
        // Three taps on add stop at 2, because the count is capped by the 2 questions available.
        counter.findViewById(R.id.addBtn).performClick();
        counter.findViewById(R.id.addBtn).performClick();
        counter.findViewById(R.id.addBtn).performClick();
        assertEquals("2", ((TextView) counter.findViewById(R.id.countTextField)).getText().toString());
        fillPaper(c, "病理学随堂小测");
        assertEquals("2", text(c, R.id.quesCountLabel));
        // The total is 2 questions times 5 points each.
        assertEquals("10", text(c, R.id.totalScoreLabel));
        tap(c, R.id.saveBtn);
        until(c::isFinishing);
        assertEquals("发布成功，试卷已添加到试卷列表", toast());
        Map<String, Object> paper = server.db.find("papers", "ename", "病理学随堂小测");
        assertEquals(2, ((List<?>) paper.get("questionList")).size());
        // The stored score matches the screen's total. It is compared as a double with a
        // tolerance, so an integer or a decimal in the stub db both pass.
        assertEquals(10.0, ((Number) paper.get("score")).doubleValue(), 0.001);
        until(() -> rowOf(a, "病理学随堂小测") != null);
    }

    @Test
    public void manualPaperPicksQuestionsOnTheSelectScreen() {
        PaperListActivity a = openPapers();
        PaperCreateActivity c = create(a, R.id.manualTV);
        assertEquals("手动组卷", text(c, R.id.tvTitle));
        group(c, R.id.selectTypeBtn).performClick();
        pick("单选题");
        group(c, R.id.manualAddQuesBtn).performClick();
        QuesSelectActivity s = launchNext(QuesSelectActivity.class);
        // The select screen is titled after the group's type.
        assertEquals("单选题", text(s, R.id.tvTitle));
        until(() -> rowOf(s, "槟榔肝见于") != null);
        tap(s, R.id.difficultLayout);
        // Filtering to 简单 removes the 槟榔肝 question and keeps the two that are picked next.
        pick("简单");
        until(() -> rowOf(s, "槟榔肝见于") == null && rowOf(s, "病理学研究的主要内容是") != null);
        rowOf(s, "病理学研究的主要内容是").findViewById(R.id.clickBtn).performClick();
        rowOf(s, "细胞、组织或器官体积缩小称为").findViewById(R.id.clickBtn).performClick();
        // Two picks make 保存(2); saving returns them as two rows in the group's manual list.
        assertEquals("保存(2)", text(s, R.id.mTvRight));
        tap(s, R.id.mTvRight);
        until(() -> ((android.view.ViewGroup) group(c, R.id.manualQuestionsView)).getChildCount() == 2);
        fillPaper(c, "病理学手选卷");
        assertEquals("10", text(c, R.id.totalScoreLabel));
        tap(c, R.id.saveBtn);
        until(c::isFinishing);
        Map<String, Object> paper = server.db.find("papers", "ename", "病理学手选卷");
        // The first-picked question, q-0019 (the same id TeacherQuesBankTest stars for this stem),
        // is first in the stored list.
        assertEquals("q-0019", ((Map<?, ?>) ((List<?>) paper.get("questionList")).get(0)).get("quuid"));
        until(() -> rowOf(a, "病理学手选卷") != null);
    }
}
