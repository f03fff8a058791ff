/*
 * Base for the app's screens: onCreate sets the status bar flags. It offers helpers for short
 * toasts, logging under one tag, a toolbar whose back arrow finishes the screen, and a Handler
 * that reports an account API reply.
 */
package com.fenrino.yunhuaxi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏文字颜色及图标为深色
        setStatusBarTextColor(this);
    }

    public void setStatusBarTextColor(Activity activity) {
        //获取当前界面可视 DecorView
        View decorView = activity.getWindow().getDecorView();
        // LAYOUT_HIDE_NAVIGATION lets content lay out as if the navigation bar were hidden, and
        // setSystemUiVisibility replaces any earlier flags with just these two.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        //设置状态栏文字颜色及图标为深色
        decorView.setSystemUiVisibility(option);
    }

    public void toast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
    public void log(String message){
        Log.i("yhx",message);
    }

    /**
     * The toolbar of the given id; its back arrow finishes the screen.
     */
    public Toolbar backToolbar(int id) {
        Toolbar toolbar = findViewById(id);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return toolbar;
    }

    /**
     * Handles an account API reply: toasts the server's msg (failure when the request failed) and
     * finishes the screen on code 200.
     */
    public Handler finishOnSuccess(final String failure) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 means the request itself failed, so only the caller's failure text is
                // shown.
                if (msg.what == 0) {
                    toast(failure);
                    return;
                }
                try {
                    JSONObject result = new JSONObject(msg.obj.toString());
                    toast(result.optString("msg"));
                    // Any other code keeps the screen open after showing the server's message.
                    if (result.optInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    toast(failure);
                }
            }
        };
    }
}
