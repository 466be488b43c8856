package receiverdi;

import com.gallarix.core.components.receivers.ApkUpdateReceiver;
import com.gallarix.core.components.receivers.BluetoothReceiver;
import com.gallarix.core.components.receivers.ConnectivityChangeReceiver;

import dagger.Subcomponent;

/**
 * Child graph of CoreComponent that fills the SDK receivers' members
 * (BaseBroadcastReceiver.getReceiverComponent()).
 */
@Subcomponent(modules = { ReceiverModule.class })
public interface ReceiverComponent {

    void injectApkUpdateReceiver(ApkUpdateReceiver receiver);

    void injectBluetoothReceiver(BluetoothReceiver receiver);

    void injectConnectivityChangeReceiver(ConnectivityChangeReceiver receiver);
}
