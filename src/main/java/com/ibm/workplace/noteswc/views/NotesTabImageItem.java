/*
 * Holds a pair of tab images, one for document tabs and one for other tabs, with a count of tabs
 * using them; dispose releases both.
 */
package com.ibm.workplace.noteswc.views;

import org.eclipse.swt.graphics.Image;

public class NotesTabImageItem {

    private Image _tabImage;
    private Image _docTabImage;
    private int _tabCount;

    public Image getImage(boolean isDocTab) {
        if (isDocTab) {
            return _docTabImage;
        } else {
            return _tabImage;
        }
    }

    public void setImage(boolean isDocTab, Image image) {
        if (isDocTab) {
            _docTabImage = image;
        } else {
            _tabImage = image;
        }
    }

    public void modifyTabCount(int modifyVal) {
        _tabCount += modifyVal;
        // The count is clamped at zero, so extra decrements stop at 0.
        if (_tabCount < 0) {
            _tabCount = 0;
        }
    }

    public int getTabCount() {
        return _tabCount;
    }

    public void dispose() {
        // Null or already disposed images are skipped.
        if (_tabImage != null && !_tabImage.isDisposed()) {
            _tabImage.dispose();
        }
        if (_docTabImage != null && !_docTabImage.isDisposed()) {
            _docTabImage.dispose();
        }
    }
}
