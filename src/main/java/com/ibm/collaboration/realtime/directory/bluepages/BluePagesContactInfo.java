/*
 * Subclasses the LDAP contact info type without adding or overriding anything.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.ldap.LdapContactInfo;

public class BluePagesContactInfo extends LdapContactInfo {
}
