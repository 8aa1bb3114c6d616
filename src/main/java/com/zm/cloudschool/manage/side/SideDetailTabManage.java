/*
 * Chooses the tab titles and selected and unselected icon resources for the slide detail bottom
 * bar, then turns them into CustomTabEntity objects for the tab layout. The constructor looks at
 * two inputs: whether the audit-mode flag is set, and whether the slide draw list has entries.
 * Those inputs pick one of four fixed tab sets. The arrays live in static fields, so the tabs come
 * from whichever instance was constructed most recently.
 */
package com.zm.cloudschool.manage.side;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.entity.home.SlideBottomBean;
import com.zm.cloudschool.entity.home.SlideDrawBean;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SideDetailTabManage {

    private final List<SlideDrawBean> slideDrawBeanList;
    private final boolean isHuaweiAuditing;

    /**
     * Static and overwritten by every constructor call: building a second instance with different
     * inputs changes the tabs returned by every existing instance. The three arrays are
     * index-aligned, and title i uses icons i of both icon arrays.
     */
    private static String[] mTitles;
    private static int[] mIconSelectIds;
    private static int[] mIconUnselectIds;

    public SideDetailTabManage(List<SlideDrawBean> slideDrawBeanList, boolean huaweiAuditing) {
        this.slideDrawBeanList = slideDrawBeanList;
        this.isHuaweiAuditing = huaweiAuditing;
        init();
    }

    /**
     * Four fixed outcomes. With audit mode on, "互动评论" is dropped. With a non-empty draw list,
     * "影像资料" is inserted at index 3. Example: audit on and a non-empty list give 6 tabs. Audit off
     * and an empty list also give 6, but with "互动评论" at index 3 instead. Audit off and a non-empty
     * list give 7 tabs.
     */
    private void init() {
        if (isHuaweiAuditing) {  //目前华为审核只屏蔽 互动评论
            if (Utils.isNotEmptyList(slideDrawBeanList)) {
                mTitles = new String[]{"标注信息", "标本信息", "观看视频", "影像资料", "随堂练习", "实验报告"};
                mIconSelectIds = new int[]{R.mipmap.icon_bottom_annotation, R.mipmap.icon_bottom_detial
                        , R.mipmap.icon_bottom_video_play, R.mipmap.icon_yx_zi_liao, R.mipmap.icon_bottom_practice, R.mipmap.icon_bottom_annotation,};
                mIconUnselectIds = new int[]{R.mipmap.icon_bottom_annotation_0, R.mipmap.icon_bottom_detia_0
                        , R.mipmap.icon_bottom_video_play_0, R.mipmap.icon_yx_zi_liao_0, R.mipmap.icon_bottom_practice_0, R.mipmap.icon_bottom_annotation_0};
            } else {
                mTitles = new String[]{"标注信息", "标本信息", "观看视频", "随堂练习", "实验报告"};
                mIconSelectIds = new int[]{R.mipmap.icon_bottom_annotation, R.mipmap.icon_bottom_detial
                        , R.mipmap.icon_bottom_video_play, R.mipmap.icon_bottom_practice, R.mipmap.icon_bottom_annotation,};
                mIconUnselectIds = new int[]{R.mipmap.icon_bottom_annotation_0, R.mipmap.icon_bottom_detia_0
                        , R.mipmap.icon_bottom_video_play_0, R.mipmap.icon_bottom_practice_0, R.mipmap.icon_bottom_annotation_0};
            }
        } else {
            if (Utils.isNotEmptyList(slideDrawBeanList)) {  // 显示影像资料
                mTitles = new String[]{"标注信息", "标本信息", "观看视频", "影像资料", "互动评论", "随堂练习", "实验报告"};
                mIconSelectIds = new int[]{R.mipmap.icon_bottom_annotation, R.mipmap.icon_bottom_detial
                        , R.mipmap.icon_bottom_video_play, R.mipmap.icon_yx_zi_liao, R.mipmap.icon_bottom_comment
                        , R.mipmap.icon_bottom_practice, R.mipmap.icon_bottom_annotation,};
                mIconUnselectIds = new int[]{R.mipmap.icon_bottom_annotation_0, R.mipmap.icon_bottom_detia_0
                        , R.mipmap.icon_bottom_video_play_0, R.mipmap.icon_yx_zi_liao_0, R.mipmap.icon_bottom_comment_0
                        , R.mipmap.icon_bottom_practice_0, R.mipmap.icon_bottom_annotation_0};
            } else {
                mTitles = new String[]{"标注信息", "标本信息", "观看视频", "互动评论", "随堂练习", "实验报告"};
                mIconSelectIds = new int[]{R.mipmap.icon_bottom_annotation, R.mipmap.icon_bottom_detial
                        , R.mipmap.icon_bottom_video_play, R.mipmap.icon_bottom_comment
                        , R.mipmap.icon_bottom_practice, R.mipmap.icon_bottom_annotation,};
                mIconUnselectIds = new int[]{R.mipmap.icon_bottom_annotation_0, R.mipmap.icon_bottom_detia_0
                        , R.mipmap.icon_bottom_video_play_0, R.mipmap.icon_bottom_comment_0
                        , R.mipmap.icon_bottom_practice_0, R.mipmap.icon_bottom_annotation_0};
            }
        }
    }

    /**
     * Walks the current static arrays in order and wraps each title with its two icons. The
     * bottomBean argument is not read, so the result depends only on the last init.
     */
    public ArrayList<CustomTabEntity> getTabEntities(SlideBottomBean bottomBean) {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Relies on all three arrays having the same length. Each branch in init keeps them equal;
        // changing one array without the others would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        return tabEntities;
    }
}
