/*
 * Two-step phone change in one container. onCreate shows PhoneFragment with style 1. When that
 * fragment reports the code was sent, a style 2 fragment replaces it, is given the phone and is
 * told to resendcode. doneButtonClick closes the screen.
 */
package com.fenrino.yunhuaxi.activity;

import android.os.Bundle;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.fragment.PhoneFragment;

/**
 * Phone change: the new number (PhoneFragment style 1), then the code sent to it (style 2).
 */
public class NewPhoneActivity extends BaseActivity implements PhoneFragment.PhoneFragmentService {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone);
        backToolbar(R.id.new_phone_toolbar);
        show(1);
    }

    private PhoneFragment show(int style) {
        PhoneFragment fragment = new PhoneFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("style", style);
        fragment.setArguments(arguments);
        fragment.setService(this);
        // commitNow attaches the fragment before returning, so sendCodeSuccess can call setPhone
        // and resendcode on it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.new_phone_container, fragment).commitNow();
        return fragment;
    }

    @Override
    public void toastMsg(String msg) {
        toast(msg);
    }

    @Override
    public void sendCodeSuccess(String phone) {
        PhoneFragment code = show(2);
        code.setPhone(phone);
        code.resendcode();
    }

    @Override
    public void doneButtonClick() {
        finish();
    }
}
