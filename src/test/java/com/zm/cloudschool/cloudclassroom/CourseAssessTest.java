/*
 * Drives student01's enrolled 病理学 page through four of its tabs (process assessment, stage exam
 * lists, the discussion area and the virtual experiments) and checks both what each screen shows
 * and which rows reach the in-process server. Each test starts from openCoursePage, which reuses
 * openEnrolledCourse and then taps one tab of mTabCourseDetail. Several fragments share a class,
 * so page and its callers here pick them by their arguments. Server data a screen reads on load
 * must be added first, as handedInAndMarked does. What a tap writes is checked afterwards through
 * has, inside waitUntil, because the calls finish asynchronously.
 */
package com.zm.cloudschool.cloudclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseExamListActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreDetailActivity;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseExamListFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCommentChildFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCommentFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.ExamCourseFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.VirtualExperimentFragment;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.Route;

/** Jobs 12-15: process assessment, a stage's exam list, the discussion area and the virtual experiments. */
public class CourseAssessTest extends ClassroomTestBase {

    @Test
    public void processAssessmentCountsPerStageAndChapter() throws Exception {
        // The hand-in must be stored before the page opens, because the counts are fetched while
        // the tab is built; added later, it would not show.
        handedInAndMarked("5101");
        Route stats = route("StudyStatistics/getTestSubmitStatistics");
        AtomicInteger answered = new AtomicInteger();
        // Replaces the route with a wrapper that still returns the stored handler's answer but
        // counts each call, so the wait below can tell when both the page's own request and the
        // tree's repeat have been answered.
        server.route("StudyStatistics/getTestSubmitStatistics", c -> {
            Object o = stats.handle(c);
            answered.incrementAndGet();
            return o;
        });
        // Tab 2 is 过程考核, the title enrolledCoursePageShowsHeaderStudentTabsAndCollects asserts at
        // that index.
        CourseStudyedActivity csa = openCoursePage(2);
        ExamCourseFragment exams = fragment(csa, ExamCourseFragment.class);
        View page = exams.getView();
        // the counts and the chapter tree come in either order; the tree asks the counts again (its first node)
        waitUntil(() -> page.findViewById(R.id.tv_catalog).getVisibility() == View.VISIBLE && answered.get() == 2
                && "1/2".equals(text(page, R.id.tv_prepare_class_exam)));
        waitForNetwork(); // both answers have reached the page, so none lands after the chapter's
        // Before any chapter is chosen, 课堂检测 and 课后检测 each show 0/1.
        assertEquals("0/1", text(page, R.id.tv_class_study));
        assertEquals("0/1", text(page, R.id.tv_after_class_exam));

        page.findViewById(R.id.tv_catalog).performClick();
        // The tree is read from the fragment's private tableTreeView field after the tap above has
        // opened it.
        TableTreeHorizontalView tree = field(exams, "tableTreeView");
        RecyclerView chapters = (RecyclerView) ((ViewGroup) tree.getmContentLayout().findViewById(R.id.horScrollLayout)).getChildAt(2); // columns and separators
        row(chapters, 1).performClick(); // 第二章 损伤的修复
        // Choosing 第二章 triggers a new request; waiting on the 课前 count first makes sure the two
        // asserts below read that chapter's answer and not the previous one.
        waitUntil(() -> "0/1".equals(text(page, R.id.tv_prepare_class_exam)));
        assertEquals("0/0", text(page, R.id.tv_class_study));
        assertEquals("0/0", text(page, R.id.tv_after_class_exam));
    }

    @Test
    public void stageExamListOpensAnExamOrItsScore() throws Exception {
        // Same seed as above: with the marked hand-in, chapter one's 课前检测 lands in the completed
        // tab.
        handedInAndMarked("5101");
        CourseStudyedActivity csa = openCoursePage(2);
        View page = fragment(csa, ExamCourseFragment.class).getView();
        waitUntil(() -> "1/2".equals(text(page, R.id.tv_prepare_class_exam)));
        // The whole 课前检测 block, not only its count, opens the stage's exam list.
        page.findViewById(R.id.ll_prepare_class_exam).performClick();
        CourseExamListActivity list = launchNext(CourseExamListActivity.class);
        // The undone tab's fragment carries isComplete false.
        RecyclerView undone = examList(list, false);
        waitUntil(() -> count(undone) == 1);
        assertEquals("第二章课前检测", text(row(undone, 0), R.id.tv_exam_name));
        row(undone, 0).performClick();
        // The toast is read right after the tap, so the not-started check happens without a server
        // call.
        assertEquals("考试未开始", ShadowToast.getTextOfLatestToast());

        clickTab(list.findViewById(R.id.mTab), 1);
        // The same activity holds a second list fragment, this one with isComplete true.
        RecyclerView done = examList(list, true);
        waitUntil(() -> count(done) == 1);
        assertEquals("第一章课前检测", text(row(done, 0), R.id.tv_exam_name));
        row(done, 0).performClick(); // ended and marked
        // A marked exam opens its score with the exam id passed as "id", 5101 here, the exam
        // handedInAndMarked seeded.
        assertEquals("5101", started(ScoreDetailActivity.class).getStringExtra("id"));

        // page still belongs to the course page under the first exam list, so its 课堂检测 block can
        // still be tapped to open a second list.
        page.findViewById(R.id.ll_class_exam).performClick(); // 课堂检测: one running
        RecyclerView running = examList(launchNext(CourseExamListActivity.class), false);
        waitUntil(() -> count(running) == 1);
        assertEquals("考试进行中", text(row(running, 0), R.id.tv_study_exam_statue));
        row(running, 0).performClick();
        // A running exam opens ExamActivity with the id under "examId" rather than "id".
        assertEquals("5102", started(ExamActivity.class).getStringExtra("examId"));
    }

    @Test
    public void discussionAreaListsPostsRepliesAndLikes() throws Exception {
        CourseStudyedActivity csa = openCoursePage(3);
        ExamCommentFragment area = fragment(csa, ExamCommentFragment.class);
        // Child type 0 is the discussion list; 1 is Q&A and 2 is notices, as the taps below show.
        View talkPage = child(area, 0).getView();
        RecyclerView talk = talkPage.findViewById(R.id.recyclerView);
        waitUntil(() -> count(talk) == 2);
        assertEquals("第一章的作业什么时候交？", text(row(talk, 0), R.id.tv_comment_content));
        // btn opens the input dialog that send fills and submits.
        talkPage.findViewById(R.id.btn).performClick();
        send("下周一交");
        waitUntil(() -> count(talk) == 3);
        // After the new post the list holds 3 rows and the question read at row 0 before is
        // addressed at row 1.
        row(talk, 1).performClick(); // reply to 第一章的作业什么时候交？
        send("好的");
        // has compares values through String.valueOf, so the string "611" also matches a numeric
        // refTableId.
        waitUntil(() -> has("comments", "refTable", "comment", "refTableId", "611", "content", "好的"));
        row(talk, 1).findViewById(R.id.ll_dianzan).performClick();
        waitUntil(() -> has("collections", "userUuid", ST1, "refTable", "comment", "resId", "611", "collectionType", "点赞"));

        area.getView().findViewById(R.id.tv_tiwen_area).performClick(); // Q&A: only the asker or a teacher replies
        // Switching to Q&A shows the type 1 child, which is looked up only after the tap.
        RecyclerView qa = child(area, 1).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> count(qa) == 2);
        assertEquals("老师，课堂讨论区的问题：细胞凋亡有炎症反应吗？", text(row(qa, 0), R.id.tv_comment_content));
        assertEquals(View.GONE, row(qa, 0).findViewById(R.id.iv_comment).getVisibility()); // asked by 刘洋
        assertEquals(View.VISIBLE, row(qa, 1).findViewById(R.id.iv_comment).getVisibility()); // asked by this student

        area.getView().findViewById(R.id.tv_gong_kao_area).performClick();
        RecyclerView notices = child(area, 2).getView().findViewById(R.id.recyclerView);
        // Notices come as 4 rows, and the like below is stored with refTable announcement rather
        // than comment.
        waitUntil(() -> count(notices) == 4);
        assertEquals("期中考试时间通知", text(row(notices, 0), R.id.tv_comment_title));
        row(notices, 0).findViewById(R.id.ll_dianzan).performClick();
        waitUntil(() -> has("collections", "userUuid", ST1, "refTable", "announcement", "resId", "504", "collectionType", "点赞"));
    }

    @Test
    public void virtualExperimentsFilterByChapterAndTypeAndOpenASlide() throws Exception {
        CourseStudyedActivity csa = openCoursePage(4);
        VirtualExperimentFragment vx = fragment(csa, VirtualExperimentFragment.class);
        View page = vx.getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The list object is held once and checked as it fills, since the field is read at this
        // moment.
        List<?> tree = field(vx, "treeDataList"); // the chapter popup's tree, asked for apart from the list
        // both popups stay shut while a load has not completed
        waitUntil(() -> count(list) == 3 && !tree.isEmpty() && !(Boolean) field(vx, "isLoading"));
        row(list, 0).findViewById(R.id.rl_open).performClick(); // opens 第一章
        // Section 0 of the first chapter, 第一节 适应, is reached through the nested lists; row lays
        // them out where needed.
        RecyclerView samples = samples(list, 0); // 第一节 适应: two 切片
        assertEquals(2, count(samples));
        assertEquals("萎缩的肾", text(row(samples, 0), R.id.tv_sample_name));
        row(samples, 0).performClick();
        // A sample tap opens the slide screen with the sample's uuid.
        assertEquals("slide-3001", started(SideDetailActivity.class).getStringExtra("uuid"));

        page.findViewById(R.id.tv_choice_tag).performClick(); // drop 切片: only 标本 and 电镜图 stay
        // chioceTagView keeps its PopupWindow in a private field; popup asserts it is showing
        // before its buttons are used.
        View tags = popup(field(vx, "chioceTagView"));
        tags.findViewById(R.id.tv_slide).performClick();
        tags.findViewById(R.id.tv_save).performClick();
        // The list is reloaded after saving; it is read again only once isLoading is false, since
        // the popups stay shut while loading.
        waitUntil(() -> count(list) == 3 && count(samples(list, 1)) == 2 && !(Boolean) field(vx, "isLoading")); // 第二节: 标本 and 电镜图
        // The first section had only 切片, so with that type dropped it shows no samples.
        assertEquals(0, count(samples(list, 0)));

        page.findViewById(R.id.rl_course_tree_choice).performClick(); // one chapter of the course tree
        RecyclerView course = popup(field(vx, "treeDataView")).findViewById(R.id.recyclerView);
        // Row 0 of the popup is the course; its nested list holds the chapters, so index 2 is the
        // third chapter.
        RecyclerView courseChapters = row(course, 0).findViewById(R.id.recyclerView);
        row(courseChapters, 2).findViewById(R.id.tv_title).performClick(); // 第三章 局部血液循环障碍
        waitUntil(() -> count(list) == 1 && "第三章 局部血液循环障碍".equals(text(row(list, 0), R.id.tv_title)));
        // The header shows the chosen chapter's name as well as the filtered list.
        assertEquals("第三章 局部血液循环障碍", text(page, R.id.tv_chaper_name));
    }

    // ------------------------------------------------------------------ steps

    /** The enrolled course page of student01, on one page. */
    private CourseStudyedActivity openCoursePage(int tab) throws Exception {
        CourseStudyedActivity csa = openEnrolledCourse();
        // clickTab idles the main looper, so the tab's fragment is attached once this returns.
        clickTab(csa.findViewById(R.id.mTabCourseDetail), tab);
        return csa;
    }

    /** The student's hand-in of an exam, already marked (as the study space leaves it). */
    private void handedInAndMarked(String examId) {
        // Map.of builds an immutable map, so the row is copied into a LinkedHashMap and the stored
        // row stays mutable; eid, comp, correcting and score are the values the assertions rely
        // on.
        server.db.table("examTests").add(new LinkedHashMap<>(Map.of("id", 9000L, "eid", examId, "userid", 21, "comp", "y", "correcting", "y", "score", 80)));
    }

    /** The sample list of a section of the first chapter. */
    private static RecyclerView samples(RecyclerView chapters, int section) {
        // Row 0 is the first chapter; its inner list holds sections, and each section row holds
        // its own rv_sample list.
        return row((RecyclerView) row(chapters, 0).findViewById(R.id.recyclerView), section).findViewById(R.id.rv_sample);
    }

    private static RecyclerView examList(CourseExamListActivity a, boolean complete) {
        // The fragment is chosen by its isComplete argument, so the undone and completed tabs are
        // told apart though both are CourseExamListFragment.
        return page(a.getSupportFragmentManager(), CourseExamListFragment.class, b -> b.getBoolean("isComplete") == complete)
                .getView().findViewById(R.id.recyclerView);
    }

    private static Fragment child(ExamCommentFragment area, int type) {
        // type 0, 1 and 2 select the discussion, Q&A and notice lists of the area.
        return page(area.getChildFragmentManager(), ExamCommentChildFragment.class, b -> b.getInt("type") == type);
    }

    /** The next activity the app starts, which must be of this class (not launched). */
    private static Intent started(Class<?> cls) {
        // Each call takes one intent off the started-activity queue, so intents skipped here are
        // gone for later lookups.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Reaching the end of the queue without a match fails the test by name.
        if (i == null) throw new AssertionError(cls.getSimpleName() + " not started");
        return i;
    }

    private static View popup(Object view) throws Exception {
        // The view keeps its PopupWindow in mPopupWindow; a closed popup fails here instead of at
        // a later findViewById.
        PopupWindow w = field(view, "mPopupWindow");
        assertTrue(w.isShowing());
        return w.getContentView();
    }
}
