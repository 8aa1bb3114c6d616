/*
 * Shows a list of category names as a four-column grid inside a popup that drops down below a
 * header view. The constructor builds the popup content once through configView. setmNameArray
 * then attaches a fresh adapter, and show() opens the popup. Tapping a name reports its position
 * to the listener and closes the popup. Every close path (item tap, close button or the tinted
 * footer) ends in the same dismiss listener, which calls onDismiss. The highlighted name follows
 * currentSelect as read when each row binds.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MoreCateTagView {
    private Context mContext;
    private View mHeader;
    /**
     * Defaults to 0, so the first name is highlighted until setCurrentSelect is called.
     */
    private int currentSelect;//更多的弹窗view 当前选择了那个

    /**
     * Starts empty and is replaced only by a list that Utils.isNotEmptyList accepts. The list is
     * held by reference, not copied.
     */
    private List<String> mNameArray = new ArrayList<>();


    private View mContentLayout;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    private ImageButton closeBtn;

    private MoreCateTagViewItemClickListener itemClickListener;

    public MoreCateTagViewItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(MoreCateTagViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * When the list is rejected, the previously held list stays but the adapter is still rebuilt.
     * Passing an empty list before any valid one therefore shows an empty grid.
     */
    public void setmNameArray(List<String> mNameArray) {
        if (Utils.isNotEmptyList(mNameArray)) {
            this.mNameArray = mNameArray;
        }

        initRecyclerViewAdapter(mRecyclerView, this.mNameArray);
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    public MoreCateTagView(Context mContext, View mHeader) {
        this.mContext = mContext;
        this.mHeader = mHeader;
        configView();
    }

    /**
     * Builds a new adapter on every call and installs it together with a new grid layout manager,
     * so earlier adapters and their click handling are replaced. The adapter is returned so
     * callers can refresh it.
     */
    public CommonAdapter initRecyclerViewAdapter(RecyclerView mRecyclerView, List<String> datas) {
        CommonAdapter<String> kitAdapter = new CommonAdapter<String>(datas, mContext, R.layout.item_morecate_tagview) {

            @Override
            public void bindHolder(CommonHolder holder, String data, int position) {
                holder.setText(R.id.textView, data);
                TextView textView = (TextView) holder.getView(R.id.textView);
                // The row whose position equals currentSelect gets white text on the accent
                // background, and every other row gets the neutral colours.
                if (position == currentSelect) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(Color.parseColor("#2F44BA"));
                } else {
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setBackgroundColor(Color.parseColor("#F7F7F7"));

                }
            }

        };

        kitAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener runs before dismiss(), so a caller sees itemClickListener(position)
                // first and then onDismiss.
                if (itemClickListener != null) {
                    itemClickListener.itemClickListener(position);
                }
                mPopupWindow.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // Four names per row: for example, 10 names give rows of 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(kitAdapter);

        return kitAdapter;
    }

    public void show() {
        mPopupWindow.showAsDropDown(mHeader);
    }

    private void configView() {
        // Inflated with no parent. The root must be a LinearLayout because configView casts it to
        // add the footer.
        mContentLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_morecatetagview, null);
        mRecyclerView = mContentLayout.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 40 pixels of space below every grid item and none on the other sides.
                outRect.set(0,0,0,40);
            }
        });
        closeBtn = mContentLayout.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> mPopupWindow.dismiss());

        // Full width and content height, created focusable so the popup takes input focus while
        // shown.
        mPopupWindow = new PopupWindow(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // Fires on every dismissal, whatever triggered it.
        mPopupWindow.setOnDismissListener(() -> {
            if (itemClickListener != null) {
                itemClickListener.onDismiss();
            }
        });

        // Appended below the inflated content as a 20%-alpha black area, and tapping it closes the
        // popup.
        View footView = new View(mContext);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footView.setBackgroundColor(Utils.getColorWithAlpha(0.2f, Color.BLACK));
        ((LinearLayout) mContentLayout).addView(footView);
        footView.setOnClickListener(v -> mPopupWindow.dismiss());
    }


    public interface MoreCateTagViewItemClickListener {
        void itemClickListener(int position);

        void onDismiss();
    }
}
