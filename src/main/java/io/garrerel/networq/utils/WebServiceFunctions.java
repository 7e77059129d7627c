/*
 * Builds the JSON request bodies sent to the web service: each public method puts its arguments
 * into a new JSONObject under key names taken from GlobalConst, logs the result through LogUtils
 * and returns it. The class has no fields, so calls share no state and can happen in any order.
 * The login, registration and profile builders also add device details from HelperFunction at the
 * moment of the call, and the login and registration builders add the push token from
 * GlobalConst.GCMDeviceToken. A JSONException is only printed, so a caller always gets an object
 * back, which may hold only the keys put before the failure.
 */
package io.garrerel.networq.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceFunctions {

    /**
     * Puts the email and password first, then the device and location fields, which makes ten keys
     * when every put succeeds. The device ID, device email, latitude and longitude lookups take
     * the Context. The device name and Android version lookups do not.
     */
    public JSONObject loginRequestParams(final String emailID, final String password,
                                         final String epid, final Context context){
        // A new object on each call, so two login attempts never share or carry over keys.
        final JSONObject jsonParams = new JSONObject();

        // Android's JSONObject.put throws JSONException for a null key, but for a null value it
        // removes the key instead. So a null email or password gives a body without that key, not
        // an error.
        try {
            jsonParams.put(GlobalConst.emailTag, emailID);
            jsonParams.put(GlobalConst.passwordTag, password);
            jsonParams.put(GlobalConst.deviceIDTag, HelperFunction.getDeviceIMEI(context));
            jsonParams.put(GlobalConst.deviceEmailTag, HelperFunction.getDefaultEmail(context));
            // The static token is read when the body is built, so the body carries whatever the
            // field holds at that moment. If the field is null, the key is dropped.
            jsonParams.put(GlobalConst.deviceTokenTag, GlobalConst.GCMDeviceToken);
            // The OS value is the fixed string Android in every builder here that sends device
            // details.
            jsonParams.put(GlobalConst.deviceOSTag, "Android");
            jsonParams.put(GlobalConst.deviceNameTag, HelperFunction.getDeviceName());
            jsonParams.put(GlobalConst.deviceVersionTag, HelperFunction.getAndroidVersion());
            jsonParams.put(GlobalConst.latitudeTag, HelperFunction.getLatitude(context));
            jsonParams.put(GlobalConst.longitudeTag, HelperFunction.getLongitude(context));

        } catch (final JSONException e) {
            // The failure is only printed, and control falls through to the log and the return.
            // For example, if the latitude lookup returned NaN, put would throw at that step, and
            // the caller would get nine keys with no longitude.
            e.printStackTrace();
        }
        // only the keys are logged, the values hold the password
        LogUtils.LOGI("JSON Param ",String.valueOf(jsonParams.names()));
        return jsonParams;
    }

    /**
     * Body with the email as its only key. If the email is null, the object stays empty and the
     * log line shows {}.
     */
    public JSONObject forgetPasswordParam(final String email){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.emailTag, email);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Same device block as login, plus the user's name and a fixed mode, which makes twelve keys
     * when all puts succeed.
     */
    public JSONObject registrationEmailParam(final String strName, final String strMailID,
                                             final String strPass, final String epid,
                                             final Context context){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.nameTag, strName);
            jsonParams.put(GlobalConst.emailTag, strMailID);
            jsonParams.put(GlobalConst.passwordTag, strPass);
            jsonParams.put(GlobalConst.deviceIDTag, HelperFunction.getDeviceIMEI(context));
            jsonParams.put(GlobalConst.deviceEmailTag, HelperFunction.getDefaultEmail(context));
            jsonParams.put(GlobalConst.deviceTokenTag, GlobalConst.GCMDeviceToken);
            jsonParams.put(GlobalConst.deviceOSTag, "Android");
            jsonParams.put(GlobalConst.deviceNameTag, HelperFunction.getDeviceName());
            jsonParams.put(GlobalConst.deviceVersionTag, HelperFunction.getAndroidVersion());
            // The mode is the literal basic here, in the social registration, and in both
            // setProfileParam overloads.
            jsonParams.put(GlobalConst.modeTag, "basic");
            jsonParams.put(GlobalConst.latitudeTag, HelperFunction.getLatitude(context));
            jsonParams.put(GlobalConst.longitudeTag, HelperFunction.getLongitude(context));

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, the values hold the password
        LogUtils.LOGI("JSON Param ",String.valueOf(jsonParams.names()));
        return jsonParams;
    }

    /**
     * Social sign-up body. It has the name, email and the same device block and mode as the email
     * registration, and then the auth ID and social token are added last. That makes fourteen keys
     * when every put succeeds.
     */
    public JSONObject registrationSocialParam(final String strName, final String strMailID,
                                              final String epid,final String authID,
                                              final String socialToken, final Context context){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.nameTag, strName);
            jsonParams.put(GlobalConst.emailTag, strMailID);
            // An empty string, unlike null, keeps the password key present in the body with no
            // content.
            jsonParams.put(GlobalConst.passwordTag, "");
            jsonParams.put(GlobalConst.deviceIDTag, HelperFunction.getDeviceIMEI(context));
            jsonParams.put(GlobalConst.deviceEmailTag, HelperFunction.getDefaultEmail(context));
            jsonParams.put(GlobalConst.deviceTokenTag, GlobalConst.GCMDeviceToken);
            jsonParams.put(GlobalConst.deviceOSTag, "Android");
            jsonParams.put(GlobalConst.deviceNameTag, HelperFunction.getDeviceName());
            jsonParams.put(GlobalConst.deviceVersionTag, HelperFunction.getAndroidVersion());
            jsonParams.put(GlobalConst.modeTag, "basic");
            jsonParams.put(GlobalConst.latitudeTag, HelperFunction.getLatitude(context));
            jsonParams.put(GlobalConst.longitudeTag, HelperFunction.getLongitude(context));
            // A null authID or socialToken removes its key, so the server would receive only
            // twelve keys.
            jsonParams.put(GlobalConst.authTag, authID);
            jsonParams.put(GlobalConst.socialToken, socialToken);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, the values hold the social token
        LogUtils.LOGI("JSON Param ",String.valueOf(jsonParams.names()));
        return jsonParams;
    }

    /**
     * Two-key body: the session token under tokenTag and the user ID under uidTag.
     */
    public JSONObject logoutParam(final String token, final String userID){
        final JSONObject jsonParams = new JSONObject();

        try {
            // A null token drops the key, and the object still goes out with just the user ID.
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Builds exactly the same two keys as logoutParam, so the two bodies cannot be told apart by
     * content alone.
     */
    public JSONObject deleteAccountParam(final String token, final String userID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }
    /**
     * Full profile body, 28 keys when every put succeeds. It takes location as double arguments
     * instead of asking HelperFunction for it, and it sends no push token.
     */
    public JSONObject setProfileParam(final String token, final String userID,
                                      final String userFullName, final String companyName,
                                      final String companyMessage, final String website,
                                      final String jobTitle, final String state, final String city,
                                      final String address1, final String address2,
                                      final String workNumber, final String faxNumber,
                                      final String companyEmail, final String birthday,
                                      final String facebookURL, final String twitterURL,
                                      final String linkedInURL, final double lat, final double lon,
                                      final int cardTemp, final String colorCode,
                                      final Context context){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            // Profile text fields go in as given. A null for any of them, such as companyMessage,
            // removes that key instead of sending an empty value.
            jsonParams.put(GlobalConst.nameTag, userFullName);
            jsonParams.put(GlobalConst.companyNameTag, companyName);
            jsonParams.put(GlobalConst.companySloganTag, companyMessage);
            jsonParams.put(GlobalConst.websiteTag, website);
            jsonParams.put(GlobalConst.jobTitleTag, jobTitle);
            jsonParams.put(GlobalConst.stateTag, state);
            jsonParams.put(GlobalConst.cityTag, city);
            // address1 is stored under addressTag and address2 under address1Tag. The shorter
            // overload and both setAddEventParam overloads use the same pairing.
            jsonParams.put(GlobalConst.addressTag, address1);
            jsonParams.put(GlobalConst.address1Tag, address2);
            jsonParams.put(GlobalConst.workNoTag, workNumber);
            jsonParams.put(GlobalConst.faxNoTag, faxNumber);
            jsonParams.put(GlobalConst.companyEmailTag, companyEmail);
            // The birthday string goes through HelperFunction.convertToTimestamp, and the result
            // is turned into a String by appending an empty string. The key therefore holds text,
            // for example "123", not a JSON number.
            jsonParams.put(GlobalConst.dobTag,HelperFunction.convertToTimestamp(birthday)+"");
            jsonParams.put(GlobalConst.fbUrlTag, facebookURL);
            jsonParams.put(GlobalConst.twitterUrlTag, twitterURL);
            jsonParams.put(GlobalConst.linkedInUrlTag, linkedInURL);
            jsonParams.put(GlobalConst.deviceIDTag, HelperFunction.getDeviceIMEI(context));
            jsonParams.put(GlobalConst.deviceEmailTag, HelperFunction.getDefaultEmail(context));
            jsonParams.put(GlobalConst.deviceOSTag, "Android");
            jsonParams.put(GlobalConst.deviceNameTag, HelperFunction.getDeviceName());
            jsonParams.put(GlobalConst.deviceVersionTag, HelperFunction.getAndroidVersion());
            jsonParams.put(GlobalConst.modeTag,"basic");
            // put(String, double) throws for NaN or infinity. A NaN lat would therefore stop the
            // build here, leaving longitude, template and color unset while the object is still
            // returned.
            jsonParams.put(GlobalConst.latitudeTag, lat);
            jsonParams.put(GlobalConst.longitudeTag, lon);
            // cardTemp is stored as an int, so it serializes as a bare number, unlike the string
            // fields around it.
            jsonParams.put(GlobalConst.templateTypeTag, cardTemp);
            jsonParams.put(GlobalConst.colorTag, colorCode);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Shorter profile body with 18 keys: no state, city, birthday, social links, location or
     * color. Java picks it over the full overload by argument list, 14 parameters here against 23
     * there.
     */
    public JSONObject setProfileParam(final String token, final String userID,
                                      final String userFullName, final String companyName,
                                      final String companyMessage, final String website,
                                      final String jobTitle,
                                      final String address1, final String address2,
                                      final String workNumber, final String faxNumber,
                                      final String companyEmail, final int cardTemp,
                                      final Context context){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.nameTag, userFullName);
            jsonParams.put(GlobalConst.companyNameTag, companyName);
            jsonParams.put(GlobalConst.companySloganTag, companyMessage);
            // A null colorCode is not possible here, but any null String argument still removes
            // its key.
            jsonParams.put(GlobalConst.templateTypeTag, cardTemp);
            jsonParams.put(GlobalConst.jobTitleTag, jobTitle);
            jsonParams.put(GlobalConst.addressTag, address1);
            jsonParams.put(GlobalConst.address1Tag, address2);
            jsonParams.put(GlobalConst.workNoTag, workNumber);
            jsonParams.put(GlobalConst.faxNoTag, faxNumber);
            jsonParams.put(GlobalConst.companyEmailTag, companyEmail);
            // Device details are gathered on each call, just like the full overload, so both
            // overloads send the same device block.
            jsonParams.put(GlobalConst.deviceIDTag, HelperFunction.getDeviceIMEI(context));
            jsonParams.put(GlobalConst.deviceEmailTag, HelperFunction.getDefaultEmail(context));
            jsonParams.put(GlobalConst.deviceOSTag, "Android");
            jsonParams.put(GlobalConst.deviceNameTag, HelperFunction.getDeviceName());
            jsonParams.put(GlobalConst.deviceVersionTag, HelperFunction.getAndroidVersion());
            jsonParams.put(GlobalConst.modeTag,"basic");

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Token and user ID only. The three-argument overload further down also puts the other user's
     * ID under userIDTag.
     */
    public JSONObject getUserProfileParam(final String token, final String userID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * friendID goes under friendIdTag. sendSocialFriendReqParam takes the same arguments but files
     * the ID under friendAuthTag, so the two builders are not interchangeable.
     */
    public JSONObject sendFriendReqParam(final String token, final String userID, final String friendID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.friendIdTag, friendID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Same shape as sendFriendReqParam, but the third value goes under friendAuthTag instead of
     * friendIdTag.
     */
    public JSONObject sendSocialFriendReqParam(final String token, final String userID, final String friendID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.friendAuthTag, friendID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * keyword and city travel as given. A null for either removes that key, so the body carries
     * only the filters that were supplied.
     */
    public JSONObject getEventListParam(final String token, final String userID, final String keyword,
                                        final String city){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.keywordTag, keyword);
            jsonParams.put(GlobalConst.cityTag, city);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Uses event_IDTag, as getRsvpUsersParam does. The edit, details and delete builders use
     * eventIDTag, a separate GlobalConst key, so the builder must match the key the endpoint
     * reads.
     */
    public JSONObject getEventDetailParam(final String token, final String userID, final String eventID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.event_IDTag, eventID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Builds the same three keys as getEventDetailsParam and deleteEventParam, with the event
     * under eventIDTag.
     */
    public JSONObject getEventEditDetailParam(final String token, final String userID, final String eventID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.eventIDTag, eventID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Same body as getEventEditDetailParam: token, user ID and event ID under eventIDTag.
     */
    public JSONObject getEventDetailsParam(final String token, final String userID, final String eventID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.eventIDTag, eventID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Three keys, and the same event key name as the edit and details builders.
     */
    public JSONObject deleteEventParam(final String token, final String userID, final String eventID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.eventIDTag, eventID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Event creation body with 19 keys when all puts succeed. startDate and endDate are longs and
     * serialize as numbers, while time, price, priceType, eventType and live travel as strings.
     */
    public JSONObject setAddEventParam(final String token, final String userID,
                                       final String eventName, final String address2,
                                       final String city, final String state, final String country,
                                       final String address, final String zipcode,
                                       final String description, final long startDate,
                                       final long endDate, final String time,
                                       final String priceType, final String price,
                                       final String eventType, final String live,
                                       final double latitude, final double longitude){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.nameTag, eventName);
            // address2 goes under address1Tag and address under addressTag, the same pairing as in
            // the profile builders.
            jsonParams.put(GlobalConst.address1Tag, address2);
            jsonParams.put(GlobalConst.cityTag, city);
            jsonParams.put(GlobalConst.stateTag, state);
            jsonParams.put(GlobalConst.countryTag, country);
            jsonParams.put(GlobalConst.addressTag, address);
            jsonParams.put(GlobalConst.zipcodeTag, zipcode);
            jsonParams.put(GlobalConst.descriptionTag, description);
            jsonParams.put(GlobalConst.startDateTag, startDate);
            jsonParams.put(GlobalConst.endDateTag, endDate);
            jsonParams.put(GlobalConst.timeTag, time);
            jsonParams.put(GlobalConst.priceTypeTag, priceType);
            jsonParams.put(GlobalConst.priceTag, price);
            jsonParams.put(GlobalConst.eventTypeTag, eventType);
            jsonParams.put(GlobalConst.liveTag, live);
            // Latitude and longitude are the last two puts. A NaN latitude throws here, so the
            // returned object lacks both location keys while keeping the other 17.
            jsonParams.put(GlobalConst.latitudeTag, latitude);
            jsonParams.put(GlobalConst.longitudeTag, longitude);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Same fields as the creation overload, plus eventID under eventIDTag, which makes 20 keys.
     * Java picks this overload by its extra trailing String argument.
     */
    public JSONObject setAddEventParam(final String token, final String userID,
                                       final String eventName, final String address2,
                                       final String city, final String state, final String country,
                                       final String address, final String zipcode,
                                       final String description, final long startDate,
                                       final long endDate, final String time,
                                       final String priceType, final String price,
                                       final String eventType, final String live,
                                       final double latitude, final double longitude,
                                       final String eventID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            // The event ID is put right after the user ID. A null eventID removes the key, leaving
            // a body with the same keys as the creation overload.
            jsonParams.put(GlobalConst.eventIDTag, eventID);
            jsonParams.put(GlobalConst.nameTag, eventName);
            jsonParams.put(GlobalConst.address1Tag, address2);
            jsonParams.put(GlobalConst.cityTag, city);
            jsonParams.put(GlobalConst.stateTag, state);
            jsonParams.put(GlobalConst.countryTag, country);
            jsonParams.put(GlobalConst.addressTag, address);
            jsonParams.put(GlobalConst.zipcodeTag, zipcode);
            jsonParams.put(GlobalConst.descriptionTag, description);
            // Dates keep their long type, so a value such as 1000 is sent as the number 1000, not
            // as text.
            jsonParams.put(GlobalConst.startDateTag, startDate);
            jsonParams.put(GlobalConst.endDateTag, endDate);
            jsonParams.put(GlobalConst.timeTag, time);
            jsonParams.put(GlobalConst.priceTypeTag, priceType);
            jsonParams.put(GlobalConst.priceTag, price);
            jsonParams.put(GlobalConst.eventTypeTag, eventType);
            jsonParams.put(GlobalConst.liveTag, live);
            jsonParams.put(GlobalConst.latitudeTag, latitude);
            jsonParams.put(GlobalConst.longitudeTag, longitude);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Four keys: token, sender under uidTag, receiver under receiverIDTag and the message text.
     */
    public JSONObject setSendMessageParam(final String token, final String userID,
                                          final String receiverId, final String message){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.receiverIDTag, receiverId);
            jsonParams.put(GlobalConst.messageTag, message);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Three keys. The status text goes under statusTag exactly as given.
     */
    public JSONObject setAddStatusParam(final String token, final String userID,
                                        final String status){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.statusTag, status);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * The status ID is sent under postIdTag, the same key setPostLikeParam uses, so both builders
     * give identical bodies for the same token, user and ID.
     */
    public JSONObject setStatusLikeParam(final String token, final String userID,
                                         final String statusID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.postIdTag, statusID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Three keys, with the post ID under postIdTag.
     */
    public JSONObject setPostLikeParam(final String token, final String userID,
                                       final String postID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.postIdTag, postID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Uses event_IDTag, like getEventDetailParam, not the eventIDTag used by the edit and delete
     * builders.
     */
    public JSONObject getRsvpUsersParam(final String token, final String userID,
                                        final String eventID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.event_IDTag, eventID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Same three keys as getPostCommentParam, plus the comment text under commentTag.
     */
    public JSONObject setPostCommentParam(final String token, final String userID,
                                          final String postID, final String comment){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.postIdTag, postID);
            jsonParams.put(GlobalConst.commentTag, comment);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Token, user ID and post ID. It matches setPostCommentParam without the comment.
     */
    public JSONObject getPostCommentParam(final String token, final String userID,
                                          final String postID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.postIdTag, postID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Four keys: token, user ID, and the old and new passwords under their own keys. A null new
     * password removes that key.
     */
    public JSONObject setChangePasswordParam(final String token, final String userID,
                                             final String strOldPass, final String strNewPass){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.oldPasswordTag, strOldPass);
            jsonParams.put(GlobalConst.newPasswordTag, strNewPass);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, the values hold the passwords
        LogUtils.LOGI("JSON Param ",String.valueOf(jsonParams.names()));
        return jsonParams;
    }

    /**
     * Builds the same three keys as sendFriendReqParam, with the friend under friendIdTag.
     */
    public JSONObject getChatReqParam(final String token, final String userID, final String friendID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.friendIdTag, friendID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Overload picked by its third argument. The caller stays under uidTag and the other user's ID
     * goes under userIDTag.
     */
    public JSONObject getUserProfileParam(final String token, final String userID, final String friendID){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.uidTag, userID);
            jsonParams.put(GlobalConst.userIDTag, friendID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }

    /**
     * Unlike every other builder here that takes a user ID, this one sends no uidTag. The caller's
     * userID goes under senderIdTag and friendID fills userIDTag.
     */
    public JSONObject setSendNotificationParam(final String token, final String userID, final String friendID,
                                               final String message, final String type){
        final JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put(GlobalConst.tokenTag, token);
            jsonParams.put(GlobalConst.userIDTag, friendID);
            jsonParams.put(GlobalConst.messageTag, message);
            // type is passed through as a string, whatever value the caller gives.
            jsonParams.put(GlobalConst.typeTag, type);
            jsonParams.put(GlobalConst.senderIdTag, userID);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        LogUtils.LOGI("JSON Param ",jsonParams.toString());
        return jsonParams;
    }


}
