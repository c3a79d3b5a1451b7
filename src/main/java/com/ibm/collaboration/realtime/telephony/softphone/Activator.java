/*
 * Plugin activator that, when constructed, reads the softphone service provider extension point
 * and creates each enabled implementation not seen before. Default implementations go to the front
 * of the list, and the last SIP provider created is kept aside. Static accessors reach this state
 * through a singleton that the constructor sets and stop clears, so they return null or an empty
 * list when no activator is active. getMediaEngine reads a separate extension point on every call
 * and creates a new engine each time. Both scans accept an element only when isEnabled finds every
 * one of its condition children met.
 */
package com.ibm.collaboration.realtime.telephony.softphone;

import com.ibm.collaboration.realtime.ext.Condition;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.service.SIPSoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;

public class Activator extends RtcUIPlugin 
{
	static private final String CNAME = Activator.class.getPackage().getName();
	static private final Logger LOGGER = LoggingUtil.LOGGER;
	
	/**
	 * Set in the constructor and cleared in stop; every static accessor checks it for null before
	 * reading instance state.
	 */
	private static Activator plugin = null;    

	private SIPSoftphoneServiceProvider sipServiceProvider = null;
	/**
	 * Order matters: each default provider is inserted at index 0, so the most recently found
	 * default comes first. For example, defaults A then B, plus non-default C, give [B, A, C].
	 */
	private List<SoftphoneServiceProvider> softphoneServiceProviders = null;
	
	  public static final String  PLUGIN_ID = CNAME;
	  
	  /**
	   * Constructor
	   */
	  public Activator()
	  {
		plugin = this;
		// The extension scan runs during construction, before the bundle is started, so the
		// extension registry must already be usable at that point.
		createSoftphoneServiceProviderExtensions();
	  }
		
	  /**
	   * Uninitialize.
	   */
	  public void stop( BundleContext context ) throws Exception
	  {   
		  // The finally block clears the provider, drops the singleton and calls super.stop even
		  // when destroy throws.
		  try
		  {
			  if( this.sipServiceProvider != null )
			  {
				  this.sipServiceProvider.destroy();
			  }
		  }
		  finally
		  {
			  this.sipServiceProvider = null;
			  
			  plugin = null;
			  super.stop( context );
		  }
	  }
	  
	  /**
	   * Get the plugin singleton.
	   * @return Activator
	   */
	  static public Activator getDefault()
	  {
		return plugin;
	  }
	  
	  /**
	   * Get the file path to user specific files.
	   * @return <code>String</code>
	   */
	  static public String getFilePath()
	  {
		String filePath = null;
		
		Activator activator = getDefault();
		
		if( activator != null )
		{
			// getStateLocation returns a path whose string form is concatenated here; the trailing
			// separator lets callers append a file name directly.
			filePath = activator.getStateLocation() + File.separator;
		}
		
		return filePath;
	  }
	  
	  public static SIPSoftphoneServiceProvider getSIPSoftphoneServiceProvider()
	  {
		  SIPSoftphoneServiceProvider provider = null;
		  
		  Activator activator = getDefault();
		  
		  if( activator != null )
		  {
			  provider = activator.sipServiceProvider;
		  }
		  
		  return provider;
	  }
	  
	  public static List<SoftphoneServiceProvider> getSoftphoneServiceProviders()
	  {
		  List<SoftphoneServiceProvider> softphoneServiceProviders = null;
		  
		  Activator activator = getDefault();
		  
		  if (activator != null)
		  {
			  // Returns the activator's own list rather than a copy, so changes made by callers
			  // affect later lookups.
			  softphoneServiceProviders = activator.softphoneServiceProviders;
		  }
		  else
		  {
			  // Before construction or after stop, callers get an empty list instead of null and
			  // can iterate without a check.
			  softphoneServiceProviders = new ArrayList<SoftphoneServiceProvider>(0);
		  }
		  
		  return softphoneServiceProviders;
	  }

	  /**
	   * Create the extensions for the extension point.
	   */
	  private void createSoftphoneServiceProviderExtensions()
	  {
		this.softphoneServiceProviders = new ArrayList<SoftphoneServiceProvider>( 3 );
		
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		
		IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint( SoftphoneServiceProvider.EXTENSION_ID );
		
		if( extensionPoint != null )
		{
			IExtension[] extensions = extensionPoint.getExtensions();
			
			if( LOGGER.isLoggable( Level.FINE ) ) LOGGER.logp( Level.FINE
															 , CNAME
												             , "createSoftphoneServiceExtensions"
												             , "extensions.length=" + ( extensions != null ? extensions.length : 0 ) );
			if( extensions != null && extensions.length > 0 )
			{
				int count = 0;
				
				List<String> serviceImpls = new ArrayList<String>( 3 );
				// Implementations already registered with the ServiceHub are excluded; if the hub
				// is not initialized, this list is empty and excludes nothing.
				List<String> registeredServiceImpls = ServiceHub.isInitialized() ? Arrays.asList( ServiceHub.getRegisteredServiceImpls() ) : new ArrayList<String>( 3 );
				
				String name    = null;
				String impl    = null;
				boolean isDefault = false;

				for( int i = 0; i < extensions.length; i++ )
				{	
					IConfigurationElement[] configurationElements = extensions[ i ].getConfigurationElements();
					
					for( int j = 0; j < configurationElements.length; j++ )
					{
						IConfigurationElement configurationElement = configurationElements[ j ];

						name      = configurationElement.getAttribute( "name" );
						impl      = configurationElement.getAttribute( "impl" );
						isDefault = Boolean.parseBoolean( configurationElement.getAttribute( "default" ) );

						// An element is used only when its conditions are met and its impl is new
						// both here and in the hub. A duplicate impl falls to the warning below,
						// while a disabled element with a new impl is skipped silently.
						if( isEnabled( configurationElement ) && ! serviceImpls.contains( impl ) && ! registeredServiceImpls.contains( impl ) )
						{
							try
							{
								  // Only the first implementation of a service provider is placed in the list.
						          // Further service implementations of that service are ignored.
						          final SoftphoneServiceProvider softphoneServiceProvider = ( SoftphoneServiceProvider ) configurationElement.createExecutableExtension( "impl" );

						          if( isDefault )
						          {
							        this.softphoneServiceProviders.add( 0, softphoneServiceProvider );
						          }
						          else
						          {
						        	this.softphoneServiceProviders.add( softphoneServiceProvider );
						          }
						       
						          // Each SIP provider created overwrites the field, so with two
						          // SIP implementations the later one is returned by
						          // getSIPSoftphoneServiceProvider.
						          if( softphoneServiceProvider instanceof SIPSoftphoneServiceProvider )
						          {
					                  this.sipServiceProvider = ( SIPSoftphoneServiceProvider ) softphoneServiceProvider;
						          }
						       
						          // The impl is recorded only after creation succeeds, so if one
						          // element's creation fails, a later element naming the same impl
						          // can still be tried.
						          serviceImpls.add( impl );
							}
							catch( Throwable e )
							{
								// A failed creation is logged and the scan continues with the next
								// element.
								LOGGER.log( Level.WARNING, e.getMessage(), e );
							}
						}
						else
						if( serviceImpls.contains( impl ) || registeredServiceImpls.contains( impl ) )
						{
							LOGGER.logp( Level.WARNING, CNAME, "createSoftphoneServiceExtensions", NLS.bind( LogMessages.warn_softphone_call_service_provider_exists, impl ) );
						}
					}
				}
			}
		}
	  }
	  
	  public static MediaEngine getMediaEngine()
	  {	
		MediaEngine mediaEngine = null;
		
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
			
		IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint( MediaEngine.EXTENSION_ID );
		
		if( extensionPoint != null )
		{
			IExtension[] extensions = extensionPoint.getExtensions();
			
			if( extensions != null && extensions.length > 0 )
			{
				int count = 0;
				
				String name    = null;
				String impl    = null;
				boolean isDefault = false;

				extensionLoop:
				for( int i = 0; i < extensions.length; i++ )
				{	
					IConfigurationElement[] configurationElements = extensions[ i ].getConfigurationElements();
					
					for( int j = 0; j < configurationElements.length; j++ )
					{
						IConfigurationElement configurationElement = configurationElements[ j ];

						name      = configurationElement.getAttribute( "name" );
						impl      = configurationElement.getAttribute( "impl" );
						isDefault = Boolean.parseBoolean( configurationElement.getAttribute( "default" ) );

						if( LOGGER.isLoggable( Level.FINE ) ) LOGGER.logp( Level.FINE
																		 , CNAME
																		 , "getMediaEngine"
																		 , new StringBuffer().append( "name=" ).append( name ).append( " impl=" ).append( impl ).append( " default=" ).append( isDefault ).toString() );

						if( isEnabled( configurationElement ) )
						{
						    try
						    {
							    // Each successful creation replaces the previous engine. Without a
							    // default, the last enabled element wins: for enabled A and B in
							    // that order, B is returned. A failed creation leaves the earlier
							    // engine in place.
							    mediaEngine = ( MediaEngine ) configurationElement.createExecutableExtension( "impl" );
							    
							    // This break leaves both loops, so later extensions cannot
							    // replace a default engine with their own elements.
							    if( isDefault ) break extensionLoop;
						    }
						    catch( Throwable e ) 
						    { 
						    	LOGGER.log( Level.WARNING, e.getMessage(), e );
						    }
						}							
					}
				}
			}
		}

		if( LOGGER.isLoggable( Level.FINE ) ) LOGGER.logp( Level.FINE
															, CNAME
													      , "getMediaEngine"
													      , new StringBuffer().append( "mediaEngine=" ).append( mediaEngine ).toString() );
					  
		// Null when no enabled element could be instantiated or the extension point is absent.
		return mediaEngine;
	  }
	  
	  private static boolean isEnabled( final IConfigurationElement configurationElement )
	  {
		  // Default to enabled.
		  boolean enabled = true;

		  // With no condition children, the loop is skipped and the element counts as enabled.
		  IConfigurationElement[] conditions = configurationElement.getChildren( "condition" );
		  
		  if( conditions != null && conditions.length > 0 )
		  {
		      for( int j = 0; j < conditions.length; j++ )
		      {
		    	  // Each result overwrites the previous one; the break at the first unmet
		    	  // condition means the method returns true only if all conditions are met.
		    	  enabled = new Condition( conditions[ j ] ).isMet();
		    	  
		    	  if( ! enabled ) break;
		      }
		  }
		  	  
		  return enabled;
	  }
	}
