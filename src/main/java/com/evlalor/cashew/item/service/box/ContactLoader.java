/*
 * Background task that looks up a picked contact's display name and all of its email addresses,
 * then adds them to the renderer's email input. The queries run in doInBackground. onPostExecute
 * runs on the UI thread: it shows a toast when there is no address, appends "Name <address>, "
 * when there is exactly one, and opens a chooser when there are several, in which
 * EmailChoiceListener appends the address the user picks.
 */
package com.evlalor.cashew.item.service.box;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

import java.util.ArrayList;

final class ContactLoader extends AsyncTask<String, Void, Void> {
    final BoxContentRenderer owner;
    String displayName;
    /**
     * Filled on the background thread and read only in onPostExecute, which runs after
     * doInBackground has returned.
     */
    ArrayList<String> emails = new ArrayList<String>();

    ContactLoader(BoxContentRenderer pOwner) {
        this.owner = pOwner;
    }

    @Override
    protected final Void doInBackground(String... params) {
        // The first parameter is the contact id.
        String id = params[0];
        Cursor contact = this.owner.activity.getContentResolver().query(Contacts.CONTENT_URI,
            null, Contacts._ID+"=?", new String[] {id}, null);
        Cursor mails = this.owner.activity.getContentResolver().query(Email.CONTENT_URI,
            null,
            Email.CONTACT_ID + "=?",
            new String[] { id }, null);

        contact.moveToNext();
        this.displayName = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        contact.close();

        // Every email row of the contact is collected in cursor order, and the chooser lists the
        // addresses in that same order.
        while (mails.moveToNext()) {
            String email = mails.getString(mails.getColumnIndex(Email.DATA1));
            this.emails.add(email);
        }
        mails.close();

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (this.emails.size() == 0) {
            ToastUtils.show(R.string.contact_have_no_mail);
        } else if (this.emails.size() == 1) {
            // The entry ends with ", ", the default separator of ContactsAutoComplete, so the next
            // address can be typed or completed straight after it.
            String newText = this.displayName + " <" + this.emails.get(0) + ">, ";
            if (this.owner.emailInput != null) {
                this.owner.emailInput.append(newText);
            }
        } else {
            String[] items = new String[this.emails.size()];
            for (int i = 0; i < this.emails.size(); i++) {
                items[i] = this.emails.get(i);
            }
            // The chooser is built on the share dialog's context; the list is copied into an array
            // because setItems takes an array.
            new AlertDialog.Builder(this.owner.shareDialog.getContext()).setTitle(R.string.pick_email).setItems(items, new EmailChoiceListener(this, items)).show();
        }
    }
}
