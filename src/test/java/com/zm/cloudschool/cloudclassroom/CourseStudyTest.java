/*
 * Follows student01 from the enrolled 病理学 page into its notices, catalogue and first chapter,
 * checking what each screen shows and which rows reach the server. openEnrolledCourse and
 * openChapter from ClassroomTestBase bring up the starting screens; notices and comments pick a
 * tab or fragment on them. Actions go through taps and the shared send helper, which fills the
 * latest input dialog. Each write is then awaited with has on the server's tables. The waits are
 * needed because requests finish after the tap returns, so an assert placed straight after a tap
 * would race the server.
 */
package com.zm.cloudschool.cloudclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zm.cloudschool.R;
import com.zm.cloudschool.http.UrlConstants;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseWareListActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.ExerciseForCloundCourseActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.NoticeDetailActivity;
import com.zm.cloudschool.ui.activity.studyspace.view.ExerciseGuideDialog;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseCommentFragment;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseNoticeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5-11: the enrolled course page, notices, the catalogue, chapter study, its comments and exercises. */
public class CourseStudyTest extends ClassroomTestBase {

    @Test
    public void enrolledCoursePageShowsHeaderStudentTabsAndCollects() {
        CourseStudyedActivity csa = openEnrolledCourse();
        // The header text and start time come from the seeded course, shown once
        // openEnrolledCourse has waited for the name.
        assertEquals("主讲老师 | 王敏", text(csa.findViewById(R.id.subNameTV)));
        assertEquals("2023-02-01 09:00:00", text(csa.findViewById(R.id.tv_course_time)));
        CommonTabLayout tabs = csa.findViewById(R.id.mTabCourseDetail);
        assertEquals(5, tabs.getTabCount());
        assertEquals("过程考核", tabs.getTitleView(2).getText().toString());
        // The pager opens on tab 1, the catalogue, not on tab 0.
        assertEquals(1, ((ViewPager) csa.findViewById(R.id.mViewPager)).getCurrentItem());
        csa.findViewById(R.id.mIvRight).performClick();
        // The star writes a collection row keyed by the student's uuid and the course id.
        waitUntil(() -> has("collections", "userUuid", ST1, "refTable", "c_course", "resId", "course-0001"));
        csa.findViewById(R.id.headerLayout).performClick();
        // Tapping the header opens the course intro with the numeric course id 1.
        assertEquals(1, launchNext(CourseIntroNewActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void noticesFilterByTypeAndOpen() {
        RecyclerView list = notices(openEnrolledCourse());
        assertEquals(4, count(list));
        assertEquals("期中考试时间通知", text(row(list, 0), R.id.tv_notice_title));
        assertTrue(text(row(list, 0), R.id.tv_notice_content).startsWith("期中考试时间通知：请同学们按时完成"));
        // The filter button sits outside the list, so it is found from the root view.
        list.getRootView().findViewById(R.id.tv_prepare_class_nitoce).performClick();
        // The filter reloads the list; only one notice of that type remains.
        waitUntil(() -> count(list) == 1);
        assertEquals("第一章课前预习安排", text(row(list, 0), R.id.tv_notice_title));
        row(list, 0).performClick();
        // The notice detail receives the announcement id 501.
        assertEquals(501, launchNext(NoticeDetailActivity.class).getIntent().getIntExtra("announcementId", 0));
    }

    @Test
    public void noticeCommentsReplyAndLike() {
        RecyclerView notices = notices(openEnrolledCourse());
        row(notices, 3).performClick(); // 第一章课前预习安排, the oldest
        NoticeDetailActivity detail = launchNext(NoticeDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.mRcvCourse);
        // settle runs the clock so the pull-to-refresh animation plays; with the clock stopped the
        // first load would not show.
        settle(() -> count(list) == 1); // loads through the pull-to-refresh animation
        assertEquals("第一章课前预习安排", text(row(list, 0), R.id.tv_comment_title));
        RecyclerView replies = row(list, 0).findViewById(R.id.recyclerView);
        assertEquals("收到，会按时预习。", text(row(replies, 0), R.id.tv_comment_content));

        row(replies, 0).performClick(); // tapping a reply row answers that comment
        send("补充一下预习笔记");
        // A reply to a reply is stored against the comment 613 with refTable comment.
        waitUntil(() -> has("comments", "refTable", "comment", "refTableId", "613", "content", "补充一下预习笔记"));
        row(list, 0).findViewById(R.id.iv_comment).performClick(); // comment on the notice
        send("老师辛苦了");
        // The iv_comment button on the notice itself posts against the announcement 501.
        waitUntil(() -> has("comments", "refTable", "announcement", "refTableId", "501", "content", "老师辛苦了"));
        // After the new comment the notice's inner reply list is re-read and holds two rows.
        waitUntil(() -> count((RecyclerView) row(list, 0).findViewById(R.id.recyclerView)) == 2);

        row(list, 0).findViewById(R.id.ll_dianzan).performClick();
        waitUntil(() -> has("collections", "userUuid", ST1, "refTable", "announcement", "resId", "501", "collectionType", "点赞"));
        // The like count shown on the notice rises to 1 once the server has stored the like.
        waitUntil(() -> "1".equals(text(row(list, 0), R.id.tv_dianzan_count)));
    }

    @Test
    public void catalogueExpandsChaptersAndOpensOne() {
        RecyclerView cat = catalogue(openEnrolledCourse());
        assertEquals(12, count(cat)); // chapters 1 and 2 open (header, intro, 2 sections, footer), chapter 3 closed
        assertEquals("第一章 细胞和组织的适应与损伤", text(row(cat, 0), R.id.title));
        assertEquals("第一节 适应", text(row(cat, 2), R.id.title));
        // previewTV shows for the section that has a preview.
        assertEquals(View.VISIBLE, row(cat, 2).findViewById(R.id.previewTV).getVisibility());
        row(cat, 10).performClick(); // 第三章 opens
        // Opening 第三章 adds three rows, 12 to 15.
        waitUntil(() -> count(cat) == 15);
        row(cat, 0).performClick(); // 第一章 closes
        // Closing 第一章 removes three rows, 15 to 12, and 第一节 再生 moves up to row 4.
        waitUntil(() -> count(cat) == 12 && "第一节 再生".equals(text(row(cat, 4), R.id.title)));
        row(cat, 4).performClick();
        // The section row opens the courseware list with its numeric id 105.
        assertEquals(105, launchNext(CourseWareListActivity.class).getIntent().getIntExtra("id", 0));

        // a collected courseware opens its course page the way 我的收藏 does: its chapter opens once
        Intent fromCollection = new Intent(cat.getContext(), CourseStudyedActivity.class)
                .putExtra("id", 1).putExtra("defaultOpenWareId", "ware-1003").putExtra("defaultOpenWareIdParentId", "102");
        // The extras name a courseware and its parent chapter; the page then opens that chapter's
        // list once by itself.
        launch(CourseStudyedActivity.class, fromCollection);
        // The chapter opened from the parent id 102 has uuid chapter-0102.
        assertEquals("chapter-0102", launchNext(CourseWareListActivity.class).getIntent().getStringExtra("uuid"));
    }

    @Test
    public void chapterStudySwitchesCoursewareAndLogsWatching() throws Exception {
        // The chapter strip holds three items: video at 0, PPT at 1 and card at 2.
        CourseWareListActivity cwl = openChapter();
        RecyclerView strip = cwl.findViewById(R.id.mRcvChapter);
        assertEquals("第一节 适应", text(cwl.findViewById(R.id.mTvChapterName)));
        assertEquals(View.VISIBLE, cwl.findViewById(R.id.mLnClassPreview).getVisibility());
        // This section has a preview but no chapter test, so only the preview entry shows.
        assertEquals(View.GONE, cwl.findViewById(R.id.mLnChapterTest).getVisibility());
        StandardGSYVideoPlayer player = cwl.findViewById(R.id.videoPlayer);
        assertTrue(player.getUrl().endsWith("/upload/courseware/1001.mp4"));
        assertEquals(View.VISIBLE, player.getVisibility());

        row(strip, 1).performClick(); // PPT in the web view
        WebView web = (WebView) ((ViewGroup) cwl.findViewById(R.id.rl_webview)).getChildAt(0);
        // The PPT is opened as COURSEWARE_URL with its courseware id in the query.
        assertEquals(UrlConstants.COURSEWARE_URL + "?id=1002", shadowOf(web).getLastLoadedUrl());
        // Opening an item writes a watch log for it.
        waitUntil(() -> has("watchLogs", "userUuid", ST1, "refTableId", "ware-1002"));
        row(strip, 2).performClick(); // card
        assertEquals(View.VISIBLE, cwl.findViewById(R.id.mIvCard).getVisibility());
        waitUntil(() -> has("watchLogs", "userUuid", ST1, "refTableId", "ware-1003"));
        row(strip, 2).findViewById(R.id.mIvCollect).performClick(); // collected before
        // The card was collected in the seed, so this tap removes the collection row.
        waitUntil(() -> !has("collections", "userUuid", ST1, "resId", "ware-1003"));

        row(strip, 0).performClick(); // back to the video; the player reports its progress
        // The player's progress listener is private, so it is fetched by reflection and called
        // directly.
        java.lang.reflect.Field f = StandardGSYVideoPlayer.class.getDeclaredField("mGSYVideoProgressListener");
        f.setAccessible(true);
        ((GSYVideoProgressListener) f.get(player)).onProgress(5, 0, 5_000, 100_000);
        // A position of 5,000 of 100,000 ms is 5 percent; the log stores evolve 5.
        waitUntil(() -> has("watchLogs", "userUuid", ST1, "refTableId", "ware-1001", "evolve", 5));
    }

    @Test
    public void coursewareQuestionsAndDiscussion() throws Exception {
        CourseWareListActivity cwl = openChapter();
        // Type 1 is the Q&A list, paired with the 我要提问 button; type 0 is the discussion.
        RecyclerView qa = comments(cwl, 1);
        waitUntil(() -> count(qa) == 1);
        View q = row(qa, 0);
        assertEquals("萎缩和肥大可以同时出现吗？", text(q, R.id.tv_comment_content));
        assertEquals("王敏 回复 张晓雨", text(row(q.findViewById(R.id.recyclerView), 0), R.id.tv_username));
        q.findViewById(R.id.iv_comment).performClick(); // the asker may reply
        send("明白了");
        // A reply from the asker is stored with type 1 against comment 604.
        waitUntil(() -> has("comments", "refTable", "comment", "refTableId", "604", "content", "明白了", "type", 1));
        row(qa, 0).findViewById(R.id.ll_dianzan).performClick();
        waitUntil(() -> has("collections", "userUuid", ST1, "refTable", "comment", "resId", "604", "collectionType", "点赞"));

        assertEquals("我要提问", text(cwl.findViewById(R.id.btn)));
        cwl.findViewById(R.id.btn).performClick();
        send("化生可以逆转吗？");
        waitUntil(() -> count(qa) == 2);
        // A new question is stored against the courseware with type 1.
        assertTrue(has("comments", "refTable", "c_courseware", "refTableId", "ware-1001", "type", 1, "content", "化生可以逆转吗？"));

        clickTab(cwl.findViewById(R.id.tabLayout), 1);
        // After switching tabs the same button reads 发布讨论.
        assertEquals("发布讨论", text(cwl.findViewById(R.id.btn)));
        RecyclerView talk = comments(cwl, 0);
        waitUntil(() -> count(talk) == 1);
        assertEquals("视频里的化生图片很典型。", text(row(talk, 0), R.id.tv_comment_content));
    }

    @Test
    public void chapterExercisesAnswerAndSubmit() throws Exception {
        openChapter().findViewById(R.id.mLnClassPreview).performClick();
        ExerciseForCloundCourseActivity ex = launchNext(ExerciseForCloundCourseActivity.class);
        // The guide dialog opens with the exercise screen and is dismissed before answering.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ExerciseGuideDialog && guide.isShowing());
        guide.dismiss();
        waitUntil(() -> "3".equals(text(ex.findViewById(R.id.totalCountTV))));
        // Child 0 of the pager is taken as a RecyclerView list; clickText finds the option text,
        // ignoring zero-width spaces, and taps the nearest clickable parent.
        clickText(row((RecyclerView) ((ViewGroup) ex.findViewById(R.id.viewPager)).getChildAt(0), 0), "B 萎缩");
        // Picking B 萎缩 raises the correct count to 1.
        assertEquals("1", text(ex.findViewById(R.id.corrCountTV)));

        ex.findViewById(R.id.examSubmitTV).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Submitting with two of three questions unanswered asks for confirmation and names them.
        assertTrue(findText(confirm.getWindow().getDecorView(), "以下题目未作答，确认提交？") != null);
        assertTrue(findText(confirm.getWindow().getDecorView(), "第2题、第3题") != null);
        clickText(confirm.getWindow().getDecorView(), "确认");
        // Confirming stores the test result for chapter 102 with type k1.
        waitUntil(() -> has("learningTests", "chapterid", "102", "type", "k1", "userid", 21));
        // An unanswered question is still recorded as wrong.
        waitUntil(() -> has("wrongRecords", "userid", 21, "quuid", "q-0002", "type", "test")); // left unanswered
    }

    // ------------------------------------------------------------------ steps

    private RecyclerView notices(CourseStudyedActivity csa) {
        // Tab 0 is 通知; the wait for 4 rows makes later row reads safe.
        clickTab(csa.findViewById(R.id.mTabCourseDetail), 0);
        RecyclerView list = fragment(csa, CourseNoticeFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 4);
        return list;
    }

    private static RecyclerView comments(CourseWareListActivity cwl, int type) {
        // Both comment fragments share one class, so the type argument picks the list.
        return page(cwl.getSupportFragmentManager(), CourseCommentFragment.class, b -> b.getInt("type") == type).getView().findViewById(R.id.recyclerView);
    }
}
