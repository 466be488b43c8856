package notification;

import android.app.PendingIntent;

import d360.Payload;

public class NotificationBuilder implements Payload {

    /**
     * Setters return this and validate nothing. Object fields stay null until set. id, smallIcon,
     * timeout and badge default to 0, and isInbox defaults to false.
     */
    private RichContent richContent;

    private ThumbnailContent thumbnailContent;

    private int id;

    private String title;

    private String body;

    private int smallIcon;

    private String channelId;

    private JsonPayload payload;

    private int badge = 0;

    private long timeout;

    private boolean isInbox = false;

    public int getBadge() {
        return badge;
    }

    public RichContent getRichContent() {
        return richContent;
    }

    public String getBody() {
        return body;
    }

    public String getChannelId() {
        return channelId;
    }

    public JsonPayload getPayload() {
        return payload;
    }

    public int getId() {
        return id;
    }

    public ThumbnailContent getThumbnailContent() {
        return thumbnailContent;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInbox() {
        return isInbox;
    }

    public NotificationBuilder setBadge(int badge) {
        this.badge = badge;
        return this;
    }

    public NotificationBuilder setRichContent(RichContent richContent) {
        this.richContent = richContent;
        return this;
    }

    public NotificationBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    public NotificationBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationBuilder setPayload(JsonPayload payload) {
        this.payload = payload;
        return this;
    }

    public NotificationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setInbox(boolean isInbox) {
        this.isInbox = isInbox;
        return this;
    }

    public NotificationBuilder setThumbnailContent(ThumbnailContent thumbnailContent) {
        this.thumbnailContent = thumbnailContent;
        return this;
    }

    @Override
    public String toString() {
        // Lists only the scalar fields. richContent, thumbnailContent and payload are left out, so
        // no Bitmap or JSON content appears in this text.
        return NotificationBuilder.class.getName() + "{" +
                "id=" + id +
                ", title=" + title +
                ", body=" + body +
                ", smallIcon=" + smallIcon +
                ", channelId=" + channelId +
                ", badge=" + badge +
                ", timeout=" + timeout +
                ", isInbox=" + String.valueOf(isInbox) +
                '}';
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        return this;
    }
}
