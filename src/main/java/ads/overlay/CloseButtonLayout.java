package ads.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.qb;

import ads.client.AdServices;
import ads.client.AdSettings;
import ads.core.AdsGlobals;
import ads.util.AdLog;
import ads.util.PixelConverter;

/**
 * A frame holding the interstitial close button; a click on the button or the frame finishes
 * the overlay's activity.
 */
public final class CloseButtonLayout extends FrameLayout implements View.OnClickListener {
    public final ImageButton closeButton;
    public final OverlayHost overlay;

    @SuppressWarnings("deprecation")
    public CloseButtonLayout(Context context, CloseButtonParams params, OverlayHost overlay) {
        super(context);
        this.overlay = overlay;
        setOnClickListener(this);
        closeButton = new ImageButton(context);
        // Set any settings for the close button.
        String buttonType = (String) AdSettings.instance.store.get(qb.S0);
        // Null, empty and "default" all use the stock dialog button image.
        if (!TextUtils.isEmpty(buttonType) && !"default".equals(buttonType)) {
            // Try to get the image
            Resources resources = AdsGlobals.A.resourceProvider.getResources();
            if (resources != null) {
                // Pick the drawable for the configured type, otherwise fall back to the default image.
                Drawable d = null;
                try {
                    if ("white".equals(buttonType)) {
                        d = resources.getDrawable(2131230845);
                    } else if ("black".equals(buttonType)) {
                        d = resources.getDrawable(2131230844);
                    }
                } catch (Resources.NotFoundException e) {
                    // Close button resource not found
                    AdLog.warn("Close button resource not found, falling back to default.");
                }
                if (d == null) {
                    closeButton.setImageResource(android.R.drawable.btn_dialog);
                } else {
                    closeButton.setImageDrawable(d);
                    // Leave the image as is rather than try to scale it.
                    closeButton.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else {
                closeButton.setImageResource(android.R.drawable.btn_dialog);
            }
        } else {
            closeButton.setImageResource(android.R.drawable.btn_dialog);
        }
        // Background color 0 is fully transparent, so only the image shows.
        closeButton.setBackgroundColor(0);
        closeButton.setOnClickListener(this);
        PixelConverter pixelConverter = AdServices.services.adHandler;
        closeButton.setPadding(
                PixelConverter.toPxHorizontal(
                        context, params.startMargin),
                PixelConverter.toPx(
                        context.getResources().getDisplayMetrics(), 0),
                PixelConverter.toPx(
                        context.getResources().getDisplayMetrics(), params.endMargin),
                PixelConverter.toPx(
                        context.getResources().getDisplayMetrics(), params.topMargin));
        closeButton.setContentDescription("Interstitial close button");
        // The button's width adds start, end and bottom margins; its height adds bottom and top.
        // For example, margins of 2, 3, 4 and 5 give a width of 9 dp and a height of 9 dp.
        int sideMargins = params.startMargin + params.endMargin + params.bottomMargin;
        int buttonSize =
                PixelConverter.toPx(
                        context.getResources().getDisplayMetrics(), sideMargins);
        int totalVerticalMargins = params.bottomMargin + params.topMargin;
        int totalVerticalMarginsInPixels =
                PixelConverter.toPx(
                        context.getResources().getDisplayMetrics(), totalVerticalMargins);
        addView(closeButton, new FrameLayout.LayoutParams(
                buttonSize, totalVerticalMarginsInPixels, Gravity.CENTER));
        animateInView(params);
    }

    @Override
    public void onClick(View v) {
        if (overlay != null) {
            // Close state 2 is set before finish() so the overlay can read it while it tears down.
            overlay.closeState = 2;
            overlay.activity.finish();
        }
    }

    private void animateInView(CloseButtonParams params) {
        // If the appearDuration is <= 0, no animation is run and the button is just shown
        AdSettings settings = AdSettings.instance;
        long appearDuration = (Long) settings.store.get(qb.T0);
        // Without an animation the listener is never attached, so the button is enabled right
        // away.
        if (appearDuration <= 0) return;
        // The listener prevents the user from pressing on the close button while it fades in
        CloseButtonAnimatorListener listener = null;
        // When this setting is off, the button can be clicked while it is still fading in.
        if ((Boolean) settings.store.get(qb.U0)) {
            listener = new CloseButtonAnimatorListener(this);
        }
        // The close button gradually appears over the course of appearDuration milliseconds.
        closeButton.setAlpha(0.0f);
        closeButton.animate()
                .alpha(1.0f)
                .setDuration(appearDuration)
                .setListener(listener);
    }
}
