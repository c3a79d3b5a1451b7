/*
 * Holds the state of one media session: a synchronized string-keyed property map exposed through
 * the Map interface, plus typed fields for session descriptions, RTP/RTCP socket addresses, crypto
 * policies and video canvases. Typed getters such as getQoS, getBandwidth and getAudioState parse
 * property text on each call, so changing a property through put or setProperty changes what they
 * return. Setting an RTP address derives the RTCP address and the crypto policy from properties,
 * so the QoS and crypto keys must be in place before the address is set. A separate Hashtable maps
 * interned address strings to stream objects, and each access to it locks on that table.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.widgets.Canvas;

/**
 * Map operations reach only the property map, so clear, size and the rest leave the stream table,
 * socket addresses, policies, SDPs and canvases untouched.
 */
public class MediaSession implements Map<String, Object>
{
	private static final long			serialVersionUID	= 1L;

	/**
	 * Collections.synchronizedMap makes single get and put calls atomic, but not a sequence of
	 * calls such as containsKey followed by get.
	 */
	private final Map<String, Object>	properties			= Collections.synchronizedMap( new HashMap<String, Object>() );

	/**
	 * Keys are interned address strings. The table is created in the constructor, after the
	 * properties are copied.
	 */
	private final Map<String, Object>	mediaStreams;

	private SessionDescription			localSDP					= null;
	private SessionDescription			remoteSDP					= null;
	private InetSocketAddress			audioRTPSocketAddress		= null;
	private InetSocketAddress			audioRTCPSocketAddress		= null;
	private InetSocketAddress			videoRTPSocketAddress		= null;
	private InetSocketAddress			videoRTCPSocketAddress		= null;
	private CryptoPolicy				audioCryptoPolicy			= null;
	private CryptoPolicy				videoCryptoPolicy			= null;
	private Canvas						localCanvas					= null;
	private Canvas						remoteCanvas				= null;

	/**
	 * Stored as decimal text under the audio and video state keys; getAudioState and getVideoState
	 * return -1 if the key has been removed.
	 */
	static final int					MEDIA_STATE_ACTIVE			= 0;
	static final int					MEDIA_STATE_INACTIVE		= 1;
	static final int					MEDIA_STATE_PAUSED			= 2;

	/**
	 * @param id
	 * @param props
	 */
	public MediaSession( String id, Properties props )
	{
		// The Properties overload runs here because Properties is not a Map with String keys, and
		// it also copies names that only the defaults supply. A null props throws
		// NullPointerException.
		putAll( props );

		// The ID and the four state and mute keys below are written after the copy, so they
		// override any values in props.
		setProperty( MediaManager.MEDIA_SESSION_ID, id );

		setAudioState( MEDIA_STATE_ACTIVE );

		setVideoState( MEDIA_STATE_ACTIVE );

		setProperty( MediaManager.MEDIA_SESSION_AUDIO_MUTED, Boolean.FALSE.toString() );

		setProperty( MediaManager.MEDIA_SESSION_VIDEO_MUTED, Boolean.FALSE.toString() );

		mediaStreams = new Hashtable<String, Object>( 2 );
	}

	public int getAudioState()
	{
		return getInteger( MediaManager.MEDIA_SESSION_AUDIO_STATE );
	}

	public void setAudioState( int audioState )
	{
		setProperty( MediaManager.MEDIA_SESSION_AUDIO_STATE, String.valueOf( audioState ) );
	}

	public int getVideoState()
	{
		return getInteger( MediaManager.MEDIA_SESSION_VIDEO_STATE );
	}

	public void setVideoState( int videoState )
	{
		setProperty( MediaManager.MEDIA_SESSION_VIDEO_STATE, String.valueOf( videoState ) );
	}

	public InetSocketAddress getAudioRTPSocketAddress()
	{
		return audioRTPSocketAddress;
	}

	public InetSocketAddress getAudioRTCPSocketAddress()
	{
		return audioRTCPSocketAddress;
	}

	public void setAudioRTPSocketAddress( InetSocketAddress audioRTPSocketAddress ) throws MediaException
	{
		this.audioRTPSocketAddress = audioRTPSocketAddress;

		// With QoS on, RTCP goes to the same host on the next port: RTP 5004 gives RTCP 5005. An
		// RTP port of 65535 makes 65536, which InetSocketAddress rejects with
		// IllegalArgumentException, and a null address throws NullPointerException here. With QoS
		// off, the previous RTCP address is kept.
		if( getQoS() )
		{
			this.audioRTCPSocketAddress = new InetSocketAddress( this.audioRTPSocketAddress.getAddress(), this.audioRTPSocketAddress.getPort() + 1 );
		}

		String audioCryptoSuite = getProperty( MediaManager.MEDIA_SESSION_AUDIO_CRYPTO_SUITE );
		String audioCryptoParams = getProperty( MediaManager.MEDIA_SESSION_AUDIO_CRYPTO_PARAMS );
		String audioCryptoValue = getProperty( MediaManager.MEDIA_SESSION_AUDIO_CRYPTO_VALUE );

		// A non-empty crypto value wins over the suite key. Split on single spaces, "S K P" gives
		// suite S, key K and params P, while "S K" takes params from the params key. A single
		// token throws ArrayIndexOutOfBoundsException at index 1, and four or more tokens use the
		// params key and ignore every token after the second.
		if( ( audioCryptoValue != null ) && ( !audioCryptoValue.equals( "" ) ) )
		{
			// value is "<suite> <key> [<params>]"
			String[] audioCryptoProperties = audioCryptoValue.split( " " );
			String params = ( audioCryptoProperties.length == 3 ) ? audioCryptoProperties[2] : audioCryptoParams;

			this.audioCryptoPolicy = new CryptoPolicy( audioCryptoProperties[0], audioCryptoProperties[1], params );
		}
		else if( ( audioCryptoSuite != null ) && ( !audioCryptoSuite.equals( "" ) ) )
		{
			this.audioCryptoPolicy = new CryptoPolicy( audioCryptoSuite, audioCryptoParams );
		}
	}

	public String getId()
	{
		return getProperty( MediaManager.MEDIA_SESSION_ID );
	}

	/**
	 * @return the localSDP
	 */
	public SessionDescription getLocalSDP()
	{
		return localSDP;
	}

	/**
	 * @param localSDP
	 *            the localSDP to set
	 */
	public void setLocalSDP( SessionDescription localSDP )
	{
		this.localSDP = localSDP;
	}

	/**
	 * @return the remoteSDP
	 */
	public SessionDescription getRemoteSDP()
	{
		return remoteSDP;
	}

	/**
	 * @param remoteSDP
	 *            the remoteSDP to set
	 */
	public void setRemoteSDP( SessionDescription remoteSDP )
	{
		this.remoteSDP = remoteSDP;
	}

	/**
	 * @param address
	 * @param object
	 */
	public void addMediaStream( String address, Object object )
	{
		// Interning gives equal address texts one canonical String key; a null address throws
		// NullPointerException at intern, and Hashtable rejects a null stream.
		synchronized( mediaStreams )
		{
			mediaStreams.put( address.intern(), object );
		}
	}

	/**
	 * @param address
	 */
	public void removeMediaStream( String address )
	{
		synchronized( mediaStreams )
		{
			mediaStreams.remove( address.intern() );
		}
	}

	/**
	 * @param object
	 */
	public void removeMediaStream( Object object )
	{
		synchronized( mediaStreams )
		{
			// A String argument typed as String resolves to the address overload above, so this
			// search by value runs only for other static types.
			Object key = null;

			// Keys are copied to an array so the table can change during the search. The loop
			// stops after the first stream whose equals matches, so only one entry goes even when
			// several are equal.
			Object[] keys = mediaStreams.keySet().toArray( new Object[mediaStreams.size()] );

			for( int i = 0; i < mediaStreams.size(); i++ )
			{
				key = keys[i];

				if( mediaStreams.get( key ).equals( object ) )
				{
					mediaStreams.remove( key );
					break;
				}
			}
		}
	}

	public List getMediaStreamKeys()
	{
		Object[] mediaStreamsKeys = null;

		synchronized( mediaStreams )
		{
			// The keys are copied while locked, so the returned fixed-size list is a snapshot that
			// later adds and removes do not change.
			mediaStreamsKeys = mediaStreams.keySet().toArray();
		}

		return Arrays.asList( mediaStreamsKeys );
	}

	public List getMediaStreams()
	{
		Object[] mediaStreamsValues = null;

		synchronized( mediaStreams )
		{
			// Same snapshot rule as getMediaStreamKeys, applied to the stream objects.
			mediaStreamsValues = mediaStreams.values().toArray();
		}

		return Arrays.asList( mediaStreamsValues );
	}

	/**
	 * @param address
	 */
	public Object getMediaStream( String address )
	{
		Object object = null;

		synchronized( mediaStreams )
		{
			// Looks up by the interned address and returns null when nothing is stored under it.
			object = mediaStreams.get( address.intern() );
		}

		return object;
	}

	/**
	 * @param object
	 */
	public String getMediaStreamKey( Object object )
	{
		String key = null;

		synchronized( mediaStreams )
		{
			// Copying into String[] holds because addMediaStream only stores String keys. The
			// method returns the first key, in Hashtable iteration order, whose stream equals the
			// argument, or null if none does.
			String mediaStreamKeys[] = mediaStreams.keySet().toArray( new String[mediaStreams.size()] );

			for( int i = 0; i < mediaStreams.size(); i++ )
			{
				if( mediaStreams.get( mediaStreamKeys[i] ).equals( object ) )
				{
					key = mediaStreamKeys[i];
					break;
				}
			}
		}

		return key;
	}

	public InetSocketAddress getVideoRTPSocketAddress()
	{
		return videoRTPSocketAddress;
	}

	public InetSocketAddress getVideoRTCPSocketAddress()
	{
		return videoRTCPSocketAddress;
	}

	public void setVideoRTPSocketAddress( InetSocketAddress videoRTPSocketAddress ) throws MediaException
	{
		this.videoRTPSocketAddress = videoRTPSocketAddress;

		// Same derivation as the audio setter: RTCP on the RTP port plus one when QoS is on, and
		// the video crypto keys chosen by the same precedence.
		if( getQoS() )
		{
			this.videoRTCPSocketAddress = new InetSocketAddress( this.videoRTPSocketAddress.getAddress(), this.videoRTPSocketAddress.getPort() + 1 );
		}

		String videoCryptoSuite = getProperty( MediaManager.MEDIA_SESSION_VIDEO_CRYPTO_SUITE );
		String videoCryptoParams = getProperty( MediaManager.MEDIA_SESSION_VIDEO_CRYPTO_PARAMS );
		String videoCryptoValue = getProperty( MediaManager.MEDIA_SESSION_VIDEO_CRYPTO_VALUE );

		if( ( videoCryptoValue != null ) && ( !videoCryptoValue.equals( "" ) ) )
		{
			// value is "<suite> <key> [<params>]"
			String[] videoCryptoProperties = videoCryptoValue.split( " " );
			String params = ( videoCryptoProperties.length == 3 ) ? videoCryptoProperties[2] : videoCryptoParams;

			this.videoCryptoPolicy = new CryptoPolicy( videoCryptoProperties[0], videoCryptoProperties[1], params );
		}
		else if( ( videoCryptoSuite != null ) && ( !videoCryptoSuite.equals( "" ) ) )
		{
			this.videoCryptoPolicy = new CryptoPolicy( videoCryptoSuite, videoCryptoParams );
		}
	}

	public String getOrigin()
	{
		return getProperty( MediaManager.MEDIA_SESSION_ORIGIN );
	}

	public String getName()
	{
		return getProperty( MediaManager.MEDIA_SESSION_NAME );
	}

	public boolean getQoS()
	{
		return getBoolean( MediaManager.MEDIA_SESSION_QOS );
	}

	public CryptoPolicy getAudioCryptoPolicy()
	{
		return audioCryptoPolicy;
	}

	public void setAudioCryptoPolicy( CryptoPolicy audioCryptoPolicy )
	{
		this.audioCryptoPolicy = audioCryptoPolicy;
	}

	public CryptoPolicy getVideoCryptoPolicy()
	{
		return videoCryptoPolicy;
	}

	public void setVideoCryptoPolicy( CryptoPolicy videoCryptoPolicy )
	{
		this.videoCryptoPolicy = videoCryptoPolicy;
	}

	public boolean hasAudio()
	{
		return getBoolean( MediaManager.MEDIA_SESSION_AUDIO );
	}

	public String getAudioCodecs()
	{
		return getProperty( MediaManager.MEDIA_SESSION_AUDIO_CODECS );
	}

	public boolean hasVideo()
	{
		return getBoolean( MediaManager.MEDIA_SESSION_VIDEO );
	}

	public String getVideoCodecs()
	{
		return getProperty( MediaManager.MEDIA_SESSION_VIDEO_CODECS );
	}

	public int getBandwidth()
	{
		return getInteger( MediaManager.MEDIA_SESSION_BANDWIDTH );
	}

	/**
	 * @return the localCanvas
	 */
	public Canvas getLocalCanvas()
	{
		return localCanvas;
	}

	/**
	 * @param localCanvas
	 *            the localCanvas to set
	 */
	public void setLocalCanvas( Canvas localCanvas )
	{
		this.localCanvas = localCanvas;
	}

	/**
	 * @return the remoteCanvas
	 */
	public Canvas getRemoteCanvas()
	{
		return remoteCanvas;
	}

	/**
	 * @param remoteCanvas
	 *            the remoteCanvas to set
	 */
	public void setRemoteCanvas( Canvas remoteCanvas )
	{
		this.remoteCanvas = remoteCanvas;
	}

	public String getVideoResolution()
	{
		return getProperty( MediaManager.MEDIA_SESSION_VIDEO_RESOLUTION );
	}

	public int getMaxVideoBitRate()
	{
		return getInteger( MediaManager.MEDIA_SESSION_VIDEO_MAX_BITRATE );
	}

	public boolean getBoolean( String property )
	{
		// A missing key gives false; a present value counts as true only when its text is a
		// case-insensitive "true".
		boolean result = false;

		if( containsKey( property ) )
		{
			result = Boolean.parseBoolean( getProperty( property ) );
		}

		return result;
	}

	public int getInteger( String property )
	{
		// A missing key gives -1, so it cannot be told apart from a stored "-1"; non-integer text
		// throws NumberFormatException.
		int result = -1;

		if( containsKey( property ) )
		{
			result = Integer.parseInt( getProperty( property ) );
		}

		return result;
	}

	/* @inheritDoc */
	public String toString()
	{
		StringBuffer result = new StringBuffer();

		result.append( "props=" ).append( LoggingUtil.getMapAsString( properties ) );
		result.append( " audioRTPSocketAddress=" ).append( audioRTPSocketAddress );
		result.append( " videoRTPSocketAddress=" ).append( videoRTPSocketAddress );
		// On Mac the canvas handle comes from MACOSUtil.getControlHandle, and on Windows and Linux
		// from SWT's public handle field. On other systems the canvases are left out, and a null
		// canvas prints as empty text.
		if( Tools.isMac() )
		{
			result.append( " localCanvas=" ).append( ( localCanvas != null ) ? MACOSUtil.getControlHandle( localCanvas ) : "" );
			result.append( " remoteCanvas=" ).append( ( remoteCanvas != null ) ? MACOSUtil.getControlHandle( remoteCanvas ) : "" );
		}
		if( Tools.isWindows() || Tools.isLinux() )
		{
			result.append( " localCanvas=" ).append( ( localCanvas != null ) ? localCanvas.handle : "" );
			result.append( " remoteCanvas=" ).append( ( remoteCanvas != null ) ? remoteCanvas.handle : "" );
		}

		result.append( " mediaStreams=" ).append( mediaStreams );

		return result.toString();
	}

	/**
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty( String key, String value )
	{
		// Stores text that the typed getters parse later, such as "true" for the QoS flag or "1"
		// for an inactive audio state.
		properties.put( key, value );
	}

	/**
	 * 
	 * @param key
	 * @return the value's string form, or null if there is none
	 */
	public String getProperty( String key )
	{
		String result = null;
		// Values entered through put can be any object, so this returns their toString and the
		// typed getters parse that text.
		Object value = properties.get( key );

		if( value != null )
		{
			result = value.toString();
		}

		return result;
	}

	/* @inheritDoc */
	public void clear()
	{
		properties.clear();
	}

	/* @inheritDoc */
	public boolean containsKey( Object key )
	{
		return properties.containsKey( key );
	}

	/* @inheritDoc */
	public boolean containsValue( Object value )
	{
		return properties.containsValue( value );
	}

	/* @inheritDoc */
	public Set entrySet()
	{
		return properties.entrySet();
	}

	/* @inheritDoc */
	public Object get( Object key )
	{
		return properties.get( key );
	}

	/* @inheritDoc */
	public boolean isEmpty()
	{
		return properties.isEmpty();
	}

	/* @inheritDoc */
	public Set keySet()
	{
		return properties.keySet();
	}

	/* @inheritDoc */
	public Object put( String key, Object value )
	{
		// Unlike setProperty, this accepts any Object value; getProperty and the typed getters
		// still read its toString.
		return properties.put( key, value );
	}

	/* @inheritDoc */
	public Object remove( Object key )
	{
		return properties.remove( key );
	}

	/* @inheritDoc */
	public int size()
	{
		return properties.size();
	}

	/* @inheritDoc */
	public Collection values()
	{
		return properties.values();
	}

	/* @inheritDoc */
	public void putAll( Map<? extends String, ? extends Object> map )
	{
		properties.putAll( map );
	}

	/**
	 * Reads names in the main table with get, and names that only the defaults provide with
	 * getProperty.
	 */
	public void putAll( Properties props )
	{
		// propertyNames also walks the defaults chain, but get on the main table returns null for
		// names held only in defaults, so those names need getProperty.
		Enumeration enumeration = props.propertyNames();

		while( enumeration.hasMoreElements() )
		{
			String key = (String)enumeration.nextElement();
			Object value = props.containsKey( key ) ? props.get( key ) : props.getProperty( key );

			this.properties.put( key, value );
		}
	}
}
