/*
 * Checks LPAppFirebaseMessagingService.onMessageReceived. receive() builds a RemoteMessage whose
 * bundle has a notification title and body plus a "messagetype" data key, clears earlier
 * notifications, and expects exactly one new notification. target() reads which activity that
 * notification's full-screen intent opens. "notifikasi" leads to ChatAct, while any other type and
 * a missing type lead to MainAct. A message with only data keys posts no notification.
 */
package veltavo.penyatu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push message becomes a notification that opens the chat or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private Notification receive(String messagetype) {
        Bundle bundle = new Bundle();
        // The gcm.n.* keys give the message a notification part with this title and body; the
        // data-only test below leaves them out.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Layanan Informasi");
        bundle.putString("gcm.n.body", "Pesan Anda telah dibalas.");
        bundle.putString("messagetype", messagetype);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first keeps the count at exactly 1 when receive is called several times in one
        // test.
        manager.cancelAll();
        Robolectric.setupService(LPAppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String target(Notification notification) {
        // The tap target is read from the full-screen PendingIntent's saved intent.
        Intent intent = shadowOf(notification.fullScreenIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void notifikasiOpensTheChatAndAnyOtherTypeTheMainScreen() {
        Notification chat = receive("notifikasi");
        assertEquals("LPKDPPublicServices", chat.getChannelId());
        assertEquals("Layanan Informasi", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pesan Anda telah dibalas.", chat.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ChatAct.class.getName(), target(chat));

        Notification berita = receive("berita");
        assertEquals("LPKDPPublicServices", berita.getChannelId());
        assertEquals(MainAct.class.getName(), target(berita));
        // A null messagetype also falls through to MainAct.
        assertEquals(MainAct.class.getName(), target(receive(null)));
    }

    @Test
    public void aDataOnlyPushShowsNothing() {
        Bundle bundle = new Bundle();
        bundle.putString("messagetype", "notifikasi");
        Robolectric.setupService(LPAppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
