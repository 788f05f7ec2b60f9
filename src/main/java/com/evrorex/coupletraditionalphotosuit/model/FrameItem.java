package com.evrorex.coupletraditionalphotosuit.model;

public class FrameItem {

    private int imageId;
    private int type;

    public FrameItem(int imageId, int type) {
        this.imageId = imageId;
        this.type = type;
    }

    public int getImageId() {
        return this.imageId;
    }

    public int getType() {
        return this.type;
    }
}
