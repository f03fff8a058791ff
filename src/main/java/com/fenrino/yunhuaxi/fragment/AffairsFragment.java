/*
 * Builds a five-column grid of service categories whose contents depend on the "style" argument,
 * and opens ArticleActvitiy with a web address chosen by that style when a cell is tapped.
 * onCreateView reads the argument into the style field, fills the models list, measures the
 * display width and hands both to an AffairsAdapter, registering itself as the adapter's click
 * service. itemClick reads the same style field, so it relies on onCreateView having run first.
 * Style 1 gives nineteen cells, style 2 twelve and style 3 one; any other value leaves the grid
 * empty.
 */
package com.fenrino.yunhuaxi.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.activity.ArticleActvitiy;
import com.fenrino.yunhuaxi.util.GridImageNameModel;

import java.util.ArrayList;
import java.util.List;

public class AffairsFragment extends Fragment implements HomeAdapterService {

    /**
     * Boxed but compared with int literals, so it must be set in onCreateView before any itemClick
     * unboxes it.
     */
    private Integer style;
    private View view;
    private AffairsAdapter adapter;

    private List<GridImageNameModel> models = new ArrayList<>();
    private RecyclerView recyclerView;
    public AffairsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs arguments carrying an int "style"; getInt gives 0 when the key is absent, and 0
        // matches none of the branches below.
        style = getArguments().getInt("style");

        view = inflater.inflate(R.layout.fragment_affairs, container, false);
        recyclerView = view.findViewById(R.id.affairs_recyclerview);
        // Vertical scrolling is turned off, so the grid never scrolls on its own; five cells share
        // each row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        /**
         * 1：个人办事 2：法人办事 3：区长信箱
         */
        // Emptied first: a kept fragment builds its view again, and its cells must not repeat.
        models.clear();
        if (style == 1) {
            models.add(new GridImageNameModel("职业资格", R.drawable.zyzg));
            models.add(new GridImageNameModel("知识产权", R.drawable.zscq));
            models.add(new GridImageNameModel("医疗", R.drawable.yl));
            models.add(new GridImageNameModel("消费维权", R.drawable.xfwq));
            models.add(new GridImageNameModel("文化体育", R.drawable.whty));
            models.add(new GridImageNameModel("死亡殡葬", R.drawable.swbz));
            models.add(new GridImageNameModel("司法行政", R.drawable.sfxz));
            models.add(new GridImageNameModel("生育收养", R.drawable.sysy));
            models.add(new GridImageNameModel("社会救助", R.drawable.shjz));
            models.add(new GridImageNameModel("社保", R.drawable.sb));
            models.add(new GridImageNameModel("设立变更", R.drawable.slbg));
            models.add(new GridImageNameModel("缴税", R.drawable.js));
            models.add(new GridImageNameModel("民族宗教", R.drawable.mzzj));
            models.add(new GridImageNameModel("就业", R.drawable.jiuye));
            models.add(new GridImageNameModel("教育", R.drawable.jy));
            models.add(new GridImageNameModel("交通", R.drawable.jt));
            models.add(new GridImageNameModel("婚姻", R.drawable.hy));
            models.add(new GridImageNameModel("户籍", R.drawable.hj));
            models.add(new GridImageNameModel("出入境", R.drawable.crj));
        }else if(style == 2){

            models.add(new GridImageNameModel("资质认证", R.drawable.zzrz));
            models.add(new GridImageNameModel("准营准办", R.drawable.zyzb));
            models.add(new GridImageNameModel("质量检查", R.drawable.zljc));
            models.add(new GridImageNameModel("知识产权", R.drawable.zscq));
            models.add(new GridImageNameModel("土地房产", R.drawable.tdfc));
            models.add(new GridImageNameModel("设立变更", R.drawable.slbg));
            models.add(new GridImageNameModel("人力资源", R.drawable.rlzy));
            models.add(new GridImageNameModel("破产注销", R.drawable.pczx));
            models.add(new GridImageNameModel("年审年检", R.drawable.nsnj));
            models.add(new GridImageNameModel("立项审批", R.drawable.lxsp));
            models.add(new GridImageNameModel("劳动保障", R.drawable.ldbz));
            models.add(new GridImageNameModel("财务税收", R.drawable.cwss));


        }else if(style == 3){

            models.add(new GridImageNameModel("区长信箱", R.drawable.qzxx));

        }


        // The display width in pixels is what AffairsAdapter divides to size its cells: a
        // 1080-pixel display gives 216-pixel cells.
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        // The adapter holds this same list object, not a copy made here.
        adapter = new AffairsAdapter(models, width);

        adapter.setService(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void itemClick(View view, Integer index) {
        // The intent is built on every tap but only started in the branches below.
        Intent intent = new Intent(getActivity(), ArticleActvitiy.class);


        // Styles 1 and 2 open one address per style whichever cell was tapped; the index only
        // matters for style 3.
        if (style == 1) {
            intent.putExtra("url", "http://www.gzegn.gov.cn/gzszwfww/Grbs/showgrbs.do?webId=1&type=gr");
            startActivity(intent);
        }else if(style == 2){
            intent.putExtra("url", "http://www.gzegn.gov.cn/gzszwfww/Grbs/showgrbs.do?webId=1&type=fr");
            startActivity(intent);
        }else if(style == 3){

            // Only the single style-3 cell, at index 0, opens a page.
            if (index == 0) {
                intent.putExtra("url", "http://district-portal.example/zmhd/qzxx/xjgs/");
                startActivity(intent);
            }
        }

    }
}
