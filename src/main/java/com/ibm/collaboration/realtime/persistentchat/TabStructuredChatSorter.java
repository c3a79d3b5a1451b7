package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.icu.text.Collator;

import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Comparator for the chat tree viewer. Allows sorting of the tree by: Title
 * Active People Unread Lines
 */
public class TabStructuredChatSorter extends ViewerComparator {
    /**
     * Sort types for setSortType; SORT_NONE and any unknown value make every pair compare equal.
     */
    public static final int SORT_NONE = 0;
    public static final int SORT_NAME = 1;
    public static final int SORT_ACTIVEPEOPLE = 2;
    public static final int SORT_UNREADLINES = 3;

    /**
     * Direction is SWT.UP for ascending; any other value sorts descending.
     */
    private int itsDir = SWT.UP;
    private int itsSortType = SORT_NONE;
    Collator    collator;

    public TabStructuredChatSorter() {
        // The collator uses the default locale, taken once when the sorter is built.
        collator = Collator.getInstance();
    }

    /**
     * @return the sortType
     */
    public int getSortType() {
        return itsSortType;
    }

    /**
     * @param sortType the column to sort
     */
    public void setSortType(int sortType) {
        itsSortType = sortType;
    }

    /**
     * @return the sort direction
     */
    public int getDir() {
        return itsDir;
    }

    /**
     * @param dir: SWT.DOWN or SWT.UP
     */
    public void setDir(int dir) {
        itsDir = dir;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        String title1 = "";   //$NON-NLS-1$
        String title2 = "";   //$NON-NLS-1$
        // Folders keep -1 for both counts, so in count sorts they come before all chats ascending
        // and after them descending.
        int nActive1 = -1;
        int nActive2 = -1;
        int nUnRead1 = -1;
        int nUnRead2 = -1;
        int compVal;

        // A null element compares equal to anything.
        if (e1 == null || e2 == null) {
            return 0;
        }

        // For each object get the attribute to sort on
        if (e1 instanceof PCItemChat) {
            PCItemChat chat = (PCItemChat) e1;
            title1 = chat.getTitle();
            nActive1 = chat.getActive();
            nUnRead1 = chat.getUnread();
        } else if (e1 instanceof PCItemFolder) {
            PCItemFolder fld = (PCItemFolder) e1;
            title1 = fld.getTitle();
        }

        if (e2 instanceof PCItemChat) {
            PCItemChat chat = (PCItemChat) e2;
            title2 = chat.getTitle();
            nActive2 = chat.getActive();
            nUnRead2 = chat.getUnread();
        } else if (e2 instanceof PCItemFolder) {
            PCItemFolder fld = (PCItemFolder) e2;
            title2 = fld.getTitle();
        }

        // Do the actual comparing.
        switch (itsSortType) {
        // Sort by name or title
        case SORT_NAME:
            compVal = sortByName(title1, title2, itsDir);
            break;

        // Sort by number of active people
        case SORT_ACTIVEPEOPLE:
            if (itsDir == SWT.UP) {
                // Plain subtraction is fine here while counts stay non-negative and far below the
                // int limit.
                compVal = nActive1 - nActive2;
            } else {
                compVal = nActive2 - nActive1;
            }
            // If they are the same number of active people sort by name
            if (compVal == 0) {
                // Ties are broken by name always ascending, whatever the count direction.
                compVal = sortByName(title1, title2, SWT.UP);
            }
            break;

            // Sort by number of unread lines
        case SORT_UNREADLINES:
            if (itsDir == SWT.UP) {
                compVal = nUnRead1 - nUnRead2;
            } else {
                compVal = nUnRead2 - nUnRead1;
            }
            // If they are the same number of unread lines sort by name
            if (compVal == 0) {
                compVal = sortByName(title1, title2, SWT.UP);
            }
            break;
        default:
            compVal = 0;
        }

        return compVal;
    }

    /**
     * Compares the two strings for sorting
     * @param title1 first item to compare
     * @param title2 second item to compare
     * @param dir the direction SWT.UP or SWT.DOWN
     * @return >  0 - item one is greater than item two
     * @return == 0 - both take the same place in the order
     * @return <  0 - item one is less then item two
     */
    private int sortByName(String title1, String title2, int dir) {
        String s1, s2;

        // string should never be null so if they are do not worry about sorting
        if (title1 == null || title2 == null) {
            // A null title makes the pair compare equal instead of throwing.
            return 0;
        }

        // Convert to common case
        s1 = title1.toLowerCase(Locale.getDefault());
        s2 = title2.toLowerCase(Locale.getDefault());

        // Do the actual comparison
        if (dir == SWT.UP) {
            // Descending order swaps the arguments rather than negating the result.
            return collator.compare(s1, s2);
        } else {
            return collator.compare(s2, s1);
        }
    }
}
