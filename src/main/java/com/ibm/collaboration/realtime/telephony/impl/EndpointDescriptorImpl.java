/*
 * Models one telephony endpoint: its key, address, labels, type flags, ring no-answer timeout and
 * the calls currently on it. Answers such as description, display value, telephone and SUT status,
 * and visibility are worked out on each query from the stored flags, the fixed Sametime AV
 * computer key and global settings read through TelephonyCoreUtil, PlatformUtil, ProviderFactory
 * and EndpointManagerInternal. Availability changes and added or removed calls are announced to
 * PropertyChangeListeners through one PropertyChangeSupport held by the instance. State
 * round-trips through XML: toXml writes an endpoint element carrying the key as an attribute, with
 * one child per field, and updateFromXml reads those children back into an existing instance.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.collaboration.realtime.util.XmlAttribs;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class which encapsulates an endpoint descriptor that includes address URI,
 * description, ring no-answer seconds, and whether the endpoint is a video
 * device or voicemail system.
 * 
 */
public class EndpointDescriptorImpl implements EndpointDescriptorInternal, Cloneable
{
    private static final long serialVersionUID = 1L;

    private static final String CNAME = EndpointDescriptorImpl.class.getName();
    private static final Logger _logger =
        Logger.getLogger(EndpointDescriptorImpl.class.getPackage().getName());

    /**
     * Raw address as set; getDisplayValue falls back to it when no display value is stored.
     */
    private String	 _addressUri	 = null;
    private String   _description    = null;
    private String   _displayValue   = null;
    /**
     * Starts true, but setIsComputer overwrites it, so a computer endpoint begins unavailable.
     */
    private boolean  _isAvailable    = true;
    private boolean  _isComputer     = false;
    private boolean  _isNonSutEndpoint = false; // SUT
    private boolean  _isSutSoftphone = false;	// SUT
    /**
     * Defaults to true, so a new endpoint counts as a telephone until setIsTelephone(false) or XML
     * says otherwise.
     */
    private boolean  _isTelephone    = true;
    private boolean  _isUserDefined  = true;
    private boolean  _isVideoDevice  = false;
    private boolean  _isVoicemailDevice = false;
    /**
     * Identity of the endpoint; isSametimeAvComputer compares it against a fixed key, and toXml
     * writes it as the key attribute rather than as a child element.
     */
    private String   _key            = null;
    private String   _label          = null;
    /**
     * Only meaningful when _noAnswerSecondsSet is true; otherwise getNoAnswerSeconds returns the
     * global default.
     */
    private int      _noAnswerSeconds    = 0;
    /**
     * Separates an explicit 0 from "never set", because the int alone cannot.
     */
    private boolean  _noAnswerSecondsSet = false;
    /**
     * Cleared by setAddressUri whenever the address changes, so it always belongs to the current
     * address.
     */
    private String   _sutAddressUri  = null; // SUT
    /**
     * Returned as is by getCalls; this class changes it only through addInternal and
     * removeInternal in addCall and removeCall, which also fire the matching events.
     */
    private final ReadonlyList<Call>  _calls = new ReadonlyList<Call>();
    /**
     * Shared by the listener methods and firePropertyChange; events name this endpoint as their
     * source.
     */
    private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    private static final String ATTRIB_KEY = "key";

    /**
     * These tag names are written by toXml and matched by updateFromXml, so renaming one stops
     * saved data from being read back into that field.
     */
    private static final String ELEMENT_ENDPOINT = "endpoint";
    private static final String ELEMENT_ADDRESS_URI = "addressUri";
    private static final String ELEMENT_DESCRIPTION = "description";
    private static final String ELEMENT_DISPLAY_VALUE = "displayValue";
    private static final String ELEMENT_IS_COMPUTER = "isComputer";
    private static final String ELEMENT_IS_NON_SUT_ENDPOINT = "isNonSutEndpoint";
    private static final String ELEMENT_IS_SUT_SOFTPHONE = "isSutSoftphone";
    private static final String ELEMENT_IS_TELEPHONE = "isTelephone";
    private static final String ELEMENT_IS_USER_DEFINED = "isUserDefined";
    private static final String ELEMENT_IS_VIDEO_DEVICE = "isVideoDevice";
    private static final String ELEMENT_IS_VOICEMAIL_DEVICE = "isVoicemailDevice";
    private static final String ELEMENT_LABEL = "label";
    private static final String ELEMENT_NO_ANSWER_SECONDS = "noAnswerSeconds";

    /**
     * One generator shared by every instance, used only by the no-argument constructor.
     */
    private static final Random RANDOM_NUMBER_GENERATOR = new Random();

    /**
     * Creates an endpoint with an auto-generated key.
     */
    EndpointDescriptorImpl()
    {
        // Builds the key as "EPID" plus a random long, so a draw of -42 gives "EPID-42".
        _key = new StringBuilder("EPID").append(
                String.valueOf(RANDOM_NUMBER_GENERATOR.nextLong())).toString();
    }

    /**
     * Creates an endpoint with the specified key.
     */
    EndpointDescriptorImpl(String key)
    {
        // Blank keys are rejected as well as null, since "  " trims to length 0.
        if (null == key || 0 == key.trim().length())
        {
            ExceptionThrower.throwRuntimeException(
                new InvalidParameterException(Errors.invalid_parameter));
        }
        _key = key;
    }
    
    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#addPropertyChangeListener(PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getAddressUri()
     */
    public String getAddressUri()
    {
        return _addressUri;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getCalls()
     */
    @SuppressWarnings("rawtypes")
    public List getCalls()
    {
        // Hands out the internal list itself, so callers see calls added or removed later.
        return _calls;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getDecription()
     */
    public String getDecription()
    {
        return getDescription();
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getDescription()
     */
    public String getDescription()
    {
        // The Sametime AV computer ignores any stored description and gets a localized text,
        // chosen by isTelephone, which also accounts for SUT Lite.
        if(isSametimeAvComputer()) {
            return isTelephone() ? Messages.computer_as_phone : Messages.computer_audio_video;
        }
        return _description;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getDisplayValue()
     */
    public String getDisplayValue()
    {
        // Fallback order: AV computer gives its fixed description, then the stored display value,
        // then the address URI; with no display value and address "sip:a@b" the result is
        // "sip:a@b", and with neither it is null.
        if(isSametimeAvComputer())
            return getDescription();

        if (null != _displayValue)
        {
            return _displayValue;
        }
        return _addressUri;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getKey()
     */
    public String getKey()
    {
        return _key;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getLabel()
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getNoAnswerSeconds()
     */
    public int getNoAnswerSeconds()
    {
        // After setNoAnswerSeconds(0) this returns 0, not the default, because the flag is set.
        return (_noAnswerSecondsSet ? _noAnswerSeconds : TelephonyCoreUtil.getDefaultRingNoAnswerSeconds());
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#getSutAddressUri()
     */
    public String getSutAddressUri()
    {
        return _sutAddressUri;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isAvailable()
     */
    public boolean isAvailable()
    {
        return _isAvailable;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isComputer()
     */
    public boolean isComputer()
    {
        return _isComputer;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isInUse()
     */
    public boolean isInUse()
    {
        // True as soon as any call reports connected; with no calls it is false.
        for (final Call call: _calls) {
            if (call.isConnected())
                return true;
        }
        return false;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#isNonSutEndpoint()
     */
    public boolean isNonSutEndpoint()
    {
        // The explicit flag wins; otherwise the endpoint counts as non-SUT unless every condition
        // below holds.
        if (_isNonSutEndpoint) return true;

        // A plain telephone that is neither the Sametime AV computer nor a
        // SIP or H.323 address is an SUT endpoint.
        if (_isTelephone && !isSametimeAvComputer()
        &&                   !TelephonyCoreUtil.isSipUri(_addressUri)
        &&                   !TelephonyCoreUtil.isH323Uri(_addressUri))
        {
            // Example: a telephone whose address is neither a SIP nor an H.323 URI and which is
            // not the AV computer gives false; the same endpoint with a SIP address gives true,
            // and so does any non-telephone.
            return false;
        }
        return true;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#isSametimeAvComputer()
     */
    public boolean isSametimeAvComputer()
    {
        // Identity is by key alone; no flag can make another endpoint the AV computer.
        return "com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(_key);
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#isSutSoftphone()
     */
    public boolean isSutSoftphone()
    {
        return _isSutSoftphone;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isTelephone()
     */
    public boolean isTelephone()
    {
        // Stored telephone flag first; only when it is false can the AV computer still count as a
        // telephone, and only while SUT Lite is enabled.
        if (_isTelephone) return true;

        // SUT Lite
        if(isSametimeAvComputer() && TelephonyCoreUtil.isSutLiteEnabled())
            return true;

        return false;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isUserDefined()
     */
    public boolean isUserDefined()
    {
        return _isUserDefined;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isVideoDevice()
     */
    public boolean isVideoDevice()
    {
        return _isVideoDevice;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isVoicemailDevice()
     */
    public boolean isVoicemailDevice()
    {
        return _isVoicemailDevice;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#removePropertyChangeListener(PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setAddressUri(String)
     */
    public void setAddressUri(String addressUri)
    {
        // Null and whitespace-only addresses are rejected.
        if (null == addressUri || 0 == addressUri.trim().length())
        {
            ExceptionThrower.throwRuntimeException(
                new InvalidParameterException(Errors.invalid_parameter));
        }

        // Setting the same address again keeps _sutAddressUri; a different address clears it, so
        // setSutAddressUri must come after setAddressUri. No property change is fired here.
        if (!addressUri.equals(_addressUri))
        {
            _addressUri = addressUri;
            _sutAddressUri = null;
        }
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setDescription(String)
     */
    public void setDescription(String description)
    {
        _description = description;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setDisplayValue(String)
     */
    public void setDisplayValue(String displayValue)
    {
        _displayValue = displayValue;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsAvailable(boolean)
     */
    public void setIsAvailable(boolean isAvailable)
    {
        // Only a real change fires "available", so repeated calls with the same value stay silent;
        // the old value is the inverse of the new one.
        if (isAvailable != _isAvailable)
        {
            _isAvailable = isAvailable;
            firePropertyChange("available", !isAvailable, isAvailable);
        }
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsComputer(boolean)
     */
    public void setIsComputer(boolean isComputer)
    {
        // A computer endpoint starts out unavailable.
        _isComputer = isComputer;
        // Setting the flag to false makes the endpoint available again; availability changes here
        // fire no event, and a later setIsAvailable call overrides it.
        _isAvailable = !isComputer;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsNonSutEndpoint(boolean)
     */
    public void setIsNonSutEndpoint(boolean isNonSutEndpoint)
    {
        _isNonSutEndpoint = isNonSutEndpoint;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsSutSoftphone(boolean)
     */
    public void setIsSutSoftphone(boolean isSutSoftphone)
    {
        _isSutSoftphone = isSutSoftphone;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsTelephone(boolean)
     */
    public void setIsTelephone(boolean isTelephone)
    {
        _isTelephone = isTelephone;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsUserDefined(boolean)
     */
    public void setIsUserDefined(boolean isUserDefined)
    {
        _isUserDefined = isUserDefined;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsVideoDevice(boolean)
     */
    public void setIsVideoDevice(boolean isVideoDevice)
    {
        _isVideoDevice = isVideoDevice;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setIsVoicemailDevice(boolean)
     */
    public void setIsVoicemailDevice(boolean isVoicemailDevice)
    {
        _isVoicemailDevice = isVoicemailDevice;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setLabel(String)
     */
    public void setLabel(String label)
    {
        _label = label;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setNoAnswerSeconds(int)
     */
    public void setNoAnswerSeconds(int noAnswerSeconds)
    {
        _noAnswerSeconds = noAnswerSeconds;
        // Marks the value as explicit so getNoAnswerSeconds stops using the global default.
        _noAnswerSecondsSet = true;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#setSutAddressUri(String)
     */
    public void setSutAddressUri(String sutAddressUri)
    {
        _sutAddressUri = sutAddressUri;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\tKey: ");
        sb.append(getKey());
        sb.append("\n\tLabel: ");
        sb.append(getLabel());
        sb.append("\n\tAddress URI: ");
        sb.append(getAddressUri());
        sb.append("\n\tDescription: ");
        sb.append(getDescription());
        sb.append("\n\tDisplay value: ");
        sb.append(getDisplayValue());
        sb.append("\n\tNo answer seconds: ");
        sb.append(getNoAnswerSeconds());
        sb.append("\n\tComputer: ");
        sb.append(isComputer());
        sb.append("\n\tTelephone: ");
        sb.append(isTelephone());
        sb.append("\n\tVideo device: ");
        sb.append(isVideoDevice());
        sb.append("\n\tVoicemail: ");
        sb.append(isVoicemailDevice());
        sb.append("\n\tUser defined: ");
        sb.append(isUserDefined());
        sb.append("\n\tHidden: ");
        // isHidden may query the provider manager and the endpoint manager, so this string depends
        // on global state and not only on fields.
        sb.append(isHidden());
        sb.append("\n\tAvailable: ");
        sb.append(isAvailable());
        sb.append("\n\tSametime AV computer: ");
        sb.append(isSametimeAvComputer());
        sb.append("\n\tSUT softphone: ");
        sb.append(isSutSoftphone());
        sb.append("\n\tNon-SUT endpoint: ");
        sb.append(isNonSutEndpoint());
        sb.append("\n\tSUT address URI: ");
        sb.append(getSutAddressUri());
        sb.append("\n\t");
        return sb.toString();
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#addCall(Call)
     */
    public boolean addCall(Call call)
    {
        // Null and already present calls are ignored and return false; otherwise "callAdded" is
        // fired with a null old value, so it always reaches listeners.
        if (null != call && !_calls.contains(call))
        {
            _calls.addInternal(call);
            firePropertyChange("callAdded", null, call);
            return true;
        }
        return false;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#clearCalls()
     */
    public void clearCalls()
    {
        // Iterates over a copy because removeCall changes _calls during the loop; each removal
        // fires its own "callRemoved".
        ArrayList<Call> callsCopy = new ArrayList<Call>(_calls);
        for (Call call : callsCopy)
        {
            removeCall(call);
        }
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#removeCall(Call)
     */
    public boolean removeCall(Call call)
    {
        // Mirrors addCall: null or absent calls return false, and only a real removal fires
        // "callRemoved".
        if (null != call && _calls.contains(call))
        {
            _calls.removeInternal(call);
            firePropertyChange("callRemoved", call, null);
            return true;
        }
        return false;
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#toXml(XmlGenerator)
     */
    public void toXml(XmlGenerator xmlGen)
    {
        // Create and add endpoint element.
        XmlAttribs attribs = new XmlAttribs();
        // The key travels as an attribute, not as a child element; updateFromXml does not read it
        // back, so the receiving instance keeps its own key.
        attribs.put(ATTRIB_KEY, _key);
        xmlGen.addElement(ELEMENT_ENDPOINT, attribs, false);

        // Add optional elements.
        addElement(xmlGen, ELEMENT_ADDRESS_URI, _addressUri);
        // String fields go through the overload that skips null or empty values, while the boolean
        // flags below are always written.
        addElement(xmlGen, ELEMENT_DESCRIPTION, _description);
        addElement(xmlGen, ELEMENT_DISPLAY_VALUE, _displayValue);
        addElement(xmlGen, ELEMENT_IS_COMPUTER, _isComputer);
        addElement(xmlGen, ELEMENT_IS_NON_SUT_ENDPOINT, _isNonSutEndpoint);
        addElement(xmlGen, ELEMENT_IS_SUT_SOFTPHONE, _isSutSoftphone);
        addElement(xmlGen, ELEMENT_IS_TELEPHONE, _isTelephone);
        addElement(xmlGen, ELEMENT_IS_USER_DEFINED, _isUserDefined);
        addElement(xmlGen, ELEMENT_IS_VIDEO_DEVICE, _isVideoDevice);
        addElement(xmlGen, ELEMENT_IS_VOICEMAIL_DEVICE, _isVoicemailDevice);
        addElement(xmlGen, ELEMENT_LABEL, _label);
        // Writes the effective value, so an unset timeout is saved as whatever the default is at
        // that moment and reads back as an explicit value.
        addElement(xmlGen, ELEMENT_NO_ANSWER_SECONDS, String.valueOf(getNoAnswerSeconds()));

        // Close endpoint element.
        xmlGen.endElement(ELEMENT_ENDPOINT);
    }

    /**
     * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#updateFromXml(Node)
     */

    public void updateFromXml(Node node)
    {
        // Only children present in the XML change state; missing tags leave current values, and
        // unknown tags, text and whitespace nodes are skipped.
        NodeList nodeList = node.getChildNodes();
        boolean isSutSoftphoneSet = false;
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node elementNode = nodeList.item(i);
            if (Node.ELEMENT_NODE == elementNode.getNodeType())
            {
                String tagName = elementNode.getNodeName();
                String value = getElementValue(elementNode);
                if (ELEMENT_ADDRESS_URI.equals(tagName))
                {
                    // Assigned directly, so unlike setAddressUri there is no blank check and
                    // _sutAddressUri is left as it was.
                    _addressUri = value;
                }
                else if (ELEMENT_DESCRIPTION.equals(tagName))
                {
                    _description = value;
                }
                else if (ELEMENT_DISPLAY_VALUE.equals(tagName))
                {
                    _displayValue = value;
                }
                else if (ELEMENT_IS_COMPUTER.equals(tagName))
                {
                    // Goes through setIsComputer, so this tag also resets availability;
                    // Boolean.valueOf yields true only for "true" in any case, and false for null
                    // or anything else.
                    setIsComputer(Boolean.valueOf(value));
                }
                else if (ELEMENT_IS_NON_SUT_ENDPOINT.equals(tagName))
                {
                    _isNonSutEndpoint = Boolean.valueOf(value);
                }
                else if (ELEMENT_IS_SUT_SOFTPHONE.equals(tagName))
                {
                    _isSutSoftphone = Boolean.valueOf(value);
                    // Records that the flag came from the XML so the derivation after the loop is
                    // skipped.
                    isSutSoftphoneSet = true;
                }
                else if (ELEMENT_IS_TELEPHONE.equals(tagName))
                {
                    _isTelephone = Boolean.valueOf(value);
                }
                else if (ELEMENT_IS_USER_DEFINED.equals(tagName))
                {
                    _isUserDefined = Boolean.valueOf(value);
                }
                else if (ELEMENT_IS_VIDEO_DEVICE.equals(tagName))
                {
                    _isVideoDevice = Boolean.valueOf(value);
                }
                else if (ELEMENT_IS_VOICEMAIL_DEVICE.equals(tagName))
                {
                    _isVoicemailDevice = Boolean.valueOf(value);
                }
                else if (ELEMENT_LABEL.equals(tagName))
                {
                    _label = value;
                }
                else if (ELEMENT_NO_ANSWER_SECONDS.equals(tagName))
                {
                    // A missing or non-numeric value makes Integer.parseInt throw
                    // NumberFormatException, which ends the update with later tags unread.
                    setNoAnswerSeconds(Integer.parseInt(value));
                }
            }
        }
        // The derived flag is true only for a computer telephone that is not user defined, whose
        // description equals the computer-as-phone text and whose key is not the AV computer key.
        if (!isSutSoftphoneSet)
        {
            // Derive isSutSoftphone from the other fields when it wasn't stored.
            _isSutSoftphone = _isComputer && _isTelephone && !_isUserDefined
                           && Messages.computer_as_phone.equals(_description)
                           && !"com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(_key);
        }
    }

    /**
     * Decides whether the endpoint is kept out of view; the checks run in order, so a voicemail
     * device is hidden before any softphone or AV computer rule is looked at.
     */
    public boolean isHidden()
    {
        if (isVoicemailDevice())
        {
            return true;
        }//sti service endpoint
        else if (isSutSoftphone()){

            // An SUT softphone is hidden exactly when no provider is registered under the sti
            // service name.
            if (ProviderFactory.getInstance().createServiceProviderManager()
                    .getProvider("com.ibm.collaboration.realtime.telephony.sti.service")==null)
                return true;
            else
                return false;
        }// sut is enabled
        else if(isSametimeAvComputer() && PlatformUtil.isSutEnabled()) {
            // With SUT enabled, the AV computer is hidden only while an SUT computer endpoint
            // exists and is available; if it is missing or unavailable the AV computer stays
            // visible.
            EndpointDescriptor sutComputerEndpointDescriptor = EndpointManagerInternal.getSUTComputerEndpoint();
            //sut is available then the Sametime AV computer should be hidden so that people don't see it in UI
            if(sutComputerEndpointDescriptor != null && sutComputerEndpointDescriptor.isAvailable()){
                return true;
            }
            else
                return false;
        }
        else
        {
            // Every other endpoint is visible.
            return false;
        }
    }
    /**
     * Utility method to add an XML element containing a boolean value.
     * @param xmlGen The XML generator to be updated.
     * @param tagName The name of the XML tag.
     * @param value The boolean value for which to generate XML.
     */
    private static void addElement(XmlGenerator xmlGen, String tagName, boolean value)
    {
        // Booleans are written as "true" or "false", which Boolean.valueOf in updateFromXml reads
        // back.
        xmlGen.addElement(tagName, String.valueOf(value));
    }

    /**
     * Utility method to add an XML element containing a string value.
     * @param xmlGen The XML generator to be updated.
     * @param tagName The name of the XML tag.
     * @param value The string value for which to generate XML.
     */
    private static void addElement(XmlGenerator xmlGen, String tagName, String value)
    {
        // Null and empty strings produce no element, so on reload the field keeps its current
        // value instead of becoming empty.
        if (null != value && value.length() > 0)
        {
            xmlGen.addElement(tagName, value);
        }
    }

    /**
     * Utility method to return the value of an XML element.
     * @return The element value. Returns null if the element has
     *         no text value.
     * @param elementNode The XML element node.
     */
    private static String getElementValue(Node elementNode)
    {
        String value = null;
        NodeList nodeList = elementNode.getChildNodes();
        // Takes only the first text child, so <label>a<!--c-->b</label> yields "a"; an element
        // with no text node, including CDATA-only content, yields null.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node textNode = nodeList.item(i);
            if (Node.TEXT_NODE == textNode.getNodeType())
            {
                value = textNode.getNodeValue();
                break;
            }
        }
        return value;
    }

    /**
     * Utility method to fire a property change to all registered
     * listeners. Only fires the change event if the "new value"
     * and "old value" are different.
     * @param propertyName The name of the property that this
     *                     method is notifying listeners was changed.
     * @param oldValue The old property value.
     * @param newValue The new property value.
     */
    private void firePropertyChange(String propertyName,
                                    Object oldValue,
                                    Object newValue)
    {
        // The message is built only when FINE logging is on, avoiding string work on every event.
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.logp(Level.FINE, CNAME, "firePropertyChange",
                new StringBuilder("propertyName = ").append(propertyName).append(", " +
                                  "newValue = ").append(newValue).append(", " +
                                  "oldValue = ").append(oldValue).toString());
        }
        // PropertyChangeSupport drops the event when old and new values are equal and both
        // non-null.
        _propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
    
    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies fields shallowly, so the clone shares the same calls list and
        // PropertyChangeSupport, whose source stays the original instance.
        return super.clone();
    }
}
