package com.ibm.collaboration.realtime.telephony.ui.widgets;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallActionDescriptor;
import com.ibm.collaboration.realtime.telephony.ui.extension.ICallActionControl;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class manages the toolbar for a call.
 */
public class CallActionToolBar extends Composite{
	
	private Logger _logger=Logger.getLogger(CallActionToolBar.class.getName());
	private Composite _parent = null;
	
	/**
	 * the associated tool bar manager
	 */
	private SToolBarManager _manager;
	private SToolBar _toolbar;

	private List<String> _globalKeyHandlerIds=new ArrayList<String>();

    private ICallActionControl _control = null;
	
	/**
	 * Instantiates a new call toolbar.
	 * 
	 * @param parent the parent Composite
	 * @param control the control the call actions belong to
	 */
	public CallActionToolBar(Composite parent, ICallActionControl control) {
          // The background set here is overwritten by the parent's background a few lines below,
          // so the parent's color is the one that shows.
          super(parent, SWT.NORMAL);
          
          // Fills the color caches so the ColorCache lookup on the next line can find the action
          // bar key.
          FontColorUtils.populateAllCaches();
			
          setBackground(ColorCache.getCachedColor("ACTION_BAR_BACKGROUND")); //$NON-NLS-1$

          _parent = parent;
          _control = control;
          
          // single-column grid layout without margins
          GridLayout layout =  new GridLayout (1, false);
          layout.marginHeight = 0;
          layout.marginWidth = 0;
          setLayout(layout);
			
          // set the background
          setBackground(parent.getBackground());
			
          _toolbar = new SToolBar(this, SWT.FLAT | SWT.RIGHT);
          _toolbar.setData("class", "callToolBar"); //$NON-NLS-1$ //$NON-NLS-2$
			
          _manager = new SToolBarManager(_toolbar);
          
          // add the groups for this tool bar
          _manager.add(new GroupMarker ("call")); //$NON-NLS-1$
          // Group order fixes the order of buttons: call actions first, then video, then extras.
          // Descriptors for "before/call" are inserted ahead of the call group rather than into
          // it.
          _manager.add(new GroupMarker ("video")); //$NON-NLS-1$
          _manager.add(new GroupMarker ("extras")); //$NON-NLS-1$
			
          // populate call action structures
          loadCallActions();
					
          // Focus given to this composite is passed on to the toolbar so keyboard navigation lands
          // on the buttons. The disposed check stops forceFocus on a widget that is already gone.
          addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
			   if(!isDisposed()){
				_toolbar.forceFocus();
			   }
		     }
		     public void focusLost(FocusEvent e) {
		     }
          });

          // The listener removes itself after running, so onDispose runs once per dispose
          // notification cycle.
          addDisposeListener(new DisposeListener(){
        	public void widgetDisposed(DisposeEvent e) {
        		onDispose();
        		removeDisposeListener(this);
        	}
          });
	}
	
	/**
	 * An empty toolbar would otherwise still ask for its default size. Returning a fixed 5x25
	 * keeps the bar small when every item is hidden.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		boolean existingVisibleItems = false;
		IContributionItem[] items = _manager.getItems();
		for (IContributionItem item:items) {
			if (item.isVisible()) {
				existingVisibleItems = true;
				break;
			}
		}
		if (existingVisibleItems) return super.computeSize(wHint, hHint, changed);
		else								// If there are no toolbar items visible, the computeSize doesn't return 0. This hack is to miminize vertical space taken when no items to show
			return new Point(5,25);			
	}
	
	
	/**
	 * Layout tool bar.
	 */
	public void layoutToolBar (){
		// Forces the manager to rebuild its items before the parent is laid out, so visibility
		// changes made in updateContributionItem take effect in the layout.
		_manager.update(true);
		_parent.layout(true);
	}
	
	/**
	 * Populate the call action base
	 */
	public void loadCallActions(){
            // The check keeps the class name lookup and string building off the path when FINE
            // logging is off.
            if (_logger.isLoggable(Level.FINE)){
              _logger.fine("loading call actions for : "+((_control == null) ? null : _control.getClass().getName()));
            }
            try {
              ArrayList actions = TelephonyUIPlugin.getDefault().getCallActions();
              for (int i = 0; i < actions.size(); i++) {
                CallActionDescriptor d = (CallActionDescriptor) actions.get(i);
                // Only four toolbar paths are recognized; a descriptor with any other path is
                // ignored and never appears on this toolbar.
                if (d.getToolbarPath().equals("call")) { //$NON-NLS-1$
                  processCallActionDescriptor (d, "call"); //$NON-NLS-1$
                }
                else if (d.getToolbarPath().equals("parent/video")) { //$NON-NLS-1$
                  processCallActionDescriptor (d, "video"); //$NON-NLS-1$
                }
                else if (d.getToolbarPath().equals("parent/extras")) { //$NON-NLS-1$
                  processCallActionDescriptor (d, "extras"); //$NON-NLS-1$
                }
                else if (d.getToolbarPath().equals("before/call")){ //$NON-NLS-1$
                  processCallActionDescriptor(d, "before/call"); //$NON-NLS-1$
                }
                
              }
	  }
          catch (Exception e){
            // Any failure stops loading the remaining descriptors, but the actions already added
            // are still updated and laid out below.
            e.printStackTrace();
          }
          updateAllCallActions(null);
          layoutToolBar();
	}
	
	/**
	 * This method is called when the descriptor is processed
	 * 
	 * @param d the action descriptor to process
	 * @param path the toolbar group, or "before/call"
	 */
	private void processCallActionDescriptor (CallActionDescriptor d, String path) {
            boolean  beforeCall = "before/call".equals(path);
            String pluginId = null;
            Call call = null;
            if (_control != null){
                pluginId=_control.getPluginId();
		call = _control.getCall();
            }			
		// If the action already exists, it means that it has been created and
		// added somewhere else
		IContributionItem action = _manager.find(d.getId());
		if (action != null) {
			if(beforeCall){
				// this action needs to be moved into desired group on this toolbar
				_manager.insertBefore("call", _manager.remove(action)); //$NON-NLS-1$
			} else {
				// this action needs to be moved into desired group on this toolbar
				_manager.appendToGroup(path, _manager.remove(action));
			}
			
			//ensures that if the call associated with the control has changed, so will the call in the action. Otherwise the call action will refer to an old control state
			IAction callAction = ((ActionContributionItem)action).getAction();
						
			// The moved action may still hold the call from an earlier control state; it is
			// re-pointed to the control's current call.
			if (((CallAction)callAction).getCall() != call){
				((CallAction)callAction).setCall(call);
			}
		} else {
			// New actions get call, control and manager before doEnablement, since enablement can
			// depend on all three.
			CallAction callAction = d.getAction(pluginId);
			if (callAction != null) {
			  callAction.setCall(call);
			  callAction.setControl(_control);
			  callAction.setSToolBarManager(_manager);
			  callAction.doEnablement();
			  if(beforeCall){
				 _manager.insertBefore("call", callAction); //$NON-NLS-1$
			  } else {
			      _manager.appendToGroup(path, callAction);
			  }
			}
		}
	}
	
	/**
	 * Update all the call actions on this toolbar.
	 *
	 * @param triggeredBy string that identifies who triggered action update
	 */
	public void updateAllCallActions(String triggeredBy) {
		IContributionItem[] items = _manager.getItems();
		
		for(int loop=0; loop < items.length; loop++) {
			IContributionItem item = items[loop];
			// A null id from a group marker finds nothing or only the marker, and
			// updateContributionItem ignores non-action items.
			if (item != null)
				updateCallAction(item.getId(), triggeredBy);
		}
		
	}
	
	/**
	 * Forces an update of the call action with the given id
	 * 
	 * @param id id of the action
	 * @param triggeredBy string that identifies who triggered action update
	 */
	public void updateCallAction(String id, String triggeredBy) {
		IContributionItem item = getCallActionItem(id);
		if (item != null){
		  updateContributionItem(item, triggeredBy);
		}
	}
	
	/**
	 * Called to make sure item is enabled/disabled appropriately
	 * 
	 * @param item the action item to be updated
	 * @param triggeredBy string that identifies who triggered action update
	 */
	public void updateContributionItem(IContributionItem item, String triggeredBy) {
		if (item instanceof ActionContributionItem) {
			IAction action = ((ActionContributionItem) item).getAction();
			if (action instanceof CallAction) {
			
				if (_control != null){
				
					//if the call of the action is no longer associated with the control (perhaps someone else on the call triggered this final state) , update it to refer to the right call
					Call call = _control.getCall();
					// The control's call may have changed since the action was created, for
					// example after another party ended it, so the action is re-pointed before
					// computing visibility.
					if(((CallAction)action).getCall() != call){
						((CallAction)action).setCall(call);
					}
				}
				
				// Visibility is re-evaluated on every update; hidden items also drive the small
				// size returned by computeSize.
				item.setVisible(((CallAction)action).isVisible(true));
				item.update(triggeredBy);
					
				if (_logger.isLoggable(Level.FINEST)){
					_logger.finest ("Action isVisible() returned "+((CallAction)action).isVisible(true)+" : "+action.getClass().getName());	 //$NON-NLS-1$, //$NON-NLS-2$	
				 }
			}
		}
	}

	/**
	 * Find a CallAction for the given Id.  This is NOT the CallActionDescriptor Instead, this is the ActionContributionItem that created the one of interest...
	 * 
	 * @param id ID of the ContributionItem to find
	 * 
	 * @return the call action item
	 */
	public IContributionItem getCallActionItem(String id) {
		IContributionItem result = _manager.find(id);
		if (result != null) {
			return result; 
		} else {
			return null;
		}
	}

	
	/**
	 * Gets the tool bar manager.
	 * 
	 * @return the tool bar manager
	 */
	public SToolBarManager getToolBarManager(){
		return _manager;
	}

	/**
	 * Gets the tool bar.
	 * 
	 * @return the tool bar
	 */
	public SToolBar getToolBar(){
		return _toolbar;
	}	
	

	/**
	 * Add a global key trapper
	 * @param action the CallAction that will handle the hotkey press
	 * @param keycode the key that, together with Ctrl, triggers the action
	 */
	public void addGlobalKeyHandler(CallAction action, int keycode){
		// The list is created at construction, so this guard only matters if it were cleared to
		// null elsewhere.
		if(_globalKeyHandlerIds == null) _globalKeyHandlerIds = new ArrayList<String>();
		
		// The Ctrl modifier is always added; keycode is only the other key. The returned id is
		// kept so the handler can be removed on dispose.
		_globalKeyHandlerIds.add(TelephonyUtil.addGlobalKeyHandler(action, SWT.CTRL, keycode));
	}
	
	/**
	 * Disposes of the call action toolbar
	 */
	private void onDispose(){
              // Each CallAction on the manager is disposed here, including ones moved onto this
              // toolbar from elsewhere.
              IContributionItem[] items = _manager.getItems();
              for(IContributionItem i : items){
                if(i instanceof ActionContributionItem){
                  IAction item = ((ActionContributionItem)i).getAction();
                  if(item instanceof CallAction){
                    ((CallAction)item).dispose();
                  }
                }
              }
              
              if (!_globalKeyHandlerIds.isEmpty()){
                //dispose of the existing shortcuts
                for (int i = 0; i < _globalKeyHandlerIds.size(); i++){
                  TelephonyUtil.removeGlobalKeyHandler(_globalKeyHandlerIds.get(i));
                }
                _globalKeyHandlerIds.clear();
              }
		// After dispose the manager is null, so calling computeSize, layoutToolBar or any update
		// method then throws a NullPointerException.
		_manager = null;
	}
}
