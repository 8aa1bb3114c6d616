/*
 * Shows the children of a course tree node, passed in the fragment arguments under "model", as a
 * three-column grid of coloured book tiles, and opens ExerciseChapterListActivity for the tapped
 * child. initView reads the node and copies its children into mData, then initAdapter builds the
 * grid. The adapter and the click listener both index into that same list. loadData does nothing,
 * so the grid is filled once from the arguments and never reloaded.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseChapterListActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExerciseSelCourseFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;

    /**
     * Shared by the adapter and the click listener, so a click position maps straight to an entry
     * here.
     */
    private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> mData = new ArrayList<>();

    @Override
    public void initView() {
        CourseTreeNodeTotalMapBean.CourseTreeNodeModel model = (CourseTreeNodeTotalMapBean.CourseTreeNodeModel) getArguments().getSerializable("model");

        // A null or empty children list leaves mData empty, and the grid then shows no tiles.
        if (Utils.isNotEmptyList(model.getChildren()))
            mData.addAll(model.getChildren());

        recyclerView = mView.findViewById(R.id.recyclerView);
        initAdapter();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Each tile gets 10dp on its left and right and 5dp on its top and bottom, so neighbouring
        // tiles end up 20dp apart side by side and 10dp apart vertically.
        final int offsetVertical = ScreenUtils.dip2px(getActivity(), 5);
        final int offsetHorizontal = ScreenUtils.dip2px(getActivity(), 10);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(offsetHorizontal, offsetVertical, offsetHorizontal, offsetVertical);
            }
        });

        final CommonAdapter<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> adapter = new CommonAdapter<CourseTreeNodeTotalMapBean.CourseTreeNodeModel>(mData, Utils.getContext(), R.layout.item_rcv_online_test_list) {

            @Override
            public void bindHolder(CommonHolder holder, CourseTreeNodeTotalMapBean.CourseTreeNodeModel bean, int position) {
                // Cycles through six book drawables by position, e.g. position 7 gives 7 % 6 = 1
                // and so pink_book, and position 12 gives 0 and so blue_book again.
                switch (position % 6) {
                    case 0:
                        holder.setImgWithResources(R.id.ivOnlineTestListBg, R.drawable.blue_book);
                        break;
                    case 1:
                        holder.setImgWithResources(R.id.ivOnlineTestListBg, R.drawable.pink_book);
                        break;
                    case 2:
                        holder.setImgWithResources(R.id.ivOnlineTestListBg, R.drawable.orange_book);
                        break;
                    case 3:
                        holder.setImgWithResources(R.id.ivOnlineTestListBg, R.drawable.purple_book);
                        break;
                    case 4:
                        holder.setImgWithResources(R.id.ivOnlineTestListBg, R.drawable.green_book);
                        break;
                    case 5:
                        holder.setImgWithResources(R.id.ivOnlineTestListBg, R.drawable.yellow_book);
                        break;
                }
                // The title shows only the first character of the label, so each child needs a
                // non-empty label here.
                holder.setText(R.id.mTvTitle, bean.getLabel().substring(0, 1));
                holder.setText(R.id.mTvText, bean.getLabel());
            }
        };

        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ExerciseChapterListActivity.class);
                intent.putExtra("name", mData.get(position).getLabel());
                // String concatenation turns the ids into text, so a null id arrives as the text
                // "null".
                intent.putExtra("id", "" + mData.get(position).getTableId());
                intent.putExtra("uuid", "" + mData.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exercise_sel_course;
    }

    @Override
    public void loadData() {

    }
}
