package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.util.OSUtils;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A Call Toolbar Action that has a drop down menu beside it. When the "arrow"
 * part of the action is clicked, the getMenu method is called to return a menu
 * to show below the action. Clients should subclass this class.
 */

public abstract class MenuEnabledCallAction extends CallAction implements IMenuCreator {
  /** the menu return when the dropdown is pressed */
  public Menu _menu = null;
  /**
   * Listens to show/hide events from the menu to be able to refresh the menu
   * just before displaying.
   */
  public MenuListener _menuListener = null;

  /**
   * Constructor
   * 
   * @param style
   *          SWT style to pass to superclass.
   */
  public MenuEnabledCallAction(int style) {
    // The SWT style is passed through to CallAction unchanged.
    super(style);
  }

  /**
   * Default Constructor.
   */
  public MenuEnabledCallAction() {
    super();
  }

  /**
   * Return this object, since it implements the menu creator.
   * 
   * @return the Menu creator.
   */
  @Override
  public IMenuCreator getMenuCreator() {
    // The action is its own menu creator, so getMenu is called on it for the drop-down.
    return this;
  }

  /**
   * Return the menu when first created.
   * 
   * @param parent
   *          Control parent.
   * @return the Menu to drop down for this action. Clients should add MenuItems
   *         to the returned Menu.
   */
  public Menu getMenu(Control parent) {
    return createMenu(parent);
  }

  /**
   * Return the menu when subsequently created.
   * 
   * @param parent
   *          Menu parent.
   * @return the Menu to drop down for this action. Clients should add MenuItems
   *         to the returned Menu.
   */
  public Menu getMenu(Menu parent) {
    return createMenu(parent);
  }

  /**
   * Create a Menu to be used for this item. Clients should add menu items to the
   * Menu in the implementation of <code>addMenuItems()</code>.
   */
  private Menu createMenu(Object parent) {
    // Each call rebuilds the menu; the previous one is unhooked and disposed first so only one
    // menu is alive per action.
    if ((null != _menu) && (!_menu.isDisposed())) {
      _menu.removeMenuListener(_menuListener);
      _menu.dispose();
      _menu = null;
    }

    // Any other parent type leaves _menu null, and null is returned.
    if (parent instanceof Control) {
      _menu = new Menu((Control) parent);
    } else if (parent instanceof Menu) {
      _menu = new Menu((Menu) parent);
    }

    // Create a listener for the _menu.
    if (_menu != null) {
      // One listener instance is created once and reused across rebuilt menus, so
      // removeMenuListener can match it.
      if (_menuListener == null) {
        _menuListener = new MenuListener() {
          /**
           * Nothing to do when the menu is hidden.
           * 
           * @param e
           *          MenuEvent
           */
          public void menuHidden(MenuEvent e) {
            // Do nothing.
          }

          /**
           * Rebuild the menu items before a sub-menu is shown.
           * 
           * @param event
           *          MenuEvent
           */
          public void menuShown(MenuEvent event) {
            // If it is a sub-menu then we want to update the menu before
            // showing.
            if (event.getSource() instanceof Menu) {
              // Only a menu that has a parent menu triggers a rebuild; a top-level menu keeps the
              // items added at creation.
              if (((Menu) event.getSource()).getParentMenu() != null) {
                // First dispose items in the top _menu.
                MenuItem[] items = _menu.getItems();
                // Items are disposed before re-adding so entries are not duplicated on each show.
                for (int i = 0; (items != null) && (i < items.length); i++) {
                  items[i].dispose();
                }

                // Add the new items
                internalAddMenuItems();
              }
            }
          }
        };
      }
      // The listener is attached to the top menu only.
      _menu.addMenuListener(_menuListener);
    }
    // No children, get them.
    internalAddMenuItems();
    return _menu;
  }

  /**
   * Add application and modified menu items.
   */
  private void internalAddMenuItems() {
    // No-op when the parent type produced no menu.
    if (null == _menu) {
      return;
    }
    // First allow the client to add menuItems.
    addMenuItems(_menu);
    // Modify-delegate items are appended after the subclass's own items.
    if (null != getActionModifyDelegate()) {
      getActionModifyDelegate().addMenuItems(this, _menu);
    }
  }

  /**
   * The derived class should override the implementation of this method
   * to add menu items to the Menu.
   * 
   * @param parentMenu
   *          New Menu to add items to.
   */
  public abstract void addMenuItems(Menu parentMenu);

  /**
   * Override the run method to pop up the menu. This method handles the case
   * where the part of the actions has been pushed.
   */
  @Override
  public void run() {

    // Clicking the button body also opens the menu, built with the control shell as parent.
    Rectangle toolItemBounds = getToolItemBounds();
    Shell shell = getControlShell();
    Menu menu = getMenu(shell);
    if (toolItemBounds != null && menu != null) {
      // Show the menu below the tool item.
      int displayHeight = shell.getDisplay().getClientArea().height;
      int x = toolItemBounds.x;
      // Default position is directly under the tool item.
      int y = toolItemBounds.y + toolItemBounds.height;

      // On Mac, place the menu just below the top margin of the tool item.
      if (OSUtils.isMac()) {
        int toolBar_TopMargin = 4;

        // On Mac the menu starts 4 pixels below the item's top, if that point is still on screen.
        if ((toolItemBounds.y + toolBar_TopMargin) < displayHeight) {

          y = toolItemBounds.y + toolBar_TopMargin;
        }
      }

      // If there is not enough room below for the menu (140 pixels), shift it
      // to the right of the tool item.
      if ((y + 140) > displayHeight) {
        x = x + toolItemBounds.width;

      }
      menu.setLocation(x, y);
      menu.setVisible(true);
    }
  }

  /**
   * Clean up the menu action.
   */
  @Override
  public void dispose() {
    // The menu reference is not cleared, but createMenu checks isDisposed, so a later call still
    // rebuilds it.
    if ((null != _menu) && (!_menu.isDisposed())) {
      if (_menuListener != null) {
        _menu.removeMenuListener(_menuListener);
      }
      _menu.dispose();
    }
  }

}
