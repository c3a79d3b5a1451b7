/*
 * Base class for chat toolbar actions. ImChatWindowHandler builds each one from the extension
 * registry and fills showsFor and requiredCapabilities from its attributes. It then hands over the
 * window through setChatWindowHandler, which reruns doEnablement at once. Subclasses override
 * isEnabled and isVisible to judge the chat, and doEnablement pushes isEnabled back through
 * setEnabled so the button follows. The handler field is the only link to the window: it is null
 * before setChatWindowHandler and after dispose.
 */
package com.ibm.collaboration.realtime.chat.actions;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.addon.ChatWindowExtension;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

/**
 * An action of a chat window's toolbar, contributed in the {@link ImChatWindowHandler#ACTIONS_POINT}
 * extension point. The window hands it its chat, calls {@link #doEnablement()} when the chat
 * changes, shows it only when {@link #isVisible()} and calls {@link #dispose()} on close.
 */
public class ChatWindowAction extends Action implements ChatWindowExtension {

	/** For one-to-one chats, for chats of several people, or both. */
	public static final int ENABLES_SINGLE = 1;
	public static final int ENABLES_MULTI = 2;
	/**
	 * Equal to ENABLES_SINGLE | ENABLES_MULTI (1 | 2 = 3), so both flags' bits are set.
	 */
	public static final int ENABLES_BOTH = 3;

	private ChatWindowHandler handler;
	/**
	 * Stays ENABLES_BOTH unless setShowsFor receives one of its three known strings.
	 */
	private int showsFor = ENABLES_BOTH;
	private String requiredCapabilities;

	public ChatWindowAction() {
	}

	public ChatWindowAction(String text, int style) {
		super(text, style);
	}

	public ChatWindowAction(int style) {
		super(null, style);
	}

	/** Where the action's button is in its window's toolbar, in display coordinates. */
	protected Rectangle getToolItemBounds() {
		// Only the shell's direct children are searched; the first ToolBar in which SwtUtils finds
		// this action's item wins.
		for (Control c : getChatWindowHandlerInternal().getShell().getChildren()) {
			if (c instanceof ToolBar) {
				Rectangle r = SwtUtils.getToolItemBounds((ToolBar) c, this);
				if (r != null) {
					return r;
				}
			}
		}
		// An empty rectangle at the origin when no toolbar holds a button for the action, as for
		// an action whose isVisible was false when the window opened.
		return new Rectangle(0, 0, 0, 0);
	}

	/** Which chats the action is for: {@link #ENABLES_SINGLE}, {@link #ENABLES_MULTI} or {@link #ENABLES_BOTH}. */
	public int getShowsFor() {
		return showsFor;
	}

	/** From the extension's {@code showsFor} attribute: "single", "multi" or "both". */
	public void setShowsFor(String showsFor) {
		// Matching is case-sensitive; null (an element without the attribute) or any other string
		// leaves the earlier value in place.
		if ("single".equals(showsFor)) { //$NON-NLS-1$
			this.showsFor = ENABLES_SINGLE;
		} else if ("multi".equals(showsFor)) { //$NON-NLS-1$
			this.showsFor = ENABLES_MULTI;
		} else if ("both".equals(showsFor)) { //$NON-NLS-1$
			this.showsFor = ENABLES_BOTH;
		}
	}

	/** The capabilities a partner needs for the action, '|'-separated; null when none. */
	public String getRequiredCapabilities() {
		return requiredCapabilities;
	}

	public void setRequiredCapabilities(String requiredCapabilities) {
		this.requiredCapabilities = requiredCapabilities;
	}

	public ChatWindowHandler getChatWindowHandler() {
		return handler;
	}

	public ImChatWindowHandler getChatWindowHandlerInternal() {
		// The cast is unchecked, so getToolItemBounds needs the handler to be a non-null
		// ImChatWindowHandler.
		return (ImChatWindowHandler) handler;
	}

	public void setChatWindowHandler(ChatWindowHandler handler) {
		this.handler = handler;
		// Enablement is recomputed as soon as the window is known, so an overriding isEnabled can
		// read the chat from the first call.
		doEnablement();
	}

	/** Updates the enablement from the chat. */
	public void doEnablement() {
		// The base isEnabled only returns the stored state; a subclass that derives it from the
		// chat gets its answer applied to the button here.
		setEnabled(isEnabled());
	}

	public boolean isVisible() {
		return true;
	}

	public void dispose() {
		// After this, getChatWindowHandler returns null.
		handler = null;
	}
}
