/*
 * Binds a card's first layout into fixed child views, matching each widget by position and type:
 * image at 0, header at 1, message at 2, button at 3. onBind resets optional views to hidden,
 * fills views from widgets, and shows the pin and unclicked indicators as the card's state
 * requires. It then applies any layout background color, wires tap and long-press handlers and
 * sets the time. Taps hide the unclicked indicator and pass the action to CardClickHandler; a long
 * press opens the delete dialog.
 */
package com.moengage.cards.ui.adapter.sdkdefault;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.text.HtmlCompat;

import app.cards.CardController;
import app.cards.CardClickHandler;
import app.cards.GifSupportChecker;
import cardsres.CardColors;
import cardsres.CardDrawables;
import cardsres.CardIds;
import app.cards2.TimeFormatter;

import utils.DeviceUtils;
import utils.StringUtils;

import com.bumptech.glide.Glide;
import com.moengage.cards.widgets.MoEUnClickedIndicator;
import com.moengage.core.SdkConfig;

import cards.AsyncImageLoader;

import logging.Logger2;

import model.Card;
import cardmodels.CardLayout;
import cardmodels.CardWidget;

import sdk.ViewDimension;

import cardenums.WidgetType;

import cardlist.CardListAdapter;
import cardlist.CardViewHolder;

/**
 * Default view holder for a basic card: optional image, header, message, call-to-action button,
 * pin indicator, unclicked indicator and the card's time.
 */

@Keep
public final class BasicViewHolder extends CardViewHolder {
    /**
     * Log prefix; package-visible because CardLongClickListener reads it for its own log line.
     */
    final String tag = "Cards_2.1.00_BasicViewHolder";

    private final View view;
    private final ImageView image;
    private final TextView header;
    private final MoEUnClickedIndicator unClickedIndicator;
    private final TextView message;
    private final TextView time;
    private final Button ctaButton;
    private final ImageView pinIndicator;

    public final View getView() {
        return this.view;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final TextView getHeader() {
        return this.header;
    }

    public final TextView getMessage() {
        return this.message;
    }

    public final TextView getTime() {
        return this.time;
    }

    public final MoEUnClickedIndicator getUnClickedIndicator() {
        return this.unClickedIndicator;
    }

    public final Button getCtaButton() {
        return this.ctaButton;
    }

    public final ImageView getPinIndicator() {
        return this.pinIndicator;
    }

    /**
     * Square image size from device width less 8dp per side: a sixth in portrait on a phone, a
     * tenth on a tablet or in landscape. With a 1080px width and dpToPx(8) of 24, portrait gives
     * (1080 - 48) / 6 = 172 and otherwise 1032 / 10 = 103, integer division dropping the
     * remainder.
     */
    private final ViewDimension getImageViewDimensions(Context context) {
        ViewDimension deviceDimension = StringUtils.getDeviceDimensions(context);
        int availableDeviceWidth = deviceDimension.width - 2
                * StringUtils.dpToPx(context, 8.0d);
        int dimension;
        Logger2.log(this.tag + " getImageViewDimensions() : Device Dimension: " + deviceDimension);
        ViewDimension imageViewDimension;
        if (DeviceUtils.isTablet(context) || DeviceUtils.isLandscape(context)) {
            Logger2.log(tag + " getImageViewDimensions() : Device is either in landscape mode or it is a tablet.");
            dimension = availableDeviceWidth / 10;
            imageViewDimension = new ViewDimension(dimension, dimension);
            Logger2.log(tag + " getImageViewDimensions() : ImageView Dimension: " + imageViewDimension);
        } else {
            Logger2.log(tag + " getImageViewDimensions() : Device is in portrait mode.");
            dimension = availableDeviceWidth / 6;
            imageViewDimension = new ViewDimension(dimension, dimension);
            Logger2.log(tag + " getImageViewDimensions() : ImageView Dimension: " + imageViewDimension);
        }
        return imageViewDimension;
    }

    /**
     * Hides the conditionally shown views and restores the default background, so a card without a
     * widget, pin or unread state does not keep what an earlier bind of this holder made visible.
     */
    private final void resetDefaultState(Context context) {
        this.image.setVisibility(View.GONE);
        this.unClickedIndicator.setVisibility(View.GONE);
        this.ctaButton.setVisibility(View.GONE);
        this.pinIndicator.setVisibility(View.GONE);

        int backgroundColor = context.getResources().getColor(CardColors.moe_card_background_color);
        this.view.setBackgroundColor(backgroundColor);
    }

    /**
     * Empty widget text, used as the image URL, leaves the image hidden; otherwise the view is
     * sized by getImageViewDimensions, shown, and loaded through Glide.
     */
    private final void setUpImage(Activity activity, CardWidget imageWidget) {
        int placeHolder;
        ViewDimension imageViewDimension = this.getImageViewDimensions(activity);
        if (imageWidget.getText().length() == 0) {
            return;
        } else {
            this.image.getLayoutParams().height = imageViewDimension.height;
            this.image.getLayoutParams().width = imageViewDimension.width;
            this.image.setVisibility(View.VISIBLE);
            // A configured placeholder of zero or more wins; below zero falls back to the built-in
            // drawable.
            if (SdkConfig.getConfig().cardConfig.placeHolderImage > -1) {
                placeHolder = SdkConfig.getConfig().cardConfig.placeHolderImage;
            } else {
                placeHolder = CardDrawables.moe_card_placeholder;
            }
        }

        // Loaded as an animated GIF only when the URL looks like one and GifSupportChecker allows
        // it; otherwise it is loaded as a center-cropped static image.
        if (StringUtils.isGifUrl(imageWidget.getText()) && GifSupportChecker.isSupported()) {
            Glide.with(activity).asGif().load(imageWidget.getText()).placeholder(placeHolder)
                    .into(this.image);
        } else {
            Glide.with(activity)
                    .load(imageWidget.getText())
                    .centerCrop()
                    .placeholder(placeHolder)
                    .into(this.image);
        }
    }

    /**
     * Empty text leaves the button hidden as resetDefaultState left it; otherwise the text is
     * parsed as HTML.
     */
    private final void setupCta(final CardWidget ctaWidget, final Activity activity, final Card card) {
        if (ctaWidget.getText().length() == 0) {
            Logger2.log(tag + " onBind() : Widget text missing will not show widget.");
            return;
        }

        final int htmlMode = 63;
        this.ctaButton.setText(HtmlCompat.fromHtml(ctaWidget.getText(), htmlMode));
        this.ctaButton.setVisibility(View.VISIBLE);
        this.ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Hides the unclicked indicator before handling the click, passing the widget's
                // own position.
                BasicViewHolder.this.getUnClickedIndicator().setVisibility(View.GONE);
                new CardClickHandler().handleClick(activity, ctaWidget.getAction(), card, ctaWidget.getPosition());
            }
        });
    }

    /**
     * resetDefaultState must run first, since the later steps only show views or set text and
     * never hide anything. The card needs at least one layout; only the first is read.
     */
    public final void onBind(final Activity activity, final Card card, AsyncImageLoader imageLoader, final int position,
        final CardListAdapter cardListAdapter) {

        Context context = activity.getApplicationContext();
        this.resetDefaultState(context);

        // Only the first layout of the card is used.
        final CardLayout layout = card.getContent().getLayouts().get(0);
        // A widget counts only when its type matches its position; anything else is skipped. Two
        // widgets at one position are both applied, so for text the later one's wins.
        for (CardWidget widget: layout.getWidgets()) {
            Logger2.log(tag + " onBind() : Widget: " + widget);
            if (widget.getPosition() == 0 && widget.getType() == WidgetType.IMAGE) {
                this.setUpImage(activity, widget);
                continue;
            } else if (widget.getPosition() == 1 && widget.getType() == WidgetType.TEXT) {
                final int htmlMode =  63;
                this.header.setText(HtmlCompat.fromHtml(widget.getText(), htmlMode));
                continue;
            } else if (widget.getPosition() == 2 && widget.getType() == WidgetType.TEXT) {
                // Empty message text is warned about and skipped, leaving the message view
                // untouched.
                boolean isTextEmpty = (widget.getText().length() == 0);
                if (isTextEmpty) {
                    Logger2.warn(tag + " onBind() : Widget text missing will not show widget.");
                    continue;
                } else {
                    int htmlMode = 63;
                    this.message.setText(HtmlCompat.fromHtml(widget.getText(), htmlMode));
                    this.message.setVisibility(View.VISIBLE);
                    continue;
                }
            } else if (widget.getPosition() == 3 && widget.getType() == WidgetType.BUTTON) {
                this.setupCta(widget, activity, card);
                continue;
            } else {
                continue;
            }
        }

        // Only a pinned card bound at position 0 shows the pin; a pinned card lower down shows
        // none.
        if (card.isPinned() && position == 0) {
            this.pinIndicator.setVisibility(View.VISIBLE);
        }

        // Unclicked campaigns show the indicator; both tap listeners hide it on click.
        if (!card.getCampaignState().isClicked()) {
            this.unClickedIndicator.setVisibility(View.VISIBLE);
        }

        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                BasicViewHolder.this.getUnClickedIndicator().setVisibility(View.GONE);
                // The widget position is left to the handler's default value.
                CardClickHandler.handleClick$default(new CardClickHandler(), activity, layout.getAction(), card, 0, 8, null);
            }
        });
        // A non-empty layout color replaces the default background; a null background or null or
        // empty color keeps it. Color.parseColor throws IllegalArgumentException for text it
        // cannot parse.
        if (layout.getBackground() != null) {
            String backgroundColor = layout.getBackground().getColor();
            boolean isColorValid = (backgroundColor != null && backgroundColor.length() > 0);
            if (isColorValid) {
                int color = Color.parseColor(layout.getBackground().getColor());
                this.view.setBackgroundColor(color);
            }
        }
        // Captures this bind's position and card for the delete dialog.
        this.view.setOnLongClickListener(new CardLongClickListener(this, activity, cardListAdapter, position, card));
        // Updated time is treated as seconds and passed on as milliseconds: 90 becomes 90000.
        this.time.setText(TimeFormatter.format(card.getUpdatedTime() * 1000));
    }

    /**
     * Scales nothing itself: posts a BitmapScaleRunnable for the view and bitmap to
     * CardController's shared handler, so the work runs later on that handler's thread.
     */
    public final void scaleBitmap(final ImageView imageView, final Bitmap bitmap, final ViewDimension viewDimension) {
        Handler handler = CardController.Companion.getInstance().getHandler();
        BitmapScaleRunnable runnable = new BitmapScaleRunnable(imageView, bitmap);
        handler.post(runnable);
    }

    /**
     * Each child is found once by id and cast, so the layout must hold each id with a view of that
     * type.
     */
    public BasicViewHolder(final View view) {
        super(view);
        this.view = view;
        View findViewById = this.view.findViewById(CardIds.imageView);
        this.image = (ImageView) findViewById;
        View child = this.view.findViewById(CardIds.header);
        this.header = (TextView) child;
        child = this.view.findViewById(CardIds.unClickedIndicator);
        this.unClickedIndicator = (MoEUnClickedIndicator) child;
        child = this.view.findViewById(CardIds.message);
        this.message = (TextView) child;
        child = this.view.findViewById(CardIds.time);
        this.time = (TextView) child;
        child = this.view.findViewById(CardIds.ctaButton);
        this.ctaButton = (Button) child;
        child = this.view.findViewById(CardIds.pin);
        this.pinIndicator = (ImageView) child;
    }
}
