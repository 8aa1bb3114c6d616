/*
 * Covers the teacher's question bank: the list's type, sub-type, difficulty and search filters,
 * starring and deletion, the preview a row opens, and creating a question with gallery pictures
 * and a slide. openBank waits until the default course's full set of 20 questions has loaded, and
 * each test then narrows or extends that list. The create test plays the part of the gallery and
 * the slide picker: it captures the intents the form starts and hands results back through
 * Robolectric's ShadowActivity. It then checks the saved question in the stub db and the reloaded
 * list.
 */
package com.zm.cloudschool.studyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.SideSelectActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesBankQuesListActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesCreateActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesPreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 12-14: the question bank, the question preview and creating a question. */
public class TeacherQuesBankTest extends TeacherSteps {

    private QuesBankQuesListActivity openBank() {
        QuesBankQuesListActivity a = openTile("题库管理", QuesBankQuesListActivity.class);
        // the first course of the tree is picked for the user and its questions load
        until(() -> text(a, R.id.countTV).equals("共20题"));
        return a;
    }

    /**
     * The text is set first, then submitted through the editor's search action.
     */
    private static void search(Activity a, String text) {
        EditText box = a.findViewById(R.id.searchET);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void bankFiltersSearchesStarsAndDeletes() {
        QuesBankQuesListActivity a = openBank();
        assertEquals("病理学", text(a, R.id.courseTV));
        tap(a, R.id.quesTypeLayout);
        pick("单选题");
        // Single choice leaves 7 questions and the A1 sub-type 4. A different type then shows its
        // own count of 2 rather than narrowing further.
        until(() -> text(a, R.id.countTV).equals("共7题"));
        tap(a, R.id.singleQuesTypeLayout);
        pick("A1");
        until(() -> text(a, R.id.countTV).equals("共4题"));
        // another type drops the sub-type
        tap(a, R.id.quesTypeLayout);
        pick("填空题");
        until(() -> text(a, R.id.countTV).equals("共2题"));
        tap(a, R.id.quesTypeLayout);
        pick("全部题型");
        // 全部题型 restores 20; 简单 then gives 4, and the search narrows that to 1.
        until(() -> text(a, R.id.countTV).equals("共20题"));
        tap(a, R.id.difficultLayout);
        pick("简单");
        until(() -> text(a, R.id.countTV).equals("共4题"));
        search(a, "病理学研究");
        until(() -> text(a, R.id.countTV).equals("共1题"));

        View row = rowOf(a, "病理学研究的主要内容是");
        // Starring is checked twice: by the collections row in the stub db, and by the row's icon
        // switching to the selected star drawable.
        row.findViewById(R.id.collImgView).performClick();
        until(() -> table("collections").stream().anyMatch(c -> "q-0019".equals(c.get("resId"))));
        until(() -> shadowOf(((ImageView) row.findViewById(R.id.collImgView)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_3_sel);
        ((EditText) a.findViewById(R.id.searchET)).setText("");
        until(() -> text(a, R.id.countTV).equals("共4题"));
        tap(a, R.id.quesTypeLayout);
        // 我的收藏 sits in the type menu and shows only the starred question.
        pick("我的收藏");
        until(() -> text(a, R.id.countTV).equals("共1题"));

        // The row's more button opens a menu; 删除 removes both the row and the question's record in
        // the stub db.
        rowOf(a, "病理学研究的主要内容是").findViewById(R.id.etcImgView).performClick();
        pick("删除");
        until(() -> rowOf(a, "病理学研究的主要内容是") == null);
        assertNull(server.db.find("questions", "uuid", "q-0019"));
    }

    @Test
    public void rowOpensPreviewWithTheQuestion() {
        QuesBankQuesListActivity a = openBank();
        rowOf(a, "淤血的后果包括").performClick();
        QuesPreviewActivity p = launchNext(QuesPreviewActivity.class);
        // The preview loads asynchronously, so the test waits for option D before checking the
        // stem and answer text.
        until(() -> dump(p.getWindow().getDecorView()).contains("D 淤血性硬化"));
        assertTrue(dump(p.getWindow().getDecorView()).contains("1. 淤血的后果包括"));
        assertTrue(dump(p.getWindow().getDecorView()).contains("A/B/C/D"));
    }

    @Test
    public void createQuestionWithImagesAndSlideLandsInTheBank() throws Exception {
        QuesBankQuesListActivity a = openBank();
        // Picking a chapter node makes it the save target, which the create screen then shows as
        // the full path.
        tap(a, R.id.courseTV);
        pickNode("第一章 细胞和组织的适应与损伤");
        until(() -> text(a, R.id.courseTV).equals("第一章 细胞和组织的适应与损伤"));
        tap(a, R.id.addTV);
        dialogAction("确认");
        QuesCreateActivity c = launchNext(QuesCreateActivity.class);
        assertEquals("基础医学 / 病理学 / 第一章 细胞和组织的适应与损伤", text(c, R.id.savePathLabel));

        ((EditText) c.findViewById(R.id.quesMainTiGanInputET)).setText("萎缩的器官体积");
        ViewGroup options = ((ViewGroup) c.findViewById(R.id.quesOptionsViewLayout)).getChildAt(0).findViewById(R.id.optionsView);
        String[] texts = {"缩小", "增大", "不变", "先增大后缩小", "无规律"};
        // The five option inputs are filled in order. Tapping the first option marks it as the
        // answer, which is stored as 1.
        for (int i = 0; i < texts.length; i++) ((EditText) options.getChildAt(i).findViewById(R.id.fillInputET)).setText(texts[i]);
        options.getChildAt(0).performClick();

        // two pictures from the gallery
        addCell(c, R.id.imageRecyclerView).performClick();
        // The add cell starts the gallery for a result, and the test answers that request itself.
        ShadowActivity.IntentForResult gallery = shadowOf(c).getNextStartedActivityForResult();
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each file's last byte comes from the loop index, so the two pictures differ in
            // content.
            File f = File.createTempFile("pick", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setMimeType("image/png");
            m.setCompressed(true);
            // The compress path points at the same file as the path.
            m.setCompressPath(f.getPath());
            picked.add(m);
        }
        // PictureSelector packs the picked items into a result intent, which is delivered to the
        // form as if the gallery had returned it.
        shadowOf(c).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Three cells: the two pictures plus the trailing add cell.
        until(() -> ((RecyclerView) c.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount() == 3);

        // one slide from the slide picker
        addCell(c, R.id.sideRecyclerView).performClick();
        ShadowActivity.IntentForResult slides = shadowOf(c).getNextStartedActivityForResult();
        // The slide picker runs as its own activity from the form's intent, and its result intent
        // is then passed back to the form.
        SideSelectActivity s = launch(SideSelectActivity.class, slides.intent);
        // Row text is matched exactly, leading spaces included.
        until(() -> rowOf(s, "      萎缩的肾") != null);
        rowOf(s, "      萎缩的肾").findViewById(R.id.clickBtn).performClick();
        s.findViewById(R.id.mTvRight).performClick();
        shadowOf(c).receiveResult(slides.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // Two cells: the one slide and the add cell.
        until(() -> ((RecyclerView) c.findViewById(R.id.sideRecyclerView)).getAdapter().getItemCount() == 2);

        tap(c, R.id.saveBtn);
        until(() -> c.isFinishing());
        assertEquals("保存成功，试题已添加到题库", toast());
        Map<String, Object> q = server.db.find("questions", "topicdry", "萎缩的器官体积");
        // The stored topic is A1, and parentId is checked against the chapter node picked above.
        // Answer 1 is the first option tapped, so answers are stored 1-based.
        assertEquals("A1", q.get("topic"));
        assertEquals(101, ((Number) q.get("parentId")).intValue());
        assertEquals(2, ((List<?>) q.get("questionImgList")).size());
        assertEquals("3001", ((Map<?, ?>) ((List<?>) q.get("questionSlideList")).get(0)).get("slideid"));
        assertEquals("1", ((Map<?, ?>) ((List<?>) q.get("questionTitleList")).get(0)).get("answer"));
        // the bank reloads on the event the create screen posts
        until(() -> rowOf(a, "萎缩的器官体积") != null);
    }

    /** The trailing "add" cell of an image or slide grid. */
    private static View addCell(Activity a, int grid) {
        // Waits for the grid to lay out at least one child, then takes the last child, which is
        // the add cell, and returns its addImage view.
        RecyclerView rv = a.findViewById(grid);
        until(() -> rv.getChildCount() > 0);
        View cell = rv.getChildAt(rv.getChildCount() - 1);
        return cell.findViewById(R.id.addImage);
    }
}
