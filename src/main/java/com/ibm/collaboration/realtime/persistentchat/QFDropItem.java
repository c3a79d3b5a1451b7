package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindDropDown;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindDropItem;

import org.eclipse.swt.graphics.Image;

/**
 * This class represents an item without an image within the {@link QuickFindDropDown}
 */
public class QFDropItem extends QuickFindDropItem {

    public QFDropItem(QuickFindDropDown qfDropDown, QuickFindResult qfResult) {
        super(qfDropDown, qfResult);

        // Uses the alternate display style for these image-less items.
        setUseAlternateDisplay(true);
        // A negative indent offset of 18 pulls the text left to fill the space an image would
        // take.
        indentOffest = -18;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.quickfind.ui.QuickFindDropItem#getImage()
     */
    @Override
    protected Image getImage() {
        // No image is ever shown for these items.
        return null;
    }

}
