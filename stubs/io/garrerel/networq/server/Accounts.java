// Replacement for networq's web service: accounts (email and social sign-up, sign-in with a new
// token each time, password reset/change, account deletion), profiles and business cards, and
// contacts (requests, mutual requests become contacts, unfollow).
package io.garrerel.networq.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.garrerel.networq.utils.GlobalConst;

import static io.garrerel.networq.server.NetworqServer.put;

class Accounts {

    static class User {
        final String id;
        String email;
        String password;
        String authId;
        String token;
        final JSONObject profile = new JSONObject();
        final Set<String> contacts = new LinkedHashSet<String>();
        final Set<String> requestsIn = new LinkedHashSet<String>();

        User(String id) {
            this.id = id;
        }
    }

    /** Business card and profile fields, as setProfileParam sends them and getProfileURL answers. */
    static final String[] PROFILE = {GlobalConst.nameTag, GlobalConst.imageTag, GlobalConst.companyNameTag,
            GlobalConst.companySloganTag, GlobalConst.companyEmailTag, GlobalConst.companyLogoTag,
            GlobalConst.workNoTag, GlobalConst.faxNoTag, GlobalConst.addressTag, GlobalConst.address1Tag,
            GlobalConst.stateTag, GlobalConst.cityTag, GlobalConst.jobTitleTag, GlobalConst.websiteTag,
            GlobalConst.dobTag, GlobalConst.fbUrlTag, GlobalConst.twitterUrlTag, GlobalConst.linkedInUrlTag,
            GlobalConst.colorTag, GlobalConst.templateTypeTag, GlobalConst.latitudeTag, GlobalConst.longitudeTag};

    static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    private static int lastId;

    static void register(Map<String, NetworqServer.Api> r) {
        r.put(GlobalConst.loginURL, Accounts::login);
        r.put(GlobalConst.registerURL, Accounts::signUp);
        r.put(GlobalConst.resetPasswordURL, Accounts::resetPassword);
        r.put(GlobalConst.logoutURL, b -> { auth(b).token = null; return NetworqServer.ok(); });
        r.put(GlobalConst.changePasswordURL, Accounts::changePassword);
        r.put(GlobalConst.deleteAccountURL, Accounts::deleteAccount);
        r.put(GlobalConst.getProfileURL, b -> { User u = auth(b); return card(u).put(GlobalConst.emailTag, u.email); });
        r.put(GlobalConst.updateProfileURL, Accounts::updateProfile);
        r.put(GlobalConst.getUserProfileURL, Accounts::userProfile);
        r.put(GlobalConst.getFriendsURL, b -> put(new JSONObject(), GlobalConst.suggestionTag, cards(auth(b).contacts)));
        r.put(GlobalConst.friendRequestsURL, b -> put(new JSONObject(), GlobalConst.suggestionTag, cards(auth(b).requestsIn)));
        r.put(GlobalConst.addFriendURL, b -> addContact(auth(b), user(b.optString(GlobalConst.friendIdTag))));
        r.put(GlobalConst.addSocialFriendURL, b -> addContact(auth(b), bySocialId(b.optString(GlobalConst.friendAuthTag))));
        r.put(GlobalConst.unfollowFriendURL, Accounts::unfollow);
    }

    /** The caller, checked by uidTag and tokenTag. */
    static User auth(JSONObject b) {
        return authAs(b, GlobalConst.uidTag);
    }

    static User authAs(JSONObject b, String idKey) {
        User u = USERS.get(b.optString(idKey));
        if (u == null || u.token == null || !u.token.equals(b.optString(GlobalConst.tokenTag))) {
            throw new NetworqServer.Fail(NetworqServer.AUTH_FAILED);
        }
        return u;
    }

    static User user(String id) {
        User u = USERS.get(id);
        if (u == null) {
            throw new NetworqServer.Fail("User not found");
        }
        return u;
    }

    /** A user's card: the profile fields plus idTag; used wherever a reply carries a userTag. */
    static JSONObject card(User u) throws Exception {
        return new JSONObject(u.profile.toString()).put(GlobalConst.idTag, u.id);
    }

    /** A list of { userTag: card }, the shape of getFriendsURL, RSVP users and likes. */
    static JSONArray cards(Collection<String> ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.put(put(new JSONObject(), GlobalConst.userTag, card(USERS.get(id))));
        }
        return list;
    }

    private static JSONObject login(JSONObject b) {
        String email = b.optString(GlobalConst.emailTag).trim();
        String password = b.optString(GlobalConst.passwordTag);
        for (User u : USERS.values()) {
            if (u.email.equalsIgnoreCase(email) && !u.password.isEmpty() && u.password.equals(password)) {
                return signIn(u, b);
            }
        }
        throw new NetworqServer.Fail("Invalid email or password");
    }

    /** Email sign-up; or social sign-in/sign-up keyed by authTag (by emailTag when the id is absent). */
    private static JSONObject signUp(JSONObject b) {
        String authId = b.optString(GlobalConst.authTag).trim();
        String email = b.optString(GlobalConst.emailTag).trim();
        String password = b.optString(GlobalConst.passwordTag);
        User u;
        boolean existed = false;
        if (!authId.isEmpty() || password.isEmpty()) {
            String key = authId.isEmpty() ? email : authId;
            if (key.isEmpty()) {
                throw new NetworqServer.Fail("Sign-in failed: no account id");
            }
            u = bySocialIdOrNull(key);
            existed = u != null;
            if (u == null) {
                u = newUser(email, "", b.optString(GlobalConst.nameTag));
                u.authId = key;
            }
        } else {
            if (email.isEmpty()) {
                throw new NetworqServer.Fail("Email is required");
            }
            for (User other : USERS.values()) {
                if (other.email.equalsIgnoreCase(email)) {
                    throw new NetworqServer.Fail("Email already registered");
                }
            }
            u = newUser(email, password, b.optString(GlobalConst.nameTag));
        }
        return put(signIn(u, b), GlobalConst.hasAccountTag, existed ? "1" : "0");
    }

    private static User newUser(String email, String password, String name) {
        User u = new User(String.valueOf(++lastId));
        u.email = email;
        u.password = password;
        for (String key : PROFILE) {
            put(u.profile, key, "");
        }
        put(u.profile, GlobalConst.nameTag, name);
        put(u.profile, GlobalConst.templateTypeTag, "1");
        put(u.profile, GlobalConst.colorTag, String.valueOf(0xFF1565C0));
        USERS.put(u.id, u);
        return u;
    }

    private static JSONObject signIn(User u, JSONObject b) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        if (b.has(GlobalConst.latitudeTag) && b.has(GlobalConst.longitudeTag)) {
            put(u.profile, GlobalConst.latitudeTag, b.optString(GlobalConst.latitudeTag));
            put(u.profile, GlobalConst.longitudeTag, b.optString(GlobalConst.longitudeTag));
        }
        JSONObject reply = put(new JSONObject(), GlobalConst.uidTag, u.id);
        return put(reply, GlobalConst.tokenTag, u.token);
    }

    private static JSONObject resetPassword(JSONObject b) {
        String email = b.optString(GlobalConst.emailTag).trim();
        for (User u : USERS.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return NetworqServer.ok();
            }
        }
        throw new NetworqServer.Fail("No account with this email");
    }

    private static JSONObject changePassword(JSONObject b) {
        User u = auth(b);
        String newPassword = b.optString(GlobalConst.newPasswordTag);
        if (!u.password.equals(b.optString(GlobalConst.oldPasswordTag))) {
            throw new NetworqServer.Fail("Old password is incorrect");
        }
        if (newPassword.isEmpty()) {
            throw new NetworqServer.Fail("New password is required");
        }
        u.password = newPassword;
        return NetworqServer.ok();
    }

    private static JSONObject deleteAccount(JSONObject b) {
        User u = auth(b);
        USERS.remove(u.id);
        for (User other : USERS.values()) {
            other.contacts.remove(u.id);
            other.requestsIn.remove(u.id);
        }
        Posts.forget(u.id);
        Events.forget(u.id);
        Messages.forget(u.id);
        return NetworqServer.ok();
    }

    private static JSONObject updateProfile(JSONObject b) throws Exception {
        User u = auth(b);
        for (String key : PROFILE) {
            if (b.has(key)) {
                u.profile.put(key, b.getString(key));
            }
        }
        return card(u);
    }

    private static JSONObject userProfile(JSONObject b) throws Exception {
        User me = auth(b);
        User other = user(b.optString(GlobalConst.userIDTag));
        JSONObject reply = put(new JSONObject(), GlobalConst.isFriendTag, me.contacts.contains(other.id) ? "1" : "0");
        return put(reply, GlobalConst.userTAG, put(new JSONObject(), GlobalConst.userTag, card(other)));
    }

    private static User bySocialIdOrNull(String authId) {
        for (User u : USERS.values()) {
            if (authId.equalsIgnoreCase(u.authId)) {
                return u;
            }
        }
        return null;
    }

    private static User bySocialId(String authId) {
        User u = bySocialIdOrNull(authId);
        if (u == null) {
            throw new NetworqServer.Fail("This person is not on Networq yet");
        }
        return u;
    }

    /** A contact request; when the other side has already asked, both become contacts. */
    private static JSONObject addContact(User me, User other) {
        if (me == other) {
            throw new NetworqServer.Fail("You cannot add yourself");
        }
        if (me.requestsIn.remove(other.id)) {
            me.contacts.add(other.id);
            other.contacts.add(me.id);
        } else if (!me.contacts.contains(other.id) && other.requestsIn.add(me.id)) {
            Messages.notify(other, me, "Contact", me.profile.optString(GlobalConst.nameTag) + " has sent you a contact request");
        }
        return NetworqServer.ok();
    }

    /** Ends a contact, and any request either way (this also declines a request). */
    private static JSONObject unfollow(JSONObject b) {
        User me = auth(b);
        User other = user(b.optString(GlobalConst.friendIdTag));
        me.contacts.remove(other.id);
        other.contacts.remove(me.id);
        me.requestsIn.remove(other.id);
        other.requestsIn.remove(me.id);
        return NetworqServer.ok();
    }
}
