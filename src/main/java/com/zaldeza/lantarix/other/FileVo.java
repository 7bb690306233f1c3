/*
 * Serializable record of one file for upload: the File, an image string, a display name and two
 * independent flags for uploaded and upload-failed.
 */
package com.zaldeza.lantarix.other;

import java.io.File;
import java.io.Serializable;

public class FileVo implements Serializable {
    public String img;
    public File file;
    public boolean isUploaded, isUploadFailed;
    public String name;
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public File getFile() {
        return file;
    }

    /**
     * getImage and setImage read and write the same img field as getImg and setImg.
     */
    public String getImage() {
        return img;
    }

    public void setImage(String image) {
        this.img = image;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public boolean isUploadFailed() {
        return isUploadFailed;
    }

    public void setUploadFailed(boolean uploadFailed) {
        isUploadFailed = uploadFailed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
