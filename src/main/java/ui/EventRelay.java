package ui;

public class EventRelay {
    private Listener listener;

    /**
     * With no listener set, the event is dropped silently. Listener calls run while this relay's
     * lock is held.
     */
    public synchronized void fire(EventType eventType) {
        if (null != listener) {
            listener.onEvent(eventType);
        }
    }

    public synchronized void fire(EventType eventType, String data) {
        if (null != listener) {
            listener.onEvent(eventType, data);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public enum EventType {
        Behaviour, Network, FastAnalysis, Error, ProcessApps, AnalyzeApps, Root
    }

    public interface Listener {
        void onEvent(EventType eventType);

        void onEvent(EventType eventType, String data);
    }
}
