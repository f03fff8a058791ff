/*
 * Shows the user-centre list and routes its taps, sending the user to the login screen for entries
 * that need a signed-in account. Login state is the "token" entry in the private "userinfo"
 * preferences: islogin reads it, and onActivityResult writes it when the login screen returns.
 * Login is started with request code 200 and settings with 666; results for those codes store the
 * returned credentials or just redraw the adapter. Entries not yet offered show a toast instead.
 */
package com.fenrino.yunhuaxi.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.activity.FeedBackActivity;
import com.fenrino.yunhuaxi.activity.HistoryActivity;
import com.fenrino.yunhuaxi.activity.Login2Activity;
import com.fenrino.yunhuaxi.activity.SettingActivity;
import com.fenrino.yunhuaxi.util.SpacesItemDecoration;

public class CenterFragment extends BaseFragment implements UserCenterAdapter.HomeUserService{
    private View view;
    private RecyclerView recyclerView;

    /**
     * Receives no data from this fragment, so changes are shown by calling notifyDataSetChanged on
     * it.
     */
    private UserCenterAdapter adapter;

    public CenterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_center, container, false);

        recyclerView = view.findViewById(R.id.userCenter_recyclerView);
        recyclerView.addItemDecoration(new SpacesItemDecoration(30));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new UserCenterAdapter(getContext());
        adapter.setService(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Public redraw for callers outside the fragment; it loads nothing itself.
     */
    public void reloadData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loginClick() {
        // A tap on the login area while already logged in does nothing.
        if (!islogin()) {
            jumpLogin();
        }
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.cell_user3_item_message:
                toast("功能暂未开通");
                break;
            case R.id.cell_user3_item_mark:
                toast("功能暂未开通");
                break;
            case R.id.cell_user3_item_setting:
                if (islogin()) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    // Request code 666 ties the returned result to the settings branch of
                    // onActivityResult.
                    startActivityForResult(intent, 666);
                }else {
                    jumpLogin();
                }
                break;
            case R.id.cell_user3_item_night:
                toast("功能暂未开通");
                break;
            case R.id.cell_user2_item_jilu:
                if (islogin()) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    // HistoryActivity is told which list to show by the "style" extra: 1 for this
                    // entry, 2 for the next one.
                    intent.putExtra("style", 1);
                    startActivity(intent);
                } else {
                    jumpLogin();
                }
                break;
            case R.id.cell_user2_item_guanzhu:
                if (islogin()) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("style", 2);
                    startActivity(intent);
                }else {
                    jumpLogin();
                }

                break;
            case R.id.cell_user2_item_pinglun:
                toast("功能暂未开通");
                break;
            case R.id.cell_user2_item_tousu:
                // Feedback opens without a login check, unlike the history and settings entries.
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login result needs both request and result code 200; the stored token is what islogin
        // later tests.
        if (requestCode == 200 && resultCode == 200) {
            String token = data.getStringExtra("token");
            String nickname = data.getStringExtra("nickname");

            // 保存登录信息
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE).edit();
            editor.putString("token", token);
            editor.putString("nickname", nickname);
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so islogin sees the token immediately.
            editor.apply();

            adapter.notifyDataSetChanged();
        } else if (requestCode == 666 && resultCode == 128) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Logged in means a non-empty token; a missing entry defaults to "" and so counts as logged
     * out.
     */
    private boolean islogin() {
        SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        String name = sharedPreferences.getString("token", "");
        if (name.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void jumpLogin() {
        Intent intent = new Intent(getActivity(), Login2Activity.class);
        // Request code 200 is what onActivityResult matches in order to store the returned login.
        startActivityForResult(intent, 200);
    }
}
