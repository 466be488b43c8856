package com.gallarix.core.components.receivers;

import com.gallarix.core.common.utils.NetworkChangeBulkDetector;

/**
 * Sets ConnectivityChangeReceiver's package-private field, like the other receivers' injectors.
 */
public final class ConnectivityChangeReceiverMembersInjector {
  public static void injectNetworkChangeBulkDetector(ConnectivityChangeReceiver instance,
      NetworkChangeBulkDetector networkChangeBulkDetector) {
    instance.networkChangeBulkDetector = networkChangeBulkDetector;
  }
}
