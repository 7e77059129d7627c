// Replacement for networq's web service: the social feed (status posts with pictures, likes and
// comments). The feed shows the caller's posts and their contacts' posts, newest first.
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

class Posts {

    static class Post {
        String id, uid, text, image = "", date;
        final Set<String> likes = new LinkedHashSet<String>();
        final List<String[]> comments = new ArrayList<String[]>(); // {id, uid, text, date}
    }

    static final List<Post> POSTS = new ArrayList<Post>();
    private static int lastId, lastCommentId;

    static void register(Map<String, NetworqServer.Api> r) {
        r.put(GlobalConst.latestPostsURL, Posts::feed);
        r.put(GlobalConst.addPostURL, b -> addPost(b, null));
        r.put(GlobalConst.addPostLikeURL, b -> { User u = auth(b); post(b).likes.add(u.id); return NetworqServer.ok(); });
        r.put(GlobalConst.getPostLikeURL, b -> { auth(b); return put(new JSONObject(), GlobalConst.usersTag, Accounts.cards(post(b).likes)); });
        r.put(GlobalConst.addPostCommentURL, Posts::addComment);
        r.put(GlobalConst.getPostCommentURL, Posts::comments);
    }

    /** addPostURL: the multipart "data" JSON (setAddStatusParam) and the "image" files, if any. */
    static JSONObject addPost(JSONObject b, List<byte[]> images) {
        User u = auth(b);
        Post p = new Post();
        p.id = String.valueOf(++lastId);
        p.uid = u.id;
        p.text = b.optString(GlobalConst.statusTag);
        p.date = NetworqServer.now();
        if (images != null) {
            for (byte[] image : images) {
                String name = Images.store(image);
                p.image = p.image.isEmpty() ? name : p.image;
            }
        }
        POSTS.add(p);
        return put(new JSONObject(), GlobalConst.postIdTag, p.id);
    }

    private static Post post(JSONObject b) {
        String id = b.optString(GlobalConst.postIdTag);
        for (Post p : POSTS) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new NetworqServer.Fail("Post not found");
    }

    private static JSONObject feed(JSONObject b) throws Exception {
        User me = auth(b);
        JSONArray list = new JSONArray();
        for (int i = POSTS.size() - 1; i >= 0; i--) {
            Post p = POSTS.get(i);
            if (!p.uid.equals(me.id) && !me.contacts.contains(p.uid)) {
                continue;
            }
            JSONObject post = new JSONObject().put(GlobalConst.idTag, p.id).put(GlobalConst.statusTag, p.text)
                    .put(GlobalConst.userIDTag, p.uid).put(GlobalConst.imageTag, p.image)
                    .put(GlobalConst.dateAddedTag, p.date);
            JSONArray comments = new JSONArray();
            for (String[] c : p.comments) {
                comments.put(comment(p, c));
            }
            list.put(new JSONObject().put(GlobalConst.postTag, post).put(GlobalConst.userTag, Accounts.card(Accounts.USERS.get(p.uid)))
                    .put(GlobalConst.postCommentTag, comments).put(GlobalConst.postLikeTag, Accounts.cards(p.likes)));
        }
        return put(new JSONObject(), GlobalConst.postsTag, list);
    }

    private static JSONObject addComment(JSONObject b) {
        User u = auth(b);
        Post p = post(b);
        p.comments.add(new String[]{String.valueOf(++lastCommentId), u.id, b.optString(GlobalConst.commentTag), NetworqServer.now()});
        return NetworqServer.ok();
    }

    private static JSONObject comment(Post p, String[] c) throws Exception {
        return new JSONObject().put(GlobalConst.idTag, c[0]).put(GlobalConst.commentTag, c[2])
                .put(GlobalConst.userIDTag, c[1]).put(GlobalConst.postIdTag, p.id).put(GlobalConst.dateAddedTag, c[3]);
    }

    /** Oldest first: { postCommentTag: comment, userTag: commenter }. */
    private static JSONObject comments(JSONObject b) throws Exception {
        auth(b);
        Post p = post(b);
        JSONArray list = new JSONArray();
        for (String[] c : p.comments) {
            list.put(new JSONObject().put(GlobalConst.postCommentTag, comment(p, c))
                    .put(GlobalConst.userTag, Accounts.card(Accounts.USERS.get(c[1]))));
        }
        return put(new JSONObject(), GlobalConst.commentsTag, list);
    }

    static void forget(String uid) {
        POSTS.removeIf(p -> p.uid.equals(uid));
        for (Post p : POSTS) {
            p.likes.remove(uid);
            p.comments.removeIf(c -> c[1].equals(uid));
        }
    }
}
