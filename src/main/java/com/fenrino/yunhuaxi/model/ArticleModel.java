/*
 * Plain mutable holder for one article; every field is null until its setter is called.
 */
package com.fenrino.yunhuaxi.model;

/**
 * One article of a portal feed, as the feed parsers fill it from a "datas" item.
 */
public class ArticleModel {
    private String title;
    private String docreltime;
    private String docId;
    /**
     * HistoryActivity sends this on as the docSum extra when an article is opened.
     */
    private String content;
    /**
     * HistoryActivity sends this as both the url and the docUrl extra.
     */
    private String url;
    private String time;
    /**
     * HistoryActivity sends this as the picUrl extra.
     */
    private String cover;
    private String docLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDocreltime(String docreltime) {
        this.docreltime = docreltime;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDocLink() {
        return docLink;
    }

    public void setDocLink(String docLink) {
        this.docLink = docLink;
    }
}
