/*
 * Base view that adds one step before building content. When a login message was given and no
 * community is logged in, the message becomes the view's content description. The content itself
 * comes from createControl, reached through createPartControlFull, which a subclass may override
 * to wrap that step.
 */
package com.ibm.collaboration.realtime.imhub.workbench;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of views shown in the client's main window beside the contact list: the view builds its
 * content in {@link #createControl(Composite)}. A view may name a message shown (as its content
 * description) while nobody is logged in.
 */
public abstract class SametimeViewPartFacade extends ViewPart {

	private String loginMessage;

	public SametimeViewPartFacade() {
	}

	public SametimeViewPartFacade(String loginMessage, Image image) {
		this.loginMessage = loginMessage;
		// A null image keeps the view's default title image.
		if (image != null)
			setTitleImage(image);
	}

	public void createPartControl(Composite parent) {
		// Checked once, when the part is created.
		if (loginMessage != null && !CommunityUtil.isAnyCommunityLoggedIn())
			setContentDescription(loginMessage);
		createPartControlFull(parent);
	}

	/** Builds the view's content. */
	protected void createPartControlFull(Composite parent) {
		createControl(parent);
	}

	public abstract void createControl(Composite parent);
}
