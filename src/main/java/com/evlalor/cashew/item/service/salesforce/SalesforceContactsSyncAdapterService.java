/*
 * Runs a one-way contacts sync from Salesforce into the device for one account. performSync reads
 * the account's raw contacts, keeps the live ones and permanently removes those the device marked
 * deleted. It then starts a Salesforce login and busy-waits up to five seconds for
 * SalesforceSessionManager to report it. On success it queries Contact records and, for each,
 * either inserts a new raw contact with name, phone and e-mail rows or replaces those rows on the
 * matching local contact. onBind lazily creates one shared SalesforceContactsSyncAdapter and
 * returns its binder.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.hillrom.R;
import com.salesforce.androidsdk.app.ForceApp;
import com.salesforce.androidsdk.rest.ClientManager;
import com.salesforce.androidsdk.rest.ClientManager.LoginOptions;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesforceContactsSyncAdapterService extends Service {
	
	// Storage for an instance of the sync adapter
    private static SalesforceContactsSyncAdapter syncAdapter = null;
    /**
     * Set at the start of performSync and reset to null in its finally block, so it is only valid
     * during a sync.
     */
    static ContentResolver contentResolver = null;
    /**
     * SYNC1 holds the remote "LastName FirstName" string written on insert; it is read back as the
     * local contact's name for matching.
     */
    static String syncColumnName = ContactsContract.RawContacts.SYNC1;
	
	static void performSync(Context context, Account account, ContentProviderClient provider)
		throws OperationCanceledException
	{
		try
		{
			SalesforceContactsSyncAdapterService.contentResolver = context.getContentResolver();
			ArrayList<SalesforceContact> localContacts = new ArrayList<>();
			
			// The account_name and account_type parameters restrict the query to this account's
			// raw contacts.
			Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter("account_name", account.name)
				.appendQueryParameter("account_type", account.type).build();
			// Column indexes below follow this projection: 0 is the row id, 1 the sync name, 2 the
			// deleted flag.
			Cursor cursor = SalesforceContactsSyncAdapterService.contentResolver.query(rawContactsUri,
				new String[] {"_id", syncColumnName, "deleted"}, null, null, null);
			
			while (cursor != null && cursor.moveToNext())
			{
				SalesforceContact contact = new SalesforceContact();
				contact.id = cursor.getLong(0);
				contact.name = cursor.getString(1);
				
				// A deleted value of "0" means the contact is live and becomes a candidate for
				// matching; any other value falls through to removal.
				if (cursor.getString(2).equals("0"))
				{
					localContacts.add(contact);
					continue;
				}
				
				// Contact was deleted on the device, remove it for good
				long rawContactId = contact.id;
				String message = "Delete contact: " + rawContactId;
				// With caller_is_syncadapter=true the contacts provider removes the row outright
				// instead of only flagging it deleted again.
				Uri deleteUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId)
					.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
				
				try
				{
					// A failed delete is logged and the loop goes on with the next row.
					provider.delete(deleteUri, null, null);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
			
			if (cursor != null)
				cursor.close();
			
			// The session manager must exist before the listener reports to it and before
			// isLoggedIn is polled.
			SalesforceSessionManager.initialize(context);
			
			LoginOptions config = new LoginOptions(
					null,
					ForceApp.APP.getPasscodeHash(),
					AppConfig.getSalesforceCallbackUrl(),
					AppConfig.getSalesforceConsumerKey(),
					new String[] {"api"});
			// No activity is passed because a service cannot show the login UI; the outcome
			// reaches SalesforceSessionListener.
			new ClientManager(context, context.getString(R.string.account_type), config)
				.getRestClient(null, new SalesforceSessionListener());
			
			// Wait up to five seconds for the login to complete
			long startTime = System.currentTimeMillis();
			// Spins on the sync thread without sleeping; if isLoggedIn is still false after 5000
			// ms, the check below fails and the sync ends with no changes.
			while (!SalesforceSessionManager.getInstance().isLoggedIn()
				&& System.currentTimeMillis() - startTime < 5000L) {}
			
			if (SalesforceSessionManager.getInstance().isLoggedIn())
			{
				// The JSON response's records array holds one object per Contact; each field name
				// below must be present, or getString throws JSONException and the whole sync
				// stops.
				JSONArray records = SalesforceSessionManager.getInstance()
					.sendQuery("SELECT Id, Name, Email, LastName, FirstName, MobilePhone, Phone, HomePhone FROM Contact")
					.asJSONObject().getJSONArray("records");
				
				for (int i = 0; i < records.length(); i++)
				{
					JSONObject record = records.getJSONObject(i);
					
					SalesforceContact remoteContact = new SalesforceContact();
					// A null first or last name becomes "", while the other fields keep the string
					// "null" that getString returns for JSON null, which is why the checks below
					// reject "null" as well as "".
					remoteContact.firstName = record.isNull("FirstName") ? "" : record.getString("FirstName");
					remoteContact.lastName = record.isNull("LastName") ? "" : record.getString("LastName");
					remoteContact.email = record.getString("Email");
					remoteContact.homePhone = record.getString("HomePhone");
					remoteContact.mobilePhone = record.getString("MobilePhone");
					remoteContact.phone = record.getString("Phone");
					// For example, LastName "Smith" and a null FirstName give "Smith " and then
					// "Smith" after trim.
					remoteContact.name = (remoteContact.lastName + " " + remoteContact.firstName).trim();
					String name = remoteContact.name;
					
					// Matching relies on SalesforceContact.equals between this record and the live
					// local contacts.
					if (!localContacts.contains(remoteContact))
					{
						String message = "Add new contact: " + remoteContact.name + " / " + remoteContact.firstName
							+ " / " + remoteContact.lastName + " / " + remoteContact.email + " / "
							+ remoteContact.homePhone + " / " + remoteContact.mobilePhone + " / " + remoteContact.phone;
						
						// The raw contact insert must be operation 0, because every data row below
						// refers back to index 0 for its raw_contact_id.
						ArrayList<ContentProviderOperation> operations = new ArrayList<>();
						
						ContentProviderOperation.Builder rawContactInsert = 
							ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
						rawContactInsert.withValue("account_name", account.name);
						rawContactInsert.withValue("account_type", account.type);
						// Storing the combined name in SYNC1 is what lets the next sync match this
						// contact instead of inserting it again.
						rawContactInsert.withValue(syncColumnName, remoteContact.name);
						operations.add(rawContactInsert.build());
						
						ContentProviderOperation.Builder nameInsert = 
							ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
						// The back reference fills raw_contact_id with the id produced by
						// operation 0 when the batch is applied.
						nameInsert.withValueBackReference("raw_contact_id", 0);
						// Structured name row: data2 is the given name and data3 the family name.
						nameInsert.withValue("mimetype", "vnd.android.cursor.item/name");
						nameInsert.withValue("data2", remoteContact.firstName);
						nameInsert.withValue("data3", remoteContact.lastName);
						operations.add(nameInsert.build());
						
						// Home phone
						if (!remoteContact.homePhone.equals("") && !remoteContact.homePhone.equals("null"))
						{
							ContentProviderOperation.Builder phoneInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							phoneInsert.withValueBackReference("raw_contact_id", 0);
							phoneInsert.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
							phoneInsert.withValue("data1", remoteContact.homePhone);
							// data2 holds the phone type; each phone is added only when it is
							// neither empty nor "null".
							phoneInsert.withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
							operations.add(phoneInsert.build());
						}
						
						// Work phone
						if (!remoteContact.phone.equals("") && !remoteContact.phone.equals("null"))
						{
							ContentProviderOperation.Builder phoneInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							phoneInsert.withValueBackReference("raw_contact_id", 0);
							phoneInsert.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
							phoneInsert.withValue("data1", remoteContact.phone);
							phoneInsert.withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
							operations.add(phoneInsert.build());
						}
						
						// Mobile phone
						if (!remoteContact.mobilePhone.equals("") && !remoteContact.mobilePhone.equals("null"))
						{
							ContentProviderOperation.Builder phoneInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							phoneInsert.withValueBackReference("raw_contact_id", 0);
							phoneInsert.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
							phoneInsert.withValue("data1", remoteContact.mobilePhone);
							phoneInsert.withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
							operations.add(phoneInsert.build());
						}
						
						// The e-mail row is skipped for an empty or "null" address.
						if (!remoteContact.email.equals("") && !remoteContact.email.equals("null"))
						{
							ContentProviderOperation.Builder emailInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							emailInsert.withValueBackReference("raw_contact_id", 0);
							emailInsert.withValue("mimetype", "vnd.android.cursor.item/email_v2");
							emailInsert.withValue("data1", remoteContact.email);
							operations.add(emailInsert.build());
						}
						
						try
						{
							// One batch per contact, so a failing contact is logged and the
							// following records still get processed.
							SalesforceContactsSyncAdapterService.contentResolver.applyBatch("com.android.contacts", operations);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// indexOf uses the same equals as contains, so it finds the local row
						// matched above.
						long rawContactId = localContacts.get(localContacts.indexOf(remoteContact)).id;
						String message = "Update contact: " + rawContactId + " / " + remoteContact.firstName
							+ " / " + remoteContact.lastName + " / " + remoteContact.email + " / "
							+ remoteContact.homePhone + " / " + remoteContact.mobilePhone + " / " + remoteContact.phone;
						
						// Replace the name, phone and e-mail rows of the existing contact
						ArrayList<ContentProviderOperation> operations = new ArrayList<>();
						
						// Updates replace rows: the existing name row is deleted first, then a
						// fresh one is inserted from the remote values.
						ContentProviderOperation.Builder nameDelete = 
							ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
						// The numeric id is concatenated into the selection, so no selection
						// arguments are passed.
						nameDelete.withSelection("raw_contact_id = '" + rawContactId
							+ "' AND (mimetype = 'vnd.android.cursor.item/name')", null);
						operations.add(nameDelete.build());
						
						ContentProviderOperation.Builder nameInsert = 
							ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
						// The raw contact already exists, so its id is set directly instead of
						// through a back reference.
						nameInsert.withValue("raw_contact_id", rawContactId);
						nameInsert.withValue("mimetype", "vnd.android.cursor.item/name");
						nameInsert.withValue("data2", remoteContact.firstName);
						nameInsert.withValue("data3", remoteContact.lastName);
						operations.add(nameInsert.build());
						
						// Every phone row is removed, so a number that is now empty on the server
						// disappears from the device.
						ContentProviderOperation.Builder phoneDelete = 
							ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
						phoneDelete.withSelection("raw_contact_id = '" + rawContactId
							+ "' AND (mimetype = 'vnd.android.cursor.item/phone_v2')", null);
						operations.add(phoneDelete.build());
						
						// Home phone
						if (!remoteContact.homePhone.equals("") && !remoteContact.homePhone.equals("null"))
						{
							ContentProviderOperation.Builder phoneInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							phoneInsert.withValue("raw_contact_id", rawContactId);
							phoneInsert.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
							phoneInsert.withValue("data1", remoteContact.homePhone);
							phoneInsert.withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
							operations.add(phoneInsert.build());
						}
						
						// Work phone
						if (!remoteContact.phone.equals("") && !remoteContact.phone.equals("null"))
						{
							ContentProviderOperation.Builder phoneInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							phoneInsert.withValue("raw_contact_id", rawContactId);
							phoneInsert.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
							phoneInsert.withValue("data1", remoteContact.phone);
							phoneInsert.withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
							operations.add(phoneInsert.build());
						}
						
						// Mobile phone
						if (!remoteContact.mobilePhone.equals("") && !remoteContact.mobilePhone.equals("null"))
						{
							ContentProviderOperation.Builder phoneInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							phoneInsert.withValue("raw_contact_id", rawContactId);
							phoneInsert.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
							phoneInsert.withValue("data1", remoteContact.mobilePhone);
							phoneInsert.withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
							operations.add(phoneInsert.build());
						}
						
						// E-mail rows are cleared the same way before the new address, if any, is
						// added.
						ContentProviderOperation.Builder emailDelete = 
							ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
						emailDelete.withSelection("raw_contact_id = '" + rawContactId
							+ "' AND (mimetype = 'vnd.android.cursor.item/email_v2')", null);
						operations.add(emailDelete.build());
						
						if (!remoteContact.email.equals("") && !remoteContact.email.equals("null"))
						{
							ContentProviderOperation.Builder emailInsert = 
								ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
							emailInsert.withValue("raw_contact_id", rawContactId);
							emailInsert.withValue("mimetype", "vnd.android.cursor.item/email_v2");
							emailInsert.withValue("data1", remoteContact.email);
							operations.add(emailInsert.build());
						}
						
						try
						{
							// As on insert, a failed batch is logged and the next record is
							// processed.
							SalesforceContactsSyncAdapterService.contentResolver.applyBatch("com.android.contacts", operations);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (ParseException e)
		{
			// Each failure is logged and ends the sync; the finally block still clears the shared
			// resolver.
			e.printStackTrace();
			return;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		finally
		{
			// Runs on every exit, including the early returns above.
			SalesforceContactsSyncAdapterService.contentResolver = null;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
        // First bind creates the adapter; later binds return the same binder.
        if (syncAdapter == null) 
        	syncAdapter = new SalesforceContactsSyncAdapter(this);
        return syncAdapter.getSyncAdapterBinder();
	}	
}
