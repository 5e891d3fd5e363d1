package com.allenliu.versionchecklib.v2.builder;

/**
 * Stand-in for com.allenliu.versionchecklib.v2.builder.UIData (library not served here), written
 * from this app's calls: the download URL and the prompt's title and text.
 */
public class UIData {
    private String downloadUrl, title, content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }
}
