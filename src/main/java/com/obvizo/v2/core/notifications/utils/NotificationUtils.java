/*
 * Builds and posts status-bar notifications for pushes and chat messages, and registers the
 * notification channels they are posted to. A push opens the splash screen with its URL and
 * section as extras, and the picture style waits for the image-load callback before posting. A
 * chat message opens the chat detail screen for its sender, gets an inline reply action on API 24
 * and later, and its extras are also broadcast inside the app. On API 26 and later,
 * checkNotificationChannels should run before either builder posts, since both name these channel
 * ids.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getName();

    /**
     * Generation of a local notification
     */
    public static void generateNotification(Context context, int notifType, String message, String notifId,
                                            String sound, String internalOrExternalURL, String sectionId, String itemId, String imageUrl)
    {
        GBLog.important(TAG, "generating notification with this data: "+message+" SOUND "+sound+" URL "+internalOrExternalURL+" SECTION_ID "+sectionId+" ITEM_ID "+itemId);
        Intent intent = new Intent(context, SplashscreenActivity.class);

        // URL to open
        String url = generateInternalUrl(internalOrExternalURL, sectionId, itemId);
        // url is either the generated item link or the raw parameter, so it may be null or empty;
        // the extra is then left out rather than set to an empty value.
        if (Utils.isStringValid(url)) {
            intent.putExtra("url", url);
        }
        if (Utils.isStringValid(sectionId)) {
            intent.putExtra("sectionId", sectionId);
        }

        // These two extras are always set, even when notifId is null.
        intent.putExtra("notif_id", notifId);
        intent.putExtra("notifType", notifType);

        int notificationId;
        // This setting decides both the notification id and the PendingIntent request code,
        // because the two are the same number below.
        boolean keepPushHistory = Settings.getGbsettingsKeeppushhistory();

        int flags = 0;
        // history disabled : notifications of the same type replace each other
        if (!keepPushHistory) {
            // FLAG_UPDATE_CURRENT makes a reused request code take the new extras; without it a
            // tap on the replacing notification would still carry the older push's URL.
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            notificationId = notifType;
        }
        // history enabled : a new notification id for each push
        else {
            // Each push gets a fresh request code here, so no existing PendingIntent is matched
            // and no flag is needed.
            flags = 0;
            SharedPreferences preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            // The counter defaults to 100, so the first push with history gets 101; at the top it
            // wraps, e.g. stored 2147483646 becomes Integer.MAX_VALUE, is reset to 100 and stored,
            // and the next push gets 101.
            notificationId = preferences.getInt("notificationId", 100);
            notificationId++;
            if (notificationId == Integer.MAX_VALUE) {
                notificationId = 100;
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a push right after this one already reads the new value.
            preferences.edit().putInt("notificationId", notificationId).apply();
        }

        // Dark grey is the fallback; Color.parseColor throws on a malformed resource string, which
        // the catch swallows so the fallback stays.
        int color = Color.parseColor("#333333");

        try {
            String resColor = context.getResources().getString(R.string.notification_background_icon_color);
            color = Color.parseColor(resColor);
        }catch (Exception e){
            GBLog.d(TAG,"color set by compiler is not valid");
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT)
                .setSmallIcon(R.drawable.icon_push)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags))
                .setColor(color);

        // notificationId is assigned more than once, so it is not effectively final and cannot be
        // captured by the anonymous listener; this copy can.
        final int finalId = notificationId;

        //If image is not null display a bigPictureStyle with image and message
        if (Utils.isStringNonNull(imageUrl)) {
            DataManager.instance().loadItemImageBitmap(imageUrl, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String imageUrl, Bitmap bitmap) {
                    // The expanded view shows the picture with the message as summary text, under
                    // the app name.
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .setSummaryText(message)
                            .setBigContentTitle(context.getString(R.string.app_name))
                            .bigPicture(bitmap));
                    final Notification not = builder.build();
                    finalizeNotification(context, not, sound, finalId);
                }

                @Override
                public void onImageLoadFailed(String imageUrl) {
                    // A failed load still posts the notification, just as expanded text without a
                    // picture.
                    final Notification not = new NotificationCompat.BigTextStyle(builder).bigText(message).build();
                    finalizeNotification(context, not, sound, finalId);
                }
            });
        }
        else {
            final Notification not = new NotificationCompat.BigTextStyle(builder).bigText(message).build();
            finalizeNotification(context, not, sound, notificationId);
        }
    }

    /**
     * Applies the sound, tap-to-dismiss and default vibration and lights, then posts; posting with
     * an id already shown replaces that notification.
     */
    private static void finalizeNotification(Context context, Notification notification, String sound, int notificationId) {
        // audio
        if (Utils.isStringValid(sound)) {
            // An unknown tag gives -1 and the default notification ringtone; a known tag, e.g.
            // "03", gives an android.resource URI for track03 in this package. An empty or null
            // tag sets no sound at all. On API 26 and later the channel's own settings govern
            // sound, vibration and lights.
            int soundId = getSoundId(sound);
            if (soundId == -1) {
                notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + soundId);
            }
        }

        // dismiss the notification when the user taps it
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        GBLog.i(TAG, notification.toString());

        // Default vibration and lights
        notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Posts one notification per sender, opening ChatDetailActivity for that sender, then
     * broadcasts the same extras under "gb_chat_notification_broadcast".
     */
    public static void generateChatNotification(Context context, String message, String msg_id, String userId, String chatSectionId, String sound) {


        GBLog.important(TAG, "CHAT notification with this data: " + message + " SOUND " + sound + " msg_id " + msg_id);
        final Intent intent = new Intent(context, ChatDetailActivity.class);

        // Section ID du chat
        final String chatSectionIdl = Settings.getChatSectionId();

        // The section extra is taken from Settings, not from the chatSectionId parameter.
        intent.putExtra("sectionId", chatSectionIdl);


        final int uniqueKey;

        // When the sender is not found, the user extras stay unset and the title stays the app
        // name.
        GBUserChat user = getUserFromCache(userId);
        String titleBigText = context.getString(R.string.app_name);

        if (user != null) {
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("userName", user.getName());
            intent.putExtra("userPic", user.getUrlPhoto());
            intent.putExtra("newMessage", false);
            intent.putExtra("isNotification", true);
            intent.putExtra("exp", userId);
            // With CLEAR_TOP, if ChatDetailActivity is already in the task, the activities above
            // it are finished instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            titleBigText = user.getName();


        }

        int color = Color.parseColor("#333333");
        try {
            String resColor = context.getResources().getString(R.string.notification_background_icon_color);
            color = Color.parseColor(resColor);
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }
        // High priority lets the message show as heads-up on versions before channels; on API 26
        // and later the message channel's importance decides this.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE)
                .setSmallIcon(R.drawable.icon_push)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(titleBigText)
                .setContentText(message)
                .setColor(color)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // notification id taken from the sender id when it is numeric, random otherwise
        uniqueKey = NumberUtils.toInt(userId, (int) (Math.random() * 100));

        // Direct reply from the notification is only offered on API 24 and later; older versions
        // get a plain notification.
        if (Utils.hasNougat_API24()) {
            Intent inlineReplyIntent = new Intent(context, ReplyNotificationBroadcastReceiver.class);
            // The broadcast carries the notification id under NOTIFICATION_ID and the sender under
            // "exp", so the reply can be tied to this sender and notification.
            inlineReplyIntent.setAction(CANTO_ACTION_CHAT_INLINE_REPLY);
            inlineReplyIntent.putExtra(NOTIFICATION_ID, uniqueKey);
            inlineReplyIntent.putExtra("exp", userId);

            // The request code is the same per-sender key, and FLAG_UPDATE_CURRENT refreshes the
            // extras when the same sender writes again.
            PendingIntent inlineReplyPendingIntent =
                    PendingIntent.getBroadcast(context, uniqueKey, inlineReplyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The typed text is returned under KEY_TEXT_REPLY in the reply intent's RemoteInput
            // results.
            RemoteInput remoteInputReply = new RemoteInput.Builder(KEY_TEXT_REPLY)
                    .setLabel(Languages.getYourMessage())
                    .build();

            NotificationCompat.Action inlineReplyAction = new NotificationCompat.Action.Builder(android.R.drawable.ic_input_get,
                    Languages.getReply(), inlineReplyPendingIntent)
                    .addRemoteInput(remoteInputReply)
                    .setAllowGeneratedReplies(true)
                    .build();

            builder.addAction(inlineReplyAction);
        }

        // The tap intent shares the sender key, so each sender keeps its own PendingIntent,
        // updated with the latest extras.
        builder.setContentIntent(PendingIntent.getActivity(context, uniqueKey, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder)
                .bigText(message)
                .setBigContentTitle(titleBigText);

        final Notification not = bigTextStyle.build();

        // audio
        if (Utils.isStringValid(sound)) {
            int soundId = getSoundId(sound);
            if (soundId == -1) {
                not.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            else {
                not.sound = Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + soundId);
            }
        }
        // dismiss the notification when the user taps it
        not.flags |= Notification.FLAG_AUTO_CANCEL;
        GBLog.i(TAG, not.toString());
        // Default vibration and lights
        not.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the sender key replaces an earlier notification from the same numeric
        // sender id.
        notificationManager.notify(uniqueKey, not);

        Intent i = new Intent("gb_chat_notification_broadcast");
        // getExtras() is non-null here because the section extra was always put above.
        i.putExtras(intent.getExtras());
        context.sendBroadcast(i);
    }

    /**
     * Generate an internal URL based on the source one executed when the user taps the notification.
     */
    private static String generateInternalUrl(String url, String sectionId, String itemId) {
        if(Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(itemId)) {
            switch(Settings.getGbsettingsSectionsType(sectionId))
            {
                case COUPONING:
                    return GBLinkGenerator.generateItemLink(sectionId, itemId);
                default:
                    break;
            }
        }
        return url;
    }

    /**
     * Get the user from Cache list API
     */
    private static GBUserChat getUserFromCache(final String userId) {
        GBUserChat user = null;
        final Map<String, GBUserChat> usersList = GBChatApiManager.instance().getChatListUsersCache();
        if (usersList.isEmpty()) {
            getUserNotification(userId);
        } else if (!usersList.containsKey(userId)) {
            getUserNotification(userId);
        }
        final Map<String, GBUserChat> usersList2 = GBChatApiManager.instance().getChatListUsersCache();
        if (usersList2 != null) {
            if (usersList2.containsKey(userId)) {
                user = usersList2.get(userId);
            }
        }
        return user;
    }

    /**
     * Call the Api list for chat to get info from a user
     */
    private static int getUserNotification(final String userId) {
        return GBChatApiManager.instance().getInfoChatUsersListAsync(userId,
                new GBChatApiManager.GBChatListApiListener() {

                    @Override
                    public void onUserListDownload(Map<String, GBUserChat> usersList) {

                    }

                    @Override
                    public void onRequestSuccess(List<GBChatConversation> list) {
                    }

                    @Override
                    public void onRequestFailed() {
                    }
                });
    }


    /**
     * Action, RemoteInput key and extra key shared by the inline reply intent built in
     * generateChatNotification.
     */
    private static final String CANTO_ACTION_CHAT_INLINE_REPLY = "reply_action";
    private static final String KEY_TEXT_REPLY = "inline_reply_notification";
    private static final String NOTIFICATION_ID = "key_notify_id";

    //ID's and Names
    public static final String CHANNEL_ID_DEFAULT = "default_channel";
    public static final String CHANNEL_ID_MEDIA = "media_channel";
    public static final String CHANNEL_ID_MESSAGE = "message_channel";

    /**
     *   Creation des channels de notifications pour android Oreo

     */
    public static void checkNotificationChannels(String... channelsID) {
        if(Utils.hasOreo_API26()) {
            NotificationManager notificationManager = (NotificationManager) GBApplication.getAppContext()
                    .getSystemService((Context.NOTIFICATION_SERVICE));

            // Without a notification service nothing is created.
            if(notificationManager == null) {
                return;
            }

            for(String channelId : channelsID) {

                //Default values
                String channelName = Languages.getNotifNoCategorie();
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                switch (channelId) {
                    case CHANNEL_ID_MEDIA:
                        channelName = Languages.getNotifMedia();
                        importance = NotificationManager.IMPORTANCE_LOW;
                        break;
                    case CHANNEL_ID_MESSAGE:
                        channelName = Languages.getNotifMessages();
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                }

                // An existing channel is reused and sent again, so its name follows the current
                // language; the system keeps a channel's importance rather than raising it on
                // re-creation.
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

                //Create channel
                if (channel == null) {
                    channel = new NotificationChannel(channelId, channelName, importance);
                }

                // Media notifications show no badge and full content on the lock screen, while
                // message notifications hide their content there.
                if (channelId.contentEquals(CHANNEL_ID_MEDIA)) {
                    channel.setShowBadge(false);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                }

                if(channelId.contentEquals(CHANNEL_ID_MESSAGE)){
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                }

                channel.setName(channelName);

                //Update/Create channel
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Gets the message sound resource.
     *
     * @param soundTag the sound tag from notification metadata
     * @return the message sound resource
     */
    private static int getSoundId(String soundTag) {
        if (soundTag != null) {
            if (soundTag.contentEquals("01")) {
                return R.raw.track01;
            }
            if (soundTag.contentEquals("02")) {
                return R.raw.track02;
            }
            if (soundTag.contentEquals("03")) {
                return R.raw.track03;
            }
            if (soundTag.contentEquals("04")) {
                return R.raw.track04;
            }
            if (soundTag.contentEquals("05")) {
                return R.raw.track05;
            }
            if (soundTag.contentEquals("06")) {
                return R.raw.track06;
            }
            if (soundTag.contentEquals("07")) {
                return R.raw.track07;
            }
            if (soundTag.contentEquals("08")) {
                return R.raw.track08;
            }
            if (soundTag.contentEquals("09")) {
                return R.raw.track09;
            }
            if (soundTag.contentEquals("10")) {
                return R.raw.track10;
            }
            if (soundTag.contentEquals("11")) {
                return R.raw.track11;
            }
            if (soundTag.contentEquals("12")) {
                return R.raw.track12;
            }
            if (soundTag.contentEquals("13")) {
                return R.raw.track13;
            }
            if (soundTag.contentEquals("14")) {
                return R.raw.track14;
            }
            if (soundTag.contentEquals("15")) {
                return R.raw.track15;
            }
            if (soundTag.contentEquals("16")) {
                return R.raw.track16;
            }
            if (soundTag.equals("museum")) {
                return R.raw.museum;
            }
        }
        return -1;
    }
}
