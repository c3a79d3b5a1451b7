/*
 * Builds SWT drop-down menus of telephony actions for a set of people. Each getMenu overload
 * disposes the menu it built before, creates a new one under a control or a parent menu, and
 * registers a listener that rebuilds the items every time the menu opens. Each rebuild adds a
 * call-a-number item when telephony is allowed, then an invite-to-call item, then any contributed
 * call-menu actions after a separator. Items take an icon from the com.ibm.oneui.theme theme when
 * it supplies a URL, and fall back to plugin images otherwise. The dial pad opened from the
 * call-a-number item is one static instance, replaced on each selection.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.DialPad;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuAction;
import com.ibm.collaboration.realtime.telephony.ui.menu.extension.CallMenuActionRunnable;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.themes.ITheme;

public class TelephonyMenuCreator implements IMenuCreator
{

  /**
   * The one menu this creator owns; each getMenu overload disposes the previous one first, so only
   * the latest menu it returned stays alive.
   */
  Menu menu = null;
  /**
   * Static, so all instances of this creator share one dial pad; each selection of the call-number
   * item replaces it.
   */
  private static DialPad currentDialpad;
  /**
   * Per-instance monitor held while the asynchronous runnables create, lay out and show the dial
   * pad.
   */
  Object lock = new Object();

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.action.IMenuCreator#dispose()
   */
  public void dispose()
  {
    // Only drops the reference without disposing the widget; the next getMenu then finds null and
    // skips its own dispose call.
    menu = null;
  }

  /**
   * Label for the item built by createCallMenuItem; a null menuText passed to an overload keeps
   * the last value and does not restore the default.
   */
  private String callActionText = Messages.call;

  public Menu getMenu(final Control parent, final boolean isToolbarAction, final Person[] persons, final String menuText)
  {
    // A non-null text stays in effect for every later menu this creator builds.
    if (menuText != null)
    {
      callActionText = menuText;
    }
    return getMenu(parent, isToolbarAction, persons);
  }

  public Menu getMenu(final Control parent, final boolean isToolbarAction, final Person[] persons)
  {
    if (menu != null)
    {
      // Disposing the old menu here keeps repeated calls from leaving earlier menus and their
      // items alive.
      menu.dispose();
    }
    menu = new Menu(parent);
    // No items are built yet; initMenu only registers a listener that fills the menu when it is
    // shown.
    initMenu(isToolbarAction, persons);

    return menu;
  }

  public Menu getMenu(final Menu parent, final boolean isToolbarAction, final Person[] persons, final String menuText)
  {
    if (menuText != null)
    {
      callActionText = menuText;
    }
    return getMenu(parent, isToolbarAction, persons);
  }

  public Menu getMenu(final Menu parent, final boolean isToolbarAction, final Person[] persons)
  {
    if (menu != null)
    {
      menu.dispose();
    }
    // Same flow as the Control variant, but the new menu is created as a child of a parent menu.
    menu = new Menu(parent);
    initMenu(isToolbarAction, persons);

    return menu;
  }

  private void initMenu(final boolean isToolbarAction, final Person[] persons)
  {
    // On every showing the old items are disposed and populateMenu runs again, so enablement and
    // icons match the state when the menu opens; persons is the array captured when getMenu was
    // called.
    menu.addMenuListener(new MenuAdapter()
    {
      @Override
      public void menuShown(final MenuEvent e)
      {
        final MenuItem[] items = menu.getItems();

        for (int i = 0; (items != null) && (i < items.length); i++)
        {
          items[i].dispose();
        }
        populateMenu(menu, isToolbarAction, persons);
      }
    });
  }

  private void populateMenu(final Menu menu, final boolean isToolbar, final Person[] persons)
  {
    // The call-number item comes first, the invite item second, then the contributed actions;
    // isToolbar is passed in but not read here.
    createCallNumberMenuItem(menu);

    createCallInviteMenuItem(menu, persons);
    createExtraMenuItems(menu, persons);
  }

  private void createExtraMenuItems(final Menu menu, final Person[] persons)
  {
    CallMenuAction[] actions = TelephonyUIPlugin.getDefault().getCallMenuActions(
        "com.ibm.collaboration.realtime.telephony.menu"); //$NON-NLS-1$
    // With no contributed actions the method returns before the separator is added, so the menu
    // does not end in a bare separator.
    if ((actions == null) || (actions.length == 0))
    {
      return;
    }

    new MenuItem(menu, SWT.SEPARATOR);

    for (int i = 0; i < actions.length; i++)
    {
      final CallMenuAction action = actions[i];
      final MenuItem item = new MenuItem(menu, SWT.CASCADE);
      item.setText(action.getLabel());
      item.setImage(action.getImage());
      item.addSelectionListener(new SelectionAdapter()
      {
        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
         * )
         */
        @Override
        public void widgetSelected(final SelectionEvent e)
        {
          CallMenuActionRunnable r = action.getRunnable();
          // The persons array is wrapped in a StructuredSelection and given to the action's
          // runnable before it runs, so contributed actions see the same people as the built-in
          // items.
          r.setSelection(new StructuredSelection(persons));
          r.run();
        }
      });
    }
  }

  /**
   * Adds a video item only when video chat is allowed and the Mac Tiger check is false; the item
   * is enabled when the selection passes the "video" check.
   */
  private void createVideoCallMenuItem(final Menu menu, final boolean isToolbar, final Person[] persons)
  {
    if (!(CommunityAdapter.isAllowVideoChat() && !TelephonyCoreUtil.isMacTiger()))
    {
      return;
    }

    final MenuItem item = new MenuItem(menu, SWT.CASCADE);
    item.setText(Messages.start_video_with_sel_contact);
    item.setImage(TelephonyUIPlugin.getDefault().getImage("images/video_14x14.png")); //$NON-NLS-1$
    item.setEnabled(TelephonyUtil.isValidCallSelection(persons, "video")); //$NON-NLS-1$
    item.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(final SelectionEvent e)
      {
        TelephonyUtil.startVideoCall(persons);
      }
    });
  }

  /**
   * Adds a call-computer item, with its own trailing separator, only when that option is shown and
   * voice chat is allowed; enablement uses the "voice" check.
   */
  private void createCallComputerMenuItem(final Menu menu, final boolean isToolbar, final Person[] persons)
  {
    if (!(TelephonyUtil.isShowCallComputer() && CommunityAdapter.isAllowVoiceChat()))
    {
      return;
    }

    final MenuItem item = new MenuItem(menu, SWT.CASCADE);
    item.setText(Messages.call_computer);
    item.setImage(ImageUtils.getImage("images/CallComputer_18x18.png")); //$NON-NLS-1$
    item.setEnabled(TelephonyUtil.isValidCallSelection(persons, "voice"));
    item.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(final SelectionEvent e)
      {
        TelephonyUtil.startSTAudio(persons);
      }
    });

    new MenuItem(menu, SWT.SEPARATOR);
  }

  /**
   * Unlike the call-number item, the invite item is always added.
   */
  private void createCallInviteMenuItem(final Menu menu, final Person[] persons)
  {
    final MenuItem item = new MenuItem(menu, SWT.CASCADE);
    item.setText(Messages.invite_to_call);
    Image image = null;
    ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();

    // A themed icon is used only under the theme with this id and only when the theme supplies a
    // URL string for it.
    if ((theme != null) && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId()))
    {
      String imgUrl = theme.getString("com.ibm.collaboration.realtime.telephony.ui.CreateCallInvitationIcon");
      if (imgUrl != null)
      {
        try
        {
          // This code creates the image, so the dispose listener ties its lifetime to the item;
          // otherwise every rebuild in menuShown would leave one image undisposed.
          final Image created = ImageDescriptor.createFromURL(new URL(imgUrl)).createImage();
          image = created;
          item.addDisposeListener(new DisposeListener()
          {
            public void widgetDisposed(final DisposeEvent event)
            {
              created.dispose();
            }
          });
        }
        catch (MalformedURLException e)
        {
          // A malformed URL leaves image null, so the default plugin icon below is used.
          e.printStackTrace();
        }
        item.setImage(image);
      }
    }
    if (image == null)
    {
      item.setImage(TelephonyUIPlugin.getDefault().getImage("images/createInvite.png")); //$NON-NLS-1$
    }
    boolean enabled;
    // With people selected, enablement follows the audio-call check; with null or empty persons it
    // depends only on community settings, e.g. IM service up, voice chat off and telephony on
    // gives an enabled item.
    if ((persons != null) && (persons.length > 0))
    {
      enabled = TelephonyUtil.isValidAudioCallSelection(persons);
    }
    else
    {
      enabled = CommunityAdapter.isImServiceAvailable()
          && (CommunityAdapter.isAllowVoiceChat() || CommunityAdapter.isAllowTelephony());
    }
    item.setEnabled(enabled);
    item.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(final SelectionEvent e)
      {
        TelephonyUtil.openTelephonyInviteDialog(persons, false);
      }
    });
  }

  /**
   * No item at all when telephony is not allowed; otherwise the item is always shown, enabled
   * according to the provider check below.
   */
  private void createCallNumberMenuItem(final Menu menu)
  {
    if (!CommunityAdapter.isAllowTelephony())
      return;

    // The provider id comes from the preferred endpoint.
    String serviceProviderId = ServiceProviderUtil.getAudioServiceProviderId(EndpointManager.getPreferredEndpoint());
    boolean enable = false;
    // The internal provider depends on a core flag; other providers are asked directly, and with
    // no provider available the item is shown disabled.
    if (ServiceProviderUtil.isInternalConferencingProvider(serviceProviderId))
    {
      enable = TelephonyCoreUtil.isSutLiteEnabled();
    }
    else
    {
      ServiceProvider provider = ServiceProviderUtil.getServiceProvider(serviceProviderId, null);
      enable = (provider != null) && provider.isTelephonyAvailable();
    }

    final MenuItem item = new MenuItem(menu, SWT.CASCADE);
    item.setText(Messages.callPhoneNumber);
    Image image = null;
    ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
    if ((theme != null) && "com.ibm.oneui.theme".equalsIgnoreCase(theme.getId()))
    {
      String imgUrl = theme.getString("com.ibm.collaboration.realtime.telephony.ui.DialpadIcon");
      if (imgUrl != null)
      {
        try
        {
          // Same themed-icon pattern as the invite item: the image is disposed with the item, and
          // the default icon is used when the URL is missing or malformed.
          final Image created = ImageDescriptor.createFromURL(new URL(imgUrl)).createImage();
          image = created;
          item.addDisposeListener(new DisposeListener()
          {
            public void widgetDisposed(final DisposeEvent event)
            {
              created.dispose();
            }
          });
        }
        catch (MalformedURLException e)
        {
          e.printStackTrace();
        }
        item.setImage(image);
      }
    }
    if (image == null)
    {
      item.setImage(TelephonyUIPlugin.getDefault().getImage("images/dialpad_14x14.png")); //$NON-NLS-1$
    }
    item.setEnabled(enable);
    item.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(final SelectionEvent e)
      {
        // The cursor position is read at click time, before the asynchronous runnable, so the dial
        // pad opens where the user clicked.
        final Point p = Display.getDefault().getCursorLocation();
        // An open dial pad is closed first; a new one is then created exactly as in the else
        // branch.
        if ((currentDialpad != null)
            && (currentDialpad.getShell() != null) && !currentDialpad.getShell().isDisposed())
        {
          currentDialpad.getShell().dispose();
          // Creation is deferred with asyncExec so it runs after selection handling finishes; the
          // active shell is read when the runnable runs.
          DisplayLoop.getDisplay().asyncExec(new Runnable()
          {
            public void run()
            {
              synchronized (lock)
              {
                currentDialpad = new DialPad(Display.getDefault().getActiveShell());
                currentDialpad.layout();
                currentDialpad.toggle(p.x, p.y);
              }
            }
          });
        }
        else
        {
          DisplayLoop.getDisplay().asyncExec(new Runnable()
          {
            public void run()
            {
              synchronized (lock)
              {
                currentDialpad = new DialPad(Display.getDefault().getActiveShell());
                currentDialpad.layout();
                currentDialpad.toggle(p.x, p.y);
              }
            }
          });
        }
      }
    });

  }

  /**
   * Labelled with callActionText; enabled when the selection passes the audio-call check, and
   * starts an audio call with those persons.
   */
  private void createCallMenuItem(final Menu menu, final boolean isToolbar, final Person[] persons)
  {
    final MenuItem item = new MenuItem(menu, SWT.CASCADE);
    item.setText(callActionText);
    item.setImage(TelephonyUIPlugin.getDefault().getImage("images/Call.png")); //$NON-NLS-1$
    item.setEnabled(TelephonyUtil.isValidAudioCallSelection(persons));
    item.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(final SelectionEvent e)
      {
        TelephonyUtil.startAudioCall(persons);
      }
    });
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
   */
  public Menu getMenu(final Control parent)
  {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
   */
  public Menu getMenu(final Menu parent)
  {
    return null;
  }
}
