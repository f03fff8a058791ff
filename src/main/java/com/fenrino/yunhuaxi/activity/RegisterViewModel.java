/*
 * Validates registration form input and talks to the server to send a verification code and to
 * create an account. Every outcome is reported through LiveData fields that a screen observes. The
 * two field checks only publish state codes. sendCode and registerButtonClick also start
 * asynchronous requests through Tools, then update state again when the reply handler runs. All
 * updates use setValue, so each method and each reply handler must run on the main thread. Server
 * messages and local validation errors share one toast stream.
 */
package com.fenrino.yunhuaxi.activity;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenrino.yunhuaxi.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterViewModel extends ViewModel {
    //  1   is empty
    //  2   wrong length
    //  3   no error
    private MutableLiveData<Integer> phoneState = new MutableLiveData<>();

    /**
     * 1 means a register request is in flight, 3 means a reply arrived, and 2 means the reply
     * carried code 200. See registerButtonClick for the order in which these are set.
     */
    public MutableLiveData<Integer> getRegisterButtonState() {
        return registerButtonState;
    }

    //  0   is not phone
    //  1   is sending
    //  2   end sending
    private MutableLiveData<Integer> sendState = new MutableLiveData<>();
    private MutableLiveData<String> toastResutl = new MutableLiveData<>();
    /**
     * 1 when both password entries match, 2 when they differ.
     */
    private MutableLiveData<Integer> passwordState = new MutableLiveData<>();
    private MutableLiveData<Integer> registerButtonState = new MutableLiveData<>();

    public MutableLiveData<Integer> getPasswordState() {
        return passwordState;
    }

    public MutableLiveData<String> getToastResutl() {
        return toastResutl;
    }

    public MutableLiveData<Integer> getSendState() {
        return sendState;
    }

    public MutableLiveData<Integer> getPhoneState() {
        return phoneState;
    }

    /**
     * Only null counts as empty. An empty string has length 0 and so yields 2, the same as
     * "1380013800" with its 10 characters. Any 11-character string yields 3, whatever its
     * characters are.
     */
    public void phoneDataChanged(String username) {
        if (username == null) {
            phoneState.setValue(1);
        } else if (username.length() != 11) {
            phoneState.setValue(2);
        } else {
            phoneState.setValue(3);
        }
    }

    public void passwordDataChanged(String password1, String password2) {
        if (password1.equals(password2)) {
            passwordState.setValue(1);
        } else {
            passwordState.setValue(2);
        }
    }

    public void sendCode(String phone) {
        // A wrong length publishes 0 and sends nothing, so no sending state is shown.
        if (phone.length() != 11) {
            sendState.setValue(0);
            return;
        }
        sendState.setValue(1);
        Tools.httpGet(Tools.sendValidationCode(phone), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // State 2 is published before the what check, so a failed reply also ends the
                // sending state. Only after that does what 0 stop further handling.
                sendState.setValue(2);
                if (msg.what == 0) return;
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // optString yields an empty string when the reply has no msg key, so an empty
                    // toast may be posted.
                    toastResutl.setValue(jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure posts its message and returns: empty
     * phone, empty code, either password empty, empty nickname, then phone length, then password
     * match.
     */
    public void registerButtonClick(String phone, String code, String nickname, String password1, String password2) {
        if (isEmpty(phone)) {
            toastResutl.setValue("手机号不能为空");
            return;
        }
        if (isEmpty(code)) {
            toastResutl.setValue("验证码不能为空");
            return;
        }
        if (isEmpty(password1) || isEmpty(password2)) {
            toastResutl.setValue("密码不能为空");
            return;
        }
        if (isEmpty(nickname)) {
            toastResutl.setValue("昵称不能为空");
            return;
        }
        if (phone.length() != 11) {
            toastResutl.setValue("手机号格式不正确");
            return;
        }
        if (!password1.equals(password2)) {
            toastResutl.setValue("两次输入密码不正确");
            return;
        }
        // State 1 is set only after every check passes, so it marks a request that was actually
        // sent.
        registerButtonState.setValue(1);
        Map<String, String> map = new HashMap<>();
        map.put("tel", phone);
        map.put("validateCode", code);
        map.put("username", nickname);
        map.put("password", password1);
        Tools.httpPost(Tools.register(), map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any reply first moves the state to 3. A body with code 200 then moves it on to
                // 2, so on success an observer sees 3 before 2.
                registerButtonState.setValue(3);
                if (msg.what == 0) return;
                Log.i("yhx", msg.obj.toString());
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int code = jsonObject.optInt("code");
                    toastResutl.setValue(jsonObject.optString("msg"));
                    if (code == 200) {
                        registerButtonState.setValue(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null and zero-length strings count as empty; a string of spaces does not.
     */
    private boolean isEmpty(String text) {
        if (text == null) return true;
        if (text.length() > 0) {
            return false;
        } else {
            return true;
        }
    }
}
