package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost85;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.lotus.sametime.appshare.MonitorInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MenuCreator implements IMenuCreator {
	
	private ImageRegistry _imageReg = null;
	private List _selectionListeners = null;
	/**
	 * isEnabled is static, so setEnabled on any MenuCreator changes it for every instance, while
	 * isToolbarMenu stays per instance.
	 */
	private static boolean	isEnabled = true;
	private boolean isToolbarMenu = false;
	private boolean _secondarySharingEnabled = true;
	
	public MenuCreator() {
		_imageReg = InstantSharePlugin.getDefault().getImageRegistry();
		_selectionListeners = new ArrayList();
	}

	public void dispose() {
	}

	public Menu getMenu(Control parent) {
		Menu menu = new Menu(parent);
		menu.addMenuListener(new MenuHandler() );
		
		// Build our top-level menu now
		buildMenu(menu);
		
		return menu;
	}

	public Menu getMenu(Menu parent) {
		Menu menu = new Menu(parent);
		menu.addMenuListener(new MenuHandler() );
		
		// Build our top-level menu now
		buildMenu(menu);
		
		return menu;
	}
	
	/**
	 * A toolbar menu stays enabled even after the shared flag is cleared; any other menu follows
	 * the shared flag.
	 */
	private boolean isEnabled() {
	    if ( !isEnabled && !isToolbarMenu )
	        return false;
	    return true;
	}

	/**
	 * Flag the menu as enabled or disabled; the menu is not treated as a toolbar menu
	 */
	public void setEnabled(boolean enabled) {
	    setEnabled(enabled, false);
	}
	
	public void setEnabled(boolean enabled, boolean isContextMenu) {
		isEnabled = enabled;
		isToolbarMenu = isContextMenu;
	}

	/**
	 * Enables the desktop and frame items only if at least two sharing modes are allowed
	 */
	public void setSharingTypesAllowed( int capabilities ) {
	     // Values below 2 (0, 1 or negative) hide the desktop and frame items; 2 or more keep
	     // them.
	     if ( capabilities < 2){
	         _secondarySharingEnabled = false;
	     }
         else{
            _secondarySharingEnabled = true;
         }
	}	
	
	/**
	 * This handler will be responsible for building the contents of the submenu
	 */
	private class MenuHandler implements MenuListener {
		public void menuHidden(MenuEvent e) {
		}

		/**
		 * The top-level items are built once in getMenu, so this listener refreshes them each time
		 * the menu opens.
		 */
		public void menuShown(MenuEvent e) {
			Menu submenu = (Menu)e.getSource();
			// Item 0 is always the share-applications cascade item that buildMenu adds first.
			MenuItem mi = submenu.getItem( 0 );
			//dispose of submenu if we have already created it and then re-create it
			//in order to get the latest contents of the submenu.
			Menu subMenu = mi.getMenu();
			if ( subMenu != null){
			    subMenu.dispose();
			}
			createSubMenu(mi);
			mi.setEnabled( isEnabled() );
			
			//update the remaining items
            MenuItem[] miList = submenu.getItems();
            // Starts at 1 so the applications item is not touched; when secondary sharing is off,
            // the desktop and frame items are disposed and do not come back for this menu.
            for (int i = 1; i < miList.length; i++) {
                if ( _secondarySharingEnabled ) {
                    miList[i].setEnabled( isEnabled() );
                }
                else{
                    miList[i].dispose(); 
                }
                
            }
		}
	}

	/**
	 * Builds the top-level menu.
	 * 
	 * The first menu item is the "share applications" submenu
	 * The second and third items are: "Share Desktop" and "Share Frame"
	 */
	private void buildMenu(Menu parentMenu) {
		
		MenuItem mi = new MenuItem(parentMenu, SWT.CASCADE);
		mi.setText(Messages.menuitem_shareapplication);
		mi.setEnabled( isEnabled() );

     
         // These checks use the flag as it is at build time; menuShown adjusts the items again
         // later.
         if ( _secondarySharingEnabled ){
             createDesktopMenu(parentMenu);
         }		

         if ( _secondarySharingEnabled ){
            // Share Window
            mi = new MenuItem(parentMenu, SWT.PUSH);
            mi.setText(Messages.menuitem_shareframe);
            mi.addSelectionListener( new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // Sharing type 2 is the frame share and carries no target, so the target id is
                    // 0.
                    startAppClicked( 2, 0 );
                }
                
            });
            mi.setEnabled( isEnabled() );
         }
	}
	
	/**
	 * Creates a menu item according to the number of monitors:
	 *  if less than 2 we create a regular menu item
	 *  otherwise we create a sub-menu with a list of all the monitors
	 */
	private void createDesktopMenu(Menu parentMenu){
	    
	    MenuItem mi;
	    List monitorList = null;
	    
	    //get the monitor list
	    if (isEnabled()){
	        if (InstantSharePlugin.getDefault().use85Appshare()){
	            monitorList = InstantShareHost85.getMonitorsList();
	        }
	        else{
	            monitorList = InstantShareHost.getMonitorsList();
	        }
	    }
	    
        
        //if there is more than one monitor, create a sub menu for all the monitors
        //otherwise, the "Share Monitor" is a "simple" Menu Item.
        if ( (monitorList != null) && (monitorList.size() > 0)){
            
            // Two or more monitors get a cascade with one entry per monitor; a single monitor
            // needs no choice.
            if (monitorList.size() > 1){                
                mi = new MenuItem(parentMenu, SWT.CASCADE);
                mi.setText( Messages.menuitem_sharedesktop );
                Menu subMenu = new Menu(mi);
                mi.setMenu(subMenu);
                for(ListIterator monitors = monitorList.listIterator(); monitors.hasNext();) {
                    MonitorInfo monitorData = (MonitorInfo)monitors.next();
                    mi = new MenuItem(subMenu, SWT.PUSH);
                    
                    //set monitor text
                    String resolutionText = (monitorData.right - monitorData.left) + " x " + (monitorData.bottom - monitorData.top);
                    String monitorText = null;
                    if (monitorData.isPrimaryMonitor){
                        monitorText = Messages.menuitem_default_monitor;
                    }
                    else{
                        monitorText = Messages.menuitem_additional_monitor;
                    }                        
                    // The message text takes the resolution as its {0} argument.
                    String displayText = NLS.bind(monitorText, resolutionText);
                    mi.setText(displayText);
                    mi.addSelectionListener( new MonitorSelectionHandler(monitorData.handle) );
                }
            }
            else{ 
                //HANDLE ONLY A SINGLE MONITOR
                //lets use the first monitor of the list, it doesn't matter whether its the primary or not
                MonitorInfo monitorData = (MonitorInfo)monitorList.get(0);
                mi = new MenuItem(parentMenu, SWT.PUSH);
                
                //set monitor text
                mi.setText( Messages.menuitem_sharedesktop );
                mi.addSelectionListener( new MonitorSelectionHandler(monitorData.handle) );
                mi.setEnabled( isEnabled() );
            }
        }
        else{
            //NO MONITOR LIST: share the desktop without a specific monitor
            mi = new MenuItem(parentMenu, SWT.PUSH);
            //set monitor text
            mi.setText( Messages.menuitem_sharedesktop );
            // -1 stands for no specific monitor, the only case where the desktop share has no
            // handle.
            mi.addSelectionListener( new MonitorSelectionHandler(-1) );
            mi.setEnabled( isEnabled() );
        }

    }

	// Builds the sub-menu for this "Shared Applications" menu item
	private void createSubMenu(MenuItem parentMenuItem) {

		Menu submenu = new Menu(parentMenuItem);
		parentMenuItem.setMenu(submenu);
		
		List appList = null;
		// A disabled menu leaves the submenu empty rather than listing applications.
		if (isEnabled()){
			if (InstantSharePlugin.getDefault().use85Appshare()){
			    appList = InstantShareHost85.getApplicationList();
			}
			else{
			    appList = InstantShareHost.getApplicationList();
			}
		}
		
		if ( appList != null && appList.size() > 0) {
			
			MenuItem mi;
			
			for(ListIterator apps = appList.listIterator(); apps.hasNext();) {
				ShareWindow appData = (ShareWindow)apps.next();
                // Windows the host filters out get no entry; this check always goes through
                // InstantShareHost, even when the 8.5 list is used.
                if (!InstantShareHost.isFilteredWindow(appData.getName())){
                    mi = new MenuItem(submenu, SWT.PUSH);
                    mi.setText( appData.getName() );    // Application name
                    mi.setImage( getAppIcon((byte [])appData.getIcon(), appData.getName()) );   // Set the application icon
                    mi.addSelectionListener( new AppSelectionHandler( appData.getHandle() ) );	
                }
			}
		}
	}
	
    /**
     * Icons are cached by application name, so two applications with the same name share the first
     * one's icon, and an icon is decoded only once per registry.
     */
    private Image getAppIcon(byte[] bArray, String appName){
        
        Image appIcon = _imageReg.get(appName);
        if (appIcon == null){
            
            if (bArray != null && bArray.length > 0){
                ByteArrayInputStream is = new ByteArrayInputStream(bArray);
                ImageData iData = new ImageData(is);
                // The last byte of the pixel data is used as the transparent pixel value, so the
                // colour there is drawn as transparent.
                iData.transparentPixel = iData.data[iData.data.length - 1];
                ImageDescriptor id = ImageDescriptor.createFromImageData(iData);
                _imageReg.put(appName, id);
                // The image is read back from the registry so that the registry owns the image and
                // disposes it.
                appIcon = _imageReg.get(appName);
            }            
        }
        return appIcon;
    }	

	private class AppSelectionHandler extends SelectionAdapter {
		
		private int _handle;

		public AppSelectionHandler( int appHandle ) {
			_handle = appHandle;
		}
		
		public void widgetSelected(SelectionEvent e) {
		    // Sharing type 3 is an application share targeted by its window handle.
		    startAppClicked( 3, _handle );
		}
	}
	
	private class MonitorSelectionHandler extends SelectionAdapter {
		
		private int _monitorId;

		public MonitorSelectionHandler( int monitorId ) {
			_monitorId = monitorId;;
		}
		
		public void widgetSelected(SelectionEvent e) {
		    // Sharing type 1 is a desktop share, with the monitor handle or -1 as target.
		    startAppClicked( 1, _monitorId );
		}
	}

	
	/**
	 * Listeners are called in the order they were added; one that throws stops the rest.
	 */
	private void startAppClicked( int sharingType, int targetId ) {
		Iterator iter = _selectionListeners.iterator();
		while (iter.hasNext()) {
			MenuSelectionListener listener = (MenuSelectionListener)iter.next();
			listener.startSharingClicked( sharingType, targetId );
		}
	}
	
	public interface MenuSelectionListener {
		public void startSharingClicked( int sharingType, int targetId );
	}
	
	public void addMenuSelectionListener( MenuSelectionListener ml ) {
		_selectionListeners.add( ml );
	}
	
	public void removeMenuSelectionListener( MenuSelectionListener ml ) {
		_selectionListeners.remove( ml );
	}
}
