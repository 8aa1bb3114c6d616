// Stand-in for BigImageViewPager's ImagePreview: fluent setters; start() shows a Dialog whose ImageView Glide loads the current image into.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {

    private static final ImagePreview sInstance = new ImagePreview();

    private Context mContext;
    private final List<String> mImageList = new ArrayList<>();
    private int mIndex;

    public static ImagePreview getInstance() {
        return sInstance;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        mImageList.clear();
        mImageList.add(image);
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        mImageList.clear();
        mImageList.addAll(imageList);
        return this;
    }

    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * This stub shows its own full-screen Dialog on the given context and clears its settings
     * afterwards, while the library's start() opens its own preview activity.
     */
    public void start() {
        if (mContext == null || mImageList.isEmpty()) {
            reset();
            return;
        }
        final List<String> images = new ArrayList<>(mImageList);
        final int[] index = {Math.max(0, Math.min(mIndex, images.size() - 1))};
        Context context = mContext;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // A tap on the image shows the next one; after the last image the preview closes.
        imageView.setOnClickListener(v -> {
            if (index[0] + 1 < images.size()) {
                index[0]++;
                show(imageView, indicator, images, index[0]);
            } else {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        show(imageView, indicator, images, index[0]);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        reset();
    }

    private void show(ImageView imageView, TextView indicator, List<String> images, int index) {
        indicator.setText((index + 1) + "/" + images.size());
        imageView.setTag(images.get(index));
        Glide.with(imageView.getContext()).load(images.get(index)).into(imageView);
    }

    private void reset() {
        mContext = null;
        mImageList.clear();
        mIndex = 0;
    }
}
