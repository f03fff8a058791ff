/*
 * Collects a new password twice and, when both entries are non-empty and equal, hands it to a
 * ChangePasswordInterface that the host sets through setService. Text watchers copy each field
 * into a string field on every edit, and the button handler checks only those copies, showing a
 * toast and stopping at the first check that fails.
 */
package com.fenrino.yunhuaxi.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrino.yunhuaxi.Interface.ChangePasswordInterface;
import com.fenrino.yunhuaxi.R;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatEditText password;
    private AppCompatEditText passwordAgain;
    private Button doneButton;
    /**
     * Null until the first edit; StringUtils.isEmpty treats null and "" alike, so an untouched
     * field fails the empty check.
     */
    private String passwordString;
    private String passwordAgainString;
    private ChangePasswordInterface service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        password = view.findViewById(R.id.changePassword_editText);
        passwordAgain = view.findViewById(R.id.changePassword_editText_again);
        doneButton = view.findViewById(R.id.changePassword_button);
        doneButton.setOnClickListener(this);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept current on every change, so the click handler never reads the EditText
                // itself.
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
                passwordAgainString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(passwordString)) {
            toast("密码不能为空");
            return;
        }
        if (StringUtils.isEmpty(passwordAgainString)) {
            toast("确认密码不能为空");
            return;
        }

        // Exact comparison in which case and spaces count, so "abc" against "abc " is rejected.
        if (!passwordString.equals(passwordAgainString)) {
            toast("两次输入的密码不一致");
            return;
        }

        // With no service set, a valid entry is checked but goes nowhere.
        if (service != null) {
            // The two strings are equal at this point, so passing the second copy is the same as
            // passing the first.
            service.changeDone(passwordAgainString);
        }
    }

    public void setService(ChangePasswordInterface service) {
        this.service = service;
    }
}
