package notification;

import android.graphics.Bitmap;

public class ThumbnailContent {

    /**
     * Both fields stay null until set. The setters return this so calls can be chained.
     */
    private Bitmap thumbnail;

    private String label;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getLabel() {
        return label;
    }

    public ThumbnailContent setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public ThumbnailContent setLabel(String label) {
        this.label = label;
        return this;
    }
}
