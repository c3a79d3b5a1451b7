/*
 * Two lookups by user name, one for the short-term password and one for the long-term password.
 */
package com.ibm.stun.utils;

/**
 * Gives the password of a user for checking MESSAGE-INTEGRITY
 */
public interface PasswordsManager {

	String getShortTermPassword(String userName);

	String getLongTermPassword(String userName);
}
