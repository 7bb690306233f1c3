package app.lantarix.notification;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

import com.zaldeza.pushnotification.MyFirebaseMessagingService;

/**
 * Rings for an incoming call on its own thread while the call notification is up: plays the
 * phone's ringtone through MyFirebaseMessagingService.mediaPlayer until Reject stops it or the
 * notification's 30 seconds are over. A phone set to silent or vibrate does not ring.
 */
public class CallNotificationRunnable implements Runnable {
    private static final long RING_MILLIS = 30000;

    private final Context context;
    private final Context service;

    public CallNotificationRunnable(Context context, Context service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void run() {
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        MediaPlayer player = MyFirebaseMessagingService.mediaPlayer;
        try {
            player.reset();
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            player.setLooping(true);
            player.prepare();
            player.start();
            long end = System.currentTimeMillis() + RING_MILLIS;
            while (player.isPlaying() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            Log.e("CallNotification", "Could not ring", e);
        }
    }
}
