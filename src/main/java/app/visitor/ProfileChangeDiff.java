/*
 * Listener event that passes the old and new VisitorProfile, either of which may be null, to each
 * VisitorProfileListener. VisitorProfileRetriever dispatches it before any attribute diff events.
 */
package app.visitor;

import profilelisteners.VisitorProfileListener;

import app.listener.ListenerEvent;

import profile.VisitorProfile;

/**
 * Unlike AttributeDiffer subclasses, this event has no hasChanges check. The sender decides
 * whether it is dispatched at all.
 */
final class ProfileChangeDiff extends ListenerEvent<VisitorProfileListener> {
    private final VisitorProfile newProfile;
    private final VisitorProfile oldProfile;

    public ProfileChangeDiff(VisitorProfile oldProfile, VisitorProfile newProfile) {
        super(VisitorProfileListener.class);
        this.oldProfile = oldProfile;
        this.newProfile = newProfile;
    }

    @Override
    public void dispatch(VisitorProfileListener l) {
        l.onProfileChanged(this.oldProfile, this.newProfile);
    }
}
