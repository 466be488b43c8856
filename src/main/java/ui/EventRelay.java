package ui;

public class EventRelay {
    private Listener listener;

    /**
     * Reports that the work of eventType stopped. With no listener set, the event is dropped
     * silently. Listener calls run while this relay's lock is held.
     */
    public synchronized void fire(EventType eventType) {
        if (null != listener) {
            listener.stoppedWorking(eventType);
        }
    }

    /** Reports that the work of eventType started, for the reason given in data. */
    public synchronized void fire(EventType eventType, String data) {
        if (null != listener) {
            listener.startedWorking(eventType, data);
        }
    }

    public synchronized void register(Listener listener) {
        this.listener = listener;
    }

    public enum EventType {
        Behaviour, Network, FastAnalysis, Error, ProcessApps, AnalyzeApps, Root
    }

    public interface Listener {
        void stoppedWorking(EventType eventType);

        void startedWorking(EventType eventType, String data);
    }
}
