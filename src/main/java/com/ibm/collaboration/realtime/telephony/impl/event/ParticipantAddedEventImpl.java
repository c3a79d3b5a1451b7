package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;

import java.util.Properties;

/**
 * This class defines an implementation of the ParticipantAddedEvent interface.
 *
 */
public class ParticipantAddedEventImpl extends CallEventImpl
    implements ParticipantAddedEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    ParticipantAddedEventImpl()
    {
        super();
        // The type is fixed at construction as "participantAdded".
        super.setEventType("participantAdded"); //$NON-NLS-1$
    }

    /**
     * The community ID.
     */
    private String _communityId = null;

    /**
     * The display name.
     */
    private String _displayName = null;

    /**
     * True if the user is the initiator of the conference; otherwise, false.
     */
    private boolean _isInitiator = false;

    /**
     * True if the user is the moderator of the conference; otherwise, false.
     */
    private boolean _isModerator = false;

    /**
     * This object stores properties as <name,value> pairs.
     */
    private Properties _properties = null;
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#getCommunityId()
     */
    public String getCommunityId()
    {
        return _communityId;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#getDisplayName()
     */
    public String getDisplayName()
    {
        return _displayName;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#getProperties()
     */
    public Properties getProperties()
    {
        // Null until set; the object is stored and returned without copying.
        return _properties;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#isInitiator()
     */
    public boolean isInitiator()
    {
        return _isInitiator;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#isModerator()
     */
    public boolean isModerator()
    {
        return _isModerator;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#setCommunityId(java.lang.String)
     */
    public void setCommunityId(String communityId)
    {
        _communityId = communityId;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#setDisplayName(java.lang.String)
     */
    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#setIsInitiator(boolean)
     */
    public void setIsInitiator(boolean isInitiator)
    {
        // Initiator and moderator are separate flags and may both be true.
        _isInitiator = isInitiator;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#setIsModerator(boolean)
     */
    public void setIsModerator(boolean isModerator)
    {
        _isModerator = isModerator;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent#setProperties(java.util.Properties)
     */
    public void setProperties(Properties properties)
    {
        _properties = properties;
    }
}
