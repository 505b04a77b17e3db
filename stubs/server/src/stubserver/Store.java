// Stand-in for the app's server (the in-memory store: users and tokens, notes and AA activities, comments,
// likes, collects, follows, sign-ups, messages, reports; each method answers one path in the app's shapes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import static stubserver.Json.o;

final class Store {
    static final int PAGE = 10;

    /** An answer with a code other than 0: 31 tells the app its token is unknown. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String uid, nickname, profile_pic, pwd, token;
        String gender = "0", intro = "", city = "", birthdate = "", phone = "", weixin_id = "";
        String level = "1", level_name = "驴友", id_card_status = "0";
        long login_time;
        int red_lc, red_comment, red_fans, red_follow;
    }

    static final class Media {
        String uri, x, y;
    }

    /** A note (type 1 picture, 2 video, 3 text, 4 article, 5 travel) or, with aa set, an AA activity. */
    static final class Post implements Cloneable {
        String id, uid, x, y, v_source, duration, power, member_num, origin, destination;
        String title = "", content = "", cover = "", status = "1";
        boolean aa, draft, essence, cancelled;
        int type;
        List<Media> media_infos;
        JsonArray items;
        List<String> tags = new ArrayList<>(), aa_types = new ArrayList<>();
        long create_time, edit_time, work_start_time, work_end_time, enroll_end_time;

        /** An edit works on a copy (lists are replaced, never changed in place) that replaces the post once it is valid. */
        Post copy() {
            try {
                return (Post) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Comment {
        String id, post_id, uid, content, pid, reply_id;
        long create_time;
    }

    static final class Follow {
        String from, to;
        long time;
    }

    static final class Collect {
        String uid, post_id;
        long time;
    }

    static final class Order {
        String id, aa_id, uid, prepay_id;
        long time;
        boolean cancelled;
    }

    /** A message for user `to`: `from` liked, collected, commented or replied (act_type as MessageAdapter reads it). */
    static final class Event {
        String id, to, from, act, post_id, comment_id, reply_id, other;
        long time;
    }

    static final class Seed {
        List<User> users;
        List<String[]> follows, likes, collects;
        JsonArray tabs, loading;
        JsonObject appinfo, upgrade, cities;
        List<Post> notes, aas;
        List<Comment> comments;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final List<Collect> collects = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, Map<String, String>> pushTokens = new LinkedHashMap<>();
    JsonArray tabs, loading;
    JsonObject appInfo, upgrade, cities;
    private long seq = 1000, lastTime;

    Store(Reader seedJson) {
        Seed s = Json.GSON.fromJson(seedJson, Seed.class);
        tabs = s.tabs;
        loading = s.loading;
        appInfo = s.appinfo;
        upgrade = s.upgrade;
        cities = s.cities;
        for (User u : s.users) {
            users.put(u.uid, u);
            if (u.token != null) tokens.put(u.token, u.uid);
            seq = Math.max(seq, Long.parseLong(u.uid));
        }
        for (Post p : s.notes) addSeedPost(p);
        for (Post p : s.aas) {
            p.aa = true;
            addSeedPost(p);
        }
        for (Comment c : s.comments) {
            comments.put(c.id, c);
            seq = Math.max(seq, Long.parseLong(c.id));
            lastTime = Math.max(lastTime, c.create_time);
        }
        for (String[] f : s.follows) {
            Follow x = new Follow();
            x.from = f[0];
            x.to = f[1];
            x.time = lastTime;
            follows.add(x);
        }
        for (String[] c : s.collects) {
            Collect x = new Collect();
            x.uid = c[0];
            x.post_id = c[1];
            x.time = lastTime;
            collects.add(x);
        }
        // The seed's comments, likes and collects leave the same messages as live ones do.
        for (Comment c : comments.values()) commentEvents(c, posts.get(c.post_id), users.get(c.uid));
        for (String[] l : s.likes) {
            likers(l[1]).add(l[0]);
            Comment c = comments.get(l[1]);
            Post p = posts.get(c == null ? l[1] : c.post_id);
            if (c == null) event(p.uid, users.get(l[0]), "11", p, null, null, null);
            else event(c.uid, users.get(l[0]), p.aa ? "13" : "12", p, c.id, null, null);
        }
        for (Collect c : collects) {
            Post p = posts.get(c.post_id);
            event(p.uid, users.get(c.uid), p.aa ? "21" : "2", p, null, null, null);
        }
    }

    private void addSeedPost(Post p) {
        if (p.edit_time == 0) p.edit_time = p.create_time;
        posts.put(p.id, p);
        seq = Math.max(seq, Long.parseLong(p.id));
        lastTime = Math.max(lastTime, p.create_time);
    }

    // ---- helpers

    String nextId() {
        return String.valueOf(++seq);
    }

    /** Seconds, strictly increasing, so time cursors never skip an item. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return lastTime;
    }

    static long toLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String or(String a, String b) {
        return empty(a) ? b : a;
    }

    User user(StubServer.Req q) {
        String uid = tokens.get(q.token);
        return uid == null ? null : users.get(uid);
    }

    User me(StubServer.Req q) {
        User u = user(q);
        if (u == null) throw new ApiError(31, "登录已失效，请重新登录");
        return u;
    }

    Post post(String id, boolean aa, User viewer) {
        Post p = posts.get(id);
        if (p == null || p.aa != aa || (p.draft && (viewer == null || !viewer.uid.equals(p.uid))))
            throw new ApiError(404, aa ? "活动不存在或已删除" : "笔记不存在或已删除");
        return p;
    }

    Set<String> likers(String id) {
        Set<String> s = likes.get(id);
        if (s == null) likes.put(id, s = new HashSet<>());
        return s;
    }

    boolean follows(User a, User b) {
        if (a == null || b == null) return false;
        for (Follow f : follows) if (f.from.equals(a.uid) && f.to.equals(b.uid)) return true;
        return false;
    }

    /** if_fans: "0" not followed, "1" followed, "2" following each other. */
    String relation(User viewer, User u) {
        if (viewer == null || u == null || viewer.uid.equals(u.uid)) return "0";
        return follows(viewer, u) ? (follows(u, viewer) ? "2" : "1") : "0";
    }

    /** Public posts: no drafts, no private (950) or blocked (900) ones. */
    List<Post> published(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (!p.draft && !"950".equals(p.status) && !"900".equals(p.status) && filter.test(p)) out.add(p);
        return out;
    }

    static <T> List<T> newestFirst(List<T> list, ToLongFunction<T> time, Function<T, String> id) {
        list.sort(Comparator.comparingLong(time).thenComparingLong(x -> Long.parseLong(id.apply(x))).reversed());
        return list;
    }

    static final class Page<T> {
        List<T> items;
        String next;
    }

    /** The page after the item whose id is the cursor (from the top when no item has it, e.g. "0" or ""). */
    static <T> Page<T> byId(List<T> all, Function<T, String> id, String cursor) {
        int start = 0;
        if (!empty(cursor)) {
            for (int i = 0; i < all.size(); i++) {
                if (id.apply(all.get(i)).equals(cursor)) {
                    start = i + 1;
                    break;
                }
            }
        }
        return page(all, start, x -> id.apply(x));
    }

    /** The page of items older than the time cursor (seconds; "0", "1" or "" start from the top). */
    static <T> Page<T> byTime(List<T> newestFirst, ToLongFunction<T> time, String cursor) {
        long c = toLong(or(cursor, "0"), 0);
        int start = 0;
        if (c > 1000000) while (start < newestFirst.size() && time.applyAsLong(newestFirst.get(start)) >= c) start++;
        return page(newestFirst, start, x -> String.valueOf(time.applyAsLong(x)));
    }

    private static <T> Page<T> page(List<T> all, int start, Function<T, String> cursorOf) {
        Page<T> p = new Page<>();
        int end = Math.min(all.size(), start + PAGE);
        p.items = new ArrayList<>(all.subList(Math.min(start, end), end));
        p.next = end < all.size() && end > start ? cursorOf.apply(all.get(end - 1)) : null;
        return p;
    }

    static JsonObject ok(Object data) {
        return ok(data, null);
    }

    static JsonObject ok(Object data, JsonObject ext) {
        return o("code", 0, "msg", "ok", "data", data, "ext", ext);
    }

    static JsonObject status(String status, String id) {
        return o("status", status, "id", id);
    }

    void event(String to, User from, String act, Post p, String commentId, String replyId, String other) {
        if (to == null || to.equals(from.uid) || !users.containsKey(to)) return;
        Event e = new Event();
        e.id = nextId();
        e.to = to;
        e.from = from.uid;
        e.act = act;
        e.post_id = p == null ? null : p.id;
        e.comment_id = commentId;
        e.reply_id = replyId;
        e.other = other;
        e.time = now();
        events.add(e);
        User u = users.get(to);
        if (act.startsWith("3") || act.startsWith("4")) u.red_comment++;
        else u.red_lc++;
    }

    // ---- answers' shapes (UserInfo, NotesResp, Ext as the app's data classes read them)

    JsonObject userInfo(User u, User viewer) {
        boolean self = viewer != null && viewer.uid.equals(u.uid);
        int fans = 0, following = 0, liked = 0, collected = 0, commented = 0, notes = 0;
        for (Follow f : follows) {
            if (f.to.equals(u.uid)) fans++;
            if (f.from.equals(u.uid)) following++;
        }
        for (Post p : posts.values()) {
            if (!p.uid.equals(u.uid)) continue;
            liked += likers(p.id).size();
            if (!p.aa && !p.draft) notes++;
        }
        for (Collect c : collects) {
            Post p = posts.get(c.post_id);
            if (p != null && p.uid.equals(u.uid)) collected++;
        }
        for (Comment c : comments.values()) {
            Post p = posts.get(c.post_id);
            if (p != null && p.uid.equals(u.uid) && !c.uid.equals(u.uid)) commented++;
        }
        return o("uid", u.uid, "nickname", u.nickname, "profile_pic", u.profile_pic, "gender", u.gender,
                "intro", u.intro, "city", u.city, "birthdate", u.birthdate, "level", u.level, "level_name", u.level_name,
                "fans_cnt", "" + fans, "fan_cnt", "" + fans, "followed_cnt", "" + following, "note_cnt", "" + notes,
                "liked_cnt", "" + liked, "likes", "" + liked, "collects_cnt", "" + collected,
                "comments_cnt", "" + commented, "lc_sum_cnt", "" + (liked + collected),
                "if_fans", relation(viewer, u), "source", "app", "update_time", "" + u.login_time,
                "phone", self ? u.phone : null, "token", self ? u.token : null, "code", self ? u.token : null,
                "login_time", self ? "" + u.login_time : null,
                "weixin_id", self ? u.weixin_id : "", "id_card_status", u.id_card_status,
                "temp_lc_sum_cnt", "" + (self ? u.red_lc : 0), "temp_liked_cnt", "" + (self ? u.red_lc : 0),
                "temp_collects_cnt", "0", "temp_comment_cnt", "" + (self ? u.red_comment : 0),
                "temp_fans_cnt", "" + (self ? u.red_fans : 0), "temp_followed_cnt", "" + (self ? u.red_follow : 0),
                "temp_nopay_order_cnt", "0",
                "temp_noread_msg_cnt", "" + (self ? u.red_lc + u.red_comment + u.red_fans : 0));
    }

    /** The author or commenter as a note's user_info carries them. */
    JsonObject userMini(User u, User viewer) {
        if (u == null) return null;
        return o("uid", u.uid, "nickname", u.nickname, "profile_pic", u.profile_pic, "gender", u.gender,
                "intro", u.intro, "level", u.level, "level_name", u.level_name, "if_fans", relation(viewer, u),
                "weixin_id", "", "id_card_status", u.id_card_status, "temp_nopay_order_cnt", "0", "temp_noread_msg_cnt", "0");
    }

    /** A user in NotesResp's shape (recommended users of the follow feed). */
    JsonObject userAsNote(User u, User viewer) {
        int fans = 0;
        for (Follow f : follows) if (f.to.equals(u.uid)) fans++;
        return o("uid", u.uid, "nickname", u.nickname, "profile_pic", u.profile_pic, "gender", u.gender,
                "intro", u.intro, "fan_cnt", fans, "note_cnt", published(p -> !p.aa && p.uid.equals(u.uid)).size(),
                "if_fans", relation(viewer, u));
    }

    List<Order> enrolled(Post aa) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.aa_id.equals(aa.id) && !o.cancelled) out.add(o);
        return out;
    }

    Order orderOf(User u, Post aa) {
        if (u == null) return null;
        for (Order o : enrolled(aa)) if (o.uid.equals(u.uid)) return o;
        return null;
    }

    /** ProductStatus: 1 open, 3 cancelled, 4 full, 5 over, 8 the viewer signed up. */
    String productStatus(Post p, User viewer) {
        long t = System.currentTimeMillis() / 1000;
        if (p.cancelled) return "3";
        if ((p.work_start_time > 0 && t >= p.work_start_time) || (p.enroll_end_time > 0 && t >= p.enroll_end_time)) return "5";
        if (orderOf(viewer, p) != null) return "8";
        long max = toLong(or(p.member_num, "0"), 0);
        if (max > 0 && enrolled(p).size() >= max) return "4";
        return "1";
    }

    JsonObject share(Post p) {
        String text = p.content.length() > 60 ? p.content.substring(0, 60) : p.content;
        return o("url", "/files/share-" + p.id + ".html", "title", p.title, "image", p.cover, "thumb", p.cover,
                "description", text, "desc", text, "id", p.id, "uid", p.uid, "template", p.aa ? "aa" : "article");
    }

    boolean collected(User viewer, Post p) {
        if (viewer == null) return false;
        for (Collect c : collects) if (c.uid.equals(viewer.uid) && c.post_id.equals(p.id)) return true;
        return false;
    }

    int collectCount(Post p) {
        int n = 0;
        for (Collect c : collects) if (c.post_id.equals(p.id)) n++;
        return n;
    }

    int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments.values()) if (c.post_id.equals(p.id)) n++;
        return n;
    }

    /** A note or AA in NotesResp's shape; full adds the body, media and share info. */
    JsonObject postJson(Post p, User viewer, boolean full) {
        User owner = users.get(p.uid);
        int likeCnt = likers(p.id).size();
        boolean col = collected(viewer, p);
        JsonObject j = o("id", p.id, "title", p.title, "cover", p.cover,
                "cover_xy", p.x == null ? null : o("x", p.x, "y", p.y),
                "create_time", "" + p.create_time, "edit_time", "" + p.edit_time, "status", p.status,
                "essence", p.essence, "tags", p.tags, "uid", p.uid,
                "nickname", owner == null ? null : owner.nickname, "profile_pic", owner == null ? null : owner.profile_pic,
                "if_fans", relation(viewer, owner), "user_info", userMini(owner, viewer),
                "like_cnt", likeCnt, "likes", "" + likeCnt,
                "like_status", viewer != null && likers(p.id).contains(viewer.uid) ? "1" : "0",
                "collect_cnt", collectCount(p), "collect_status", col ? "1" : "0", "is_collect", col,
                "comment_cnt", commentCount(p));
        if (p.aa) {
            List<Order> in = enrolled(p);
            List<String> pics = new ArrayList<>();
            for (Order o : in) if (users.containsKey(o.uid)) pics.add(users.get(o.uid).profile_pic);
            j.add("aa_id", Json.el(p.id));
            j.add("type", Json.el(p.aa_types));
            j.add("product_status", Json.el(productStatus(p, viewer)));
            j.add("enroll_info", o("num", "" + in.size(), "profile_pic", pics));
            j.add("can_modify", Json.el(viewer != null && viewer.uid.equals(p.uid) && !p.cancelled));
            for (Object[] kv : new Object[][]{{"power", p.power}, {"member_num", p.member_num},
                    {"origin", p.origin}, {"destination", p.destination},
                    {"work_start_time", p.work_start_time > 0 ? "" + p.work_start_time : null},
                    {"work_end_time", p.work_end_time > 0 ? "" + p.work_end_time : null},
                    {"enroll_end_time", p.enroll_end_time > 0 ? "" + p.enroll_end_time : null}}) {
                if (kv[1] != null) j.add((String) kv[0], Json.el(kv[1]));
            }
            if (full) j.add("aa_content", p.items == null ? new JsonArray() : p.items);
        } else {
            j.add("note_id", Json.el(p.id));
            j.add("type", Json.el("" + p.type));
            j.add("content", Json.el(p.content));
            if (p.v_source != null) {
                j.add("v_source", Json.el(p.v_source));
                j.add("v_cover", Json.el(p.cover));
                if (p.duration != null) j.add("duration", Json.el(p.duration));
                if (p.x != null) j.add("v_width", Json.el(p.x));
                if (p.y != null) j.add("v_height", Json.el(p.y));
            }
            if (full) {
                JsonArray media = new JsonArray();
                if (p.media_infos != null) {
                    for (Media m : p.media_infos) {
                        media.add(o("uri", m.uri, "cover", m.uri, "xy", m.x == null ? null : o("x", m.x, "y", m.y)));
                    }
                }
                j.add("media_infos", media);
                if (p.items != null) j.add(p.type == 5 ? "travel_content" : "detail", p.items);
                // A note posted as plain text (picture and video notes) has its text as the one body item.
                else if (!empty(p.content)) j.add("detail", Json.el(Collections.singletonList(o("type", "text", "content", p.content))));
            }
        }
        if (full) j.add("share", share(p));
        return j;
    }

    JsonArray posts(List<Post> list, User viewer, boolean full) {
        JsonArray a = new JsonArray();
        for (Post p : list) a.add(postJson(p, viewer, full));
        return a;
    }

    List<Comment> replies(String rootId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (rootId.equals(c.pid)) out.add(c);
        out.sort(Comparator.comparingLong((Comment c) -> c.create_time).thenComparingLong(c -> Long.parseLong(c.id)));
        return out;
    }

    /** A comment in NotesResp's shape; a main comment carries its first two replies. */
    JsonObject commentJson(Comment c, User viewer, boolean withReplies) {
        Post p = posts.get(c.post_id);
        User u = users.get(c.uid);
        Comment target = c.reply_id == null ? null : comments.get(c.reply_id);
        User tu = target == null ? null : users.get(target.uid);
        int deep = c.pid == null ? 1 : (c.reply_id == null || c.reply_id.equals(c.pid)) ? 2 : 3;
        int likeCnt = likers(c.id).size();
        JsonObject j = o("id", c.id, "note_id", c.post_id, "aa_id", p != null && p.aa ? p.id : null,
                "content", c.content, "create_time", "" + c.create_time, "deep", "" + deep,
                "pid", c.pid == null ? "0" : c.pid, "comment_id", c.reply_id, "comment_uid", c.uid,
                "comment_p_uid", target == null ? null : target.uid, "status", "1",
                "user_info", userMini(u, viewer), "to_user", userMini(tu, viewer),
                "comment_user", tu == null ? null : o("uid", tu.uid, "nickname", tu.nickname, "profile_pic", tu.profile_pic),
                "author_tag", p != null && p.uid.equals(c.uid) ? "作者" : "",
                "like_cnt", likeCnt, "likes", "" + likeCnt,
                "like_status", viewer != null && likers(c.id).contains(viewer.uid) ? "1" : "0");
        if (withReplies && c.pid == null) {
            List<Comment> subs = replies(c.id);
            JsonArray first = new JsonArray();
            for (Comment s : subs.subList(0, Math.min(2, subs.size()))) first.add(commentJson(s, viewer, false));
            j.add("subcomments", first);
            j.add("comment_cnt", Json.el(subs.size()));
            if (subs.size() > 2) j.add("subcomments_last_id", Json.el(subs.get(1).id));
        }
        return j;
    }

    // ---- config

    JsonObject upgrade(StubServer.Req q) {
        JsonObject u = upgrade.deepCopy();
        long client = toLong(q.header("versioncode"), 0);
        u.addProperty("status", u.get("version_code").getAsLong() > client ? 1 : 0);
        return ok(u);
    }

    JsonObject photoZip(String md5) {
        return ok(o("url", "/files/photo.zip", "file_md5", md5));
    }

    JsonObject pushToken(StubServer.Req q) {
        User me = user(q);
        Map<String, String> m = new LinkedHashMap<>(q.flat());
        if (me != null) m.put("uid", me.uid);
        String uuid = or(q.p("uuid"), q.header("uuid"));
        pushTokens.put(uuid, m);
        return ok(status("1", uuid));
    }

    // ---- users

    JsonObject login(StubServer.Req q) {
        String name = or(q.p("userName"), q.p("phone"));
        String pwd = q.p("pwd");
        if (empty(name)) throw new ApiError(1, "请输入账号");
        User u = null;
        for (User x : users.values()) if (name.equals(x.phone) || name.equals(x.nickname)) u = x;
        if (u == null) {
            u = newUser(name.length() > 4 ? "驴友" + name.substring(name.length() - 4) : "驴友" + name);
            u.phone = name;
            u.pwd = pwd;
        } else if (u.pwd != null && !u.pwd.equals(pwd)) {
            throw new ApiError(1, "账号或密码错误");
        }
        return ok(signIn(u));
    }

    JsonObject socialLogin(StubServer.Req q) {
        String openid = q.p("openid");
        if (empty(openid)) throw new ApiError(1, "授权失败");
        User u = null;
        for (User x : users.values()) if (openid.equals(x.weixin_id)) u = x;
        boolean fresh = u == null;
        if (fresh) {
            u = newUser("微信用户" + openid.substring(Math.max(0, openid.length() - 4)));
            u.weixin_id = openid;
        }
        signIn(u);
        JsonObject j = userInfo(u, u);
        j.addProperty("is_reg", fresh ? "11" : "10");
        return ok(j);
    }

    private User newUser(String nickname) {
        User u = new User();
        u.uid = nextId();
        u.nickname = nickname;
        u.profile_pic = "/files/avatar-" + u.uid + ".png";
        users.put(u.uid, u);
        return u;
    }

    private String signIn(User u) {
        if (u.token == null) {
            u.token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(u.token, u.uid);
        }
        u.login_time = System.currentTimeMillis() / 1000;
        return u.token;
    }

    JsonObject logout(StubServer.Req q) {
        User u = user(q);
        if (u != null) {
            tokens.remove(u.token);
            u.token = null;
        }
        return ok(status("1", u == null ? "0" : u.uid));
    }

    JsonObject bindWeChat(StubServer.Req q) {
        User me = me(q);
        String openid = q.p("openid");
        if (empty(openid)) return ok(status("0", me.uid));
        for (User x : users.values()) if (openid.equals(x.weixin_id) && x != me) return ok(status("-1", x.uid));
        me.weixin_id = openid;
        return ok(status("1", me.uid));
    }

    JsonObject userInfo(StubServer.Req q) {
        String uid = q.p("uid");
        if (empty(uid)) {
            User me = me(q);
            return ok(userInfo(me, me));
        }
        User u = users.get(uid);
        if (u == null) throw new ApiError(404, "用户不存在");
        return ok(userInfo(u, user(q)));
    }

    JsonObject editUser(StubServer.Req q) {
        User me = me(q);
        if (q.has("nickname")) {
            if (empty(q.p("nickname").trim())) throw new ApiError(1, "用户名不能为空");
            me.nickname = q.p("nickname").trim();
        }
        if (q.has("intro")) me.intro = q.p("intro");
        if (q.has("gender")) me.gender = q.p("gender");
        if (q.has("birthdate")) me.birthdate = q.p("birthdate");
        if (q.has("city")) me.city = q.p("city");
        if (q.has("profile_pic") && !empty(q.p("profile_pic"))) me.profile_pic = q.p("profile_pic");
        return ok(userInfo(me, me));
    }

    JsonObject resetRedPoint(StubServer.Req q) {
        User me = me(q);
        String t = q.p("type");
        if ("1".equals(t)) me.red_lc = 0;
        else if ("2".equals(t)) me.red_comment = 0;
        else if ("3".equals(t)) me.red_fans = 0;
        else if ("4".equals(t)) me.red_follow = 0;
        else throw new ApiError(1, "未知的类型");
        return ok(status("1", t));
    }

    JsonObject uploadToken(StubServer.Req q) {
        me(q);
        return ok(o("code", UUID.randomUUID().toString()));
    }

    // ---- follows

    JsonObject follow(StubServer.Req q, boolean add) {
        User me = me(q);
        User u = users.get(q.p("uid"));
        if (u == null) throw new ApiError(404, "用户不存在");
        if (u == me) throw new ApiError(1, "不能关注自己");
        boolean had = follows(me, u);
        if (add && !had) {
            Follow f = new Follow();
            f.from = me.uid;
            f.to = u.uid;
            f.time = now();
            follows.add(f);
            u.red_fans++;
        } else if (!add) {
            follows.removeIf(f -> f.from.equals(me.uid) && f.to.equals(u.uid));
        }
        return ok(status(relation(me, u), u.uid));
    }

    JsonObject followList(StubServer.Req q, boolean fans) {
        String uid = q.p("uid");
        if (!users.containsKey(uid)) throw new ApiError(404, "用户不存在");
        User viewer = user(q);
        List<Follow> list = new ArrayList<>();
        for (Follow f : follows) if ((fans ? f.to : f.from).equals(uid)) list.add(f);
        newestFirst(list, f -> f.time, f -> fans ? f.from : f.to);
        Page<Follow> pg = byId(list, f -> fans ? f.from : f.to, q.p("id"));
        JsonArray a = new JsonArray();
        for (Follow f : pg.items) {
            JsonObject row = userInfo(users.get(fans ? f.from : f.to), viewer);
            row.addProperty("update_time", "" + f.time); // when this follow was made
            a.add(row);
        }
        return ok(a, o("last_id", pg.next));
    }

    // ---- likes and collects

    JsonObject agree(StubServer.Req q, boolean add) {
        User me = me(q);
        Post p = post(q.p("note_id"), false, me);
        if (add && likers(p.id).add(me.uid)) event(p.uid, me, "11", p, null, null, null);
        if (!add) likers(p.id).remove(me.uid);
        return ok(status(add ? "1" : "0", p.id));
    }

    JsonObject agreeComment(StubServer.Req q, boolean add) {
        User me = me(q);
        Comment c = comments.get(q.p("comm_id"));
        if (c == null) throw new ApiError(404, "评论不存在或已删除");
        Post p = posts.get(c.post_id);
        if (add && likers(c.id).add(me.uid)) event(c.uid, me, p != null && p.aa ? "13" : "12", p, c.id, null, null);
        if (!add) likers(c.id).remove(me.uid);
        return ok(status(add ? "1" : "0", c.id));
    }

    JsonObject collect(StubServer.Req q, boolean add) {
        User me = me(q);
        Post p = posts.get(q.p("note_id"));
        if (p == null || (p.draft && !p.uid.equals(me.uid))) throw new ApiError(404, "内容不存在或已删除");
        boolean had = collected(me, p);
        if (add && !had) {
            Collect c = new Collect();
            c.uid = me.uid;
            c.post_id = p.id;
            c.time = now();
            collects.add(c);
            event(p.uid, me, p.aa ? "21" : "2", p, null, null, null);
        } else if (!add) {
            collects.removeIf(c -> c.uid.equals(me.uid) && c.post_id.equals(p.id));
        }
        return ok(status(add ? "1" : "0", p.id));
    }

    /** collects/list: with o_type 1 or 2 the user's messages (likes and collects, or comments), else what the user collected. */
    JsonObject collectList(StubServer.Req q) {
        String oType = q.p("o_type");
        User viewer = user(q);
        String uid = or(q.p("uid"), viewer == null ? "" : viewer.uid);
        if ("1".equals(oType) || "2".equals(oType)) return messages(me(q).uid, oType, viewer, q.p("id"));
        boolean aa = "aa".equals(q.p("source"));
        List<Collect> list = new ArrayList<>();
        for (Collect c : collects) {
            Post p = posts.get(c.post_id);
            if (c.uid.equals(uid) && p != null && p.aa == aa && !p.draft) list.add(c);
        }
        newestFirst(list, c -> c.time, c -> c.post_id);
        Page<Collect> pg = byId(list, c -> c.post_id, q.p("id"));
        JsonArray a = new JsonArray();
        for (Collect c : pg.items) a.add(postJson(posts.get(c.post_id), viewer, false));
        return ok(a, o("last_id", pg.next));
    }

    private JsonObject messages(String uid, String oType, User viewer, String cursor) {
        List<String> acts = "1".equals(oType) ? Arrays.asList("11", "12", "13", "2", "21")
                : Arrays.asList("31", "32", "33", "41", "42", "43");
        List<Event> list = new ArrayList<>();
        for (Event e : events) if (e.to.equals(uid) && acts.contains(e.act)) list.add(e);
        newestFirst(list, e -> e.time, e -> e.id);
        Page<Event> pg = byId(list, e -> e.id, cursor);
        JsonArray a = new JsonArray();
        for (Event e : pg.items) {
            Post p = e.post_id == null ? null : posts.get(e.post_id);
            Comment mine = e.comment_id == null ? null : comments.get(e.comment_id);
            Comment theirs = e.reply_id == null ? null : comments.get(e.reply_id);
            a.add(o("id", e.id, "act_type", e.act, "create_time", "" + e.time,
                    "to_user", userMini(users.get(e.from), viewer),
                    "user_info", e.other == null ? null : userMini(users.get(e.other), viewer),
                    "note", p == null || p.aa ? null : postJson(p, viewer, false),
                    "aa", p == null || !p.aa ? null : postJson(p, viewer, false),
                    "comment", mine == null ? null : commentJson(mine, viewer, false),
                    "reply_comment", theirs == null ? null : commentJson(theirs, viewer, false)));
        }
        return ok(a, o("last_id", pg.next));
    }

    // ---- comments

    JsonObject commentList(StubServer.Req q) {
        User viewer = user(q);
        String root = q.p("comment_id");
        if (!empty(root)) {
            if (!comments.containsKey(root)) throw new ApiError(404, "评论不存在或已删除");
            List<Comment> replies = replies(root);
            Page<Comment> pg = byId(replies, c -> c.id, q.p("id"));
            JsonArray a = new JsonArray();
            for (Comment c : pg.items) a.add(commentJson(c, viewer, false));
            // Each page of replies carries the thread's reply count.
            return ok(a, o("last_id", pg.next, "cnum", "" + replies.size()));
        }
        String postId = q.p("note_id");
        Post p = posts.get(postId);
        if (p == null) throw new ApiError(404, "内容不存在或已删除");
        List<Comment> roots = new ArrayList<>();
        for (Comment c : comments.values()) if (c.post_id.equals(postId) && c.pid == null) roots.add(c);
        newestFirst(roots, c -> c.create_time, c -> c.id);
        Page<Comment> pg = byId(roots, c -> c.id, q.p("id"));
        JsonArray a = new JsonArray();
        for (Comment c : pg.items) a.add(commentJson(c, viewer, true));
        // The post's comment count comes with the first page only: the comment lists add up cnum page by page.
        boolean first = empty(q.p("id")) || "0".equals(q.p("id"));
        return ok(a, o("last_id", pg.next, "cnum", first ? "" + commentCount(p) : null));
    }

    JsonObject addComment(StubServer.Req q) {
        User me = me(q);
        Post p = posts.get(q.p("note_id"));
        if (p == null || p.draft) throw new ApiError(404, "内容不存在或已删除");
        String content = q.p("content").trim();
        if (content.isEmpty()) throw new ApiError(1, "评论内容不能为空");
        Comment c = new Comment();
        c.id = nextId();
        c.post_id = p.id;
        c.uid = me.uid;
        c.content = content;
        c.create_time = now();
        if (!empty(q.p("comment_id"))) {
            Comment target = comments.get(q.p("comment_id"));
            if (target == null || !target.post_id.equals(p.id)) throw new ApiError(404, "评论不存在或已删除");
            c.reply_id = target.id;
            c.pid = target.pid == null ? target.id : target.pid;
        }
        comments.put(c.id, c);
        commentEvents(c, p, me);
        return ok(commentJson(c, me, true), o("cnum", "" + commentCount(p)));
    }

    /** A main comment tells the author of the post; a reply tells the author of the comment replied to, and the post's author. */
    private void commentEvents(Comment c, Post p, User from) {
        Comment target = c.reply_id == null ? null : comments.get(c.reply_id);
        if (target == null) {
            event(p.uid, from, p.aa ? "41" : "31", p, null, c.id, null);
        } else {
            event(target.uid, from, p.aa ? "42" : "32", p, target.id, c.id, null);
            if (!p.uid.equals(target.uid)) event(p.uid, from, p.aa ? "43" : "33", p, target.id, c.id, target.uid);
        }
    }

    JsonObject delComment(StubServer.Req q) {
        User me = me(q);
        String id = or(q.p("id"), q.p("comment_id"));
        Comment c = comments.get(id);
        if (c == null) throw new ApiError(404, "评论不存在或已删除");
        Post p = posts.get(c.post_id);
        if (!c.uid.equals(me.uid) && (p == null || !p.uid.equals(me.uid))) throw new ApiError(1, "只能删除自己的评论");
        comments.remove(id);
        comments.values().removeIf(x -> id.equals(x.pid));
        return ok(id);
    }

    // ---- reports and feedback

    JsonObject report(StubServer.Req q, boolean isReport) {
        User u = user(q);
        Map<String, String> m = new LinkedHashMap<>(q.flat());
        String id = nextId();
        m.put("id", id);
        m.put("uid", u == null ? "" : u.uid);
        m.put("time", "" + now());
        if (isReport && empty(q.p("o_id"))) throw new ApiError(1, "举报对象不能为空");
        if (!isReport && empty(q.p("content").trim())) throw new ApiError(1, "反馈内容不能为空");
        (isReport ? reports : feedback).add(m);
        return ok(id);
    }

    // ---- notes and AA activities: lists

    JsonObject tabNotes(StubServer.Req q) {
        User viewer = user(q);
        List<Post> list = newestFirst(published(p -> !p.aa), p -> p.create_time, p -> p.id);
        if ("hot".equals(q.p("order"))) list.sort(Comparator.comparingInt((Post p) -> likers(p.id).size()).reversed());
        Page<Post> pg = byId(list, p -> p.id, q.p("id"));
        return ok(posts(pg.items, viewer, false), o("last_id", pg.next));
    }

    /** notes/notesbytype: notes of one type (name, default 2 video) but note_id, newest first. */
    JsonObject notesByType(StubServer.Req q) {
        Page<Post> pg = notesByType(q.p("name"), q.p("note_id"), q.p("id"));
        return ok(posts(pg.items, user(q), false), o("last_id", pg.next));
    }

    Page<Post> notesByType(String name, String except, String cursor) {
        int type = (int) toLong(or(name, "2"), 2);
        List<Post> list = newestFirst(published(p -> !p.aa && p.type == type && !p.id.equals(except)), p -> p.create_time, p -> p.id);
        return byId(list, p -> p.id, cursor);
    }

    /** aa/recommend: the open AA activities, with a city (the app's location) those starting or ending there. */
    JsonObject tabAA(StubServer.Req q) {
        String city = q.p("city");
        List<Post> list = newestFirst(published(p -> p.aa && !p.cancelled && (empty(city)
                || (!empty(p.origin) && city.contains(p.origin)) || (!empty(p.destination) && city.contains(p.destination)))),
                p -> p.create_time, p -> p.id);
        Page<Post> pg = byTime(list, p -> p.create_time, q.p("time"));
        long page = toLong(or(q.p("page"), "1"), 1);
        return ok(posts(pg.items, user(q), false), o("last_time", pg.next, "page", pg.next == null ? null : "" + (page + 1)));
    }

    JsonObject notesOf(StubServer.Req q) {
        User viewer = user(q);
        String uid = q.p("uid");
        boolean self = viewer != null && viewer.uid.equals(uid);
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (!p.aa && !p.draft && p.uid.equals(uid) && (self || !"950".equals(p.status))) list.add(p);
        newestFirst(list, p -> p.create_time, p -> p.id);
        Page<Post> pg = byTime(list, p -> p.create_time, q.p("time"));
        return ok(posts(pg.items, viewer, false), o("last_time", pg.next));
    }

    /** aa/list: the AA activities a user started, or with source "enroll" those the user signed up for. */
    JsonObject aaOf(StubServer.Req q) {
        User viewer = user(q);
        String uid = q.p("uid");
        boolean enroll = "enroll".equals(q.p("source"));
        List<Post> list = published(p -> p.aa && (enroll ? orderOf(users.get(uid), p) != null : p.uid.equals(uid)));
        newestFirst(list, p -> p.create_time, p -> p.id);
        Page<Post> pg = byTime(list, p -> p.create_time, q.p("time"));
        return ok(posts(pg.items, viewer, false), o("last_time", pg.next));
    }

    JsonObject drafts(StubServer.Req q, boolean aa) {
        User me = me(q);
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (p.aa == aa && p.draft && p.uid.equals(me.uid)) list.add(p);
        newestFirst(list, p -> p.edit_time, p -> p.id);
        Page<Post> pg = byTime(list, p -> p.edit_time, q.p("time"));
        return ok(posts(pg.items, me, true), o("last_time", pg.next));
    }

    JsonObject search(StubServer.Req q, boolean aa) {
        User viewer = user(q);
        String k = q.p("keys").trim().toLowerCase(Locale.ROOT);
        List<Post> list = published(p -> {
            if (p.aa != aa || (aa && p.cancelled)) return false;
            String text = (p.title + " " + p.content + " " + p.tags + " " + p.aa_types + " " + or(p.origin, "") + " " + or(p.destination, ""));
            return !k.isEmpty() && text.toLowerCase(Locale.ROOT).contains(k);
        });
        newestFirst(list, p -> p.create_time, p -> p.id);
        Page<Post> pg = byId(list, p -> p.id, q.p("id"));
        return ok(posts(pg.items, viewer, false), o("last_id", pg.next));
    }

    JsonObject searchUsers(StubServer.Req q) {
        User viewer = user(q);
        String k = q.p("keys").trim().toLowerCase(Locale.ROOT);
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (!k.isEmpty() && u.nickname.toLowerCase(Locale.ROOT).contains(k)) list.add(u);
        Page<User> pg = byId(list, u -> u.uid, q.p("id"));
        JsonArray a = new JsonArray();
        for (User u : pg.items) a.add(userInfo(u, viewer));
        return ok(a, o("last_id", pg.next));
    }

    List<Post> moreNotes(User viewer) {
        return newestFirst(published(p -> !p.aa && (viewer == null || !p.uid.equals(viewer.uid))), p -> p.create_time, p -> p.id);
    }

    JsonObject moreNotes(StubServer.Req q) {
        User viewer = user(q);
        Page<Post> pg = byId(moreNotes(viewer), p -> p.id, q.p("id"));
        return ok(posts(pg.items, viewer, false), o("last_id", pg.next));
    }

    /** notes/notesbypush: other notes, those sharing most tags with note_id first. */
    JsonObject related(StubServer.Req q) {
        User viewer = user(q);
        Post base = posts.get(q.p("note_id"));
        List<String> tags = base == null ? Collections.<String>emptyList() : base.tags;
        List<Post> list = newestFirst(published(p -> !p.aa && !p.id.equals(q.p("note_id"))), p -> p.create_time, p -> p.id);
        list.sort(Comparator.comparingLong((Post p) -> p.tags.stream().filter(tags::contains).count()).reversed());
        Page<Post> pg = byId(list, p -> p.id, q.p("id"));
        return ok(posts(pg.items, viewer, false), o("last_id", pg.next));
    }

    /** notes/follownotes: notes of followed users, or (following nobody who posts) users and notes to follow. */
    JsonObject followFeed(StubServer.Req q) {
        User me = user(q);
        List<Post> feed = newestFirst(published(p -> !p.aa && follows(me, users.get(p.uid))), p -> p.create_time, p -> p.id);
        if (!feed.isEmpty()) {
            Page<Post> pg = byId(feed, p -> p.id, q.p("id"));
            return ok(o("template", "followNotes", "followNotes", posts(pg.items, me, false),
                    "recommendNotes", o("data", new JsonArray())), o("last_id", pg.next));
        }
        List<User> people = new ArrayList<>();
        for (User u : users.values()) if (u != me && !follows(me, u)) people.add(u);
        JsonArray recUsers = new JsonArray();
        for (User u : people.subList(0, Math.min(10, people.size()))) recUsers.add(userAsNote(u, me));
        Page<Post> rec = byId(moreNotes(me), p -> p.id, "");
        return ok(o("template", "userAndNotes", "followNotes", new JsonArray(),
                "recommendUsers", o("data", recUsers),
                "recommendNotes", o("data", posts(rec.items, me, false), "last_id", rec.next)), o("last_id", rec.next));
    }

    // ---- details

    JsonObject noteDetail(StubServer.Req q) {
        User viewer = user(q);
        Post p = post(q.p("note_id"), false, viewer);
        JsonObject ext = null;
        if (p.type == 2) {
            Page<Post> more = notesByType("2", p.id, "");
            ext = o("videos", o("data", posts(more.items, viewer, false), "last_id", more.next));
        }
        return ok(postJson(p, viewer, true), ext);
    }

    JsonObject aaDetail(StubServer.Req q) {
        User viewer = user(q);
        Post p = post(q.p("aa_id"), true, viewer);
        Order mine = orderOf(viewer, p);
        int colCnt = collectCount(p);
        boolean col = collected(viewer, p);
        return ok(o("id", p.id, "aa_id", p.id, "uid", p.uid, "user_info", userMini(users.get(p.uid), viewer),
                "share", share(p), "collect_status", col ? "1" : "0", "collect_cnt", colCnt,
                "comment_cnt", commentCount(p), "order_id", mine == null ? null : mine.id,
                "product_data", postJson(p, viewer, true)));
    }

    // ---- publishing

    private static JsonArray parseItems(String content) {
        if (empty(content) || !content.trim().startsWith("[")) return null;
        try {
            JsonElement e = JsonParser.parseString(content);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Body items (text, image, video) as posted; the text parts become content, an image matching the cover gives its size. */
    private static void setItems(Post p, JsonArray items) {
        p.items = items;
        StringBuilder text = new StringBuilder();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            String type = Json.s(it, "type");
            if ("text".equals(type)) text.append(text.length() > 0 ? "\n" : "").append(Json.s(it, "content"));
            if ("image".equals(type) && empty(p.cover)) p.cover = Json.s(it, "image");
            if ("image".equals(type) && Json.s(it, "image").equals(p.cover) && it.has("x")) {
                p.x = Json.s(it, "x");
                p.y = Json.s(it, "y");
            }
        }
        p.content = text.toString();
    }

    private Post editable(StubServer.Req q, String idKey, boolean aa, User me) {
        String id = q.p(idKey);
        if (empty(id) || toLong(id, 0) <= 0) {
            Post p = new Post();
            p.id = nextId();
            p.uid = me.uid;
            p.aa = aa;
            p.create_time = now();
            return p;
        }
        Post p = posts.get(id);
        if (p == null || p.aa != aa) throw new ApiError(404, aa ? "活动不存在或已删除" : "笔记不存在或已删除");
        if (!p.uid.equals(me.uid)) throw new ApiError(1, "只能修改自己发布的内容");
        return p.copy();
    }

    /** Status 10 (what the app's draft queue sends) keeps the post as a draft in the box; any other status publishes it. */
    private void finish(Post p, StubServer.Req q, User me) {
        boolean wasPublic = posts.containsKey(p.id) && !posts.get(p.id).draft;
        p.draft = "10".equals(q.p("status"));
        if (!p.draft && !wasPublic) {
            p.create_time = now();
            for (Follow f : follows) if (f.to.equals(me.uid) && users.containsKey(f.from)) users.get(f.from).red_follow++;
        }
        p.edit_time = now();
        posts.put(p.id, p);
    }

    JsonObject addNote(StubServer.Req q) {
        User me = me(q);
        Post p = editable(q, "note_id", false, me);
        p.type = (int) toLong(q.p("type"), p.type == 0 ? 1 : p.type);
        if (q.has("title")) p.title = q.p("title");
        if (q.has("cover")) p.cover = q.p("cover");
        JsonArray items = parseItems(q.p("content"));
        if (items != null) setItems(p, items);
        else if (q.has("content")) p.content = q.p("content");
        if (!q.list("media_infos").isEmpty()) {
            p.media_infos = new ArrayList<>();
            for (String uri : q.list("media_infos")) {
                Media m = new Media();
                m.uri = uri;
                p.media_infos.add(m);
            }
            if (empty(p.cover)) p.cover = p.media_infos.get(0).uri;
        }
        if (q.has("v_source")) p.v_source = q.p("v_source");
        p.tags = new ArrayList<>(q.list("tags"));
        if (p.type == 2 && empty(p.v_source)) throw new ApiError(1, "请上传视频");
        if (!"10".equals(q.p("status")) && empty(p.title) && empty(p.content) && p.media_infos == null && p.v_source == null)
            throw new ApiError(1, "内容不能为空");
        finish(p, q, me);
        JsonObject j = postJson(p, me, true);
        return ok(j, o("note_list", Collections.singletonList(j)));
    }

    JsonObject saveAA(StubServer.Req q, boolean modify) {
        User me = me(q);
        Post p = editable(q, "aa_id", true, me);
        if (modify && !posts.containsKey(p.id)) throw new ApiError(404, "活动不存在或已删除");
        if (p.cancelled) throw new ApiError(1, "活动已取消，不能修改");
        if (q.has("title")) p.title = q.p("title");
        if (q.has("cover")) p.cover = q.p("cover");
        JsonArray items = parseItems(q.p("content"));
        if (items != null) setItems(p, items);
        if (!q.list("type").isEmpty()) p.aa_types = new ArrayList<>(q.list("type"));
        if (q.has("power")) p.power = q.p("power");
        if (q.has("member_num")) p.member_num = q.p("member_num");
        if (q.has("origin")) p.origin = q.p("origin");
        if (q.has("destination")) p.destination = q.p("destination");
        if (q.has("work_start_time")) p.work_start_time = toLong(q.p("work_start_time"), 0);
        if (q.has("work_end_time")) p.work_end_time = toLong(q.p("work_end_time"), 0);
        if (q.has("enroll_end_time")) p.enroll_end_time = toLong(q.p("enroll_end_time"), 0);
        if (!"10".equals(q.p("status"))) {
            if (empty(p.title)) throw new ApiError(1, "请填写活动标题");
            if (p.work_start_time <= 0 || p.work_end_time < p.work_start_time) throw new ApiError(1, "请选择活动时间");
            if (empty(p.destination)) throw new ApiError(1, "请选择目的地");
        }
        finish(p, q, me);
        JsonObject j = postJson(p, me, true);
        return ok(j, o("note_list", Collections.singletonList(j)));
    }

    JsonObject delPost(StubServer.Req q, boolean aa) {
        User me = me(q);
        String id = q.p(aa ? "aa_id" : "note_id");
        Post p = posts.get(id);
        if (p == null || p.aa != aa) throw new ApiError(404, aa ? "活动不存在或已删除" : "笔记不存在或已删除");
        if (!p.uid.equals(me.uid)) throw new ApiError(1, "只能删除自己发布的内容");
        posts.remove(id);
        comments.values().removeIf(c -> c.post_id.equals(id));
        collects.removeIf(c -> c.post_id.equals(id));
        likes.remove(id);
        for (Order o : orders.values()) if (o.aa_id.equals(id)) o.cancelled = true;
        return ok(status("1", id));
    }

    // ---- AA sign-ups and orders

    JsonObject cancelAA(StubServer.Req q) {
        User me = me(q);
        Post p = post(q.p("aa_id"), true, me);
        if (!p.uid.equals(me.uid)) throw new ApiError(1, "只能取消自己发起的活动");
        if (p.cancelled) throw new ApiError(1, "活动已取消");
        p.cancelled = true;
        for (Order o : orders.values()) if (o.aa_id.equals(p.id)) o.cancelled = true;
        return ok(status("3", p.id));
    }

    JsonObject signAA(StubServer.Req q) {
        User me = me(q);
        Post p = post(q.p("aa_id"), true, me);
        Order mine = orderOf(me, p);
        if (mine != null) return ok(status("8", mine.id));
        String st = productStatus(p, me);
        if ("3".equals(st)) throw new ApiError(1, "活动已取消");
        if ("5".equals(st)) throw new ApiError(1, "活动报名已截止");
        if ("4".equals(st)) throw new ApiError(1, "活动已满员");
        Order o = new Order();
        o.id = nextId();
        o.aa_id = p.id;
        o.uid = me.uid;
        o.time = now();
        orders.put(o.id, o);
        return ok(status("8", o.id));
    }

    JsonObject signAACancel(StubServer.Req q) {
        User me = me(q);
        Order o = orders.get(q.p("order_id"));
        if (o == null || o.cancelled || !o.uid.equals(me.uid) || !o.aa_id.equals(q.p("aa_id")))
            throw new ApiError(404, "报名记录不存在");
        o.cancelled = true;
        return ok(status("1", o.id));
    }

    JsonObject unifiedOrder(StubServer.Req q) {
        User me = me(q);
        Order o = orders.get(q.p("order_id"));
        if (o == null || !o.uid.equals(me.uid)) throw new ApiError(404, "订单不存在");
        if (o.cancelled) throw new ApiError(1, "订单已关闭");
        o.prepay_id = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String ts = "" + System.currentTimeMillis() / 1000;
        // The sign is an uppercase MD5 of appid, noncestr, prepayid and timestamp only, unlike
        // WeChat Pay's app signature, which also covers partnerid and package, sorts the keys and
        // appends the merchant key.
        String sign = StubServer.md5(("appid=WECHAT_APP_ID_PLACEHOLDER&noncestr=" + nonce + "&prepayid=" + o.prepay_id
                + "&timestamp=" + ts).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
        JsonObject j = o("appid", "WECHAT_APP_ID_PLACEHOLDER", "mch_id", "0000000000", "nonce_str", nonce,
                "package", "Sign=WXPay", "prepay_id", o.prepay_id, "result_code", "SUCCESS", "return_code", "SUCCESS",
                "return_msg", "OK", "sign", sign, "timestamp", ts, "trade_type", "APP");
        return ok(j);
    }

    /** Nothing can pay here: an order is NOTPAY until it is cancelled (CLOSED). */
    JsonObject payResult(StubServer.Req q) {
        User me = me(q);
        Order o = orders.get(q.p("order_id"));
        if (o == null || !o.uid.equals(me.uid)) throw new ApiError(404, "订单不存在");
        return ok(o.cancelled ? "CLOSED" : "NOTPAY");
    }
}
