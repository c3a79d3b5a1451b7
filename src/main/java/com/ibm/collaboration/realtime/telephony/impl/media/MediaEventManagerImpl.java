/*
 * Lets callers register media listeners before the real media event manager exists. Until
 * setDelegate supplies one, listeners of both kinds wait in two pending lists. Once a delegate is
 * set, every pending listener is handed to it, and later add and remove calls go straight through.
 * A single lock, the _readyListeners list, guards both lists and the delegate reference, so a
 * listener added while setDelegate runs lands either in the flushed buffer or directly on the
 * delegate, never both.
 */
package com.ibm.collaboration.realtime.telephony.impl.media;

import com.ibm.collaboration.realtime.telephony.internal.media.MediaEventManagerInternal;
import com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener;
import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;
import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

import java.util.ArrayList;

public class MediaEventManagerImpl implements MediaEventManagerInternal
{
    /**
     * Null until setDelegate is called. It can be set back to null, after which new listeners are
     * buffered again while those already given to the old delegate stay with it.
     */
    private MediaEventManager       _delegate;

    /**
     * Pending MediaEventListeners; this list also serves as the monitor for all state in this
     * class.
     */
    private ArrayList<MediaEventListener> _readyListeners = new ArrayList<MediaEventListener>();
    /**
     * Pending LocalMediaEventListeners, emptied by setDelegate in the same way as the list above.
     */
    private ArrayList<LocalMediaEventListener> _localListeners = new ArrayList<LocalMediaEventListener>();

    /*(non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.media.MediaEventManager#addListener(com.ibm.collaboration.realtime.telephony.media.MediaEventListener)
     */
    public void addListener(MediaEventListener listener)
    {
        synchronized( _readyListeners) {
            if( _delegate == null)
            {
                _readyListeners.add(listener);
            }
            else
            {
                _delegate.addListener(listener);
            }
        }
    }

    /*(non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.media.MediaEventManager#removeListener(com.ibm.collaboration.realtime.telephony.media.MediaEventListener)
     */
    public void removeListener(MediaEventListener listener)
    {
        synchronized( _readyListeners) {
            if( _delegate == null)
            {
                // Before a delegate exists, removal only affects the buffer. ArrayList.remove
                // drops the first equal entry, so a listener added twice needs two removals.
                _readyListeners.remove(listener);
            }
            else
            {
                _delegate.removeListener(listener);
            }
        }
    }

    /*(non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.media.MediaEventManagerInternal#setDelegate(com.ibm.collaboration.realtime.telephony.media.MediaEventManager)
     */
    public void setDelegate( MediaEventManager delegate)
    {
        synchronized( _readyListeners) {
            _delegate = delegate;
            // Pending MediaEventListeners are registered before the local ones, each in the order
            // added. The list is then cleared so that a later delegate does not receive them
            // again.
            if(_delegate != null && !_readyListeners.isEmpty())
            {
                for( MediaEventListener listener : _readyListeners)
                {
                    _delegate.addListener(listener);
                }
                _readyListeners.clear();
            }
            if(_delegate != null && !_localListeners.isEmpty())
            {
                for( LocalMediaEventListener listener : _localListeners)
                {
                    _delegate.addListener(listener);
                }
                _localListeners.clear();
            }
        }
    }

    /*(non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.media.MediaEventManagerInternal#addListener(com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener)
     */
    public void addListener(LocalMediaEventListener listener)
    {
        synchronized( _readyListeners) {
            if( _delegate == null)
            {
                // Buffered in a separate list from MediaEventListeners, but under the same lock so
                // the delegate check and the add cannot interleave with setDelegate.
                _localListeners.add(listener);
            }
            else
            {
                _delegate.addListener(listener);
            }
        }
    }

    /*(non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.media.MediaEventManagerInternal#removeListener(com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener)
     */
    public void removeListener(LocalMediaEventListener listener)
    {
        synchronized( _readyListeners) {
            if( _delegate == null)
            {
                _localListeners.remove(listener);
            }
            else
            {
                _delegate.removeListener(listener);
            }
        }
    }
}
