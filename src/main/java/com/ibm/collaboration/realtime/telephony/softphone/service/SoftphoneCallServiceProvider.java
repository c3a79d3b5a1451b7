/*
 * Presents the ordered list of softphone providers, fetched from the Activator inside each method,
 * as one call service. Per-call operations go to the first provider that reports the call or
 * identifier as valid. Single-capability queries go to the first provider that supports the named
 * capability, and either lookup throws when nothing matches. Settings, listeners and endpoint
 * operations are sent to every qualifying provider instead, and fail only when the last provider
 * throws and no earlier one succeeded. Before a call is started, resumed, connected or transferred
 * to a computer endpoint, or to one that cannot be resolved, every provider is asked to pause its
 * other softphone calls.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.server.IMServerEngine;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnknownCallException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.CapabilityInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.service.AbstractCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProviderFacade;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.softphone.util.ServiceUtil;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.collaboration.realtime.util.ProductVersion;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

public class SoftphoneCallServiceProvider extends AbstractCallServiceProvider implements CallServiceProvider,
        CapabilityInternal, CallServiceProviderFacade {
    /**
     * Shared logger; every logp call here passes CNAME as the source class so entries can be
     * traced to this facade.
     */
    private static final Logger LOGGER = LoggingUtil.LOGGER;
    private static final String CNAME = SoftphoneCallServiceProvider.class.getName();

    /**
     * Returns the controller of the first provider, in list order, that supports
     * "audioDeviceControl", or null if none does. An exception from a provider that is not last in
     * the list is dropped and the search moves on. Only an exception from the last provider is
     * logged and rethrown.
     */
    public VoiceChatDeviceController getVoiceChatDeviceController() throws TelephonyServiceException {
        VoiceChatDeviceController voiceChatDeviceController = null;
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("audioDeviceControl")) {
                    voiceChatDeviceController = spi.getVoiceChatDeviceController();
                    break;
                }

            } catch (TelephonyServiceException e) {
                // The exception is rethrown only when it came from the last provider, so with
                // providers [A, B] a failure in A is ignored and B is still tried.
                if (index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "getVoiceChatDeviceController", e.toString(), e);
                    throw e;

                }
            }
        }
        return voiceChatDeviceController;
    }

    /**
     * Sends the port to every provider that supports "setAudioPort", not just the first. If no
     * provider supports it and none throws, the method returns without effect.
     */
    public void setAudioPort(String audioPort) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("setAudioPort")) {
                    spi.setAudioPort(audioPort);
                    executed = true;
                }

            } catch (TelephonyServiceException e) {
                // Fails only if nothing has succeeded so far and this is the last provider. For
                // example, with [A, B], if A sets the port and B throws, the call still returns
                // normally.
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "setAudioPort", e.toString(), e);
                    throw e;
                }
            }
        }
    }

    /**
     * Takes the largest value reported by the providers that support "video". Starting from -1
     * means the result is -1 when none of them supports video.
     */
    public int getMaximumVideoUsers() throws TelephonyServiceException {
        int maximumUsers = -1;
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("video")) {
                    int users = spi.getMaximumVideoUsers();
                    if (users > maximumUsers)
                        maximumUsers = users;
                }

            } catch (TelephonyServiceException e) {
                // This rethrow is not logged, unlike the one in getVoiceChatDeviceController. A
                // failure in an earlier provider is skipped silently.
                if (index + 1 >= spis.size()) {
                    throw e;
                }
            }
        }
        return maximumUsers;
    }

    /**
     * Goes to the first provider supporting "videoDeviceControl".
     * getSoftphoneServiceProviderCapability throws UnsupportedCapabilityException if there is
     * none, so this never returns a controller from a provider lacking the capability.
     */
    public VideoChatDeviceController getVideoChatDeviceController() throws TelephonyServiceException {
        return getSoftphoneServiceProviderCapability("videoDeviceControl").getVideoChatDeviceController();
    }

    public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException {
        return getSoftphoneServiceProviderCapability("avDeviceControl").getAudioVideoDeviceController();
    }

    /**
     * The per-call variant routes by the call's owner rather than by capability, so it can reach a
     * different provider than the no-argument overload.
     */
    public AudioVideoDeviceController getAudioVideoDeviceController(CallId callId) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId).getAudioVideoDeviceController(callId);
    }

    public MediaPlayer getVideoPlayer(CallId callId) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId).getVideoPlayer(callId);
    }

    /**
     * Returns the first non-null list from a provider supporting "recordVideo". A provider that
     * returns null lets the search continue, and the result is null if every provider declines.
     */
    public List getVideoRecordingFileTypes() throws TelephonyServiceException {
        List videoFileTypes = null;
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("recordVideo")) {
                    videoFileTypes = spi.getVideoRecordingFileTypes();
                    if (videoFileTypes != null)
                        break;
                }

            } catch (TelephonyServiceException e) {
                if (index + 1 >= spis.size()) {
                    throw e;
                }
            }
        }
        return videoFileTypes;
    }

    /**
     * Like the other per-call delegates below, this finds the owning provider through
     * getSoftphoneServiceProvider(CallId). That lookup throws UnknownCallException if no provider
     * claims the call.
     */
    public void muteParticipantAudio(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).muteParticipantAudio(callId, participant);
    }

    public void muteParticipantVideo(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).muteParticipantVideo(callId, participant);
    }

    /**
     * Unlike setAudioPort, this reaches only the first provider supporting "setVideoPort", not
     * every one.
     */
    public void setVideoPort(String videoPort) throws TelephonyServiceException {
        getSoftphoneServiceProviderCapability("setVideoPort").setVideoPort(videoPort);
    }

    public void startLocalVideo(CallId callId, Canvas canvas) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).startLocalVideo(callId, canvas);
    }

    public void startRemoteVideo(CallId callId, Canvas canvas) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).startRemoteVideo(callId, canvas);
    }

    public void startVideo(CallId callId, Canvas localCanvas, Canvas remoteCanvas) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).startVideo(callId, localCanvas, remoteCanvas);
    }

    public void stopLocalVideo(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).stopLocalVideo(callId);
    }

    public void stopRemoteVideo(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).stopRemoteVideo(callId);
    }

    public void stopVideo(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).stopVideo(callId);
    }

    public void unmuteParticipantAudio(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).unmuteParticipantAudio(callId, participant);
    }

    public void unmuteParticipantVideo(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).unmuteParticipantVideo(callId, participant);
    }

    /**
     * Logs the product name, release and build tag joined to the service version, then starts the
     * server engine before any provider is initialized.
     */
    public void initialize() throws TelephonyServiceException {
        LOGGER.logp(
                Level.INFO,
                CNAME,
                "initialize",
                NLS.bind(LogMessages.product_release_build, new String[] { ProductVersion.getProductName(),
                        ProductVersion.getRelease(), ProductVersion.getCoreBuildTag() + '-' + getServiceVersion() }));
        IMServerEngine.start();

        // Records whether at least one provider initialized, so a later failure does not fail the
        // whole service.
        boolean initialized = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                spi.initialize();
                initialized = true;
            } catch (TelephonyServiceException e) {
                // Every provider failure is logged at WARNING, even when it is not rethrown.
                // Rethrowing happens only when the last provider fails and none before it
                // succeeded.
                LOGGER.logp(Level.WARNING, CNAME, "initialize", e.getMessage(), e);
                if (!initialized && index + 1 >= spis.size())
                    throw e;
            }
        }
    }

    /**
     * Calls destroy on each provider in list order. With no per-provider catch, an exception stops
     * the loop and propagates to the caller.
     */
    public void destroy() throws TelephonyServiceException {
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
            spi.destroy();
        }
    }

    /**
     * Chooses the provider before pausing anything, so if no provider can place the call, the
     * exception is thrown and no existing call is paused.
     */
    @Override
    public CallId startCall(List addresses, CallOptions options) throws TelephonyServiceException {
        CallId callId = null;

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "startCall", "addresses=" + addresses + " options=" + options);
        }

        SoftphoneServiceProvider spi = getSoftphoneServiceProvider(addresses, options);

        // Determine whether we need to pause other calls based on the requested endpoint
        EndpointDescriptor endpoint = ServiceUtil.findEndpoint(null, null, options);
        // A null endpoint is treated like a computer endpoint, so other calls are paused whenever
        // the requested endpoint cannot be resolved. The options object is dereferenced on this
        // path, so it must not be null here.
        if (endpoint == null || endpoint.isComputer()) {
            // Allow this provider to pause other calls
            String serviceProviderId = "";

            if (options.getProperties() != null) {
                // Passes the "ServiceProviderId" property when present and an empty string
                // otherwise. The per-call methods below pass the call's id instead.
                serviceProviderId = options.getProperties().getProperty("ServiceProviderId", serviceProviderId);
            }

            pauseOtherSoftphoneCalls(serviceProviderId);
        }

        callId = spi.startCall(addresses, options);

        // callId.getId() is only reached when FINE logging is on, so a null result from the
        // provider surfaces here only in that case.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "startCall", "callId=" + callId.getId() + " spi=" + spi);
        }
        return callId;
    }

    /**
     * Fails with UnsupportedCapabilityException when the owning provider lacks "disconnectCall";
     * it does not fall back to endCall as leaveCall does.
     */
    public void disconnectCall(CallId callId) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = getSoftphoneServiceProvider(callId);
        if (spi.isCapabilitySupported("disconnectCall")) {
            spi.disconnectCall(callId);
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }
    }

    /**
     * Uses leaveCall when the owning provider supports it; otherwise the call is ended outright
     * through endCall.
     */
    public void leaveCall(CallId callId) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = getSoftphoneServiceProvider(callId);
        if (spi.isCapabilitySupported("leaveCall")) {
            spi.leaveCall(callId);
        } else {
            spi.endCall(callId);
        }
    }

    public void lockCall(CallId callId) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = getSoftphoneServiceProvider(callId);
        if (spi.isCapabilitySupported("lockCall")) {
            spi.lockCall(callId);
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }
    }

    /**
     * Unlocking is gated on the "lockCall" capability, the same one lockCall checks, so a provider
     * supporting one supports the other from this facade's view.
     */
    public void unlockCall(CallId callId) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = getSoftphoneServiceProvider(callId);
        if (spi.isCapabilitySupported("lockCall")) {
            spi.unlockCall(callId);
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }
    }

    public void endCall(CallId callId) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = getSoftphoneServiceProvider(callId);
        spi.endCall(callId);
    }

    /**
     * True when any provider supports the capability. The lookup's UnsupportedCapabilityException
     * is caught and turned into false instead of propagating.
     */
    public boolean isCapabilitySupported(String capability) {
        boolean supported = false;

        try {
            if (getSoftphoneServiceProviderCapability(capability) != null) {
                supported = true;
            }
        } catch (TelephonyServiceException e) {
            // At FINER only the message is logged; the stack trace is added on the Level.ALL
            // branch.
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.logp(Level.FINER, CNAME, "isCapabilitySupported", e.getMessage());
            } else if (LOGGER.isLoggable(Level.ALL)) {
                LOGGER.logp(Level.ALL, CNAME, "isCapabilitySupported", e.getMessage(), e);
            }
        }

        return supported;
    }

    /**
     * Unlike the single-argument overload, this asks the call's owning provider and lets
     * UnknownCallException propagate.
     */
    public boolean isCapabilitySupported(String capability, CallId callId) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId).isCapabilitySupported(capability, callId);
    }

    @Override
    public void broadcastSupportedCapabilities(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).broadcastSupportedCapabilities(callId);
    }

    public Set<String> getSupportedCapabilities(CallId callId) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId).getSupportedCapabilities(callId);
    }

    public double getParticipantVolume(CallId callId, String participant) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId).getParticipantVolume(callId, participant);
    }

    public void setParticipantVolume(CallId callId, String participant, double volume) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).setParticipantVolume(callId, participant, volume);
    }

    public void muteParticipant(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).muteParticipant(callId, participant);
    }

    public void unmuteParticipant(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).unmuteParticipant(callId, participant);
    }

    public void silenceParticipant(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).silenceParticipant(callId, participant);
    }

    public void sendDtmfEvent(CallId callId, int dtmfButtonCode) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).sendDtmfEvent(callId, dtmfButtonCode);
    }

    public void sendDtmfDigits(CallId callId, String dtmfDigitString) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).sendDtmfDigits(callId, dtmfDigitString);
    }

    public PhoneDeviceController getPhoneDeviceController() throws TelephonyServiceException {
        return getSoftphoneServiceProviderCapability("phoneDeviceControl").getPhoneDeviceController();
    }

    /**
     * Stops at the first non-null player. A null callId makes every provider eligible, so the
     * first provider that returns a player wins; otherwise only providers claiming the call are
     * asked.
     */
    public MediaPlayer getAudioPlayer(CallId callId) throws TelephonyServiceException {
        MediaPlayer audioPlayer = null;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; audioPlayer == null && index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (callId == null || spi.isValid(callId)) {
                    audioPlayer = spi.getAudioPlayer(callId);
                }
            } catch (TelephonyServiceException e) {
                // As in the other loops, only a failure at the last provider is logged and
                // rethrown. With a null player and no exceptions, the result is null.
                if (index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "getAudioPlayer", e.toString(), e);
                    throw e;
                }
            }
        }
        return audioPlayer;
    }

    /**
     * Registers the listener with every provider so events from any of them reach it. Failure is
     * reported only if the last provider throws and none accepted the listener.
     */
    public void addListener(CallListener listener) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                spi.addListener(listener);
                executed = true;
            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "addListener", e.toString(), e);
                    throw e;

                }
            }
        }
    }

    /**
     * Mirrors addListener: removal is attempted on every provider, and an error surfaces only when
     * no provider succeeded and the last one threw.
     */
    public void removeListener(CallListener listener) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                spi.removeListener(listener);
                executed = true;
            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "removeListener", e.toString(), e);
                    throw e;
                }
            }

        }
    }

    public void pauseCall(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).pauseCall(callId);
    }

    /**
     * The endpoint is looked up by the call's id. Other calls are paused before this call is
     * resumed so that two local calls are not active at once.
     */
    public void resumeCall(CallId callId) throws TelephonyServiceException {
        // Pause other softphone calls if this one is being resumed on a local endpoint
        EndpointDescriptor endpoint = ServiceUtil.findEndpoint(null, callId.getId(), null);
        if (endpoint == null || endpoint.isComputer()) {
            // Allow this provider to pause other calls
            pauseOtherSoftphoneCalls(callId.getId());
        }

        getSoftphoneServiceProvider(callId).resumeCall(callId);
    }

    /**
     * Reads the timeout from the first provider supporting "incomingCallTimeout". The setter below
     * writes it to every supporting provider.
     */
    public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException {
        return getSoftphoneServiceProviderCapability("incomingCallTimeout").getIncomingCallTimeoutSeconds();
    }

    public void setIncomingCallTimeoutSeconds(int secs) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("incomingCallTimeout")) {
                    spi.setIncomingCallTimeoutSeconds(secs);
                    executed = true;
                }

            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "setIncomingCallTimeoutSeconds", e.toString(), e);
                    throw e;
                }
            }
        }
    }

    public void addModerator(CallId callId, String moderator) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).addModerator(callId, moderator);
    }

    public void removeModerator(CallId callId, String moderator) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).removeModerator(callId, moderator);
    }

    @Override
    public CallId acceptIncomingCall(String callIdentifier) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callIdentifier).acceptIncomingCall(callIdentifier);
    }

    /**
     * Pausing happens before connecting, using the call's id, and the provider that owns the call
     * is resolved only afterwards. As a result, other calls are paused even if the lookup then
     * throws UnknownCallException.
     */
    public void connectCall(CallId callId, CallOptions options) throws TelephonyServiceException {
        // Determine whether we need to pause other calls based on the requested endpoint
        EndpointDescriptor endpoint = ServiceUtil.findEndpoint(null, callId.getId(), options);
        if (endpoint == null || endpoint.isComputer()) {
            // Allow this provider to pause other calls
            pauseOtherSoftphoneCalls(callId.getId());
        }

        getSoftphoneServiceProvider(callId).connectCall(callId, options);
    }

    /**
     * Same pause-then-delegate order as connectCall, but keyed by the raw identifier string, and
     * it returns the CallId produced by the owning provider.
     */
    @Override
    public CallId connectIncomingCall(String callIdentifier, CallOptions options) throws TelephonyServiceException {
        // Determine whether we need to pause other calls based on the requested endpoint
        EndpointDescriptor endpoint = ServiceUtil.findEndpoint(null, callIdentifier, options);
        if (endpoint == null || endpoint.isComputer()) {
            // Allow this provider to pause other calls
            pauseOtherSoftphoneCalls(callIdentifier);
        }

        return getSoftphoneServiceProvider(callIdentifier).connectIncomingCall(callIdentifier, options);
    }

    public void rejectIncomingCall(String callIdentifier) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callIdentifier).rejectIncomingCall(callIdentifier);
    }

    public void startRecording(CallId callId, CallRecordingOptions options) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).startRecording(callId, options);
    }

    public void stopRecording(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).stopRecording(callId);
    }

    public void addParticipants(CallId callId, List participants) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).addParticipants(callId, participants);
    }

    public void removeParticipant(CallId callId, String participant) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).removeParticipant(callId, participant);
    }

    public void removeParticipants(CallId callId, List participants) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).removeParticipants(callId, participants);
    }

    public void setCallProperty(CallId callId, String callProperty, String value) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).setCallProperty(callId, callProperty, value);
    }

    public void setParticipantProperty(CallId callId, String participant, String participantProperty, String value)
            throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).setParticipantProperty(callId, participant, participantProperty, value);
    }

    public void setParticipantsProperty(CallId callId, List participants, String participantsProperty, String value)
            throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).setParticipantsProperty(callId, participants, participantsProperty, value);
    }

    public void muteCall(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).muteCall(callId);
    }

    public void unmuteCall(CallId callId) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId).unmuteCall(callId);
    }

    /**
     * Routing uses only the first call id; the owner of callId1 receives both ids. mergeCalls
     * below follows the same rule.
     */
    public void alternateCall(CallId callId1, CallId callId2) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId1).alternateCall(callId1, callId2);

    }

    public List<CallId> getMergeableCalls(CallId callId) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId).getMergeableCalls(callId);
    }

    public void mergeCalls(CallId callId1, CallId callId2) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callId1).mergeCalls(callId1, callId2);
    }

    /**
     * The transfer target address is given to findEndpoint. A transfer to a computer endpoint, or
     * to one that cannot be resolved, pauses other calls before the owner performs the transfer.
     */
    public void transferCall(CallId callId, Address address) throws TelephonyServiceException {
        // Determine whether we need to pause other calls based on the requested endpoint
        EndpointDescriptor endpoint = ServiceUtil.findEndpoint(address, callId.getId(), null);
        if (endpoint == null || endpoint.isComputer()) {
            // Allow this provider to pause other calls
            pauseOtherSoftphoneCalls(callId.getId());
        }

        getSoftphoneServiceProvider(callId).transferCall(callId, address);
    }

    public void redirectIncomingCall(String callIdentifier, Address address) throws TelephonyServiceException {
        getSoftphoneServiceProvider(callIdentifier).redirectIncomingCall(callIdentifier, address);
    }

    /**
     * Applies the preferred and fallback endpoints to every provider supporting
     * "setPreferredEndpoint", with the same last-provider failure rule as the other broadcast
     * setters.
     */
    public void setPreferredEndpoint(EndpointDescriptor preferredEndpoint, EndpointDescriptor fallbackEndpoint,
            boolean enabled) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("setPreferredEndpoint")) {
                    spi.setPreferredEndpoint(preferredEndpoint, fallbackEndpoint, enabled);
                    executed = true;
                }

            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "setPreferredEndpoint", e.toString(), e);
                    throw e;
                }
            }
        }
    }

    /**
     * Concatenates the endpoints of every provider that is available and supports "getEndpoints".
     * The result is an empty list, not null, when none qualifies.
     */
    public List getEndpoints() throws TelephonyServiceException {
        List endpoints = new ArrayList(5);

        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isServiceAvailable() && spi.isCapabilitySupported("getEndpoints")) {
                    endpoints.addAll(spi.getEndpoints());
                    executed = true;
                }
            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "getEndpoints", e.toString(), e);
                    throw e;
                }
            }
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "getEndpoints", "endpoints=" + endpoints);
        }

        return endpoints;
    }

    /**
     * Combines two sources: endpoints this class considers obsolete and whatever each available
     * provider reports. An endpoint flagged by both appears twice, because the list does not
     * remove duplicates.
     */
    public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> endpointList)
            throws TelephonyServiceException {
        ArrayList<EndpointDescriptor> obsoleteEndpoints = new ArrayList<EndpointDescriptor>(endpointList.size());

        Iterator<EndpointDescriptor> iterator = endpointList.iterator();
        while (iterator.hasNext()) {
            EndpointDescriptor endpoint = iterator.next();
            if (isEndpointObsolete(endpoint)) {
                obsoleteEndpoints.add(endpoint);
            }
        }

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isServiceAvailable()) {
                    List result = spi.getObsoleteEndpoints(endpointList);
                    if (result != null) {
                        obsoleteEndpoints.addAll(result);
                    }
                }
            } catch (TelephonyServiceException e) {
                // Unlike the broadcast methods, any provider's exception here is logged and thrown
                // at once, discarding results gathered so far.
                LOGGER.logp(Level.WARNING, CNAME, "getObsoleteEndpoints", e.toString(), e);
                throw e;
            }
        }

        return obsoleteEndpoints;
    }

    /**
     * Non-computer endpoints are never obsolete. A computer endpoint is obsolete if its key
     * matches the generic computer message or the voip Computer key, or if it is a SUT softphone
     * while SUT is disabled.
     */
    private boolean isEndpointObsolete(EndpointDescriptor endpoint) {
        if (!endpoint.isComputer()) {
            return false;
        }

        if (endpoint.getKey().equals(Messages.computer)
                || endpoint.getKey().equals("com.ibm.collaboration.realtime.telephony.voip.Computer")) {
            return true;
        } else if (endpoint.isSutSoftphone() && !PlatformUtil.isSutEnabled()) {
            return true;
        } else if ("com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(endpoint.getKey())) {
            if (endpoint.isTelephone() && !TelephonyCoreUtil.isSutLiteEnabled()) {
                return true;
            } else if (!endpoint.isTelephone() && Messages.computer_as_phone.equals(endpoint.getDescription())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Persists the list through every provider that is available and supports "saveEndpoints"; it
     * returns without effect if none qualifies.
     */
    public void saveEndpoints(List endpoints) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isServiceAvailable() && spi.isCapabilitySupported("saveEndpoints")) {
                    spi.saveEndpoints(endpoints);
                    executed = true;
                }

            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "saveEndpoints", e.toString(), e);
                    throw e;
                }
            }
        }
    }

    /**
     * Passes the settings file path to every provider supporting "requestProviderProperties",
     * following the same failure rule as the other broadcasts.
     */
    public void requestProviderProperties(String pathToSettingsFile) throws TelephonyServiceException {
        boolean executed = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("requestProviderProperties")) {
                    spi.requestProviderProperties(pathToSettingsFile);
                    executed = true;
                }
            } catch (TelephonyServiceException e) {
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "requestProviderProperties", e.toString(), e);
                    throw e;
                }

            }
        }
    }

    @Override
    public CallId getCallId(String identifier) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(identifier).getCallId(identifier);
    }

    /**
     * Reports the largest maximum across all providers, with no capability check. Starting at 2
     * means the result is never below 2, even when every provider reports less.
     */
    public int getMaximumUsers() throws TelephonyServiceException {
        int maximumUsers = 2;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                int users = ((SoftphoneServiceProvider) spis.get(index)).getMaximumUsers();
                if (users > maximumUsers)
                    maximumUsers = users;

            } catch (TelephonyServiceException e) {

                if (index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "getMaximumUsers", e.toString(), e);
                    throw e;

                }
            }
        }
        return maximumUsers;
    }

    /**
     * The version comes from the plug-in Activator, not from any provider, and is also appended to
     * the build tag logged by initialize.
     */
    public String getServiceVersion() throws TelephonyServiceException {
        return Activator.getDefault().getVersion();
    }

    /**
     * True as soon as one provider reports itself available; an empty provider list gives false.
     */
    public boolean isServiceAvailable() {
        boolean serviceAvailable = false;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            if (((SoftphoneServiceProvider) spis.get(index)).isServiceAvailable()) {
                serviceAvailable = true;
                break;
            }
        }

        return serviceAvailable;
    }

    /**
     * Offers the command to providers supporting "executeCommand" in order and returns the first
     * non-null result. The result is null if every provider returns null.
     */
    @Override
    public Object executeCommand(String providerReference, Object providerReference2, CallId callId, String command)
            throws TelephonyServiceException {
        Object obj = null;
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            try {
                SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
                if (spi.isCapabilitySupported("executeCommand")) {
                    obj = spi.executeCommand(providerReference, providerReference2, callId, command);
                    if (obj != null)
                        break;
                }
            } catch (TelephonyServiceException e) {
                if (index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "executeCommand", e.toString(), e);
                    throw e;
                }

            }
        }
        return obj;

    }

    public CallServiceProvider getCallServiceProvider(CallId callId) throws TelephonyServiceException {
        return getSoftphoneServiceProvider(callId);
    }

    /**
     * Resolves an incoming-call or string identifier to the first provider whose isValid accepts
     * it. The thrown message appends the identifier after the unknown-call text.
     */
    SoftphoneServiceProvider getSoftphoneServiceProvider(String callIdentifier) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = null;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider tempSpi = (SoftphoneServiceProvider) spis.get(index);
            if (tempSpi.isValid(callIdentifier)) {
                spi = tempSpi;
                break;
            }

        }

        if (spi == null) {
            throw new UnknownCallException(Errors.unknown_call + ":" + callIdentifier);
        }

        return spi;
    }

    /**
     * Same lookup keyed by CallId. Nearly every per-call operation relies on this, so list order
     * decides ownership if two providers both claim a call.
     */
    SoftphoneServiceProvider getSoftphoneServiceProvider(CallId callId) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = null;
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider tempSpi = (SoftphoneServiceProvider) spis.get(index);
            if (tempSpi.isValid(callId)) {
                spi = tempSpi;
                break;
            }
        }

        if (spi == null) {
            throw new UnknownCallException(Errors.unknown_call + ":" + callId.getId());
        }

        return spi;
    }

    /**
     * Picks the first provider that is available and reports the addresses as callable. It catches
     * any Throwable so that one provider's failure does not block the rest.
     */
    SoftphoneServiceProvider getSoftphoneServiceProvider(List addresses, CallOptions options)
            throws TelephonyServiceException {
        SoftphoneServiceProvider spi = null;
        boolean executed = false;
        Throwable ex = null;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider tempSpi = (SoftphoneServiceProvider) spis.get(index);
            try {
                if (tempSpi.isServiceAvailable() && tempSpi.isCallable(addresses, options)) {
                    spi = tempSpi;
                    break;
                }
            } catch (Throwable e) {
                ex = e;
                // executed stays false in this method, so the test reduces to whether the failing
                // provider is last. In that case the original Throwable is wrapped and thrown
                // immediately.
                if (!executed && index + 1 >= spis.size()) {
                    LOGGER.logp(Level.WARNING, CNAME, "getSoftphoneServiceProvider", e.toString(), e);
                    throw new TelephonyServiceException(ex);
                }
            }
        }

        if (spi == null) {
            TelephonyServiceException exception;

            // Reached when no provider matched. If an earlier provider threw, its message is
            // reused, so with [A throws, B not callable] the caller sees A's message. Otherwise
            // the error names the options that found no provider.
            if (ex != null) {
                exception = new TelephonyServiceException(ex.getMessage());
            } else {
                exception = new TelephonyServiceException(NLS.bind(Errors.provider_not_found, options));
            }

            LOGGER.logp(Level.WARNING, CNAME, "getSoftphoneServiceProvider", exception.toString());
            throw exception;
        }

        return spi;
    }

    /**
     * Returns the first provider whose isCapabilitySupported is true. Capability getters such as
     * getVideoChatDeviceController and getPhoneDeviceController depend on it, and
     * isCapabilitySupported turns its exception into false.
     */
    SoftphoneServiceProvider getSoftphoneServiceProviderCapability(String capability) throws TelephonyServiceException {
        SoftphoneServiceProvider spi = null;

        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider tempSpi = (SoftphoneServiceProvider) spis.get(index);
            if (tempSpi.isCapabilitySupported(capability)) {
                spi = tempSpi;
                break;
            }
        }

        if (spi == null) {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability + ":" + capability);
        }

        return spi;
    }

    /**
     * Every provider is asked in turn, with no catch, so an exception from one stops the remaining
     * providers from being asked.
     */
    void pauseOtherSoftphoneCalls(String intendedProviderAccountName) {
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider tempSpi = (SoftphoneServiceProvider) spis.get(index);
            tempSpi.pauseOtherSoftphoneCalls(intendedProviderAccountName);
        }
    }

    /**
     * Always plays through the SIP provider's audio player with a null call id, bypassing the
     * provider search used by getAudioPlayer.
     */
    public void playAudioFile(String filePath) throws TelephonyServiceException {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "playAudioFile", "filePath=" + filePath);
        }

        try {
            SoftphoneServiceProvider spi = Activator.getSIPSoftphoneServiceProvider();
            spi.getAudioPlayer(null).play(filePath);
        } catch (TelephonyServiceException e) {
            LOGGER.logp(Level.WARNING, CNAME, "playAudioFile", e.toString(), e);
            throw e;
        }
    }

    // ----------------
    // support methods
    // ----------------
    public static void writeSummary(PrintWriter writer) {
        // Writes the product header and, per endpoint, each call followed by its participants and
        // a separator line. Any Throwable here is logged at FINER and swallowed so the provider
        // summaries below still run.
        try {
            writer.println(NLS.bind(LogMessages.product_release_build, new String[] {
                    ProductVersion.getProductName(), ProductVersion.getRelease(),
                    ProductVersion.getCoreBuildTag() + '-' + Activator.getDefault().getVersion() }));
            writer.println();
            writer.println("Softphone Calls:");
            writer.println("=============================================");

            List endpoints = EndpointManager.getEndpoints();
            for (int index = 0; index < endpoints.size(); ++index) {
                EndpointDescriptor endpoint = (EndpointDescriptor) endpoints.get(index);
                List calls = endpoint.getCalls();
                for (int _index = 0; _index < calls.size(); ++_index) {
                    Call call = (Call) calls.get(_index);
                    writer.println(call);
                    List participants = call.getParticipants();
                    for (int pindex = 0; pindex < participants.size(); ++pindex) {
                        Participant participant = (Participant) participants.get(pindex);
                        writer.print(participant);
                        writer.println();
                    }
                    writer.println("_____________________________________________");
                }
            }
            writer.println();
        } catch (Throwable e) {
            LOGGER.logp(Level.FINER, CNAME, "writeSummary", e.toString(), e);
        }

        // Each provider then appends its own summary to the same writer, whether or not the call
        // listing above succeeded.
        List spis = Activator.getSoftphoneServiceProviders();
        for (int index = 0; index < spis.size(); ++index) {
            SoftphoneServiceProvider spi = (SoftphoneServiceProvider) spis.get(index);
            spi.writeSummary(writer);
        }
    }

}
