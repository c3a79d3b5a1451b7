package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;

/**
 * The VideoResolution interface defines a video resolution and description.
 *
 */
public class VideoResolutionImpl
    implements VideoResolution, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    VideoResolutionImpl() {}

    /**
     * The resolution description.
     */
    private String _description = null;

    /**
     * The height, in screen pixels.
     */
    private int _height = 0;

    /**
     * The width, in screen pixels.
     */
    private int _width = 0;


    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#createCopy()
     */
    public VideoResolution createCopy()
    {
        VideoResolution result = null;
        
        try
        {
            // Object.clone gives a shallow copy; the description string is shared, which is
            // harmless as strings are immutable.
            result = (VideoResolution)this.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // Since the class implements Cloneable this branch is not expected, but callers must
            // still allow for a null result.
            result = null;
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#getDescription()
     */
    public String getDescription()
    {
        return _description;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#getHeight()
     */
    public int getHeight()
    {
        return _height;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#getWidth()
     */
    public int getWidth()
    {
        return _width;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#setDescription(java.lang.String)
     */
    public void setDescription(String description)
    {
        _description = description;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#setHeight(int)
     */
    public void setHeight(int height)
    {
        // Height must be at least one pixel.
        if (height < 1)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
            
        _height = height;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution#setWidth(int)
     */
    public void setWidth(int width)
    {
        // Width must be at least one pixel.
        if (width < 1)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        _width = width;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Produces text such as "[height=480 width=640 description=VGA]"; a missing description
        // prints as "null".
        StringBuffer s = new StringBuffer();
        
        s.append("[height=").append(_height); //$NON-NLS-1$
        s.append(" width=").append(_width); //$NON-NLS-1$
        s.append(" description=").append(_description).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
        
        return s.toString();
    }
}
