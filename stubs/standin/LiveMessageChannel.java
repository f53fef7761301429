/* Stand-in for the live rooms' message channel (the push server whose channels the live SDK
 * subscribes; it can't be had). A channel sends a new subscriber the messages of
 * live/channel/<channelId>.json in the server data folder (a JSON array of messages), then each
 * message pushed to it by push (the server's side of a push, as a try or test does). Subscribers
 * get each message as JSON text on the main looper, in the order sent. */
package standin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveMessageChannel {

    public interface Subscriber {
        void onMessage(String channelId, String message);
    }

    private static final Map<String, List<Subscriber>> channels = new ConcurrentHashMap<>();

    private LiveMessageChannel() {
    }

    public static void subscribe(final String channelId, final Subscriber subscriber) {
        channels.computeIfAbsent(channelId, k -> new CopyOnWriteArrayList<>()).add(subscriber);
        byte[] data = ServerData.file("live", "channel", channelId + ".json");
        if (data == null) {
            return;
        }
        try {
            JSONArray messages = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < messages.length(); i++) {
                final String message = messages.get(i).toString();
                post(() -> {
                    if (isSubscribed(channelId, subscriber)) {
                        subscriber.onMessage(channelId, message);
                    }
                });
            }
        } catch (Exception e) {
            // a file that is no JSON array sends nothing
        }
    }

    public static void unsubscribe(String channelId, Subscriber subscriber) {
        List<Subscriber> list = channelId == null ? null : channels.get(channelId);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /** Sends the message to the channel's subscribers of now. */
    public static void push(final String channelId, final String message) {
        List<Subscriber> list = channels.get(channelId);
        if (list == null) {
            return;
        }
        for (final Subscriber subscriber : list) {
            post(() -> {
                if (isSubscribed(channelId, subscriber)) {
                    subscriber.onMessage(channelId, message);
                }
            });
        }
    }

    private static boolean isSubscribed(String channelId, Subscriber subscriber) {
        List<Subscriber> list = channels.get(channelId);
        return list != null && list.contains(subscriber);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
