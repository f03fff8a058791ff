/*
 * Hosts the settings screen with three rows: change password, change phone and log out. All three
 * are routed through one click handler that switches on the view id. Logging out asks for
 * confirmation, then blanks the stored login data, reports result code 128 to the caller and
 * closes.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenrino.yunhuaxi.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as fields only to wire their listeners in onCreate.
     */
    View changePassword, changePhone, exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changePassword = findViewById(R.id.changepassword);
        changePhone = findViewById(R.id.changephone);
        exit = findViewById(R.id.userexit);
        changePassword.setOnClickListener(this);
        changePhone.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three ids registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.changepassword:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
            case R.id.changephone:
                startActivity(new Intent(this, NewPhoneActivity.class));
                break;
            case R.id.userexit:
                // Cancelling uses a null listener, which only dismisses the dialog and changes
                // nothing.
                new AlertDialog.Builder(this).setTitle("是否注销")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The userinfo token and nickname are overwritten with empty
                                // values rather than removed, so both keys stay present but empty.
                                SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("token", "");
                                editor.putString("nickname", "" );
                                // apply writes in the background, so finish does not wait for the
                                // disk write.
                                editor.apply();
                                // Code 128 lets a screen that started this one for a result tell a
                                // logout apart from a plain back press.
                                setResult(128);
                                toast("注销成功");
                                finish();
                            }
                        }).setNegativeButton("取消", null).show();
        }
    }
}
