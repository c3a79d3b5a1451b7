/*
 * A check-box action that shows or hides join messages in a room window's browser transcript by
 * injecting a style element through JavaScript. The "showjoinevents" plugin preference serves as
 * its checked state. run applies the rule for the current state, then stores the inverse and saves
 * preferences; the preference-store listener then fires a CHECKED change so the UI re-reads
 * isChecked. Each time the transcript page finishes loading, the progress listener reapplies the
 * rule from the preference on the UI thread, since a newly loaded page has lost the injected
 * style. setChatWindowHandler attaches that listener to the browser and attaches it again whenever
 * the transcript browser is restored.
 */
package com.ibm.collaboration.realtime.persistentchat.actions;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.browser.ProgressEvent;
import com.ibm.collaboration.realtime.browser.ProgressListener;
import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ui.IBrowserChatTranscriptListener;
import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.AbstractAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;

public class ShowHideJoinLeaveAction extends ChatWindowAction 
{
	private static final String sourceClass = ShowHideJoinLeaveAction.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);
	
	private IPropertyChangeListener listener;
	private ProgressListener progressListener;
	
	public ShowHideJoinLeaveAction()
	{
		// Passing AS_CHECK_BOX makes JFace treat the action as a toggle, whose checked state
		// isChecked reads from the preference.
		super(AbstractAction.AS_CHECK_BOX);
		listener = new IPropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent ev)
			{
				if(logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST, "property to change " + ev.getProperty());
				
				// Only the "showjoinevents" key triggers a CHECKED change; other preference
				// changes are ignored.
				if("showjoinevents".equals(ev.getProperty()))
				{
					System.out.println("firePropertyChange");
					firePropertyChange(AbstractAction.CHECKED, null, null);
					if(logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST, "property is changed to showjoinevents");
				}
			}
		};
		
		progressListener = new ProgressListener()
		{
			public void changed(ProgressEvent event)
			{
			}
			public void completed(ProgressEvent event)
			{
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						// The argument is the inverse of the preference: a stored true passes
						// false, which writes display:block, and a stored false passes true, which
						// hides the messages.
						applyShowHide(!isChecked());
					}
				});
			}
		};
		ExtPersistentChatPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(listener);
		if(logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "property change listener added");
	}
	
	@Override
	public void setChatWindowHandler(ChatWindowHandler h)
	{
		super.setChatWindowHandler(h);
		// Each browserRestored callback repeats this registration, so the progress and dispose
		// listeners are added to whichever browser the transcript area holds at that time.
		registerBrowserListeners();

		getChatWindowHandlerInternal().getTranscriptArea().addListener(
			new IBrowserChatTranscriptListener()
			{
				public void browserCached()
				{
				}
				public void browserRestored()
				{
					registerBrowserListeners();
				}
				public void browserPreCache() {}
			});
	}
	
	private void registerBrowserListeners()
	{
		getChatWindowHandlerInternal().getTranscriptArea().getBrowser().addProgressListener(
				progressListener);
		
		getChatWindowHandlerInternal().getTranscriptArea().getBrowser().addDisposeListener(
			new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent e)
				{
					// When a browser widget is disposed, its progress listener is removed.
					Browser browser = (Browser)e.getSource();
					if (null != browser)
						browser.removeProgressListener(progressListener);
				}
			});
	}
	
	public void run()
	{
		// isChecked reads the preference before it is flipped: with the preference true, true is
		// applied (hide) and false is stored, matching the reload path, where a false preference
		// also hides.
		boolean isChecked = isChecked();
		System.out.println("ShowHideJoinLeaveAction run");
		applyShowHide(isChecked);	
		
		if(logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "value of show messages is " + isChecked);
		
		ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue("showjoinevents", !isChecked);
		ExtPersistentChatPlugin.getDefault().savePluginPreferences();
		
		if(logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "Preferences are set accordingly " +
				ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean("showjoinevents"));
	}
	
	public boolean isChecked()
	{
		return ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean("showjoinevents");
	}
	
	/**
	 * Only the preference listener is removed here; each browser's dispose listener removes the
	 * progress listener.
	 */
	public void dispose()
	{
		ExtPersistentChatPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(listener);
	}
	
	private void applyShowHide(boolean isChecked)
	{
		// Returns early when no handler or transcript area exists to reach a browser through.
		if (getChatWindowHandlerInternal() == null || getChatWindowHandlerInternal().getTranscriptArea() == null)
			return;
		final Browser browser = getChatWindowHandlerInternal().getTranscriptArea().getBrowser();
		
		if(logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "browser value " + browser);
		
		if (null != browser && !browser.isDisposed())
		{
			StringBuffer buf = new StringBuffer();	
			// Removing any earlier element with id joinstyle first means repeated calls leave a
			// single rule rather than stacking them.
			buf.append("var style = document.getElementById('joinstyle'); if (style) { document.getElementsByTagName('head')[0].removeChild(style); }");
			buf.append("style = document.createElement('style'); style.setAttribute('id', 'joinstyle'); style.setAttribute('type', 'text/css');");
			// A true argument hides the join/leave messages.
			buf.append("style.innerHTML = '.messageBlock[username=\"");
			// The rule targets .messageBlock elements whose username attribute equals
			// system_msg_userjoin.
			buf.append("system_msg_userjoin");
			buf.append("\"]");
			buf.append(" { display:");
			if (isChecked)
			{
				buf.append("none");
				if(logger.isLoggable(Level.FINEST))logger.log(Level.FINEST, "show messages ");
			}
			else
			{
				buf.append("block");
				if(logger.isLoggable(Level.FINEST))logger.log(Level.FINEST, "block messages ");
			}
			// The new style is appended to the document head, and the script then calls the page's
			// own resize function.
			buf.append("; }'; document.getElementsByTagName('head')[0].appendChild(style); resize();");
			if(logger.isLoggable(Level.FINEST))logger.log(Level.FINEST, "js string to execute " + buf.toString());
			browser.execute(buf.toString());
		}
	}

	public boolean isVisible() {
		return RtcRoomWindow.isRoomWindow(getChatWindowHandler());
	}
}
