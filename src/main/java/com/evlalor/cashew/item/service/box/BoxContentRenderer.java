/*
 * Turns box listings into list rows and action menus. requestData fetches a listing through the
 * BoxService singleton, getChildren flattens it into one JSON array that tags every entry with a
 * type constant, and createView binds each tagged entry to a reused or newly inflated row and
 * writes a "URL" link back into that entry. loadData opens an action dialog chosen by the entry's
 * type. The renderer also holds the create-folder button and the share dialog's views, which the
 * small listener classes in this package reach through it.
 */
package com.evlalor.cashew.item.service.box;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.AbstractListContentRenderer;
import com.evlalor.cashew.item.CellStyler;
import com.evlalor.cashew.item.ContentCallback;
import com.evlalor.cashew.item.ViewHolder;
import com.evlalor.cashew.item.itemlist.RefreshCallback;
import com.evlalor.cashew.item.itemlist.RequestParams;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders folders, files and comments from box
 */
public final class BoxContentRenderer extends AbstractListContentRenderer {

    /**
     * Activity the renderer was created for
     */
    Activity activity = null;

    // Button that creates a new folder
    ImageButton createFolderButton;

    /**
     * Set by showShareDialog each time the share dialog opens; ShareConfirmListener reads its text
     * when OK is pressed, so it always refers to the most recently opened dialog.
     */
    ContactsAutoComplete emailInput;

    /**
     * The dialog most recently built by showShareDialog, kept so other listeners can reach it
     * through the renderer.
     */
    AlertDialog shareDialog;

    /**
     * contentItem is given a BoxActivityLifecycle built with the same key and uri, so lifecycle
     * handling and rendering share this renderer and its list.
     */
    public BoxContentRenderer(RefreshCallback itemList, LayoutInflater inflater, String key, String uri, Activity activity) {
        super(itemList, inflater, key, uri);
        this.activity = activity;
        contentItem = new BoxActivityLifecycle(this, key, uri);
    }

    @Override
    public boolean hasMore() {
        // Returns true whatever the listing contains.
        return true;
    }

    @Override
    public JSONObject getItemData(String uri, RequestParams params) {
        return null;
    }

    @Override
    public void requestData(String uri, ContentCallback callback) {
        // Fetching is delegated to the BoxService singleton, which reports the result through the
        // given callback.
        BoxService.getInstance().fetchListing(uri, callback);
    }

    @Override
    public JSONArray getChildren(String uri, JSONObject itemData) {
        // Stays null for any link type other than boxFiles or boxComments, and is reset to null
        // when any JSON access fails.
        JSONArray data = null;
        try {
            String type = ContentUrls.getLinkType(uri);

            // Folders are added before files. For example, 2 folders and 3 files give 5 entries,
            // with the folders at indexes 0 and 1. Each source object is changed in place by
            // adding its "type" key.
            if (type.equals("boxFiles")) {
                JSONArray folders = itemData.getJSONArray("mFoldersInFolder");
                JSONArray files = itemData.getJSONArray("mFilesInFolder");

                data = new JSONArray();

                for (int i = 0; i < folders.length(); i++) {
                    JSONObject folder = folders.getJSONObject(i);
                    folder.put("type", FOLDER);
                    data.put(folder);
                }

                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    file.put("type", FILE);
                    data.put(file);
                }
            } else if (type.equals("boxComments")) {
                // Each top-level comment is followed at once by its replies, so replies appear
                // directly under their parent. createView then indents them.
                JSONArray comments = itemData.getJSONArray("comments");

                data = new JSONArray();

                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    comment.put("type", COMMENT);
                    data.put(comment);

                    // getJSONArray throws if a comment has no mReplyComments, and the whole
                    // listing then comes back as null, as for another list's cached data.
                    JSONArray replies = comment.getJSONArray("mReplyComments");
                    for (int j = 0; j < replies.length(); j++) {
                        JSONObject reply = replies.getJSONObject(j);
                        reply.put("type", COMMENT);
                        data.put(reply);
                    }
                }

                // A new comment box goes at the bottom of the comments list
                JSONObject newComment = new JSONObject();
                newComment.put("type", NEW_COMMENT);
                data.put(newComment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Type tags written into each child by getChildren. createView, loadData and bindVisibility
     * branch on them.
     */
    private static final int FOLDER=1;
    private static final int FILE=2;
    private static final int COMMENT=3;
    private static final int NEW_COMMENT=4;

    @Override
    public View createView(View convertView, ViewGroup parent, JSONObject itemData) throws JSONException {
        View result = convertView;
        // getInt throws JSONException if an entry has no "type". Entries from getChildren always
        // have one.
        int type = itemData.getInt("type");
        switch (type) {
            case FOLDER: {
                FolderItemHolder item;
                // A recycled view is reused only when its holder was built for the same layout.
                // Otherwise a fresh row is inflated, because the holder types differ between row
                // kinds.
                if (convertView != null && ((ViewHolder)convertView.getTag()).layoutId == R.layout.list_folder) {
                    item = (FolderItemHolder)convertView.getTag();
                } else {
                    result = inflater.inflate(R.layout.list_folder, parent, false);
                    item = new FolderItemHolder(this);
                    item.layoutId = R.layout.list_folder;
                    item.progress = (ProgressBar)result.findViewById(R.id.progress);
                    item.icon = (ImageView)result.findViewById(R.id.picture);
                    item.row = (RelativeLayout)result.findViewById(R.id.picture_border);
                    item.nameView = (TextView)result.findViewById(R.id.foldername);
                    item.dateView = (TextView)result.findViewById(R.id.description);
                    item.menuIcon = (ImageView)result.findViewById(R.id.accessory);
                    result.setTag(item);

                    CellStyler.applyTitleStyle(item.nameView, key, false, true);
                    CellStyler.applyDetailsStyle(item.dateView, key, true, true);
                    CellStyler.applyImageBorders(item.row, key, true);

                    item.menuIcon.setImageBitmap(bitmap);
                }
                Context context = parent.getContext();
                // Prettify timestamp
                Calendar cal = Calendar.getInstance();
                // mUpdated is treated as seconds and scaled to milliseconds. For example, 1000
                // becomes 1,000,000 ms.
                cal.setTimeInMillis(itemData.getLong("mUpdated") * 1000);
                DateFormat df = DateFormat.getInstance();
                String dateString = df.format(cal.getTime());
                String updatedMessage = String.format(context.getString(R.string.updated_on), dateString);
                // Indicates number of files in folder
                String countString = itemData.getString("mFileCount") + " " + context.getString(R.string.files);
                String details = updatedMessage + " | " + countString;
                item.dateView.setText(details);
                // Name
                setTextValue(item.nameView, itemData, "mFolderName");
                // optBoolean yields false when mShared is absent, so such folders get the plain
                // folder icon.
                if (itemData.optBoolean("mShared")) {
                    item.icon.setImageResource(R.drawable.folder_shared);
                } else {
                    item.icon.setImageResource(R.drawable.folder);
                }
                item.progress.setVisibility(View.GONE);
                String id = itemData.getString("mId");

                itemData.put("URL", "tt://boxFiles/" + BoxService.getTypeFromPath(uri) + "/" + id);

                bindVisibility(item.menuIcon, itemData);
                break;
            }
            case FILE: {
                FileItemHolder item;
                if (convertView != null && ((ViewHolder)convertView.getTag()).layoutId == R.layout.list_file) {
                    item = (FileItemHolder)convertView.getTag();
                } else {
                    result = inflater.inflate(R.layout.list_file, parent, false);
                    item = new FileItemHolder(this);
                    item.layoutId = R.layout.list_file;
                    item.progress = (ProgressBar)result.findViewById(R.id.progress);
                    item.thumbnail = (ImageView)result.findViewById(R.id.state_picture);
                    item.icon = (ImageView)result.findViewById(R.id.picture);
                    item.row = (RelativeLayout)result.findViewById(R.id.picture_border);
                    item.nameView = (TextView)result.findViewById(R.id.filename);
                    item.sizeView = (TextView)result.findViewById(R.id.description);
                    item.menuIcon = (ImageView)result.findViewById(R.id.accessory);
                    item.actionButton = (Button)result.findViewById(R.id.comments);
                    result.setTag(item);

                    CellStyler.applyTitleStyle(item.nameView, key, false, true);
                    CellStyler.applyDetailsStyle(item.sizeView, key, true, true);
                    CellStyler.applyImageBorders(item.row, key, true);
                    
                    item.menuIcon.setImageBitmap(bitmap);
                }
                // The root view's context is used here, and the comments button listener keeps it
                // for opening the comments screen.
                Context context = parent.getRootView().getContext();
                // Prettify timestamp
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(itemData.getLong("mUpdated") * 1000);
                DateFormat df = DateFormat.getInstance();
                String dateString = df.format(cal.getTime());
                String id = itemData.getString("mId");
                int commentNum = itemData.getInt("mCommentCount");
                String updatedMessage = String.format(context.getString(R.string.updated_on), dateString);
                // Indicates size of file in kb
                String size = Math.round(itemData.getInt("mSize") / 1024) + " kb";
                String details = updatedMessage + " | " + size;
                item.sizeView.setText(details);
                // Name
                setTextValue(item.nameView, itemData, "mFileName");
                // Thumbnail
                bindImage(item.row, item.icon, item.progress, itemData, "mLargerThumbnail", false);

                //set comments and add listener
                item.actionButton.setText(Integer.toString(commentNum));
                item.actionButton.setTextColor(context.getResources().getColor(android.R.color.white));
                // A new listener is set on every bind, not only on inflation, so a recycled button
                // opens the comments of the file now shown in the row.
                item.actionButton.setOnClickListener(new CommentsClickListener(this, id, context));
                item.actionButton.setFocusable(false);
                item.actionButton.setFocusableInTouchMode(false);

                // State picture
                boolean cached = BoxUtils.isFileCached(itemData);
                // Visibility is set on every bind so a recycled row does not keep the offline
                // marker of a previous cached file.
                item.thumbnail.setVisibility(cached ? View.VISIBLE : View.GONE);
                if (cached) {
                    item.thumbnail.setImageResource(R.drawable.file_offline);
                }

                // Link to this file's view. It is built from the current uri's type, the file id,
                // a literal "false" segment and the file name.
                itemData.put("URL", "tt://boxFile/" + BoxService.getTypeFromPath(uri) + "/" + id + "/false/" + itemData.getString("mFileName"));

                bindVisibility(item.menuIcon, itemData);
                break;
            }
            case COMMENT: {
                CommentItemHolder item;
                if (convertView != null && ((ViewHolder)convertView.getTag()).layoutId == R.layout.list_comment) {
                    item = (CommentItemHolder)convertView.getTag();
                } else {
                    result = inflater.inflate(R.layout.list_comment, parent, false);
                    item = new CommentItemHolder(this);
                    item.layoutId = R.layout.list_comment;
                    item.frame = (FrameLayout)result.findViewById(R.id.layout_comment);
                    item.progress = (ProgressBar)result.findViewById(R.id.progress);
                    item.icon = (ImageView)result.findViewById(R.id.picture);
                    item.row = (RelativeLayout)result.findViewById(R.id.picture_border);
                    item.nameView = (TextView)result.findViewById(R.id.title);
                    item.sizeView = (TextView)result.findViewById(R.id.text);
                    item.dateView = (TextView)result.findViewById(R.id.timestamp);
                    result.setTag(item);

                    CellStyler.applyTitleStyle(item.nameView, key, false, true);
                    CellStyler.applyDetailsStyle(item.sizeView, key, true, true);
                    CellStyler.applyImageBorders(item.row, key, true);
                    CellStyler.applyTimestampStyle(item.dateView, key);
                }
                // Prettify timestamp
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(itemData.getLong("mCreated") * 1000);
                DateFormat df = DateFormat.getInstance();
                String dateString = df.format(cal.getTime());
                item.dateView.setText(dateString);
                // Name
                setTextValue(item.nameView, itemData, "mFromUserName");
                // Comment
                setTextValue(item.sizeView, itemData, "mMessage");
                // Profile pic
                bindImage(item.row, item.icon, item.progress, itemData, "mAvatarUrl", false);
                
                // Add padding to reply comments
                if (itemData.has("mParentCommentId") && itemData.getLong("mParentCommentId") != -1) {
                    View view = convertView;
                    if (view == null) {
                        view = result;
                    }
                    DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
                    
                    item.frame.setPadding((int)(40.0f * (dm.densityDpi / 160.0f)), 0, 0, 0);
                } else {
                    // Padding is reset for top-level comments because a recycled view may come
                    // from an indented reply.
                    item.frame.setPadding(0, 0, 0, 0);
                }
                
                // Flag placed in the row data itself, so comment rows are marked long-clickable.
                itemData.put("isLongClickable", "true");
                break;
            }
            case NEW_COMMENT: {
                CommentInputHolder item;
                if (convertView != null && ((ViewHolder)convertView.getTag()).layoutId == R.layout.list_new_comment) {
                    item = (CommentInputHolder)convertView.getTag();
                } else {
                    result = inflater.inflate(R.layout.list_new_comment, parent, false);
                    item = new CommentInputHolder(this);
                    item.layoutId = R.layout.list_new_comment;
                    item.input = (EditText)result.findViewById(R.id.message);
                    item.sendButton = (Button)result.findViewById(R.id.button);
                    result.setTag(item);

                    AppUtils.applyNavBarStyle(key, item.sendButton, true);
                }

                // Set click listeners
                Context context = parent.getRootView().getContext();
                EditText commentInput = item.input;
                // The send listener is rebuilt on each bind so it always uses the current context
                // and this row's input field.
                item.sendButton.setOnClickListener(new CommentSendListener(this, context, commentInput));
                break;
            }
            default:
                // An unknown type yields no view.
                result = null;
                break;
        }
        return result;
    }

    @Override
    public void loadData(Context context, JSONObject itemData) {
        // optInt returns 0 when "type" is missing. That matches no case, so nothing happens.
        int type = itemData.optInt("type");
        switch (type) {
            case FILE: {
                showFileMenu(context, itemData);
                break;
            }
            case FOLDER: {
                final long folderId = itemData.optLong("mId");
                final String folderName = itemData.optString("mFolderName");
                final boolean shared = itemData.optBoolean("mShared");
                
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(context.getString(R.string.rename));
                arrayList.add(context.getString(R.string.share));
                // Unshare appears only for shared folders. This shifts Delete from index 2 to 3,
                // which is why the label array itself is handed to FolderMenuListener rather than
                // relying on fixed positions.
                if (shared) {
                    arrayList.add(context.getString(R.string.unshare));
                }
                arrayList.add(context.getString(R.string.delete));
                
                final String[] actions = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    actions[i] = arrayList.get(i);
                }
                
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.actions)).setItems(actions, new FolderMenuListener(this, actions, context, folderName, folderId)).show();
                break;
            }
            case COMMENT: {
                // Only comments whose author id equals the current BoxService user get a Delete
                // menu. Other comments are ignored. optLong yields 0 when mFromUserId is absent.
                final long userId = itemData.optLong("mFromUserId");
                if (userId == BoxService.getInstance().getUserId()) {
                    final long commentId = itemData.optLong("mId");
                    final String[] actions = { context.getString(R.string.delete) };
                    new AlertDialog.Builder(context).setTitle(context.getString(R.string.actions)).setItems(actions, new CommentMenuListener(this, context, commentId)).show();
                }
                break;
            }
        }
    }

    @Override
    public void bindVisibility(ImageView accessory, JSONObject itemData) throws JSONException {
        // The base rule runs first, then FILE rows always have the accessory hidden. Folder rows
        // keep whatever the base method chose.
        super.bindVisibility(accessory, itemData);
        boolean isFile = itemData.getInt("type") == FILE;
        if (isFile) {
            accessory.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a file's action dialog with six entries. The first one is "make offline" or "remove
     * offline" depending on whether BoxUtils reports the file as cached. The label array and the
     * full itemData go to FileMenuListener.
     */
    private void showFileMenu(Context context, JSONObject itemData) {
        final long fileId = itemData.optLong("mId");
        final String fileName = itemData.optString("mFileName");
        final boolean shared = itemData.optBoolean("mShared");
        final boolean isCached = BoxUtils.isFileCached(itemData);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add((isCached) ? context.getString(R.string.file_get_notoffline) : context.getString(R.string.file_get_offline));
        arrayList.add(context.getString(R.string.open_with));
        arrayList.add(context.getString(R.string.rename));
        arrayList.add(context.getString(R.string.share));
        arrayList.add(context.getString(R.string.unshare));
        arrayList.add(context.getString(R.string.delete));

        final String[] actions = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            actions[i] = arrayList.get(i);
        }

        new AlertDialog.Builder(context).setTitle(context.getString(R.string.actions)).
                setItems(actions, new FileMenuListener(this, actions, context, itemData, fileName, fileId)).show();
    }

    /**
     * Shows the share dialog for an item
     */
    static void showShareDialog(BoxContentRenderer renderer, Context context, long itemId, String itemType) {
        // The share layout is inflated without a parent because it becomes the dialog's content
        // view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share, null);
        // The email field is stored on the renderer so PickContactListener and
        // ShareConfirmListener, which receive only the renderer, can reach it.
        renderer.emailInput = (ContactsAutoComplete)view.findViewById(R.id.email);
        ImageButton addEmail = (ImageButton)view.findViewById(R.id.email_add);

        EditText message = (EditText)view.findViewById(R.id.message);
        CheckBox isPublic = (CheckBox)view.findViewById(R.id.is_public);

        addEmail.setOnClickListener(new PickContactListener(renderer));
        // The dialog is kept on the renderer before being shown. OK sends the share through
        // ShareConfirmListener with this item's id and type, and Cancel goes to CancelListener.
        renderer.shareDialog = new AlertDialog.Builder(context).setTitle(R.string.share)
                .setView(view)
                .setPositiveButton(R.string.ok, new ShareConfirmListener(renderer, context, message, isPublic, itemId, itemType))
                .setNegativeButton(R.string.cancel, new CancelListener(renderer)).create();

        renderer.shareDialog.show();
    }
}
