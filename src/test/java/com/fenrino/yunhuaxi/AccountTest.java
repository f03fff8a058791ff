/*
 * Drives the account screens end to end against the PortalServer held by PortalTestBase. Each test
 * builds screens, types into their fields, clicks, and uses await to poll until the replies have
 * come back on the main looper. open copies the system: it takes the intent a click started and
 * builds that activity from it. It keeps the intent in request so a result can later be handed
 * back to MainActivity. portal.code gives the validation code issued for a phone, which the flows
 * type in, and api queries the server directly so tests can check what it stored.
 */
package com.fenrino.yunhuaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrino.yunhuaxi.activity.FeedBackActivity;
import com.fenrino.yunhuaxi.activity.HistoryActivity;
import com.fenrino.yunhuaxi.activity.Login2Activity;
import com.fenrino.yunhuaxi.activity.MainActivity;
import com.fenrino.yunhuaxi.activity.NewPhoneActivity;
import com.fenrino.yunhuaxi.activity.PasswordActivity;
import com.fenrino.yunhuaxi.activity.SettingActivity;
import com.fenrino.yunhuaxi.fragment.ChangePasswordFragment;
import com.fenrino.yunhuaxi.fragment.ForgetFragment;
import com.fenrino.yunhuaxi.fragment.LoginFragment;
import com.fenrino.yunhuaxi.fragment.RegisterFragment;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** A phone's screen, on which the Me tab shows all its rows. */
@Config(qualifiers = "w360dp-h800dp")
public class AccountTest extends PortalTestBase {
    /**
     * The account most tests create and sign in with. NEW_PHONE is the number a phone change moves
     * to, and also the number used by the last register flow.
     */
    private static final String PHONE = "13800000001";
    private static final String NEW_PHONE = "13900000002";
    private MainActivity main;
    /** The intent of the screen that open started last. */
    private Intent request;

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View view(FragmentActivity activity, Class<? extends Fragment> type) {
        // await with a condition that is already true is used to let queued main-thread work, such
        // as a committed fragment swap, run before the search.
        await(() -> true);
        // Returns the first fragment of the type among those the activity's manager holds; child
        // fragments nested inside them are not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The Me tab, with its rows laid out. */
    private RecyclerView meTab() {
        // Each call builds a new MainActivity and stores it in main, which open and receiveResult
        // then use.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_center).performClick();
        // The settings row appearing shows that the Me tab's list has laid out its rows.
        await(() -> main.findViewById(R.id.cell_user3_item_setting) != null);
        return main.findViewById(R.id.userCenter_recyclerView);
    }

    private static String greeting(RecyclerView me) {
        return ((TextView) me.findViewById(R.id.user_top_name)).getText().toString();
    }

    /** Taps the view and starts the screen it opens, as the system would. */
    private <T extends FragmentActivity> T open(FragmentActivity from, View tapped, Class<T> type) {
        // performClick runs the listener at once, so the intent it started is already recorded
        // when it returns.
        tapped.performClick();
        request = shadowOf(from).getNextStartedActivity();
        // The same intent then builds the screen, so extras such as style reach its onCreate.
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** On the register page: fills phone and password, then has the code sent. */
    private View registerAndSendCode(Login2Activity login) {
        ((TabLayout) login.findViewById(R.id.login_tablayout)).getTabAt(1).select();
        // Selecting tab 1 moves the pager to the register page, and view lets that settle before
        // finding the fragment.
        View register = view(login, RegisterFragment.class);
        type(register, R.id.username_edittext, PHONE);
        type(register, R.id.password_edittext, "secret");
        type(register, R.id.password_edittext_again, "secret");
        register.findViewById(R.id.sendcode_button).performClick();
        // Sending is asynchronous; a code stored for the phone shows the server has issued one.
        await(() -> portal.code(PHONE) != null);
        return register;
    }

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }


    @Test
    public void registerThenLogInFromTheMeTab() {
        RecyclerView me = meTab();
        assertEquals("请登录", greeting(me));
        // Tapping the header background starts Login2Activity from the Me tab.
        Login2Activity login = open(main, me.findViewById(R.id.user_background), Login2Activity.class);
        View register = registerAndSendCode(login);
        type(register, R.id.code_edittext, portal.code(PHONE));
        register.findViewById(R.id.register_button).performClick();
        ViewPager pages = login.findViewById(R.id.login_viewpager);
        // A successful registration calls RegisterDone, which turns back to page 0. Waiting for
        // that page is how the test knows the server accepted the code.
        await(() -> pages.getCurrentItem() == 0);

        View form = view(login, LoginFragment.class);
        type(form, R.id.username_edittext, PHONE);
        type(form, R.id.password_edittext, "secret");
        form.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        // 200 is the code loginButtonClick sets on success.
        assertEquals(200, shadowOf(login).getResultCode());
        // Hands the login result to MainActivity as the system would, under the intent that opened
        // the login screen; the Me tab's greeting then changes.
        shadowOf(main).receiveResult(request, 200, shadowOf(login).getResultIntent());
        await(() -> greeting(me).equals("欢迎您登录云花溪!"));
        // Once signed in, the settings row starts SettingActivity.
        me.findViewById(R.id.cell_user3_item_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordFromSettings() throws JSONException {
        signIn(account(PHONE, "old"));
        SettingActivity settings = settings();
        PasswordActivity password = open(settings, settings.findViewById(R.id.changepassword), PasswordActivity.class);
        View forget = view(password, ForgetFragment.class);
        type(forget, R.id.changePassword_phone_editText, PHONE);
        forget.findViewById(R.id.changePassword_sendCode_button).performClick();
        await(() -> portal.code(PHONE) != null);
        type(forget, R.id.changePassword_code_editText, portal.code(PHONE));
        // nextButtonClick stores the phone and code and swaps in the change fragment.
        forget.findViewById(R.id.changePassword_button).performClick();
        View change = view(password, ChangePasswordFragment.class);
        type(change, R.id.changePassword_editText, "new");
        type(change, R.id.changePassword_editText_again, "new");
        change.findViewById(R.id.changePassword_button).performClick();
        // The screen finishing is taken as the reset having gone through.
        await(password::isFinishing);
        // Checked on the server: the new password now logs in, and the old one gets 401.
        assertTrue(api("login", "tel=" + PHONE + "&password=new", null).contains("\"code\":200"));
        assertTrue(api("login", "tel=" + PHONE + "&password=old", null).contains("\"code\":401"));
    }

    /** Step 1 of the phone change: types the new number and asks for its code. */
    private static void askForCode(NewPhoneActivity phone) {
        // Step 1's fields belong to the style 1 PhoneFragment, found under the content view.
        type(phone.findViewById(android.R.id.content), R.id.fragment_phone_phoneedit, NEW_PHONE);
        phone.findViewById(R.id.fragment_phone_button).performClick();
    }

    /** Step 2: types the code last sent to the new number, and the new number then logs in. */
    private void finishWithTheCode(NewPhoneActivity phone) throws JSONException {
        // After the swap, the code field belongs to the style 2 fragment.
        type(phone.findViewById(android.R.id.content), R.id.fragment_phone_codeedit, portal.code(NEW_PHONE));
        phone.findViewById(R.id.fragment_phone_button).performClick();
        await(phone::isFinishing);
        // Logging in as the new number with the old password shows the account itself was moved.
        assertTrue(api("login", "tel=" + NEW_PHONE + "&password=secret", null).contains("\"code\":200"));
    }

    @Test
    public void changePhoneFromSettings() throws JSONException {
        signIn(account(PHONE, "secret"));
        SettingActivity settings = settings();
        NewPhoneActivity phone = open(settings, settings.findViewById(R.id.changephone), NewPhoneActivity.class);
        askForCode(phone);
        // The style 2 fragment's subtitle naming the new number shows both that the code was sent
        // and that the swap happened.
        await(() -> ((TextView) phone.findViewById(R.id.fragment_phone_title2)).getText().toString()
                .equals("已发送验证短信到" + NEW_PHONE));
        finishWithTheCode(phone);
    }

    @Test
    public void resentCodeChangesThePhone() throws JSONException {
        signIn(account(PHONE, "secret"));
        // Built directly rather than from settings, so it has no intent extras.
        NewPhoneActivity phone = Robolectric.buildActivity(NewPhoneActivity.class).setup().get();
        askForCode(phone);
        await(() -> phone.findViewById(R.id.fragment_phone_codeedit) != null);
        // Kept so the test can see when a newer code field replaces this one.
        View first = phone.findViewById(R.id.fragment_phone_codeedit);
        // Advances the main looper's clock by 60 seconds, so any timed wait before a resend is
        // over.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        phone.findViewById(R.id.resendButton).performClick();
        // Resending is expected to bring a new code field, a different view from the first. The
        // code typed next is the last one sent.
        await(() -> phone.findViewById(R.id.fragment_phone_codeedit) != first);
        finishWithTheCode(phone);
    }

    @Test
    public void logOutFromSettingsClearsTheTokenAndTheMeTab() throws JSONException {
        signIn(account(PHONE, "secret"));
        RecyclerView me = meTab();
        SettingActivity settings = open(main, me.findViewById(R.id.cell_user3_item_setting), SettingActivity.class);
        settings.findViewById(R.id.userexit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog ends settings with result 128. The token is left as an empty
        // string in userinfo, not removed.
        await(settings::isFinishing);
        assertEquals(128, shadowOf(settings).getResultCode());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", null));
        // Handing 128 back to MainActivity brings the Me tab back to the signed-out greeting.
        shadowOf(main).receiveResult(request, 128, null);
        await(() -> greeting(me).equals("请登录"));
    }

    @Test
    public void historyAndFollowsListWhatWasOpenedAndBookmarked() throws IOException, JSONException {
        // account gives the new account's token; api is passed the same token to read that
        // account's lists.
        String token = account(PHONE, "secret");
        signIn(token);
        openArticle("a0");
        // b0 is opened and then bookmarked with the mark button, while a0 is only opened.
        openArticle("b0").findViewById(R.id.mark_button).performClick();
        // Polls both server lists until they hold the ids, so the screens below read data that has
        // settled.
        await(() -> api("history", "", token).contains("a0") && api("follows", "", token).contains("b0"));

        RecyclerView me = meTab();
        HistoryActivity history = open(main, me.findViewById(R.id.cell_user2_item_jilu), HistoryActivity.class);
        RecyclerView opened = history.findViewById(R.id.history_recyclerview);
        await(() -> opened.getChildCount() == 2);
        // Newest first: b0, opened last, is row 0 and a0 is row 1.
        assertEquals("b0", ((TextView) opened.getChildAt(0).findViewById(R.id.cell_news_title)).getText());
        assertEquals("a0", ((TextView) opened.getChildAt(1).findViewById(R.id.cell_news_title)).getText());

        // The bookmarks row opens the same activity with style 2, which lists only b0.
        HistoryActivity follows = open(main, me.findViewById(R.id.cell_user2_item_guanzhu), HistoryActivity.class);
        RecyclerView marked = follows.findViewById(R.id.history_recyclerview);
        await(() -> marked.getChildCount() == 1);
        // The click runs itemClick, whose url extra is the model's URL.
        marked.getChildAt(0).performClick();
        assertEquals("http://portal.example/b0.html", shadowOf(follows).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void feedbackReachesTheServer() throws JSONException {
        signIn(account(PHONE, "secret"));
        RecyclerView me = meTab();
        FeedBackActivity feedback = open(main, me.findViewById(R.id.cell_user2_item_tousu), FeedBackActivity.class);
        type(feedback.findViewById(android.R.id.content), R.id.feedback_edittext, "路灯坏了");
        feedback.findViewById(R.id.feedback_button).performClick();
        await(feedback::isFinishing);
        // The server keeps feedback by the account's phone, and exactly one entry with the typed
        // text is expected.
        assertEquals(Collections.singletonList("路灯坏了"), portal.feedback(PHONE));
    }

    @Test
    public void loginAndRegisterRefuseEmptyFieldsAndAWrongCode() {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        // With every field empty, login refuses at the phone number first.
        view(login, LoginFragment.class).findViewById(R.id.login_button).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        View register = registerAndSendCode(login);
        type(register, R.id.code_edittext, "wrong");
        register.findViewById(R.id.register_button).performClick();
        // The wrong code is refused only by the server's reply, so the toast text is polled for.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The pager stays on register, and no account was created, so a login gets 401.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.login_viewpager)).getCurrentItem());
        assertTrue(api("login", "tel=" + PHONE + "&password=secret", null).contains("\"code\":401"));
    }

    /** Taps the button and leaves the screen at once; the reply comes after. */
    private static void leaveBeforeTheReply(ActivityController<?> screen, View button) {
        button.performClick();
        // Destroys the screen while the request is still on the worker. settle then lets the reply
        // reach a Handler whose screen is gone, and the test requires only that nothing throws.
        screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void leavingBeforeAReplyComesIsSafe() {
        ActivityController<PasswordActivity> password = Robolectric.buildActivity(PasswordActivity.class).setup();
        View forget = view(password.get(), ForgetFragment.class);
        type(forget, R.id.changePassword_phone_editText, PHONE);
        leaveBeforeTheReply(password, forget.findViewById(R.id.changePassword_sendCode_button));

        ActivityController<Login2Activity> login = Robolectric.buildActivity(Login2Activity.class).setup();
        View form = view(login.get(), LoginFragment.class);
        type(form, R.id.username_edittext, PHONE);
        type(form, R.id.password_edittext, "secret");
        leaveBeforeTheReply(login, form.findViewById(R.id.login_button));

        // A fresh login screen is built, because the previous one was destroyed.
        login = Robolectric.buildActivity(Login2Activity.class).setup();
        ((TabLayout) login.get().findViewById(R.id.login_tablayout)).getTabAt(1).select();
        View register = view(login.get(), RegisterFragment.class);
        type(register, R.id.username_edittext, NEW_PHONE);
        type(register, R.id.password_edittext, "secret");
        type(register, R.id.password_edittext_again, "secret");
        leaveBeforeTheReply(login, register.findViewById(R.id.sendcode_button));
    }

    @Test
    public void mismatchedPasswordsAndEmptyFeedbackSendNothing() {
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        View forget = view(password, ForgetFragment.class);
        type(forget, R.id.changePassword_phone_editText, PHONE);
        type(forget, R.id.changePassword_code_editText, "123456");
        // The change fragment appears even with a code the server never issued. The code first
        // goes to the server in changeDone, which the mismatched passwords keep from running.
        forget.findViewById(R.id.changePassword_button).performClick();
        View change = view(password, ChangePasswordFragment.class);
        type(change, R.id.changePassword_editText, "one");
        type(change, R.id.changePassword_editText_again, "two");
        change.findViewById(R.id.changePassword_button).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // settle lets any reply that might have been sent arrive; the screen staying open shows
        // nothing finished it.
        settle();
        assertFalse(password.isFinishing());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With the field left empty, the click is refused before anything is posted.
        feedback.findViewById(R.id.feedback_button).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(feedback.isFinishing());
    }
}
