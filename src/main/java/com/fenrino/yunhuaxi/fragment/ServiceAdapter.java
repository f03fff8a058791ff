/*
 * A RecyclerView adapter for a fixed list of three rows, where each position maps through types to
 * its own view type and layout. The first row holds four clickable views. Their clicks reach this
 * adapter's onClick, which passes the clicked view to the ServiceAdapterService given to
 * setService; while none is set, clicks are dropped. The third row builds a tabbed ViewPager of
 * three AffairsFragment pages, using the FragmentManager and width given to the constructor. The
 * second row only shows its layout.
 */
package com.fenrino.yunhuaxi.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrino.yunhuaxi.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * manager hosts the pager fragments of the third row and width sizes its height; both are kept
     * and used only when that row's holder is created.
     */
    public ServiceAdapter(FragmentManager manager, int width){
        this.manager = manager;
        this.itemWidth = width;
    }

    /**
     * The four views are looked up once here; onBindViewHolder later makes the adapter their click
     * listener, and their ids are what the receiving service switches on.
     */
    public static class ServiceViewOneHolder extends RecyclerView.ViewHolder{

        private View banshi, xiazai, zhuangtai, fuwu;

        public ServiceViewOneHolder(View itemView){
            super(itemView);
            banshi = itemView.findViewById(R.id.service_banshi);
            xiazai = itemView.findViewById(R.id.service_xiazai);
            zhuangtai = itemView.findViewById(R.id.service_chaxun);
            fuwu = itemView.findViewById(R.id.service_fuwu);
        }
    }

    /**
     * Nothing is looked up and onBindViewHolder binds nothing for this type, so the row is just
     * its inflated layout.
     */
    public static class ServiceViewTwoHolder extends RecyclerView.ViewHolder{

        public ServiceViewTwoHolder(View itemView){
            super(itemView);

        }
    }

    public static class ServiceThreeViewHolder extends RecyclerView.ViewHolder{
        private ViewPager viewPager;
        private TabLayout tabLayout;

        /**
         * Pages, tabs and sizing are set up once per holder creation rather than per bind, so
         * rebinding this row does not rebuild its fragments. titles and fragments are indexed by
         * the same page position, so the two lists must stay the same length and in the same
         * order.
         */
        public ServiceThreeViewHolder(View itemView, FragmentManager manager, int width){
            super(itemView);
            final List<String> titles = new ArrayList<String>(){{
                add("个人服务");
                add("企业服务");
                add("生活服务");
            }};
            viewPager = (ViewPager) itemView.findViewById(R.id.service_viewpager);
            viewPager.setPadding(20, 20, 20, 20);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // Four rows and the padding above and below; each term truncates on its own: width
            // 1080 gives (216 + 36) * 4 + 40 = 1048 px.
            params.height = (width / 5 + width / 30) * 4 + 40;
            viewPager.setLayoutParams(params);
            tabLayout = (TabLayout) itemView.findViewById(R.id.service_tablayout);
            // The cast relies on the TabLayout's first child being the LinearLayout holding the
            // tab views; SHOW_DIVIDER_MIDDLE draws dividers only between tabs, not at the ends.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.layout_divider_vertical));
            tabLayout.setPadding(0, 10, 0, 10);


            // Each page gets a "style" argument of 1, 2 or 3 matching its position plus one, which
            // is what tells the three otherwise identical fragments apart.
            final List<Fragment> fragments = new ArrayList<>();
            AffairsFragment fragment1 = new AffairsFragment();

            Bundle bundle1 = new Bundle();
            bundle1.putInt("style", 1);
            fragment1.setArguments(bundle1);

            AffairsFragment fragment2 = new AffairsFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("style", 2);
            fragment2.setArguments(bundle2);


            AffairsFragment fragment3 = new AffairsFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("style", 3);
            fragment3.setArguments(bundle3);

            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            // getItem hands back the prebuilt instances from fragments instead of creating new
            // ones, and getCount follows the list size, so adding a page means adding to both
            // lists above.
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(manager) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }
            };
            viewPager.setAdapter(adapter);
            // This runs after setAdapter so the tabs are created from the adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 3 covers both neighbours of any of the three pages, so all pages stay
            // attached while swiping.
            viewPager.setOffscreenPageLimit(3);
        }
    }
    /**
     * Maps position to view type: position 0 is type 1, 1 is type 2, 2 is type 3.
     */
    private List<Integer> types = new ArrayList<Integer>(){{
        add(1);
        add(2);
        add(3);
    }};
    private FragmentManager manager;
    /**
     * May stay null; onClick checks it before forwarding.
     */
    private ServiceAdapterService service;
    private int itemWidth = 0;


    public void setService(ServiceAdapterService service) {
        this.service = service;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 falls through to the pager row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_service_top, parent, false);
            return new ServiceViewOneHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_service2, parent, false);
            return new ServiceViewTwoHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_service3, parent, false);
            return new ServiceThreeViewHolder(view, manager, itemWidth);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes types directly, so a position past its end throws.
        return types.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the first row needs binding; the listeners are reset on each bind, which is
        // harmless since it is always this same adapter.
        if (getItemViewType(position) == 1){
            ServiceViewOneHolder viewHolder = (ServiceViewOneHolder) holder;
            viewHolder.fuwu.setOnClickListener(this);
            viewHolder.banshi.setOnClickListener(this);
            viewHolder.xiazai.setOnClickListener(this);
            viewHolder.zhuangtai.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Must not exceed the size of types, or getItemViewType goes out of range.
        return 3;
    }

    @Override
    public void onClick(View v) {
        if (service != null){
            service.buttonClick(v);
        }
    }
}
