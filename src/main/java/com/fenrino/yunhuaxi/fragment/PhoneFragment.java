/*
 * Runs one step of a phone-number change, chosen by the integer argument "style". Step 1 takes a
 * new number and requests an SMS code for it; step 2 takes the received code and submits the
 * change. Results go back to the host through PhoneFragmentService: sendCodeSuccess after a code
 * is sent, doneButtonClick after the change succeeds, and toastMsg for each parsed server message.
 * For step 2 the host must call setPhone after the view exists, because both the resend request
 * and the change request use that stored number. A 60-second countdown on the resend button is
 * cancelled when the fragment is destroyed.
 */
package com.fenrino.yunhuaxi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFragment extends Fragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private View button,phoneView,codeView;
    private AppCompatTextView buttonText,title1,title2,resendButton;
    private AppCompatEditText phoneNumber,codeNumber;
    /**
     * Step selector read from the arguments. Only 1 and 2 have layouts and click handling, so a
     * value such as 0 leaves the screen as inflated and the main button inert.
     */
    private Integer style;
    private PhoneFragmentService service;
    /**
     * Number set by setPhone; step 2's resend and changePhone both send to it.
     */
    private String phone;
    private CountDownTimer timer;

    public void setService(PhoneFragmentService service) {
        this.service = service;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // getInt yields 0 when the key is absent, which matches neither step.
            style = getArguments().getInt("style");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.fragment_phone,container,false);

        progressBar = view.findViewById(R.id.fragment_phone_progressbar);
        button = view.findViewById(R.id.fragment_phone_button);
        button.setOnClickListener(this);
        title1 = view.findViewById(R.id.fragment_phone_title1);
        title2 = view.findViewById(R.id.fragment_phone_title2);
        buttonText = view.findViewById(R.id.fragment_phone_button_text);
        phoneView = view.findViewById(R.id.fragment_view_phone);
        codeView = view.findViewById(R.id.fragment_view_code);

        resendButton = view.findViewById(R.id.resendButton);
        phoneNumber = view.findViewById(R.id.fragment_phone_phoneedit);
        codeNumber = view.findViewById(R.id.fragment_phone_codeedit);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown first so the button is disabled before the new request goes
                // out.
                resendcode();
                sendCode();
            }
        });

        if(style == 1)
        {
            title1.setText("更换手机号码");
            title2.setText("请输入新的手机号码");
            phoneView.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.GONE);
            buttonText.setText("下一步");
            resendButton.setVisibility(View.GONE);
        }
        else if(style == 2)
        {
            title1.setText("获取验证码");
            title2.setText("已发送验证短信");
            phoneView.setVisibility(View.GONE);
            codeView.setVisibility(View.VISIBLE);
            buttonText.setText("完成");
            resendButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        if(style == 1)
        {
            // Only exactly 11 characters passes; the length is checked, not whether they are
            // digits.
            if(phoneNumber.getText().toString().length() > 0 && phoneNumber.getText().toString().length() == 11)
            {
                sendCode();
            }
            else
            {
                if(service!=null)
                {
                    service.toastMsg("手机号不能为空或格式不正确");
                }
            }
        }
        else if(style == 2)
        {
            // Only emptiness is checked here; the server decides whether the code is right.
            if(codeNumber.getText().toString().length() > 0)
            {
                //完成点击
                changePhone();
            }
            else
            {
                if(service!=null)
                {
                    service.toastMsg("验证码不能为空");
                }
            }
        }

    }

    public void resendcode()
    {
        // Disabled for the whole countdown so repeated send requests can't be fired; onFinish
        // re-enables it.
        resendButton.setEnabled(false);

        // 6000*10 is 60000 ms with a tick each second; for example, 45000 ms left shows 45 in the
        // label.
        timer = new CountDownTimer(6000*10,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setTextColor(getActivity().getResources().getColor(R.color.defaultColor));
                resendButton.setText(String.format("重新发送(%d)",millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                resendButton.setText("发送验证码");
                resendButton.setTextColor(getActivity().getResources().getColor(R.color.blueColor));
                resendButton.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from calling getActivity() once the fragment is
        // gone.
        stopTimer();
    }

    public void stopTimer()
    {
        if(timer!=null)
        {
            timer.cancel();
        }
    }

    public interface PhoneFragmentService
    {
        void toastMsg(String msg);
        void sendCodeSuccess(String phone);
        void doneButtonClick();
    }

    private void sendCode()
    {
        progressBar.setVisibility(View.VISIBLE);
        // Final so the reply handler reports the exact number that was requested, even if the
        // field changes while the request is out.
        final String tel;
        if(style == 1)
        {
            tel = phoneNumber.getText().toString();
        }
        else
        {
            tel = phone;
        }

        // The Handler is created on the calling thread's looper, so handleMessage runs on that
        // thread and can touch views.
        Tools.httpGet(Tools.sendValidationCode(tel), new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressBar.setVisibility(View.GONE);
                // Only what==1 with a body is treated as a reply; anything else just hides the
                // spinner and shows no message.
                if(msg.what==1&&msg.obj!=null)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int code = jsonObject.optInt("code");
                        if(service!=null)
                        {
                            service.toastMsg(jsonObject.optString("msg"));
                        }
                        // The server message is shown whatever the code, but only code 200 moves
                        // on to the next step.
                        if(code==200)
                        {
                            if(service!=null)
                            {
                                // Passes the number the code was sent to, so the host can move
                                // to the code step.
                                service.sendCodeSuccess(tel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
        // Writes to title2, so calling this before onCreateView has run would fail on a null view.
        title2.setText("已发送验证短信到"+phone);
    }

    private void changePhone()
    {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Defaults to an empty string when no token has been saved, and the request is still sent.
        String token = sharedPreferences.getString("token","");
        // Sends the number from setPhone with the code as typed; on code 200 the host is told
        // through doneButtonClick.
        Tools.httpGet(Tools.changePhone(phone, codeNumber.getText().toString()), token, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressBar.setVisibility(View.GONE);
                Log.i("yhx",String.valueOf(msg.obj));
                if(msg.what==1&&msg.obj!=null)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int code = jsonObject.optInt("code");
                        if(service!=null)
                        {
                            service.toastMsg(jsonObject.optString("msg"));
                        }
                        if(code==200)
                        {
                            if(service!=null)
                            {
                                service.doneButtonClick();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
