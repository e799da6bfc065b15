package com.umeng.socialize.media;

/**
 * Stand-in for umeng's share SDK (not served): a link to share, with its card's title, text and
 * thumbnail.
 */
public class UMWeb {

    final String url;
    String title, description;
    UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return title + " " + url;
    }
}
