// Stand-in for the com.youth.banner library (support-library version, not served here), written
// from the app's calls: a view that shows one item at a time through the ImageLoader, with its
// title and a "n/total" indicator, moves to the next item every delay, and reports a tap with the
// 1-based position of the item shown.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private int style;
    private ImageLoader imageLoader;
    private int delayTime = 2000;
    private OnBannerClickListener listener;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % images.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x88000000);
        titleView.setPadding(16, 8, 16, 8);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !images.isEmpty()) {
                    listener.OnBannerClick(current + 1);
                }
            }
        });
    }

    public void setBannerStyle(int style) {
        this.style = style;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    public void setBannerTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
    }

    /** Shows the first item and, with more than one, starts moving on every delay. */
    public void start() {
        removeCallbacks(next);
        if (images.isEmpty()) {
            titleView.setText("");
            return;
        }
        show(0);
        if (images.size() > 1) {
            postDelayed(next, delayTime);
        }
    }

    private void show(int position) {
        current = position;
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), images.get(position), imageView);
        }
        String title = position < titles.size() ? titles.get(position) : "";
        String indicator = (position + 1) + "/" + images.size();
        titleView.setText(style == BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE && title.length() > 0
                ? title + "  " + indicator : indicator);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
