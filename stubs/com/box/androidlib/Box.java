// Stand-in for the Box library's API object: the calls the app makes, answered from a local folder
// tree in the app's files instead of the Box servers. <files>/box/tree/ holds the folders and files;
// <files>/box/meta.json holds ids, names, shares, comments, users and the tokens issued at sign-in.
// The tree is seeded on first use from the small sample list below. Each call runs on a background
// thread, in the order made, and answers its listener on the main thread.
// The folder is found through the app's Context: the one BoxAuthentication hands to signIn, or the
// application's, so a token issued in an earlier run of the app is still accepted.
package com.box.androidlib;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.box.androidlib.DAO.BoxFile;
import com.box.androidlib.DAO.BoxFolder;
import com.box.androidlib.DAO.Comment;
import com.box.androidlib.DAO.User;
import com.box.androidlib.ResponseListeners.AddCommentListener;
import com.box.androidlib.ResponseListeners.CreateFolderListener;
import com.box.androidlib.ResponseListeners.DeleteCommentListener;
import com.box.androidlib.ResponseListeners.DeleteListener;
import com.box.androidlib.ResponseListeners.FileDownloadListener;
import com.box.androidlib.ResponseListeners.GetAccountInfoListener;
import com.box.androidlib.ResponseListeners.GetAccountTreeListener;
import com.box.androidlib.ResponseListeners.GetCommentsListener;
import com.box.androidlib.ResponseListeners.GetFileInfoListener;
import com.box.androidlib.ResponseListeners.PrivateShareListener;
import com.box.androidlib.ResponseListeners.PublicShareListener;
import com.box.androidlib.ResponseListeners.PublicUnshareListener;
import com.box.androidlib.ResponseListeners.RenameListener;
import com.box.androidlib.ResponseListeners.ResponseListener;
import com.box.androidlib.Utils.Cancelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Box {

    /** The sample tree: id, parent folder id, name, text (null for a folder). Root is id 0. */
    private static final String[][] SAMPLE = {
        {"1", "0", "Documents", null},
        {"2", "0", "Projects", null},
        {"3", "1", "Meeting notes.txt", "Agenda\n1. Budget\n2. Schedule\n"},
        {"4", "1", "Contacts.csv", "name,email\nAnn,ann@example.com\n"},
        {"5", "0", "Welcome.txt", "Welcome to your Box files.\n"},
    };

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Box instance;

    /** <files>/box of the app whose meta is loaded. */
    private static File root;

    private static JSONObject meta;

    private Box() {
    }

    /**
     * apiKey is neither kept nor used here, whereas the library sends it with its requests to the
     * Box API.
     */
    public static Box getInstance(String apiKey) {
        if (instance == null) {
            instance = new Box();
        }
        return instance;
    }

    /** Called by BoxAuthentication: signs the e-mail in to the tree in the app's files. */
    public static String signIn(Context context, String email) throws IOException {
        synchronized (Box.class) {
            open(context);
            try {
                final JSONObject users = meta().getJSONObject("users");
                if (!users.has(email)) {
                    users.put(email, nextId());
                }
                final String token = UUID.randomUUID().toString();
                meta().getJSONObject("tokens").put(token, email);
                save();
                return token;
            } catch (final JSONException e) {
                throw new IOException(e);
            }
        }
    }

    // // // CALLS

    public void getAccountInfo(final String token, final GetAccountInfoListener listener) {
        async(listener, () -> {
            final User user = user(token);
            final String status = user != null ? "get_account_info_ok" : "not_logged_in";
            return () -> listener.onComplete(user, status);
        });
    }

    /**
     * params is ignored here, so the listing always has one level, with subfolders given without
     * their contents. The library passes these options to the Box server with the tree request.
     */
    public void getAccountTree(final String token, final long folderId, final String[] params,
            final GetAccountTreeListener listener) {
        async(listener, () -> {
            final String status = user(token) == null ? "not_logged_in"
                    : isNode(item(folderId), "folder") ? "listing_ok" : "e_folder_id";
            final BoxFolder folder =
                    status.equals("listing_ok") ? new BoxFolder(folderJson(folderId, true)) : null;
            return () -> listener.onComplete(folder, status);
        });
    }

    public void getFileInfo(final String token, final long fileId,
            final GetFileInfoListener listener) {
        async(listener, () -> {
            final String status = check(token, "file", fileId, "e_get_file_info");
            final BoxFile file = status == null ? new BoxFile(fileJson(fileId)) : null;
            return () -> listener.onComplete(file, status == null ? "s_get_file_info" : status);
        });
    }

    /**
     * versionId is ignored and the current content of the file is always copied, whereas the
     * library asks the server for that version.
     */
    public Cancelable download(final String token, final long fileId, final File destination,
            final String versionId, final FileDownloadListener listener) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        async(listener, () -> {
            final String status = check(token, "file", fileId, "e_download");
            if (status != null) {
                return () -> listener.onComplete(status);
            }
            destination.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(path(fileId));
                    OutputStream out = new FileOutputStream(destination)) {
                final byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while (!cancelled.get() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    final long progress = done;
                    MAIN.post(() -> listener.onProgress(progress));
                }
            }
            if (cancelled.get()) {
                // A cancelled download leaves no partial file and no further answer.
                destination.delete();
                return () -> { };
            }
            return () -> listener.onComplete("download_ok");
        });
        return () -> cancelled.set(true);
    }

    public void rename(final String token, final String type, final long id, final String newName,
            final RenameListener listener) {
        async(listener, () -> {
            String status = check(token, type, id, "e_rename_node");
            if (status == null) {
                final JSONObject item = item(id);
                final long parent = item.getLong("parent");
                status = "e_rename_node";
                if (validName(parent, newName, id)
                        && path(id).renameTo(new File(path(parent), newName))) {
                    item.put("name", newName);
                    touch(id);
                    touch(parent);
                    save();
                    status = "s_rename_node";
                }
            }
            final String result = status;
            return () -> listener.onComplete(result);
        });
    }

    public void delete(final String token, final String type, final long id,
            final DeleteListener listener) {
        async(listener, () -> {
            String status = check(token, type, id, "e_delete_node");
            if (status == null) {
                final long parent = item(id).getLong("parent");
                remove(id);
                touch(parent);
                save();
                status = "s_delete_node";
            }
            final String result = status;
            return () -> listener.onComplete(result);
        });
    }

    public void createFolder(final String token, final long parentId, final String name,
            final boolean share, final CreateFolderListener listener) {
        async(listener, () -> {
            final boolean signedIn = user(token) != null;
            String status = signedIn ? "e_create_folder" : "not_logged_in";
            BoxFolder folder = null;
            if (signedIn && isNode(item(parentId), "folder")
                    && validName(parentId, name, -1) && new File(path(parentId), name).mkdir()) {
                final long id = nextId();
                items().put(String.valueOf(id), node(parentId, name, true).put("shared", share));
                touch(parentId);
                save();
                folder = new BoxFolder(folderJson(id, false));
                status = "create_ok";
            }
            final String result = status;
            final BoxFolder created = folder;
            return () -> listener.onComplete(created, result);
        });
    }

    /**
     * password and message are ignored, and the emails are only stored in meta.json. The library
     * sends all of them to Box with the share request.
     */
    public void publicShare(final String token, final String type, final long id,
            final String password, final String message, final String[] emails,
            final PublicShareListener listener) {
        async(listener, () -> {
            String status = check(token, type, id, "e_share");
            String publicName = null;
            if (status == null) {
                final JSONObject item = item(id);
                if (item.optString("publicName").length() == 0) {
                    item.put("publicName", UUID.randomUUID().toString().replace("-", ""));
                }
                item.put("shared", true);
                addEmails(item, emails);
                save();
                publicName = item.getString("publicName");
                status = "share_ok";
            }
            final String result = status;
            final String name = publicName;
            return () -> listener.onComplete(name, result);
        });
    }

    public void publicUnshare(final String token, final String type, final long id,
            final PublicUnshareListener listener) {
        async(listener, () -> {
            String status = check(token, type, id, "e_unshare");
            if (status == null) {
                final JSONObject item = item(id);
                item.put("shared", false);
                item.remove("publicName");
                save();
                status = "unshare_ok";
            }
            final String result = status;
            return () -> listener.onComplete(result);
        });
    }

    /**
     * message and notify are ignored and no one is told of the share, whereas the library sends
     * both with the request to Box.
     */
    public void privateShare(final String token, final String type, final long id,
            final String message, final String[] emails, final boolean notify,
            final PrivateShareListener listener) {
        async(listener, () -> {
            String status = check(token, type, id, "e_private_share");
            if (status == null) {
                // Sharing privately needs at least one address.
                status = addEmails(item(id), emails) ? "private_share_ok" : "e_private_share";
                save();
            }
            final String result = status;
            return () -> listener.onComplete(result);
        });
    }

    public void getComments(final String token, final String type, final long id,
            final GetCommentsListener listener) {
        async(listener, () -> {
            final String status = check(token, type, id, "e_get_comments");
            final ArrayList<Comment> comments = new ArrayList<Comment>();
            if (status == null) {
                final JSONArray stored = comments(id);
                for (int i = 0; i < stored.length(); i++) {
                    comments.add(new Comment(commentJson(stored.getJSONObject(i))));
                }
            }
            return () -> listener.onComplete(comments, status == null ? "get_comments_ok" : status);
        });
    }

    public void addComment(final String token, final String type, final long id,
            final String message, final AddCommentListener listener) {
        async(listener, () -> {
            String status = check(token, type, id, "e_add_comment");
            Comment comment = null;
            if (status == null) {
                status = "e_add_comment";
                if (message != null && message.trim().length() > 0) {
                    final User user = user(token);
                    final JSONObject stored = new JSONObject().put("id", nextId())
                            .put("message", message).put("userId", user.getId())
                            .put("userName", user.getEmail()).put("created", now());
                    comments(id).put(stored);
                    save();
                    comment = new Comment(commentJson(stored));
                    status = "add_comment_ok";
                }
            }
            final String result = status;
            final Comment added = comment;
            return () -> listener.onComplete(added, result);
        });
    }

    public void deleteComment(final String token, final long commentId,
            final DeleteCommentListener listener) {
        async(listener, () -> {
            final boolean signedIn = user(token) != null;
            String status = signedIn ? "e_delete_comment" : "not_logged_in";
            if (signedIn) {
                for (final Iterator<String> keys = items().keys(); keys.hasNext();) {
                    final JSONArray comments = items().getJSONObject(keys.next()).optJSONArray("comments");
                    for (int i = 0; comments != null && i < comments.length(); i++) {
                        if (comments.getJSONObject(i).getLong("id") == commentId) {
                            comments.remove(i);
                            save();
                            status = "delete_comment_ok";
                            break;
                        }
                    }
                }
            }
            final String result = status;
            return () -> listener.onComplete(result);
        });
    }

    // // // WORK ON A BACKGROUND THREAD, ANSWER ON THE MAIN THREAD

    private interface Job {
        Runnable run() throws IOException, JSONException;
    }

    /** One worker, so calls run in the order they were made. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "Box");
        thread.setDaemon(true);
        return thread;
    });

    private static void async(final ResponseListener listener, final Job job) {
        WORKER.execute(() -> {
            Runnable answer;
            try {
                synchronized (Box.class) {
                    answer = job.run();
                }
            } catch (final IOException e) {
                answer = () -> listener.onIOException(e);
            } catch (final JSONException e) {
                final IOException error = new IOException(e);
                answer = () -> listener.onIOException(error);
            }
            MAIN.post(answer);
        });
    }

    // // // THE STORE

    private static JSONObject meta() throws IOException, JSONException {
        if (meta == null) {
            final File file = new File(root, "meta.json");
            if (file.exists()) {
                meta = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else {
                seed();
            }
        }
        return meta;
    }

    private static void seed() throws IOException, JSONException {
        meta = new JSONObject().put("next", 10)
                .put("users", new JSONObject().put("team@example.com", 1))
                .put("tokens", new JSONObject())
                .put("items", new JSONObject().put("0", node(-1, "All Files", true)));
        path(0).mkdirs();
        for (final String[] entry : SAMPLE) {
            items().put(entry[0], node(Long.parseLong(entry[1]), entry[2], entry[3] == null));
            final File file = path(Long.parseLong(entry[0]));
            if (entry[3] == null) {
                file.mkdir();
            } else {
                Files.write(file.toPath(), entry[3].getBytes(StandardCharsets.UTF_8));
            }
        }
        comments(5).put(new JSONObject().put("id", 6).put("message", "Start here.")
                .put("userId", 1).put("userName", "team@example.com").put("created", now()));
        save();
    }

    private static void save() throws IOException {
        root.mkdirs();
        Files.write(new File(root, "meta.json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject items() throws IOException, JSONException {
        return meta().getJSONObject("items");
    }

    private static JSONObject item(final long id) throws IOException, JSONException {
        return items().optJSONObject(String.valueOf(id));
    }

    private static JSONObject node(final long parent, final String name, final boolean folder)
            throws JSONException {
        return new JSONObject().put("parent", parent).put("name", name).put("folder", folder)
                .put("updated", now()).put("shared", false);
    }

    private static long nextId() throws IOException, JSONException {
        final long id = meta().getLong("next");
        meta().put("next", id + 1);
        return id;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void touch(final long id) throws IOException, JSONException {
        item(id).put("updated", now());
    }

    private static File path(final long id) throws IOException, JSONException {
        if (id == 0) {
            return new File(root, "tree");
        }
        final JSONObject item = item(id);
        return new File(path(item.getLong("parent")), item.getString("name"));
    }

    /** Works on <files>/box of the given app, reading its meta.json again when that changes. */
    private static void open(final Context context) {
        final File dir = new File(context.getApplicationContext().getFilesDir(), "box");
        if (!dir.equals(root)) {
            root = dir;
            meta = null;
        }
    }

    private static User user(final String token) throws IOException, JSONException {
        if (token == null) {
            return null;
        }
        open(ActivityThread.currentApplication());
        final String email = meta().getJSONObject("tokens").optString(token, null);
        return email == null ? null : new User(meta().getJSONObject("users").getLong(email), email);
    }

    private static boolean isNode(final JSONObject item, final String type) {
        return item != null && item.optBoolean("folder") == "folder".equals(type);
    }

    /** null when the token is signed in and id is a file or folder (not the root) of that type. */
    private static String check(final String token, final String type, final long id,
            final String error) throws IOException, JSONException {
        if (user(token) == null) {
            return "not_logged_in";
        }
        return id != 0 && isNode(item(id), type) ? null : error;
    }

    /** A name is usable in a folder when it is not blank, has no '/' and no other item has it. */
    private static boolean validName(final long parent, final String name, final long self)
            throws IOException, JSONException {
        if (name == null || name.trim().length() == 0 || name.contains("/") || name.equals(".")
                || name.equals("..")) {
            return false;
        }
        for (final long child : children(parent)) {
            if (child != self && item(child).getString("name").equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    /** Ids of the items in a folder, by name. */
    private static List<Long> children(final long parent) throws IOException, JSONException {
        final List<Long> result = new ArrayList<Long>();
        for (final Iterator<String> keys = items().keys(); keys.hasNext();) {
            final String key = keys.next();
            if (items().getJSONObject(key).getLong("parent") == parent) {
                result.add(Long.valueOf(key));
            }
        }
        final JSONObject all = items();
        result.sort((a, b) -> all.optJSONObject(String.valueOf(a)).optString("name")
                .compareToIgnoreCase(all.optJSONObject(String.valueOf(b)).optString("name")));
        return result;
    }

    private static void remove(final long id) throws IOException, JSONException {
        for (final long child : children(id)) {
            remove(child);
        }
        path(id).delete();
        items().remove(String.valueOf(id));
    }

    private static JSONArray comments(final long id) throws IOException, JSONException {
        final JSONObject item = item(id);
        if (!item.has("comments")) {
            item.put("comments", new JSONArray());
        }
        return item.getJSONArray("comments");
    }

    /** Adds the non-blank addresses to the item's share list; false when there were none. */
    private static boolean addEmails(final JSONObject item, final String[] emails)
            throws JSONException {
        boolean added = false;
        if (!item.has("emails")) {
            item.put("emails", new JSONArray());
        }
        for (int i = 0; emails != null && i < emails.length; i++) {
            if (emails[i] != null && emails[i].trim().length() > 0) {
                item.getJSONArray("emails").put(emails[i].trim());
                added = true;
            }
        }
        return added;
    }

    // // // JSON AS THE DAO CLASSES GIVE IT

    private static JSONObject folderJson(final long id, final boolean listing)
            throws IOException, JSONException {
        final JSONObject item = item(id);
        final JSONArray folders = new JSONArray();
        final JSONArray files = new JSONArray();
        int fileCount = 0;
        for (final long child : children(id)) {
            if (item(child).getBoolean("folder")) {
                if (listing) {
                    folders.put(folderJson(child, false));
                }
            } else {
                fileCount++;
                if (listing) {
                    files.put(fileJson(child));
                }
            }
        }
        final JSONObject json = new JSONObject().put("mId", id)
                .put("mFolderName", item.getString("name")).put("mUpdated", item.getLong("updated"))
                .put("mFileCount", fileCount).put("mShared", item.optBoolean("shared"));
        if (listing) {
            json.put("mFoldersInFolder", folders).put("mFilesInFolder", files);
        }
        return json;
    }

    private static JSONObject fileJson(final long id) throws IOException, JSONException {
        final JSONObject item = item(id);
        final File file = path(id);
        return new JSONObject().put("mId", id).put("mFileName", item.getString("name"))
                .put("mFolderId", item.getLong("parent")).put("mUpdated", item.getLong("updated"))
                .put("mSize", file.length()).put("mSha1", sha1(file))
                .put("mShared", item.optBoolean("shared"))
                .put("mCommentCount", item.has("comments") ? item.getJSONArray("comments").length() : 0)
                .put("mLargerThumbnail", "");
    }

    private static JSONObject commentJson(final JSONObject stored) throws JSONException {
        return new JSONObject().put("mId", stored.getLong("id"))
                .put("mMessage", stored.getString("message"))
                .put("mFromUserId", stored.getLong("userId"))
                .put("mFromUserName", stored.getString("userName"))
                .put("mCreated", stored.getLong("created")).put("mAvatarUrl", "")
                .put("mParentCommentId", -1).put("mReplyComments", new JSONArray());
    }

    private static String sha1(final File file) throws IOException {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
