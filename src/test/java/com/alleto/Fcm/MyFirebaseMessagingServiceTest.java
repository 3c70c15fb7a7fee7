/*
 * Delivers data messages to MyFirebaseMessagingService as Intents and checks the notifications it
 * posts. Each one carries the app name as title and the message as text, and goes on the alleto
 * channel. Ids are numbered from 1 in delivery order. The image appears as a big picture when it
 * can be fetched and is absent when it cannot. A tap opens SplashActivity. A message with no data
 * must post nothing.
 */
package com.alleto.Fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alleto.Activity.SplashActivity;
import com.alleto.Launch;
import com.alleto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    Context context = RuntimeEnvironment.getApplication();
    ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    // a message reaches the service as the messaging stand-in delivers it: an Intent, its extras the data
    static void deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
    }

    @Test
    public void dataMessagesPostNumberedBigPictureNotifications() throws Exception {
        String base = Launch.serveCatalogue();
        deliver(new Intent().putExtra("notification_message", "New walls")
                .putExtra("notification_image", base + "photos/photo2.jpg"));
        // Each delivery waits for the count to grow before the next one, so ids 1 and 2 follow
        // delivery order.
        Launch.runUntil(() -> notifications.size() == 1);
        deliver(new Intent().putExtra("notification_message", "More walls")
                .putExtra("notification_image", base + "photos/missing.jpg"));
        Launch.runUntil(() -> notifications.size() == 2);

        Notification first = notifications.getNotification(1);
        assertEquals(context.getString(R.string.app_name), first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New walls", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("alleto", first.getChannelId());
        assertNotNull(first.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        Notification second = notifications.getNotification(2);
        assertEquals("More walls", second.extras.getString(Notification.EXTRA_TEXT));
        assertNull(second.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aMessageWithoutDataPostsNothing() throws Exception {
        deliver(new Intent());
        // Nothing satisfies this condition, so the wait runs its full limit, giving any background
        // work time to post before the emptiness check.
        Launch.runUntil(() -> notifications.size() > 0);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
