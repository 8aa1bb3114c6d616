/*
 * Drives the account tab and the screens its rows open against the test server, with each test
 * starting from a fresh login. The profile header and rows are checked first, then the paged
 * message list and how showing a page clears the isShow flag of its notices on the server. The
 * collection screen is reached through the collections helper, and its material and course
 * fragments are found through the page helper. Row stars are compared by the mipmap id their
 * drawable was built from. List content is read through the server's tables while settle is given
 * the condition to wait for.
 */
package com.zm.cloudschool.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.usercenter.MessageActivity;
import com.zm.cloudschool.ui.activity.usercenter.MyCollectActivity;
import com.zm.cloudschool.ui.activity.usercenter.SettingActivity;
import com.zm.cloudschool.ui.fragment.usercenter.CollectCourseFragment;
import com.zm.cloudschool.ui.fragment.usercenter.CollectMaterialFragment;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** The account tab and what its rows open: messages and collections. */
public class AccountTabTest extends UserCenterSteps {

    /**
     * The student's profile values come from the server's user, school and class data, and the
     * version label from the build.
     */
    @Test
    public void accountTabShowsTheUserAndOpensItsRows() {
        View root = v(accountTab(STUDENT, STUDENT_PWD));
        assertEquals("HI，张晓雨同学", text(root, R.id.mTvName));
        assertEquals("学号：2022010101", text(root, R.id.mTvNum));
        assertEquals("星禾医学院", text(root, R.id.mTvUniversity));
        assertEquals("基础医学院", text(root, R.id.mTvYx));
        assertEquals("临床医学1班", text(root, R.id.mTvClass));
        assertEquals("v1.1.7", text(root, R.id.mTvVersion));
        View doctorApp = root.findViewById(R.id.rl_download_dc);
        assertEquals(View.VISIBLE, doctorApp.getVisibility());
        assertEquals("下载芝士医生APP", text(doctorApp, R.id.tv_download));
        doctorApp.performClick();
        // The doctor-app row starts an intent whose data is the store's market URL for that
        // package.
        assertEquals("market://details?id=com.zmyl.doctor", nextStarted().getDataString());
        // rows and opened are paired by index, so the row at index i must open opened[i]; both
        // arrays hold three entries.
        int[] rows = {R.id.mRvMessage, R.id.mRvCollect, R.id.mRvSetUp};
        Class<?>[] opened = {MessageActivity.class, MyCollectActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), nextStartedClass());
        }
    }

    /**
     * Counts the notices rows with this noticeUserId whose isShow is 1; values are read through
     * Number so Integer or Long cells compare alike.
     */
    private long unread(int noticeUserId) {
        return server.db.table("notices").stream().filter(r -> ((Number) r.get("noticeUserId")).intValue() == noticeUserId
                && ((Number) r.get("isShow")).intValue() == 1).count();
    }

    @Test
    public void messagesPageAndUnreadOnesAreMarkedRead() {
        // Fifteen copies of notice 701 get ids 7101 to 7115 and issue times from April 1 to April
        // 15, so n = 15 is the newest.
        for (int n = 1; n <= 15; n++) {
            Map<String, Object> x = new LinkedHashMap<>(server.db.find("notices", "id", 701));
            x.put("id", 7100 + n);
            x.put("noticeUserId", 7100 + n);
            x.put("noticeMsg", "第" + n + "条通知，请查看");
            x.put("issueTime", String.format("2024-04-%02d 09:00:00", n));
            server.db.table("notices").add(x);
        }
        MessageActivity m = open(accountTab(STUDENT, STUDENT_PWD), R.id.mRvMessage, MessageActivity.class);
        assertEquals("消息通知", text(v(m), R.id.tvTitle));
        RecyclerView rv = m.findViewById(R.id.mRcvMessage);
        settle(() -> count(rv) == 15);
        // The newest notice comes first: stored as 第15条通知，请查看, its row is expected to show 第15条通知,
        // the text before ，.
        View first = row(rv, 0);
        assertEquals("第15条通知", text(first, R.id.mTvMessage));
        assertEquals("王敏", text(first, R.id.mTvName));
        assertEquals("2024-04-15 09:00:00", text(first, R.id.mTvDate));
        // Showing the first page must clear isShow for the copies at both ends (7115 and 7101),
        // while notice 701 is not on the page yet and keeps its count of 1.
        settle(() -> unread(7115) == 0 && unread(7101) == 0);
        assertEquals(1, unread(701));

        ((SmartRefreshLayout) m.findViewById(R.id.mSwipeRefreshLayout)).autoLoadMore();
        // Loading more grows the list from 15 to 18 rows, so rows 15 to 17 are the original
        // notices and showing them clears 701 and 702.
        settle(() -> count(rv) == 18);
        assertEquals("李强老师回复了你的评论", text(row(rv, 15), R.id.mTvMessage));
        assertEquals("王敏老师发布了新的课程公告", text(row(rv, 17), R.id.mTvMessage));
        settle(() -> unread(701) == 0 && unread(702) == 0);
    }

    /**
     * Returns the first fragment of the given class the activity's manager holds; a missing page
     * fails the test with the class's simple name.
     */
    private static Fragment page(MyCollectActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError(cls.getSimpleName());
    }

    private MyCollectActivity collections() {
        MyCollectActivity a = open(accountTab(STUDENT, STUDENT_PWD), R.id.mRvCollect, MyCollectActivity.class);
        assertEquals("我的收藏", text(v(a), R.id.tvTitle));
        return a;
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was built from, so stars can be
     * compared with mipmap ids.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void collectedMaterialsByTypeAndCourseToggleAndOpen() throws Exception {
        MyCollectActivity a = collections();
        Fragment materials = page(a, CollectMaterialFragment.class);
        View root = materials.getView();
        RecyclerView rv = root.findViewById(R.id.mRcvCollect);
        // the course tree's default node (the first course) is the filter; type 标本 by default
        settle(() -> count(rv) == 2);
        assertEquals("病理学", text(root, R.id.courseTV));
        assertEquals("鳞状上皮化生", text(row(rv, 0), R.id.titleTV));
        assertEquals("萎缩的肾", text(row(rv, 1), R.id.titleTV));
        // The second 标本 row opens the slide viewer, with the slide's uuid passed as an extra.
        row(rv, 1).performClick();
        Intent slide = nextStarted();
        assertEquals(SideDetailActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("slide-3001", slide.getStringExtra("uuid"));

        ((ViewGroup) root.findViewById(R.id.typeLayout)).getChildAt(3).performClick(); // 卡片
        settle(() -> count(rv) == 1 && "化生的镜下特点".equals(text(row(rv, 0), R.id.titleTV)));
        View card = row(rv, 0);
        // A collected card shows the selected star.
        assertEquals(R.mipmap.icon_star_19_sel, icon(card, R.id.collImgView));
        card.performClick();
        // The card starts its activity only after an answer arrives, so the test waits for a start
        // before reading it.
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ware = nextStarted();
        assertEquals(CourseStudyedActivity.class.getName(), ware.getComponent().getClassName());
        // The course study page gets the course id, the ware to open and that ware's parent id.
        assertEquals(1, ware.getIntExtra("id", 0));
        assertEquals("ware-1003", ware.getStringExtra("defaultOpenWareId"));
        assertEquals("102", ware.getStringExtra("defaultOpenWareIdParentId"));
        card.findViewById(R.id.collImgView).performClick();
        // Uncollecting must both delete the collections row for ware-1003 and turn the star gray,
        // so the wait covers both.
        settle(() -> server.db.find("collections", "resId", "ware-1003") == null && icon(card, R.id.collImgView) == R.mipmap.icon_star_19_gray);

        // another course of the tree: 病理生理学 holds no collected card
        root.findViewById(R.id.courseTV).performClick();
        // tableTreeView is private in CollectMaterialFragment, so reflection reads the tree popup
        // the course label opened.
        java.lang.reflect.Field f = CollectMaterialFragment.class.getDeclaredField("tableTreeView");
        f.setAccessible(true);
        TableTreeHorizontalView tree = (TableTreeHorizontalView) f.get(materials);
        // The third child of horScrollLayout is taken as the course column; its row 2 is 病理生理学.
        RecyclerView courses = (RecyclerView) ((ViewGroup) tree.getmContentLayout().findViewById(R.id.horScrollLayout)).getChildAt(2);
        assertEquals("病理生理学", text(row(courses, 2), R.id.titleTV));
        row(courses, 2).performClick();
        // Picking that course refilters the list to zero rows and the label follows the pick.
        settle(() -> count(rv) == 0);
        assertEquals("病理生理学", text(root, R.id.courseTV));
    }

    @Test
    public void collectedCoursesToggleWithTheirCountAndOpen() {
        MyCollectActivity a = collections();
        // Switches the collection screen to the course fragment at tab index 1.
        tab(a, 1); // 课程
        RecyclerView rv = page(a, CollectCourseFragment.class).getView().findViewById(R.id.recyclerView);
        settle(() -> count(rv) == 2);
        assertEquals("系统解剖学", text(row(rv, 0), R.id.tvTitle));
        View second = row(rv, 1);
        assertEquals("病理生理学", text(second, R.id.tvTitle));
        // The second course starts with 2 collections; uncollecting it must drop the label to 1
        // and gray the star.
        assertEquals("2人已收藏", text(second, R.id.tvBuyCount));
        second.findViewById(R.id.mIvCollect).performClick();
        settle(() -> "1人已收藏".equals(text(second, R.id.tvBuyCount)));
        assertEquals(R.mipmap.icon_star_19_gray, icon(second, R.id.mIvCollect));
        // One collections row for course-0003 is left, the one not belonging to this student.
        assertEquals(1, server.db.table("collections").stream().filter(r -> "course-0003".equals(r.get("resId"))).count());
        // not learning yet -> the course intro; learning -> the study page
        row(rv, 0).performClick();
        assertEquals(CourseIntroNewActivity.class.getName(), nextStartedClass());
        row(rv, 1).performClick();
        assertEquals(CourseStudyedActivity.class.getName(), nextStartedClass());
    }
}
