package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's com.jph.takephoto.model.TImage (library not served here), written from
 * this app's calls: the picture's file path. This stand-in never compresses, so isCompressed() is false.
 */
public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The picture's file path; null when taking the picture failed. */
    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isCompressed() {
        return false;
    }
}
