/*
 * Opens a slide's detail screen as a student or teacher through SlideSteps helpers and checks its
 * tabs and web viewer, its annotation list, function panel and screenshot list, and each remaining
 * tab. The viewer is a WebView fed by the test server; the page's JavaScript calls are replayed by
 * invoking the android bridge's webCall with JSON, and the app's calls back are read from the last
 * evaluated script. Server rows are counted before and after actions with the local rows helper.
 * Some tests depend on seed data, such as the collected star and the two comments, so their counts
 * are absolute.
 */
package com.zm.cloudschool.slides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.fragment.home.SectionCommentFragment;
import com.zm.cloudschool.ui.fragment.home.SectionInfoFragment;
import com.zm.cloudschool.ui.fragment.home.SectionVideoFragment;
import com.zm.cloudschool.ui.fragment.home.SideDetailFragment;
import com.zm.cloudschool.ui.fragment.home.SideDrawFragment;
import com.zm.cloudschool.ui.fragment.home.SideExerciseFragment;
import com.zm.cloudschool.ui.fragment.home.SideScrListActivity;
import com.zm.cloudschool.widget.ZMVideoPalyer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** Jobs 4-11: a slide's detail screen, its viewer and annotations, and its tabs. */
public class SlideDetailTest extends SlideSteps {

    private long rows(String table, String key, String value) {
        // Counts rows whose value under key, turned into text by String.valueOf, equals value, so
        // numeric and string ids compare alike.
        return server.db.table(table).stream().filter(r -> value.equals(String.valueOf(r.get(key)))).count();
    }

    @Test
    public void detailBuildsItsTabsLogsTheWatchAndTogglesTheStar() {
        // The count is taken before opening, so the check below stays relative to whatever the
        // seed holds.
        long watched = rows("watchLogs", "refTableId", "slide-3001");
        SideDetailActivity a = openSlide(STUDENT, STUDENT_PWD, 0);
        assertEquals("萎缩的肾", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("标注信息,标本信息,观看视频,影像资料,互动评论,随堂练习,实验报告", tabTitles(a));
        assertNotNull("the annotation page shows first", shown(a, SideDetailFragment.class));
        // Opening the slide adds exactly one watch log.
        waitUntil(() -> rows("watchLogs", "refTableId", "slide-3001") == watched + 1);
        ImageView star = a.findViewById(R.id.mIvRight);
        // The drawable's source resource tells the star's state; it is yellow because the seed
        // holds a collection.
        waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_yellow); // collected in the seed
        star.performClick();
        waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_gray);
        // Unstarring removes the collection row.
        assertEquals(0, rows("collections", "resId", "slide-3001"));
    }

    @Test
    public void viewerLoadsTheServersPageAndTeacherWorksTheAnnotationsAndPanel() throws Exception {
        SideDetailActivity a = openSlide(TEACHER, TEACHER_PWD, 3); // 肝脂肪变性, a single photo (slideType 2)
        View page = shown(a, SideDetailFragment.class).getView();
        WebView web = page.findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The viewer URL is built from the server's port, the slide uuid and four flags.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/eduService/slideViewer/index.html?uuid=slide-3004"
                + "&readOnly=1&ishidden=1&istips=1&ischeck=1", url);
        // The page is fetched from the test server over HTTP to check it names the slide and its
        // annotation.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("肝脂肪变性") && html.contains("anno-3004-1"));
        }
        // the page reports its rate and angle through android.webCall
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge's class is reached by reflection; setAccessible lets the call go through even
        // if the class is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("webCall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"name\":\"initSlideRate\",\"data\":{\"rate\":40}}");
        call.invoke(bridge, "{\"name\":\"initSlideDegree\",\"data\":{\"degree\":90}}");
        assertText("40", page, R.id.rate);
        // A degree of 90 is shown as 90°, while the rate is shown bare.
        assertText("90°", page, R.id.angleTV);

        // 标注: the list from the server; the teacher (SaveLabel) may edit and delete
        click(page, R.id.mTvAnnotation);
        RecyclerView annos = list(page, R.id.mRcy);
        waitUntil(() -> count(annos) == 2);
        View first = row(annos, 0);
        assertEquals("1.病变区域：肝脂肪变性典型表现", ((TextView) first.findViewById(R.id.mTvDescribe)).getText().toString());
        first.performClick();
        // The message is JSON inside a JavaScript string, so its quotes arrive escaped, as
        // clickAnno\":\"anno-3004-1.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("clickAnno\\\":\\\"anno-3004-1"));
        first.findViewById(R.id.editImgView).performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("annoEdit\\\":\\\"anno-3004-1"));
        first.findViewById(R.id.deleImgView).performClick();
        // Delete asks for confirmation in a dialog before calling annoDel.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("annoDel\\\":\\\"anno-3004-1"));
        ((java.util.List<?>) server.db.find("slides", "uuid", "slide-3004").get("labels")).remove(0); // the page deleted it on the server
        // refreshAnnolist makes the app reload the list, which now holds one row.
        call.invoke(bridge, "{\"name\":\"refreshAnnolist\"}");
        waitFor(() -> count(annos) == 1);

        // the function panel: zoom and rotate, drawing tools, reset
        panel(page, R.id.mTvZoom);
        assertEquals(View.VISIBLE, page.findViewById(R.id.zoom_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rotate_layout).getVisibility());
        panel(page, R.id.mTvAnno);
        assertEquals(View.VISIBLE, page.findViewById(R.id.anno_layout).getVisibility());
        // Each panel item shows its own layout and hides the others.
        assertEquals(View.GONE, page.findViewById(R.id.zoom_layout).getVisibility());
        // Blanking the page first makes the reset's reload visible as the last loaded URL.
        web.loadUrl("about:blank");
        panel(page, R.id.mTvReset);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // screenshot: saved as an image and uploaded; the list shows it and deletes it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        panel(page, R.id.mTvScreenshot);
        // The toast confirms the save; then one screenshot row exists for the slide.
        waitFor(() -> "已保存到截图列表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows("screenshots", "sid", "slide-3004"));
        panel(page, R.id.mTvScreenshotList);
        SideScrListActivity scr = launchNext(SideScrListActivity.class);
        RecyclerView grid = list(scr.getWindow().getDecorView(), R.id.recyclerView);
        waitUntil(() -> count(grid) == 1);
        row(grid, 0).findViewById(R.id.imageView).performClick();
        // The preview shows position 1 of 1 and the uploaded image URL.
        assertTrue(preview(), preview().matches("1/1 https?://.*/upload/screenshot/.*\\.jpg"));
        row(grid, 0).findViewById(R.id.close).performClick();
        waitUntil(() -> count(grid) == 0);
        // Deleting from the grid removes the server row too.
        assertEquals(0, rows("screenshots", "sid", "slide-3004"));
    }

    @Test
    public void studentViewerOffersOnlyWhatTheSlideAndRightsAllow() {
        SideDetailActivity a = openSlide(STUDENT, STUDENT_PWD, 0); // a scanned slide (slideType 1)
        View page = shown(a, SideDetailFragment.class).getView();
        click(page, R.id.mTvAnnotation);
        RecyclerView annos = list(page, R.id.mRcy);
        waitUntil(() -> count(annos) == 2);
        // Students see no delete button on annotations.
        assertEquals(View.GONE, row(annos, 0).findViewById(R.id.deleImgView).getVisibility());
        click(page, R.id.mTvAllScreen);
        android.view.ViewGroup viewer = page.findViewById(R.id.mWebViewBaseLayout);
        int marks = 0; // the student's role has the slide watermark: one layer, however often the view is switched
        // Only views of exactly FrameLayout class count as watermark layers; one is expected after
        // switching to full screen.
        for (int i = 0; i < viewer.getChildCount(); i++) if (viewer.getChildAt(i).getClass() == android.widget.FrameLayout.class) marks++;
        assertEquals(1, marks);
        click(page, R.id.funcImgView);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.mTvZoom, R.id.mTvScreenshot, R.id.mTvScreenshotList, R.id.mTvAnno}) {
            // A student's panel disables zoom, screenshot, screenshot list and annotation tools.
            assertTrue("disabled " + id, !panel.findViewById(id).isEnabled());
        }
        click(panel, R.id.mTvCase);
        Dialog caseDialog = ShadowDialog.getLatestDialog();
        assertTrue(caseDialog.isShowing());
        // The case dialog shows the slide's case history and its question.
        assertTrue(hasText(caseDialog.getWindow().getDecorView(), "患者，男，58岁，萎缩的肾相关病史。请结合镜下所见作出诊断。"));
        assertTrue(hasText(caseDialog.getWindow().getDecorView(), "简述萎缩的肾的镜下特点。"));
    }

    @Test
    public void specimenVideoAndImageTabsShowTheSlidesData() {
        SideDetailActivity a = openSlide(STUDENT, STUDENT_PWD, 0);
        View info = tab(a, "标本信息", SectionInfoFragment.class).getView();
        assertText("40X", info, R.id.mTvBl);
        // Size, stain, quality and description come from the slide's seed data.
        assertText("98304x75776", info, R.id.mTvSize);
        assertText("HE", info, R.id.mTvRs);
        assertText("合格", info, R.id.mTvQc);
        assertText("萎缩的肾，第一节 适应教学用切片。", info, R.id.mTvMs);

        View video = tab(a, "观看视频", SectionVideoFragment.class).getView();
        RecyclerView picker = list(video, R.id.recyclerView);
        waitUntil(() -> count(picker) == 1);
        assertText("萎缩的肾讲解", row(picker, 0), R.id.mTvVideoName);
        ZMVideoPalyer player = video.findViewById(R.id.videoPlayer);
        assertTrue(player.getUrl(), player.getUrl().endsWith("/upload/slides/3001/explain.mp4"));
        // The video tab sets FLAG_SECURE on the window while shown.
        assertTrue((a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);

        View images = tab(a, "影像资料", SideDrawFragment.class).getView();
        RecyclerView rows = list(images, R.id.recyclerView);
        assertEquals(2, count(rows));
        row(rows, 1).performClick();
        // Tapping row 1 previews image 2 of 2.
        assertTrue(preview(), preview().matches("2/2 .*/upload/slides/3001/img2.jpg"));
        // Leaving the video tab clears FLAG_SECURE.
        assertEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void commentsListAndSend() {
        SideDetailActivity a = openSlide(STUDENT, STUDENT_PWD, 0);
        View page = tab(a, "互动评论", SectionCommentFragment.class).getView();
        RecyclerView rv = list(page, R.id.mRcvComment);
        waitUntil(() -> count(rv) == 2);
        // The student's own comments sit on the right and others' on the left.
        assertText("这张切片的肾小管萎缩很明显。", row(rv, 0), R.id.mTvCommentRight); // the student's own
        assertText("注意观察间质纤维化。", row(rv, 1), R.id.mTvCommentLeft); // the teacher's
        ((EditText) page.findViewById(R.id.mEtComment)).setText("肾小球还正常吗？");
        click(page, R.id.mBtnSend);
        waitUntil(() -> count(rv) == 3);
        assertText("肾小球还正常吗？", row(rv, 2), R.id.mTvCommentRight);
        // Sending clears the input box.
        assertText("", page, R.id.mEtComment);
        // The seed's two comments plus the new one make 3.
        assertEquals(3, rows("comments", "refTableId", "slide-3001"));
    }

    @Test
    public void exercisesAreAnsweredInPlace() {
        SideDetailActivity a = openSlide(STUDENT, STUDENT_PWD, 0);
        View page = tab(a, "随堂练习", SideExerciseFragment.class).getView();
        RecyclerView rv = list(page, R.id.recyclerView);
        waitUntil(() -> count(rv) == 2);
        View q = row(rv, 0);
        assertTrue(hasText(q.findViewById(R.id.mainQuesContentTV), "细胞、组织或器官体积缩小称为"));
        View sub = ((android.view.ViewGroup) q.findViewById(R.id.subAllQuesLayout)).getChildAt(0);
        ((android.view.ViewGroup) sub.findViewById(R.id.optionsLayout)).getChildAt(1).performClick(); // 萎缩
        click(q, R.id.confirmTV);
        // The row is looked up again after confirming, since the list shows the analysis in a
        // fresh layout.
        View analysis = ((android.view.ViewGroup) row(rv, 0).findViewById(R.id.subAllQuesLayout)).getChildAt(0).findViewById(R.id.analysisLayout);
        assertEquals(View.VISIBLE, analysis.getVisibility());
        assertText("B", analysis, R.id.corrAnswerTV);
    }

    /** Opens the function panel and taps one of its items. */
    private static void panel(View page, int item) {
        // The panel is a dialog; the item is tapped in the latest dialog shown.
        click(page, R.id.funcImgView);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }
}
