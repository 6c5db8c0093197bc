package com.rallelio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.sdk.internal.models.Metric;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.internal.util.Metrics;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * A drop-in button: an icon and a label that the Button API fills in for the button ID and context
 * (for example "Get a ride there"); a tap opens what the API gave for it. Hidden when there is nothing to offer.
 */
public class ButtonDropin extends LinearLayout {

    private static final String TAG = "ButtonDropin";

    private final ImageView mIcon;
    private final TextView mLabel;
    /**
     * Results from the worker are posted here, because views may only be changed on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mButtonId;
    private Uri mActionUrl;
    private Listener mListener;

    public interface Listener {

        void onPrepared(boolean success);

        void onClick(ButtonDropin button);
    }

    /**
     * Starts hidden (GONE) and stays so until a preparation gives both a label and a URL.
     */
    public ButtonDropin(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLabel = new TextView(context);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAction();
            }
        });
    }

    public void setButtonId(String buttonId) {
        mButtonId = buttonId;
    }

    /**
     * Asks the Button API for this button's content in the given context; the listener hears the outcome
     * on the main thread.
     */
    public void prepareForDisplay(final ButtonContext context, Listener listener) {
        // Replaced on every call, so only the latest listener hears results and clicks.
        mListener = listener;
        final Button button = Button.getButton(getContext());
        // After the first call, start() returns at once.
        button.start();
        // Without a button ID no request is made, and the listener hears failure at once on the
        // calling thread.
        if (TextUtils.isEmpty(mButtonId)) {
            ButtonLog.visible("A drop-in button needs a button ID.");
            showContent(null, null, null);
            return;
        }
        button.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String text = null;
                String url = null;
                Bitmap icon = null;
                Metric timer = Metric.timer("dropin", "prepare");
                Metrics.timerStart(timer);
                try {
                    JSONObject answer = button.getApi().getDropin(mButtonId,
                            context != null ? context.toJson() : new JSONObject());
                    // A missing key gives null here, not a string.
                    text = answer.optString("text", null);
                    url = answer.optString("url", null);
                    String iconUrl = answer.optString("icon_url", null);
                    // If the icon download throws, the text and URL already read are kept, so the
                    // button shows without an icon.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        InputStream in = new URL(iconUrl).openStream();
                        icon = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (Exception e) {
                    ButtonLog.warn(TAG, "Could not prepare drop-in button " + mButtonId, e);
                }
                // Ends the timer whether or not the request succeeded.
                Metrics.timerEnd(timer);
                final String label = text;
                final String action = url;
                final Bitmap image = icon;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent(label, action, image);
                    }
                });
            }
        });
    }

    private void showContent(String text, String url, Bitmap icon) {
        // Both label and URL are required; the icon is optional.
        boolean success = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(url);
        if (success) {
            mLabel.setText(text);
            mActionUrl = Uri.parse(url);
            if (icon != null) {
                mIcon.setImageBitmap(icon);
            }
        }
        setVisibility(success ? VISIBLE : GONE);
        if (mListener != null) {
            mListener.onPrepared(success);
        }
    }

    /**
     * Does nothing until a preparation has set an action URL. The listener hears the click before
     * the event is tracked and the view is opened.
     */
    private void openAction() {
        if (mActionUrl == null) {
            return;
        }
        if (mListener != null) {
            mListener.onClick(this);
        }
        Button.getButton(getContext()).getEventTracker().trackEventWithProperties("btn:dropin-clicked",
                "button_id", mButtonId, "url", mActionUrl.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, mActionUrl);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    public void setTextColorStates_Button(ColorStateList colors) {
        mLabel.setTextColor(colors);
    }

    public void setIconSize_Button(int size) {
        // Square icon; the size is in pixels.
        mIcon.setLayoutParams(new LayoutParams(size, size));
    }

    public void setPadding_Button(int padding) {
        // Only the left padding, that is the space between icon and label.
        mLabel.setPadding(padding, 0, 0, 0);
    }

    public void setGravity_Button(int gravity) {
        // Vertical centering is always added to the given gravity.
        setGravity(gravity | Gravity.CENTER_VERTICAL);
    }
}
