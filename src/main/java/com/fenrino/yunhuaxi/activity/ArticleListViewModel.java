/*
 * Fetches paged article lists for a category and publishes them through two LiveData: result
 * carries the accumulated list and refresh_result a finish code (1 refresh done, 2 load-more done,
 * 3 no more data). loadData resets to page 0 and replaces the list, while loadMoreData moves to
 * the next page and appends. getUrl maps categories 1 to 5 onto Tools list URLs, and jsonparsing
 * turns a reply's datas array into ArticleModel objects.
 */
package com.fenrino.yunhuaxi.activity;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Message;

import com.fenrino.yunhuaxi.model.ArticleModel;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListViewModel extends ViewModel {
    /**
     * Zero-based page last requested, kept across calls until loadData resets it.
     */
    private Integer page = 0;
    /**
     * The same list object is posted on every success, so observers copy it instead of keeping it.
     */
    private List<ArticleModel> models = new ArrayList<>();
    private MutableLiveData<List<ArticleModel>> result = new MutableLiveData<>();
    private MutableLiveData<Integer> refresh_result = new MutableLiveData<>();

    public MutableLiveData<List<ArticleModel>> getResult() {
        return result;
    }

    public MutableLiveData<Integer> getRefresh_result() {
        return refresh_result;
    }

    public void loadData(Integer category){
        page = 0;
        String urlStr = getUrl(page,category);
        // An empty URL, from an unknown category, just ends the refresh and leaves the list as it
        // was.
        if (urlStr.length() < 10){
            refresh_result.setValue(1);
            return;
        }
        Tools.httpGet(urlStr, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 marks a failed request: the refresh ends and the old list stays.
                if (msg.what == 0){
                    refresh_result.setValue(1);
                    return;
                }
                // The refresh ends before parsing, whatever the parse result.
                refresh_result.setValue(1);
                try {
                    List<ArticleModel> tempList = jsonparsing(msg.obj.toString());
                    if (models.size() != 0){models.clear();}
                    for (ArticleModel model:tempList){
                        models.add(model);
                    }
                    result.setValue(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                    refresh_result.setValue(1);
                }
            }
        });
    }

    public void loadMoreData(Integer category){
        // The page advances before the request and is rolled back on a failed or empty result. For
        // example, page 3 empty means the next load-more asks for 3 again.
        page += 1;
        String urlStr = getUrl(page,category);
        // An unknown category ends the load-more with the no-more-data code.
        if (urlStr.length() < 10){
            refresh_result.setValue(3);
            return;
        }
        Tools.httpGet(urlStr, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0){
                    page -= 1;
                    refresh_result.setValue(2);
                    return;
                }
                try {
                    List<ArticleModel> tempList = jsonparsing(msg.obj.toString());
                    if (tempList.size() == 0){
                        page -= 1;
                        refresh_result.setValue(3);
                        return;
                    }
                    refresh_result.setValue(2);
                    for (ArticleModel model:tempList){
                        models.add(model);
                    }
                    // The whole accumulated list is posted, so 20 earlier rows plus 20 new ones
                    // arrive as one list of 40.
                    result.setValue(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                    refresh_result.setValue(3);
                }
            }
        });
    }

    /**
     * The top-level datas array is required, and its absence throws JSONException to the caller.
     * Each entry uses optString, so missing keys become empty strings. Server key picurl fills
     * cover and docid fills docId.
     */
    static List<ArticleModel> jsonparsing(String jsonString) throws JSONException{
        JSONObject object = new JSONObject(jsonString);
        JSONArray results = object.getJSONArray("datas");
        List<ArticleModel> tempModels = new ArrayList<>();
        for (int i = 0;i < results.length();i++){
            JSONObject model = results.getJSONObject(i);
            ArticleModel articleModel = new ArticleModel();
            articleModel.setTitle(model.optString("title"));
            articleModel.setDocreltime(model.optString("docreltime"));
            articleModel.setDocId(model.optString("docid"));
            articleModel.setContent(model.optString("content"));
            articleModel.setUrl(model.optString("url"));
            articleModel.setTime(model.optString("time"));
            articleModel.setCover(model.optString("picurl"));
            articleModel.setDocLink(model.optString("doclink"));
            tempModels.add(articleModel);
        }
        return tempModels;
    }

    /**
     * Categories outside 1 to 5, including the default 0, give an empty string, which callers
     * detect through their length check.
     */
    private String getUrl(Integer pageNumber,Integer category){
        if (category == 1){
            return Tools.getYaowenList(pageNumber);
        }else if (category == 2){
            return Tools.getKuaixunList(pageNumber);
        }else if (category == 3){
            return Tools.getZixun(pageNumber);
        }else if (category == 4){
            return Tools.getMedia(pageNumber);
        }else if (category == 5){
            return Tools.getTongzhi(pageNumber);
        }else {
            return "";
        }
    }
}
