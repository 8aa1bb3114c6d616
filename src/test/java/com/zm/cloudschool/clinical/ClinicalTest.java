/*
 * Robolectric UI tests for the clinical training centre, run on AppTestBase's login and test
 * server. Each test logs in as the student, opens the centre list and works through one area:
 * category tabs and type filters, the detail page's video with its anchor and end questions and
 * collect star, comments with replies, and the exercise tab. The private steps at the bottom find
 * pager pages, list rows and text views, and click by visible text. Loading is asynchronous, so
 * each read is guarded by waitUntil. Stored results are checked against server.db and the
 * UserInfoManager singleton.
 */
package com.zm.cloudschool.clinical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseEvaluationActivity;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.home.LinChuangDetailActivity;
import com.zm.cloudschool.ui.activity.home.LinChuangListActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.widget.ZMVideoPalyer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Clinical training centre (jobs 14-17): categories, item detail, comments, exercises. */
public class ClinicalTest extends AppTestBase {

    @Test
    public void centreListsCategoriesFiltersAndOpensAnItem() {
        // The tab count reaches 4 only after the category answer has arrived, so the wait doubles
        // as a load barrier.
        LinChuangListActivity a = openCentre();
        SlidingTabLayout tabs = a.findViewById(R.id.mTabExamination);
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("全部", tabs.getTitleView(0).getText().toString());
        assertEquals("急救技能", tabs.getTitleView(3).getText().toString());

        // Waits for the unfiltered page to hold exactly 7 items with at least one row laid out, so
        // the cell reads below have views to read.
        RecyclerView all = rows(a, 0, 7);
        assertEquals("胸腔穿刺术", cell(all, 0, R.id.tvClinicalTitle));
        assertEquals("2023-11-21", cell(all, 0, R.id.tvClinicalTime));
        assertEquals("1", cell(all, 0, R.id.tvClinicalNum)); // seed watch log
        // The type filter reloads the same RecyclerView in place. That is why `all` is still read
        // after rows(a, 0, 2) waits for the filtered count of 2.
        clickText(page(a, 0).findViewById(R.id.typeLayout), "交互实验");
        rows(a, 0, 2);
        assertEquals("腰椎穿刺术", cell(all, 0, R.id.tvClinicalTitle));
        assertEquals("交互实验", cell(all, 0, R.id.tvClinicalType));

        // the "more categories" popup moves to a category page, which holds only its own items
        click(a.getWindow().getDecorView(), R.id.moreCateBtn);
        // popup() returns the latest PopupWindow. Picking the third category moves the pager to
        // index 2, whose page has its own list.
        clickText(popup(), "外科技能");
        assertEquals(2, ((ViewPager) a.findViewById(R.id.mVpExamination)).getCurrentItem());
        RecyclerView surgery = rows(a, 2, 2);
        assertEquals("虚拟实验", cell(surgery, 1, R.id.tvClinicalType));

        // With the filter still on, child 0 is the filtered first item. Its uuid travels to the
        // detail screen as the "uuid" extra.
        all.getChildAt(0).performClick();
        LinChuangDetailActivity d = launchNext(LinChuangDetailActivity.class);
        assertEquals("ware-1022", d.getIntent().getStringExtra("uuid"));
    }

    @Test
    public void animationPausesAtAnchorQuestionsAndAsksAtTheEnd() throws Exception {
        // Filtering by type first makes the interactive item the first row, so the detail screen
        // gets a video with questions.
        LinChuangDetailActivity d = openItem("交互实验");
        waitUntil(() -> "腰椎穿刺术".equals(text(d, R.id.tvName)));
        assertEquals("动画", text(d, R.id.tvType));
        assertEquals("李强", text(d, R.id.tvUname));
        assertEquals("2023-11-22", text(d, R.id.tvCreateDate));
        ZMVideoPalyer player = d.findViewById(R.id.videoPlayer);
        // The player starts on its own once the detail answer has arrived. The wait covers that
        // load.
        waitUntil(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        assertTrue(player.getUrl().endsWith("/upload/courseware/1022.mp4"));

        // the player reaches second 5, where the server put an anchor question
        GSYVideoProgressListener progress = field(player, "mGSYVideoProgressListener");
        // The listener is read from a private field by reflection and called directly instead of
        // playing media. With 5200 out of 60000 passed as position and duration, playback sits in
        // second 5.
        progress.onProgress(10, 0, 5200, 60000);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        Dialog q = ShadowDialog.getLatestDialog();
        assertEquals("腰椎穿刺的常用穿刺点是？", ((TextView) q.findViewById(R.id.quesContentTV)).getText().toString());
        RecyclerView opts = q.findViewById(R.id.quesRecyclerView);
        // The options are filled after the dialog opens, so the wait is on the three option rows.
        waitUntil(() -> opts.getChildCount() == 3);
        clickText(opts, "L1~L2椎间隙");
        assertEquals("回答错误", ((TextView) q.findViewById(R.id.answerCorrTV)).getText().toString());
        // The dialog stays open after a wrong choice, so the same list takes a second answer.
        clickText(opts, "L3~L4椎间隙");
        assertEquals("回答正确", ((TextView) q.findViewById(R.id.answerCorrTV)).getText().toString());
        assertEquals("成人一般选择L3~L4椎间隙。", ((TextView) q.findViewById(R.id.answerTV)).getText().toString());
        // click takes a root and an id, so the button's own root view is passed.
        click(q.findViewById(R.id.contuneTV).getRootView(), R.id.contuneTV);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // at the end the server's questions are listed, their answers shown on confirm
        VideoAllCallBack callBack = field(player, "mVideoAllCallBack");
        // onAutoComplete is called directly to stand for the end of playback. The wait below must
        // see a dialog other than q that has the question list, so the old anchor dialog cannot
        // satisfy it.
        callBack.onAutoComplete(player.getUrl());
        waitUntil(() -> ShadowDialog.getLatestDialog() != q && ShadowDialog.getLatestDialog().findViewById(R.id.scrollViewLayout) != null);
        Dialog end = ShadowDialog.getLatestDialog();
        ViewGroup rows = end.findViewById(R.id.scrollViewLayout);
        assertEquals("1腰椎穿刺的禁忌证有哪些？", ((TextView) rows.getChildAt(0).findViewById(R.id.contentTV)).getText().toString());
        // The second row holds the answer text, which stays hidden until confirmTV is clicked.
        View answer = rows.getChildAt(1).findViewById(R.id.answerTV);
        assertEquals(View.GONE, answer.getVisibility());
        click(rows, R.id.confirmTV);
        assertEquals(View.VISIBLE, answer.getVisibility());

        // the star collects it on the server and lights up
        click(d.getWindow().getDecorView(), R.id.collLayout);
        ImageView star = d.findViewById(R.id.collImgView);
        // The star is checked by the resource its drawable was built from. The change only happens
        // after the server answers.
        waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_19_sel);
        // The stored row must match both the item uuid and the logged-in user's uuid.
        assertTrue(server.db.table("collections").stream().anyMatch(r -> "ware-1022".equals(r.get("resId"))
                && UserInfoManager.getInstance().getUuid().equals(r.get("userUuid"))));
    }

    @Test
    public void commentsShowRepliesAndTakeNewCommentsAndReplies() {
        LinChuangDetailActivity d = openItem(null);
        RecyclerView list = comments(d);
        // One comment is seeded for this item, and its first reply row carries the "A 回复 B" label.
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("穿刺点定位讲得很好。", ((TextView) row.findViewById(R.id.mTvEvaluation)).getText().toString());
        ViewGroup replies = row.findViewById(R.id.mLnComment);
        assertEquals("李强 回复 张晓雨", ((TextView) replies.getChildAt(0).findViewById(R.id.mTvUername)).getText().toString());

        // send a comment through the input dialog: the list reloads with it on top
        click(page(d, 0), R.id.sendCommentLayout);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.mEtInputMsg)).setText("进针角度要注意");
        click(input.findViewById(R.id.mTvSend).getRootView(), R.id.mTvSend);
        // The adapter count is used because the list may not lay out every row. row() scrolls a
        // position into view before reading it.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("进针角度要注意", ((TextView) row(list, 0).findViewById(R.id.mTvEvaluation)).getText().toString());

        // reply to the teacher's reply; a fresh visit shows it under the same comment
        ((ViewGroup) row(list, 1).findViewById(R.id.mLnComment)).getChildAt(0).findViewById(R.id.mIvEvaluation).performClick();
        CourseEvaluationActivity reply = launchNext(CourseEvaluationActivity.class);
        ((EditText) reply.findViewById(R.id.mEtEvaluation)).setText("好的，谢谢老师");
        click(reply.getWindow().getDecorView(), R.id.mBtnCommit);
        // The editor finishes itself after a successful submit, which is the signal that the reply
        // is stored.
        waitUntil(reply::isFinishing);
        // A second launch with the same intent loads the comments fresh from the server, not from
        // the first screen's list.
        LinChuangDetailActivity again = launch(LinChuangDetailActivity.class, d.getIntent());
        RecyclerView list2 = comments(again);
        waitUntil(() -> list2.getAdapter().getItemCount() == 2);
        ViewGroup replies2 = row(list2, 1).findViewById(R.id.mLnComment);
        // The seeded reply plus the new one; the new one is second and names the reply's author as
        // the one answered.
        assertEquals(2, replies2.getChildCount());
        assertEquals("张晓雨 回复 李强", ((TextView) replies2.getChildAt(1).findViewById(R.id.mTvUername)).getText().toString());
        assertEquals("好的，谢谢老师", ((TextView) replies2.getChildAt(1).findViewById(R.id.mTvEvaluation)).getText().toString());
    }

    @Test
    public void exerciseTabAnswersTheItemsQuestion() {
        LinChuangDetailActivity d = openItem(null);
        ((ViewGroup) ((ViewGroup) d.findViewById(R.id.mTabCourse)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) d.findViewById(R.id.mViewPager)).getCurrentItem());
        RecyclerView list = page(d, 1).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        View q = list.getChildAt(0);
        // endsWith lets any text placed before the numbered stem pass.
        assertTrue(((TextView) q.findViewById(R.id.mainQuesContentTV)).getText().toString().endsWith("1. 胸腔穿刺抽液时，首次抽液量不宜超过"));
        assertEquals(View.GONE, q.findViewById(R.id.analysisLayout).getVisibility());
        // Choosing an option is what reveals the analysis block; before that it is GONE.
        clickText(q, "B 600ml");
        assertEquals(View.VISIBLE, q.findViewById(R.id.analysisLayout).getVisibility());
        assertEquals("首次不超过600ml，以后每次不超过1000ml。", ((TextView) q.findViewById(R.id.answerAnalysisTV)).getText().toString());
    }

    // ------------------------------------------------------------------ steps

    private LinChuangListActivity openCentre() {
        // The home entry is clicked only after the user's module permissions report the
        // clinical-centre flag as true.
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        waitUntil(() -> UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().linchuangSXZX);
        click(home.getWindow().getDecorView(), R.id.rl_clinica_practice);
        return launchNext(LinChuangListActivity.class);
    }

    /** Centre -> "全部" page, optionally filtered by a type label -> first item's detail. */
    private LinChuangDetailActivity openItem(String type) {
        LinChuangListActivity a = openCentre();
        RecyclerView all = rows(a, 0, 7);
        if (type != null) {
            clickText(page(a, 0).findViewById(R.id.typeLayout), type);
            // With "交互实验" the count goes 7, then 0 while refreshing, then 2. Checking "> 0" alone
            // would pass on the stale 7, hence the "< 7" bound and the laid-out-row check.
            waitUntil(() -> all.getAdapter().getItemCount() > 0 && all.getAdapter().getItemCount() < 7 && all.getChildCount() > 0); // the refresh empties the rows first
        }
        all.getChildAt(0).performClick();
        return launchNext(LinChuangDetailActivity.class);
    }

    /**
     * Returns the view of a pager page's fragment. The pager id depends on whether the activity is
     * the centre list or the detail screen. The wait covers both the adapter being set and the
     * fragment having created its view.
     */
    static View page(android.app.Activity a, int i) {
        ViewPager pager = a.findViewById(a instanceof LinChuangListActivity ? R.id.mVpExamination : R.id.mViewPager);
        waitUntil(() -> pager.getAdapter() != null && ((ViewPagerCommonAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return ((ViewPagerCommonAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * Needs the exact adapter count and at least one laid-out row. A page still loading, or
     * holding stale rows, does not pass.
     */
    private static RecyclerView rows(LinChuangListActivity a, int page, int count) {
        RecyclerView rv = page(a, page).findViewById(R.id.mRcvWrongQuestion);
        waitUntil(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0);
        return rv;
    }

    private static RecyclerView comments(LinChuangDetailActivity d) {
        return page(d, 0).findViewById(R.id.recyclerView);
    }

    /** The list row at a position, scrolled into view. */
    public static View row(RecyclerView rv, int position) {
        // Returns the row at an adapter position, unlike cell(), which reads by on-screen child
        // index.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.getLayoutManager().findViewByPosition(position) != null);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * getChildAt counts laid-out children. The row index is only right while the list shows its
     * first rows from the top.
     */
    private static String cell(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static View popup() {
        // Asserts the popup exists with the message "popup" instead of failing later on null.
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup", p);
        return p.getContentView();
    }

    /** Clicks the list row (or the view itself) that shows the text. */
    public static void clickText(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners()
                && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        waitUntil(() -> true);
    }

    /**
     * Depth-first in child order; the first view whose whole text equals the argument wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = StandardGSYVideoPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
