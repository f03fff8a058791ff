/*
 * Builds the home page: a headline carousel, a special-topics carousel and five article sections,
 * each with a header and a "more" link that opens the full list. loadData clears the carousel
 * lists, resets the reply counter and sends five section requests plus one topics request, and the
 * replies come back as messages to the two Handlers. The section Handler refills the section's
 * list in place, because each adapter reads that same list, then notifies every adapter and counts
 * the reply. After the fifth reply the headline carousel gets the cover articles picked from the
 * sections, the refresh spin stops, and the refresh button and headline taps work again.
 */
package com.fenrino.yunhuaxi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.activity.ArticleActvitiy;
import com.fenrino.yunhuaxi.activity.ArticleListActiviy;
import com.fenrino.yunhuaxi.model.ArticleModel;
import com.fenrino.yunhuaxi.model.BannerModel;
import com.fenrino.yunhuaxi.util.Tools;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private View view ;

    private Banner banner ;
    private Banner column ;

    private HomeYaowenAdapter ywAdapter ;
    private HomeKuaixunAdapter kxAdapter ;
    private HomeXinwenAdapter xwAdapter ;
    private HomeMediaAdapter mediaAdapter ;
    private HomeTongzhiAdapter tzAdapter ;

    /**
     * The five section lists are created once and never replaced. Each adapter is built on one of
     * them in setGroupRecyclerView, so replies must clear and refill them rather than assign new
     * lists. models(id) maps request ids 1 to 5 onto them in this order.
     */
    private List<ArticleModel> yaowen = new ArrayList<>() ;
    private List<ArticleModel> kuaixun = new ArrayList<>() ;
    private List<ArticleModel> zixun = new ArrayList<>() ;
    private List<ArticleModel> media = new ArrayList<>() ;
    private List<ArticleModel> tongzhi = new ArrayList<>() ;

    /**
     * Rebuilt on each load from the section replies. bannerTitle gets each title at the same index
     * as its article in bannerData, so the two lists stay equal in length for the headline
     * carousel.
     */
    private List<ArticleModel> bannerData = new ArrayList<>() ;
    private List<String> bannerTitle = new ArrayList<>() ;
    private List<String> bannerUrl = new ArrayList<>() ;
    private FloatingActionButton fab ;
    private int width ;
    private int height ;
    /**
     * Counts responses from the five section requests since the last loadData. At 5 the banner is
     * refreshed, and the refresh button becomes active again.
     */
    private Integer index = 0 ;
    private RotateAnimation rotateAnimation ;

    private ScrollView scrollView ;

    private String columnUrl ;
    private String columncoverUrl ;

    /**
     * Items of the topics carousel, replaced whenever a topics reply parses. The carousel click
     * reads from it by position.
     */
    private List<BannerModel> bannerModels = new ArrayList<>() ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point() ;
        display.getSize(point);

        // Only the width is kept; the headline carousel sizes its images from it.
        width = point.x ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home,container,false);

        banner = view.findViewById(R.id.home_banner);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Headline carousel items are the ArticleModel objects from bannerData, so the
                // path is cast back. Images are cut to a 5:2 box using integer steps: a width of
                // 1080 gives 1080/5*2 = 432 pixels high, and 1083 also gives 216*2 = 432.
                ArticleModel articleModel = (ArticleModel) path ;
                Picasso.get().load(articleModel.getCover())
                        .resize(width,width/5*2)
                        .centerCrop()
                        .into(imageView);
            }
        });

        column = view.findViewById(R.id.home_column_banner);
        column.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        column.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Topics items are BannerModel objects from bannerModels. The image is loaded at
                // its own size, without the resize used for headlines.
                BannerModel bannerModel = (BannerModel) path ;
                Picasso.get().load(bannerModel.getPicurl())
                        .into(imageView);
            }
        });
        column.setDelayTime(3000);
        column.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Click positions are taken as one-based, so position 1 reads bannerModels index
                // 0.
                BannerModel tmp = bannerModels.get(position-1) ;

                Intent intent = new Intent(getActivity(), ArticleActvitiy.class) ;
                intent.putExtra("style",1) ;

                intent.putExtra("docId",tmp.getDocId()) ;
                intent.putExtra("docSum",tmp.getContent()) ;
                intent.putExtra("docUrl",tmp.getDoclink()) ;
                intent.putExtra("picUrl",tmp.getPicurl()) ;
                intent.putExtra("titles",tmp.getTitle()) ;

                if (tmp.getDoclink()!=null && (tmp.getDoclink().contains("http://") || tmp.getDoclink().contains("https://"))) {
                    intent.putExtra("url",tmp.getDoclink()) ;
                }else{
                    intent.putExtra("url",tmp.getUrl()) ;
                }
                startActivity(intent);
            }
        });

        // One full turn per second around the button's centre, repeated until the section Handler
        // clears it after the fifth reply.
        rotateAnimation = new RotateAnimation(0f , 360f ,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator()); //设置匀速旋转
        rotateAnimation.setDuration(1000);//设置动画持续周期
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态

        fab = view.findViewById(R.id.fab) ;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index reaches 5 only when all five section replies since the last loadData have
                // been handled. Taps during a load are therefore ignored, and a second round of
                // requests never overlaps the first.
                if (index == 5) {
                    fab.startAnimation(rotateAnimation);
                    loadData() ;
                }
            }
        });

        // Menu buttons and "more" links are wired before any data arrives; they only open list
        // screens and never read the lists.
        initMenu() ;
        initMore() ;

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Same one-based position as the column banner; bannerData holds at most one
                // article per section. A refresh empties it until all five sections have answered,
                // and the banner shows the old entries meanwhile, so taps wait like the refresh
                // button.
                if (index != 5) {
                    return;
                }
                ArticleModel tmp = bannerData.get(position-1) ;

                Intent intent = new Intent(getActivity(),ArticleActvitiy.class) ;
                intent.putExtra("style",1) ;

                if (tmp.getDocLink()!=null && (tmp.getDocLink().contains("http://") || tmp.getDocLink().contains("https://"))) {
                    intent.putExtra("url",tmp.getDocLink()) ;
                }else{
                    intent.putExtra("url",tmp.getUrl()) ;
                }

                intent.putExtra("docId",tmp.getDocId()) ;
                intent.putExtra("docSum",tmp.getContent()) ;
                intent.putExtra("docUrl",tmp.getUrl()) ;
                intent.putExtra("picUrl",tmp.getCover()) ;
                intent.putExtra("titles",tmp.getTitle()) ;
                startActivity(intent);
            }
        });

        // Each call wires one section's list to its adapter. The adapters must exist before
        // loadData, because the section Handler notifies all five on every reply.
        setGroupRecyclerView(R.id.home_yaowen) ;
        setGroupRecyclerView(R.id.home_kuaixun) ;
        setGroupRecyclerView(R.id.home_xinwen) ;
        setGroupRecyclerView(R.id.home_media);
        setGroupRecyclerView(R.id.home_tongzhi);

        // Starts the first load; the refresh button stays inactive until its five replies are
        // counted.
        loadData() ;

        return view ;

    }

    @SuppressLint("ResourceType")
    private void initMore() {
        // Every section view contains its own morebutton, so the lookup is scoped to that
        // section's root view. Each title and style pair matches the one used by the same
        // section's button in initMenu.
        View yaowen = view.findViewById(R.id.home_yaowen) ;
        TextView moreYaowen = (TextView) yaowen.findViewById(R.id.morebutton) ;
        moreYaowen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","上级要闻") ;
                intent.putExtra("style",1) ;
                startActivity(intent);
            }
        });

        View kuaixun = view.findViewById(R.id.home_kuaixun) ;
        TextView moreKuaixun = (TextView) kuaixun.findViewById(R.id.morebutton) ;
        moreKuaixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","花溪新闻") ;
                intent.putExtra("style",3) ;
                startActivity(intent);
            }
        });

        View xinwen = view.findViewById(R.id.home_xinwen) ;
        TextView moreXinwen = (TextView) xinwen.findViewById(R.id.morebutton) ;
        moreXinwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","花溪快讯") ;
                intent.putExtra("style",2) ;
                startActivity(intent);
            }
        });

        View media = view.findViewById(R.id.home_media) ;
        TextView moreMedia = (TextView) media.findViewById(R.id.morebutton) ;
        moreMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","媒体看花溪") ;
                intent.putExtra("style",4) ;
                startActivity(intent);
            }
        });

        View tongzhi = view.findViewById(R.id.home_tongzhi) ;
        TextView moreTongzhi = (TextView) tongzhi.findViewById(R.id.morebutton) ;
        moreTongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","通知公告") ;
                intent.putExtra("style",5) ;
                startActivity(intent);
            }
        });
    }

    private void initMenu() {
        // Each menu button opens the list screen with its section's title and a style number,
        // using the same pairs as initMore.
        view.findViewById(R.id.button_yaowen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","上级要闻") ;
                intent.putExtra("style",1) ;
                startActivity(intent);
            }
        });

        view.findViewById(R.id.button_kuaixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","花溪新闻") ;
                intent.putExtra("style",3) ;
                startActivity(intent);
            }
        });

        view.findViewById(R.id.button_xinwen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","花溪快讯") ;
                intent.putExtra("style",2) ;
                startActivity(intent);
            }
        });

        view.findViewById(R.id.button_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","媒体看花溪") ;
                intent.putExtra("style",4) ;
                startActivity(intent);
            }
        });

        view.findViewById(R.id.button_tongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArticleListActiviy.class) ;
                intent.putExtra("title","通知公告") ;
                intent.putExtra("style",5) ;
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the "datas" array of a section reply into ArticleModel objects, in reply order.
     * getJSONArray throws JSONException if "datas" is absent or is not an array. optString gives
     * "" for an absent key, so an article without "picurl" gets an empty cover, which later fails
     * the length > 10 checks.
     */
    private List<ArticleModel> jsonparsing(String result) throws JSONException {
        JSONObject json = new JSONObject(result) ;
        JSONArray array = json.getJSONArray("datas");
        List<ArticleModel> models = new ArrayList<ArticleModel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject tmp = array.optJSONObject(i);
            ArticleModel articleModel = new ArticleModel();
            articleModel.setDocId(tmp.optString("docid"));
            articleModel.setDocreltime(tmp.optString("docreltime"));
            articleModel.setTime(tmp.optString("time"));
            articleModel.setUrl(tmp.optString("url"));
            articleModel.setTitle(tmp.optString("title"));

            // picurl becomes the cover that the carousel and the list cells load.
            articleModel.setCover(tmp.optString("picurl"));
            articleModel.setContent(tmp.optString("content"));
            articleModel.setDocLink(tmp.optString("doclink"));

            models.add(articleModel);
        }
        return models;
    }

    private void setGroupRecyclerView(int id) {
        // The section layout is included several times, so its shared child ids are looked up
        // inside the section view given by id.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id).findViewById(R.id.home_group_recyclerview);
        // Vertical scrolling is turned off, so the list never scrolls by itself. The adapter caps
        // the row count instead; HomeKuaixunAdapter shows at most five rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
        }
        };
        recyclerView.setLayoutManager(layoutManager);

        TextView textView = (TextView) view.findViewById(id).findViewById(R.id.home_group_text);
        // Each case sets the header text, builds the section's adapter on that section's list, and
        // opens a tapped row through jumpToDetail. The click index is the adapter position, which
        // indexes the same list.
        switch (id) {
            case R.id.home_yaowen:
                textView.setText("上级要闻") ;
                ywAdapter = new HomeYaowenAdapter(yaowen) ;
                ywAdapter.setService(new HomeAdapterService() {
                    @Override
                    public void itemClick(View view, Integer index) {
                        jumpToDetail(yaowen.get(index),"上级要闻");
                    }
                });
                recyclerView.setAdapter(ywAdapter);
                break ;
            case R.id.home_kuaixun:
                textView.setText("花溪新闻");
                kxAdapter = new HomeKuaixunAdapter(kuaixun) ;
                kxAdapter.setService(new HomeAdapterService() {
                    @Override
                    public void itemClick(View view, Integer index) {
                        jumpToDetail(kuaixun.get(index),"花溪新闻");
                    }
                });
                recyclerView.setAdapter(kxAdapter);
                break ;
            case R.id.home_xinwen :
                textView.setText("花溪快讯");
                xwAdapter = new HomeXinwenAdapter(zixun) ;
                xwAdapter.setService(new HomeAdapterService() {
                    @Override
                    public void itemClick(View view, Integer index) {
                        jumpToDetail(zixun.get(index),"花溪快讯");
                    }
                });
                recyclerView.setAdapter(xwAdapter);
                break ;
            case R.id.home_media :
                textView.setText("媒体看花溪") ;
                mediaAdapter = new HomeMediaAdapter(media) ;
                mediaAdapter.setService(new HomeAdapterService() {
                    @Override
                    public void itemClick(View view, Integer index) {
                        jumpToDetail(media.get(index),"媒体看花溪");
                    }
                });
                recyclerView.setAdapter(mediaAdapter);
                break ;
            case R.id.home_tongzhi :
                textView.setText("通知公告") ;
                tzAdapter = new HomeTongzhiAdapter(tongzhi) ;
                tzAdapter.setService(new HomeAdapterService() {
                    @Override
                    public void itemClick(View view, Integer index) {
                        jumpToDetail(tongzhi.get(index),"通知公告");
                    }
                }) ;
                recyclerView.setAdapter(tzAdapter);
                break ;
        }
    }

    /**
     * Opens one article with its section title. The url extra follows the doclink rule of the
     * carousel clicks, while docUrl always carries the url field.
     */
    private void jumpToDetail(ArticleModel articleModel,String title) {
        Intent intent = new Intent(getActivity(),ArticleActvitiy.class) ;

        intent.putExtra("style",1) ;
        intent.putExtra("title",title) ;

        if (articleModel.getDocLink()!=null && (articleModel.getDocLink().contains("http://") || articleModel.getDocLink().contains("https://"))) {
            intent.putExtra("url",articleModel.getDocLink()) ;
        }else{
            intent.putExtra("url",articleModel.getUrl()) ;
        }

        intent.putExtra("docId",articleModel.getDocId()) ;
        intent.putExtra("docSum",articleModel.getContent()) ;
        intent.putExtra("docUrl",articleModel.getUrl()) ;
        intent.putExtra("picUrl",articleModel.getCover()) ;
        intent.putExtra("titles",articleModel.getTitle()) ;
        startActivity(intent);
    }

    /**
     * Maps request id to section list: 1 yaowen, 2 kuaixun, 3 zixun, 4 media, 5 tongzhi, matching
     * the ids passed in loadData. Any other id gives null.
     */
    private List<ArticleModel> models(int id) {
        if (id == 1) {
            return yaowen ;
        }else if (id == 2) {
            return kuaixun ;
        }else if (id == 3) {
            return zixun ;
        }else if (id == 4) {
            return media ;
        }else if (id == 5) {
            return tongzhi ;
        }else{
            return null;
        }
    }

    /**
     * Handles the topics reply. Only a message with what 1 and a non-null body is read; any other
     * message leaves the carousel as it is.
     */
    private Handler columnHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString()) ;
                        JSONArray array = jsonObject.getJSONArray("datas");
                        // The list is cleared only after "datas" is found, so a reply without it
                        // throws first and leaves the old items and carousel in place. An empty
                        // array hides the carousel; a non-empty one shows it and restarts it with
                        // the new items.
                        bannerModels.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmp = array.getJSONObject(i);
                            BannerModel bannerModel = new BannerModel(tmp);
                            bannerModels.add(bannerModel);
                        }
                        if (array.length()>0) {
                            column.setVisibility(View.VISIBLE);
                            column.setImages(bannerModels);
                            column.start();
                        }else{
                            column.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; nothing else is
            // done with the message.
            return false;
        }
    }) ;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Counted before anything else. A reply with what 0, no body or unparsable JSON
            // therefore still counts toward the five and does not hold the refresh button
            // inactive.
            index++ ;
            if (msg.what != 0) {
                if (msg.obj != null) {
                    try {
                        // The list is cleared only when the reply has articles, so an empty
                        // "datas" keeps the section's previous articles on screen. The body is
                        // then parsed a second time to fill the list.
                        if (jsonparsing(msg.obj.toString()).size() > 0) {
                            models(msg.what).clear();
                        }
                        // These lists are the adapters' own data, so the adapters are notified
                        // below on every response.
                        for (ArticleModel a: jsonparsing(msg.obj.toString())) {
                            models(msg.what).add(a);
                        }

                        // 每个栏目取第一篇带封面的文章放入轮播图
                        if (models(msg.what).size() > 0) {
                            for (ArticleModel a: models(msg.what)) {
                                if (a.getCover().length()>10) {
                                    bannerData.add(a);
                                    bannerTitle.add(a.getTitle());
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // All five adapters are notified on every reply, since any one of the lists may have
            // changed.
            ywAdapter.notifyDataSetChanged();
            kxAdapter.notifyDataSetChanged();
            xwAdapter.notifyDataSetChanged();
            mediaAdapter.notifyDataSetChanged();
            tzAdapter.notifyDataSetChanged();
            // The banner is refreshed, and the refresh spin stops, once all five sections have
            // answered, whatever the fifth response holds.
            if (index == 5) {
                fab.clearAnimation();
                // bannerData and bannerTitle are filled in the order the replies were handled, so
                // carousel order follows reply order, not section order.
                banner.setImages(bannerData);
                banner.setBannerTitles(bannerTitle);
                banner.start();
            }

            return false;
        }
    });

    /**
     * The carousel lists and index must be reset before the requests go out, because the replies
     * add to those lists and count up from zero. The ids 1 to 5 passed with the section requests
     * match the msg.what values the section Handler maps through models.
     */
    private void loadData() {
        bannerData.clear();
        bannerTitle.clear();
        index = 0 ;
        Tools.httpGet("http://portal.example/yw_500424/data.json",1,handler);
        Tools.httpGet("http://portal.example/xwzx_500424/data.json",2,handler);
        Tools.httpGet("http://portal.example/hxkx_500424/data.json",3,handler);
        Tools.httpGet("http://portal.example/mtkhx_500424/data.json",4,handler);
        Tools.httpGet("http://portal.example/tzgg_500424/data.json",5,handler);

        // The topics request passes no id; columnHandler acts only on messages whose what is 1.
        Tools.httpGet("http://portal.example/ztzl/data.json",columnHandler);
    }
}
