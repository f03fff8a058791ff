/*
 * First step of a password reset: collects a phone number and a verification code, requests the
 * code over HTTP, and passes both on to a ChangePasswordInterface set through setService. Text
 * watchers mirror the two fields into string fields that the button handlers validate. Sending
 * builds a request address with Tools.sendValidationCode, shows the progress bar and calls
 * Tools.httpGet with a Handler whose callback hides the bar, reports the outcome and, on success,
 * starts a 60-second countdown that keeps the send button disabled. onDestroy cancels that
 * countdown.
 */
package com.fenrino.yunhuaxi.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.fenrino.yunhuaxi.Interface.ChangePasswordInterface;
import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.util.Tools;

import org.apache.commons.lang3.StringUtils;

public class ForgetFragment extends BaseFragment {

    private AppCompatEditText phone;
    private AppCompatEditText code;
    private ProgressBar progressBar;
    /**
     * Null until the field is first edited; StringUtils.isEmpty counts that as empty.
     */
    private String codeString;
    private String phoneString;
    private Button sendCodeButton;
    private Button nextButton;
    private ChangePasswordInterface service;
    /**
     * Holds only the latest countdown; it is replaced on each successful send and cancelled in
     * onDestroy.
     */
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget, container, false);

        phone = view.findViewById(R.id.changePassword_phone_editText);
        code = view.findViewById(R.id.changePassword_code_editText);
        progressBar = view.findViewById(R.id.forget_fragment_progressbar);
        sendCodeButton = view.findViewById(R.id.changePassword_sendCode_button);
        nextButton = view.findViewById(R.id.changePassword_button);

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked; the number's format is not validated before the
                // request goes out.
                if (StringUtils.isEmpty(phoneString)) {
                    toast("手机号不能为空");
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                String url = Tools.sendValidationCode(phoneString);

                // Created inside a click handler, which runs on the main thread, so this Handler
                // is bound to the main looper and its callback may touch views.
                Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The user may have left the screen before the reply; then there is
                        // nothing to show it on.
                        if (getContext() == null) {
                            return false;
                        }

                        progressBar.setVisibility(View.GONE);

                        // Success needs both what == 1 and a non-null obj; any other message is
                        // reported as a failure.
                        if (msg.what == 1 && msg.obj!= null) {
                            toast("发送成功");
                            // Disabled before the countdown starts, so no new code can be
                            // requested until onFinish enables it again.
                            sendCodeButton.setEnabled(false);
                            // Sixty seconds in one-second ticks; onTick shows whole seconds left,
                            // so 59000 ms left shows "59".
                            timer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    sendCodeButton.setText(String.format("%d", millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    sendCodeButton.setText("发送验证码");
                                    sendCodeButton.setEnabled(true);
                                }
                            };

                            timer.start();

                        }else {
                            toast("发送失败");
                        }
                        // Returning false lets the Handler's own handleMessage run as well, which
                        // a plain Handler leaves empty.
                        return false;
                    }
                });
                Tools.httpGet(url, handler);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(phoneString)) {
                    toast("手机号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(codeString)) {
                    toast("验证码不能为空");
                    return;
                }

                // Hands the phone and code on unchanged; the code itself is not checked in this
                // fragment.
                if (service != null) {
                    service.nextButtonClick(phoneString, codeString);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown stops once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setService(ChangePasswordInterface service) {
        this.service = service;
    }
}
