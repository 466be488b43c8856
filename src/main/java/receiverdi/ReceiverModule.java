package receiverdi;

import android.content.BroadcastReceiver;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the receiver that asked for a component into its child graph.
 */
@Module
public class ReceiverModule {

    private final BroadcastReceiver receiver;

    public ReceiverModule(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Provides
    public BroadcastReceiver provideReceiver() {
        return receiver;
    }
}
