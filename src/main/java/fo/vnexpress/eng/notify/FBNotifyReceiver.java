/*
 * Firebase messaging service that turns an incoming data message into a local notification. It
 * reads article_id, msg and msg_id from the data map, and only when both article_id and msg are
 * present does it pass them to NotificationHelper.showNotification.
 */
package fo.vnexpress.eng.notify;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FBNotifyReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null) return;

        try {
            String articleId = null, message = null, msgId = null;
            if (remoteMessage.getData() != null) {
                Map<String, String> data = remoteMessage.getData();

                for (final Map.Entry<String, String> dataEntry : data.entrySet()) {
                    if (dataEntry.getKey().equals("article_id")) articleId = dataEntry.getValue();
                    if (dataEntry.getKey().equals("msg")) message = dataEntry.getValue();
                    if (dataEntry.getKey().equals("msg_id")) msgId = dataEntry.getValue();
                }
            }

            // article_id must parse as an int; a non-numeric value throws NumberFormatException,
            // which is caught below, and no notification is shown.
            if (articleId != null && message != null)
                NotificationHelper.showNotification(this, Integer.parseInt(articleId), message, msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
