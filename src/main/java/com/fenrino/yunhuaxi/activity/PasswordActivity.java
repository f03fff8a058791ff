/*
 * Password reset in two fragments sharing password_container. ForgetFragment hands back the phone
 * and code through nextButtonClick, which stores them and swaps in ChangePasswordFragment. Its
 * changeDone posts tel, validateCode and the new password to the reset URL without a token header.
 * Both fragments report progress to the shared bar through progressbar.
 */
package com.fenrino.yunhuaxi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.fenrino.yunhuaxi.Interface.ChangePasswordInterface;
import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.fragment.ChangePasswordFragment;
import com.fenrino.yunhuaxi.fragment.ForgetFragment;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset: the phone and its code (ForgetFragment), then the new password
 * (ChangePasswordFragment), which is sent with both.
 */
public class PasswordActivity extends BaseActivity implements ChangePasswordInterface {
    private ProgressBar progressBar;
    /**
     * phone and code are set only by nextButtonClick. If changeDone ran first, Tools would encode
     * the null values as empty form fields.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        backToolbar(R.id.password_toolbar);
        progressBar = findViewById(R.id.password_progressbar);
        ForgetFragment forget = new ForgetFragment();
        forget.setService(this);
        show(forget);
    }

    /**
     * commit, unlike commitNow, applies the swap later on the main thread; nothing here calls into
     * the fragment afterwards.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.password_container, fragment).commit();
    }

    @Override
    public void nextButtonClick(String one, String two) {
        phone = one;
        code = two;
        ChangePasswordFragment change = new ChangePasswordFragment();
        change.setService(this);
        show(change);
    }

    @Override
    public void progressbar(int number) {
        progressBar.setProgress(number);
    }

    @Override
    public void changeDone(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("tel", phone);
        params.put("validateCode", code);
        // The parameter named token carries the new password text, sent as the password field.
        params.put("password", token);
        Tools.httpPost(Tools.resetPassword(), params, finishOnSuccess("修改失败"));
    }
}
