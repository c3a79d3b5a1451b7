package com.ibm.collaboration.realtime.telephony.device;

/**
 * VideoResoultion is the interface which encapsulates
 * the information about a video resolution.
 *
 */
@Deprecated
public interface VideoResolution
{
    /**
     * Returns a clone of this VideoResolution object.
     *
     * @return A clone of this VideoResolution object.
     */
    public VideoResolution createCopy();

    /**
     * Gets the width of the video resolution.
     *
     * @return  The width of the video resolution.
     */
    public int getWidth();

    /**
     * Sets the width of the video resolution.
     *
     * @param width	  The width of the video resolution.
     */
    public void setWidth(int width);

    /**
     * Gets the height of the video resolution.
     *
     * @return  The height of the video resolution.
     */
    public int getHeight();
    
    /**
     * Sets the height of the video resolution.
     *
     * @param height	  The height of the video resolution.
     */
    public void setHeight(int height);

    /**
     * Gets the description of the video resolution.
     *
     * @return  The description of the video resolution.
     */
    public String getDescription();

    /**
     * Sets the description of the video resolution.
     *
     * @param description The description of the video resolution.
     */
    public void setDescription(String description);
    
}
