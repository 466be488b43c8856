package notification;

import android.graphics.Bitmap;

/**
 * Notification could show a rich content such as image and headline
 **/
public class RichContent {

    /**
     * All fields start null and nothing is validated. Each setter returns this so calls can be
     * chained, and Bitmaps are kept by reference, not copied.
     */
    private Bitmap image;

    private String headline;

    private String caption;

    private String subtitle;

    private Bitmap icon;

    public Bitmap getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCaption() {
        return caption;
    }

    public RichContent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public RichContent setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public RichContent setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public RichContent setHeadline(String headline) {
        this.headline = headline;
        return this;
    }

    public RichContent setCaption(String caption) {
        this.caption = caption;
        return this;
    }
}
