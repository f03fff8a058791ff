package com.fenrino.yunhuaxi.model;

import org.json.JSONObject;

/**
 * One entry of the column banner, read from a feed item with the same keys as the feed parsers.
 */
public class BannerModel {
    private String docId;
    private String content;
    private String doclink;
    private String picurl;
    private String title;
    private String url;

    public BannerModel(JSONObject item) {
        docId = item.optString("docid");
        content = item.optString("content");
        doclink = item.optString("doclink");
        picurl = item.optString("picurl");
        title = item.optString("title");
        url = item.optString("url");
    }

    public String getDocId() {
        return docId;
    }

    public String getContent() {
        return content;
    }

    public String getDoclink() {
        return doclink;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
