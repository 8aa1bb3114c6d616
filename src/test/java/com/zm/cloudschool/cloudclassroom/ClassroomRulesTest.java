/*
 * Robolectric tests, on ClassroomTestBase, of the cloud classroom's error paths and rules. The
 * tests swap server routes for throwing handlers and restore them. They check that a blank
 * question is never stored, that a teacher gets four course tabs and can answer questions, and
 * that an exercise asks before leaving and shows its guide once. Results are read from the
 * server's stored rows through rows() and has(), and from toasts and dialogs.
 */
package com.zm.cloudschool.cloudclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseWareListActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.ExerciseForCloundCourseActivity;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseGuideDialog;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CloudClassRoomFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseCommentFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCommentChildFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCommentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Route;

/** The rules and error paths the cloud classroom rests on. */
public class ClassroomRulesTest extends ClassroomTestBase {

    @Test
    public void serverErrorShowsTheErrorViewAndRetryReloads() throws Exception {
        // The original banner handler is kept so the route can be restored before the retry.
        Route banner = route("style/getUseNotable");
        server.route("style/getUseNotable", c -> {
            throw new IllegalStateException("服务器异常");
        });
        // Logging in after the route swap makes the first load of the classroom tab hit the
        // failing banner request.
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        clickTab(home.findViewById(R.id.tab_main), 1);
        CloudClassRoomFragment f = fragment(home, CloudClassRoomFragment.class);
        View tab = f.getView();
        RecyclerView sys = field(f, "mRcvSystemCourse");
        // the course list comes apart from the banner; a late first answer would add to the retry's list
        waitUntil(() -> findText(tab, "加载失败") != null && count(sys) == 3);
        // The failure also raises this toast, besides the error view.
        assertEquals("访问出错", ShadowToast.getTextOfLatestToast());

        server.route("style/getUseNotable", banner);
        clickText(tab, "重试"); // empties the lists until the new answers arrive
        waitUntil(() -> findText(tab, "加载失败") == null && count(sys) == 3);

        // the course list failing alone is shown too
        server.route("Course/queryClassroomCoursePage", c -> {
            throw new IllegalStateException("服务器异常");
        });
        // The toast is reset so the wait sees a toast raised by this refresh, not the one from the
        // first failure.
        ShadowToast.reset();
        ((SmartRefreshLayout) field(f, "mSwipeRefreshLayout")).autoRefresh();
        waitUntil(() -> "访问出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyQuestionIsNotPosted() throws Exception {
        CourseWareListActivity cwl = openChapter();
        // Takes the comment fragment whose arguments have type 1. On this chapter screen that is
        // the question list.
        RecyclerView qa = page(cwl.getSupportFragmentManager(), CourseCommentFragment.class, b -> b.getInt("type") == 1)
                .getView().findViewById(R.id.recyclerView);
        waitUntil(() -> count(qa) == 1);
        // Counts every stored comment row, not just this chapter's.
        int before = rows("comments", r -> true).size();
        cwl.findViewById(R.id.btn).performClick();
        // Only spaces, which must not become a stored row.
        send("   ");
        cwl.findViewById(R.id.btn).performClick(); // a real question after it: once it is listed, a blank one sent first would be in too
        send("化生可以逆转吗？");
        waitUntil(() -> count(qa) == 2);
        // Exactly one more row means the blank send stored nothing.
        assertEquals(before + 1, rows("comments", r -> true).size());
    }

    @Test
    public void teacherHasNoAssessmentPageAndMayAnswerEveryQuestion() throws Exception {
        row(openClassroom(TEACHER, TEACHER_PWD), 0).performClick(); // 病理学, which the teacher also studies
        CourseStudyedActivity csa = launchNext(CourseStudyedActivity.class);
        CommonTabLayout tabs = csa.findViewById(R.id.mTabCourseDetail);
        // Four tabs and four pager pages, with the discussion area at index 2; the assessment page
        // is not among them.
        assertEquals(4, tabs.getTabCount());
        assertEquals("讨论区", tabs.getTitleView(2).getText().toString());
        assertEquals(4, ((ViewPager) csa.findViewById(R.id.mViewPager)).getAdapter().getCount());

        clickTab(tabs, 2);
        ExamCommentFragment area = fragment(csa, ExamCommentFragment.class);
        area.getView().findViewById(R.id.tv_tiwen_area).performClick();
        RecyclerView questions = page(area.getChildFragmentManager(), ExamCommentChildFragment.class, b -> b.getInt("type") == 1)
                .getView().findViewById(R.id.recyclerView);
        // Both questions show the answer icon to the teacher.
        waitUntil(() -> count(questions) == 2);
        assertEquals(View.VISIBLE, row(questions, 0).findViewById(R.id.iv_comment).getVisibility());
        assertEquals(View.VISIBLE, row(questions, 1).findViewById(R.id.iv_comment).getVisibility());
        row(questions, 0).findViewById(R.id.iv_comment).performClick();
        send("凋亡一般不引起炎症反应。");
        // The answer is stored as a comment on comment 612 with type 1.
        waitUntil(() -> has("comments", "refTable", "comment", "refTableId", "612", "type", 1));
        waitUntil(() -> has("notices", "userUuid", "6f1d2a90-0b7e-4c11-9a11-000000000022", "title", "答疑")); // the asker hears of it (stored after the comment)
    }

    @Test
    public void exerciseAsksBeforeLeavingAndShowsItsGuideOnce() throws Exception {
        CourseWareListActivity cwl = openChapter();
        cwl.findViewById(R.id.mLnClassWork).performClick();
        ExerciseForCloundCourseActivity work = launchNext(ExerciseForCloundCourseActivity.class);
        // The guide dialog shows as soon as the exercise opens the first time.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExerciseGuideDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The total question count reads "1" once the questions have loaded.
        waitUntil(() -> "1".equals(text(work.findViewById(R.id.totalCountTV))));

        // Back with unsubmitted answers asks first. Cancel keeps the activity open; confirm
        // finishes it.
        work.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), "题目未提交，确认返回？"));
        clickText(ask.getWindow().getDecorView(), "取消");
        assertFalse(work.isFinishing());
        work.onBackPressed();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(work.isFinishing());

        cwl.findViewById(R.id.mLnClassPreview).performClick();
        launchNext(ExerciseForCloundCourseActivity.class);
        // After a second exercise screen opens, only one guide dialog has been shown, so the guide
        // is not shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ExerciseGuideDialog).count());
    }
}
