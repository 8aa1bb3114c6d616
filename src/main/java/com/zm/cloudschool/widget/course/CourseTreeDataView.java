/*
 * Shows a drop-down popup under a header view that lists course tree nodes in a RecyclerView above
 * a dimmed backdrop. The constructor builds the popup once, setNewData hands nodes to the adapter,
 * and show() displays it. The listener can be set after construction, so show() passes it to the
 * adapter again. Every close, whether from the backdrop, dismiss() or the system, reaches the
 * listener's onDismiss.
 */
package com.zm.cloudschool.widget.course;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseTreeDataAdapter;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CourseTreeDataView {
  private View mHeader;
  private PopupWindow mPopupWindow;
  private Context mContext;
  private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> list = new ArrayList<>();
  private CourseTreeDataAdapter mAdapter;

  public CourseTreeDataView(Context context, View header) {
    mContext = context;
    mHeader = header;
    configView();
  }

  private void configView() {
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_course_tree_data, null);

    RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);

    // The adapter is built over the empty list field and marked top level before it is attached.
    mAdapter = new CourseTreeDataAdapter(list);
    // This runs inside the constructor, before setItemClickListener can be called, so it always
    // passes null here; show() supplies the real listener later.
    mAdapter.setItemClickListener(itemClickListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    mAdapter.setTopLevel(true);
    recyclerView.setAdapter(mAdapter);

    // The last argument makes the popup focusable, so it takes input focus and the back key closes
    // it.
    mPopupWindow = new PopupWindow(contentView,
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    // Runs on every close, whether from a backdrop tap, dismiss() or the back key, so onDismiss
    // fires once per close.
    mPopupWindow.setOnDismissListener(() -> {
      if (null != itemClickListener) {
        itemClickListener.onDismiss();
      }
    });

    // Translucent backdrop below the list; tapping it closes the popup
    View alpha = new View(mContext);
    // MATCH_PARENT makes the backdrop fill the space below the list inside the LinearLayout root
    // that the cast below relies on.
    alpha.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    alpha.setBackgroundColor(Utils.getColorWithAlpha(0.2f, Color.BLACK));
    ((LinearLayout) contentView).addView(alpha);

    alpha.setOnClickListener(v -> mPopupWindow.dismiss());
  }

  /**
   * Passes the nodes to the adapter's addData; the popup does not need to be showing.
   */
  public void setNewData(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> tree) {
    mAdapter.addData(tree);
  }

  private ChioceClickListener itemClickListener;

  public void setItemClickListener(ChioceClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void show() {
    // Repeats the listener hand-off, so a listener set after construction still reaches the
    // adapter's item clicks.
    if (null != mAdapter) {
      mAdapter.setItemClickListener(itemClickListener);
    }
    mPopupWindow.showAsDropDown(mHeader);
  }

  public void dismiss() {
    if (null != mPopupWindow) {
      mPopupWindow.dismiss();
    }
  }

  public interface ChioceClickListener {
    void itemClickListener(CourseTreeNodeTotalMapBean.CourseTreeNodeModel nodeModel);

    void onDismiss();
  }
}
