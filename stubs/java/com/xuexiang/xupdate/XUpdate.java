// Stand-in for XUpdate's entry point: newBuild(context) gives the UpdateManager builder.
package com.xuexiang.xupdate;

import android.content.Context;

public class XUpdate {

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }
}
