/*
 * Keeps the client-side state of one call and turns API requests into calls on a call service
 * provider, keyed by the call's id. Most public operations check that the call is active, then
 * forward to the provider or the call manager, and some update a local flag once the request
 * returns. The provider reports back through processCallEvent, which updates call and participant
 * state and fires bean property changes, then dispatches the event to registered call listeners
 * and to the capability manager. Events that arrive before the call id is known, or while older
 * ones still wait, are queued under the pending-event lock and replayed in order by a delayed job
 * started by setCallId. A call stops being active on end, leave, termination, or a stale or
 * redirected incoming call, after which most operations fail with an inactive-call exception.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.telephony.AbstractCallListener;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.CallStatus;
import com.ibm.collaboration.realtime.telephony.CallVideoData;
import com.ibm.collaboration.realtime.telephony.CapabilityManager;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InactiveCallException;
import com.ibm.collaboration.realtime.telephony.exception.InvalidOperationException;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnknownParticipantException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.event.CallEventInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProviderFacade;
import com.ibm.collaboration.realtime.telephony.internal.service.ListenerManager;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

/**
 * Represents a call.
 * 
 */
public class CallImpl extends AbstractCallListener implements CallInternal, ISAComponentSummary
{
  /**
   * Static and shared by every instance: each constructor overwrites it with that instance's
   * creation time, so it holds the creation time of the most recently built call, which
   * getLastTimestamp returns.
   */
  private static long lastTimestamp = 0;
  /**
   * Creation time in milliseconds; it is also the start time when the constructor receives none.
   */
  private final long timestamp = System.currentTimeMillis();
  
  private static final String  CNAME = CallImpl.class.getName();

  /**
   * Every address invited through setInitialAddresses or addParticipants, in invitation order;
   * entries are only ever appended.
   */
  private final Vector<Address> _addresses = new Vector<Address>();
  private String _communityId = null;
  /**
   * Set once getCommunityId has read the options, so the property lookup runs at most once after
   * options exist.
   */
  private boolean _communityIdChecked = false;
  /**
   * Zero until a callTerminated event stores end minus start; getDuration reads zero as a call
   * that is still running.
   */
  private long _duration = 0;
  private transient EndpointDescriptor _endpoint = null;
  private Date _endTime = null;
  private transient ParticipantInternal _initiator = null;
  private boolean _isActive = false;
  private boolean _isAudioCall = false;
  private boolean _isConnected = false;
  private boolean _isEnded = false;
  /**
   * True while _pendingEvents holds queued events; processPendingEvents clears it before replaying
   * them. Guarded by the _pendingEvents lock.
   */
  private boolean _isEventPending = false;
  private boolean _isLocked = false;
  private boolean _isMuted = false;
  private boolean _isPaused = false;
  /**
   * True only while resumeCall's job waits on the provider; lets canStartVideo report ready even
   * though _isPaused is still set.
   */
  private boolean _isResuming = false;
  private boolean _isReady = false;
  private boolean _isRecording = false;
  private boolean _isTelephoneCall = false;
  private boolean _isVideoCall = false;
  /**
   * Participants reported as moderators by participantAdded or participantModeratorAdded events;
   * changed only through addInternal and removeInternal and returned as-is by getModerators.
   */
  private final ReadonlyList<ParticipantInternal> _moderators = new ReadonlyList<ParticipantInternal>();
  private transient CallOptions _options = null;
  /**
   * Number of addresses invited: setInitialAddresses sets it to the initial list size and
   * addParticipants adds the number actually sent to the provider.
   */
  private int _participantInvitedCount = 0;
  /**
   * Replaced by setParticipants only while empty; after that, participantAdded and
   * participantRemoved events add and remove entries.
   */
  private ReadonlyList<ParticipantInternal> _participants = new ReadonlyList<ParticipantInternal>();
  /**
   * Holds events received before the call id is set; the vector also serves as the lock for
   * _queueAllEvents, _isEventPending and the first assignment of _callId.
   */
  private final Vector<CallEvent> _pendingEvents = new Vector<CallEvent>();
  private Properties _properties = null;
  /**
   * Set by the first setCallId so that events arriving before the delayed replay job runs are
   * queued behind older ones instead of overtaking them.
   */
  private boolean _queueAllEvents = false;
  private Date _startTime = null;
  private boolean _isEncrypted;
  private ServiceProvider _serviceProvider;

  private transient CallStatusInternal _status = null;
  /**
   * Volatile so a repeated leaveCall from another thread sees it and returns at once; it is never
   * reset.
   */
  private volatile boolean _leavingCall;
  /**
   * Created only when FINE logging or call diagnostics were on at construction; the tracing
   * helpers check it for null.
   */
  private CallDiagnostics _diagnostics;

  /**
   * Null until a provider id is known; a non-null id makes the call active.
   */
  transient CallId _callId = null;
  private final transient CallFactoryInternal _callFactory = CallFactoryInternal.getInstanceInternal();
  private CallManagerInternal _callManager = null;
  private transient CallServiceProvider _callService = null;
  private CapabilityManagerInternal _capabilityManager = null;
  private final transient ListenerManager _listenerManager = new ListenerManager();

  /**
   * Holds the bean listeners only; firePropertyChange reads them from here but calls each one
   * itself.
   */
  private final PropertyChangeSupport _propertyChange = new PropertyChangeSupport(
      this);
  private final Object[] NO_PARAMS = new Object[] {};

  private static final long serialVersionUID = 1L;
  private static final String _sourceClass = CallImpl.class.getPackage().getName();
  private static final Logger _logger = Logger.getLogger(_sourceClass);

  /**
   * Constructs Call object and initializes new instance of the Call interface.
   */
  CallImpl(CallId callId, CallServiceProvider callService, CallManagerInternal callManager, Date startTime, CallStatusInternal status)
      throws TelephonyServiceException
  {
    // Both collaborators are required; a null one is reported through ExceptionThrower as an
    // invalid-parameter runtime exception.
    if (callService == null || callManager == null)
    {
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    }
    // Records this instance's creation time in the shared static, so getLastTimestamp reflects the
    // newest call.
    lastTimestamp = this.timestamp;
    
    // set member variables
    this._callService = callService;
    this._callManager = callManager;
    // A null start time falls back to the creation timestamp, so getDuration has a start to
    // subtract from.
    if (startTime == null)
      this._startTime = new Date(this.timestamp);
    else _startTime = startTime;
    
    // A null status is replaced with a fresh one from the call factory, so _status is not null
    // after construction.
    if (status == null)
      this._status = _callFactory.createCallStatusInternal();
    else this._status = status;
    
    // With a call id the call is active at once; without one it stays inactive until setCallId,
    // and incoming events are queued meanwhile.
    if (callId != null)
    {
      this._callId = callId;
      _isActive = true;
    }
    // The check runs only here, so turning on FINE logging later does not add diagnostics to a
    // call that already exists.
    if (_logger.isLoggable(Level.FINE) || TelephonyCoreUtil.isCallDiagnosticsEnabled())
    {
      _diagnostics = new CallDiagnostics(this);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#acceptIncomingCall()
   */
  public void acceptIncomingCall() throws TelephonyServiceException
  {
    entering("acceptIncomingCall", NO_PARAMS);
    // Acceptance is handed to the call manager with this object; unlike most operations, no
    // active-call check is made first.
    _callManager.acceptIncomingCall(this);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.ibm.collaboration.realtime.telephony.Call#addPropertyChangeListener
   * (java.beans.PropertyChangeListener)
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // Removing first keeps each listener registered at most once, so repeated adds do not lead to
    // duplicate notifications.
    removePropertyChangeListener(listener);
    _propertyChange.addPropertyChangeListener(listener);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.ibm.collaboration.realtime.telephony.Call#removePropertyChangeListener
   * (java.beans.PropertyChangeListener)
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    _propertyChange.removePropertyChangeListener(listener);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#addListener(com.ibm.collaboration.realtime.telephony.CallListener)
   */
  public void addListener(CallListener listener) throws TelephonyServiceException
  {
    _listenerManager.addListener(listener);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#addModerator(java.lang.String)
   */
  public void addModerator(String participantId) throws TelephonyServiceException
  {
    entering("addModerator",
             new Object[] { participantId });

    // The id must be non-blank; a null or whitespace-only id is rejected before the active-call
    // check.
    validateId(participantId);

    checkForActiveCall();

    // Local moderator state is not changed here; _moderators is updated only when a
    // participantModeratorAdded event is processed.
    _callService.addModerator(_callId, participantId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#addParticipant(com.ibm.collaboration.realtime.telephony.Address)
   */
  public void addParticipant(Address address) throws TelephonyServiceException
  {
    entering("addParticipant", address);

    if (address == null)
    {
      // A null address is rejected here, before the list is built.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    }

    // Wraps the single address so the duplicate filtering, invited count and address bookkeeping
    // of addParticipants apply to it too.
    ArrayList<Address> list = new ArrayList<Address>();
    list.add(address);

    addParticipants(list);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#addParticipants(java.util.List)
   */
  @SuppressWarnings("unchecked")
  public void addParticipants(List list) throws TelephonyServiceException
  {
    entering("addParticipants", list);

    // A null or empty list is an invalid parameter; elements must be Address objects, or the cast
    // below throws ClassCastException.
    if ((list == null) || (list.size() == 0))
    {
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
    }
    checkForActiveCall();

    ArrayList<Address> addressesToAdd = new ArrayList<Address>(list.size ());

    for (Object object : list)
    {
      // For a telephone call each address is normalised by TelephonyCoreUtil before the duplicate
      // check, so the comparison uses the processed number.
      Address address = (Address) object;
      
      //strip trunk number and add country code for telephone numbers
      if (isTelephoneCall())
        TelephonyCoreUtil.processAddress(address);
      
      //do not add any participant that is already in the call and active
      if ((address != null) && (!isDuplicateAddress(address)))
      {
        // Example: inviting A, B and C where B is already an active participant sends only A and
        // C, and the invited count grows by 2.
        addressesToAdd.add (address);
      }
    }

    // When every address was null or a duplicate, the provider is not called and no state changes.
    if (addressesToAdd.size () > 0)
    {
      //log the addresses being added (this can be an expensive call so we check if fine logging is enabled before executing it)
      if(_logger.isLoggable(Level.FINE))
      {
        // Logging the capabilities of each address is costly, so it runs only at FINE level.
        CallUtil.logParticipantCapabilities(addressesToAdd);
      }
      
      // The provider is called before local bookkeeping, so if it throws, _addresses and the
      // invited count stay as they were.
      _callService.addParticipants(_callId, addressesToAdd);
      _addresses.addAll (addressesToAdd);
      _participantInvitedCount += addressesToAdd.size ();
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#connectCall
   * (com.ibm.collaboration.realtime.telephony.CallOptions)
   */
  public void connectCall(CallOptions options) throws TelephonyServiceException
  {
    entering("connectCall", options);

    checkForActiveCall();

    // Connects this existing call with the given options; unlike connectIncomingCall it requires
    // the call to be active already.
    _callService.connectCall(_callId, options);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#connectIncomingCall(com.ibm.collaboration.realtime.telephony.CallOptions)
   */
  public void connectIncomingCall(CallOptions options) throws TelephonyServiceException
  {
    entering("connectIncomingCall", options);

    // Incoming calls are connected through the call manager with this object and the options; no
    // active-call check is made here.
    _callManager.connectIncomingCall(this, options);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#disconnectCall()
   */
  public void disconnectCall() throws TelephonyServiceException
  {
    entering("disconnectCall", null);

    checkForActiveCall();

    // The ending event is generated before the provider disconnects, because
    // generateCallEndingEvent only fires while the call reports connected.
    generateCallEndingEvent();
    // Unlike endCall and leaveCall, disconnecting keeps listeners registered and does not
    // deactivate the call.
    _callService.disconnectCall(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#endCall()
   */
  public synchronized void endCall() throws TelephonyServiceException
  {
    entering("endCall", null);

    checkForActiveCall();

    generateCallEndingEvent();

    // Setting _isEnded lets getParticipants still return the list after deactivateCall below makes
    // the call inactive.
    _isEnded = true;
  
    // end call with the service
    _callService.endCall(_callId);

    // don't receive any more events
    _listenerManager.removeAllListeners();
    // Deactivation comes last; every later operation guarded by checkForActiveCall then fails with
    // an inactive-call exception.
    deactivateCall();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#executeCommand
   *    (java.lang.String, java.lang.Object)
   */
  public Object executeCommand(String command, Object data)
      throws TelephonyServiceException
  {
    entering("executeCommand", command, data);

    checkForActiveCall();
    // The provider receives the command and data together with this call's id, so the command runs
    // in the context of this call.
    return _callService.executeCommand(command, data, _callId, null);
  }
  
  
  public MediaPlayer getAudioPlayer() throws TelephonyServiceException
  {
    checkForActiveCall();
    // Requires an active call; the player comes from the provider for this call id.
    return _callService.getAudioPlayer(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getCallOptions()
   */
  public CallOptions getCallOptions()
  {
    return _options;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getCapabilityManager()
   */
  public synchronized CapabilityManager getCapabilityManager()
  {
    // Created lazily under this object's lock so each call has one capability manager; once it
    // exists, processCallEvent also passes every event to it.
    if (_capabilityManager == null)
    {
      _capabilityManager = new CapabilityManagerImpl(this);
    }

    return _capabilityManager;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getDuration()
   */
  public long getDuration()
  {
    // if the call is still active, we'll calculate the duration based on the
    // current time and the start time
    if (_duration == 0)
    {
      // Example: started at 10,000 ms and queried at 15,500 ms while running, the result is 5,500;
      // after termination the stored duration is returned instead.
      return System.currentTimeMillis() - _startTime.getTime();
    }
    else
    {
      return _duration;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getEndpoint()
   */
  public EndpointDescriptor getEndpoint()
  {
    return _endpoint;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getEndTime()
   */
  public Date getEndTime()
  {
    return _endTime;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getId()
   */
  public String getId()
  {
    // Returns the provider's id string, or null while no call id has been set.
    if (_callId != null)
    {
      return _callId.getId();
    }
    else
    {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getInitiator()
   */
  public Participant getInitiator()
  {
    return _initiator;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getLocalParticipant()
   */
  public synchronized Participant getLocalParticipant()
    throws TelephonyServiceException
  {
    // Linear scan returning the first participant flagged as the local user, or null when none has
    // been added.
    Iterator<ParticipantInternal> iter = _participants.iterator ();
    while (iter.hasNext ())
    {
      ParticipantInternal participant = iter.next ();
      if (participant.isLocalUser())
        return participant;
    }
    
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#getMergeableCalls()
   */
  @SuppressWarnings("unchecked")
  public List<Call> getMergeableCalls() throws TelephonyServiceException
  {
    checkForActiveCall();

    // The provider answers with call ids; each is mapped to the call object the call manager holds
    // under that id, keeping the provider's order.
    List<CallId> callIdList = _callService.getMergeableCalls(_callId);
    List<Call> callList;

    if (callIdList != null)
    {
      callList = new ArrayList<Call>(callIdList.size());
      Iterator iter = callIdList.iterator();

      while (iter.hasNext())
      {
        callList.add(_callManager.getCall(((CallId) iter.next()).getId()));
      }
    }
    else
    {
      // A null answer is treated like an empty list, so callers get a non-null list either way;
      // the odd answer is noted at FINE level.
      callList = new ArrayList<Call>(0);
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.fine("Warning: CallServiceProvider.getMergeableCalls returned null rather than empty list");
      }
    }
    return callList;
  }

  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getModerators()
   */
  synchronized public List getModerators()
  {
    // Returns the live read-only list rather than a copy, so later moderator events show up in it.
    return _moderators;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getParticipant(java.lang.String)
   */
  public synchronized Participant getParticipant(String participantId)
      throws TelephonyServiceException
  {
    // Validation and the active check come before the lookup, so a blank id or an inactive call
    // fails before any search.
    validateId(participantId);

    checkForActiveCall();

    // Returns null rather than throwing when no participant matches; matching ignores case after
    // beautifyContactId.
    return getParticipantInternal(participantId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getParticipantInvitedCount()
   */
  public int getParticipantInvitedCount() throws TelephonyServiceException
  {
    checkForActiveCall();
    // The count covers every invited address, whether or not that participant ever joined.
    return _participantInvitedCount;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getParticipants()
   */
  @SuppressWarnings("unchecked")
  public synchronized List getParticipants() throws TelephonyServiceException
  {
    // an ended call still lists its participants, each with the status it ended in
    if (!_isEnded)
      checkForActiveCall();
    // The returned list is the live field; participants added or removed by later events appear in
    // it.
    return _participants;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#getProperties()
   */
  public Properties getProperties() throws TelephonyServiceException
  {
    checkForActiveCall();
    // May be null until a callProperties or callPropertyChange event, or setProperties, supplies a
    // value.
    return _properties;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getProviderData()
   */
  public Object getProviderData()
  {
    // Provider data lives on the call id object, so nothing is available before setCallId.
    if (_callId != null)
    { return _callId.getProviderData(); }
    else return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getStartTime()
   */
  public Date getStartTime()
  {
    return _startTime;
  }
  
  public long getTimestamp(){
	  return timestamp;
  }
  
  public long getLastTimestamp(){
	  return lastTimestamp;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getStatus()
   */
  public CallStatus getStatus()
  {
    return _status;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getAudioVideoDeviceController()
   */
  public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException
  {
    checkForActiveCall();
    // Requires an active call; the controller comes from the provider for this call id.
    return _callService.getAudioVideoDeviceController(_callId);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getVideoData()
   */
  public CallVideoData getVideoData()
  {
    // video data is only available for an active video call
    if ((_callId != null) && _isActive && _isVideoCall)
    {
      // A new data object is built from the id on each call; inactive, id-less or non-video calls
      // get null.
      return new CallVideoDataImpl(_callId.getId());
    }

    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getVideoPlayer()
   */
  public MediaPlayer getVideoPlayer() throws TelephonyServiceException
  {
    // Fails through getVideoCallServiceProvider when the call is inactive or the provider lacks
    // the video capability.
    return getVideoCallServiceProvider().getVideoPlayer(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#getVideoStatus()
   */
  public CallStatus getVideoStatus()
  {
    // Video status is the same object as the call status; no separate video state is kept.
    return getStatus();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#isActive()
   */
  public boolean isActive()
  {
    return _isActive;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#isAudioCall()
   */
  public boolean isAudioCall()
  {
    return _isAudioCall;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#isCallPaused()
   */
  public boolean isCallPaused()
  {
    // Delegates to isPaused, so local hold, the two-party check and the _isPaused flag all count.
    return isPaused ();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isCapabilitySupported(java.lang.String)
   */
  public boolean isCapabilitySupported(String capabilityId)
  {
    // An inactive call reports no capabilities without asking the provider.
    if (!_isActive)
    {
      return false;
    }
    try
    {
      return _callService.isCapabilitySupported(capabilityId, _callId);
    }
    catch (TelephonyServiceException e)
    {
      // Provider errors are logged at WARNING and reported as unsupported, so callers get false
      // instead of an exception.
      _logger.log(Level.WARNING, e.getMessage (), e);
      return false;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#isConferenceCall()
   */
  public boolean isConferenceCall()
  {
    // A call without an id is never a conference call; otherwise the call id decides.
    if (_callId != null && _callId.isConferenceCall())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isConnected()
   */
  public boolean isConnected()
  {
    // An inactive call is never reported connected, even if _isConnected is still true.
    if (_isActive)
    {
      return _isConnected;
    }
    else
    {
      return false;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isEnded()
   */
  public boolean isEnded()
  {
    return _isEnded;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isLocked()
   */
  public boolean isLocked()
  {
    return _isLocked;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isMuted()
   */
  public boolean isMuted()
  {
    return _isMuted;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isPaused()
   */
  public synchronized boolean isPaused()
  {
    // retrieve the local participant
    boolean localParticipantOnHold = false;
    try
    {
      // getLocalParticipant synchronizes on the same object; Java monitors are re-entrant, so
      // calling it while holding the lock is allowed.
      Participant localParticipant = getLocalParticipant();
      if (localParticipant != null)
        localParticipantOnHold = localParticipant.isPaused();
    }
    catch (TelephonyServiceException tse)
    {
      // A lookup failure is only logged; the result then rests on the remaining conditions.
      if (_logger.isLoggable(Level.WARNING))
        _logger.log (Level.WARNING, tse.getMessage(), tse);
    }
    
    // in a two-party call that is not a conference, check whether either participant is on hold
    boolean otherParticipantOnHold = false;
    // Only a plain two-party call counts a remote hold; in a conference one held participant does
    // not pause the whole call.
    if (!isConferenceCall() && _participants.size() == 2)
    {
      otherParticipantOnHold =
          _participants.get(0).isPaused() || _participants.get(1).isPaused();
    }
    
    // if any participants are on hold, this call is paused
    if (!_isPaused && !localParticipantOnHold && !otherParticipantOnHold)
    {
      // Example: in a two-party non-conference call where either participant is paused, the call
      // reports paused even though _isPaused is false.
      return false;
    }
    else
    {
      return true;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isRecording()
   */
  public boolean isRecording()
  {
    return _isRecording;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#isTelephoneCall()
   */
  public boolean isTelephoneCall()
  {
    return _isTelephoneCall;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isVideoCall()
   */
  public boolean isVideoCall()
  {
    return _isVideoCall;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#isEncrypted()
   */
  public boolean isEncrypted()
  {
    return _isEncrypted;
  }
  

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#canStartVideo()
   */
  public boolean canStartVideo()
  {
    entering("canStartVideo", Boolean.valueOf (_isConnected), Boolean.valueOf (_isPaused));
    boolean ready = false;
    try
    {
      // A connected call whose provider lacks video is refused at once; any other case, including
      // a call not yet connected, goes through the full readiness test below.
      if (_isConnected && !isCapabilitySupported("video"))
      {
        if (_logger.isLoggable(Level.FINE))
        {
          StringBuffer buf = new StringBuffer();
          buf.append("Cannot start video, ");
          buf.append("_isConnected:").append(_isConnected); //$NON-NLS-1$
          buf.append(", CAPABILITY_VIDEO:").append(isCapabilitySupported("video")); //$NON-NLS-1$
          fine(buf.toString());
        }
      }
      else  
      {
        // Operands are evaluated left to right and stop at the first false, so the device
        // controller is asked only after every cheaper condition holds; _isResuming lets a call
        // that is being resumed count as not paused.
        ready = _isReady && (!_isPaused || _isResuming) && !_isEnded &&
            _endpoint != null && _endpoint.isComputer() &&
            isCapabilitySupported("avDeviceControl") &&
            getAudioVideoDeviceController().isVideoSupported();
        
        // The reasons are collected only at FINE level, since building them repeats the capability
        // and device queries.
        if (!ready && _logger.isLoggable (Level.FINE))
        {
          StringBuffer buf = new StringBuffer();
          buf.append("Cannot start video, "); //$NON-NLS-1$
          buf.append("_isReady:").append(_isReady); //$NON-NLS-1$
          buf.append(", _isPaused:").append(_isPaused); //$NON-NLS-1$
          buf.append(", _isResuming:").append(_isResuming); //$NON-NLS-1$
          buf.append(", _isEnded:").append(_isEnded); //$NON-NLS-1$
          buf.append(", _endpoint:").append(_endpoint); //$NON-NLS-1$
          // The endpoint can be null here, so its isComputer value is logged only when it exists.
          buf.append(", _endpoint.isComputer():").append(_endpoint != null ? Boolean.valueOf(_endpoint.isComputer()) : null); //$NON-NLS-1$
          buf.append(", CAPABILITY_AV_DEVICE_CONTROL:").append(isCapabilitySupported("avDeviceControl")); //$NON-NLS-1$
          buf.append(", isVideoSupported():").append(getAudioVideoDeviceController().isVideoSupported()); //$NON-NLS-1$
          fine(buf.toString());
        }
      }
    }
    catch (TelephonyServiceException tse)
    {
      // do nothing (return false)
      ready = false;
    }
    // Any TelephonyServiceException above, for example from getAudioVideoDeviceController on an
    // inactive call, has already forced ready to false before the exit trace.
    exiting("canStartVideo", Boolean.valueOf (ready));
    return ready;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#leaveCall()
   */
  public void leaveCall() throws TelephonyServiceException
  {
    entering("leaveCall", _leavingCall);
    // A second leaveCall, even from another thread, returns here without touching the provider.
    if (_leavingCall)
    {
      return;
    }
    
    // The guard is raised before the active check and never lowered, so only the first leaveCall
    // reaches the provider.
    _leavingCall = true;
    checkForActiveCall();

    // The ending event goes out first, while the call can still report connected.
    generateCallEndingEvent();
    _callService.leaveCall(_callId);

    // don't receive any more events
    _listenerManager.removeAllListeners();

    deactivateCall();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#lockCall()
   */
  public void lockCall() throws TelephonyServiceException
  {
    entering("lockCall", null);
    checkForActiveCall();
    // The local lock flag is set only after the provider returns; a failure leaves it unchanged,
    // and a callLocked event also sets it.
    _callService.lockCall(_callId);
    _isLocked = true;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#mergeCalls(com.ibm.collaboration.realtime.telephony.Call)
   */
  public void mergeCalls(Call call) throws TelephonyServiceException
  {
    entering("mergeCalls", call);

    if (call == null)
    {
      // A null target call is rejected before the active check.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    }

    checkForActiveCall();

    // The other call must implement CallInternal or the cast throws; its id is passed first and
    // this call's id second.
    _callService.mergeCalls(((CallInternal) call).getCallId(), _callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#muteCall()
   */
  public void muteCall() throws TelephonyServiceException
  {
    entering("muteCall", null);
    checkForActiveCall();
    // The muted flag changes only after the provider accepts the request; a callMuted event also
    // sets it and fires a change.
    _callService.muteCall(_callId);
    _isMuted = true;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#pauseCall()
   */
  public void pauseCall() throws TelephonyServiceException
  {
    // Runs asynchronously in an Eclipse job, so the method returns before the provider is
    // contacted; failures, including an inactive call, are only logged at SEVERE and never reach
    // the caller.
    new Job("CallImpl.pauseCall") //$NON-NLS-1$
    {
      protected IStatus run(IProgressMonitor monitor)
      {
        CallImpl.this.entering("pauseCall", null);
        
        try
        {
          checkForActiveCall();
          _callService.pauseCall(_callId);
          // _isPaused is set only after the provider accepted the request; the job returns an OK
          // status either way.
          _isPaused = true;
        }
        catch (TelephonyServiceException e)
        {
          if (_logger.isLoggable(Level.SEVERE))
            _logger.log (Level.SEVERE, e.getMessage (), e);
        }
        return Status.OK_STATUS;
      };
    }.schedule ();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#redirectIncomingCall
   *  (com.ibm.collaboration.realtime.telephony.Address)
   */
  public void redirectIncomingCall(Address address) throws TelephonyServiceException
  {
    entering("redirectIncomingCall", address);
    // Uses the string id, which is null when no call id is set yet; the call manager carries out
    // the redirect.
    _callManager.redirectIncomingCall(getId(), address);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#rejectIncomingCall()
   */
  public void rejectIncomingCall() throws TelephonyServiceException
  {
    entering("rejectIncomingCall", null);
    // Rejection is handed to the call manager by id; no active-call check is made here.
    _callManager.rejectIncomingCall(getId());
    entering("rejectIncomingCall", null);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#removeListener(com.ibm.collaboration.realtime.telephony.CallListener)
   */
  public void removeListener(CallListener listener)
      throws TelephonyServiceException
  {
    _listenerManager.removeListener(listener);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#removeModerator(java.lang.String)
   */
  public void removeModerator(String participantId)
      throws TelephonyServiceException
  {
    validateId(participantId);

    checkForActiveCall();

    // As with addModerator, _moderators changes only when the matching event arrives.
    _callService.removeModerator(_callId, participantId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#removeParticipant(java.lang.String)
   */
  public void removeParticipant(String participantId)
      throws TelephonyServiceException
  {
    validateId(participantId);

    checkForActiveCall();

    // Local state is untouched; the participant leaves _participants only when a
    // participantRemoved event is processed.
    _callService.removeParticipant(_callId, participantId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#removeParticipants(java.util.List)
   */
  public void removeParticipants(List list) throws TelephonyServiceException
  {
    if ((list == null) || (list.size() == 0))
    {
      // A null or empty list is an invalid parameter; the list is passed to the provider without
      // further checks.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
    }
    checkForActiveCall();
    _callService.removeParticipants(_callId, list);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#resumeCall()
   */
  public void resumeCall() throws TelephonyServiceException
  {
    // Like pauseCall, resuming runs in a job; the caller gets no exception and learns the outcome
    // only from state changes.
    new Job("CallImpl.resumeCall") //$NON-NLS-1$
    {
      protected IStatus run(IProgressMonitor monitor)
      {
        CallImpl.this.entering("resumeCall", Boolean.valueOf (_isPaused));

        try
        {
          checkForActiveCall();
          // _isResuming is raised before the provider call and cleared in finally, covering the
          // window in which canStartVideo may treat the paused call as ready.
          _isResuming = true;
          _callService.resumeCall(_callId);
          // Cleared only on success; after a failure _isPaused keeps its old value.
          _isPaused = false;
        }
        catch (TelephonyServiceException e)
        {
          if (_logger.isLoggable(Level.SEVERE))
            _logger.log (Level.SEVERE, e.getMessage (), e);
        }
        finally
        {
          _isResuming = false;
        }
        CallImpl.this.exiting("resumeCall", Boolean.valueOf (_isPaused));

        return Status.OK_STATUS;
      };
    }.schedule ();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#setEndpoint
   *    (com.ibm.collaboration.realtime.EndpointDescriptor)
   */
  public void setEndpoint(EndpointDescriptor endpoint)
      throws TelephonyServiceException
  {
    entering("setEndpoint", endpoint);

    // Clearing the endpoint needs no active call, so a finished call can still have it cleared;
    // assigning a new endpoint requires an active call.
    if (endpoint != null)
    {
      checkForActiveCall();
    }

    // Compared by reference; passing the current endpoint again does nothing and fires no event.
    if (endpoint != _endpoint)
    {
      EndpointDescriptor oldEndpoint = _endpoint;
      _endpoint = endpoint;
      // Listeners are notified first, then the call is moved from the old endpoint's call set to
      // the new one's; both endpoints must implement EndpointDescriptorInternal or the cast
      // throws.
      firePropertyChange("endpoint", oldEndpoint, endpoint);
      if (oldEndpoint != null)
        ((EndpointDescriptorInternal)oldEndpoint).removeCall (this);
      if (endpoint != null)
        ((EndpointDescriptorInternal)endpoint).addCall (this);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#setParticipantProperty
   *    (java.lang.String, java.lang.String)
   */
  synchronized public void setParticipantProperty(String name, String value)
      throws TelephonyServiceException
  {
    entering("setParticipantProperty", name, value);

    validateId(name);

    checkForActiveCall();

    // Uses the provider's general capability check, not the per-call one used by
    // isCapabilitySupported.
    if (!_callService.isCapabilitySupported("setParticipantProperty"))
    {
      ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
    }

    List<String> participantIdList = new ArrayList<String>();

    // Blank participant ids are skipped; example: participants with ids a, an empty string and b
    // send the property to a and b only.
    for (Participant participant : _participants)
    {
      String participantId = participant.getId();
      if ((participantId != null) && (participantId.trim().length() > 0))
      {
        participantIdList.add(participantId);
      }
    }
    if (participantIdList.size() > 0)
    {
      // put the new name and value in the properties object
      _callService.setParticipantsProperty(
          _callId, participantIdList, name, value);
    }
    else
    {
      // A call with no usable participant id gets a no-participants service exception instead of a
      // provider request.
      ExceptionThrower.throwServiceException(new TelephonyServiceException(Errors.no_call_participants));
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#setProperty
   *    (java.lang.String, java.lang.String)
   */
  public void setProperty(String name, String value)
      throws TelephonyServiceException
  {
    entering("setProperty", name, value);

    validateId(name);
    checkForActiveCall();
    // The name must be non-blank; the local _properties change only when the provider reports it
    // back as a callPropertyChange event.
    _callService.setCallProperty(_callId, name, value);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#sendDtmfDigits
   *    (java.lang.String)
   */
  public void sendDtmfDigits(String digits) throws TelephonyServiceException
  {
    entering("sendDtmfDigits", digits);

    checkForActiveCall();
    // The digit string is passed to the provider as given; only the active check guards it.
    _callService.sendDtmfDigits(_callId, digits);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#sendDtmfEvent
   *    (int)
   */
  public void sendDtmfEvent(int digit) throws TelephonyServiceException
  {
    entering("sendDtmfEvent", digit);

    checkForActiveCall();
    // Sends a single digit as an event rather than a string; requires an active call.
    _callService.sendDtmfEvent(_callId, digit);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#startCall
   *    (com.ibm.collaboration.realtime.telephony.CallOptions)
   */
  @SuppressWarnings("unchecked")
  public void startCall(List participants, CallOptions options) throws TelephonyServiceException
  {
    entering("startCall", participants, options);
    
    // Starting is delegated to the call manager with this object, the participant list and the
    // options; no active-call check is made here.
    _callManager.startCall(this, participants, options);
  }
  
  
  public void startLocalVideo(Canvas canvas) throws TelephonyServiceException
  {
    entering("startLocalVideo", canvas);

    getVideoCallServiceProvider().startLocalVideo(_callId, canvas);

    // The call is marked as video only after the provider started local video; a failure leaves
    // the flag unchanged.
    _isVideoCall = true;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#startRecording
   *    (com.ibm.collaboration.realtime.telephony.CallRecordingOptions))
   */
  public void startRecording(CallRecordingOptions options)
    throws TelephonyServiceException
  {
    entering("startRecording", options);

    checkForActiveCall();
    
    _callService.startRecording(_callId, options);

    // The recording flag follows a successful provider call; callBeginRecording and
    // callEndRecording events also set it and fire changes.
    _isRecording = true;
  }
  
  public void startRemoteVideo(Canvas remoteCanvas) throws TelephonyServiceException
  {
    entering("startRemoteVideo", remoteCanvas);

    getVideoCallServiceProvider().startRemoteVideo(_callId, remoteCanvas);

    // As with local video, the flag is set only once the provider has started remote video.
    _isVideoCall = true;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#startVideo
   *    (org.eclipse.swt.widgets.Canvas, org.eclipse.swt.widgets.Canvas)
   */
  public void startVideo(Canvas localCanvas, Canvas remoteCanvas)
      throws TelephonyServiceException
  {
    entering("startVideo", localCanvas, remoteCanvas);

    getVideoCallServiceProvider().startVideo(
        _callId, localCanvas, remoteCanvas);

    // Starts both canvases in one provider request, then marks the call as video.
    _isVideoCall = true;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#stopLocalVideo()
   */
  public void stopLocalVideo() throws TelephonyServiceException
  {
    entering("stopLocalVideo", null);

    // Stopping video does not clear _isVideoCall; only a callEndVideo event does.
    getVideoCallServiceProvider().stopLocalVideo(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#stopRecording()
   */
  public void stopRecording() throws TelephonyServiceException
  {
    entering("stopRecording", null);

    checkForActiveCall();
    
    _callService.stopRecording(_callId);

    // Cleared only after the provider stopped recording; a failure leaves it set.
    _isRecording = false;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#stopRemoteVideo()
   */
  public void stopRemoteVideo() throws TelephonyServiceException
  {
    entering("stopRemoteVideo", null);

    getVideoCallServiceProvider().stopRemoteVideo(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#stopVideo()
   */
  public void stopVideo() throws TelephonyServiceException
  {
    entering("stopVideo", null);

    getVideoCallServiceProvider().stopVideo(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.impl.Call#transferCall
   *    (com.ibm.collaboration.realtime.telephony.Address)
   */
  public void transferCall(Address address) throws TelephonyServiceException
  {
    entering("transferCall", address);

    checkForActiveCall();

    // Transfer is requested only; the call's endpoint or status changes when the callTransferred
    // event arrives.
    _callService.transferCall(_callId, address);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#unlockCall()
   */
  public void unlockCall() throws TelephonyServiceException
  {
    entering("unlockCall", null);

    checkForActiveCall();

    _callService.unlockCall(_callId);

    // Cleared only after a successful provider call, mirroring lockCall.
    _isLocked = false;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#unmuteCall()
   */
  public void unmuteCall() throws TelephonyServiceException
  {
    entering("unmuteCall", null);

    checkForActiveCall();

    _callService.unmuteCall(_callId);

    // Cleared only after a successful provider call, mirroring muteCall.
    _isMuted = false;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.CapabilityManager#broadcastSupportedCapabilities()
   */
  public void broadcastSupportedCapabilities() throws TelephonyServiceException
  {
    entering("broadcastSupportedCapabilities", null);

    checkForActiveCall();

    // Requires an active call; the provider broadcasts for this call id.
    _callService.broadcastSupportedCapabilities(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#getCallId()
   */
  public CallId getCallId()
  {
    return _callId;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#getCommunityId()
   */
  public String getCommunityId()
  {
    // The options' communityId property is read once options exist; an empty value counts as
    // absent, and the result is cached even when null, so later option changes are not seen.
    if (!_communityIdChecked && _options != null)
    {
      Properties props = _options.getProperties();
      if (props != null)
      {
        String communityId = props.getProperty("communityId"); //$NON-NLS-1$
        if (communityId != null && communityId.length() > 0)
          _communityId = communityId;
      }
      _communityIdChecked = true;
    }
    return _communityId;
  }

  public CallServiceProvider getCallServiceProvider()
  {
    // May be a facade over several providers; getRealCallServiceProvider resolves the one serving
    // this call.
    return _callService;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#getServiceProvider()
   */
  public ServiceProvider getServiceProvider()
  {
    // Null until setCallOptions receives internal options naming a provider.
    return _serviceProvider;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#getSupportedCapabilities()
   */
  public Set<String> getSupportedCapabilities()
      throws TelephonyServiceException
  {
    checkForActiveCall();
    return _callService.getSupportedCapabilities(_callId);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setCallId(com.ibm.collaboration.realtime.telephony.internal.CallId)
   */
  public void setCallId(CallId callId)
      throws TelephonyServiceException
  {
    if (callId == null)
    {
      // A null id is rejected outright; an id can be replaced but not removed.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    }

    // An id that already has a string value may only be re-set with an equal string; example: an
    // existing c1 and a new c2 raise a cannot-change-call-id error, while a new object with c1
    // replaces the old one.
    if (_callId != null && (_callId.getId () != null))
    {   
      if(!_callId.getId().equals(callId.getId ()))
      {
        ExceptionThrower.throwServiceException(new InvalidOperationException(Errors.cannot_change_call_id));
      }
    }

    if (_callId != null)
    {
      // Only a replacement of an existing id goes here; no replay is scheduled, since events were
      // already being handled.
      _callId = callId;
    }
    else
    {
      // first time the call id is set: keep queueing incoming events and process
      // the events received before the call id was known in a delayed job
      synchronized(_pendingEvents)
      {
        // Both fields change together under the queue lock, so processCallEvent never sees the id
        // without also seeing the queueing flag.
        _queueAllEvents = true;
        _callId = callId;
      }
      _isActive = true;
      Job job = new Job("CallImpl process pending call events job") //$NON-NLS-1$
      {
        protected IStatus run(IProgressMonitor monitor)
        {
          processPendingEvents();
          return Status.OK_STATUS;
        };
      };
      // The replay waits 500 ms; until then every incoming event, including ones for the now-known
      // id, joins the queue so order is preserved.
      job.schedule(500);
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.Call#setCallOptions(com.ibm.collaboration.realtime.telephony.CallOptions)
   */
  public void setCallOptions(CallOptions options)
  {
    entering("setCallOptions", options);
    _options = options;
    
    // Internal options name a provider id; together with the options' communityId property it
    // selects the service provider through the provider manager.
    if (options != null && options instanceof CallOptionsInternal) {
      String serviceProviderId = ((CallOptionsInternal)options).getServiceProviderId();
      String communityId = options.getProperties().getProperty("communityId");
      _serviceProvider = ProviderFactory.getInstance().createServiceProviderManager().getProvider(serviceProviderId, communityId);
    }
    // Options can only turn the video flag on; later non-video options do not clear it.
    if (options != null && options.isVideoCall()) {
        _isVideoCall = true;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setInitialAddresses(java.util.List)
   */
  public void setInitialAddresses(List addresses)
  {
    // Appends the addresses but sets, rather than adds to, the invited count; example: 3 initial
    // addresses give a count of 3 even if called after addParticipants.
    _addresses.addAll(addresses);
    _participantInvitedCount = addresses.size ();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setInitiator
   *    (com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal)
   */
  public void setInitiator(ParticipantInternal initiator)
  {
    ParticipantInternal oldInitiator = _initiator;
    _initiator = initiator;

    // Fires only when the initiator actually changes, because firePropertyChange skips equal
    // non-null values.
    firePropertyChange("initiator", oldInitiator, _initiator);
  }
  
  public void setIsAudioCall(boolean value)
  {
    boolean oldValue = _isAudioCall;
    
    _isAudioCall = value;
    
    // Example: setting true when already true fires nothing, since both boxed values are equal.
    firePropertyChange("audioCall", oldValue, _isAudioCall);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setIsPaused(boolean)
   */
  public void setIsPaused(boolean value)
  {
    boolean oldValue = _isPaused;
    
    _isPaused = value;
    
    firePropertyChange("paused", oldValue, _isPaused);
  }
  
  public void setIsReady(boolean value)
  {
    // Fires no change; the flag is read only by canStartVideo.
    _isReady = value;
  }
  
  public void setIsTelephoneCall(boolean value)
  {
    boolean oldValue = _isTelephoneCall;
    
    _isTelephoneCall = value;
    
    firePropertyChange("telephoneCall", oldValue, _isTelephoneCall);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setParticipants(java.util.List)
   */
  synchronized public void setParticipants(List<ParticipantInternal> participants)
      throws TelephonyServiceException
  {
    // The list may be set only while empty; once any participant exists, replacing it is an
    // invalid operation.
    if ((_participants != null) && (_participants.size () > 0))
    {
      ExceptionThrower.throwServiceException(new InvalidOperationException(Errors.cannot_replace_participant_list));
    }

    // A fresh read-only list is filled through its internal add method and then swapped in as a
    // whole.
    ReadonlyList<ParticipantInternal> participantList = new ReadonlyList<ParticipantInternal>();
    for (ParticipantInternal participant : participants)
    {
      participantList.addInternal (participant);
    }
    _participants = participantList;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setProperties(java.util.Properties)
   */
  public void setProperties(Properties properties)
  {
    _properties = properties;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#setStatus(com.ibm.collaboration.realtime.telephony.internal.CallStatusInternal)
   */
  public void setStatus(CallStatusInternal status)
  {
    // Replaces the status object without firing a property change.
    _status = status;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.internal.CallInternal#processCallEvent
   *    (com.ibm.collaboration.realtime.telephony.internal.CallEvent)
   */
  public void processCallEvent(CallEvent event)
    throws TelephonyServiceException
  {
    if (event == null)
    {
      // Null events and events without a type are rejected as invalid parameters.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    }
    String eventType = event.getEventType();
    if (eventType == null)
    {
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_event_type));
    }
    // Every other event is logged with its type, call id and participant id at FINE level.
    if (_logger.isLoggable(Level.FINE))
    {
      // don't log begin/end talking events; just receiving these events in
      // rapid succession can degrade performance significantly
      if (!"participantBeginTalking".equals(eventType) &&
          !"participantEndTalking".equals(eventType))
        _logger.log(Level.FINE, NLS.bind(LogMessages.processCallEvent, new Object[] { eventType, event.getCallId(), event.getParticipantId() }));
    }
    
    // provider property events do not have a call id and are not handled here
    if ("providerProperties".equals(eventType) || "providerPropertyChange".equals(eventType))
    {
      // Provider property events are ignored by this call and never reach its listeners.
      return;
    }
    
    // convenience code in the telephony service provider implementations allows them to fire call
    // events with a null call id - need to handle this dynamically
    if (event.getCallId() == null)
    {
      // Events without a call id are dropped silently, even when this call has no id yet.
      return;
    }

    // The queueing decision is made under the queue lock, so it cannot interleave with setCallId
    // or with a replay in progress.
    synchronized(_pendingEvents)
    {
      // if we don't have the call id yet or we have queued events, queue this event
      // so we can deliver events in the same order they are received
      if ((_callId == null) || _queueAllEvents)
      {
        if (_logger.isLoggable(Level.FINE))
        {
          _logger.fine(LogMessages.queueingCallEvent);
        }
        _isEventPending = true;
        _pendingEvents.add(event);
        return;
      }
    }
    
    // Flushes anything still queued before this event, so it follows all older ones; queued events
    // are handled first even when this one belongs to another call.
    processPendingEvents();
    
    // Events for other calls are ignored after the flush; _callId is not null here, since a null
    // id would have queued the event above.
    if (!_callId.getId().equals(event.getCallId()))
    {
      return;
    }
    
    if (queueParticipantEvent(event))
    {
      return;
    }
         
    // Flags for work that must wait until listeners have seen the event: replaying participant
    // events after an add, and deactivating after an ending event.
    boolean addedParticipant = false;
    boolean endCall = false;
    
    try
    {
      // Each state-flag branch keeps the old value and fires a bean change named after the
      // property, for example recording from false to true.
      if ("callBeginRecording".equals(eventType))
      {
        boolean oldValue = _isRecording;
        _isRecording = true;
        firePropertyChange("recording", oldValue, _isRecording);
      }
      else if ("callBeginVideo".equals(eventType))
      {
        boolean oldValue = _isVideoCall;
        _isVideoCall = true;
        firePropertyChange("videoCall", oldValue, _isVideoCall);
      }
      else if ("callEndRecording".equals(eventType))
      {
        boolean oldValue = _isRecording;
        _isRecording = false;
        firePropertyChange("recording", oldValue, _isRecording);
      }
      else if ("callEndVideo".equals(eventType))
      {
        if (_isVideoCall) // an end video event may arrive for a call that never became a video call here
        {
          boolean oldValue = _isVideoCall;
          _isVideoCall = false;
          
          // Ending video clears each participant's video mute flags, so a later video session
          // starts unmuted.
          for (ParticipantInternal participant: _participants)
          {
            participant.setIsVideoMuted(false);
            participant.setIsVideoMutedByModerator(false);
          }
          
          firePropertyChange("videoCall", oldValue, _isVideoCall);
        }
      }
      else if ("callLocked".equals(eventType))
      {
        boolean oldValue = _isLocked;
        _isLocked = true;
        firePropertyChange("locked", oldValue, _isLocked);
      }
      else if ("callMuted".equals(eventType))
      {
        boolean oldValue = _isMuted;
        _isMuted = true;
        firePropertyChange("muted", oldValue, _isMuted);
      }
      else if ("callPaused".equals(eventType))
      {
        boolean oldValue = _isPaused;
        _isPaused = true;
        firePropertyChange("paused", oldValue, _isPaused);
      }
      else if ("callProperties".equals(eventType))
      {
        // Replaces the whole property set with the event's; an event of the wrong class makes the
        // cast fail, which the catch below turns into an invalid-event-object error.
        _properties = ((CallPropertiesEvent) event).getProperties();
      }
      else if ("callPropertyChange".equals(eventType))
      {
        String propertyName = ((PropertyChangeEvent) event).getPropertyName();
        String propertyValue = ((PropertyChangeEvent) event).getPropertyValue();
        // Property names must be non-blank; the property set is created on the first change.
        validateId(propertyName);
    
        // put the new name and value in the properties object
        if (_properties == null)
        {
          _properties = new Properties();
        }
        _properties.setProperty(propertyName, propertyValue);
      }
      else if ("callReady".equals(eventType))
      {
        // Only the call status changes; details come from the event.
        updateStatus(event, "ready");
      }
      else if ("callResumed".equals(eventType))
      {
        boolean oldValue = _isPaused;
        _isPaused = false;
        firePropertyChange("paused", oldValue, _isPaused);
      }
      else if ("callTerminated".equals(eventType))
      {
        // clean up listeners after the event has been dispatched
        endCall = true;
        
        // End time and duration are fixed here; example: start 10,000 ms and end 70,000 ms give a
        // duration of 60,000 ms that getDuration then returns.
        _endTime = new Date(System.currentTimeMillis());
    
        _duration = _endTime.getTime() - _startTime.getTime();
    
        // The endpoint is cleared before deactivation; setEndpoint with null needs no active call
        // in any case.
        setEndpoint(null);
    
        // Call status becomes terminated with the event's details.
        _status.setStatus("terminated", event.getDetails());
        
        // we should not be in this state anymore, so set the connected flag to false
        boolean oldValue = _isConnected;
        // Connected and ended changes each fire their own bean event, connected first.
        _isConnected = false;
        firePropertyChange("connected", oldValue, _isConnected);
        
        oldValue = _isEnded;
        _isEnded = true;
        firePropertyChange("ended", oldValue, _isEnded);
        
        // ensure the call is deactivated even if no leave or end call request follows
        deactivateCall();
                
        // A missing reason defaults to callTerminated so the participant statuses set below carry
        // a reason.
        if (event.getReason() == null)
        {
          event.setReason("callTerminated");
        }
        
        // update participant status to disconnected since some telephone callbacks don't provide individual
        // notifications if the call is disconnected remotely.
        for (ParticipantInternal participant : _participants)
        {
          // The same event object is reused: its participant id is overwritten for each
          // participant in turn, so after the loop it names the last participant when dispatched
          // to listeners.
          event.setParticipantId(participant.getId());
          updateParticipantStatus(event, "disconnected");
        }
      }
      else if ("callTransferred".equals(eventType))
      {
        // A transfer to a device moves the call to the endpoint found for the event's address; any
        // other transfer only sets the call status.
        if ("callTransferredToDevice".equals(event.getReason()))
        {
          setEndpoint(EndpointManagerInternal.getEndpointForAddressUri (
              event.getAddressUri ()));
        }
        else
        {
          updateStatus(event, "transferred");
        }
      }
      else if ("callUnlocked".equals(eventType))
      {
        boolean oldValue = _isLocked;
        _isLocked = false;
        firePropertyChange("locked", oldValue, _isLocked);
      }
      else if ("callUnmuted".equals(eventType))
      {
        boolean oldValue = _isMuted;
        _isMuted = false;
        firePropertyChange("muted", oldValue, _isMuted);
      }
      else if (("incomingCallStale".equals(eventType)) ||
               ("incomingCallRedirected".equals (eventType)))
      {
        // Stale or redirected incoming calls are deactivated after dispatch; no status is changed.
        endCall = true;
      }
      else if ("participantAdded".equals(eventType))
      {
        // Adding may create the participant and fire participantAdded; the flag lets later steps
        // run only after listeners saw the event.
        handleParticipantAdded((ParticipantAddedEvent) event);
        addedParticipant = true;
      }
      else if ("participantBeginTalking".equals(eventType))
      {
        // findParticipant throws for an unknown id, so talking events for participants not yet
        // added fail instead of being dropped.
        findParticipant(event.getParticipantId()).setIsTalking(true);
      }
      else if ("participantBusy".equals(eventType))
      {
        updateParticipantStatus(event, "busy");
      }
      else if("participantConnected".equals(eventType))
      {
        ParticipantInternal participant = findParticipant (event.getParticipantId());
        // A connected participant that was paused is simply un-paused; this path neither changes
        // status nor checks for duplicates.
        if (("connected".equals(participant.getStatus().getStatus())) && participant.isPaused())
        {
          participant.setIsPaused(false);
        }
        else
        {
          // In a non-video call, a connected event for a participant already connected in a
          // connected call is marked ignored and returns before dispatch; in a video call the
          // check is skipped and the status is updated.
          if ((!_isVideoCall) && ("connected".equals(_status.getStatus())) && 
            ("connected".equals(participant.getStatus().getStatus())))
          {
            if (_logger.isLoggable(Level.FINE))
            {
              _logger.fine(LogMessages.ignoringConnectionEvent);
            }

            // duplicate connection event, mark it as ignored
            ((CallEventInternal) event).ignore();
            return;
          }

          updateParticipantStatus(event, "connected");
          // if the event was fired by the local participant, mark call as connected
          if (participant.isLocalUser())
          {
            // Only the local user's connection makes the call itself connected.
            boolean oldValue = _isConnected;
            _isConnected = true;
            firePropertyChange("connected", oldValue, _isConnected);
          }

          // if the call status is ready or unknown, update the call status to connected
          String callStatus = _status.getStatus();
          // Example: status ready or unknown becomes connected; transferred or error stays as it
          // is.
          if ("ready".equals(callStatus) || "unknown".equals(callStatus))
          {
            _status.setStatus("connected", null);
          }
        }
      }
      else if("participantConnecting".equals(eventType))
      {
        // a connecting event may repeat for a participant that is already connected
        ParticipantInternal participant = findParticipant (event.getParticipantId());
        // Same duplicate test as participantConnected, but applied in video calls as well.
        if ((participant != null) && ("connected".equals(_status.getStatus())) && 
           ("connected".equals(participant.getStatus().getStatus())))
        {
          if (_logger.isLoggable(Level.FINE))
          {
            _logger.fine(LogMessages.ignoringConnectionEvent);
          }

          // duplicate connection event, mark it as ignored
          ((CallEventInternal) event).ignore();
          return;
        }
        
        // Otherwise the participant moves to connecting with the event's details and reason.
        updateParticipantStatus(event, "connecting");
      }      
      else if ("participantDisconnected".equals(eventType))
      {
        // The participant must be known; findParticipant throws otherwise.
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        
        String reason = event.getReason();
        // if the call was ended, mark call as disconnected
        if (participant.isLocalUser())
        {
          // The local user's disconnect makes the call itself disconnected and fires the change
          // before the endpoint is cleared.
          boolean oldValue = _isConnected;
          _isConnected = false;

          firePropertyChange("connected", oldValue, _isConnected);

          // clear the call's endpoint only after marking the call disconnected,
          // and only for a disconnect of the local user
          setEndpoint(null);
        }
        
        // A participant whose attempt already ended as busy, declined, cancelled, error, no
        // response or no answer keeps that status instead of being overwritten by disconnected.
        String currentStatus = participant.getStatus().getStatus();
        if(!"busy".equals (currentStatus) &&
           !"inviteDeclined".equals (currentStatus) &&
           !"inviteCancelled".equals (currentStatus) &&
           !"inviteError".equals (currentStatus) &&
           !"inviteNoResponse".equals (currentStatus) &&
           !"noAnswer".equals(currentStatus))
        {        
          // The four-argument form also resets the participant's talking, pause, mute and silence
          // flags.
          updateParticipantStatus (participant,
                                   "disconnected",
                                   event.getDetails(),
                                   reason);
        }
      }
      else if ("participantDisplayed".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsVisible(true);
      }
      else if ("participantEndTalking".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsTalking(false);
      }
      else if ("participantHidden".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsVisible(false);
      }
      else if ("participantInvited".equals(eventType))
      {
        // Invite events pass true, so an unknown participant is skipped rather than failing the
        // event.
        updateParticipantStatus(event, "invited", true);
      }
      else if("participantInviteAccepted".equals(eventType))
      {
        // We might receive a participantInviteAccepted after being already connected
        ParticipantInternal participant = getParticipantInternal(event.getParticipantId());
        
        if(null != participant)
        {
          // We can receive this event after a participantConnected event, so we need to
          // check for the status as well.
          String statusString = participant.getStatus().getStatus(); 
          // Does not move a participant back from connected or error to inviteAccepted; the
          // event's reason is not recorded.
          if(!"connected".equals(statusString) && !"error".equals(statusString))
          {
            updateParticipantStatus(participant, "inviteAccepted", event.getDetails(), null);  
          }
        }
      }
      else if ("participantInviteCancelled".equals(eventType))
      {
        updateParticipantStatus(event, "inviteCancelled", true);
      }
      else if ("participantInviteDeclined".equals(eventType))
      {
        updateParticipantStatus(event, "inviteDeclined", true);
        if (event instanceof IncomingCallEvent)
        {
          IncomingCallEvent inbound = (IncomingCallEvent)event;
          // When the event is incoming and the declining participant is the local person of its
          // community, the local user refused the call, so it is deactivated after dispatch.
          endCall = PeopleUtil.getLocalPerson (inbound.getCommunityId()).getContactId()
              .equals (event.getParticipantId());
        }
      }
      else if ("participantInviteNoResponse".equals(eventType))
      {
        updateParticipantStatus(event, "inviteNoResponse", true);
      }
      else if ("participantInviteError".equals(eventType))
      {
        updateParticipantStatus(event, "inviteError", true);
      }
      else if ("participantModeratorAdded".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId ());
        // The participant must already be in the call, since findParticipant throws for unknown
        // ids.
        _moderators.addInternal (participant);
      }
      else if ("participantModeratorRemoved".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId ());
        _moderators.removeInternal (participant);
      }
      else if ("participantMuted".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        participant.setIsAudioMuted(true);
        participant.setIsTalking (false);
      }
      else if ("participantMutedByModerator".equals
          (eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        // Moderators are exempt from moderator muting; their flags stay unchanged.
        if (!_moderators.contains(participant))
        {
          participant.setIsAudioMutedByModerator(true);
          participant.setIsTalking (false);
        }
      }    
      else if ("participantSilenced".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        // Silencing also clears the talking flag, so the participant is not shown as talking.
        participant.setIsSilenced(true);
        participant.setIsTalking (false);
      }

      else if ("participantNoAnswer".equals(eventType))
      {
        updateParticipantStatus(event, "noAnswer");
      }
      else if ("participantPaused".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        // Pausing also clears the talking flag, so the participant is not shown as talking while
        // paused.
        participant.setIsPaused(true);
        participant.setIsTalking (false);
      }
      else if ("participantPropertyChange".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        String propertyName = ((PropertyChangeEvent) event).getPropertyName();
        String propertyValue = ((PropertyChangeEvent) event).getPropertyValue();
        validateId(propertyName);
  
        // put the new name and value in the properties object
        Properties properties = participant.getProperties();
        // Participant property sets are created on the first change and stored back on the
        // participant.
        if (properties == null)
        {
          properties = new Properties();
          participant.setProperties (properties);
        }
        properties.setProperty(propertyName, propertyValue);
      }
      else if ("participantRemoved".equals(eventType))
      {
        // Status becomes removed before removal so listeners get the final status; an unknown id
        // throws, so removeInternal never receives null.
        ParticipantInternal participant = updateParticipantStatus (event,
            "removed");
        _participants.removeInternal (participant);
      }
      else if ("participantResumed".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        // A resume for a participant that is not paused is marked ignored and not dispatched.
        if (!participant.isPaused()) {
          if (_logger.isLoggable (Level.FINE)) {
            _logger.fine("Ignoring participantResumed, participant not paused");
          }
          ((CallEventInternal) event).ignore();
          return;
        }

        participant.setIsPaused(false);
        // you won't receive a participantConnected event after resuming a call,
        // so if the participant is unknown or was very recently added, update 
        // the status to connected.
        if (!participant.isLocalUser())
        {
          String currentStatus = participant.getStatus().getStatus();
          // Only remote participants in unknown or added state are promoted; example: added
          // becomes connected, while ringing stays ringing.
          if ("unknown".equals(currentStatus) ||
              "added".equals(currentStatus))
          {
            updateParticipantStatus(event, "connected");
          }
        }
      }
      else if ("participantRinging".equals(eventType))
      {
        updateParticipantStatus(event, "ringing");
      }
      else if ("participantServiceError".equals(eventType))
      {
        // Unknown participants are skipped here instead of raising an unknown-participant error.
        if(null != getParticipantInternal(event.getParticipantId()))
        {
          // we don't want to send an error status for a participant that we don't know about, those would be stale events
          updateParticipantStatus(event, "error");
        }
      }
      else if ("participantUnmuted".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsAudioMuted(false);
      }
      else if ("participantUnmutedByModerator".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsAudioMutedByModerator(false);
      }
      else if ("participantUnsilenced".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsSilenced(false);
      }
      else if ("participantVideoMuted".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsVideoMuted(true);
      }
      else if ("participantVideoMutedByModerator".equals(eventType))
      {
        ParticipantInternal participant = findParticipant(event.getParticipantId());
        // As with audio, moderators are exempt from moderator video muting.
        if (!_moderators.contains(participant))
        {
          participant.setIsVideoMutedByModerator(true);
        }
      }
      else if ("participantVideoUnmuted".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsVideoMuted(false);
      }
      else if ("participantVideoUnmutedByModerator".equals(eventType))
      {
        findParticipant(event.getParticipantId()).setIsVideoMutedByModerator(false);
      }
      else if ("providerPropertyChange".equals(eventType))
      {
        String participantId = event.getParticipantId();
        if (participantId == null)
        {
          _callId.setProviderData (event.getProviderData());
        }
        else
        {
          ParticipantInternal participant = findParticipant(participantId);
          participant.setProviderData(event.getProviderData());
        }
      }
      else if ("callServiceError".equals(eventType))
      {
        // mark the call's status as error
        updateStatus(event, "error");
      }
      
      // notify any listeners regardless of the event type
      _listenerManager.dispatchEvent(event);
      
      // dispatch any queued events for this participant after listeners
      // have been notified of the participantAdded event
      if(addedParticipant)
      {
        processPendingParticipantEvents(event.getParticipantId());      
      }
      
      // The capability manager sees the event after listeners, and only once getCapabilityManager
      // has created it.
      if (_capabilityManager != null)
      {
        _capabilityManager.processCallEvent(event);
      } 
      // if marked to endCall, do so now after any listeners have been notified
      if (endCall)
      {
        // Deactivation and listener removal follow dispatch, so listeners still receive the ending
        // event itself.
        deactivateCall();
        _listenerManager.removeAllListeners();        
      }
    }
    catch (ClassCastException cce)
    {
      // A mismatch between event type and event class surfaces here as an invalid-event-object
      // runtime exception carrying the cast failure.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_event_object_type, cce));
    }
  }

  public CallServiceProvider getRealCallServiceProvider()
  {
    CallServiceProvider realProvider = getCallServiceProvider();
    // A facade is asked for the provider serving this call id; a failure there yields null, and
    // any other provider is returned as is.
    if (realProvider instanceof CallServiceProviderFacade)
    {
      try
      {
        realProvider = ((CallServiceProviderFacade)realProvider).getCallServiceProvider(getCallId());
      }
      catch (TelephonyServiceException e)
      {
        // no real provider could be determined
        realProvider = null;
      }
    }
    return realProvider;
  }

  /**
   * Not constructable.
   */
  private CallImpl()
  {
  }

  /**
   * Checks that the call object is available before using it.
   * 
   * @throws TelephonyServiceException
   */
  private void checkForActiveCall() throws TelephonyServiceException
  {
    // Guard used by most operations: an inactive call raises an inactive-call service exception.
    if (!_isActive)
      ExceptionThrower.throwServiceException(new InactiveCallException(Errors.inactive_call));
  }

  /**
   * Deactivates this object once the call has ended.
   */
  private void deactivateCall()
  {
    // Only clears the active flag; listeners, participants and the call id are left as they are.
    _isActive = false;
  }

  /**
   * When the object is finalized, objects are not notified of the call ending
   * so it's cleaner to explicitly close the call, even though we're losing the
   * callid and thus the ability to make any further calls with the service.
   * 
   * @throws Throwable
   */
  protected void finalize() throws Throwable
  {
    // A call still active when collected is deactivated and then ended with the provider under its
    // id.
    if (_isActive)
    {
      deactivateCall();
      _callService.endCall(_callId);
    }
  }

  private ParticipantInternal findParticipant(String participantId)
    throws TelephonyServiceException
  {
    // Blank ids are rejected with the event-participant-id error before any search.
    validateParticipantId(participantId);
    
    ParticipantInternal participant = getParticipantInternal(participantId);
    // Unlike getParticipantInternal, a missing participant is an error: FINE logs the id and an
    // unknown-participant service exception follows.
    if (participant == null)
    {
      if (_logger.isLoggable(Level.FINE))
        _logger.fine("Participant not found with id : "+participantId);
      ExceptionThrower.throwServiceException(new UnknownParticipantException(Errors.unknown_participant));
    }

    return participant;
  }

  /**
   * Dispatches a callEnding event to any listeners since no events are sent
   * by the server even though we are disconnected.
   */
  private void generateCallEndingEvent()
  {
    // Sent only when isConnected is true, which needs the call active and _isConnected set;
    // otherwise nothing is generated.
    if (isConnected())
    {
      // A minimal callEnding event carrying only its type and this call's id string.
      CallEvent event = CallEventFactory.getInstance().createCallEvent();
      event.setEventType("callEnding");
      event.setCallId(_callId.getId());
      try
      {
        // process it through the call manager...no need to add it to the
        // call since it should already know
        _callManager.processCallEvent(event);
      }
      catch (TelephonyServiceException tse)
      {
        // Failures are logged at WARNING, so ending or leaving the call goes on regardless.
        _logger.log(Level.WARNING, "callEnding:" + tse.getMessage(), tse);
      }
    }
  }

  /**
   * Retrieves the internal participant object for the specified ID.
   * 
   * @param participantId
   */
  private synchronized ParticipantInternal getParticipantInternal(
      String participantId)
  {
    // Both the query and each stored id go through beautifyContactId and are compared ignoring
    // case; ids that differ only in letter case match.
    String normalizedId = PeopleUtil.beautifyContactId(participantId);
    if (_logger.isLoggable(Level.FINER))
      _logger.log(Level.FINER,"getParticipantInternal normalizedId: " +
          normalizedId);

    ParticipantInternal result = null;

    for (ParticipantInternal participant : _participants)
    {
      String beautifiedParticipantId = PeopleUtil.beautifyContactId(participant.getId());
      if (_logger.isLoggable(Level.FINEST))
        _logger.log(Level.FINEST,
            "getParticipantIntenal - iterating - participant: " +
            beautifiedParticipantId);

      // The first match wins and the loop stops; null is returned when no participant matches.
      if (normalizedId.equalsIgnoreCase(beautifiedParticipantId))
      {
        result = participant;
        break;
      }
    }

    return result;
  }

  /**
   * Retrieves the active internal participant object for the specified address uri.
   * 
   * @param addressUri
   */
  private synchronized ParticipantInternal getActiveParticipantInternalByAddressUri(
      String addressUri)
  {
    ParticipantInternal result = null;

    if (addressUri != null)
    {
      for (ParticipantInternal participant : _participants)
      {
        // Addresses match by phone-number comparison, and only an active participant counts; the
        // first match wins.
        if(TelephonyCoreUtil.isSamePhoneNumber(addressUri, participant.getAddressUri()))
        {
          if(participant.isActive())
          {
            result = participant;
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Retrieves the current video call service provider, if video is supported.
   * 
   * @throws TelephonyServiceException
   */
  private CallServiceProvider getVideoCallServiceProvider()
      throws TelephonyServiceException
  {
    checkForActiveCall();

    // Video operations share this check: the call must be active and the provider must report the
    // video capability.
    if (!_callService.isCapabilitySupported("video"))
    {
      ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
    }

    return _callService;
  }

  /**
   * Adds the participant of the specified event to the call.
   * 
   * @param event
   * @throws TelephonyServiceException
   */
  private synchronized void handleParticipantAdded(ParticipantAddedEvent event)
      throws TelephonyServiceException
  {
    String participantId = event.getParticipantId();
    validateParticipantId(participantId);

    // An add event for a participant already known is skipped, so repeated adds create no
    // duplicates; the caller still dispatches the event.
    if (getParticipantInternal(participantId) == null)
    {
      String addressUri = event.getAddressUri();
      // Create a participant so we can check the capabilities on the addressUri
      ParticipantInternal participant = _callFactory.createParticipantInternal(
          participantId, this, addressUri, event.getCommunityId());

      String eventDisplayName = event.getDisplayName();

      // For a display name recognised as an external-number id, a null name or one starting with
      // $xn$ is replaced by the person's name when that differs, otherwise by the guest label;
      // other names of that kind leave the name unset here.
      if (TelephonyCoreUtil.isExternalNumberContactId(eventDisplayName, false))
      {
        if ((eventDisplayName == null || eventDisplayName.startsWith("$xn$")) && participant.getPerson() != null)
        {
          // It may not actually be an external number - get the display name from People now, since we may have updated what people has for this contact.
          String updatedDisplayName = participant.getPerson().getDisplayName();
          if (updatedDisplayName != null && !updatedDisplayName.equals(eventDisplayName))
            participant.setDisplayName(updatedDisplayName);
          else
            participant.setDisplayName(Messages.guest);
        }
      }
      else
        participant.setDisplayName(eventDisplayName);
      
      // for external participants whose person display name is still the contact id, use the participant's display name
      if (participantId.startsWith("$xn$") && participantId.equals(participant.getPerson().getDisplayName()))
        participant.getPerson().setDisplayName(participant.getDisplayName());

      // When the person's name still equals the participant id, TelephonyCoreUtil is asked to
      // update it.
      if (participantId.equals(participant.getPerson().getDisplayName()))
      {
        TelephonyCoreUtil.updatePersonDisplayName(participant.getPerson());
      }

      participant.setProperties(event.getProperties());

      // Initiator and moderator flags from the event are applied directly; the initiator change
      // fires no bean event here.
      if (event.isInitiator()) {
        _initiator = participant;
      }

      if (event.isModerator()) {
        _moderators.addInternal (participant);
      }

      // The participant is in the list before participantAdded fires, so listeners can look it up;
      // the added status follows.
      _participants.addInternal (participant);

      firePropertyChange("participantAdded", null, participant);

      // The added status is set after the bean event, using the event's details and reason.
      updateParticipantStatus(event, "added");

      if (_logger.isLoggable(Level.FINE))
        _logger.log(Level.FINE,NLS.bind(LogMessages.addedParticipantToCall,new Object[]{participantId, event.getCallId(), _participants.size()}));
    }
  }

  /**
   * Checks the address to see whether it is a duplicate for an existing participant.
   * 
   * @param address
   */
  private boolean isDuplicateAddress(Address address)
  {
    // check to see whether the participantId already exists in the call
    ParticipantInternal participant = getParticipantInternal(address.getParticipantId());
    // An unknown id falls back to the address-uri search; a participant found by id but not active
    // is not searched again by address.
    if ( participant == null)
    {
      // try to find the participant by address uri
      participant = getActiveParticipantInternalByAddressUri(address.getAddressUri());
    }
    
    // Only an active participant makes the address a duplicate, so someone who has left can be
    // invited again.
    if(null != participant && participant.isActive())
    {
      return true;
    }
  
    return false;
  }
  
  /**
   * Processes any pending events.
   */
  private void processPendingEvents()
  {
    synchronized(_pendingEvents)
    {
      // Both flags are cleared before the replay, so re-entered processCallEvent calls handle
      // events instead of queueing them again.
      if (_isEventPending)
      {
        _isEventPending = false;
        _queueAllEvents = false;
    
        Iterator<CallEvent> iter = _pendingEvents.iterator();
        if (_logger.isLoggable(Level.FINE))
          _logger.log(Level.FINE, NLS.bind(LogMessages.processingQueuedEvents, _pendingEvents.size()));
        while (iter.hasNext())
        {
          CallEvent event = iter.next();
          try
          {
            // Each queued event is fed back through processCallEvent on this thread while the
            // queue lock is held; nested flushes find nothing pending.
            processCallEvent(event);
          }
          catch(Throwable t)
          {
            // A failing event is logged and skipped so the rest are still delivered in order.
            _logger.log(Level.WARNING, t.toString(), t);
          }
        }
        
        // The queue is emptied only after every event was tried.
        _pendingEvents.clear();
      }
      else
      {
        // With nothing queued, the flag is still cleared, which is how the replay job ends
        // queueing when no event arrived in the meantime.
        _queueAllEvents = false;
      }
    }
  }
  
  /**
   * Hook for pending events related to the specified participant; nothing is queued per participant.
   * 
   * @param participantId
   */
  private void processPendingParticipantEvents(String participantId)
  {
                        
  }
  
  private boolean queueParticipantEvent(CallEvent event)
  {
    return false;
    
  }

  /**
   * Adds (or replaces) the status for the specified participant.
   * 
   * @param status
   */
  private void updateParticipantStatus(ParticipantInternal participant,
                                       String status,
                                       String details,
                                       String reason)

  {
      ParticipantStatusInternal newStatus =
          _callFactory.createParticipantStatusInternal();

      // The new status carries the given status, details and reason; equality with the old one
      // decides whether it is stored.
      newStatus.setStatus(status, details, reason);
      
    ParticipantStatusInternal oldStatus =
        (ParticipantStatusInternal) participant.getStatus();

    // don't send out a new status if it's the same as what we have on record
    // this can occur when contact events come from multiple end points
    if (oldStatus == null || !oldStatus.equals(newStatus))
    {
      // Example: two endpoints each reporting the same connected status produce one update; the
      // second, equal status is not stored.
      participant.setStatus(newStatus);
    }
    
    // Reaching disconnected resets talking, pause, mute, silence and video mute flags, even when
    // the status itself did not change.
    if ("disconnected".equals(status))
    {
      // assume if we receive the disconnected event that the call/conference is over
      // so set all the participant states to default values
      participant.setIsTalking(false);
      participant.setIsPaused (false);
      participant.setIsAudioMuted(false);
      participant.setIsAudioMutedByModerator(false);
      participant.setIsSilenced(false);
      participant.setIsVideoMuted(false); 
      participant.setIsVideoMutedByModerator(false);
    }
  }

  /**
   * Adds (or replaces) the status for the specified participant.
   * 
   * @param event
   * @param status
   * @throws TelephonyServiceException
   */
  private ParticipantInternal updateParticipantStatus(CallEvent event, String status) throws TelephonyServiceException
  {
    // This form rejects a blank id first and treats an unknown participant as fatal.
    validateParticipantId(event.getParticipantId());
    return updateParticipantStatus(event, status, false);
  }
  
  /**
   * Adds (or replaces) the status for the specified participant.
   * 
   * @param event
   * @param status
   * @throws TelephonyServiceException
   */
  private ParticipantInternal updateParticipantStatus(CallEvent event, String status, boolean unknownParticipantNonFatal) throws TelephonyServiceException
  {
    ParticipantInternal participant = getParticipantInternal(event.getParticipantId());
    
    if(null == participant)
    {
      // In case of a race condition, we might not see the participant in the participant list. Catch this here before trying to use a null object
      if(!unknownParticipantNonFatal)
      {
        // With the flag false an unknown participant raises an unknown-participant exception; with
        // it true the method returns null and changes nothing.
        ExceptionThrower.throwServiceException(new UnknownParticipantException(Errors.unknown_participant));  
      }
      return null;
    }
    
    // The event supplies both details and reason for the new status.
    updateParticipantStatus (participant,
                             status,
                             event.getDetails(),
                             event.getReason());
    
    return participant;
  }

  /**
   * Updates the current status of the call.
   * 
   * @param event
   * @param status
   */
  private void updateStatus(CallEvent event, String status)
  {
    // Call-level status; the details come from the event and no reason is stored.
    _status.setStatus(status, event.getDetails());
  }

  private void validateId(String id)
  {
    if ((id == null) || (id.trim().length() == 0))
    {
      // Rejects null or whitespace-only values with the invalid-parameter error.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
    }
  }

  private void validateParticipantId(String participantId)
  {
    if ((participantId == null) || (participantId.trim().length() == 0))
    {
      // Same test as validateId, but reported with the event-participant-id error.
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_event_participant_id));
    }
  }

  /**
   * Notifies any listeners about a property change.
   * 
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  private void firePropertyChange(String propertyName, Object oldValue,
      Object newValue)
  {
    if (_logger.isLoggable(Level.FINEST))
    {
      _logger.logp(Level.FINEST, CNAME, "firePropertyChange",
          "propertyName=" + propertyName + " newValue=" + newValue);
    }

    // Equal non-null values fire nothing; a change to or from null always fires, as with
    // participantAdded and its null old value.
    if ((oldValue != null) && (newValue != null) && oldValue.equals(newValue)) { return; }
    
    // Listeners are called one by one rather than through PropertyChangeSupport's own firing, so
    // an exception from one listener is logged and the rest are still notified.
    java.beans.PropertyChangeEvent evt = new java.beans.PropertyChangeEvent(this, propertyName, oldValue, newValue);
    PropertyChangeListener[] listeners = _propertyChange.getPropertyChangeListeners();
    for (int i = 0; i < listeners.length; i++)
    {
      try
      {
        listeners[i].propertyChange(evt);
      }
      catch (Exception e)
      {
        // The failure is printed to standard output and also logged at WARNING with the exception.
        String msg = NLS.bind("Exception thrown which handling property change in {0}", listeners[i]); //$NON-NLS-1$
        System.out.println(msg);
        _logger.log(Level.WARNING, msg, e);
      }
    }
  }

  private void entering(String methodName, Object param)
  {
    Object[] params;

    // A null single parameter is traced as an empty parameter list.
    if (param == null)
      params = new Object[] {};
    else
      params = new Object[] { param };

    if (_logger.isLoggable(Level.FINE))
      _logger.entering(_sourceClass, methodName, params);
    // Trace output goes to the logger at FINE and to call diagnostics when they were created.
    if (_diagnostics != null)
      _diagnostics.entering(methodName, params);
  }

  private void entering(String methodName, Object param1, Object param2)
  {
    // Two-parameter form; nulls are kept in the array here rather than dropped.
    if (_logger.isLoggable(Level.FINE))
      _logger.entering(_sourceClass, methodName, new Object[] { param1, param2 });
    if (_diagnostics != null)
      _diagnostics.entering(methodName, new Object[] { param1, param2 });
  }

  private void exiting(String methodName, Object returnValue)
  {
    if (_logger.isLoggable(Level.FINE))
      _logger.exiting(_sourceClass, methodName, returnValue);
    if (_diagnostics != null)
      _diagnostics.exiting(methodName, returnValue);
  }

  private void fine(String message)
  {
    if (_logger.isLoggable(Level.FINE))
      _logger.fine(message);
    if (_diagnostics != null)
      _diagnostics.fine(message);
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // Summarises the id and flags only; status, options and participants are printed by write.
    StringBuilder buffer = new StringBuilder();
    
    buffer.append("Call object { ");
    buffer.append("callId= ");
    if(_callId == null)
    {
        buffer.append("null");
    }
    else
    {
        buffer.append(_callId.getId());
    }
    buffer.append(", isActive= ").append(_isActive);
    buffer.append(", isAudioCall= ").append(_isAudioCall);
    buffer.append(", isConnected= ").append(_isConnected);
    buffer.append(", isEnded= ").append(_isEnded);
    buffer.append(", isEventPending= ").append(_isEventPending);
    buffer.append(", isLocked= ").append(_isLocked);
    buffer.append(", isMuted= ").append(_isMuted);
    buffer.append(", isPaused= ").append(_isPaused);
    buffer.append(", isRecording= ").append(_isRecording);
    buffer.append(", isTelephoneCall= ").append(_isTelephoneCall);
    buffer.append(", isVideoCall= ").append(_isVideoCall);
    buffer.append(" }");
    
    return buffer.toString();
  }

  public String getTitle()
  {
    // The summary title is the full class name.
    return CNAME;
  }

  public void write(PrintWriter pw)
  {
    pw.println(toString());
    
    try
    {
      CallStatus status = getStatus();
      pw.println("status=" + (status != null ? status.getStatus() : "unknown"));
      pw.println("options=" + getCallOptions());
      // getProperties and getParticipants need an active call, though getParticipants also accepts
      // an ended one; for an inactive call the exception is swallowed and output stops after the
      // options line.
      pw.println("properties=" + getProperties());
  
      Participant local = getLocalParticipant();
      if (local != null)
        pw.println("local participant=" + local);
      
      List participants = getParticipants();
      int i=1;
      // Participants are numbered from 1 in list order.
      for(Iterator iter=participants.iterator(); iter.hasNext(); i++)
      {
        Participant part = (Participant)iter.next();
        pw.println("participant "+i+"="+part);
      }
    }
    catch(TelephonyServiceException tse)
    {
      
    }
  }
  
}
