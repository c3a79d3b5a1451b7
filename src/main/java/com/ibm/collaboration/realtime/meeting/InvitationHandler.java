/*
 * Lets code claim invitations. A true return stops later handlers from seeing the invitation.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * Handles invitations to meetings; returns true when it took the invitation.
 */
public interface InvitationHandler {
	boolean invitationReceived(InvitationEvent event);
}
