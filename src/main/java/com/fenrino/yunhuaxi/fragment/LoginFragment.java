/*
 * Signs a user in with a phone number and password and reports success through
 * LoginFragmentService. Text watchers copy each field into a string as it is typed. The login
 * button checks both strings, posts them through Tools.httpPost to the login endpoint, and shows a
 * progress bar until a Handler receives the reply. A reply with code 200 yields an access token
 * and a username, which go to the service; any other reply only shows the server's message. A
 * separate link opens PasswordActivity.
 */
package com.fenrino.yunhuaxi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.activity.PasswordActivity;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /**
     * Receives the token and username after a successful login. It may be left unset, in which
     * case a successful login only shows the server's message.
     */
    private LoginFragmentService service;
    private AppCompatEditText phoneEditText;
    private AppCompatEditText passwordEditText;
    private Button loginButton;

    /**
     * Mirror the current text of the edit fields. Both stay null until the user first types, and
     * the empty checks in the click handler treat that the same as cleared text.
     */
    private String phoneNumberString;
    private String passwordString;
    private ProgressBar progressBar;
    private TextView forget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setService(LoginFragmentService service) {
        this.service = service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        phoneEditText = (AppCompatEditText) view.findViewById(R.id.username_edittext);
        passwordEditText = (AppCompatEditText) view.findViewById(R.id.password_edittext);
        loginButton = (Button) view.findViewById(R.id.login_button);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        forget = (TextView) view.findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PasswordActivity.class));
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest full text, so the click handler does not need to read the field
                // itself.
                phoneNumberString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtils.isEmpty is true for both null and zero-length text, so a field never
                // touched and a field cleared out are both rejected before any request is sent.
                if (StringUtils.isEmpty(phoneNumberString)) {
                    toast("手机号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(passwordString)) {
                    toast("密码不能为空");
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("tel", phoneNumberString);
                param.put("password", passwordString);
                // Shown before the request starts; only the reply handler hides it again.
                progressBar.setVisibility(View.VISIBLE);
                // The Handler is built on the thread that runs the click, the main thread, so its
                // callback can touch views directly. A msg.what of 0 marks a failed request; any
                // other value means msg.obj carries the reply text, which is parsed as JSON.
                Tools.httpPost(Tools.login(), param, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The user may have left the screen before the reply; then there is
                        // nothing to show it on.
                        if (getContext() == null) {
                            return false;
                        }
                        progressBar.setVisibility(View.GONE);
                        if (msg.what == 0) {
                            toast("登录失败");
                        } else {
                            try {
                                JSONObject result = new JSONObject(msg.obj.toString());
                                // The server's message is shown whatever the code, so a rejected
                                // login still tells the user why.
                                toast(result.optString("msg"));
                                if (result.optInt("code") == 200) {
                                    // getJSONObject throws if data is missing, and the catch reports
                                    // the login as failed. Inside data, absent fields come back as
                                    // "" from optString.
                                    JSONObject userInfo = result.getJSONObject("data");
                                    String accessToken = userInfo.optString("accessToken");
                                    String username = userInfo.optString("username");
                                    if (service != null) {
                                        service.loginButtonClick(accessToken, username);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                toast("登录失败");
                            }
                        }
                        return false;
                    }
                }));
            }
        });
        return view;
    }

    /**
     * Implemented by the host to act on a completed login. It is called on the main thread with
     * the token and username from the reply's data object.
     */
    public interface LoginFragmentService {
        void loginButtonClick(String accessToken, String username);
    }
}
