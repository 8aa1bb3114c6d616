/*
 * Drives the home tab, the morphology lab centre and a subject's slide grid through the real
 * activities, with the test server's database (server.db) as the backend that the screens load
 * from. Each test reaches its screen through the SlideSteps helpers, which log in and wait for the
 * module rights. It then asserts on the rendered rows and on the Intents that the taps start. Rows
 * added to server.db before a load or a refresh appear in the next fetch, which is how refresh and
 * paging are exercised. The seeded data fixes the counts, titles and uuids asserted here.
 */
package com.zm.cloudschool.slides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.home.SideCourseSelectActivity;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.home.SideListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 1-3: the home tab, the morphology lab centre and a subject's slide grid. */
public class SlideListTest extends SlideSteps {

    @Test
    public void homeTabShowsCoursesAndUnreadDotAndOpensACourse() {
        HomeActivity home = home(STUDENT, STUDENT_PWD);
        View root = home.getWindow().getDecorView();
        RecyclerView rv = list(root, R.id.mRcvHomeCourseList);
        // Position 0 is the header, so courses start at position 1, and rows 1 and 2 below are the
        // first two courses.
        waitUntil(() -> count(rv) == 6); // header + the five 系统 and 精品 courses
        assertEquals("病理学", ((TextView) row(rv, 1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("组织学与胚胎学", ((TextView) row(rv, 2).findViewById(R.id.tvTitle)).getText().toString());
        // The dot is checked inside waitUntil because it may be set after the list has rendered.
        waitUntil(() -> root.findViewById(R.id.view_red).getVisibility() == View.VISIBLE); // two unread notices

        row(rv, 1).performClick(); // 病理学: the student is learning it
        // getNextStartedActivity removes the Intent from the queue, so the second click below
        // reads a fresh entry.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseStudyedActivity.class.getName(), i.getComponent().getClassName());
        // The course travels as its uuid under "uuid" and its numeric id under "id".
        assertEquals("course-0001", i.getStringExtra("uuid"));
        assertEquals(1, i.getIntExtra("id", 0));
        row(rv, 2).performClick(); // not learning yet: the introduction
        i = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseIntroNewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("course-0002", i.getStringExtra("uuid"));

        // pull to refresh reloads the list from the server, with a course added meanwhile
        Map<String, Object> c = new LinkedHashMap<>(server.db.find("courses", "uuid", "course-0001"));
        c.put("id", server.db.nextId());
        c.put("uuid", "course-0099");
        server.db.table("courses").add(c);
        ((SmartRefreshLayout) root.findViewById(R.id.mSwipeRefreshLayout)).autoRefresh();
        // This uses waitFor rather than waitUntil because the refresh runs through the layout's
        // animation, which needs main-looper time to pass.
        waitFor(() -> count(rv) == 7);
        // Waiting for isRefreshing to clear lets the refresh finish before the test ends.
        waitFor(() -> !((SmartRefreshLayout) root.findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void centreShowsSubjectsByRightAndRefusesClosedOnes() {
        SideCourseSelectActivity a = openCentre(STUDENT, STUDENT_PWD);
        RecyclerView rv = list(a.getWindow().getDecorView(), R.id.recyclerView);
        // There are five subjects, in the order the server returns them.
        assertEquals(5, count(rv));
        assertEquals("病理学实验", ((TextView) row(rv, 0).findViewById(R.id.mTvSubjectName)).getText().toString());
        row(rv, 2).performClick(); // 系统解剖学
        // Row 2 is a closed subject, so the tap only shows this toast.
        assertEquals("此课程暂未开放", ShadowToast.getTextOfLatestToast());
        row(rv, 3).performClick(); // not usable
        // A null here proves that the tap on row 3 queued no Intent.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        row(rv, 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SideListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("组织学与胚胎学实验", i.getStringExtra("name"));
        // The subject's course uuid travels under the extra named "id", not "uuid".
        assertEquals("course-0002", i.getStringExtra("id"));
    }

    @Test
    public void slideGridFiltersSearchesPagesCollectsAndOpensASlide() {
        // six more slides under 再生, so the subject holds 16: one page of 15 and one of 1
        for (int n = 1; n <= 6; n++) {
            // Each copy of slide-3002 gets a fresh uuid (slide-391 to slide-396), its own name and
            // the 再生 chapter as parent.
            Map<String, Object> x = new LinkedHashMap<>(server.db.find("slides", "uuid", "slide-3002"));
            x.put("uuid", "slide-39" + n);
            x.put("slideName", "再生切片" + n);
            x.put("parentId", "chapter-0105");
            server.db.table("slides").add(x);
        }
        SideListActivity a = openSlideList(STUDENT, STUDENT_PWD);
        View root = a.getWindow().getDecorView();
        RecyclerView rv = list(root, R.id.mRcvSection);
        SmartRefreshLayout refresh = root.findViewById(R.id.mSwipeRefreshLayout);
        assertEquals("病理学", ((TextView) root.findViewById(R.id.mTvChapter)).getText().toString());
        // At first, only the first page of 15 is loaded.
        assertEquals(15, count(rv));
        View first = row(rv, 0);
        assertEquals("萎缩的肾", ((TextView) first.findViewById(R.id.mTvChapterName)).getText().toString());
        // The first seeded slide has a video, so its video marker is visible.
        assertEquals(View.VISIBLE, first.findViewById(R.id.mIvHasVideo).getVisibility());
        refresh.autoLoadMore();
        waitFor(() -> count(rv) == 16);
        waitFor(() -> !refresh.isLoading());
        // autoLoadMore returns false here, which shows that the layout starts no further load once
        // the last page has arrived.
        assertFalse("no page after the last", refresh.autoLoadMore());

        // the star: stored by the server, shown in the cell and kept on a rebind
        assertEquals(R.mipmap.icon_star_19_sel, star(row(rv, 0))); // collected in the seed
        // Row 2 is slide-3003, as the collections check below confirms, and it starts uncollected.
        assertEquals(R.mipmap.icon_star_19_gray, star(row(rv, 2)));
        row(rv, 2).findViewById(R.id.collLayout).performClick();
        // The count text turning to "1" shows that the server's answer reached the cell.
        waitUntil(() -> "1".contentEquals(((TextView) row(rv, 2).findViewById(R.id.tvCollectNum)).getText()));
        assertEquals(1, server.db.table("collections").stream().filter(r -> "slide-3003".equals(r.get("resId"))).count());
        // Rebinding every row checks that the collected state lives in the row's data, not only in
        // the ImageView that was tapped.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(R.mipmap.icon_star_19_sel, star(row(rv, 2)));

        EditText search = root.findViewById(R.id.searchET);
        search.setText("肝");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search replaces the grid with the three matching slides.
        waitFor(() -> count(rv) == 3);
        assertEquals("肝细胞水肿", ((TextView) row(rv, 0).findViewById(R.id.mTvChapterName)).getText().toString());

        row(rv, 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SideDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("slide-3004", i.getStringExtra("uuid"));
        assertEquals("肝脂肪变性", i.getStringExtra("title"));
        // selectCourseId carries the subject's numeric course id, which is 1 for 病理学 in the seed.
        assertEquals(1, i.getIntExtra("selectCourseId", 0));
    }

    /**
     * Returns the drawable resource that the collect star was created from, so the test can tell
     * the selected star from the gray one.
     */
    private static int star(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.mIvCollect)).getDrawable()).getCreatedFromResId();
    }
}
