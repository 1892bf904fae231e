package com.evlalor.cashew.item.service.salesforce;

/**
 * A contact of the sync: a raw contact on the device or a Contact record. Two contacts are the
 * same when their names are, the name the raw contact keeps in its sync column.
 */
final class SalesforceContact {
	long id;
	String name;
	String firstName;
	String lastName;
	String email;
	String homePhone;
	String mobilePhone;
	String phone;

	@Override
	public boolean equals(Object other) {
		return other instanceof SalesforceContact && String.valueOf(name).equals(String.valueOf(((SalesforceContact) other).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}
}
