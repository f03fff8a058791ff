/*
 * Hosts a two-page pager with login at position 0 and register at 1, and tabs built from the page
 * titles. Both fragments are made once in onCreate and given this activity as their callback, so
 * the pager hands back those same instances. A login callback ends the screen with result code
 * 200, carrying the token and nickname. A finished registration turns the pager back to the login
 * page.
 */
package com.fenrino.yunhuaxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.fragment.LoginFragment;
import com.fenrino.yunhuaxi.fragment.RegisterFragment;

/**
 * Login and register pages. A login answers CenterFragment with result 200 and the token and
 * nickname; a registration goes back to the login page.
 */
public class Login2Activity extends BaseActivity implements LoginFragment.LoginFragmentService,
        RegisterFragment.RegisterService {
    /**
     * Kept as a field so RegisterDone can switch pages after onCreate has returned.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        backToolbar(R.id.login_toolbar);
        final LoginFragment login = new LoginFragment();
        login.setService(this);
        final RegisterFragment register = new RegisterFragment();
        register.setService(this);
        viewPager = findViewById(R.id.login_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the register page; getCount keeps positions to 0
                // and 1.
                return position == 0 ? login : register;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "登录" : "注册";
            }
        });
        ((TabLayout) findViewById(R.id.login_tablayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void loginButtonClick(String accessToken, String username) {
        Intent data = new Intent();
        data.putExtra("token", accessToken);
        data.putExtra("nickname", username);
        // The reply is result code 200 with the extras named token and nickname. The account test
        // feeds this intent back to MainActivity under that code.
        setResult(200, data);
        finish();
    }

    @Override
    public void RegisterDone() {
        // Page 0 is the login page, so the user can sign in with the account just made.
        viewPager.setCurrentItem(0);
    }
}
