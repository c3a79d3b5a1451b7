package com.ibm.collaboration.realtime.chatwindow;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.strings.Messages;
import com.ibm.collaboration.realtime.chatwindow.template.TranscriptWriter;
import com.ibm.collaboration.realtime.chatwindow.ui.IBrowserChatTranscriptListener;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.ui.utils.DateTimeUtils;
import com.ibm.icu.text.DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A chat window: the transcript (message blocks of {@link TranscriptWriter} shown in the client's
 * browser), the line to type in, and the toolbar of the
 * {@link ChatWindowAction}s the {@link #ACTIONS_POINT} extension point contributes. Text goes
 * out and comes in over the message bus ({@code ImTextSend}, {@code ImTextReceived}); opening and
 * closing the window posts {@code ImWindowOpened} and {@code ImWindowClosed}.
 */
public class ImChatWindowHandler implements ChatWindowHandler {

	public static final String ACTIONS_POINT = "com.ibm.collaboration.realtime.chatwindow.chatWindowActions"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ImChatWindowHandler.class.getPackage().getName());

	private final String communityId;
	private final String conversationId;
	private final List<ImChatWindowPartner> partners = new ArrayList<ImChatWindowPartner>();
	private final ImChatWindowPartner localPartner;
	private final List<ChatWindowAction> actions = new ArrayList<ChatWindowAction>();
	private final MenuManager menuManager = new MenuManager();
	private Shell shell;
	private boolean minimizeOnClose;
	private Browser transcript;
	/** The transcript's message blocks. */
	private volatile String contents = ""; //$NON-NLS-1$
	/** Lines this window sent that a chat room has not yet sent back. */
	private final List<String> sentNotSeen = new ArrayList<String>();
	private Text input;

	public ImChatWindowHandler(String communityId, String conversationId, Person partner) {
		this.communityId = communityId;
		this.conversationId = conversationId;
		this.partners.add(new ImChatWindowPartner(partner, ImChatWindowPartner.JOINED));
		Person me = PeopleUtil.getLocalPerson(communityId);
		this.localPartner = me == null ? null : new ImChatWindowPartner(me, ImChatWindowPartner.JOINED);
		menuManager.add(new MenuManager("tools", "tools")); //$NON-NLS-1$ //$NON-NLS-2$
		menuManager.add(new MenuManager("view", "view")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Opens the window on the display (the display thread's caller). */
	public void open(Display display) {
		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(NLS.bind(Messages.chat_title, getFirstPartner().getPerson().getDisplayName()));
		shell.setLayout(new GridLayout(2, false));
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(shell).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		// the transcript is made before the actions get the window: some of them listen to its browser
		transcript = new Browser(shell, SWT.BORDER);
		show();
		for (ChatWindowAction a : createActions()) {
			a.setChatWindowHandler(this);
			if (a.isVisible()) {
				toolBar.add(a);
			}
			actions.add(a);
		}
		toolBar.update(true);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 200;
		gd.widthHint = 360;
		transcript.setLayoutData(gd);
		input = new Text(shell, SWT.SINGLE | SWT.BORDER);
		input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button send = new Button(shell, SWT.PUSH);
		send.setText(Messages.send);
		send.addListener(SWT.Selection, e -> sendInput());
		input.addListener(SWT.DefaultSelection, e -> sendInput());
		shell.addListener(SWT.Dispose, e -> closed());
		shell.addListener(SWT.Close, e -> {
			if (minimizeOnClose) {
				e.doit = false;
				shell.setMinimized(true);
			}
		});
		shell.pack();
		shell.open();
		input.setFocus();
		post(MessageEventConstants.ImWindowOpened);
	}

	private List<ChatWindowAction> createActions() {
		List<ChatWindowAction> list = new ArrayList<ChatWindowAction>();
		if (!Platform.isRunning()) {
			return list;
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(ACTIONS_POINT)) {
			try {
				ChatWindowAction a = (ChatWindowAction) e.createExecutableExtension("class"); //$NON-NLS-1$
				a.setId(e.getAttribute("id")); //$NON-NLS-1$
				a.setShowsFor(e.getAttribute("showsFor")); //$NON-NLS-1$
				a.setRequiredCapabilities(e.getAttribute("requiredCapabilities")); //$NON-NLS-1$
				if (a.getText() == null) {
					a.setText(e.getAttribute("label")); //$NON-NLS-1$
				}
				list.add(a);
			} catch (Exception ex) {
				logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
			}
		}
		return list;
	}

	private void sendInput() {
		String text = input.getText();
		if (text.length() > 0) {
			input.setText(""); //$NON-NLS-1$
			sendText(text);
		}
	}

	public void sendText(String text) {
		MessageEvent e = event(MessageEventConstants.ImTextSend);
		e.setProperty("text", text); //$NON-NLS-1$
		synchronized (sentNotSeen) {
			sentNotSeen.add(text);
		}
		MessageProcessor.getInstance().postMessageEvent(e);
		line(localPartner == null ? null : localPartner.getPerson(), text, true, new Date());
	}

	/**
	 * Shows text a partner sent, at the time it was written (a chat room's earlier lines), else now;
	 * a chat room sends back what this window sent, which shows once.
	 */
	public void textReceived(String partnerId, String text, Long time) {
		synchronized (sentNotSeen) {
			if (localPartner != null && localPartner.getContactId().equals(partnerId) && sentNotSeen.remove(text)) {
				return;
			}
		}
		line(partner(partnerId), text, false, time == null ? new Date() : new Date(time.longValue()));
	}

	/** A person joined the chat (one of several people). */
	public void partnerJoined(String partnerId) {
		for (ImChatWindowPartner p : partners) {
			if (p.getContactId().equals(partnerId)) {
				p.setJoinState(ImChatWindowPartner.JOINED);
				return;
			}
		}
		Person person = PeopleUtil.getPerson(partnerId, communityId);
		partners.add(new ImChatWindowPartner(person, ImChatWindowPartner.JOINED));
		append(NLS.bind(Messages.partner_joined, person.getDisplayName()));
		for (ChatWindowAction a : actions) {
			a.doEnablement();
		}
	}

	/** The partner closed the chat or could not be reached. */
	public void partnerGone(String partnerId, boolean unreachable) {
		for (ImChatWindowPartner p : partners) {
			if (p.getContactId().equals(partnerId)) {
				p.setJoinState(ImChatWindowPartner.NOT_JOINED);
			}
		}
		append(NLS.bind(unreachable ? Messages.partner_unreachable : Messages.partner_left, partner(partnerId).getDisplayName()));
		for (ChatWindowAction a : actions) {
			a.doEnablement();
		}
	}

	private Person partner(String partnerId) {
		for (ImChatWindowPartner p : partners) {
			if (p.getContactId().equals(partnerId)) {
				return p.getPerson();
			}
		}
		return PeopleUtil.getPerson(partnerId, communityId);
	}

	private void line(Person sender, String text, boolean mine, Date time) {
		add(TranscriptWriter.getMessage("message", sender == null ? "" : sender.getDisplayName(), //$NON-NLS-1$ //$NON-NLS-2$
				escape(text), mine, getDateFormat().format(time), false, false,
				sender == null ? null : sender.getContactId(), false, null, time));
	}

	/** A person joined or left: a system line, which the room's join and leave setting may hide. */
	private void append(String line) {
		Date now = new Date();
		add(TranscriptWriter.getMessage("system_msg_userjoin", null, escape(line), false, //$NON-NLS-1$
				getDateFormat().format(now), true, false, null, false, null, now));
	}

	/** The text as HTML: the markup characters escaped, every other character (any code point) as it is. */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	/** Lines come from the display's thread and from callers' threads alike. */
	private synchronized void add(String block) {
		contents += block;
		show();
	}

	/** Shows the transcript's page; its resize() keeps the last line in view. */
	private void show() {
		final String page = "<html><head><style>.time { color: gray; } .me, .partner { font-weight: bold; }</style>" //$NON-NLS-1$
				+ "<script>function resize() { window.scrollTo(0, document.body.scrollHeight); }</script></head>" //$NON-NLS-1$
				+ "<body onload=\"resize()\">" + contents + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
		onDisplay(() -> {
			if (transcript != null && !transcript.isDisposed()) {
				transcript.setText(page);
			}
		});
	}

	/** The transcript as the text it shows. */
	public String getTranscript() {
		return Browser.toText(contents);
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}
	}

	private void closed() {
		for (ChatWindowAction a : actions) {
			a.dispose();
		}
		post(MessageEventConstants.ImTextConnectionClose);
		post(MessageEventConstants.ImWindowClosed);
		ImChatPlugin.removeChatWindow(this);
	}

	private MessageEvent event(MessageEventCode code) {
		MessageEvent e = new MessageEvent(code);
		e.setProperty("connectionUID", communityId); //$NON-NLS-1$
		e.setProperty("conversationID", conversationId); //$NON-NLS-1$
		e.setProperty("partnerID", getFirstPartner().getContactId()); //$NON-NLS-1$
		return e;
	}

	private void post(MessageEventCode code) {
		MessageProcessor.getInstance().postMessageEvent(event(code));
	}

	public Shell getShell() {
		return shell;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getConversationId() {
		return conversationId;
	}

	/** A one-to-one chat has no place; its place id is its conversation id. */
	public String getPlaceID() {
		return conversationId;
	}

	public ImChatWindowPartner getFirstPartner() {
		return partners.get(0);
	}

	public ImChatWindowPartner getLocalPartner() {
		return localPartner;
	}

	public ImChatWindowPartner[] getRemotePartners() {
		return partners.toArray(new ImChatWindowPartner[partners.size()]);
	}

	public void removePartner(ImChatWindowPartner partner) {
		if (partners.size() > 1) {
			partners.remove(partner);
		}
	}

	public boolean isMultiChat() {
		return partners.size() > 1;
	}

	public Person[] getParticipants() {
		List<Person> list = new ArrayList<Person>();
		if (localPartner != null) {
			list.add(localPartner.getPerson());
		}
		for (ImChatWindowPartner p : partners) {
			list.add(p.getPerson());
		}
		return list.toArray(new Person[list.size()]);
	}

	/** Whether closing the window only minimizes it (while a call runs in it, say). */
	public void setMinimizeOnClose(boolean minimize) {
		minimizeOnClose = minimize;
	}

	/** Grays the transcript (a chat room the user is not in, say). */
	public void setDimmed(final boolean dimmed) {
		onDisplay(() -> {
			if (transcript != null && !transcript.isDisposed()) {
				transcript.setEnabled(!dimmed);
			}
		});
	}

	/** Draws the window's background in the widget background shade, or the default one. */
	public void setBackgroundGradient(final boolean gradient) {
		onDisplay(() -> {
			if (shell != null && !shell.isDisposed()) {
				shell.setBackgroundMode(gradient ? SWT.INHERIT_DEFAULT : SWT.INHERIT_NONE);
				shell.setBackground(gradient ? shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW) : null);
			}
		});
	}

	/** Runs the change on the window's display thread: at once when called there, else later. */
	private void onDisplay(Runnable change) {
		Shell s = shell;
		if (s == null || s.isDisposed() || s.getDisplay().getThread() == Thread.currentThread()) {
			change.run();
		} else {
			s.getDisplay().asyncExec(change);
		}
	}

	/** How times are shown in the transcript. */
	public DateFormat getDateFormat() {
		return DateTimeUtils.getTimeFormatFromPrefs();
	}

	/** The transcript, as message blocks the chat room windows read and rewrite, and its browser. */
	public TranscriptArea getTranscriptArea() {
		return new TranscriptArea() {
			public String getContents() {
				return contents;
			}

			public void replaceContents(String blocks) {
				synchronized (ImChatWindowHandler.this) {
					contents = blocks;
					show();
				}
			}

			public Browser getBrowser() {
				return transcript;
			}

			/** This window keeps its transcript's browser while it is open: there is nothing to tell. */
			public void addListener(IBrowserChatTranscriptListener l) {
			}
		};
	}

	/** A chat window's transcript: its message blocks (HTML) and the browser that shows them. */
	public interface TranscriptArea {
		String getContents();

		void replaceContents(String contents);

		Browser getBrowser();

		void addListener(IBrowserChatTranscriptListener l);
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}
}
