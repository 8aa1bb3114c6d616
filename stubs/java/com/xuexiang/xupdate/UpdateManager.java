// Stand-in for XUpdate's UpdateManager: update(entity) shows an AlertDialog with the version, the content and 升级/忽略 buttons.
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

public class UpdateManager {

    private final Context mContext;
    private final boolean mSupportBackgroundUpdate;
    private final PromptEntity mPromptEntity;

    private UpdateManager(Builder builder) {
        mContext = builder.context;
        mSupportBackgroundUpdate = builder.supportBackgroundUpdate;
        mPromptEntity = builder.promptEntity;
    }

    /**
     * Shows a plain AlertDialog, and the 升级 button passes the download URL to whatever app handles
     * ACTION_VIEW. XUpdate instead shows its own prompt and downloads the package itself.
     * supportBackgroundUpdate has no effect here, and of the PromptEntity fields only a nonzero
     * theme colour is applied.
     */
    public void update(final UpdateEntity updateEntity) {
        if (updateEntity == null || !updateEntity.isHasUpdate()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(updateEntity.getVersionName())
                .setMessage(updateEntity.getUpdateContent())
                .setCancelable(!updateEntity.isForce())
                .setPositiveButton("升级", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateEntity.getDownloadUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                });
        if (!updateEntity.isForce()) {
            builder.setNegativeButton("忽略", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!updateEntity.isForce());
        dialog.show();
        if (mPromptEntity != null && mPromptEntity.getThemeColor() != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mPromptEntity.getThemeColor());
        }
    }

    public boolean isSupportBackgroundUpdate() {
        return mSupportBackgroundUpdate;
    }

    public PromptEntity getPromptEntity() {
        return mPromptEntity;
    }

    public static class Builder {

        private final Context context;
        private boolean supportBackgroundUpdate;
        private PromptEntity promptEntity;

        Builder(Context context) {
            this.context = context;
        }

        public Builder supportBackgroundUpdate(boolean supportBackgroundUpdate) {
            this.supportBackgroundUpdate = supportBackgroundUpdate;
            return this;
        }

        public Builder promptStyle(PromptEntity promptEntity) {
            this.promptEntity = promptEntity;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }
}
