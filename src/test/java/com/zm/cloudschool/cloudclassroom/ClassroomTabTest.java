/*
 * Robolectric tests, on ClassroomTestBase, of the 云课堂 tab. The tab shows system and quality course
 * lists. Clicking a course opens either the introduction or the course page, depending on
 * enrolment. The introduction pages through evaluations, takes likes and collects, and enrols the
 * user. Evaluations and replies are written through CourseEvaluationActivity. One test seeds extra
 * comment rows straight into server.db before logging in, so the introduction has several pages to
 * load.
 */
package com.zm.cloudschool.cloudclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.willy.ratingbar.ScaleRatingBar;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseEvaluationActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseMoreActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 1-4: the 云课堂 tab, the course lists, the course introduction and writing an evaluation. */
public class ClassroomTabTest extends ClassroomTestBase {
    /**
     * The user uuid the STUDENT3 tests expect on the rows they cause to be stored.
     */
    static final String ST3 = "6f1d2a90-0b7e-4c11-9a11-000000000023";

    @Test
    public void tabShowsSystemAndQualityCoursesAndCollects() {
        // openClassroom returns the system course list. The quality list is found from the same
        // root view.
        RecyclerView sys = openClassroom(STUDENT, STUDENT_PWD);
        RecyclerView quality = sys.getRootView().findViewById(R.id.mRcvQualityCourse);
        assertEquals(3, count(sys));
        assertEquals(2, count(quality));
        assertEquals("病理学", text(row(sys, 0), R.id.tvTitle));
        assertEquals("3", text(row(sys, 0), R.id.tvWatchNum)); // three users study it
        assertEquals("已有1人学习了此课程", text(row(quality, 0), R.id.tvBuyCount));

        row(sys, 1).findViewById(R.id.collLayout).performClick(); // 组织学与胚胎学, not yet collected
        // The shown collect count rises to 1 after the server answers, and a collections row for
        // the user and course appears.
        waitUntil(() -> "1".equals(text(row(sys, 1), R.id.tvCollectCount)));
        assertTrue(has("collections", "userUuid", ST1, "refTable", "c_course", "resId", "course-0002"));

        // Which screen opens depends on enrolment. The unenrolled course opens the introduction
        // with numeric id 4; the enrolled one opens the course page by uuid.
        row(quality, 1).performClick(); // 临床诊断学基础: not enrolled -> introduction
        assertEquals(4, launchNext(CourseIntroNewActivity.class).getIntent().getIntExtra("id", 0));
        row(sys, 0).performClick(); // 病理学: enrolled -> course page
        assertEquals("course-0001", launchNext(CourseStudyedActivity.class).getIntent().getStringExtra("uuid"));
    }

    @Test
    public void moreListsOneTypeAndCollects() {
        RecyclerView sys = openClassroom(STUDENT, STUDENT_PWD);
        sys.getRootView().findViewById(R.id.tv_quality_course_more).performClick();
        CourseMoreActivity more = launchNext(CourseMoreActivity.class);
        RecyclerView list = more.findViewById(R.id.mRcvCourse);
        // The more page for the quality type lists two courses.
        waitUntil(() -> count(list) == 2);
        assertEquals("病理生理学", text(row(list, 0), R.id.tvTitle));
        assertEquals("已有2人收藏", text(row(list, 0), R.id.tvBuyCount));
        row(list, 0).findViewById(R.id.mIvCollect).performClick(); // collected before: removes it
        waitUntil(() -> !has("collections", "userUuid", ST1, "resId", "course-0003"));
        row(list, 1).performClick();
        assertEquals("course-0004", launchNext(CourseIntroNewActivity.class).getIntent().getStringExtra("uuid"));
    }

    @Test
    public void introductionShowsCourseOutlineAndPagedEvaluations() {
        // Seeded ids run from 7000, each with score 4 and a createTime from 08:00:10 to 08:00:29.
        for (int i = 0; i < 20; i++) { // 22 evaluations: pages of 10, 10 and 2
            server.db.table("comments").add(new LinkedHashMap<>(Map.of("id", 7000L + i, "refTable", "c_course", "refTableId", "course-0001",
                    "userid", "6f1d2a90-0b7e-4c11-9a11-000000000022", "content", "评价" + i, "type", 2, "score", 4, "createTime", "2024-01-01 08:00:" + (10 + i))));
        }
        // This user is not enrolled in the first course, so clicking it opens the introduction.
        RecyclerView sys = openClassroom(STUDENT3, STUDENT_PWD);
        row(sys, 0).performClick(); // 病理学, not enrolled for student03
        CourseIntroNewActivity intro = launchNext(CourseIntroNewActivity.class);
        RecyclerView comments = intro.findViewById(R.id.commentRcvView);
        ExpandableListView outline = intro.findViewById(R.id.outlineListView);
        // the evaluations follow the details; the outline is asked for apart
        waitUntil(() -> count(comments) == 10 && outline.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("病理学", text(intro.findViewById(R.id.nameTV)));
        assertEquals("主讲老师 | 王敏", text(intro.findViewById(R.id.subNameTV)));
        assertEquals("2023-02-01 09:00:00", text(intro.findViewById(R.id.tv_course_time)));
        assertTrue(text(intro.findViewById(R.id.introTV)).startsWith("病理学是研究疾病"));
        assertTrue(outline.isGroupExpanded(0));
        assertEquals(2, outline.getExpandableListAdapter().getChildrenCount(0));
        // 89 / 22 is about 4.05, shown with one decimal as "4.0".
        assertEquals("4.0", text(intro.findViewById(R.id.scoreTV))); // (5 + 4 + 20 x 4) / 22

        SmartRefreshLayout refresh = intro.findViewById(R.id.refresh);
        // Each load-more adds a page: 10, then 20, then 22. settle waits for each count before the
        // next request.
        loadMore(refresh);
        settle(() -> count(comments) == 20);
        loadMore(refresh);
        settle(() -> count(comments) == 22);
        assertTrue(text(intro.findViewById(R.id.title3)).startsWith("评价(23)")); // with the one reply

        // Row 0 is comment 602. After the like, the count reads "1" and a 点赞 collections row for
        // it is stored.
        assertEquals("希望多一些病例分析。", text(row(comments, 0), R.id.mTvEvaluation)); // liked by nobody yet
        row(comments, 0).findViewById(R.id.mIvThumbs).performClick();
        waitUntil(() -> "1".equals(text(row(comments, 0), R.id.mTvThumbsNum)));
        assertTrue(has("collections", "userUuid", ST3, "refTable", "comment", "resId", "602", "collectionType", "点赞"));

        intro.findViewById(R.id.mIvRight).performClick(); // collect the course
        waitUntil(() -> has("collections", "userUuid", ST3, "refTable", "c_course", "resId", "course-0001"));
        // the tab reloads on CollectEvent: its rows go while the reload is out
        waitUntil(() -> count(sys) > 0 && "2".equals(text(row(sys, 0), R.id.tvCollectCount)));

        // Study now opens the course page and stores a learnings row that enrols this user.
        intro.findViewById(R.id.studyNowTV).performClick();
        launchNext(CourseStudyedActivity.class);
        waitUntil(() -> has("learnings", "userUuid", ST3, "courseUuid", "course-0001"));
    }

    @Test
    public void evaluationAndReplyReachTheIntroduction() {
        RecyclerView sys = openClassroom(STUDENT3, STUDENT_PWD);
        row(sys, 0).performClick();
        CourseIntroNewActivity intro = launchNext(CourseIntroNewActivity.class);
        RecyclerView comments = intro.findViewById(R.id.commentRcvView);
        // Without the seeded rows, the course has two evaluations.
        waitUntil(() -> count(comments) == 2);

        row(comments, 1).findViewById(R.id.mIvEvaluation).performClick(); // reply to 老师讲得很清楚 (601)
        write(launchNext(CourseEvaluationActivity.class), 5, "同意");
        waitUntil(() -> has("comments", "refTable", "comment", "refTableId", "601", "content", "同意"));
        // The reply appears under comment 601's row with the replier and replied-to labels.
        waitUntil(() -> findText(row(comments, 1), "陈静 回复 张晓雨") != null);

        intro.findViewById(R.id.comment_write).performClick(); // a reply is no evaluation
        write(launchNext(CourseEvaluationActivity.class), 3, "内容充实");
        // The new evaluation is listed first, and its score of 3 is stored with the user and
        // course.
        waitUntil(() -> count(comments) == 3);
        assertEquals("内容充实", text(row(comments, 0), R.id.mTvEvaluation));
        assertTrue(has("comments", "refTable", "c_course", "refTableId", "course-0001", "userid", ST3, "score", 3));
        // A second evaluation by the same user is refused with a toast.
        intro.findViewById(R.id.comment_write).performClick();
        assertEquals("你已经评价过了", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the stars and text, submits, and waits for the editor to finish itself, which it does
     * once the submit has gone through.
     */
    private static void write(CourseEvaluationActivity eva, int stars, String content) {
        ((ScaleRatingBar) eva.findViewById(R.id.mRatingBar)).setRating(stars);
        ((EditText) eva.findViewById(R.id.mEtEvaluation)).setText(content);
        eva.findViewById(R.id.mBtnCommit).performClick();
        waitUntil(eva::isFinishing);
    }
}
