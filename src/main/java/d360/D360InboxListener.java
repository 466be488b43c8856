/*
 * Callbacks for inbox events: the loaded message list, and a single message that is clicked or
 * dismissed.
 */
package d360;

import com.zenleren.sdk.D360InboxMessage;

import java.util.List;

public interface D360InboxListener {
  void onInboxLoaded(List<D360InboxMessage> messages);

  void onMessageClicked(D360InboxMessage message);

  void onMessageDismissed(D360InboxMessage message);
}
