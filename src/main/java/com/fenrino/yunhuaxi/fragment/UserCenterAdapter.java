/*
 * A RecyclerView adapter for a user center list of four fixed rows, where each position maps
 * through types to a view type and layout. The top row shows one text when the "token" stored in
 * the "userinfo" shared preferences is empty and another otherwise. A tap on its background image
 * calls loginClick on the HomeUserService. Rows two and three each wire four item views to the
 * adapter's onClick, which passes the clicked view to itemClick; the last row binds nothing. While
 * no service is set, clicks do nothing.
 */
package com.fenrino.yunhuaxi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public UserCenterAdapter(Context context) {
        this.context = context;
    }

    private Context context;
    /**
     * Maps position to view type: positions 0 to 3 give types 1 to 4.
     */
    private List<Integer> types = new ArrayList<Integer>() {{
        add(1);
        add(2);
        add(3);
        add(4);
    }};

    public void setService(HomeUserService service) {
        this.service = service;
    }

    private HomeUserService service;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user_top, parent, false);
            // The anonymous subclass supplies the image click behaviour that OneViewHolder leaves
            // empty. It reads service at click time, so a service set after the holder was made
            // still receives loginClick.
            return new OneViewHolder(view) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    if (service != null) {
                        service.loginClick();
                    }
                }
            };
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user2, parent, false);
            return new TwoViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user3, parent, false);
            return new ThreeViewHolder(view);
        } else {
            // Any view type other than 1, 2 or 3 gets the bottom layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user_bottom, parent, false);
            return new FourViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 4 matches no branch and is left as inflated.
        if (getItemViewType(position) == 2) {
            TwoViewHolder twoViewHolder = (TwoViewHolder) holder;
            twoViewHolder.itemPinglun.setOnClickListener(this);
            twoViewHolder.itemJilu.setOnClickListener(this);
            twoViewHolder.itemGuanzhu.setOnClickListener(this);
            twoViewHolder.itemTousu.setOnClickListener(this);
        } else if (getItemViewType(position) == 3) {
            ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;
            threeViewHolder.itemMessage.setOnClickListener(this);
            threeViewHolder.itemMark.setOnClickListener(this);
            threeViewHolder.itemNight.setOnClickListener(this);
            threeViewHolder.itemSettig.setOnClickListener(this);
        } else if (getItemViewType(position) == 1) {
            OneViewHolder viewHolder = (OneViewHolder) holder;
            // The preferences are read on every bind, so the top text follows the stored login
            // state each time the row is rebound.
            SharedPreferences preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String token = preferences.getString("token", "");
            String name = preferences.getString("nickname", "");
            // A missing key also yields the "" default and counts as not logged in.
            if (token.length() == 0) {
                viewHolder.textView.setText("请登录");
            } else {
                viewHolder.textView.setText("欢迎您登录云花溪!");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes types directly, so getItemCount's 4 must not exceed its size.
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public void onClick(View v) {
        if (service != null) {
            service.itemClick(v);
        }
    }

    /**
     * The constructor makes the holder itself the image's click listener; the empty onClick here
     * means taps do nothing unless a subclass overrides it, as onCreateViewHolder does.
     */
    public static class OneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView imageView;

        public OneViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.user_top_name);
            imageView = (ImageView) itemView.findViewById(R.id.user_background);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public static class TwoViewHolder extends RecyclerView.ViewHolder {
        private View itemPinglun, itemJilu, itemGuanzhu, itemTousu;

        public TwoViewHolder(View itemView) {
            super(itemView);
            itemPinglun = itemView.findViewById(R.id.cell_user2_item_pinglun);
            itemJilu = itemView.findViewById(R.id.cell_user2_item_jilu);
            itemGuanzhu = itemView.findViewById(R.id.cell_user2_item_guanzhu);
            itemTousu = itemView.findViewById(R.id.cell_user2_item_tousu);
        }
    }

    public static class ThreeViewHolder extends RecyclerView.ViewHolder {
        private View itemMessage, itemMark, itemNight, itemSettig;

        public ThreeViewHolder(View itemView) {
            super(itemView);
            itemMessage = itemView.findViewById(R.id.cell_user3_item_message);
            itemMark = itemView.findViewById(R.id.cell_user3_item_mark);
            itemNight = itemView.findViewById(R.id.cell_user3_item_night);
            itemSettig = itemView.findViewById(R.id.cell_user3_item_setting);
        }
    }

    public static class FourViewHolder extends RecyclerView.ViewHolder {

        public FourViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Host callback: itemClick receives the clicked item view from rows two and three, and
     * loginClick fires on a tap on the top row's image.
     */
    public interface HomeUserService {

        void itemClick(View view);

        void loginClick();
    }
}
