/*
 * Subclasses RemoveAction without adding or overriding any member.
 */
package com.ibm.collaboration.realtime.webapi.awareness.servlet;

import com.ibm.collaboration.realtime.imhub.actions.RemoveAction;

public class RemoveActionImpl extends RemoveAction {
}
