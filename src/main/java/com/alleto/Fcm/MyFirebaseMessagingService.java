/*
 * Turns incoming push data messages into a system notification with a large picture.
 * onMessageReceived hops to the main thread and starts a LoadNotification task carrying the
 * message text. The task downloads and decodes the image off the main thread, then hands text and
 * bitmap to sendNotification back on the main thread. sendNotification bumps a stored counter and
 * uses it as the notification id, so each message gets its own id instead of replacing the
 * previous one. New registration tokens are passed to sendRegistrationToServer.
 */
package com.alleto.Fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alleto.Activity.SplashActivity;
import com.alleto.R;
import com.alleto.Utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with at least one data key go down the notification path; a message with
        // no data builds nothing here.
        if (remoteMessage.getData().size() > 0) {
            try {
                // onMessageReceived runs off the main thread, and AsyncTask must be started from
                // the main thread, so the task launch is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The message text goes to the constructor and the image URL goes to
                        // execute, arriving in doInBackground as params[0].
                        new LoadNotification(MyFirebaseMessagingService.this, remoteMessage.getData().get("notification_message")).execute(remoteMessage.getData().get("notification_image"));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        remoteMessage.getNotification();
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendNotification(String messageBody, Bitmap image) {

        // The counter is saved first and read again when notify is called, so the new value
        // becomes the id: a stored 4 becomes 5, and the notification is posted with id 5.
        Utility.saveNotiCount(MyFirebaseMessagingService.this, (Utility.getNotiCount(MyFirebaseMessagingService.this) + 1));

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification shares request code 0, and tapping one opens SplashActivity with
        // CLEAR_TOP.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setSummaryText(messageBody);
        bigPicStyle.setBigContentTitle(getString(R.string.app_name));
        bigPicStyle.bigPicture(image);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id "alleto" must match the channel created below on Android O and later, or
        // the notification is not shown there.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "alleto")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(bigPicStyle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so running
            // this on every message is harmless.
            NotificationChannel channel = new NotificationChannel("alleto", "alleto", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(Utility.getNotiCount(MyFirebaseMessagingService.this), notificationBuilder.build());
    }

    /**
     * Declared as an inner class so onPostExecute can call the service's private sendNotification.
     */
    private class LoadNotification extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        String message;

        public LoadNotification(Context ctx, String message) {
            super();
            this.ctx = ctx;
            this.message = message;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A malformed URL or an I/O failure ends here, so the notification is still sent but
            // without a downloaded picture.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the main thread, and any failure while building or posting
                // the notification is only logged.
                sendNotification(message, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendRegistrationToServer(String token) {
    }
}
