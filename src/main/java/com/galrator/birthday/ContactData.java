/*
 * Serializable record of one contact event row: name, ids, lookup key, parsed date.
 */
package com.galrator.birthday;

import java.io.Serializable;

class ContactData implements Serializable {
	int dataType;
	long contactId;	
	long photoId;
	String displayName;
	String lookupKey;
	ParsedDate birthday;
}
