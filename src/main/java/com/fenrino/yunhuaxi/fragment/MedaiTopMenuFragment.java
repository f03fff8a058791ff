/*
 * Fills up to three icon groups in fragment_wechat with images and labels chosen by a style number
 * from 1 to 4, and reacts to taps on them. setStyle must run before the view is created, because
 * both onCreateView and onClick compare the boxed style. Depending on style and group, a tap
 * copies an account or mini program name and offers to open WeChat, opens a web page in
 * ArticleActvitiy, or launches another installed app. The inflated view is kept in a field so that
 * setIcon can look up each group's children.
 */
package com.fenrino.yunhuaxi.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.activity.ArticleActvitiy;

public class MedaiTopMenuFragment extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Set by the caller. Values from 1 to 4 choose the icons; any other value leaves every group
     * unfilled and without a click listener.
     */
    private Integer style;

    public MedaiTopMenuFragment setStyle(Integer style) {
        this.style = style;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wechat, container, false);
        // Groups not named for a style keep their layout defaults and get no click listener; for
        // example, style 3 fills only the first group.
        if (style == 1) {
            setIcon(R.id.media_group_lxhx, R.drawable.png_lxhx, "灵秀花溪");
            setIcon(R.id.media_group_hxrs, R.drawable.png_hxrs, "花溪人社");
            setIcon(R.id.media_group_gghx, R.drawable.png_hxgg, "改革花溪");
        } else if (style == 2) {
            setIcon(R.id.media_group_lxhx, R.drawable.png_hxga, "花溪公安");
            setIcon(R.id.media_group_hxrs, R.drawable.png_hxly, "花溪旅游");
        } else if (style == 3) {
            setIcon(R.id.media_group_lxhx, R.drawable.png_hxly, "掌上花溪");
        } else if (style == 4) {
            setIcon(R.id.media_group_lxhx, R.drawable.png_hxly, "花溪全域旅游");
            setIcon(R.id.media_group_hxrs, R.drawable.png_hxsq, "花溪社区服务中心贵阳西南医院");
        }
        return view;
    }

    /**
     * Looks up the icon and label inside the given group, so the same child ids can repeat across
     * groups. It then makes this fragment the group's click handler.
     */
    private void setIcon(int groupId, int iconId, String name) {
        ImageView iconImage = (ImageView) view.findViewById(groupId).findViewById(R.id.icon_image);
        AppCompatTextView iconName = (AppCompatTextView) view.findViewById(groupId).findViewById(R.id.icon_name);
        iconImage.setImageResource(iconId);
        iconName.setText(name);
        view.findViewById(groupId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same group acts differently per style. The empty branches belong to groups that
        // setIcon never wired for that style, so no tap reaches them.
        switch (v.getId()) {
            case R.id.media_group_lxhx:
                if (style == 1) {
                    topMenuClick("lingxiuhuaxi", "灵秀花溪");
                } else if (style == 2) {
                    jumpWeBo("https://weibo.com/u/2603224561");
                } else if (style == 3) {
                    jumpClient("com.yidongzhengwu", "com.yidongzhengwu.activity.MainActivity");
                } else if (style == 4) {
                    jumpXiaoChenXu("花溪全域旅游");
                }
                break;
            case R.id.media_group_hxrs:
                if (style == 1) {
                    topMenuClick("hxrswx", "花溪人社");
                } else if (style == 2) {
                    jumpWeBo("https://weibo.com/invitehuaxi");
                } else if (style == 3) {
                } else if (style == 4) {
                    jumpXiaoChenXu("花溪社区服务中心贵阳西南医院");
                }
                break;
            case R.id.media_group_gghx:
                if (style == 1) {
                    topMenuClick("gh_dea5da5eecf3", "花溪改革");
                } else if (style == 2) {
                } else if (style == 3) {
                } else if (style == 4) {
                }
                break;
        }
    }

    private void topMenuClick(String account, String name) {
        // Copies the account id so the user can paste it into WeChat's search. The dialog says so
        // and offers to open WeChat now or later.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(account);
        new AlertDialog.Builder(getActivity())
                .setTitle("微信公众号已成功复制，\n请前往微信搜索并关注" + name)
                .setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpWeChat();
                    }
                })
                .setNegativeButton("稍后再去", null)
                .show();
    }

    private void jumpWeChat() {
        try {
            // Starts WeChat at its launcher screen in a new task. If WeChat is not installed, the
            // start throws ActivityNotFoundException and a toast reports it missing.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private void jumpWeBo(String url) {
        // The page opens inside the app; ArticleActvitiy receives the address through the url
        // extra.
        Intent intent = new Intent(getActivity(), ArticleActvitiy.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void jumpXiaoChenXu(String appName) {
        // Same flow as topMenuClick, but the copied text is a mini program name for WeChat's mini
        // program search.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(appName);
        new AlertDialog.Builder(getActivity())
                .setTitle("小程序名称已成功复制，\n请前往微信搜索小程序使用")
                .setPositiveButton("去搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpWeChat();
                    }
                })
                .setNegativeButton("稍后再去", null)
                .show();
    }

    private void jumpClient(String packageName, String activityName) {
        try {
            // The package manager supplies the package's own launcher intent.
            Intent intent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // No launch intent means the package is not installed
            if (intent == null) {
                Toast.makeText(getActivity(), "未安装", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "未安装", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
