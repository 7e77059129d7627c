// Replacement for networq's web service: private messages (conversations, chats) and
// notifications (exchange requests sent through sendNotificationURL, contact requests; read flag).
package io.garrerel.networq.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.garrerel.networq.server.Accounts.User;
import io.garrerel.networq.utils.GlobalConst;

import static io.garrerel.networq.server.Accounts.auth;
import static io.garrerel.networq.server.NetworqServer.put;

class Messages {

    /** Messages as {id, senderId, receiverId, text, sentTime}, oldest first. */
    static final List<String[]> MESSAGES = new ArrayList<String[]>();
    /** Notifications as {id, receiverId, senderId, type, text, dateAdded, read}, oldest first. */
    static final List<String[]> NOTIFICATIONS = new ArrayList<String[]>();
    private static int lastMessageId, lastNotificationId;

    static void register(Map<String, NetworqServer.Api> r) {
        r.put(GlobalConst.sendMessageURL, b -> {
            User me = auth(b);
            User to = Accounts.user(b.optString(GlobalConst.receiverIDTag));
            MESSAGES.add(new String[]{String.valueOf(++lastMessageId), me.id, to.id, b.optString(GlobalConst.messageTag), NetworqServer.now()});
            return NetworqServer.ok();
        });
        r.put(GlobalConst.getChatURL, Messages::chat);
        r.put(GlobalConst.listMessagesURL, b -> conversations(auth(b), false));
        r.put(GlobalConst.inboxURL, b -> conversations(auth(b), true));
        r.put(GlobalConst.sendNotificationURL, b -> {
            // This call names the caller by senderIdTag instead of uidTag.
            User me = Accounts.authAs(b, GlobalConst.senderIdTag);
            notify(Accounts.user(b.optString(GlobalConst.userIDTag)), me, b.optString(GlobalConst.typeTag), b.optString(GlobalConst.messageTag));
            return NetworqServer.ok();
        });
        r.put(GlobalConst.listNotificationsURL, Messages::notifications);
        r.put(GlobalConst.readAllNotificationURL, b -> {
            User me = auth(b);
            for (String[] n : NOTIFICATIONS) {
                n[6] = n[1].equals(me.id) ? "1" : n[6];
            }
            return NetworqServer.ok();
        });
    }

    /** Adds a notification, unless the same one is still unread (a request sent again, or retried). */
    static void notify(User to, User from, String type, String text) {
        for (String[] n : NOTIFICATIONS) {
            if (n[1].equals(to.id) && n[2].equals(from.id) && n[3].equals(type) && n[4].equals(text) && n[6].equals("0")) {
                return;
            }
        }
        NOTIFICATIONS.add(new String[]{String.valueOf(++lastNotificationId), to.id, from.id, type, text, NetworqServer.now(), "0"});
    }

    private static JSONObject message(String[] m) throws Exception {
        JSONObject o = new JSONObject().put(GlobalConst.idTag, m[0]).put(GlobalConst.senderIdTag, m[1])
                .put(GlobalConst.receiverIDTag, m[2]).put(GlobalConst.messageTag, m[3]).put(GlobalConst.sentTimeTag, m[4]);
        return put(new JSONObject(), GlobalConst.MessageTag, o);
    }

    /** One conversation, oldest first. */
    private static JSONObject chat(JSONObject b) throws Exception {
        User me = auth(b);
        String friend = b.optString(GlobalConst.friendIdTag);
        JSONArray list = new JSONArray();
        for (String[] m : MESSAGES) {
            if (m[1].equals(me.id) && m[2].equals(friend) || m[1].equals(friend) && m[2].equals(me.id)) {
                list.put(message(m));
            }
        }
        return put(new JSONObject(), GlobalConst.messagesTag, list);
    }

    /** The latest message of each conversation, newest first, with the other side's name and photo. */
    private static JSONObject conversations(User me, boolean withUser) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject names = new JSONObject();
        JSONObject images = new JSONObject();
        Set<String> seen = new LinkedHashSet<String>();
        for (int i = MESSAGES.size() - 1; i >= 0; i--) {
            String[] m = MESSAGES.get(i);
            String other = m[1].equals(me.id) ? m[2] : m[2].equals(me.id) ? m[1] : null;
            if (other != null && seen.add(other)) {
                User u = Accounts.USERS.get(other);
                JSONObject entry = message(m);
                if (withUser) {
                    entry.put(GlobalConst.userTag, Accounts.card(u));
                }
                list.put(entry);
                names.put(other, u.profile.optString(GlobalConst.nameTag));
                images.put(other, u.profile.optString(GlobalConst.imageTag));
            }
        }
        return new JSONObject().put(GlobalConst.messagesTag, list).put(GlobalConst.userNameTag, names)
                .put(GlobalConst.userImageTag, images);
    }

    /** All of the caller's notifications, newest first (the app itself skips the read ones). */
    private static JSONObject notifications(JSONObject b) throws Exception {
        User me = auth(b);
        JSONArray list = new JSONArray();
        for (int i = NOTIFICATIONS.size() - 1; i >= 0; i--) {
            String[] n = NOTIFICATIONS.get(i);
            if (n[1].equals(me.id)) {
                JSONObject o = new JSONObject().put(GlobalConst.idTag, n[0]).put(GlobalConst.userIDTag, n[1])
                        .put(GlobalConst.typeTag, n[3]).put(GlobalConst.messageTag, n[4])
                        .put(GlobalConst.dateAddedTag, n[5]).put(GlobalConst.readTag, n[6]);
                list.put(new JSONObject().put(GlobalConst.notificationTag, o)
                        .put(GlobalConst.senderTag, Accounts.card(Accounts.USERS.get(n[2]))));
            }
        }
        return put(new JSONObject(), GlobalConst.notificationsTag, list);
    }

    static void forget(String uid) {
        MESSAGES.removeIf(m -> m[1].equals(uid) || m[2].equals(uid));
        NOTIFICATIONS.removeIf(n -> n[1].equals(uid) || n[2].equals(uid));
    }
}
