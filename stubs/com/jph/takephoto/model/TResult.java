package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's com.jph.takephoto.model.TResult (library not served here), written from
 * this app's calls: the one picture a capture or pick gave back.
 */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
