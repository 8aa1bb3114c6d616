/*
 * Walks the student's study-space tiles and online practice through the UI, on top of
 * StudentSpaceTestBase's helpers. It covers choosing a course by category, the chapter list with
 * its wrong-question view and random mode, answering questions, and opening a question's attached
 * resources. Each step is checked against what the screens show, the records the server stored,
 * and what Robolectric's shadows report for started intents, dialogs, toasts and media.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.TPAudioPlayerBean;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseChapterListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseQuesActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseSelCourseActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.TPAudioPlayerActivity;
import com.zm.cloudschool.ui.activity.studyspace.TPVideoPlayerActivity;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.Db;

/** Study-space tiles and online practice: course, chapter, mode, answering, a question's resources. */
public class StudentPracticeTest extends StudentSpaceTestBase {

    @Test
    public void studentTilesOpenTheirScreens() {
        RecyclerView tiles = studySpace();
        assertEquals(" | 难度递进针对练习 | 海量题库 | 随时学习 | 在线练习 |", texts(row(tiles, 0)));
        String[] names = {"在线练习", "考试中心", "成绩管理", "我的错题"};
        Class<?>[] screens = {ExerciseSelCourseActivity.class, ExamCenterActivity.class, ScoreCenterActivity.class, ErrorQuesActivity.class};
        // The four names and screen classes are paired by index. `getNextStartedActivity` consumes
        // intents in order, so each pass reads the intent its own click started.
        for (int i = 0; i < names.length; i++) {
            assertTrue(texts(row(tiles, i)).endsWith(" | " + names[i] + " |"));
            clickRow(tiles, i);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void practicePicksACourseByCategory() {
        ExerciseSelCourseActivity sel = openTile("在线练习", ExerciseSelCourseActivity.class);
        SlidingTabLayout tabs = sel.findViewById(R.id.mTabExamination);
        // The category tabs come from the server, so this waits for at least one before reading
        // the first title.
        waitUntil(() -> tabs.getTabCount() > 0);
        assertEquals("基础医学", tabs.getTitleView(0).getText().toString());
        RecyclerView courses = rows(fragmentPage(sel, R.id.mVpExamination, 0), R.id.recyclerView, 3);
        assertEquals(" | 病 | 病理学 |", texts(row(courses, 0)));
        // 更多分类 jumps to another category
        click(sel.getWindow().getDecorView(), R.id.moreCateBtn);
        clickRow(latestPopup().getContentView().findViewById(R.id.recyclerView), "临床医学");
        assertEquals(1, tabs.getCurrentTab());
        clickRow(rows(fragmentPage(sel, R.id.mVpExamination, 1), R.id.recyclerView, 1), "临床诊断学基础");
        ExerciseChapterListActivity chapters = launchNext(ExerciseChapterListActivity.class);
        assertText("临床诊断学基础", chapters.getWindow().getDecorView(), R.id.tvTitle);
    }

    @Test
    public void chapterListCountsAndRandomMode() {
        ExerciseChapterListActivity list = chapterList();
        RecyclerView rv = rows(list.getWindow().getDecorView(), R.id.rvTestList, 4);
        assertTrue(texts(row(rv, 0)).startsWith(" | 全部试题 | 19题目"));
        assertTrue(texts(row(rv, 1)).startsWith(" | 第一章 细胞和组织的适应与损伤 | 10题目"));
        // 仅错题: the student's wrong questions of this course, by chapter
        list.findViewById(R.id.mTvRight).performClick();
        // The right-hand toggle swaps the list to the student's wrong questions in this course.
        // Toggling again restores the full chapter list.
        waitUntil(() -> texts(rv).startsWith(" | 全部错题 | 6题目 | 第二章 损伤的修复 | 2题目 |"));
        list.findViewById(R.id.mTvRight).performClick();
        waitUntil(() -> texts(rv).startsWith(" | 全部试题"));
        // random 3 of the 10 questions of chapter one
        clickRow(rv, 1);
        Dialog mode = ShadowDialog.getLatestDialog();
        assertText("共10题", mode.getWindow().getDecorView(), R.id.tvRandomAllNum);
        mode.findViewById(R.id.ll_mode_random).performClick();
        ((EditText) mode.findViewById(R.id.editTextNumber)).setText("4");
        mode.findViewById(R.id.ivSub).performClick();
        mode.findViewById(R.id.btnSelRandom).performClick();
        ExerciseQuesActivity ques = launchNext(ExerciseQuesActivity.class);
        View root = ques.getWindow().getDecorView();
        waitUntil(() -> texts(root.findViewById(R.id.totalCountTV)).equals(" | 3 |"));
        assertText("第一章 细胞和组织的适应与损伤", root, R.id.tvTitle);
    }

    @Test
    public void answeringCountsAndRecordsOnTheServer() {
        ExerciseQuesActivity ques = practise(1);
        View pager = ques.findViewById(R.id.viewPager);
        View root = ques.getWindow().getDecorView();
        assertTrue(texts(page(pager, 0)).contains("1. 细胞、组织或器官体积缩小称为"));
        assertText("10", root, R.id.totalCountTV);
        // the swipe guide shows on the first visit
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass().getSimpleName().equals("ExerciseGuideDialog")));
        // q-0001 (A1): 萎缩 is right, and the pager moves on by itself
        option(page(pager, 0), 0, 1).performClick();
        assertEquals("正确", ShadowToast.getTextOfLatestToast());
        // Advancing the clock 600 ms lets the delayed page change run, so the current index reads
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertText("2", root, R.id.currentIndexTV);
        // q-0002 (A2): 增生 is wrong
        waitUntil(() -> texts(page(pager, 1)).contains("2. "));
        option(page(pager, 1), 0, 2).performClick();
        // One right and one wrong answer so far.
        assertText("1", root, R.id.corrCountTV);
        assertText("1", root, R.id.errorCountTV);
        // Only the wrong answer leaves a practice record, with `number` 1. The right answer to
        // question 1 leaves none.
        waitUntil(() -> practiceRecord("q-0002") != null);
        assertEquals("1", Db.str(practiceRecord("q-0002").get("number")));
        assertEquals(null, practiceRecord("q-0001"));
        // the answer sheet jumps back to question 1
        root.findViewById(R.id.exerciseBottomView).performClick();
        PopupWindow sheet = latestPopup();
        // Tapping the first cell in the answer sheet moves the pager back to question 1.
        clickRow(sheet.getContentView().findViewById(R.id.recyclerView), 0);
        assertText("1", root, R.id.currentIndexTV);
    }

    @Test
    public void questionResourcesOpenTheirViewers() {
        String audio = "https://cdn.media.example/upload/question/q-0015/explain.mp3";
        // Registers a 30-second duration for the audio address, so the shadow media player can
        // prepare it and the player screen can reach 播放中.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        ExerciseQuesActivity ques = practise(3);
        // The first question on this page carries five resources: a slide, two images, an audio
        // file and a video.
        RecyclerView res = rows(page(ques.findViewById(R.id.viewPager), 0), R.id.relSourceRecyclerView, 5);
        assertEquals(" | 标本 | 图片 | 图片 | 音频 | 视频 |", texts(res));
        // the slide opens in the viewer page the server names
        clickRow(res, 0);
        TPWebViewActivity web = launchNext(TPWebViewActivity.class);
        // The slide opens in the web screen, with the viewer address from the server in the "url"
        // extra.
        assertEquals("https://cdn.media.example/slideViewer/index.html?uuid=slide-3002&questionUuid=q-0015", web.getIntent().getStringExtra("url"));
        // the second image is previewed
        clickRow(res, 2);
        // The preview dialog's counter shows the second of two images. The image view's tag holds
        // that image's address.
        assertEquals(" | 2/2 |", dialogTexts());
        ViewGroup preview = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://cdn.media.example/upload/question/q-0015/liver-section.jpg", preview.getChildAt(0).getTag());
        // audio and video players get the file addresses
        clickRow(res, 3);
        TPAudioPlayerActivity player = launchNext(TPAudioPlayerActivity.class);
        idle();
        assertText("播放中", player.getWindow().getDecorView(), R.id.mTvState);
        clickRow(res, 4);
        TPVideoPlayerActivity video = launchNext(TPVideoPlayerActivity.class);
        // The video screen gets its file address through the `playModel` bean, read back with
        // `getAudioUrl`.
        assertEquals("https://cdn.media.example/upload/question/q-0015/gross-specimen.mp4",
                ((TPAudioPlayerBean) video.getIntent().getSerializableExtra("playModel")).getAudioUrl());
    }

}
