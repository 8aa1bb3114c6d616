/*
 * Declares the permission arrays handed as one group to the check and request helpers. The storage
 * group asks for read and write together.
 */
package com.zm.cloudschool.common.permission;

import android.Manifest;

/**
 * 权限组
 */
public class PermissionGroups {

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
