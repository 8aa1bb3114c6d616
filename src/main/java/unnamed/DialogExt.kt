/*
 * Puts a view into a dialog, sizes the window to a fraction of the screen width, places it by
 * gravity and offset, and shows it.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * 把 view 设为弹窗内容并显示：宽度为屏幕宽度的 widthRatio 倍，按 gravity 停靠，x/y 为窗口偏移
 */
fun setBottomDialog(context: Context, dialog: Dialog, view: View, widthRatio: Double, cancelable: Boolean,
                    gravity: Int, x: Int, y: Int) {
    dialog.setContentView(view)
    dialog.setCancelable(cancelable)
    dialog.setCanceledOnTouchOutside(cancelable)
    dialog.window?.let { window ->
        val params = window.attributes
        // For example, 1080 px * 0.8 = 864 px; toInt drops any fraction. A dialog without a window
        // is shown with its default layout.
        params.width = (context.resources.displayMetrics.widthPixels * widthRatio).toInt()
        params.gravity = gravity
        params.x = x
        params.y = y
        window.attributes = params
    }
    dialog.show()
}
