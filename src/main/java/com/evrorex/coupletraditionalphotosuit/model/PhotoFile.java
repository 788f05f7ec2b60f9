/*
 * Wraps one saved photo's file path, set once and then only read.
 */
package com.evrorex.coupletraditionalphotosuit.model;

public class PhotoFile {

    private String path;

    public PhotoFile(String photopath) {
        this.path = photopath;
    }

    public String getPath() {
        return this.path;
    }
}
