/*
 * Exercises the clinical list and detail screens against the stub server's seeded coursewares:
 * what each content type shows, toggling a collection, an empty comment adding no server row,
 * paging of the full list with chapter-tree filtering, and each screen's error text when its
 * request fails.
 */
package com.zm.cloudschool.clinical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.LinChuangDetailActivity;
import com.zm.cloudschool.ui.activity.home.LinChuangListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the clinical screens rest on: content by type, collect toggling, empty input, server errors. */
public class ClinicalRulesTest extends AppTestBase {

    /**
     * A card hides the video player and shows a preview image that opens a dialog on click; an
     * experiment shows the image with no click handler and an empty question tab.
     */
    @Test
    public void cardPreviewsItsImageAndExperimentOnlyShowsIt() {
        loginAs(STUDENT, STUDENT_PWD);
        LinChuangDetailActivity card = detail("ware-1023");
        waitUntil(() -> "卡片".equals(ClinicalTest.text(card, R.id.tvType)));
        assertEquals(View.GONE, card.findViewById(R.id.videoPlayer).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.noSupportLayout).getVisibility());
        // Kept so that the check below can tell a newly opened dialog from any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(card.getWindow().getDecorView(), R.id.noSupportImgView);
        assertTrue("preview shown", ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());

        LinChuangDetailActivity lab = detail("ware-1025");
        waitUntil(() -> "实验".equals(ClinicalTest.text(lab, R.id.tvType)));
        assertEquals(View.VISIBLE, lab.findViewById(R.id.noSupportLayout).getVisibility());
        assertFalse(lab.findViewById(R.id.noSupportImgView).hasOnClickListeners());
        // no questions were set for it: the exercise tab says so
        RecyclerView questions = ClinicalTest.page(lab, 1).findViewById(R.id.recyclerView);
        // The question list is hidden only once the empty result has arrived, so the test waits
        // rather than reading the view before the request finishes.
        waitUntil(() -> questions.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ClinicalTest.page(lab, 1).findViewById(R.id.emptyDataView).getVisibility());
    }

    @Test
    public void starTogglesAndEmptyCommentIsNotSent() {
        loginAs(STUDENT, STUDENT_PWD);
        LinChuangDetailActivity d = detail("ware-1024");
        waitUntil(() -> "外科手消毒".equals(ClinicalTest.text(d, R.id.tvName)));
        // Two clicks on the star must first add, then remove, one row in the server's collections
        // table for this courseware.
        click(d.getWindow().getDecorView(), R.id.collLayout);
        waitUntil(() -> collections("ware-1024") == 1);
        click(d.getWindow().getDecorView(), R.id.collLayout);
        waitUntil(() -> collections("ware-1024") == 0);

        int before = server.db.table("comments").size();
        click(ClinicalTest.page(d, 0), R.id.sendCommentLayout);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.mEtInputMsg)).setText("");
        // The click goes through the dialog's own root view, because the send button is not in the
        // activity's window.
        click(input.findViewById(R.id.mTvSend).getRootView(), R.id.mTvSend);
        // A condition that is already true just idles the main looper once, letting any posted
        // request run before the count is compared.
        waitUntil(() -> true);
        assertEquals(before, server.db.table("comments").size());
    }

    @Test
    public void allPageLoadsTenAtATimeAndTheChapterTreeNarrowsIt() {
        for (int i = 1; i <= 4; i++) { // four more items uploaded to the first category
            // Copied into a new map so the seeded row stays unchanged; each copy gets a fresh id
            // and uuid so that it counts as a separate item.
            Map<String, Object> w = new LinkedHashMap<>(server.db.find("coursewares", "uuid", "ware-1021"));
            w.put("id", server.db.nextId());
            w.put("uuid", "ware-extra-" + i);
            w.put("name", "穿刺练习" + i);
            server.db.table("coursewares").add(w);
        }
        loginAs(STUDENT, STUDENT_PWD);
        LinChuangListActivity a = launch(LinChuangListActivity.class, null);
        View page = ClinicalTest.page(a, 0);
        RecyclerView list = page.findViewById(R.id.mRcvWrongQuestion);
        // The first page stops at ten items, and loading more brings in the eleventh.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = page.findViewById(R.id.mSwipeRefreshLayout);
        pull.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer folds away
        assertEquals(RefreshState.None, pull.getState());

        waitUntil(() -> page.findViewById(R.id.tv_select).getVisibility() == View.VISIBLE);
        click(page, R.id.tv_select);
        View tree = ClinicalTest.popup();
        ClinicalTest.clickText(tree, "临床实训");
        // waitForNetwork lets calls started by the click, and loads the app posts with a delay,
        // finish before the next click.
        waitForNetwork();
        ClinicalTest.clickText(tree, "临床技能实训"); // the whole course: the list reloads
        waitForNetwork();
        // Selecting the whole course returns the list to its first page of ten.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ClinicalTest.clickText(tree, "急救技能");
        // The chapter narrows the list to its own two items, and the first of them is checked
        // below.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("成人心肺复苏", ((TextView) ClinicalTest.row(list, 0).findViewById(R.id.tvClinicalTitle)).getText().toString());
    }

    @Test
    public void serverErrorsShowTheErrorViews() {
        // Each of these routes now throws, so the stub server fails the list, comment and question
        // requests.
        server.route("Courseware/queryCoursewareByParentids", c -> { throw new IllegalStateException("down"); });
        server.route("Comment/getCommentList", c -> { throw new IllegalStateException("down"); });
        server.route("slides/queryQuestionBySlideid", c -> { throw new IllegalStateException("down"); });
        loginAs(STUDENT, STUDENT_PWD);
        LinChuangListActivity a = launch(LinChuangListActivity.class, null);
        TextView empty = ClinicalTest.page(a, 0).findViewById(R.id.tv_empty_data);
        // The list screen and the comment tab use different error texts, so each text is matched
        // exactly.
        waitUntil(() -> "网络错误，请稍后再试".equals(empty.getText().toString()));

        LinChuangDetailActivity d = detail("ware-1021");
        TextView comments = ClinicalTest.page(d, 0).findViewById(R.id.tv_empty_data);
        waitUntil(() -> "网络异常，请稍后再试".equals(comments.getText().toString()));
        View questions = ClinicalTest.page(d, 1).findViewById(R.id.recyclerView);
        waitUntil(() -> questions.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ClinicalTest.page(d, 1).findViewById(R.id.emptyDataView).getVisibility());
        assertEquals("访问出错", ((TextView) ClinicalTest.page(d, 1).findViewById(R.id.tv_empty_data)).getText().toString());
    }

    /**
     * Opens a detail screen directly, with the courseware uuid as an intent extra.
     */
    private LinChuangDetailActivity detail(String uuid) {
        return launch(LinChuangDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinChuangDetailActivity.class).putExtra("uuid", uuid));
    }

    /**
     * Counts the collection rows whose resId matches, across all users in the stub table.
     */
    private long collections(String resId) {
        return server.db.table("collections").stream().filter(r -> resId.equals(r.get("resId"))).count();
    }
}
