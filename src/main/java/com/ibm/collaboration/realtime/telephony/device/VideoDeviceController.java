package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

import org.eclipse.swt.widgets.Canvas;

/**
 * VideoDeviceController is the base interface for media devices providing
 * video media capabilities to the clients.
 * 
 * VideoDevices are created by the DeviceFactory and typically represent a 
 * specific physical device that is available for organizing and using by
 * clients.  Some example video devices are softPhones running on monitor with
 * USB camara or a plugable PC video system which host multiple cameras for
 * viewing.
 *
 */
@Deprecated
public interface VideoDeviceController extends DeviceController
{
	/**
	 * Each of these strings marks that one video property or action is available for use with
	 * isCapabilitySupported. The setter and its paired list query should be used only when the
	 * capability is reported.
	 */
	public static final String CAPABILITY_VIDEO_CODEC = "videoCodec"; // Marks the availability of the video codec property
	/**
	 * Gates getBitRate, setBitRate and getSupportedBitRates.
	 */
	public static final String CAPABILITY_BIT_RATE = "bitRate"; // Marks the availability of the video bit rate property
	/**
	 * Gates getFrameRate, setFrameRate and getSupportedFrameRates.
	 */
	public static final String CAPABILITY_FRAME_RATE = "frameRate"; // Marks the availability of the video frame rate property
	/**
	 * Gates getResolution, setResolution and getSupportedResolutions, whose values are
	 * VideoResolution objects.
	 */
	public static final String CAPABILITY_RESOLUTION = "resolution"; // Marks the availability of the video resolution property
	/**
	 * Gates startVideoTest, stopVideoTest and isVideoTestInProgress, which correspond to the begin
	 * and end video test events.
	 */
	public static final String CAPABILITY_VIDEO_TEST = "videoTest"; // Marks the availability of the video test
	/**
	 * Reading and writing the video port are separate capabilities, so a device may expose a port
	 * it does not let the client change.
	 */
	public static final String CAPABILITY_GET_VIDEO_PORT = "getVideoPort"; // Marks the availability of the video port property getter
	/**
	 * Gates setVideoPort; getVideoPort can be supported without this one.
	 */
	public static final String CAPABILITY_SET_VIDEO_PORT = "setVideoPort"; // Marks the availability of the video port property setter
	/**
	 * Gates the camera device getters and setter; getUnavailableCameraDevices lists cameras that
	 * are known but cannot currently be used.
	 */
	public static final String CAPABILITY_CAMERA_DEVICE = "cameraDevice";  // Marks the availability of camera device on this session
	/**
	 * Gates getDisplayDevice, setDisplayDevice and getAvailableDisplayDevices.
	 */
	public static final String CAPABILITY_DISPLAY_DEVICE = "displayDevice";  // Marks the availability of a display device on this session
	/**
	 * Gates startLocalPreview, which needs a canvas to draw into, along with stopLocalPreview and
	 * isLocalPreviewInProgress.
	 */
	public static final String CAPABILITY_LOCAL_VIDEO_PREVIEW = "localVideoPreview";  // Marks the availability of a local video preview capability 
	
    /**
     * Gets the video codec.
     *
     * @return  The video codec.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getVideoCodec()
        throws TelephonyServiceException;

    /**
     * Sets the video codec.
     *
     * @param  videoCodec   The video codec.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setVideoCodec(String videoCodec)
        throws TelephonyServiceException;

    /**
     * Gets the current video bit rate.
     *
     * @return  The current video bit rate.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public int getBitRate()
        throws TelephonyServiceException;

    /**
     * Sets the current video bit rate.
     *
     * @param  bitRate  The current video bit rate.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setBitRate(int bitRate)
        throws TelephonyServiceException;

    /**
     * Gets the current video frame rate.
     *
     * @return  The current video frame rate.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public int getFrameRate()
        throws TelephonyServiceException;

    /**
     * Sets the current video frame rate.
     *
     * @param  frameRate    The current video frame rate.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setFrameRate(int frameRate)
        throws TelephonyServiceException;

    /**
     * Gets the current video resolution.
     *
     * @return  The current video resolution.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public VideoResolution getResolution()
        throws TelephonyServiceException;

    /**
     * Sets the current video resolution.
     *
     * @param  videoResolution  The current video resolution.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setResolution(VideoResolution videoResolution)
        throws TelephonyServiceException;

    /**
     * Checks is a video test is in progress.
     *
     * @return  'true' if a video test is in progress or
     *          'false' if a video test is not in progress.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isVideoTestInProgress()
        throws TelephonyServiceException;

    /**
     * Starts a video test.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void startVideoTest()
        throws TelephonyServiceException;

    /**
     * Stops a video test.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void stopVideoTest()
        throws TelephonyServiceException;

    /**
     * Gets the initial video port.
     *
     * @return  The initial video port.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getVideoPort()
        throws TelephonyServiceException;

    /**
     * Sets the initial video port.
     *
     * @param  videoPort The initial video port.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setVideoPort(String videoPort)
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported video bit rates.
     *
     * @return  The list of all supported video bit rates.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedBitRates()
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported video frame rates.
     *
     * @return  The list of all supported video frame rates.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedFrameRates()
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported video resolutions.
     *
     * @return  The list of all supported video resolutions.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedResolutions()
      throws TelephonyServiceException;

    /**
     * Gets the list of all supported video codecs.
     *
     * @return  The list of all supported video codecs.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedVideoCodecs()
      throws TelephonyServiceException;

    /**
     * Gets the list of all available display devices.
     *
     * @return  The list of all available display devices.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getAvailableDisplayDevices()
      throws TelephonyServiceException;

    /**
     * Gets the display device.
     */
    public String getDisplayDevice()
      throws TelephonyServiceException;

    /**
     * Sets the display device.
     */
    public void setDisplayDevice(String displayDevice)
      throws TelephonyServiceException;

    /**
     * Gets the list of all available camera devices.
     *
     * @return  The list of all available camera devices.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getAvailableCameraDevices()
      throws TelephonyServiceException;

    /**
     * Gets the list of all unavailable camera devices.
     *
     * @return  The list of all unavailable camera devices.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getUnavailableCameraDevices()
        throws TelephonyServiceException;

    /**
     * Gets the camera device.
     *
     * @return  The camera device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getCameraDevice()
      throws TelephonyServiceException;

    /**
     * Sets the camera device.
     *
     * @param  cameraDevice The camera device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setCameraDevice(String cameraDevice)
      throws TelephonyServiceException;

    /**
     * Checks if a local preview is in progress.
     *
     * @return  'true' if a local preview is in progress or
     *          'false' if a local preview is not in progress.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isLocalPreviewInProgress()
        throws TelephonyServiceException;

    /**
     * Starts a local preview of the camera device.
     *
     * @param  canvas   The canvas that is used to display the local preview.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void startLocalPreview(Canvas canvas)
        throws TelephonyServiceException;

    /**
     * Stops a local preview of the camera device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void stopLocalPreview()
        throws TelephonyServiceException;
}
