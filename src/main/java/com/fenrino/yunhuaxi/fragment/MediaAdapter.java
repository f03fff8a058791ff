/*
 * Supplies a RecyclerView with one row that holds a tab strip over a swipeable pager of four
 * fragments. TopViewHolder builds that row and needs the FragmentManager passed to the adapter's
 * constructor so the pager can add its page fragments. All page and tab setup happens when the
 * holder is constructed, so binding has nothing to do.
 */
package com.fenrino.yunhuaxi.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.yunhuaxi.R;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentManager mManager;
    private List<Integer> types = new ArrayList<Integer>()
    {
        {
            add(1);
            add(2);
        }
    };

    public MediaAdapter(FragmentManager mManager)
    {
        this.mManager = mManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for position 0; any other type gets the plain
        // cell layout.
        if(viewType==1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_media_topmenu,parent,false);
            return new TopViewHolder(view,mManager);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_media1,parent,false);
            return new OneViewHolder(view);
        }
    }

    /**
     * Left empty because each holder fills its views in its constructor and no row carries
     * per-position data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of 1, only position 0 is ever requested, so only the tab-and-pager row is
        // created.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    public static class TopViewHolder extends RecyclerView.ViewHolder
    {
        private TabLayout tabLayout;
        private ViewPager viewPager;
        private FragmentManager mManager;

        public TopViewHolder(View itemView,FragmentManager mManager) {
            super(itemView);
            this.mManager = mManager;

            // Pages and titles are matched by index. getCount follows the fragment list, so the
            // title list needs at least as many entries or getPageTitle would throw
            // IndexOutOfBoundsException.
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new MedaiTopMenuFragment().setStyle(1));
            fragments.add(new MedaiTopMenuFragment().setStyle(2));
            fragments.add(new MedaiTopMenuFragment().setStyle(3));
            fragments.add(new MedaiTopMenuFragment().setStyle(4));

            List<String> tabTitles = new ArrayList<>();
            tabTitles.add("微信");
            tabTitles.add("微博");
            tabTitles.add("客户端");
            tabTitles.add("小程序");

            viewPager = itemView.findViewById(R.id.home_media_viewPager);
            viewPager.setAdapter(new FragmentPagerAdapter(mManager) {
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
                    return tabTitles.get(position);
                }
            });

            tabLayout  = itemView.findViewById(R.id.home_media_tabLayout);
            // Called after the adapter is set so the tabs are built from the adapter's page
            // titles, one tab per page.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    public static class OneViewHolder extends RecyclerView.ViewHolder
    {
        public OneViewHolder(View itemView) {
            super(itemView);
        }
    }
}
