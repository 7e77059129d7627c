/*
 * Constants that screens use to build web-service requests and read the replies. The endpoint
 * paths are relative, with no leading slash, and the default ServerBaseURL ends with a slash, so
 * joining the two gives a well-formed address. The outside event URLs are absolute already and
 * carry their own query strings. Each tag string is a JSON field name, so one constant can name a
 * field in a request body and in a parsed reply. The server address and keys come from system
 * properties read once, when the class is first loaded, and fall back to fixed defaults.
 */
package io.garrerel.networq.utils;

/**
 * URLs, API keys and JSON tag names of the web service. The server address is a setting
 * (system property networq.server) that points at this machine by default.
 */
public class GlobalConst {

    /**
     * Read once at class load, so setting networq.server later changes neither this value nor the
     * event URLs built from it below. A custom value needs its own trailing slash, since the paths
     * here start without one.
     */
    public static final String ServerBaseURL = System.getProperty("networq.server", "http://127.0.0.1:8080/");

    /**
     * Relative folder paths ending in a slash, so a file name can follow them directly.
     */
    public static final String imageBasePathURL = "uploads/images/";
    public static final String eventImageBasePathURL = "uploads/events/";

    /**
     * Endpoint paths relative to ServerBaseURL. For example, a base ending in a slash followed by
     * loginURL gives the base address with api/login appended.
     */
    public static final String loginURL = "api/login";
    public static final String registerURL = "api/register";
    public static final String resetPasswordURL = "api/reset_password";
    public static final String logoutURL = "api/logout";
    public static final String changePasswordURL = "api/change_password";
    public static final String deleteAccountURL = "api/delete_account";
    public static final String getProfileURL = "api/get_profile";
    public static final String updateProfileURL = "api/update_profile";
    public static final String getUserProfileURL = "api/get_user_profile";
    public static final String getFriendsURL = "api/get_friends";
    public static final String addFriendURL = "api/add_friend";
    public static final String addSocialFriendURL = "api/add_social_friend";
    public static final String friendRequestsURL = "api/friend_requests";
    public static final String unfollowFriendURL = "api/unfollow_friend";
    public static final String listEventsURL = "api/list_events";
    public static final String eventDetailURL = "api/event_detail";
    public static final String eventEditDetailURL = "api/event_edit_detail";
    public static final String addEventURL = "api/add_event";
    public static final String deleteEventURL = "api/delete_event";
    public static final String myEventsURL = "api/my_events";
    public static final String myRSVPEventURL = "api/my_rsvp_events";
    public static final String addRsvpEventsURL = "api/add_rsvp";
    public static final String deleteRsvpEventsURL = "api/delete_rsvp";
    public static final String listRsvpUsersURL = "api/list_rsvp_users";
    public static final String latestPostsURL = "api/latest_posts";
    public static final String addPostURL = "api/add_post";
    public static final String addPostLikeURL = "api/add_post_like";
    public static final String getPostLikeURL = "api/get_post_likes";
    public static final String addPostCommentURL = "api/add_post_comment";
    public static final String getPostCommentURL = "api/get_post_comments";
    public static final String listMessagesURL = "api/list_messages";
    public static final String inboxURL = "api/inbox";
    public static final String getChatURL = "api/get_chat";
    public static final String sendMessageURL = "api/send_message";
    public static final String listNotificationsURL = "api/list_notifications";
    public static final String readAllNotificationURL = "api/read_all_notifications";
    public static final String sendNotificationURL = "api/send_notification";

    // Outside event APIs, served by the replacement on this machine.
    public static final String meetupURL = ServerBaseURL + "meetup/2/open_events?page=50";
    /**
     * These are built by concatenation at class load, so each absolute URL already contains
     * ServerBaseURL and prefixing the base again would double it.
     */
    public static final String eventBriteURL = ServerBaseURL + "eventbrite/v3/events/search/?sort_by=date";
    public static final String eventBriteVenueURL = ServerBaseURL + "eventbrite/v3/venues/";
    /**
     * The key property is read here once and fixed into the query string, so changing the property
     * later does not alter this URL.
     */
    public static final String getEventsAPIURL = ServerBaseURL + "eventsapi/events?app_key="
            + System.getProperty("networq.eventsapi.key", "networq");
    /**
     * Each key is read from its own property and falls back to the same fixed string, so one key
     * can be overridden without the others.
     */
    public static final String meetupKey = System.getProperty("networq.meetup.key", "networq");
    public static final String eventBriteKey = System.getProperty("networq.eventbrite.key", "networq");

    // Set by the push registration; null until then.
    public static String GCMDeviceToken = null;

    /**
     * Tags of the reply envelope. status200Tag holds the success status as a String, so comparing
     * it with a status read as a number would need a conversion first.
     */
    public static final String setResponseTag = "response";
    public static final String statusTag = "status";
    public static final String status200Tag = "200";
    public static final String error_msg = "error_msg";

    /**
     * Account, device and location field names. JSON lookups are case-sensitive, so each name must
     * match the server's key exactly.
     */
    public static final String emailTag = "email";
    public static final String passwordTag = "password";
    public static final String oldPasswordTag = "old_password";
    public static final String newPasswordTag = "new_password";
    public static final String nameTag = "name";
    public static final String tokenTag = "token";
    public static final String uidTag = "uid";
    public static final String authTag = "auth_id";
    public static final String socialToken = "social_token";
    public static final String hasAccountTag = "has_account";
    public static final String modeTag = "mode";
    public static final String deviceIDTag = "device_id";
    public static final String deviceEmailTag = "device_email";
    public static final String deviceTokenTag = "device_token";
    public static final String deviceOSTag = "device_os";
    public static final String deviceNameTag = "device_name";
    public static final String deviceVersionTag = "device_version";
    public static final String latitudeTag = "latitude";
    public static final String longitudeTag = "longitude";

    /**
     * Profile and card field names. The tests read companyNameTag, twitterUrlTag, dobTag,
     * jobTitleTag and templateTypeTag back from get_profile replies, where dob comes back as epoch
     * milliseconds in text and template_type as a number in text.
     */
    public static final String idTag = "id";
    public static final String imageTag = "image";
    public static final String companyNameTag = "company_name";
    public static final String companySloganTag = "company_slogan";
    public static final String companyEmailTag = "company_email";
    public static final String companyLogoTag = "company_logo";
    public static final String workNoTag = "work_no";
    public static final String faxNoTag = "fax_no";
    public static final String websiteTag = "website";
    public static final String jobTitleTag = "job_title";
    public static final String dobTag = "dob";
    public static final String fbUrlTag = "fb_url";
    public static final String twitterUrlTag = "twitter_url";
    public static final String linkedInUrlTag = "linkedin_url";
    public static final String templateTypeTag = "template_type";
    public static final String colorTag = "color";
    public static final String addressTag = "address";
    public static final String address1Tag = "address1";
    public static final String cityTag = "city";
    public static final String stateTag = "state";
    public static final String countryTag = "country";
    public static final String zipcodeTag = "zipcode";

    /**
     * userTag and userTAG differ only in case, so each matches a different JSON key. In the
     * contact list replies, each suggestion entry wraps its card under userTag.
     */
    public static final String friendIdTag = "friend_id";
    public static final String friendAuthTag = "friend_auth_id";
    public static final String isFriendTag = "is_friend";
    public static final String suggestionTag = "suggestion";
    public static final String userTag = "user";
    public static final String userTAG = "User";
    public static final String usersTag = "users";
    public static final String userIDTag = "user_id";

    /**
     * eventIDTag and event_IDTag name keys spelled differently, while eventImageTag and
     * event_imagesTag hold the same string and so read the same key.
     */
    public static final String keywordTag = "keyword";
    public static final String eventIDTag = "event_id";
    public static final String event_IDTag = "eventId";
    public static final String eventsTag = "events";
    public static final String EventTag = "Event";
    public static final String eventTag = "event";
    public static final String eventImageTag = "event_images";
    public static final String event_imagesTag = "event_images";
    public static final String descriptionTag = "description";
    public static final String startDateTag = "start_date";
    public static final String endDateTag = "end_date";
    public static final String timeTag = "time";
    public static final String priceTypeTag = "price_type";
    public static final String priceTag = "price";
    public static final String eventTypeTag = "event_type";
    public static final String liveTag = "live";
    public static final String deletedTag = "deleted";
    public static final String dateAddedTag = "date_added";
    public static final String isRSVPTag = "is_rsvp";

    public static final String postsTag = "posts";
    public static final String postTag = "post";
    public static final String postIdTag = "post_id";
    public static final String postLikeTag = "post_likes";
    public static final String postCommentTag = "post_comment";
    public static final String commentsTag = "comments";
    public static final String commentTag = "comment";

    public static final String notificationsTag = "notifications";
    public static final String notificationTag = "notification";
    public static final String readTag = "read";
    public static final String typeTag = "type";
    public static final String senderTag = "sender";

    /**
     * MessageTag and messageTag differ only in case and so match different keys; the same holds
     * for EventTag and eventTag above.
     */
    public static final String messagesTag = "messages";
    public static final String MessageTag = "Message";
    public static final String messageTag = "message";
    public static final String senderIdTag = "sender_id";
    public static final String receiverIDTag = "receiver_id";
    public static final String sentTimeTag = "sent_time";
    public static final String userNameTag = "user_name";
    public static final String userImageTag = "user_image";
}
