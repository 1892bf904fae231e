/*
 * Wraps one shared Box API client: it holds the signed-in user and auth token, and each request
 * method passes that token to the Box library with a handler object. That handler turns the
 * library's status string into calls on the caller's listener. Login finishes asynchronously:
 * loadAccountInfo hands a token to AccountInfoHandler, which stores authToken and user on the
 * shared instance only after the account lookup succeeds. The static helpers pick path segments
 * after /box/ by position.
 */
package com.evlalor.cashew.item.service.box;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.box.androidlib.Box;
import com.box.androidlib.DAO.User;
import com.box.androidlib.Utils.Cancelable;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.ContentCallback;
import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.item.ProgressListener;
import com.evlalor.cashew.item.service.ServiceFlags;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

import java.io.File;

public final class BoxService extends ServiceFlags {

    // // // VARIABLES
    private static BoxService instance = null;
    /**
     * Created once, with the configured API key, when the single instance is built.
     */
    private Box               boxApi   = Box.getInstance(AppConfig.getBoxApiKey());
    User                      user     = null;

    /**
     * isLoggedIn tests only whether this is non-null. AccountInfoHandler sets it together with
     * user; logout clears it but leaves user as it was.
     */
    String                    authToken = null;

    // // // INITIALIZATION
    public static BoxService getInstance() {
        // Built on the first call; every later call returns the same object, so state stored by
        // the handlers is seen by all callers.
        if (instance == null) {
            instance = new BoxService();
        }
        return instance;
    }

    private BoxService() {
    }

    // // // LOGGED IN METHODS
    public final boolean isLoggedIn() {
        return authToken != null;
    }

    public final void loadAccountInfo(Activity context, final String token) {
        // For any context that is not a BoxActivity this does nothing, because the handler needs a
        // BoxActivity to finish or restart the login.
        if (context instanceof BoxActivity) {
            final BoxActivity internalContext = (BoxActivity) context;

            boxApi.getAccountInfo(token,
                new AccountInfoHandler(this, token, internalContext, context));
        }
    }

    public final void logout(Activity context) {
        final SharedPreferences internalPrefs =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // commit writes the removal synchronously, before the in-memory token is cleared; the
        // preferences file is named after the package.
        internalPrefs.edit().remove("BOX_AUTH_TOKEN").commit();
        authToken = null;
    }

    public final void logoutAndNotify(Activity context) {
        logout(context);
        // Sets the busy flag inherited from ServiceFlags before the logged-out message is shown.
        busy = true;

        ToastUtils.show(R.string.logged_out);
    }

    public final String getUserEmail() {
        // With no user loaded, these return an empty string and -1.
        return user != null ? user.getEmail() : "";
    }

    public final long getUserId() {
        return user != null ? user.getId() : -1;
    }

    // // // CONTENT FETCHING
    public final void fetchListing(final String path, ContentCallback callback) {
        // Only the boxFiles and boxComments link types start a request; for any other type nothing
        // is sent and the callback is never called.
        final String action = ContentUrls.getLinkType(path);

        if (action.equals("boxFiles")) {
            // The id segment must be digits only, or Long.parseLong throws NumberFormatException.
            final long folderId = Long.parseLong(getIdFromPath(path));
            final String[] params = new String[] {
                    "onelevel",
                    "comment_count"
            };

            boxApi.getAccountTree(authToken, folderId, params,
                new FolderTreeHandler(this, callback));
        } else if (action.equals("boxComments")) {
            final long fileId = Long.parseLong(getIdFromPath(path));

            boxApi.getComments(authToken, "file", fileId, new CommentsHandler(this, callback));
        }
    }

    public final void addComment(long id, String message, ContentLifecycleListener callback) {
        boxApi.addComment(authToken, "file", id, message, new AddCommentHandler(this, callback));
    }

    public final void createFolder(long id, String name, ContentLifecycleListener callback) {
        boxApi.createFolder(authToken, id, name, false, new CreateFolderHandler(this, callback));
    }

    /**
     * The returned Cancelable lets the caller stop the transfer, as CancelOnDismissListener does.
     */
    public final Cancelable downloadFile(long id, File target, ProgressListener callback) {
        return boxApi.download(authToken, id, target, null,
            new FileDownloadHandler(this, callback));
    }

    public final void getFileInfo(long id, ContentCallback callback) {
        boxApi.getFileInfo(authToken, id, new FileInfoHandler(this, callback));
    }

    public final void renameFile(final long id, final String type, final String name,
            ContentLifecycleListener callback) {
        boxApi.rename(authToken, type, id, name, new RenameHandler(this, callback));
    }

    public final void deleteFile(final long id, final String type,
            ContentLifecycleListener callback) {
        boxApi.delete(authToken, type, id, new DeleteHandler(this, callback));
    }

    public final void deleteComment(long id, ContentLifecycleListener callback) {
        boxApi.deleteComment(authToken, id, new DeleteCommentHandler(this, callback));
    }

    public final void unshareFile(long id, String type, ContentLifecycleListener callback) {
        boxApi.publicUnshare(authToken, type, id, new PublicUnshareHandler(this, callback));
    }

    public final void shareFile(long id, String type, String message, String[] emails,
            ContentLifecycleListener callback) {
        boxApi
                .publicShare(authToken, type, id, null, message, emails, new PublicShareHandler(
                    this, callback));
    }

    public final void privateShareFile(long id, String type, String message, String[] emails,
            ContentLifecycleListener callback) {
        boxApi.privateShare(authToken, type, id, message, emails, true,
            new PrivateShareHandler(this, callback));
    }

    // // // STATIC PARSING METHODS
    public static boolean parseFlagFromPath(String path) {
        // Skips three slashes after /box/ to reach the fourth segment. For
        // /box/a/folder/42/true/x, valueIndex is 17 and endIndex is 21, so "true" is parsed. A
        // slash must follow the flag, or endIndex is -1 and substring throws; any text other than
        // true, in any case, gives false.
        final int valueIndex =
                path.indexOf('/', path.indexOf('/', path.indexOf('/', "/box/".length()) + 1) + 1) + 1;
        final int endIndex = path.indexOf('/', valueIndex + 1);

        return Boolean.parseBoolean(path.substring(valueIndex, endIndex));
    }

    public static String getIdFromPath(String path) {
        // Does the same walk one slash shorter. For /box/a/folder/42/true/x, idIndex is 14 and
        // endIndex is 16, giving "42"; with no later slash, the rest of the path is taken.
        final int idIndex = path.indexOf('/', path.indexOf('/', "/box/".length()) + 1) + 1;
        final int endIndex = path.indexOf('/', idIndex + 1);
        return path.substring(idIndex, endIndex == -1 ? path.length() : endIndex);
    }

    public static String getTypeFromPath(String path) {
        // Returns the second segment after /box/. For /box/a/folder/42, typeIndex is 7 and
        // endIndex is 13, giving "folder".
        final int typeIndex = path.indexOf('/', "/box/".length()) + 1;
        final int endIndex = path.indexOf('/', typeIndex + 1);
        return path.substring(typeIndex, endIndex == -1 ? path.length() : endIndex);
    }
}
