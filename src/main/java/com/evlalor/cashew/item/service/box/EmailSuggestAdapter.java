/*
 * Suggests email addresses as the user types. It queries the Android contacts provider for email
 * rows whose display name or address starts with the typed text, sorted by display name. Each row
 * shows the address. The name and avatar appear only on the first of consecutive rows with the
 * same name, so several addresses of one contact are grouped under one heading. The avatar is the
 * contact's photo when a photo row exists, otherwise a default drawable, and a picked row becomes
 * a Name <address> string.
 */
package com.evlalor.cashew.item.service.box;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.hillrom.R;

/**
 * Email autocompletion adapter
 */
public final class EmailSuggestAdapter extends CursorAdapter implements Filterable {

    // // // CONSTRUCTOR
    private final ContentResolver resolver;

    /**
     * Starts with no cursor and no flags. The resolver is kept for the queries in bindView and
     * runQueryOnBackgroundThread.
     */
    public EmailSuggestAdapter(Context context) {
        super(context, null, 0);
        resolver = context.getContentResolver();
    }

    // // // CURSOR ADAPTER METHODS
    @Override
    public final CharSequence convertToString(Cursor cursor) {
        // Columns 1 and 2 follow the projection order in runQueryOnBackgroundThread: display name, then
        // address. The result has the form "Name <address>".
        return cursor.getString(1) + " <" + cursor.getString(2) + ">";
    }

    /**
     * The row is inflated without attaching it to parent, then filled by bindView.
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.list_email, parent, false);

        bindView(view, context, cursor);

        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final TextView nameField = (TextView) view.findViewById(R.id.contact_name);
        final TextView emailField = (TextView) view.findViewById(R.id.contact_email);
        final ImageView avatarView = (ImageView) view.findViewById(R.id.contact_avatar);

        String name = cursor.getString(1);
        String lastName = null;
        final String email = cursor.getString(2);

        // Peeks at the previous row's name, then steps forward again so the cursor is left on the
        // row being bound. On the first row lastName stays null, so the name is always shown
        // there.
        if (cursor.getPosition() != 0 && cursor.move(-1)) {
            lastName = cursor.getString(1);
            cursor.move(1);
        }

        emailField.setText(email);

        // we want to avoid duplicate names
        if (!(lastName != null && name.equals(lastName))) {
            Uri contactPicture = null;

            nameField.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            nameField.setText(name);

            // search for contact picture
            final Cursor nameCursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {
                    ContactsContract.Data.CONTACT_ID
                },
                ContactsContract.CommonDataKinds.Email.ADDRESS + " = ?",
                new String[] {
                    name
                }, null);
            // contactId stays -1 when the lookup cursor is null or has no row, which leads to the
            // default avatar.
            long contactId = -1;
            if (nameCursor != null) {
                if (nameCursor.moveToFirst()) {
                    contactId = nameCursor.getLong(0);
                }
                nameCursor.close();
            }
            if (contactId != -1) {
                // Looks for a photo data row for that contact id; the row's contents are never
                // read.
                final Cursor picCursor =
                    resolver.query(ContactsContract.Data.CONTENT_URI, null,
                            ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
                                    + ContactsContract.Data.MIMETYPE + "='"
                                    + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                                    + "'", null, null);

                if (picCursor != null) {
                    // Only whether a row exists matters, so the cursor is closed on both branches
                    // before the URI is built.
                    if (!picCursor.moveToFirst()) {
                        picCursor.close();
                    } else {
                        picCursor.close();
                        // Appends the contact id and then the photo directory to the contacts URI.
                        contactPicture = Uri.withAppendedPath(ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactId),
                            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                    }
                }
            }
            if (contactPicture != null) {
                avatarView.setImageURI(contactPicture);
            } else {
                avatarView.setImageResource(R.drawable.ic_contact_picture);
            }
        } else {
            // Hidden rather than cleared because row views are reused; the first branch makes them
            // visible again for the next new name.
            nameField.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        }
    }

    // // // FILTERABLE METHODS
    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // When a filter query provider is set, its runQuery result replaces the query below.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        String selection = null;
        String[] selectionArgs = null;

        // A null constraint leaves selection and args null, so every email row is returned.
        if (constraint != null) {
            final String value = constraint.toString().trim();
            final StringBuilder selectionB = new StringBuilder();

            // Both columns are upper-cased and matched with GLOB against the upper-cased, trimmed
            // text plus *, which gives a case-insensitive prefix match. For example, typing " ann
            // " becomes ANN*, which matches the name Anna or an address starting with ann.
            selectionB.append("UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ") GLOB ?")
                    .append(" OR ")
                    .append("UPPER(" + ContactsContract.CommonDataKinds.Email.ADDRESS + ") GLOB ?");
            selection = selectionB.toString();
            selectionArgs = new String[] {
                    value.toString().toUpperCase() + "*",
                    value.toString().toUpperCase() + "*"
            };
        }

        // The sort by display name is required for the duplicate-name hiding in bindView.
        return resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
                ContactsContract.Data._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS
        }, selection, selectionArgs, ContactsContract.Contacts.DISPLAY_NAME);
    }

}
