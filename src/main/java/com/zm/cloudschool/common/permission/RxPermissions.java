/*
 * Adapts PermissionX's callback-style request to an RxJava Observable. Each subscription starts a
 * new request on the wrapped activity, emits one boolean and completes.
 */
package com.zm.cloudschool.common.permission;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import io.reactivex.Observable;

/**
 * 以 Observable 方式申请权限，全部授予时发出 true
 */
public class RxPermissions {

    private final FragmentActivity activity;

    private RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static RxPermissions getInstance(FragmentActivity activity) {
        // Returns a new wrapper on every call; nothing is shared between requests.
        return new RxPermissions(activity);
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> PermissionX.init(activity)
                .permissions(permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    // Emits true only when every requested permission was granted; a partial grant
                    // gives false, and the callback signals no error.
                    emitter.onNext(allGranted);
                    emitter.onComplete();
                }));
    }
}
