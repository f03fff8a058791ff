/*
 * Feedback screen: a click on the button reads the text field, refuses an empty text with a toast,
 * and otherwise posts it as the form field "content" to the feedback URL. The token saved in the
 * "userinfo" preferences goes along as the token header, and the reply goes to the handler from
 * finishOnSuccess with its failure text.
 */
package com.fenrino.yunhuaxi.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.fenrino.yunhuaxi.R;
import com.fenrino.yunhuaxi.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the typed feedback with the user's token.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        backToolbar(R.id.feedback_toolbar);
        final AppCompatEditText text = findViewById(R.id.feedback_edittext);
        findViewById(R.id.feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = text.getText().toString();
                // Only a zero-length text is refused; a text made of spaces passes and is sent.
                if (content.length() == 0) {
                    toast("反馈内容不能为空");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                // With no saved login this is the empty string, and Tools still sends it as a
                // header because only a null token is skipped.
                String token = getSharedPreferences("userinfo", MODE_PRIVATE).getString("token", "");
                Tools.httpPostHeader(Tools.feedback(), token, params, finishOnSuccess("提交失败"));
            }
        });
    }
}
