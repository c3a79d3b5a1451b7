package com.ibm.collaboration.realtime.chat.actions;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.addon.ChatWindowExtension;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * An action of a chat window's toolbar, contributed in the {@link ImChatWindowHandler#ACTIONS_POINT}
 * extension point. The window hands it its chat, calls {@link #doEnablement()} when the chat
 * changes, shows it only when {@link #isVisible()} and calls {@link #dispose()} on close.
 */
public class ChatWindowAction extends Action implements ChatWindowExtension {

	private ChatWindowHandler handler;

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
		for (Control c : getChatWindowHandlerInternal().getShell().getChildren()) {
			if (c instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) c).getItems()) {
					if (item.getData() instanceof ActionContributionItem && ((ActionContributionItem) item.getData()).getAction() == this) {
						Rectangle r = item.getBounds();
						Point p = item.getParent().toDisplay(r.x, r.y);
						return new Rectangle(p.x, p.y, r.width, r.height);
					}
				}
			}
		}
		return new Rectangle(0, 0, 0, 0);
	}

	public ChatWindowHandler getChatWindowHandler() {
		return handler;
	}

	public ImChatWindowHandler getChatWindowHandlerInternal() {
		return (ImChatWindowHandler) handler;
	}

	public void setChatWindowHandler(ChatWindowHandler handler) {
		this.handler = handler;
		doEnablement();
	}

	/** Updates the enablement from the chat. */
	public void doEnablement() {
		setEnabled(isEnabled());
	}

	public boolean isVisible() {
		return true;
	}

	public void dispose() {
		handler = null;
	}
}
