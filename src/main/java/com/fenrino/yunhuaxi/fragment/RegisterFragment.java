/*
 * Collects a phone number, a password typed twice and an SMS code, then registers the account.
 * Each text field has a TextWatcher that copies its current text into a String field, and both
 * buttons validate those copies rather than reading the views. The send-code button requests a
 * code for the number and, once a reply parses, locks itself behind a 60-second countdown. The
 * register button posts all values and calls RegisterService.RegisterDone when the server answers
 * code 200. The countdown is cancelled in onDestroy.
 */
package com.fenrino.yunhuaxi.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment{

    private AppCompatEditText username,password,passwordAgain,code;
    /**
     * Copies of the edit texts, kept current by the watchers. Each stays null until its field is
     * first edited, and StringUtils.isEmpty treats null as empty.
     */
    private String phoneNumberString,passwordString,passwordAgainString,codeString;
    private Button registerButton,sendCodeButton;
    private ProgressBar progressBar;
    private RegisterService service;
    private CountDownTimer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface RegisterService
    {
        void RegisterDone();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown stops once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setService(RegisterService service) {
        this.service = service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register,container,false);
        // Despite its id, this field's text becomes phoneNumberString and is sent as the tel
        // value.
        username = view.findViewById(R.id.username_edittext);
        password = view.findViewById(R.id.password_edittext);
        passwordAgain = view.findViewById(R.id.password_edittext_again);
        code = view.findViewById(R.id.code_edittext);

        progressBar = view.findViewById(R.id.progressbar);
        registerButton = view.findViewById(R.id.register_button);
        sendCodeButton = view.findViewById(R.id.sendcode_button);

        // Watcher for the code field; its copy feeds only the register request.
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the full new text, so the copy matches the field after
                // each edit.
                codeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each tap is checked against the latest copies, so edits made since the last tap are
        // seen.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password checks run before sending a code too, so a code is only requested
                // once everything but the code is filled in and consistent.
                if(StringUtils.isEmpty(phoneNumberString))
                {
                    Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtils.isEmpty(passwordString))
                {
                    Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // passwordString is non-null here after the check above. If the second field was
                // never edited, its copy is null, equals returns false and the mismatch message
                // shows.
                if(!passwordString.equals(passwordAgainString))
                {
                    Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                // The Handler is built on the main thread, so the reply and the timer setup run
                // there and may touch views.
                Tools.httpGet(Tools.sendValidationCode(phoneNumberString), new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The user may have left the screen before the reply; then there is
                        // nothing to show it on.
                        if (getContext() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);

                        // what==0 is taken as a failed request; any other value is parsed as a
                        // JSON body.
                        if(msg.what==0)
                        {
                            Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                Toast.makeText(getContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                                // The countdown starts on any reply that parses as JSON; the
                                // reply's code field is not looked at here.
                                sendCodeButton.setEnabled(false);
                                // 60000 ms with one-second ticks. The label shows only the
                                // remaining seconds; for example, 30000 ms left shows 30.
                                timer = new CountDownTimer(6000*10,1000){
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        sendCodeButton.setText(String.format("%d",millisUntilFinished/1000));
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Restores the label and re-enables the button so a new
                                        // code can be requested.
                                        sendCodeButton.setText("发送验证码");
                                        sendCodeButton.setEnabled(true);
                                    }
                                }.start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(phoneNumberString))
                {
                    Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtils.isEmpty(passwordString))
                {
                    Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!passwordString.equals(passwordAgainString))
                {
                    Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Registration also needs the code, which the send-code path does not check.
                if(StringUtils.isEmpty(codeString))
                {
                    Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);

                // Request body holds the phone as tel, the typed code as validateCode, a fixed
                // username of default, and the password; the repeated password is not sent.
                Map<String,String> params = new HashMap<>();
                params.put("tel",phoneNumberString);
                params.put("validateCode",codeString);
                params.put("username","default");
                params.put("password",passwordString);

                Tools.httpPost(Tools.register(), params, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The user may have left the screen before the reply; then there is
                        // nothing to show it on.
                        if (getContext() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        if(msg.what==0)
                        {
                            // toast is inherited; a failed request gets a fixed message instead of
                            // a server one.
                            toast("注册失败");
                        }
                        else
                        {
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                int code = jsonObject.optInt("code");
                                // The server's message is shown for every parsed reply; only code
                                // 200 reports success to the host.
                                toast(jsonObject.optString("msg"));
                                if(code==200)
                                {
                                    // Without a service set, a successful registration shows only
                                    // as a toast.
                                    if(service!=null)
                                    {
                                        //注册成功
                                        service.RegisterDone();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumberString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored exactly as typed, without trimming, so leading or trailing spaces are
                // part of the password that is sent.
                passwordString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compared with passwordString by equals, so any difference, including case or
                // whitespace, counts as a mismatch.
                passwordAgainString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
