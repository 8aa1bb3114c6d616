/*
 * Checks the wrong-question book: counts per question type and per course or chapter, filtered by
 * exercise method and by a course picked in the popup, and redoing questions. The first two tests
 * enter through the 我的错题 tile. The third enters through the practice screen's wrong-only mode and
 * reads the server's practice record to see a right answer stored. Counts are compared as the
 * joined text of whole lists.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.studyspace.ErrorChapterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesExerciseActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseChapterListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseSelCourseActivity;

import org.junit.Test;

import server.Db;
import server.Resp;

/** 我的错题: counts by type and chapter, per exercise method and course, and redoing them. */
public class StudentWrongQuesTest extends StudentSpaceTestBase {

    @Test
    public void wrongQuestionsByMethodAndCourse() {
        ErrorQuesActivity a = openTile("我的错题", ErrorQuesActivity.class);
        View all = fragmentPage(a, R.id.mVpExamination, 0);
        RecyclerView chapters = rows(all, R.id.chapterRecyclerView, 3);
        // Type counts 3 + 1 + 3 = 7 match the 全部错题 total of 7 below, which also splits by course
        // as 6 + 1.
        assertEquals(" | 单选题 | 3 | 判断题 | 1 | 多选题 | 3 |", texts(all.findViewById(R.id.typeRecyclerView)));
        assertEquals(" | 全部错题 | 7 | 题 | 病理学 | 6 | 题 | 组织学与胚胎学 | 1 | 题 |", texts(chapters));
        // 练习 only, then one course: its chapters
        ((SlidingTabLayout) a.findViewById(R.id.mTabExamination)).setCurrentTab(1);
        View practice = fragmentPage(a, R.id.mVpExamination, 1);
        RecyclerView pc = rows(practice, R.id.chapterRecyclerView, 2);
        assertEquals(" | 全部错题 | 2 | 题 | 病理学 | 2 | 题 |", texts(pc));
        pickCourse(a, "基础医学", "病理学");
        // Picking 病理学 turns the rows into its chapters: 1 + 1 = 2, the same as the practice total.
        waitUntil(() -> texts(pc).equals(" | 全部错题 | 2 | 题 | 第二章 损伤的修复 | 1 | 题 | 第三章 局部血液循环障碍 | 1 | 题 |"));
        assertText("病理学", practice, R.id.courseNameTV);
        // with a course chosen, a chapter row opens its questions directly
        clickRow(pc, "第二章 损伤的修复");
        ErrorQuesExerciseActivity redo = launchNext(ErrorQuesExerciseActivity.class);
        waitUntil(() -> texts(redo.findViewById(R.id.totalCountTV)).equals(" | 1 |"));
        assertText("第二章 损伤的修复", redo.getWindow().getDecorView(), R.id.tvTitle);
    }

    @Test
    public void wrongQuestionsOfACourseByTypeAndChapter() {
        ErrorQuesActivity a = openTile("我的错题", ErrorQuesActivity.class);
        // Without a course chosen, a course row opens that course's chapter screen.
        clickRow(rows(fragmentPage(a, R.id.mVpExamination, 0), R.id.chapterRecyclerView, 3), "病理学");
        ErrorChapterActivity ch = launchNext(ErrorChapterActivity.class);
        View root = ch.getWindow().getDecorView();
        RecyclerView chapters = rows(root, R.id.chapterRecyclerView, 4);
        assertText("病理学", root, R.id.courseNameTV);
        // For 病理学 the type counts are 3 + 1 + 2 = 6, matching its 全部错题 row.
        assertEquals(" | 单选题 | 3 | 判断题 | 1 | 多选题 | 2 |", texts(root.findViewById(R.id.typeRecyclerView)));
        assertTrue(texts(chapters).startsWith(" | 全部错题 | 6 | 题 | 第二章 损伤的修复 | 2 | 题 |"));
        // Tapping a type row redoes just that type.
        clickRow(root.findViewById(R.id.typeRecyclerView), "多选题");
        ErrorQuesExerciseActivity redo = launchNext(ErrorQuesExerciseActivity.class);
        View pager = redo.findViewById(R.id.viewPager);
        waitUntil(() -> texts(page(pager, 0)).contains("1. "));
        assertText("多选题", redo.getWindow().getDecorView(), R.id.tvTitle);
        // Its 2 questions match the 多选题 count shown on the chapter screen.
        assertText("2", redo.getWindow().getDecorView(), R.id.totalCountTV);
    }

    @Test
    public void redoingAWrongQuestionRecordsTheRightAnswer() {
        // 在线练习 -> 病理学 -> 仅错题 -> 全部错题
        ExerciseSelCourseActivity sel = openTile("在线练习", ExerciseSelCourseActivity.class);
        waitUntil(() -> ((SlidingTabLayout) sel.findViewById(R.id.mTabExamination)).getTabCount() > 0);
        clickRow(rows(fragmentPage(sel, R.id.mVpExamination, 0), R.id.recyclerView, 1), "病理学");
        ExerciseChapterListActivity list = launchNext(ExerciseChapterListActivity.class);
        RecyclerView rv = rows(list.getWindow().getDecorView(), R.id.rvTestList, 4);
        // mTvRight switches the chapter list to wrong questions only.
        list.findViewById(R.id.mTvRight).performClick();
        // In that mode the first row is the 全部错题 total of 6.
        waitUntil(() -> texts(rv).startsWith(" | 全部错题 | 6题目"));
        clickRow(rv, 0);
        ErrorQuesExerciseActivity redo = launchNext(ErrorQuesExerciseActivity.class);
        View pager = redo.findViewById(R.id.viewPager);
        View root = redo.getWindow().getDecorView();
        waitUntil(() -> texts(page(pager, 0)).contains("1. 下列细胞中再生能力最弱的是"));
        assertText("6", root, R.id.totalCountTV);
        // q-0011 has no right answer on record before it is redone.
        assertEquals("0", Db.str(practiceRecord("q-0011").get("rightNumber")));
        // Option 4 is the right one, as the correct count rising to 1 shows.
        option(page(pager, 0), 0, 4).performClick();
        assertText("1", root, R.id.corrCountTV);
        // The right answer reaches the server: rightNumber goes from 0 to 1 and number reaches 2.
        waitUntil(() -> "1".equals(Db.str(practiceRecord("q-0011").get("rightNumber"))));
        assertEquals("2", Db.str(practiceRecord("q-0011").get("number")));
        // back on the list (仅错题, filled): shown again while a reload comes back without data, it empties
        list.findViewById(R.id.mTvRight).performClick();
        // The toggle's request must finish before the route is replaced, so only the next reload
        // gets the empty answer.
        waitForNetwork();
        // From here on the wrong-question query succeeds with null data.
        server.route("queryWrongQuestionMsg", c -> Resp.ok(null));
        list.findViewById(R.id.mTvRight).performClick();
        waitForNetwork();
        // " |" is what texts() returns when no visible text is left, so the list has emptied.
        assertEquals(" |", texts(rv));
    }
}
