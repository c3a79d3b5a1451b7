/*
 * Fetches the telephony service provider configuration for one community over a Sametime channel
 * and hands each provider's properties to TCSPICallServiceProvider. Constructing a ConfigRequest
 * opens the channel. Once it opens, a GetConfiguration request with no provider id is sent. Its
 * reply stores the default provider's properties and, if it named a provider, triggers a
 * GetServiceProviders request; the returned list then drives one GetConfiguration per remaining
 * provider. ConfigRequestState objects are shared per community through a static map. Their
 * inProgress flag, guarded by locking on the state object, stops a second ConfigRequest for the
 * same community from opening another channel until the first finishes, fails or is closed.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.telephony.policy.MediaPolicyResolver;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.lotus.sametime.community.Channel;
import com.lotus.sametime.community.ChannelAdapter;
import com.lotus.sametime.community.ChannelEvent;
import com.lotus.sametime.community.ChannelService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Wraps the handling of retrieving a configuration for a community, including locking
 * the community to indicate that a request is in progress and the details of processing
 * the messages from the channel.
 *
 */


public class ConfigRequest
{
    private static final Logger logger = Logger.getLogger(TCSPICallServiceProvider.class.getPackage().getName());

    /**
     * Service type passed to createChannel for every request channel, including the ones opened by
     * retries.
     */
    private static final int REMOTE_MESSAGE_SERVICE = 0x951d;       // 38173
	/**
	 * Key read as the provider id when a configuration reply carries no ServiceProviderId.
	 */
	public static final String PROPERTY_TELEPHONY_SERVICE_CLASS = "ConferenceServiceClass";

    private static final String CNAME = ConfigRequest.class.getName();


    /**
     * Channel of the request in flight; null before creation, after cleanup and between a failed
     * open and its retry. All sends and closes go through this field, so it must refer to the
     * channel that channelHandler listens to.
     */
    private Channel requestChannel = null;

    /**
     * One handler per request; the same instance is added to and removed from requestChannel, so
     * removal only works with this object.
     */
    private final ChannelHandler channelHandler = new ChannelHandler();

    private final TCSPICallServiceProvider service;
    private final STSession session;
    private final String communityId;

    /**
     * Shared with every other ConfigRequest for the same community; it is both the lock object and
     * the holder of the inProgress flag.
     */
    private final ConfigRequestState requestState;

    /**
     * Budget of channel re-creations after open failures; it is never reset, so all open failures
     * of this object together get at most ten retries.
     */
    private int retryCount = 10;

    /**
     * Provider id named in the reply to the first, id-less request, so that provider is skipped
     * when the provider list is walked.
     */
    private String alreadyReceivedId = null;

    /**
     * Size of the last provider list received; compared with serviceProviderPropertiesReceived to
     * decide when the channel can be closed.
     */
    private int serviceProviderCount = 0;
    /**
     * Counts every configuration reply, including the one for the first id-less request. Example:
     * the first reply names A and counts 1; list [A, B] sets the count to 2 and requests only B;
     * B's reply makes 2 >= 2 and the channel closes.
     */
    private int serviceProviderPropertiesReceived = 0;

	/**
	 * Never emptied, so one state object per community id lives as long as the class; it is only
	 * accessed through the synchronized getConfigRequestState.
	 */
	private static HashMap<String, ConfigRequestState> communityToStateMap = new HashMap<String, ConfigRequestState>();

    /**
     * True between sending the id-less request and handling its reply, so the first configuration
     * reply takes the legacy branch.
     */
    private boolean legacyRequestPending = false;

    /**
     * The request starts at once: requestConfig runs before the constructor returns, so the
     * channel may already be opening when the caller gets the object.
     */
    public ConfigRequest( TCSPICallServiceProvider service, STSession session, String community )
    {
        this.service = service;
        this.session = session;
        this.communityId = community;

        this.requestState = getConfigRequestState( community );

        requestConfig();
    }

    /**
     * Static synchronized so two constructors for the same new community cannot each create a
     * separate state object and both start a request.
     */
    private static synchronized ConfigRequestState getConfigRequestState( String community )
    {
        ConfigRequestState requestState = communityToStateMap.get( community );
        if (requestState == null)
        {
            requestState = new ConfigRequestState();
            communityToStateMap.put( community, requestState );
        }
        return requestState;
    }

    /**
     * Detaches the handler from the channel and frees the community for a new request; it runs
     * when the channel closes and does not close the channel itself.
     */
    public void cleanup()
    {
        synchronized (requestState)
        {
            if (requestChannel != null)
            {
                requestChannel.removeChannelListener( channelHandler );
                requestChannel = null;
            }
            requestState.inProgress = false;
        }
    }


    /**
     * Starts a fetch unless one is already running for this community, in which case the call is
     * only logged. The flag is set before the channel is created and stays set until a reply path,
     * an error path or cleanup clears it.
     */
    public void requestConfig()
    {
    	synchronized (requestState)
    	{
    		if (!requestState.inProgress)
    		{
    			requestState.inProgress = true;			
	    		if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "requestConfig", NLS.bind(LogMessages.ConfigRequest_0, communityId));}
	    		// create the channel that will be used to make the data request of the server
	    		//    - and open it
	    		requestChannel = getChannelService().createChannel(
	    			REMOTE_MESSAGE_SERVICE,
	    			1,
	    			1,
	    			EncLevel.ENC_LEVEL_RC2_128,
	    			null, null ); 		// nothing to say as we open the channel
	
	    		requestChannel.addChannelListener( channelHandler );	// add listener before open
	    		requestChannel.open();
    		}
    		else
    		{
	    		if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "requestConfig","Ignoring request for service provider config for community " + communityId + 
                        		                                                                    " because already in progress");}
    		}
    	}
    }

    /**
     * Runs on the handler's single executor thread, so replies are handled one at a time in
     * arrival order. Messages of other types are dropped; a decode or send failure clears
     * inProgress.
     */
    public void processChannelMessage( Channel channel, short msgType, byte[] data )
    {
        if ( msgType != Message.MESSAGE_PROTOCOL_TYPE )
        {
            if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, "ConfigRequest", "processChannelMessage", "received channel message type we don't process: " + msgType);}
            return;
        }
        try
        {
            if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, "ConfigRequest", "processChannelMessage", "Configuration event received for community:" + communityId);}

            Message replyMessage = Message.createFromByteArray(data);
            if (logger.isLoggable(Level.FINER)){logger.logp(Level.FINER, "ConfigRequest", "processChannelMessage",
            		                                              "For configuration event received for community:" + communityId + ", responseType is " + getChannelMessageResponseTypeDebugString(replyMessage.getResponseType()));}
            String serviceProviderId;
            if (replyMessage.getResponseType() == Message.GET_CONFIGURATION_EVENT)
            {
                Properties tempConfig = replyMessage.getConfiguration();
                // The community id is added so it travels with the stored properties.
                tempConfig.setProperty("communityId", communityId);

                // the id as sent by the server, before any fallback is applied
                String receivedProviderId = tempConfig.getProperty(Message.SERVICE_PROVIDER_ID_PROPERTY);
                serviceProviderId = receivedProviderId;
				if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "processChannelMessage", "Configuration :" + service.getProviderPropertiesAsString(tempConfig));}
                // Counted before any branch, so the legacy reply also counts toward
                // serviceProviderCount.
                serviceProviderPropertiesReceived++;
                // without a service provider id, fall back to the conference service class
                if (serviceProviderId == null)
                {
					serviceProviderId = tempConfig.getProperty(PROPERTY_TELEPHONY_SERVICE_CLASS);
					// Written back so the stored properties carry a ServiceProviderId even when
					// the server sent only the class name; if both are missing, the id passed on
					// stays null.
					if (serviceProviderId != null){tempConfig.setProperty(Message.SERVICE_PROVIDER_ID_PROPERTY, serviceProviderId);}
                }
                else
                if (serviceProviderId.startsWith("com.ibm.mediaserver."))
                {
                	// For media-server providers, the av. keys are moved into the media policy
                	// resolver and removed from tempConfig before it is stored.
                	processAVPolicies( communityId, tempConfig );
                }
				//Add the default true/false values for enable flags for media channels if not already included in 
				//the configuration.
				if (tempConfig.getProperty("SIPConferenceEnabled")==null){tempConfig.setProperty("SIPConferenceEnabled", Boolean.FALSE.toString());}
				// Only missing flags get defaults (SIP and video off, telephone on); values the
				// server sent are kept.
				if (tempConfig.getProperty("VideoConferenceEnabled")==null){tempConfig.setProperty("VideoConferenceEnabled", Boolean.FALSE.toString());}
				if (tempConfig.getProperty("TelephoneConferenceEnabled")==null){tempConfig.setProperty("TelephoneConferenceEnabled", Boolean.TRUE.toString());}
				// Stored after the defaults and the policy stripping, so the provider receives the
				// final property set.
				service.setProviderProperties( communityId, serviceProviderId, tempConfig );
                if ( legacyRequestPending )
                {
                   legacyRequestPending = false;
                   // Tests the id as received, not the fallback, so a reply that had only
                   // ConferenceServiceClass ends the fetch instead of asking for the provider
                   // list.
                   if ( receivedProviderId != null )
                   {
                       alreadyReceivedId = receivedProviderId;
                       if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "processChannelMessage", "service provider id received for legacy request is " + receivedProviderId);}
                       Message getConfig = new Message("com.lotus.sametime.telephony.remote.GetServiceProviders");
                       // Reuses the open channel; the reply comes back as
                       // GET_SERVICE_PROVIDERS_EVENT.
                       requestChannel.sendMsg( Message.MESSAGE_PROTOCOL_TYPE, getConfig.encodeToByteArray(), true);
                   }
                   else
                   {
                       // close the channel in our previously opened config channel
                       requestChannel.close(0, null);
                       synchronized (requestState)
                       {
                           requestState.inProgress = false;
                       }
                   }
                }
                else
                if (serviceProviderPropertiesReceived >= serviceProviderCount)
                {
                    // Closes once as many configuration replies have arrived as the provider list
                    // holds.
                    requestChannel.close(0, null);
                    synchronized (requestState)
                    {
                        requestState.inProgress = false;
                    }
                }
            }
            else
            if (replyMessage.getResponseType() == Message.GET_SERVICE_PROVIDERS_EVENT)
            {
                int index;
                boolean sentRequest = false;
                List providerIds = replyMessage.getServiceProviderList();
                if ( providerIds!=null && providerIds.size()>0 )
                {
                    // Set before the requests go out; their replies are handled later on the same
                    // executor thread, so the count is already in place.
                    serviceProviderCount = providerIds.size();
                    if (logger.isLoggable(Level.FINER)){logger.logp(Level.FINER, CNAME, "processChannelMessage", "Count of service providers in service providers list is " + providerIds.size());}
                    for ( index=0; index<providerIds.size(); index++ )
                    {
                        serviceProviderId = (String)providerIds.get( index );
                        if (logger.isLoggable(Level.FINER)){logger.logp(Level.FINER, CNAME, "processChannelMessage", "Service provider id at index " + index + " in service providers list is " + serviceProviderId);}
                        // The provider whose configuration came with the first reply is not
                        // requested again.
                        if ( alreadyReceivedId!=null && alreadyReceivedId.equals(serviceProviderId) )
                        {
                            if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "processChannelMessage", "Already received configuration for service provider id " + serviceProviderId);}
                        }
                        else
                        {
                            if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "processChannelMessage", "Requesting configuration for service provider id " + serviceProviderId);}
                            Message getConfig = new Message("com.lotus.sametime.telephony.remote.GetConfiguration");
                            getConfig.setServiceProviderId( serviceProviderId );

                            // Each request carries the JVM's default locale string, such as en_US,
                            // under the Locale property.
                            String locale = Locale.getDefault().toString();
                            getConfig.setLocale( locale );

                            requestChannel.sendMsg( Message.MESSAGE_PROTOCOL_TYPE, getConfig.encodeToByteArray(), true);
                            sentRequest = true;
                        }
                    }
                }
                // An empty or missing list, or one holding only the provider already received,
                // leaves nothing to wait for, so the channel closes here.
                if (!sentRequest)
                {
                    if (logger.isLoggable(Level.FINER)){logger.logp(Level.FINER, CNAME, "processChannelMessage", "Closing request channel. No more requests sent");}
                    // close the channel in our previously opened config channel
                    requestChannel.close(0, null);
                    synchronized (requestState)
                    {
                        requestState.inProgress = false;
                    }
                }
            }
        }
        catch ( IOException e )
        {
			if (logger.isLoggable(Level.SEVERE)){logger.log(Level.SEVERE, LogMessages.ConfigRequest_3, e);}
            // Clears the flag so a later requestConfig for this community can start over.
            synchronized (requestState)
            {
                requestState.inProgress = false;
            }
        }
    }

    /**
     * Called from channelOpened on the channel's event thread, not through the executor.
     * legacyRequestPending is set before sending, so the first configuration reply is routed to
     * the legacy branch.
     */
    protected void processChannelOpened()
    {
        // Once the channel has successfully opened, send the initial configuration request
        try
        {
        	if (logger.isLoggable(Level.FINE)){logger.logp(Level.FINE, CNAME, "processChannelOpened", LogMessages.ConfigRequest_4 + requestChannel);}

            legacyRequestPending = true;
            // No provider id is set, so the reply describes the server's default provider.
            Message getConfig = new Message("com.lotus.sametime.telephony.remote.GetConfiguration");
            String locale = Locale.getDefault().toString();
            getConfig.setLocale( locale );

            requestChannel.sendMsg( Message.MESSAGE_PROTOCOL_TYPE, getConfig.encodeToByteArray(), true );
        }
        catch ( Exception e )
        {
			if (logger.isLoggable(Level.SEVERE)){logger.logp(Level.SEVERE, CNAME, "processChannelOpened", LogMessages.ConfigRequest_5, e);}

            synchronized(requestState)
            {
                // A failed send ends the request so the community is not left marked as in
                // progress.
                requestState.inProgress = false;
            }
        }
    }

    /**
     * Per-community lock and flag; inProgress is only read or written while holding this object's
     * monitor.
     */
    static class ConfigRequestState
    {
        public boolean inProgress;
    }


    /**
     * Internal class to handle the channel messages and events
     */
    class ChannelHandler extends ChannelAdapter
    {
        /**
         * A single thread keeps message handling serial and in order, and moves it off the
         * channel's callback thread.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        public void channelMsgReceived( final ChannelEvent channelEvent )
        {
            executor.submit(new Runnable(){
                public void run()
                {
                    processChannelMessage( channelEvent.getChannel(), channelEvent.getMessageType(),
                                           channelEvent.getData() );
                }
            });
        }


        public void channelOpened( final ChannelEvent channelEvent )
        {
            processChannelOpened();
        }


        /**
         * Every close, including the ones this class makes after the last reply, ends in cleanup,
         * which clears the community's flag.
         */
        public void channelClosed( final ChannelEvent channelEvent )
        {
        	if (logger.isLoggable(Level.FINE)){logger.log(Level.FINE, NLS.bind(LogMessages.ConfigRequest_6, Integer.toHexString(channelEvent.getReason()), channelEvent.getChannel()));}
            cleanup();
        }

        /**
         * Replaces the failed channel with a new one, at most retryCount times over the life of
         * this object.
         */
        public void channelOpenFailed( final ChannelEvent channelEvent )
        {
            if (logger.isLoggable(Level.FINE)){logger.log(Level.FINE, NLS.bind(LogMessages.ConfigRequest_8, Integer.toHexString(channelEvent.getId()), channelEvent.getChannel()));}

            /*
             * Retry again. Only a limited number of retries possible.
             * The retry happens outside of the synchronized block.
             */
            boolean retryConfigRequest = true;
            // detach the listener from the failed channel
            synchronized (requestState)
            {
                // Detached under the same lock that cleanup uses.
                if (requestChannel != null)
                {
                    requestChannel.removeChannelListener(channelHandler);
                    requestChannel = null;
                }
                retryConfigRequest = true;
            }
            // The loop repeats only if createChannel, addChannelListener or open throws; once open
            // returns normally the loop ends and the outcome arrives as a later channel event.
            // Example: with retryCount 10 and open throwing every time, ten attempts run,
            // retryCount reaches 0 and the flag is cleared.
            while ( retryConfigRequest && retryCount > 0 )
            {
                retryCount--;
                try
                {
					requestChannel = getChannelService().createChannel( REMOTE_MESSAGE_SERVICE,
								1, 1,	
								EncLevel.ENC_LEVEL_RC2_128, null, null ); 	// nothing to say as we open the channel
					requestChannel.addChannelListener( channelHandler );	// add listener before open
					requestChannel.open();
                    retryConfigRequest = false;
                }
                catch (Exception ex)
                {
                    retryConfigRequest = true;
					if (logger.isLoggable(Level.SEVERE)){logger.log(Level.SEVERE, LogMessages.ConfigRequest_10, ex);}
                }
            }
            // The community is freed here only when every attempt threw.
            if ( retryConfigRequest )
            {
                synchronized (requestState)
                {
                    requestState.inProgress = false;
                }
            }
        }
    }

    /**
     * Returns the channel service
     *
     * @return  Instance of channel service
     */
    protected ChannelService getChannelService()
    {
		// Looks the channel service up by component name on each call; the result is cast without
		// a check.
		return (ChannelService)session.getCompApi( "com.lotus.sametime.community.STBase" );
    }

    /**
     * Maps a response type to a name for log output; any value other than the two event codes
     * gives unknown.
     */
    protected String getChannelMessageResponseTypeDebugString(int responseType)
    {
    	String respTypeStr = "unknown";
    	if (responseType == Message.GET_CONFIGURATION_EVENT)
    	{
    		respTypeStr = "GET_CONFIGURATION_EVENT";
    	}
    	else if(responseType == Message.GET_SERVICE_PROVIDERS_EVENT)
    	{
    		respTypeStr = "GET_SERVICE_PROVIDERS_EVENT";
    	}
    	return respTypeStr;
    }

    /**
     * For the input property set tease out any media policies for the given community Id and strip them out.
     *
     * @param communityId Community that this configuration was received for.
     * @param config Property object containing key value pairs of the provider configuration.
     */
    protected void processAVPolicies( String communityId, Properties config )
    {

        // If no resolver instance exists, nothing is stored and the av. keys stay in config.
        MediaPolicyResolver resolver = MediaPolicyResolver.getInstance();
        // Keys are collected and removed after the loop, because removing from config while
        // iterating its keySet would break the iterator.
        ArrayList keysToRemove = new ArrayList();

        if ( resolver != null )
        {
            Iterator keys = config.keySet().iterator();
            String key, value;
            Byte type;

            while ( keys.hasNext() )
            {
                key = (String)keys.next();

                // Only keys with the av. prefix are treated as policies; all others stay in the
                // configuration.
                if ( !key.startsWith("av.") )
                    continue;

                try
                {
                    value = config.getProperty( key );

                    // ignore null and empty strings for policy settings
                    if ( value==null || value.length()<=0 )
                        continue;

                    // before setting we need to determine the type: 1 string, 2 boolean, 3 integer
                    type = (byte) 1;
                    Object typedValue = value;
                    // Only the exact strings true and false become booleans; True or TRUE stays a
                    // string of type 1.
                    if ( value.equals(Boolean.TRUE.toString()) )
                    {
                        type = (byte) 2;
                        typedValue = Boolean.TRUE;
                    }
                    else
                    if ( value.equals(Boolean.FALSE.toString()) )
                    {
                        type = (byte) 2;
                        typedValue = Boolean.FALSE;
                    }
                    else
                    if ( Character.isDigit(value.charAt(0)) )
                    {
                        // A leading digit triggers an Integer parse: 42 gives Integer 42 and type
                        // 3, while 4x fails and keeps the string with type 1, because type changes
                        // only after a successful parse. A value starting with a minus sign never
                        // reaches this branch.
                        try
                        {
                            typedValue = new Integer(value);
                            type = (byte) 3;
                        }
                        catch ( NumberFormatException e )
                        {
                            typedValue = value;
                        }
                    }
                    else
                    {
                        typedValue = value;
                    }

                    if ( logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER,  CNAME, "processAVPolicies", "For communityId " +communityId+ ", setting policy " +key+ " with type " +type+ " to " +typedValue );

                    // The value and its type code go to the resolver, keyed by community and
                    // policy name.
                    resolver.setMediaPolicy( communityId, key, typedValue, type );

                    // A key is queued for removal only after setMediaPolicy returns, so a key
                    // whose handling threw stays in config.
                    keysToRemove.add( key );
                }
                catch (Exception e)
                {
                    // A failure on one key is logged and the loop moves on to the next key.
                    logger.logp(  Level.WARNING, CNAME, "processAVPolicies", e.getMessage(), e );
                }
            }

            // cull all of the policy keys we've just saved from the config set
            for ( int i=0; i<keysToRemove.size(); i++ )
                config.remove( (String)keysToRemove.get(i) );
        }
    }

}
