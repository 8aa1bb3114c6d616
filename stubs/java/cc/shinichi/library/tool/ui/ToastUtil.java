// Stand-in for BigImageViewPager's ToastUtil: shows a short Toast.
package cc.shinichi.library.tool.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static final ToastUtil sInstance = new ToastUtil();

    public static ToastUtil getInstance() {
        return sInstance;
    }

    public void showShort(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
