/*
 * Drives a toolbar drop-down that shows the current preferred calling device and lets the user
 * pick another. The toolbar text, tooltip and icon are computed on each query from whether the
 * telephony or third-party service is available and from the preferred endpoint kept by
 * EndpointManager. The drop-down menu is created through IMenuCreator and rebuilt from the
 * displayable endpoints every time it is shown. Choosing an endpoint makes it preferred, refreshes
 * the toolbar through property-change events and posts a preferred-number-change message. A static
 * field keeps the most recently initialised instance.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.imhub.actions.StatusChangeAction;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

public class PreferredDevicesAction extends StatusChangeAction implements
		IMenuCreator {

	/**
	 * The single drop-down menu this action owns. Both getMenu overloads dispose the previous one
	 * before replacing it, so at most one is alive at a time.
	 */
	Menu menu = null;
	/**
	 * Set by init, so it holds whichever instance was initialised last; null until init has run.
	 */
	private static PreferredDevicesAction toolBarInstance;
	private static final String sourceClass = PreferredDevicesAction.class
			.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	public PreferredDevicesAction() {
		super();
		setMenuCreator(this);
	}

	public void init(int style) {
		super.init(style);
		setToolBarInstance(this);
	}

	private static void setToolBarInstance(PreferredDevicesAction instance) {
		toolBarInstance = instance;
	}

	public static PreferredDevicesAction getToolBarInstance() {
		return toolBarInstance;
	}

	/**
	 * Hiding flags from the plugin win over the service check. Only when neither is set does
	 * visibility follow whether third-party providers are allowed.
	 */
	public boolean isVisible() {
		if (TelephonyUIPlugin.isHideTelephonyUI()) {
			return false;
		}
		if (TelephonyUIPlugin.isHidePreferredDevicesAction())
			return false;
		boolean visible = ServiceProviderUtil.isThirdPartyAllowed();
		if (logger.isLoggable(Level.FINEST)) {
			String message = NLS.bind(
					"Preferred device action visible: Third Party Allowed={0}",
					Boolean.valueOf(visible));
			logger.finest(message);
		}
		return visible;
	}

	public void run() {

		// The menu is placed just below the tool item by adding the item's height to its top edge.
		// Nothing happens when the bounds are unknown, or when getMenu returned null because the
		// action is disabled.
		Rectangle bounds = getToolItemBounds();
		Menu menu = getMenu(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell());

		if (bounds != null && menu != null) {
			menu.setLocation(bounds.x, bounds.y + bounds.height);
			menu.setVisible(true);
		}
	}

	/**
	 * The disable flag is checked first; otherwise the action is enabled only while the IM service
	 * is available.
	 */
	public boolean isEnabled() {
		if (TelephonyUIPlugin.isDisablePreferredDevicesAction()) {
			return false;
		}
		return CommunityAdapter.isImServiceAvailable();
	}

	public String getText() {
		boolean loggedIntoTelephonyService = CommunityAdapter
				.isTelephonyServiceAvailable();
		boolean loggedIntoThirdPartyService = ServiceProviderUtil
				.isThirdPartyProviderAvailable(false);
		
		String text = null;
		// With neither service available the text is the unavailable error. Otherwise it falls
		// back from the endpoint label to its display value to Messages.none, so an endpoint with
		// a null label and a null display value still yields text.
		if (!loggedIntoTelephonyService && !loggedIntoThirdPartyService) {
			text = Errors.unavailable;

		} else {

			EndpointDescriptor preferredEndpoint = EndpointManager
					.getPreferredEndpoint();

			if (preferredEndpoint == null) {
				text = Messages.none;
			} else {
				text = preferredEndpoint.getLabel();
				if (text == null)
					text = preferredEndpoint.getDisplayValue();
				if (text == null) {
					text = Messages.none;
				}
			}

		}
		return text;
	}

	public String getToolTipText() {

		boolean loggedIntoTelephonyService = CommunityAdapter
				.isTelephonyServiceAvailable();
		boolean loggedIntoThirdPartyService = ServiceProviderUtil
				.isThirdPartyProviderAvailable(false);

		String toolTipText = null;
		if (!loggedIntoTelephonyService && !loggedIntoThirdPartyService) {
			toolTipText = Messages.telephony_service_unavailable;

		} else {

			EndpointDescriptor preferredEndpoint = EndpointManager
					.getPreferredEndpoint();
			// The computer wording with the raw description is used only for a computer endpoint
			// that has a description. Every other endpoint, including a computer without a
			// description, gets the number wording built from its menu text.
			if (preferredEndpoint == null) {
				toolTipText = Messages.set_preferred_num;
			} else if (preferredEndpoint.getDescription() != null) {
				if (preferredEndpoint.isComputer()) {
					toolTipText = NLS.bind(
							Messages.prefered_device_for_making_calls,
							preferredEndpoint.getDescription());
				} else {
					toolTipText = NLS.bind(
							Messages.prefered_number_for_making_calls,
							EndpointManager
									.getEndpointMenuText(preferredEndpoint));
				}
			} else {
				toolTipText = NLS.bind(
						Messages.prefered_number_for_making_calls,
						EndpointManager.getEndpointMenuText(preferredEndpoint));
			}
		}

		return toolTipText;

	}

	public ImageDescriptor getImageDescriptor() {
		boolean loggedIntoTelephonyService = CommunityAdapter
				.isTelephonyServiceAvailable();
		boolean loggedIntoThirdPartyService = ServiceProviderUtil
				.isThirdPartyProviderAvailable(false);
		ImageDescriptor id = null;

		// Each branch prefers an image key from the current theme when its id is the one-UI theme.
		// It falls back to a bundled image path when the theme is different or supplies no key.
		if (!loggedIntoTelephonyService && !loggedIntoThirdPartyService) {
			// Update icon (returned without high contrast scaling)
			ITheme currentTheme = WorkbenchAdapter.getInstance()
					.getCurrentTheme();
			if (currentTheme != null
					&& "com.ibm.oneui.theme"
							.equalsIgnoreCase(currentTheme.getId())) {
				String imageKey = currentTheme
						.getString("com.ibm.collaboration.realtime.telephony.ui.PhoneOfflineIcon");

				if (imageKey != null) {
					return ImageUtils.getImageDescriptor(imageKey);
				} else {
					return ImageUtils.getImageDescriptor("images/ctc/phone_offline.png");
				}
			} else {
				return ImageUtils.getImageDescriptor("images/ctc/phone_offline.png");
			}
		} else {

			// Example: telephony and IM both available, with a preferred endpoint that is a
			// Sametime AV computer and not a telephone, gives the call-computer icon. The same
			// endpoint while IM is unavailable gives the offline icon.
			if (CommunityAdapter.isImServiceAvailable()) {
				EndpointDescriptor prefEndpoint = EndpointManager
						.getPreferredEndpoint();
				if (prefEndpoint != null
						&& prefEndpoint.isSametimeAvComputer()
						&& !prefEndpoint.isTelephone()) {

					// Preferred endpoint is the computer
					// update icon
					ITheme currentTheme = WorkbenchAdapter.getInstance()
							.getCurrentTheme();
					if (currentTheme != null
							&& "com.ibm.oneui.theme"
									.equalsIgnoreCase(currentTheme.getId())) {
						String imgKey = currentTheme
								.getString("com.ibm.collaboration.realtime.telephony.ui.CallComputerIcon");
						if (imgKey != null) {
							id = TelephonyUIPlugin.getDefault().getImageDescriptor(
									imgKey);
						}
					}
					if (id == null) {
						id = ImageUtils.getImageDescriptor("images/CallComputer_18x18.png");
					}
				} else {
					// update icon
					ITheme currentTheme = WorkbenchAdapter.getInstance()
							.getCurrentTheme();
					if (currentTheme != null
							&& "com.ibm.oneui.theme"
									.equalsIgnoreCase(currentTheme.getId())) {
						String imgKey = currentTheme
								.getString("com.ibm.collaboration.realtime.telephony.ui.PhoneOnlineIcon");
						if (imgKey != null) {
							id = TelephonyUIPlugin.getDefault().getImageDescriptor(
									imgKey);
						}
					}
					if (id == null) {
						id = ImageUtils.getImageDescriptor("images/ctc/phone_online.png");
					}
				}
			} else { // Telephony is available, but IM is not
				// update icon
				ITheme currentTheme = WorkbenchAdapter.getInstance()
						.getCurrentTheme();
				if (currentTheme != null
						&& "com.ibm.oneui.theme"
								.equalsIgnoreCase(currentTheme.getId())) {
					String imgKey = currentTheme
							.getString("com.ibm.collaboration.realtime.telephony.ui.PhoneOfflineIcon");
					if (imgKey != null) {
						id = TelephonyUIPlugin.getDefault().getImageDescriptor(
								imgKey);
					}
				}
				if (id == null) {
					id = ImageUtils.getImageDescriptor("images/ctc/phone_offline.png");
				}
			}
		}

		// Only the two service-available branches reach this scaling step; the offline branch
		// returned earlier.
		if (SwtUtils.usingHighContrast()) {
			id = SwtUtils.getScaledImageDescriptor(id);
		}
		return id;
	}

	public void dispose() {
		// do nothing
	}

	public Menu getMenu(Control parent) {

		// A disabled action yields no menu, which run relies on to show nothing.
		if (!isEnabled()) {
			return null;
		}

		if (menu != null) {
			menu.dispose();
		}

		menu = new Menu(parent);
		initMenu();
		return menu;

	}

	/**
	 * Unlike the Control overload, this one builds the menu whether or not the action is enabled.
	 */
	public Menu getMenu(Menu parent) {

		if (menu != null) {
			menu.dispose();
		}

		menu = new Menu(parent);
		initMenu();
		return menu;

	}

	/**
	 * Firing with null old and new values makes listeners re-query getImageDescriptor and getText,
	 * so the toolbar picks up the new preferred endpoint and service state.
	 */
	public void refreshStatus() {
		firePropertyChange(IAction.IMAGE, null, null);
		firePropertyChange(IAction.TEXT, null, null);
	}

	private void initMenu() {

		menu.addMenuListener(new MenuListener() {

			public void menuHidden(MenuEvent e) {
				// do nothing
			}

			// The content is rebuilt on each showing so it reflects the services and endpoints at
			// that moment. Old items are disposed first so entries are not duplicated.
			public void menuShown(MenuEvent e) {

				MenuItem[] items = menu.getItems();
				for (int i = 0; items != null && i < items.length; i++) {
					items[i].dispose();
				}

				populateMenu(menu);
			}

		});
	}

	private void populateMenu(Menu menu) {

		/*
		 * Rules for adding menu items to the list:
		 * 
		 * - A telephone is shown if telephony is available. - A SIP address
		 * that is not a computer is shown if external SIP is supported. - A
		 * Sametime AV computer is shown if internal voice chat is allowed and
		 * available. - An H323 address is shown if telephony is available. -
		 * SUT Softphone endpoints are only shown if the SUT service is
		 * available.
		 */
		boolean loggedIntoTelephonyService = ServiceProviderUtil
				.isTelephonyAvailable(true);
		boolean loggedIntoSipPhoneService = ServiceProviderUtil
				.isExternalSIPSupported();
		boolean loggedIntoInternalVoiceService = CommunityAdapter
				.isAllowVoiceChat()
				&& ServiceProviderUtil.isInternalAVAvailable();
		boolean loggedIntoThirdPartyService = ServiceProviderUtil
				.isThirdPartyProviderAvailable(false);
		// Only telephony and third-party availability count here, so an endpoint admitted through
		// SIP or internal voice can still be listed while flagged unavailable. For example, a
		// Sametime AV computer with voice chat available, but neither telephony nor third party,
		// is listed with a warning and refuses selection.
		boolean isAnyServiceAvailable = loggedIntoTelephonyService
				|| loggedIntoThirdPartyService;

		for (EndpointDescriptor endpoint : EndpointManager.getEndpointsToDisplay()) {
			boolean telService = endpoint.isTelephone()
					&& loggedIntoTelephonyService;
			boolean avService = endpoint.isSametimeAvComputer()
					&& loggedIntoInternalVoiceService;
			boolean sipService = TelephonyCoreUtil.isSipUri(endpoint
					.getAddressUri())
					&& !endpoint.isComputer();
			boolean h323Service = TelephonyCoreUtil.isH323Uri(endpoint
					.getAddressUri());
			// An H323 address needs telephony, and a non-computer SIP address needs external SIP
			// support. An endpoint matching none of the four cases is left out.
			boolean addEndpoint = telService || avService
					|| (h323Service && loggedIntoTelephonyService)
					|| (sipService && loggedIntoSipPhoneService);

			if (addEndpoint) {
				// Endpoints that pass the filter are still skipped when they are SUT softphones
				// and the SUT service is down.
				if (endpoint.isSutSoftphone()
						&& !CommunityAdapter.isSUTServiceAvailable()) {
					continue;
				}

				createMenuItemFromEndpoint(menu, endpoint,
						isAnyServiceAvailable);
			}
		}

		createNewNumberMenuItem(menu);
	}

	private void createMenuItemFromEndpoint(Menu parent,
			final EndpointDescriptor endpoint,
			final boolean isAnyServiceAvailable) {

		MenuItem menuItem = new MenuItem(parent, SWT.CASCADE);

		String text = "";
		String label = EndpointManager.getEndpointMenuText(endpoint);

		// An unavailable entry is prefixed with the unavailable wording and marked with a warning
		// icon. In that case a computer endpoint is named by its description instead of its menu
		// text.
		if (!isAnyServiceAvailable || !endpoint.isAvailable()) {
			if (endpoint.isComputer()) {
				label = endpoint.getDescription();
			}
			text = NLS.bind(Errors.unavailable_with_colon, label);

			// Add warning icon
			Image img = ImageCache.getImage(TelephonyUIPlugin.getDefault(),
					"images/Warning_12x12.png",
					SwtUtils.usingHighContrast());
			menuItem.setImage(img);
		} else {
			text = label;
		}

		menuItem.setText(text);

		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Selection is refused with an error dialog in two cases, checked in this order:
				// no service at all, then an endpoint that is itself unavailable.
				if (!isAnyServiceAvailable) {
					MessageDialog
							.openError(null, Errors.telephone_service_unavailable,
									Errors.telephone_service_unavailable_msg);
					return;

				} else if (!endpoint.isAvailable()) {
					// Display a dialog box letting the user know that the
					// Local Softphone couldn't be registered.
					String alternateNum = "";
					String alternateValue = "";

					EndpointDescriptor altEndpoint = EndpointManager
							.getAlternateEndpoint();
					// A missing alternate endpoint, label or display value becomes an empty
					// string, so the message can still be formatted.
					if (altEndpoint != null) {
						alternateNum = altEndpoint.getLabel() != null ? altEndpoint
								.getLabel() : "";
						alternateValue = altEndpoint.getDisplayValue() != null ? altEndpoint
								.getDisplayValue() : "";

					}

					MessageDialog
							.openError(
									null,
									Errors.sametime_Computer_Softphone_Unavailable,
									Errors.sametimePhoneFailedToInit
											+ "\n\n"
											+ NLS.bind(
													Errors.yourAlternateNumberWillBeUsed,
													alternateNum, alternateValue));
					return;
				}

				// The chosen endpoint becomes preferred with no alternate and the toolbar is
				// refreshed. Other listeners are told through a message event carrying the same
				// key and a null alternate key.
				EndpointManager.setPreferredEndpoint(endpoint.getKey(), null,
						true);
				refreshStatus();
				MessageEvent message = new MessageEvent(
						MessageEventConstants.ImVoiceClientPreferredNumberChange);
				message.setProperty("preferredEndpointKey", endpoint.getKey());
				message.setProperty("altEndpointKey", null);
				MessageProcessor.getInstance().postMessageEvent(message);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}
		});

	}

	private void createNewNumberMenuItem(Menu parent) {

		// The entry is offered only when preferred-number changes are allowed. The separator is
		// added only when endpoint items exist, so the menu never starts with one.
		if (CommunityAdapter.isAllowPreferredNumberChanges()) {

			// Create Separator
			if (parent.getItemCount() > 0)
				new MenuItem(parent, SWT.SEPARATOR | SWT.CASCADE);

			MenuItem newNumber = new MenuItem(parent, SWT.CASCADE);
			newNumber.setText(Messages.new_number);

			newNumber.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
					// do nothing
				}

				public void widgetSelected(SelectionEvent e) {

					// Opens the preferred-numbers preference page in its add mode so the user can
					// enter a new number.
					WorkbenchAdapter
							.showPreferences(
									"com.ibm.collaboration.realtime.telephony.ui.preferences.PreferredNumbersPreferencePage",
									"ADD_MODE");
				}

			});

		}

	}

}
