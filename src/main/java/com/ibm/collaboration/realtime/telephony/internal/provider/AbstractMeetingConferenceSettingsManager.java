/*
 * Keeps an in-memory table of meeting call-in infos keyed by ID and tells registered listeners
 * about each create, update and delete. Each changing method first updates the table, then walks
 * the array returned by getListeners, logging anything a listener throws so the remaining
 * listeners still run. Lookups read the same table, while requestCallInInfo and both
 * updateMeetingServers methods are left to subclasses.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.impl.provider.MeetingCallInInfoImpl;
import com.ibm.collaboration.realtime.telephony.impl.provider.MeetingCallInInfoInternal;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

public abstract class AbstractMeetingConferenceSettingsManager
        implements MeetingConferenceSettingsManagerInternal
{
    public void addConferenceSettingsListener(MeetingConferenceSettingsListener listener)
    {
        if (listener == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }

        // Adding a listener that is already registered has no effect, so each listener hears about
        // every change once.
        _settingsListeners.add(listener);
    }
    
    public void callInInfoUpdated(MeetingCallInInfo info)
    {
        if (info == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }
        
        final String id = info.getId();
        // An unknown ID is only logged at FINE and then stored anyway, so an update for an unknown
        // ID acts as an insert, and a known ID has its entry replaced.
        if (_logger.isLoggable(Level.FINE) && !_callInInfos.containsKey(id))
        {
            _logger.fine("callInInfoUpdated called for MeetingCallInInfo that is not already in list -- ID: " + id);
        }
        // The cast fails with ClassCastException for any info that is not a
        // MeetingCallInInfoInternal, and this happens before the table or any listener changes.
        _callInInfos.put(id, (MeetingCallInInfoInternal) info);
        
        for (Object listener : _settingsListeners.getListeners())
        {
            // A Throwable from one listener is logged at WARNING and does not stop the
            // notification of the listeners after it.
            try
            {
                ((MeetingConferenceSettingsListener) listener).handleCallInInfoUpdated(info);
            }
            catch (Throwable t)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, t.getMessage(), t);
                }
            }
        }
    }

    public MeetingCallInInfo createCallInInfo(String id, String title, String callInInfo)
    {
        MeetingCallInInfoInternal newInfo = new MeetingCallInInfoImpl(id, title, callInInfo, this);
        // If the ID is already present, put replaces the stored entry and listeners are told of a
        // create, not an update.
        _callInInfos.put(newInfo.getId(), newInfo);

        for (Object listener : _settingsListeners.getListeners())
        {
            try
            {
                ((MeetingConferenceSettingsListener) listener).handleCallInInfoCreated(newInfo);
            }
            catch (Throwable t)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, t.getMessage(), t);
                }
            }
        }

        return newInfo;
    }
    
    public boolean deleteCallInInfo(String id)
    {
        if (id == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }

        boolean removed = false;
        // Removal and invalidation happen before listeners run, so handlers receive only the ID.
        // An unknown ID returns false and notifies no one.
        MeetingCallInInfoInternal deleted = _callInInfos.remove(id);
        if (deleted != null)
        {
            deleted.invalidate();
            removed = true;

            for (Object listener : _settingsListeners.getListeners())
            {
                try
                {
                    ((MeetingConferenceSettingsListener) listener).handleCallInInfoDeleted(id);
                }
                catch (Throwable t)
                {
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, t.getMessage(), t);
                    }
                }
            }
        }
        
        return removed;
    }

    public MeetingCallInInfo getCallInInfoById(String id)
    {
        if (id == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }

        // Returns null when no entry has this ID.
        return _callInInfos.get(id);
    }

    public MeetingCallInInfo getCallInInfoByTitle(String title)
    {
        if (title == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }
        
        // Scans every entry in turn. With duplicate titles, the match is whichever entry the
        // Hashtable yields first, and that order is not defined.
        for (MeetingCallInInfo info : _callInInfos.values())
        {
            if (title.equals(info.getTitle()))
            {
                return info;
            }
        }

        return null;
    }

    public List<MeetingCallInInfo> getCallInInfos()
    {
        // Returns a fresh list, so a caller can change it without touching the table.
        return new ArrayList<MeetingCallInInfo>(_callInInfos.values());
    }

    public void removeConferenceSettingsListener(MeetingConferenceSettingsListener listener)
    {
        if (listener == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }
        
        // Removing a listener that was never added has no effect.
        _settingsListeners.remove(listener);
    }
    
    private final static Logger _logger = Logger.getLogger(AbstractMeetingConferenceSettingsManager.class.getPackage().getName());
    /**
     * Hashtable synchronizes each single call and rejects null keys and values.
     */
    private final Hashtable<String, MeetingCallInInfoInternal> _callInInfos = new Hashtable<String, MeetingCallInInfoInternal>();
    /**
     * Raw ListenerList, which is why each loop gets Object entries and casts them to
     * MeetingConferenceSettingsListener.
     */
    private final ListenerList _settingsListeners = new ListenerList();
}
