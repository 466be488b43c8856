package inapp.overlay;

/**
 * Holder of the title, label and url of an overlay item.
 */

public class OverlayContent {

    /**
     * All fields start null and may stay null; the getters apply no defaults.
     */
    private String title;
    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
