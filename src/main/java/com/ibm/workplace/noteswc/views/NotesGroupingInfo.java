package com.ibm.workplace.noteswc.views;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Tracks one perspective group in a workbench window, together with how many open pages use it.
 */
public class NotesGroupingInfo {

    private IPerspectiveDescriptor _perspectiveDescriptor;
    private String _rootTabTitle;
    private IWorkbenchWindow _window;
    /**
     * Starts at 0, and the constructor brings it to 1 so that a new group counts its own page.
     */
    private int _pageCount = 0;

    /**
     * Default constructor. Sets our page count to 1 using a call to modifyPageCount as all
     * NotesGroupingInfo's correspond to an open page
     */
    public NotesGroupingInfo() {
        modifyPageCount(1);
    }

    /**
     * @return returns the count of open pages for this group/perspective
     */
    public int getPageCount() {
        return _pageCount;
    }

    /**
     * Modify the page count by adding the given integer to the current value. For closing pages
     * pass in a negative integer, for opening them pass in a positive one.
     * @param modification
     */
    public void modifyPageCount(int modification) {
        // Nothing clamps the result, so closing more pages than were opened leaves the count
        // negative.
        this._pageCount += modification;
    }

    /**
     * @return returns the current page perspectiveDescriptor
     */
    public IPerspectiveDescriptor getPerspectiveDescriptor() {
        return _perspectiveDescriptor;
    }

    /**
     * Sets the perspectiveDescriptor to the one provided.
     * @param perspectiveDescriptor
     */
    public void setPerspectiveDescriptor(IPerspectiveDescriptor perspectiveDescriptor) {
        this._perspectiveDescriptor = perspectiveDescriptor;
    }

    /**
     * Sets the root level window tab title for this page.
     * @param rootTabTitle title to set.
     */
    public void setRootTabTitle(String rootTabTitle) {
        this._rootTabTitle = rootTabTitle;
    }

    /**
     * Returns the root level window tab title for this page.
     * @return the root level window tab for this page.
     */
    public String getRootTabTitle() {
        return _rootTabTitle;
    }

    /**
     * Sets the workbench window for this page.
     * @param window
     */
    public void setWindow(IWorkbenchWindow window) {
        this._window = window;
    }

    public IWorkbenchWindow getWindow() {
        return _window;
    }
}
