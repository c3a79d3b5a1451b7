/*
 * A read-only view of one entry: its name, a type code from the constants below and a numeric
 * right.
 */
package com.ibm.xsp.acl;

/**
 * An entry of an access control list.
 */
public interface ACLEntry {

    int TYPE_USER = 0;
    int TYPE_GROUP = 1;
    int TYPE_ROLE = 2;
    int TYPE_EVERYONE = 4;
    int TYPE_ANONYMOUS = 5;

    /** The name of the user, group or role. */
    String getName();

    /** One of the TYPE_ constants. */
    int getTypeInt();

    /** The right given: 0 none, higher values give more. */
    int getRightInt();
}
