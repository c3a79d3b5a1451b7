/*
 * Entries are read by index, together with the entry count.
 */
package com.ibm.xsp.acl;

/**
 * An access control list: entries naming users, groups, roles, everyone or the anonymous user
 * with their rights.
 */
public interface ACL {

    int getEntryCount();

    ACLEntry getEntry(int index);
}
