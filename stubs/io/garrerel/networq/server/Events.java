// Replacement for networq's web service: the users' own events (create, update, draft or live,
// delete, detail, browse by city, keyword or distance from the caller), RSVPs and who RSVP'd.
package io.garrerel.networq.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.garrerel.networq.server.Accounts.User;
import io.garrerel.networq.utils.GlobalConst;

import static io.garrerel.networq.server.Accounts.auth;
import static io.garrerel.networq.server.NetworqServer.put;

class Events {

    /** The fields setAddEventParam sends. */
    static final String[] FIELDS = {GlobalConst.nameTag, GlobalConst.addressTag, GlobalConst.address1Tag,
            GlobalConst.cityTag, GlobalConst.stateTag, GlobalConst.countryTag, GlobalConst.zipcodeTag,
            GlobalConst.descriptionTag, GlobalConst.startDateTag, GlobalConst.endDateTag, GlobalConst.timeTag,
            GlobalConst.priceTypeTag, GlobalConst.priceTag, GlobalConst.eventTypeTag, GlobalConst.liveTag,
            GlobalConst.latitudeTag, GlobalConst.longitudeTag};

    /** listEventsURL shows events within this distance of the caller's last known position. */
    static final double NEAR_KM = 100;

    static class Event {
        String uid;
        final JSONObject data = new JSONObject();
        final Set<String> rsvps = new LinkedHashSet<String>();

        String get(String key) {
            return data.optString(key);
        }
    }

    static final List<Event> EVENTS = new ArrayList<Event>();
    private static int lastId;

    static void register(Map<String, NetworqServer.Api> r) {
        r.put(GlobalConst.addEventURL, Events::save);
        r.put(GlobalConst.eventDetailURL, b -> detail(auth(b), event(b.optString(GlobalConst.eventIDTag))));
        r.put(GlobalConst.eventEditDetailURL, b -> detail(auth(b), own(b)));
        r.put(GlobalConst.deleteEventURL, b -> { put(own(b).data, GlobalConst.deletedTag, "1"); return NetworqServer.ok(); });
        r.put(GlobalConst.addRsvpEventsURL, b -> { User u = auth(b); event(b.optString(GlobalConst.event_IDTag)).rsvps.add(u.id); return NetworqServer.ok(); });
        r.put(GlobalConst.deleteRsvpEventsURL, b -> { User u = auth(b); event(b.optString(GlobalConst.event_IDTag)).rsvps.remove(u.id); return NetworqServer.ok(); });
        r.put(GlobalConst.listRsvpUsersURL, Events::rsvpUsers);
        r.put(GlobalConst.myEventsURL, b -> { User u = auth(b); return list(u, e -> e.uid.equals(u.id)); });
        r.put(GlobalConst.myRSVPEventURL, b -> { User u = auth(b); return list(u, e -> !deleted(e) && e.rsvps.contains(u.id)); });
        r.put(GlobalConst.listEventsURL, Events::browse);
    }

    interface Filter {
        boolean keep(Event e);
    }

    private static boolean deleted(Event e) {
        return "1".equals(e.get(GlobalConst.deletedTag));
    }

    private static Event event(String id) {
        for (Event e : EVENTS) {
            if (e.get(GlobalConst.idTag).equals(id) && !deleted(e)) {
                return e;
            }
        }
        throw new NetworqServer.Fail("Event not found");
    }

    /** The caller's own event named by eventIDTag. */
    private static Event own(JSONObject b) {
        User u = auth(b);
        Event e = event(b.optString(GlobalConst.eventIDTag));
        if (!e.uid.equals(u.id)) {
            throw new NetworqServer.Fail("Event not found");
        }
        return e;
    }

    /** Create, or update when eventIDTag is present; liveTag "0" keeps it a draft. */
    private static JSONObject save(JSONObject b) throws Exception {
        User u = auth(b);
        Event e;
        if (b.optString(GlobalConst.eventIDTag).isEmpty()) {
            e = new Event();
            e.uid = u.id;
            for (String key : FIELDS) {
                e.data.put(key, "");
            }
            e.data.put(GlobalConst.idTag, String.valueOf(++lastId)).put(GlobalConst.userIDTag, u.id)
                    .put(GlobalConst.startDateTag, "0").put(GlobalConst.endDateTag, "0").put(GlobalConst.liveTag, "1")
                    .put(GlobalConst.deletedTag, "0").put(GlobalConst.dateAddedTag, NetworqServer.now());
            EVENTS.add(e);
        } else {
            e = own(b);
        }
        for (String key : FIELDS) {
            if (b.has(key)) {
                e.data.put(key, b.getString(key));
            }
        }
        return new JSONObject().put(GlobalConst.eventIDTag, e.get(GlobalConst.idTag)).put(GlobalConst.eventTag, e.data);
    }

    private static JSONObject detail(User u, Event e) throws Exception {
        // eventImageTag and event_imagesTag: EventDetailFragment and ManageEventActivity read one each.
        return new JSONObject().put(GlobalConst.eventTag, e.data).put(GlobalConst.isRSVPTag, e.rsvps.contains(u.id) ? "1" : "0")
                .put(GlobalConst.eventImageTag, new JSONArray()).put(GlobalConst.event_imagesTag, new JSONArray());
    }

    private static JSONObject list(User u, Filter filter) throws Exception {
        List<Event> kept = new ArrayList<Event>();
        for (Event e : EVENTS) {
            if (filter.keep(e)) {
                kept.add(e);
            }
        }
        kept.sort((a, c) -> Long.compare(num(a.get(GlobalConst.startDateTag)), num(c.get(GlobalConst.startDateTag))));
        JSONArray items = new JSONArray();
        for (Event e : kept) {
            items.put(new JSONObject().put(GlobalConst.EventTag, e.data).put(GlobalConst.eventImageTag, new JSONArray()));
        }
        return put(new JSONObject(), GlobalConst.eventsTag, items);
    }

    /** Live, not deleted, not over; by city or keyword when given, else near the caller. */
    private static JSONObject browse(JSONObject b) throws Exception {
        User u = auth(b);
        final String city = b.optString(GlobalConst.cityTag).trim();
        final String keyword = b.optString(GlobalConst.keywordTag).trim().toLowerCase(Locale.US);
        final double lat = dbl(u.profile.optString(GlobalConst.latitudeTag));
        final double lon = dbl(u.profile.optString(GlobalConst.longitudeTag));
        final long now = System.currentTimeMillis();
        return list(u, e -> {
            if (deleted(e) || !"1".equals(e.get(GlobalConst.liveTag)) || num(e.get(GlobalConst.endDateTag)) < now) {
                return false;
            }
            if (!city.isEmpty() && !city.equalsIgnoreCase(e.get(GlobalConst.cityTag))) {
                return false;
            }
            if (!keyword.isEmpty()) {
                return (e.get(GlobalConst.nameTag) + " " + e.get(GlobalConst.descriptionTag)).toLowerCase(Locale.US).contains(keyword);
            }
            double eLat = dbl(e.get(GlobalConst.latitudeTag));
            double eLon = dbl(e.get(GlobalConst.longitudeTag));
            return !city.isEmpty() || lat == 0 && lon == 0 || eLat == 0 && eLon == 0 || km(lat, lon, eLat, eLon) <= NEAR_KM;
        });
    }

    /** Who RSVP'd, the caller left out (the list is for exchanging cards with the others). */
    private static JSONObject rsvpUsers(JSONObject b) throws Exception {
        User u = auth(b);
        Set<String> ids = new LinkedHashSet<String>(event(b.optString(GlobalConst.event_IDTag)).rsvps);
        ids.remove(u.id);
        return put(new JSONObject(), GlobalConst.usersTag, Accounts.cards(ids));
    }

    static void forget(String uid) {
        EVENTS.removeIf(e -> e.uid.equals(uid));
        for (Event e : EVENTS) {
            e.rsvps.remove(uid);
        }
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A coordinate; 0 (unknown) when the text is not a finite number. */
    static double dbl(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
