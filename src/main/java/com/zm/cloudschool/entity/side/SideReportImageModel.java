/*
 * The no-argument constructor leaves both paths null, and the two-argument one sets both at once.
 * Either path may still be null, so a null imageUrl marks an image that has no server path yet.
 */
package com.zm.cloudschool.entity.side;

import java.io.Serializable;

/**
 * 实验报告中的一张图片：localPath 为本地选择的图片，imageUrl 为上传后服务端的路径
 */
public class SideReportImageModel implements Serializable {

    private String localPath;
    private String imageUrl;

    public SideReportImageModel() {
    }

    public SideReportImageModel(String localPath, String imageUrl) {
        this.localPath = localPath;
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
