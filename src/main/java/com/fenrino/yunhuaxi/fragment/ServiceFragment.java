/*
 * Shows the service screen as a RecyclerView driven by ServiceAdapter, and serves as that
 * adapter's click callback. Each click opens ArticleActvitiy with a "url" extra chosen by the
 * clicked view's id. The adapter is created in onCreateView with the child fragment manager, so
 * the pager pages nested in its third row belong to this fragment. It also gets the display width
 * in pixels, which sets the pager's height.
 */
package com.fenrino.yunhuaxi.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.activity.ArticleActvitiy;

public class ServiceFragment extends BaseFragment implements ServiceAdapterService {

    private View view;
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.service_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // getSize fills point with the display size in pixels; only the x value is passed on, as
        // the width used for the pager row height.
        Point point = new Point();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(point);
        int width = point.x;
        // The child fragment manager is needed because the pager fragments live inside this
        // fragment's view; setService must follow so top-cell clicks reach buttonClick.
        adapter = new ServiceAdapter(getChildFragmentManager(), width);
        adapter.setService(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void buttonClick(View view) {
        // The intent is built before the switch; an id that matches no case starts nothing.
        Intent intent = new Intent(getActivity(), ArticleActvitiy.class);
        // The cases are the ids of the four top-cell views that ServiceAdapter wires to its
        // listener.
        switch (view.getId()) {
            case R.id.service_banshi:
                intent.putExtra("url", "http://www.gzegn.gov.cn/gzszwfww/bsznlist/list.do?webId=1");
                startActivity(intent);
                break;
            case R.id.service_xiazai:
                intent.putExtra("url", "http://gyhx.gzegn.gov.cn/gzszwfww/bgxz/bgxz.do?webId=14&deptCode=00942052X&type=0");
                startActivity(intent);
                break;
            case R.id.service_chaxun:
                intent.putExtra("url", "http://www.gzegn.gov.cn/gzszwfww/cxsx/showcxlb.do?webId=1");
                startActivity(intent);
                break;
            case R.id.service_fuwu:
                intent.putExtra("url", "http://www.gzegn.gov.cn/col/col87772/index.html");
                startActivity(intent);
                break;
        }
    }
}
