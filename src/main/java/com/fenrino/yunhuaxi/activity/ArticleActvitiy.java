/*
 * Shows one article page in a WebView, taking the URL and article fields from the launching Intent
 * and the login token from the userinfo preferences. The WebView client shows the progress bar
 * when a page starts and hides it when it finishes. MyWebChromeClient feeds the progress value and
 * swaps the page for a full-screen video container, flipping orientation through fullScreen;
 * onConfigurationChanged then sets the matching window flags. With style 1 and a token, a bookmark
 * button appears; onCreate posts the article to the mark endpoint, and each tap sends unmark or
 * mark depending on the button's selected state.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.util.StrokeTextView;
import com.fenrino.yunhuaxi.util.Tools;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ArticleActvitiy extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private AppBarLayout appBarLayout;
    private FrameLayout flVideoContainer;

    private Button button;
    /**
     * Launch mode from the "style" extra, 0 when absent; only 1 turns on the bookmark button.
     */
    private Integer style;
    //文章相关
    private String docId;
    private String docSum;
    private String docUrl;
    private String picUrl;
    private String title;
    /**
     * Login token from userinfo, empty when not logged in; it is passed to every mark and unmark
     * request, and an empty value hides the bookmark button.
     */
    private String token;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_actvitiy);
        //开启窗口硬件加速
        Window window = getWindow();
        // The window is made hardware accelerated before the WebView is set up, which WebView
        // HTML5 video playback relies on.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //获取数据
        style = getIntent().getIntExtra("style",0);
        docId = getIntent().getStringExtra("docId");
        docSum = getIntent().getStringExtra("docSum");
        docUrl = getIntent().getStringExtra("docUrl");
        picUrl = getIntent().getStringExtra("picUrl");
        // The article title sent with bookmark requests comes from "titles", while the toolbar
        // shows the "title" extra, which the list screen fills with its category title.
        title = getIntent().getStringExtra("titles");
        SharedPreferences preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
        token = preferences.getString("token","");
        appBarLayout = (AppBarLayout)findViewById(R.id.appbarlayout);
        Toolbar toolbar = (Toolbar)findViewById(R.id.article_toolbar);
        //返回键关闭页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StrokeTextView titleView = (StrokeTextView)toolbar.findViewById(R.id.article_toolbar_title);
        titleView.setText(getIntent().getStringExtra("title"));
        //进度条
        progressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
        //webview加载相关
        webView = (WebView)findViewById(R.id.article_webView);
        flVideoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        //默认加载相关
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 不允许通过File URL加载的Javascript访问任意来源
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);

        // MyWebChromeClient is the chrome client installed, so progress updates and full-screen
        // video both go through it.
        webView.setWebChromeClient(new MyWebChromeClient());
        // webViewClient is a field initializer declared further down, but instance fields are set
        // before onCreate runs, so it is non-null here.
        webView.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an HTTPS page may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The caller must supply the url extra, because url.length() below dereferences it.
        String url = getIntent().getStringExtra("url");
        CookieManager cookiemanager = CookieManager.getInstance();
        // The cookie is set for this URL before the first loadUrl so it goes with the initial
        // request.
        cookiemanager.setCookie(url,"android");
        cookiemanager.setAcceptCookie(true);

        webView.loadUrl(url);
        if (url.length() > 10){
            webView.loadUrl(url);
        }
        //收藏相关
        button = findViewById(R.id.mark_button);
        // Only style 1 shows the button; on entry the five article fields are posted to
        // Tools.markArticle() with the token, and the empty Handler ignores the reply.
        if (style == 1){
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
            Map<String,String> paramDic = new HashMap<>();
            paramDic.put("docId",docId);
            paramDic.put("docSum",docSum);
            paramDic.put("docUrl",docUrl);
            paramDic.put("picUrl",picUrl);
            paramDic.put("title",title);

            Tools.httpPostHeader(Tools.markArticle(), token, paramDic, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            });
        }else {
            button.setVisibility(View.GONE);
        }
        // This runs after the style branch, so with no login token the button stays hidden even
        // when style is 1.
        if (token.length() == 0){
            button.setVisibility(View.GONE);
        }
        webView.loadUrl(url);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    };
    /**
     * Toggles only the progress bar's visibility; the progress value itself is set by
     * MyWebChromeClient.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * The back key first walks back through the WebView's history and closes the screen only when
     * there is no earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The button's selected state is the bookmark flag: when it is selected, a tap sends unmark by
     * docId; otherwise it posts the five fields to markArticles. The state flips right after the
     * request is handed off, without waiting for a reply, and both Handlers ignore what comes
     * back.
     */
    @Override
    public void onClick(View view) {
        if (button.isSelected()){
            Tools.httpGet(Tools.unmarkArticles(docId), token, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            });
        }else {
            Map<String,String> paramDic = new HashMap<>();
            paramDic.put("docId",docId);
            paramDic.put("docSum",docSum);
            paramDic.put("docUrl",docUrl);
            paramDic.put("picUrl",picUrl);
            paramDic.put("title",title);

            Tools.httpPostHeader(Tools.markArticles(), token, paramDic, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            });
        }
        button.setSelected(!button.isSelected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView pause and resume follow the activity's, and any exception they throw is printed
        // instead of crashing the screen.
        try {
            if (webView != null)
                webView.onResume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null)
                webView.onPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //视频全屏

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Portrait brings the status bar back and landscape hides it for full-screen video.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Requests the opposite of the current orientation: portrait asks for landscape, and anything
     * else asks for portrait. It is called both when video enters full screen and when it leaves,
     * so the second call undoes the first; onConfigurationChanged then applies the window flags.
     */
    private void fullScreen() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp","横屏");
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp","竖屏");
        }
    }

    /**
     * Handles page progress and the full-screen video view that WebView hands over.
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Holds the callback WebView passed with the current full-screen view.
         */
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp","onShowCustomView");
            fullScreen();
            // The app bar and the page are hidden so that the video container fills the screen.
            appBarLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);

            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);

            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp","onHideCustomView");
            fullScreen();
            appBarLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);

            flVideoContainer.setVisibility(View.GONE);
            // The container is emptied so that the next full-screen view does not stack on this
            // one.
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that its resources are released while
        // the activity still exists.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
