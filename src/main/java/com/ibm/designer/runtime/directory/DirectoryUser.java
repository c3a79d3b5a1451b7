/*
 * Holds a directory user's names, mail, groups, roles and multi-valued attributes as plain mutable
 * state, filled through the setters and through the live lists and map. The name getters fall back
 * along a chain: the common and distinguished names default to the name, and the full name
 * defaults to the common name. Identity rests on the distinguished name, so equals and hashCode
 * follow that chain too.
 */
package com.ibm.designer.runtime.directory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user of the directory: names, mail, the groups and roles that give access rights, and other
 * attributes. A user without a name is the anonymous user.
 */
public class DirectoryUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The name the directory gives the anonymous user. */
    public static final String ANONYMOUS = "Anonymous"; //$NON-NLS-1$

    private String name;
    private String commonName;
    private String distinguishedName;
    private String fullName;
    private String mail;
    private final List<String> groups = new ArrayList<String>();
    private final List<String> roles = new ArrayList<String>();
    private final Map<String, List<Object>> attributes = new LinkedHashMap<String, List<Object>>();

    /**
     * Protected, so instances come from a subclass such as the one DirectoryFactoryImpl creates.
     */
    protected DirectoryUser() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommonName() {
        return commonName != null ? commonName : name;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getDistinguishedName() {
        return distinguishedName != null ? distinguishedName : name;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public String getFullName() {
        // E.g. with only the name "abc" set, the full, common and distinguished names all read
        // "abc".
        return fullName != null ? fullName : getCommonName();
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isAnonymous() {
        // Anonymous when the name is null, empty, or Anonymous in any case, e.g. "ANONYMOUS". The
        // common and distinguished names play no part.
        return name == null || name.length() == 0 || ANONYMOUS.equalsIgnoreCase(name);
    }

    /** The groups the user belongs to; the list can be changed. */
    public List<String> getGroups() {
        return groups;
    }

    /** The roles the user has; the list can be changed. */
    public List<String> getRoles() {
        return roles;
    }

    /** The other attributes, each with its values. */
    public Map<String, List<Object>> getAttributes() {
        return attributes;
    }

    /** The first value of the attribute, or null. */
    public Object getAttributeValue(String attribute) {
        List<Object> v = attributes.get(attribute);
        // An attribute mapped to an empty list also reads as null, just like an absent one.
        return v != null && !v.isEmpty() ? v.get(0) : null;
    }

    public List<Object> getAttributeValues(String attribute) {
        List<Object> v = attributes.get(attribute);
        // An absent attribute gives a new empty list on each call, and adding to that list does
        // not change the attributes. A present attribute's list is returned live.
        return v != null ? v : new ArrayList<Object>();
    }

    /** Writes the user to the standard output. */
    public void dump() {
        System.out.println(this);
    }

    /** Two users are the same when they have the same distinguished name. */
    public boolean equals(Object o) {
        if (!(o instanceof DirectoryUser)) {
            return false;
        }
        String a = getDistinguishedName();
        String b = ((DirectoryUser) o).getDistinguishedName();
        // Two users whose distinguished names, after falling back to the name, are both null count
        // as equal.
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        String dn = getDistinguishedName();
        // Zero for a null distinguished name, consistent with equals treating two nulls as equal.
        return dn != null ? dn.hashCode() : 0;
    }

    public String toString() {
        return "DirectoryUser[" + getDistinguishedName() + ", groups=" + groups + ", roles=" + roles + ", attributes=" + attributes + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
}
