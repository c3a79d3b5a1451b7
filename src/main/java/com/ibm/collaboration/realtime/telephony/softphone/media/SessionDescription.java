package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.softphone.Activator;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * <code>SessionDescription</code> provides an abstraction for a Session Description used
 * for SIP Session negotiations as defined RFC4566 and RFC3264.
 */
public final class SessionDescription extends ArrayList
{
	private static final long serialVersionUID = 1L;
	
	/*
	 * ; Session description 
	 * v= (protocol version) 
	 * o= (owner/creator and session identifier)
	 * s= (session name) 
	 * i=* (session information) 
	 * u=* (URI of description) 
	 * e=* (email address) 
	 * p=* (phone number) 
	 * c=* (connection information - not required if included in all media) 
	 * b=* (zero or more bandwidth information lines) 
	 * One or more time descriptions ("t=" and "r=" lines; see below) 
	 * z=* (time zone adjustments) 
	 * k=* (encryption key) 
	 * a=* (zero or more session attribute lines) 
	 * Zero or more media descriptions
	 * 
	 * ; Time description 
	 * t= (time the session is active) 
	 * r=* (zero or more repeat times)
	 * 
	 * ; Media description, if present 
	 * m= (media name and transport address) 
	 * i=* (media title) 
	 * c=* (connection information -- optional if included at session-level) 
	 * b=* (zero or more bandwidth information lines) 
	 * k=* (encryption key) 
	 * a=* (zero or more media attribute lines)
	 */
	public static final char type[] = { //
			'v', // (protocol version)
			'o', // (owner/creator and session identifier)
			's', // (session name)
			'i', // (session information)
			'u', // (URI of description)
			'e', // (email address)
			'p', // (phone number)
			'c', // (connection information)
			'b', // (bandwidth)
			'z', // (times zone adjustments)
			'k', // (encryption key)
			'a', // (session attribute)
			't', // (time the session is active)
			'r', // (repeat times)
			'm', // (media name and transport address)
			'i', // (media title)
			'c', // (connection information)
			'b', // (bandwidth)
			'k', // (encryption key)
			'a', // (media attribute)
	};

	public static final String VERSION = "0";

	public static final String VERSION_FIELD = "v=";

	public static final String ORIGIN_FIELD = "o=";

	public static final String SESSION_NAME_FIELD = "s=";

	public static final String INFORMATION_FIELD = "i=";

	public static final String URI_FIELD = "u=";

	public static final String EMAIL_FIELD = "e=";

	public static final String PHONE_FIELD = "p=";

	public static final String CONNECTION_DATA_FIELD = "c=";

	public static final String BANDWIDTH_FIELD = "b=";

	public static final String TIME_FIELD = "t=";

	public static final String REPEAT_FIELD = "r=";

	public static final String TIME_ZONES = "z=";

	public static final String KEY_FIELD = "k=";

	public static final String ATTRIBUTE_FIELD = "a=";

	public static final String MEDIA_FIELD = "m=";
	
	// <media> <port> <transport> <fmt list>
	public static final int MEDIA_SUBFIELD = 0;

	public static final int PORT_SUBFIELD = 1;

	public static final int TRANSPORT_SUBFIELD = 2;

	public static final int FMT_LIST_SUBFIELD = 3;
	
    // <network type> <address type> <connection address>
    public static final int NETWORK_TYPE_SUBFIELD = 0;
    public static final int ADDRESS_TYPE_SUBFIELD = 1;
    public static final int CONNECTION_ADDRESS    = 2;
    
    // <username> <sessionid> <version> <network type> <address type> <address>
    public static final int USERNAME_SUBFIELD        = 2;
    public static final int SESSION_ID_SUBFIELD      = 3;
    public static final int VERSION_SUBFIELD         = 4;
    public static final int ADDRESS_SUBFIELD         = 5;
	
	
	public static final String HEADERS[] = { //
			VERSION_FIELD, // (protocol version)
			ORIGIN_FIELD, // (owner/creator and session identifier)
			SESSION_NAME_FIELD, // (session name)
			INFORMATION_FIELD, // (session information)
			URI_FIELD, // (URI of description)
			EMAIL_FIELD, // (email address)
			PHONE_FIELD, // (phone number)
			CONNECTION_DATA_FIELD, // (connection information)
			BANDWIDTH_FIELD, // (zero or more bandwidth information lines)
			TIME_FIELD, // (time the session is active) 
			REPEAT_FIELD, // (zero or more repeat times)
			TIME_ZONES, // (time zone adjustments)
			KEY_FIELD, // (encryption key)
			ATTRIBUTE_FIELD, // (zero or more session attribute lines)
			MEDIA_FIELD, // (media name and transport address)
	};

	public static final String ICE_USER_ATTR = "a=ice-ufrag:";

	public static final String ICE_PWD_ATTR = "a=ice-pwd:";

	public static final String ICE_CANDIDATE_ATTR = "a=candidate:";

	public static final String CONTENT_ATTR = "a=content:";

	// a=crypto:<tag> <crypto-suite> <key-params> [<session-params>]
	public static final int CRYPTO_TAG_SUBFIELD = 0;
	public static final int CRYPTO_SUITE_SUBFIELD = 1;

	public static final int CRYPTO_KEY_PARAMS_SUBFIELD = 2;
	public static final int CRYPTO_SESSION_PARAMS_SUBFIELD = 3;

	/**
	 * MIME_TYPE.
	 */
	public static final String MIME_TYPE = "application/sdp";

	/**
	 * CRLF.
	 */
	public static final String CRLF = "\r\n";

	/**
	 * PCMU rtp payload.
	 */
	public static final int PCMU_RTP_PAYLOAD = 0;

	/**
	 * GSM rtp payload.
	 */
	public static final int GSM_RTP_PAYLOAD = 3;

	/**
	 * G723 rtp payload.
	 */
	public static final int G723_RTP_PAYLOAD = 4;

	/**
	 * PCMA rtp payload.
	 */
	public static final int PCMA_RTP_PAYLOAD = 8;

	/**
	 * G722 rtp payload.
	 */
	public static final int G722_RTP_PAYLOAD = 9;

	/**
	 * G728 rtp payload.
	 */
	public static final int G728_RTP_PAYLOAD = 15;

	/**
	 * G729 rtp payload.
	 */
	public static final int G729_RTP_PAYLOAD = 18;

	/**
	 * G7221 16 rtp payload.
	 */
	public static final int G7221_16_RTP_PAYLOAD = 108;

	/**
	 * G7221 24 rtp payload.
	 */
	public static final int G7221_24_RTP_PAYLOAD = 109;

	/**
	 * G7221 32 rtp payload.
	 */
	public static final int G7221_32_RTP_PAYLOAD = 110;
	
	/**
	 * H263 rtp payload.
	 */
	public static final int H263_RTP_PAYLOAD = 34;
	
	/**
	 * H264 rtp payload.
	 */
	public static final int H264_RTP_PAYLOAD = 126;

	/**
	 * TELEPHONE_EVENT rtp payload default value.
	 */
	public static final int TELEPHONE_EVENT_RTP_PAYLOAD_DEFAULT = 101;

	/**
	 * TELEPHONE_EVENT rtp payload place holder in the preference.
	 */
	public static final String TELEPHONE_EVENT_RTP_PAYLOAD_PLACE_HOLDER = "{0}";

	/**
	 * COMFORT_NOISE rtp payload at 8k.
	 */
	public static final int COMFORT_NOISE_RTP_PAYLOAD_8K = 13;

	/**
	 * COMFORT_NOISE rtp payload at 16k.
	 */ 
	public static final int COMFORT_NOISE_RTP_PAYLOAD_16K = 105;

	/**
	 * ISAC rtp payload.
	 */
	public static final int ISAC_RTP_PAYLOAD = 103;

	/**
	 * ILBC rtp payload.
	 */
	public static final int ILBC_RTP_PAYLOAD = 102;

	/**
	 * IPCMWB rtp payload.
	 */
	public static final int IPCMWB_RTP_PAYLOAD = 97;

	// RTP map attributes
	public static final String RTPMAP_ATTR = "a=rtpmap:";
	
	// PCMU: clock rate 8000
	public static final String RTPMAP_PCMU = RTPMAP_ATTR + PCMU_RTP_PAYLOAD + " PCMU/8000";
	// GSM: clock rate 8000
	public static final String RTPMAP_GSM = RTPMAP_ATTR + GSM_RTP_PAYLOAD + " GSM/8000";
	// G723: clock rate 8000
	public static final String RTPMAP_G723 = RTPMAP_ATTR + G723_RTP_PAYLOAD + " G723/8000";

	// PCMA: clock rate 8000
	public static final String RTPMAP_PCMA = RTPMAP_ATTR + PCMA_RTP_PAYLOAD + " PCMA/8000";

	// G722: clock rate 16000
	public static final String RTPMAP_G722 = RTPMAP_ATTR + G722_RTP_PAYLOAD + " G722/16000";

	// G728: clock rate 8000
	public static final String RTPMAP_G728 = RTPMAP_ATTR + G728_RTP_PAYLOAD + " G728/8000";

	// G729: clock rate 8000
	public static final String RTPMAP_G729 = RTPMAP_ATTR + G729_RTP_PAYLOAD + " G729/8000";
	
	// H263: clock rate 90000
	public static final String RTPMAP_H263 = RTPMAP_ATTR + H263_RTP_PAYLOAD + " H263/90000";
	
	// FMTP attributes
	public static final String FMTP_ATTR = "a=fmtp:";

	//FMTP: G729
	public static final String FMTP_G729 = FMTP_ATTR + G729_RTP_PAYLOAD + " annexb=no";

	// H263
	public static final String FMTP_H263 = FMTP_ATTR + H263_RTP_PAYLOAD;

	// H264
	public static final String FMTP_H264 = FMTP_ATTR + H264_RTP_PAYLOAD;
	
	// G7221
	public static final String FMTP_G7221_16 = FMTP_ATTR + G7221_16_RTP_PAYLOAD + " bitrate=16000";

	public static final String FMTP_G7221_24 = FMTP_ATTR + G7221_24_RTP_PAYLOAD + " bitrate=24000";

	public static final String FMTP_G7221_32 = FMTP_ATTR + G7221_32_RTP_PAYLOAD + " bitrate=32000";
	
	// TELEPHONE-EVENT
	public static final String FMTP_TELEPHONE_EVENT = FMTP_ATTR + "{0} 0-15";
	
	public static final String BANDWIDTH_AS = "b=AS:";
	
	public static final String BANDWIDTH_TIAS = "b=TIAS:";
	
	// CN
	public static final String COMFORT_NOISE_ENCODING = "CN";
	
	public static final String RTPMAP_TELEPHONE_EVENT = RTPMAP_ATTR + "{0}" + " telephone-event/8000";
	
	public static final String RTPMAP_COMFORT_NOISE_8K = RTPMAP_ATTR + COMFORT_NOISE_RTP_PAYLOAD_8K + " " +
	                                                     COMFORT_NOISE_ENCODING + "/8000";	

	public static final String RTPMAP_COMFORT_NOISE_16K = RTPMAP_ATTR + COMFORT_NOISE_RTP_PAYLOAD_16K + " " +
	                                                      COMFORT_NOISE_ENCODING + "/16000";	

	// iSAC
	public static final String RTPMAP_ISAC = RTPMAP_ATTR + ISAC_RTP_PAYLOAD + " ISAC/16000";

	// iLBC
	public static final String RTPMAP_ILBC = RTPMAP_ATTR + ILBC_RTP_PAYLOAD + " iLBC/8000";

	// iPCMWB
	public static final String RTPMAP_IPCMWB = RTPMAP_ATTR + IPCMWB_RTP_PAYLOAD + " IPCMWB/16000";

	// G7221 
	// G7221 =>> G7221/16000 16 Kb/s 
	public static final String RTPMAP_G7221_16 = RTPMAP_ATTR + G7221_16_RTP_PAYLOAD + " G7221/16000";

	// G7221 =>> G7221/16000 24 Kb/s
	public static final String RTPMAP_G7221_24 = RTPMAP_ATTR + G7221_24_RTP_PAYLOAD + " G7221/16000";

	// G7221 =>> G7221/16000 32 Kb/s
	public static final String RTPMAP_G7221_32 = RTPMAP_ATTR + G7221_32_RTP_PAYLOAD + " G7221/16000";
	
	// Specify Encoding Names
	// H264 video
	public static final String RTPMAP_H264 = RTPMAP_ATTR + H264_RTP_PAYLOAD + " H264/90000";
	
	public static final String ISAC_ENCODING 			  = "ISAC";
	public static final String ILBC_ENCODING 			  = "iLBC";
	public static final String IPCMWB_ENCODING 			  = "IPCMWB";
	public static final String PCMU_ENCODING  			  = "PCMU";
	public static final String GSM_ENCODING   			  = "GSM";
	public static final String G723_ENCODING  			  = "G723";
	public static final String PCMA_ENCODING  			  = "PCMA";
	public static final String G722_ENCODING  			  = "G722";
	public static final String G728_ENCODING  			  = "G728";
	public static final String G729_ENCODING  			  = "G729";
	
	public static final String G7221_ENCODING 			  = "G7221";
	public static final String G7221_16_ENCODING          = G7221_ENCODING + "-16";
    public static final String G7221_24_ENCODING          = G7221_ENCODING + "-24";
    public static final String G7221_32_ENCODING          = G7221_ENCODING + "-32";
	
    public static final String G7221_16000_ENCODING       = G7221_ENCODING + "-16000";
    public static final String G7221_24000_ENCODING       = G7221_ENCODING + "-24000";
    public static final String G7221_32000_ENCODING       = G7221_ENCODING + "-32000";

    public static final List<Integer> G7221_BITRATES = Arrays.asList(new Integer[] {
    		32000, 24000, 16000 });
    
	public static final String TELEPHONE_EVENT_ENCODING     = "telephone-event";
	public static final String BITRATE                      = "bitrate";
	
	public static final String H263_ENCODING      = "H263";
	public static final String H264_ENCODING      = "H264";
	
	// Video formats
    public static final String SQCIF_FORMAT                = "SQCIF";
    public static final String QCIF_FORMAT                 = "QCIF";
    public static final String QVGA_FORMAT                 = "QVGA";
    public static final String CIF_FORMAT                  = "CIF";
    public static final String VGA_FORMAT                  = "VGA";
    public static final String FOURCIF_FORMAT              = "4CIF";
    public static final String SIXTEENCIF_VIDEO_FORMAT     = "16CIF";
    public static final String HD_FORMAT                   = "HD";
    public static final String XGA_FORMAT                  = "XGA";
    public static final String FULL_HD_FORMAT              = "FULL HD";
    public static final String WFULL_HD_FORMAT             = "WFULL HD";
    
    public static final int[] SQCIF_VIDEO_RESOLUTION             = {   128,   96 };
    public static final int[] QCIF_VIDEO_RESOLUTION              = {   176,  144 };
    public static final int[] QVGA_VIDEO_RESOLUTION              = {   320,  240 };
    public static final int[] CIF_VIDEO_RESOLUTION               = {   352,  288 };
    public static final int[] VGA_VIDEO_RESOLUTION               = {   640,  480 };
    public static final int[] FOURCIF_VIDEO_RESOLUTION           = {   704,  576 };
    public static final int[] SIXTEENCIF_VIDEO_RESOLUTION        = {  1408, 1408 };
    public static final int[] HD_VIDEO_RESOLUTION                = {   960,  720 };
    public static final int[] XGA_VIDEO_RESOLUTION               = {  1024,  768 };
    public static final int[] FULL_HD_VIDEO_RESOLUTION           = {  1440, 1080 };
    public static final int[] WFULL_HD_VIDEO_RESOLUTION          = {  1920, 1080 };

	
	// H264 Parameters
	public static final String PROFILE_LEVEL_ID = "profile-level-id";
	public static final String MAX_MBPS = "max-mbps";
	public static final String MAX_FS = "max-fs";
	public static final String MAX_CPB = "max-cpb";
	public static final String MAX_DPB = "max-dpb";
	public static final String MAX_BR = "max-br";
	public static final String MAX_SMBPS = "max-smbps";
	public static final String MAXBR = "MaxBr";
	public static final String REDUNDANT_PIC_CAP = "redundant-pic-cap";
	public static final String SPROP_PARAMETER_SETS = "sprop-parameter-sets";
	public static final String PARAMETER_ADD = "parameter-add";
	public static final String PACKETIZATION_MODE = "packetization-mode";
	public static final String SPROP_INTERLEAVING_DEPTH = "sprop-interleaving-depth";
	public static final String SPROP_DEINT_BUF_REQ = "sprop-deint-buf-req";
	public static final String DEINT_BUG_CAP = "deint-buf-cap";
	public static final String SPROP_INIT_BUF_TIME = "sprop-init-buf-time";
	public static final String SPROP_MAX_DON_DIFF = "sprop-max-don-diff";
	public static final String MAX_RCMD_NALU_SIZE = "max-rcmd-nalu-size";

	public static final int PROFILE_LEVEL_ID_PROFILE_IDC_SUBFIELD = 0;
	public static final int PROFILE_LEVEL_ID_PROFILE_IOP_SUBFIELD = 1;
	public static final int PROFILE_LEVEL_ID_LEVEL_IDC_SUBFIELD    = 2;

	public static final String TRANSPORT_RTP_AVP = "RTP/AVP";
	public static final String TRANSPORT_TCP_RTP_AVP = "TCP/RTP/AVP";

	public static final String TRANSPORT_RTP_SAVP = "RTP/SAVP";
	public static final String CRYPTO_ATTR = "a=crypto:";

	public static final String SENDRECV_DIRECTION = "sendrecv";
	public static final String RECVONLY_DIRECTION = "recvonly";
	public static final String SENDONLY_DIRECTION = "sendonly";
	public static final String INACTIVE_DIRECTION = "inactive";

	public static final String SENDRECV_ATTR = "a=" + SENDRECV_DIRECTION;
	public static final String RECVONLY_ATTR = "a=" + RECVONLY_DIRECTION;
	public static final String SENDONLY_ATTR = "a=" + SENDONLY_DIRECTION;
	public static final String INACTIVE_ATTR = "a=" + INACTIVE_DIRECTION;

	public static final String SLIDES_CONTENT = "slides";
	public static final String SPEAKER_CONTENT = "speaker";
	public static final String SL_CONTENT = "sl";
	public static final String MAIN_CONTENT = "main";
	public static final String ALT_CONTENT = "alt";

	public static final String SLIDES_ATTR = CONTENT_ATTR + SLIDES_CONTENT;
	public static final String SPEAKER_ATTR = CONTENT_ATTR + SPEAKER_CONTENT;
	public static final String SL_ATTR = CONTENT_ATTR + SL_CONTENT;
	public static final String MAIN_ATTR = CONTENT_ATTR + MAIN_CONTENT;
	public static final String ALT_ATTR = CONTENT_ATTR + ALT_CONTENT;

	public static final String NETWORK_ADDRESS_IN_IP4 = "IN IP4";
	public static final String NETWORK_ADDRESS_IN_IP6 = "IN IP6";

	// general uri and media parameter
	public static final String AUDIO              = "audio";
	public static final String VIDEO              = "video";
	
	public static final String CODEC_URI_PARAM         = "codec";
	public static final String TRANSPORT_URI_PARAM     = "transport";
	public static final String MEDIA_URI_PARAM         = "media";
	public static final String ENCODING_URI_PARAM      = "encoding";
	public static final String BITRATE_URI_PARAM       = "bitrate";
	public static final String DIRECTION_URI_PARAM     = "direction";
	public static final String DTMF_URI_PARAM          = "dtmf";
	public static final String CN_URI_PARAM            = "cn";
	public static final String CRYPTOTAG_URI_PARAM     = "cryptotag";
	public static final String CRYPTOSUITE_URI_PARAM   = "cryptosuite";
	public static final String RTCP_URI_PARAM          = "rtcp";
	public static final String RTCP_FB_URI_PARAM       = "rtcp-fb";
	public static final String BANDWIDTH_AS_URI_PARAM  = "b-as";
	public static final String BANDWIDTH_TIAS_URI_PARAM= "b-tias";
	public static final String CONTENT_URI_PARAM       = "content";

	public static final String RTCP_ATTR              = "a=rtcp:";
	public static final String RTCP_FB_ATTR           = "a=rtcp-fb:";
	public static final String RTCP_FB_ALL_PAYLOADS   = "a=rtcp-fb:*";
	public static final String RTCP_FB_NACK           = " nack";
	public static final String RTCP_FB_PLI            = " pli";
	public static final String RTCP_FB_NACK_PLI       = " nack pli";
	public static final String RTCP_FB_CCM_TMMBR      = " ccm tmmbr";
	
	public static final Integer ICE_AUDIO_TRANSPORT_RTP_AVP  = 1;
	public static final Integer ICE_AUDIO_TRANSPORT_RTP_SAVP = 2;
	public static final Integer ICE_VIDEO_TRANSPORT_RTP_AVP  = 4;
	public static final Integer ICE_VIDEO_TRANSPORT_RTP_SAVP = 8;
	
	// H.264 level_idc, max mbps, max_fs
	public static final int[][] H264_LVL_MAX_MPBS_MAX_FS = { // 
		{10, 1485,   99 },{11,  3000,  396 }, {12,  6000,  396 },{13, 11880,  396 },
		{20, 11880,  396 },{21, 19800,  792 },{22, 20250, 1620 },
		{30, 40500, 1620 },{31,108000, 3600 }, {32,216000, 5120 },
		{40,245760, 8192 },{41,245760, 8192 },{42,522240, 8704 },
		{50,589824,22080 }, {51,983040,36864},
	};
    
	// H.264 level_idc, max resolution, max video bit-rate
    public static final int[][] H264_LVL_MAX_WIDTH_HEIGHT_BR = { // 
    		{10,  176,  144,   64 }, {11,  352,  288,  192 }, {12,  352,  288,  384 }, {13,  352,  288,  768 },
    		{20,  352,  288, 2000 }, {21,  352,  576, 4000 }, {22,  720,  576, 4000 },
   			{30,  720,  576,10000 }, {31, 1280,  720,14000 }, {32, 1280, 1024,20000 },
   			{40, 2048, 1024,20000 }, {41, 2048, 1024,50000 }, {42, 3680, 1536,50000 },
   			{50, 4096, 2304,135000}, {51, 4096, 2304,240000},	
    };

	static final Random random = new Random();

	static Integer s_dtmfPayloadType = null;

	/**
	 * Called with an index past the end, ensureCapacity only reserves storage. super.add still
	 * throws IndexOutOfBoundsException when index > size(), so appending is only possible at index
	 * == size().
	 */
	@Override
	public void add(int index, Object element)
	{
		// ensureCapacity does not change size(), so this branch cannot make a far-out index valid.
		if (index >= size())
			ensureCapacity(index);

		super.add(index, element);
	}

	/**
	 * Creates a SessionDescription from the specified byte array.
	 * 
	 * @param description
	 *            the byte array
	 */
	public static SessionDescription create(byte[] description)
	{
		SessionDescription sdp = new SessionDescription();

		sdp.parse(description);

		return sdp;
	}

	/**
	 * Creates a SessionDescription from the specified uri.
	 * 
	 * @param uri
	 *            the uri
	 */
	public static SessionDescription create(String uri)
	{
		URI u = URI.create(uri);
		// The port is -1 when the URI has none. A URI without a query string passes null parms to
		// the three-argument create, and that throws.
		return create(u.getHost(), u.getPort(), u.getQuery());
	}

	/**
	 * Creates a sdp offer from the specified parameters.
	 * 
	 * @param address
	 *            the InetAddress
	 * @param port
	 *            the port
	 * @param parms
	 *            the codec, DTMF mapping and CN parameters.
	 */
	public static SessionDescription create(String address, int port, String parms)
	{
		SessionDescription sdp = new SessionDescription();

		// parse parameters
		String fmt = null;
		String cn = null;
		String dtmf = null;
		// parms is an &-separated query such as "codec=0&dtmf=101&cn=13". A null parms throws from
		// the tokenizer. Unknown keys are ignored.
		StringTokenizer st = new StringTokenizer(parms, "&");

		while (st.hasMoreTokens())
		{
			String param = st.nextToken();
			if (param.startsWith("codec="))
			{
				fmt = param.substring("codec=".length());
			}
			else if (param.startsWith("cn="))
			{
				cn = param.substring("cn=".length());
			}
			else if (param.startsWith("dtmf="))
			{
				dtmf = param.substring("dtmf=".length());
			}
		}

		StringBuffer description = new StringBuffer();
		// Protocol Version
		description.append(VERSION_FIELD).append(SessionDescription.VERSION).append(CRLF);
		// Origin
		long session_id = random.nextLong() & 0xfffeL;
		description.append(ORIGIN_FIELD).append('-').append(' ').append(session_id).append(' ').append(
				session_id).append(' ').append(NETWORK_ADDRESS_IN_IP4).append(' ').append(address).append(CRLF);

		// Session Name
		description.append(SESSION_NAME_FIELD).append('-').append(CRLF);

		// Session Connection Information
		description.append(CONNECTION_DATA_FIELD).append(NETWORK_ADDRESS_IN_IP4).append(' ').append(
				address).append(CRLF);

		// Session Time
		description.append(TIME_FIELD).append("0 0".intern()).append(CRLF);

		// Media
		description.append(MEDIA_FIELD);
		description.append("audio").append(' ').append(port).append(' ');
		// If no codec= parameter was given, fmt stays null and the m= line contains the literal
		// text "null".
		description.append("RTP/AVP").append(' ').append(fmt);
		if (cn != null)
		{
			description.append(' ').append(cn);
		}
		if (dtmf != null)
		{
			description.append(' ').append(dtmf);
		}
		description.append(CRLF);

		if (dtmf != null)
		{
			// DTMF
			description.append(RTPMAP_ATTR).append(dtmf).append(' ').append(TELEPHONE_EVENT_ENCODING).append("/8000").append(CRLF);
			// The telephone-event events offered here are 0-11 and 16. This differs from
			// FMTP_TELEPHONE_EVENT, which advertises 0-15.
			description.append(FMTP_ATTR).append(dtmf).append(" 0-11,16".intern()).append(CRLF);
		}
		if (cn != null)
		{
			// CN CN/8000
			description.append(RTPMAP_ATTR).append(cn).append(" " + COMFORT_NOISE_ENCODING + "/8000").append(CRLF).toString();
		}
		sdp.parse(description.toString().getBytes());

		return sdp;
	}
	
	/**
	 * Creates a sdp offer without media from the specified parameters.
	 * 
	 * @param username
	 *            the origin user name
	 * @param sessionName
	 *            the session name
	 * @param inetAddress
	 *            the origin and connection address
	 */
	public static SessionDescription create(String username, String sessionName, InetAddress inetAddress)
	{
		SessionDescription sdp = new SessionDescription();

		String network_addr_type= NETWORK_ADDRESS_IN_IP4;
		if (inetAddress instanceof Inet6Address) {
			network_addr_type = NETWORK_ADDRESS_IN_IP6;
		}
		String inetAddressString = inetAddress.getHostAddress();
		
		StringBuffer description = new StringBuffer();
		// Protocol Version
		description.append(VERSION_FIELD).append(SessionDescription.VERSION).append(CRLF);
		
		// Origin <username> <session id> <session version> <network type> <address type> <address>
		long currentTimeMillis = System.currentTimeMillis();
		description.append(ORIGIN_FIELD          ).append(username).append(' ');
		description.append(currentTimeMillis).append(' ');
		description.append(currentTimeMillis).append(' ');
		description.append(network_addr_type ).append(' ');
		description.append(inetAddressString ).append(CRLF);

		// Session Name
		description.append(SESSION_NAME_FIELD).append(sessionName).append(CRLF);

		// Session Connection Information
		description.append(CONNECTION_DATA_FIELD).append(network_addr_type).append(' ').append(
				inetAddressString).append(CRLF);

		// Session Time
		description.append(TIME_FIELD).append("0 0").append(CRLF);

		sdp.parse(description.toString().getBytes());

		return sdp;
	}	
	
	/**
	 * Returns the negotiated media description header for <code>uri</code> and <code>mod</code>
	 * from <code>mods</code>.
	 * 
	 * @param _URI
	 *            the required media properties.
	 * 
	 * @param mod
	 *            the media description to compare against <code>_URI</code>.
	 * 
	 * @return the negotiated media description header.
	 * 
	 * @throws UnknownHostException
	 *             if the host associated with <code>uri</code> can't be resolved.
	 */
	public String[] getNegotiatedMediaDescription(URI _URI, String[] mod) //
			throws UnknownHostException
	{
		ArrayList list = new ArrayList();
		
		// Determine the required media properties.
		Map properties = SessionDescription.getStreamParams(_URI);
		String encoding = (String) properties.get(SessionDescription.ENCODING_URI_PARAM);
		String bitrate = (String) properties.get(SessionDescription.BITRATE_URI_PARAM);
		String direction = (String) properties.get(SessionDescription.DIRECTION_URI_PARAM);
		String cryptotag = (String) properties.get(SessionDescription.CRYPTOTAG_URI_PARAM);
		
		// Determine the media description properties.
		URI mediaURI = URI.create(getMediaURI(mod, encoding, bitrate));
		Map mediaParams = SessionDescription.getStreamParams(mediaURI);
		
		// Determine the payloads supported by both the required media and the 
		// media description.
		ArrayList payloads = new ArrayList(3);
		if (properties.containsKey(CODEC_URI_PARAM) && mediaParams.containsKey(CODEC_URI_PARAM))
		{
			Object payload = mediaParams.get(CODEC_URI_PARAM);
			payloads.add(payload);
		}
		
		if (properties.containsKey(DTMF_URI_PARAM) && mediaParams.containsKey(DTMF_URI_PARAM))
		{
			Object payload = mediaParams.get(DTMF_URI_PARAM);
			payloads.add(payload);
		}
		
		if (properties.containsKey(CN_URI_PARAM) && mediaParams.containsKey(CN_URI_PARAM))
		{
			// Add the comfort noise payload only if it's supported
			String cnPayload = getCNPayload(encoding, mod);
			if (getAttribute(RTPMAP_ATTR + cnPayload + " ", mod) != null)
			{
				payloads.add(cnPayload);
			}
		}
		
		String m = null;
		for (int i = 0; i < mod.length; ++i)
		{
			String am = mod[i];

			if (am.startsWith(SessionDescription.MEDIA_FIELD))
			{
				m = am;
			}
			else if (am.startsWith(RTPMAP_ATTR) || am.startsWith(SessionDescription.FMTP_ATTR) || am.startsWith(RTCP_FB_ATTR))
			{
				// Takes the payload number between ':' and the first space. For example
				// "a=rtpmap:101 telephone-event/8000" gives "101". A line with no space after the
				// payload throws.
				int sub = am.indexOf(':') + 1;
				String payload = am.substring(sub, am.indexOf(' ', sub));
				if (payloads.indexOf(payload) != -1)
				{
					list.add(am);
				}
			}
			else if (am.startsWith(SENDRECV_ATTR) || //
					am.startsWith(RECVONLY_ATTR) || am.startsWith(INACTIVE_ATTR) || //
					am.startsWith(SENDONLY_ATTR))
			{
				String mode = am.substring(am.indexOf("a=") + "a=".length());
				// An inactive offer, or no required direction, keeps the offered line. Otherwise
				// the answer mirrors the required direction: sendonly becomes recvonly and
				// recvonly becomes sendonly.
				if (SessionDescription.INACTIVE_DIRECTION.equals(mode) ||//
						direction == null || direction.equals(mode))
				{
					list.add(am);
				}
				else
				{
					// required direction differs from the offered, non inactive mode
					if (direction.equals(SessionDescription.SENDONLY_DIRECTION))
					{
						// required sendonly, answer with recvonly
						list.add("a=" + SessionDescription.RECVONLY_DIRECTION);
					}
					else if (direction.equals(SessionDescription.RECVONLY_DIRECTION))
					{
						// required recvonly, answer with sendonly
						list.add("a=" + SessionDescription.SENDONLY_DIRECTION);
					}
					else if (direction.equals(SessionDescription.INACTIVE_DIRECTION))
					{
						list.add("a=" + SessionDescription.INACTIVE_DIRECTION);
					}
					else if (direction.equals(SessionDescription.SENDRECV_DIRECTION))
					{
						list.add("a=" + SessionDescription.SENDRECV_DIRECTION);
					}
				}
			}
			else if (am.startsWith(CRYPTO_ATTR))
			{
				// a=crypto:<tag> <crypto-suite> <key-params> [<session-params>]
				int index = am.indexOf(" ");
				String tag = am.substring(index);
				if (cryptotag == null || cryptotag.equals(tag))
				{
					list.add(am);
				}
				else
				{
					// The line is rebuilt with the required tag and the offer's suite, key and
					// session parameters.
					list.add("a=crypto:" + cryptotag + am.substring(index));
				}
			}
			else
			{
				// All other lines are copied unchanged, including c= lines and the trailing
				// session c= line that parse appended. That appended element may be null.
				list.add(am);
			}
		}
		
		// reconstruct the m= line.
		// <media> <port> <transport> <fmt list>
		StringBuffer mline = new StringBuffer();
		// If mod has no m= line, m stays null and getMediaDescriptionValue throws.
		mline.append(SessionDescription.MEDIA_FIELD).append( //
				getMediaDescriptionValue(m, SessionDescription.MEDIA_SUBFIELD)).append(' ');
		mline.append(getMediaDescriptionValue(m, SessionDescription.PORT_SUBFIELD)).append(' ');
		mline.append(getMediaDescriptionValue(m, SessionDescription.TRANSPORT_SUBFIELD));
		for (int i = 0; i < payloads.size(); ++i)
		{
			mline.append(' ').append(payloads.get(i));
		}
		// The rebuilt m= line is inserted at the front, so the answer always starts with it.
		list.add(0, mline.toString());

		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Returns the 0 port (declined) media description.
	 * 
	 * @param mod
	 *            the media description to generate the 0 port media description from.
	 * 
	 * @return 0 port media description.
	 */
	public String[] getDeclinedMediaDescription(String[] mod)
	{
		// Assumes mod[0] is the m= line, which is how parse builds each group. Port 0 marks the
		// stream as declined. Media type, transport and formats are kept.
		String mline = mod[0];

		// reconstruct the m= line.
		// <media> <port> <transport> <fmt list>
		String media = getMediaDescriptionValue(mline, SessionDescription.MEDIA_SUBFIELD);
		String transport = getMediaDescriptionValue(mline, SessionDescription.TRANSPORT_SUBFIELD);
		String fmtList = getMediaDescriptionValue(mline, SessionDescription.FMT_LIST_SUBFIELD);

		// m=audio 0 RTP/AVP fmtList
		StringBuffer line = new StringBuffer();
		line.append(SessionDescription.MEDIA_FIELD).append(media);
		line.append(' ').append(0);
		line.append(' ').append(transport);
		line.append(' ').append(fmtList);

		return new String[] { line.toString() };
	}

	/**
	 * Returns the media properties of the specified media description.
	 * 
	 * @param encoding
	 *            the encoding of interest.
	 * @param mod
	 *            the media description.
	 * @return the media properties.
	 * @throws UnknownHostException
	 *             if the host associated with the media description can't be resolved.
	 */
	public Map getStreamParams(String encoding, String[] mod)
			throws UnknownHostException
	{
		return SessionDescription.getStreamParams(URI.create(getMediaURI(mod, encoding, null)));
	}

	/**
	 * Returns the certain media properties from the specified URI.
	 * 
	 * @param uri
	 *            the URI.
	 * 
	 * @return the media properties.
	 */
	public static Map getStreamParams(URI uri)
	{
		Map parms = new HashMap(3);
		String query = uri.getQuery();
		// Splits on '=' and '&' together and reads the tokens as key, value pairs. An empty value
		// such as "a=&b=1" shifts every later pair by one. An odd token count throws
		// NoSuchElementException. A URI with no query passes null and throws.
		StringTokenizer st = new StringTokenizer(query, "=&".intern());
		
		while (st.hasMoreTokens())
		{
			String key = st.nextToken();
			String value = st.nextToken();
			
			// The named keys are stored under the same key as any other, so this chain has the
			// same effect as the final else. Later duplicates overwrite earlier ones.
			if (key.equals(SessionDescription.CODEC_URI_PARAM))
				parms.put(SessionDescription.CODEC_URI_PARAM, value);
			else if (key.equals(SessionDescription.TRANSPORT_URI_PARAM))
				parms.put(SessionDescription.TRANSPORT_URI_PARAM, value);
			else if (key.equals(SessionDescription.MEDIA_URI_PARAM))
				parms.put(SessionDescription.MEDIA_URI_PARAM, value);
			else if (key.equals(SessionDescription.ENCODING_URI_PARAM))
				parms.put(SessionDescription.ENCODING_URI_PARAM, value);
			else if (key.equals(SessionDescription.DIRECTION_URI_PARAM))
				parms.put(SessionDescription.DIRECTION_URI_PARAM, value);
			else if (key.equals(SessionDescription.DTMF_URI_PARAM))
				parms.put(SessionDescription.DTMF_URI_PARAM, value);
			else if (key.equals(SessionDescription.CN_URI_PARAM))
				parms.put(SessionDescription.CN_URI_PARAM, value);
			else if (key.equals(SessionDescription.CRYPTOTAG_URI_PARAM))
				parms.put(SessionDescription.CRYPTOTAG_URI_PARAM, value);
			else if (key.equals(SessionDescription.CRYPTOSUITE_URI_PARAM))
				parms.put(SessionDescription.CRYPTOSUITE_URI_PARAM, value);
			else
				parms.put(key, value);
		}
		
		return parms;
	}

	/**
	 * Builds a new description from this one's session-level lines plus the given media groups.
	 * The session-level lines are everything before the first m= line, with the session c= line
	 * kept.
	 */
	public SessionDescription subSet(ArrayList list)
	{
		SessionDescription sdp = new SessionDescription();

		StringBuffer description = new StringBuffer();
		int i = 0;
		// media description common part.
		String session_connection_data = "";
		for (; i < size(); ++i)
		{
			String field = ((String) get(i));
			if (field.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
			{
				session_connection_data = field;
			}
			else if (field.startsWith(SessionDescription.MEDIA_FIELD))
			{
				break;
			}

			description.append(field).append(CRLF);
		}
		for (i = 0; i < list.size(); ++i)
		{
			String[] mod = (String[]) list.get(i);
			for (int j = 0; j < mod.length; ++j)
			{
				String field = mod[j];
				// Leaves out the session c= line that parse appended to each group, so it does not
				// appear again after the m= line. The comparison ignores case. A null element in a
				// group makes this call throw.
				if (!field.equalsIgnoreCase(session_connection_data))
				{
					description.append(field).append(CRLF);
				}
			}
		}
		sdp.parse(description.toString().getBytes());

		return sdp;
	}

	/**
	 * Adds the specified header to this session description object.
	 * 
	 * @param header
	 *            the header to add to this session description object.
	 */
	public void addHeader(String header)
	{
		// The header goes after the last s= or c= line before the first m= line. If there is none,
		// it goes at index 1, just after the first line.
		int index = 0;
		for (int i = 0; i < size(); ++i)
		{
			String field = ((String) get(i));
			if (field.startsWith(SessionDescription.SESSION_NAME_FIELD) || //
					field.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
			{
				index = i;
			}
			else if (field.startsWith(SessionDescription.MEDIA_FIELD))
			{
				break;
			}
		}

		add(index + 1, header);
		parse(toString().getBytes());
	}

	/**
	 * Adds the specified header to <code>mod</code> in this session description object.
	 * 
	 * @param mod
	 *            the media description within the session description
	 * @param header
	 *            the header to add to <code>mod</code> in this session description object.
	 */
	public void addHeader(String[] mod, String header)
	{
		// Inserts right after this media block's m= line. If that line is not present, index is -1
		// and the header goes at position 0.
		int index = indexOf(getMediaDescription(mod));
		add(index + 1, header);
		parse(toString().getBytes());
	}

	/**
	 * Adds the specified audio media description to this session description object.
	 * 
	 * @param port
	 *            the audio port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port        
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addAudioMediaDescription(int port, int rtcpPort, String codecs)
	{
		return addAudioMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_AVP, codecs,
				null, null, null, null);
	}
	
	/**
	 * Adds the specified audio media description to this session description object.
	 * 
	 * @param port
	 *            the audio port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port        
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @param cryptoSuite
	 *            crypto suite.
	 * 
	 * @param keyParams
	 *            key params.
	 * 
	 * @param sessionParams
	 *            session params.    
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addAudioMediaDescription(int port, int rtcpPort, String codecs, String cryptoSuite,
			String keyParams, String sessionParams)
	{
		return addAudioMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_SAVP, codecs,
				cryptoSuite, keyParams, sessionParams, null);
	}

	/**
	 * Adds the specified audio media description to this session description object.
	 * 
	 * @param port
	 *            the audio port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port        
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @param attributes
	 *            additional attribute lines.    
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addAudioMediaDescription(int port, int rtcpPort, String codecs, String attributes)
	{
		return addAudioMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_AVP, codecs,
				null, null, null, attributes);
	}
	
	/**
	 * Adds the specified audio media description to this session description object.
	 * 
	 * @param port
	 *            the audio port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port        
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @param cryptoSuite
	 *            crypto suite.
	 * 
	 * @param keyParams
	 *            key params.
	 * 
	 * @param sessionParams
	 *            session params.    
	 * 
	 * @param attributes
	 *            additional attribute lines.    
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addAudioMediaDescription(int port, int rtcpPort, String codecs,
			String cryptoSuite, String keyParams, String sessionParams, String attributes)
	{
		return addAudioMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_SAVP, codecs,
				cryptoSuite, keyParams, sessionParams, attributes);
	}

	/**
	 * Adds the specified audio media description to this session description object.
	 * 
	 * @param port
	 *            the audio port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port         
	 * 
	 * @param transport
	 *            the transport to use.
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @param cryptoSuite
	 *            crypto suite.
	 * 
	 * @param keyParams
	 *            key params.
	 * 
	 * @param sessionParams
	 *            session params.
	 * 
	 * @param attributes
	 *            additional attribute lines.     
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addAudioMediaDescription(int port, int rtcpPort, String transport, String codecs,
			String cryptoSuite, String keyParams, String sessionParams, String attributes)
	{
		// audio
		String audioDesc = createAudioMediaDescription(port, rtcpPort, transport, codecs, cryptoSuite, keyParams,
				sessionParams, attributes);	
		// createAudioMediaDescription prefixes the whole current description, so this parse
		// replaces the content with the old lines followed by the new media block.
		parse(audioDesc.getBytes());
		
		// Looks the new block up by media, port and transport. When a crypto suite and key are
		// given they are matched through getAttribute, which searches mod for an a= line
		// containing the suite text. That line's key-params must then contain keyParams. A port
		// shared with another block of the same type can return the wrong one.
		return getMediaDescription(SessionDescription.AUDIO, String.valueOf(port), transport, cryptoSuite, keyParams);
	}
	
	/**
	 * Creates the specified audio media description to this session description object.
	 * 
	 * @param port
	 *            the audio port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port         
	 * 
	 * @param transport
	 *            the transport to use.
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @param cryptoSuite
	 *            crypto suite.
	 * 
	 * @param keyParams
	 *            key params.
	 * 
	 * @param sessionParams
	 *            session params.
	 * 
	 * @param attributes
	 *            additional attribute lines.     
	 * 
	 * @return the media description.
	 */
	public String createAudioMediaDescription(int port, int rtcpPort, String transport, String codecs,
			String cryptoSuite, String keyParams, String sessionParams, String attributes)	{
		StringBuffer audio = new StringBuffer();
		StringBuffer mline = new StringBuffer();
		// codecs is a whitespace-separated list of encoding names, compared without regard to
		// case. Unknown names are skipped. The payload numbers on the m= line follow the list
		// order, so the first known codec is the preferred one.
		StringTokenizer st = new StringTokenizer(codecs);
		while (st.hasMoreTokens())
		{
			String encoding = st.nextToken();
			if (encoding.equalsIgnoreCase(SessionDescription.PCMU_ENCODING))
			{
				mline.append(' ').append(PCMU_RTP_PAYLOAD);
				audio.append(RTPMAP_PCMU).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.GSM_ENCODING))
			{
				mline.append(' ').append(GSM_RTP_PAYLOAD);
				audio.append(RTPMAP_GSM).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.G723_ENCODING))
			{
				mline.append(' ').append(G723_RTP_PAYLOAD);
				audio.append(RTPMAP_G723).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.PCMA_ENCODING))
			{
				mline.append(' ').append(PCMA_RTP_PAYLOAD);
				audio.append(RTPMAP_PCMA).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.G722_ENCODING))
			{
				mline.append(' ').append(G722_RTP_PAYLOAD);
				audio.append(RTPMAP_G722).append(CRLF);
			}	
			else if (encoding.equalsIgnoreCase(SessionDescription.G7221_16_ENCODING))
			{
				mline.append(' ').append(G7221_16_RTP_PAYLOAD);
				audio.append(RTPMAP_G7221_16).append(CRLF);
				audio.append(FMTP_G7221_16).append(CRLF);
			}									
			else if (encoding.equalsIgnoreCase(SessionDescription.G7221_24_ENCODING))
			{
				mline.append(' ').append(G7221_24_RTP_PAYLOAD);
				audio.append(RTPMAP_G7221_24).append(CRLF);
				audio.append(FMTP_G7221_24).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.G7221_32_ENCODING))
			{
				mline.append(' ').append(G7221_32_RTP_PAYLOAD);
				audio.append(RTPMAP_G7221_32).append(CRLF);
				audio.append(FMTP_G7221_32).append(CRLF);
			}						
			else if (encoding.equalsIgnoreCase(SessionDescription.G728_ENCODING))
			{
				mline.append(' ').append(G728_RTP_PAYLOAD);
				audio.append(RTPMAP_G728).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.G729_ENCODING))
			{
				mline.append(' ').append(G729_RTP_PAYLOAD);
				audio.append(RTPMAP_G729).append(CRLF);
				audio.append(FMTP_G729).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.ISAC_ENCODING))
			{
				mline.append(' ').append(ISAC_RTP_PAYLOAD);
				audio.append(RTPMAP_ISAC).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.ILBC_ENCODING))
			{
				mline.append(' ').append(ILBC_RTP_PAYLOAD);
				audio.append(RTPMAP_ILBC).append(CRLF);
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.IPCMWB_ENCODING))
			{
				mline.append(' ').append(IPCMWB_RTP_PAYLOAD);
				audio.append(RTPMAP_IPCMWB).append(CRLF);
			}	
			// Add telephone-event to the audio media description;
			else if (encoding.equalsIgnoreCase(SessionDescription.TELEPHONE_EVENT_ENCODING))
			{			
				// The DTMF payload number comes from a preference, read once and cached for all
				// instances (see getDtmfPayloadType).
				int dtmfPayload = getDtmfPayloadType();
				mline.append(' ').append(dtmfPayload);
				
				String rtpma = MessageFormat.format(RTPMAP_TELEPHONE_EVENT, dtmfPayload);
				
				audio.append(rtpma).append(CRLF);
				
				String fmtp = MessageFormat.format(FMTP_TELEPHONE_EVENT, dtmfPayload);
				audio.append(fmtp).append(CRLF);
			}
			// Add CN to the audio media description;
			else if (encoding.equalsIgnoreCase(SessionDescription.COMFORT_NOISE_ENCODING))
			{
				// RTP payload 13, 8k clock
				mline.append(' ').append(COMFORT_NOISE_RTP_PAYLOAD_8K);
				audio.append(RTPMAP_COMFORT_NOISE_8K).append(CRLF);
				
				// RTP payload 105, 16k clock
				mline.append(' ').append(COMFORT_NOISE_RTP_PAYLOAD_16K);
				audio.append(RTPMAP_COMFORT_NOISE_16K).append(CRLF);
			}
		}
				
		// A negative rtcpPort leaves out the a=rtcp line.
		if (rtcpPort>=0) {
			audio.append(RTCP_ATTR).append(rtcpPort).append(CRLF);
		}
		
		// additional attribute lines are appended as given
		if (attributes != null) {
			// attributes is added without a separator, so each line in it must already end in
			// CRLF. Otherwise the next line is joined to it.
			audio.append(attributes);
		}
		// sendrecv is always added last. An extra direction line in attributes would leave two
		// direction lines in the block.
		audio.append(SENDRECV_ATTR).append(CRLF);
		
		StringBuffer audioDesc = new StringBuffer();
		audioDesc.append(SessionDescription.MEDIA_FIELD).append(SessionDescription.AUDIO).append(' ');
		audioDesc.append(port).append(' ').append(transport).append(mline).append(CRLF);

		// The crypto line is added only when both suite and key are given. The tag is always 1,
		// and the line goes right after the m= line.
		if (cryptoSuite != null && keyParams != null)
		{
			// a=crypto:1 <crypto-suite> <key-params> [<session-params>]
			audioDesc.append(SessionDescription.CRYPTO_ATTR);
			audioDesc.append(1).append(' ');
			audioDesc.append(cryptoSuite).append(' ').append(keyParams);
			if (sessionParams != null) {
				audioDesc.append(' ').append(sessionParams);
			}
			audioDesc.append(CRLF).toString();
		}
		
		audio.insert(0, audioDesc);
		// Inserting this places the current description, through its toString, ahead of the new
		// block. The returned text is therefore a full description, not just the new media
		// section.
		audio.insert(0, this);
		
		return audio.toString();
	}
	
	/**
	 * Adds the specified video media description to this session description object.
	 * 
	 * @param port
	 *            the video port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port          
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addVideoMediaDescription (int port, int rtcpPort, String codecs, String[] fmtp)
	{
		return addVideoMediaDescription(port, rtcpPort,  SessionDescription.TRANSPORT_RTP_AVP, codecs,
				fmtp, null, null, null, null);
	}
	
	/**
	 * Adds the specified video media description to this session description object.
	 * 
	 * @param port
	 *            the video port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port          
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addVideoMediaDescription(int port, int rtcpPort, String codecs, String[] fmtp,
			String cryptoSuite, String keyParams, String sessionParams)
	{
		return addVideoMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_SAVP, codecs,
				fmtp, cryptoSuite, keyParams, sessionParams, null);
	}
	
	/**
	 * Adds the specified video media description to this session description object.
	 * 
	 * @param port
	 *            the video port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port          
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addVideoMediaDescription(int port, int rtcpPort, String codecs, String[] fmtp,
			String attributes)
	{
		return addVideoMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_AVP, codecs, fmtp,
				null, null, null, attributes);
	}

	/**
	 * Adds the specified video media description to this session description object.
	 * 
	 * @param port
	 *            the video port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port          
	 * 
	 * @param codecs
	 *            the codecs.
	 * 
	 * @return the media description to add to the session description.
	 */
	public String[] addVideoMediaDescription(int port, int rtcpPort, String codecs, String[] fmtp,
			String cryptoSuite, String keyParams, String sessionParams, String attributes)
	{
		return addVideoMediaDescription(port, rtcpPort, SessionDescription.TRANSPORT_RTP_SAVP, codecs,
				fmtp, cryptoSuite, keyParams, sessionParams, attributes);
	}
	
	/**
	 * Adds the specified video media description to this session description object.
	 * 
	 * @param port
	 *            the video port.
	 * 
	 * @param rtcpPort
	 * 			  rtcp port          
	 *            
	 * @param transport
	 *            the transport to use.
	 *
	 * @param codecs
	 *            the codecs.
	 *
	 * @param attributes
	 *            additional attribute lines.
	 *
	 * @return the media description to add to the session description.
	 */
    public String[] addVideoMediaDescription(int port, int rtcpPort, String transport, String codecs, String[] fmtp,
			String cryptoSuite, String keyParams, String sessionParams, String attributes)
	{
		// video
    	String videoDesc = createVideoMediaDescription(port, rtcpPort, transport, codecs, fmtp, cryptoSuite, keyParams, sessionParams, attributes);	
		parse(videoDesc.getBytes());
		
		return getMediaDescription(SessionDescription.VIDEO, String.valueOf(port), transport, cryptoSuite, keyParams);
	}

   /**
	* Creates the specified video media description to this session description object.
	*
	* @param port
	*            the video port.
	* 
	* @param rtcpPort
	* 			  rtcp port          
	*            
	* @param transport
	*            the transport to use.
	*
	* @param codecs
	*            the codecs.
	*
	* @param attributes
	*            additional attribute lines.
	*
	* @return the media description to add to the session description.
	*/	
	public String createVideoMediaDescription(int port, int rtcpPort, String transport, String codecs, String[] fmtp,
			String cryptoSuite, String keyParams, String sessionParams, String attributes)	{	
		StringBuffer video = new StringBuffer();
		StringBuffer mline = new StringBuffer();
		// fmtp is indexed in step with the codec list, so it needs at least as many entries as
		// there are codec tokens. A null entry gives an fmtp line with no parameters. A double
		// space in codecs gives an empty token that is skipped, but it still uses up an fmtp slot.
		String codecList[] = codecs.split(" ");
		for (int i = 0; i < codecList.length; i ++) {
			
			String encoding = codecList[i];
			if (encoding.equalsIgnoreCase(SessionDescription.H263_ENCODING))
			{
				mline.append(' ').append(H263_RTP_PAYLOAD);
				video.append(FMTP_H263).append(' ').append(fmtp[i] == null ? "" : fmtp[i]).append(CRLF);
				video.append(RTPMAP_H263).append(CRLF);
				// Feedback lines are added only when RTCP is in use (rtcpPort >= 0).
				if (rtcpPort >=0 ) {
					// The RTCP Feedback for NACK and PLI
					video.append(RTCP_FB_ATTR).append(H263_RTP_PAYLOAD).append(RTCP_FB_NACK_PLI).append(CRLF);
					// The RTCP Feedback for TMMBR
					video.append(RTCP_FB_ATTR).append(H263_RTP_PAYLOAD).append(RTCP_FB_CCM_TMMBR).append(CRLF);
				}
			}
			else if (encoding.equalsIgnoreCase(SessionDescription.H264_ENCODING))
			{
				mline.append(' ').append(H264_RTP_PAYLOAD);
				video.append(FMTP_H264).append(' ').append(fmtp[i] == null ? "" : fmtp[i]).append(CRLF);
				video.append(RTPMAP_H264).append(CRLF);
				if (rtcpPort >=0 ) {
					// The RTCP Feedback for NACK and PLI
					video.append(RTCP_FB_ATTR).append(H264_RTP_PAYLOAD).append(RTCP_FB_NACK_PLI).append(CRLF);
					// The RTCP Feedback for TMMBR
					video.append(RTCP_FB_ATTR).append(H264_RTP_PAYLOAD).append(RTCP_FB_CCM_TMMBR).append(CRLF);
				}
			}
		}
		
		if (rtcpPort >=0) {
			video.append(RTCP_ATTR).append(rtcpPort).append(CRLF);
		}
		
		// additional attribute lines are appended as given
		if (attributes != null) {
			video.append(attributes);
		}
		video.append(SENDRECV_ATTR).append(CRLF);
		
		StringBuffer videoDesc = new StringBuffer();
		videoDesc.append(SessionDescription.MEDIA_FIELD).append(SessionDescription.VIDEO).append(' ');
		videoDesc.append(port).append(' ').append(transport).append(mline).append(CRLF);

		if (cryptoSuite != null && keyParams != null)
		{
			// a=crypto:1 <crypto-suite> <key-params> [<session-params>]
			videoDesc.append(SessionDescription.CRYPTO_ATTR);
			videoDesc.append(1).append(' ');
			videoDesc.append(cryptoSuite).append(' ').append(keyParams);
			if (sessionParams != null) {
				videoDesc.append(' ').append(sessionParams);
			}
			videoDesc.append(CRLF).toString();
		}	
		
		video.insert(0, videoDesc);
		// As for audio, the returned text is the whole current description followed by the new
		// video block.
		video.insert(0, this);
		
		return video.toString();
	}
		
	/**
	 * Removes the specified media description from this.
	 * 
	 * @param mod
	 *            the media description to remove.
	 */
	public void removeMediaDescription(String[] mod)
	{
		int index = indexOf(getMediaDescription(mod));
        int length = mod.length;
        // a trailing c= line may be the session-level connection data added by parse
        if (mod[mod.length-1].startsWith("c=")) {
            length--;
        }
		// Assumes the lines of mod are contiguous in this list, starting at its m= line, which is
		// what parse produces. If the m= line is not found, index is -1 and removeRange throws.
		removeRange(index, index + length);
		parse(toString().getBytes());
	}

	/**
	 * Returns the rtp payload type for <code>encoding</code>.
	 * 
	 * @param encoding
	 *            the encoding.
	 * 
	 * @param bitrate
	 *            the G.7221 bitrate
	 * 
	 * @return the rtp payload type for <code>encoding</code>.
	 */
	public static int getRTPPayload(String encoding, int bitrate)
	{
		int payload = -1;

		if (encoding.equalsIgnoreCase(SessionDescription.PCMU_ENCODING))
		{
			payload = PCMU_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.GSM_ENCODING))
		{
			payload = GSM_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.G723_ENCODING))
		{
			payload = G723_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.PCMA_ENCODING))
		{
			payload = PCMA_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.G722_ENCODING))
		{
			payload = G722_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.G7221_16_ENCODING) ||
				(encoding.equalsIgnoreCase(SessionDescription.G7221_16000_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.G7221_ENCODING) && bitrate == 16000))
		{
			payload = G7221_16_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.G7221_24_ENCODING)    ||
				(encoding.equalsIgnoreCase(SessionDescription.G7221_24000_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.G7221_ENCODING) && bitrate == 24000))
		{
			payload = G7221_24_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.G7221_32_ENCODING)    ||
				(encoding.equalsIgnoreCase(SessionDescription.G7221_32000_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.G7221_ENCODING) && bitrate == 32000))
		{
			payload = G7221_32_RTP_PAYLOAD;
		}	
		else if (encoding.equalsIgnoreCase(SessionDescription.G728_ENCODING))
		{
			payload = G728_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.G729_ENCODING))
		{
			payload = G729_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.ISAC_ENCODING))
		{
			payload = ISAC_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.ILBC_ENCODING))
		{
			payload = ILBC_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.IPCMWB_ENCODING))
		{
			payload = IPCMWB_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.TELEPHONE_EVENT_ENCODING))
		{
			payload = getDtmfPayloadType();
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.H263_ENCODING))		
		{
			payload = H263_RTP_PAYLOAD;
		}
		else if (encoding.equalsIgnoreCase(SessionDescription.H264_ENCODING))		
		{
			payload = H264_RTP_PAYLOAD;
		}
		
		return payload;
	}
	
	/**
	 * Returns the URI associated with <code>address</code> and <code>port</code>.
	 * 
	 * @param address
	 *            the IP address of the remote party.
	 * 
	 * @param port
	 *            the media port.
	 * 
	 * @param params
	 *            the additional media parameters.
	 * 
	 * @return the URI associated with <code>address</code> and <code>port</code>.
	 * 
	 * @throws UnknownHostException
	 *             if the host associated with the media description can't be resolved.
	 */
	public static String getMediaURI(String address, String port, String[] params)
			throws UnknownHostException
	{
		// Resolves address through InetAddress, which may do a DNS lookup, and uses the numeric
		// form in the URI.
		StringBuffer uri = new StringBuffer("rtp://").append(InetAddress.getByName(address).getHostAddress()).append(':').append(
				port);

		if (params != null && params.length > 0)
		{
			// A '&' is written before every pair, so the query starts with "?&". getStreamParams
			// splits on '&' and skips the empty token.
			uri.append('?');
			// params is read as key, value pairs. An odd length throws
			// ArrayIndexOutOfBoundsException. A pair with a null key or value is left out.
			for (int i = 0; i < params.length; i += 2)
			{
				// parameter=value
				String param = params[i];
				String value = params[i + 1];
				if (param != null && value != null)
				{
					uri.append('&').append(param).append('=').append(value);
				}
			}
		}

		return uri.toString();
	}

	/**
	 * Rebuilds the whole model from text: the line list, the grouped media descriptions and the
	 * cached origin, session name and session-level c= line. Each line is split on any mix of CR
	 * and LF, so blank lines vanish. Every mutator edits the line list and then calls this, so the
	 * grouped arrays handed out earlier go stale after any change.
	 */
	synchronized void parse(byte[] sessionDescription)
	{
		clear();
		mediaDescriptions.clear();

		session_connection_data = null;
		origin = null;
		session_name = null;

		StringTokenizer st = new StringTokenizer(new String(sessionDescription), CRLF);

		if (st.countTokens() <= 0)
			return;

		ArrayList fields = new ArrayList();
		boolean sessionConnectionData = false;
		while (st.hasMoreTokens())
		{
			String field = st.nextToken();

			add(field);

			if (field.startsWith(SessionDescription.ORIGIN_FIELD))
			{
				origin = field;
			}
			else if (field.startsWith(SessionDescription.SESSION_NAME_FIELD))
			{
				session_name = field;
			}
			else if (field.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
			{
				// A c= line counts as session-level only if no media group has started yet. Once
				// an m= line has been seen, a c= line belongs to the media group being collected.
				if (fields.size() == 0 && mediaDescriptions.size() == 0)
				{
					session_connection_data = field;
				}
				else
				{
					fields.add(field);
					sessionConnectionData = true;
				}
			}
			else if (field.startsWith(SessionDescription.MEDIA_FIELD))
			{
				// consume media description fields
				if (fields.size() > 0)
				{
					// A media group with no c= line of its own gets the session-level c= line
					// appended as its last element. That element may be null if the session has no
					// c= line either. removeMediaDescription and subSet rely on this trailing
					// element.
					if (sessionConnectionData == false)
					{
						fields.add(session_connection_data);
					}
					else
					{
						// reset
						sessionConnectionData = false;
					}

					// A group is closed only when the next m= line arrives or input ends. Fields
					// before the first m= line that are not o=, s= or c= are kept in the line list
					// but never join any group.
					mediaDescriptions.add(fields.toArray(new String[fields.size()]));
					fields.clear();
				}

				fields.add(field);
			}
			else if (field.startsWith(SessionDescription.INFORMATION_FIELD) //
					&& fields.size() > 0)
			{
				fields.add(field);
			}
			else if ((field.startsWith(SessionDescription.BANDWIDTH_FIELD) || //
					field.startsWith(SessionDescription.KEY_FIELD) || //
					field.startsWith(SessionDescription.ATTRIBUTE_FIELD)) && fields.size() > 0)
			{
				fields.add(field);
			}
		}

		// Closes the last media group, adding the session c= line the same way as above.
		if (fields.size() > 0)
		{
			if (sessionConnectionData == false)
			{
				fields.add(session_connection_data);
			}

			mediaDescriptions.add(fields.toArray(new String[fields.size()]));
		}
	}

	/**
	 * 
	 * @return the session-level "c=" data.
	 */
	public String getConnectionData()
	{
		return session_connection_data;
	}

	/**
	 * 
	 * @return the media-level "c=" data.
	 */
	public String getConnectionData(String[] mod)
	{
		String connection_data = null;

		for (int i = 0; i < mod.length; ++i)
		{
			String field = (mod[i]);
			if (field.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
			{
				connection_data = field;
				break;
			}
		}

		return connection_data;
	}

	public String getOrigin()
	{
		return origin;
	}

	public ArrayList getMediaDescriptions()
	{
		return (ArrayList) mediaDescriptions.clone();
	}

	/**
	 * Returns the media description of <code>mod</code>.
	 * 
	 * @param mod
	 *            the media description
	 * 
	 * @return the media description of <code>mod</code></code>.
	 */
	public String getMediaDescription(String[] mod)
	{
		String media_description = null;

		for (int i = 0; i < mod.length; ++i)
		{
			String field = (mod[i]);
			if (field.startsWith(SessionDescription.MEDIA_FIELD))
			{
				media_description = field;
				break;
			}
		}

		return media_description;
	}

	/**
	 * Returns the media description matching <code>address</code>.
	 * 
	 * @param address
	 *            the IP address of the remote party.
	 * 
	 * @return the media description matching <code>address</code>, or the last media description
	 *         if none matches.
	 * 
	 * @throws UnknownHostException
	 *             if the host associated with the media description can't be resolved.
	 */
	public String[] getMediaDescription(InetAddress address) //
			throws UnknownHostException
	{
		String[] mline = (String[]) null;
		// InetAddress.toString() returns "hostname/literal" or "/literal". If there is a host name
		// part it never appears in a URI built from literal addresses, so no match is found.
		String host = address.toString();

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			mline = (String[]) mediaDescriptions.get(i);
			String URI = getMediaURI(mline);
			if (URI.indexOf(host) != -1)
			{
				break;
			}
		}

		// When nothing matches, this returns the last media description, or null if there are
		// none.
		return mline;
	}

	/**
	 * Returns the media descriptions for <code>media</code>.
	 * 
	 * @param media
	 *            the media type of the media description to return.
	 * 
	 * @return the media descriptions for <code>media</code>. Null is returned if no media description is
	 * associated with <code>media</code>.
	 */
	public String[] getMediaDescription(String media)
	{
		String[] mline = (String[]) null;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			// Assumes mod[0] is the m= line.
			String mediaType = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
			if (mediaType.equalsIgnoreCase(media))
			{
				mline = mod;
				break;
			}
		}

		return mline;
	}

	/**
	 * Returns the media descriptions associated with <code>media</code>.
	 * 
	 * @param media
	 *            the media type of the media descriptions to return.
	 * 
	 * @return the media descriptions associated with <code>media</code>.
	 */
	public List<String[]> getMediaDescriptions(String media)
	{
		ArrayList mline = new ArrayList();

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaType = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
			if (mediaType.equalsIgnoreCase(media))
			{
				mline.add(mod);
			}
		}

		return mline;
	}

	/**
	 * Returns the media descriptions for <code>media</code> and <code>transport</code>.
	 * 
	 * @param media
	 *            the media descriptions.
	 * 
	 * @param transport
	 *            the transport .
	 * 
	 * @return the media descriptions for <code>media</code> and <code>transport</code>.
	 * 
	 * @throws NullPointerException
	 *             if the media attribute or transport is null.
	 */
	public List<String[]> getMediaDescriptions(String media, String transport)
	{
		ArrayList mline = new ArrayList();

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaDescription = mod[0];
			String mediaType = getMediaDescriptionValue(mediaDescription, SessionDescription.MEDIA_SUBFIELD);
			String transportType = getMediaDescriptionValue(mediaDescription, SessionDescription.TRANSPORT_SUBFIELD);
			if (mediaType.equalsIgnoreCase(media) && transportType.equalsIgnoreCase(transport))
			{
				mline.add(mod);
			}
		}

		return mline;
	}

	/**
	 * Returns the media description for the specified <code>transport</code> and <code>media</code>.
	 * 
	 * @param media
	 *            the media descriptions.
	 * @param transport
	 *            the transport
	 * @return the media description for the specified <code>transport</code> and <code>media</code>.
	 */
	public String[] getMediaDescription(String media, String transport)
	{
		String[] mline = (String[]) null;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaDescription = mod[0];
			String mediaType = getMediaDescriptionValue(mediaDescription, SessionDescription.MEDIA_SUBFIELD);
			String transportType = getMediaDescriptionValue(mediaDescription, SessionDescription.TRANSPORT_SUBFIELD);
			if (mediaType.equalsIgnoreCase(media) && transportType.equalsIgnoreCase(transport))
			{
				mline = mod;
				break;
			}
		}

		return mline;
	}

	/**
	 * Returns the media description for the specified <code>port</code>, <code>transport</code>, and <code>media</code>.
	 * 
	 * @param media
	 *            the media descriptions.
	 * @param port
	 *            the port.
	 * @param transport
	 *            the transport
	 * 
	 * @return the media description for the specified <code>port</code>, <code>transport</code>, and <code>media</code>.
	 */
	public String[] getMediaDescription(String media, String port, String transport, String key, String secret)
	{
		String[] mline = (String[]) null;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaDescription = mod[0];
			String mediaType = getMediaDescriptionValue(mediaDescription, SessionDescription.MEDIA_SUBFIELD);
			String portNumber = getMediaDescriptionValue(mediaDescription, SessionDescription.PORT_SUBFIELD);
			String transportType = getMediaDescriptionValue(mediaDescription, SessionDescription.TRANSPORT_SUBFIELD);

			if (mediaType.equalsIgnoreCase(media) && portNumber.equalsIgnoreCase(port)
					&& transportType.equalsIgnoreCase(transport))
			{
				// With no key or secret, the first block that matches media, port and transport is
				// returned.
				if (key == null || secret == null)
				{
					return mod;
				}

				// getAttribute matches any a= line that contains key as a substring, not only a
				// crypto line.
				String attribute = getAttribute(key, //
						mod);
				// compare the key params part of the attribute containing key.
				if (attribute != null && getCryptoAttributeValue(attribute, SessionDescription.CRYPTO_KEY_PARAMS_SUBFIELD).contains(
						secret))
				{
					return mod;
				}
			}
		}

		return mline;
	}

	/**
	 * Returns the direction of the specified media description.
	 * 
	 * @param mod
	 *            the media description
	 * 
	 * @return the direction of the specified media description.
	 */
	public String getMediaDescriptionDirection(String[] mod)
	{
		// With no direction line, the default is sendrecv.
		String mode = "sendrecv";

		for (int i = 0; i < mod.length; ++i)
		{
			String field = mod[i];
			if (field.startsWith("a=sendrecv") || //
					field.startsWith("a=recvonly") || //
					field.startsWith("a=inactive") || //
					field.startsWith("a=sendonly"))
			{
				mode = field.substring(field.indexOf("a=") + "a=".length());
				break;
			}
		}

		return mode;
	}

	/**
	 * Returns the crypto parameters from <code>mod</code>.
	 * 
	 * @param tags
	 *            the required crypto tags.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the crypto parameters from <code>mod</code>.
	 */
	public String[] getCryptoParams(String[] tags, String[] mod)
	{
		String[] params = (String[]) null;

		// A null tags array gives null. hasActiveMediaType and hasMediaType pass keys directly.
		for (int i = 0; tags != null && i < tags.length; ++i)
		{
			String attribute = getAttribute(tags[i], mod);
			if (attribute == null)
				continue;

			// crypto parameters <crypto-suite> <key-params> <session-params>
			params = new String[3];
			params[0] = getCryptoAttributeValue(attribute, SessionDescription.CRYPTO_SUITE_SUBFIELD);
			params[1] = getCryptoAttributeValue(attribute, SessionDescription.CRYPTO_KEY_PARAMS_SUBFIELD);
			params[2] = getCryptoAttributeValue(attribute, SessionDescription.CRYPTO_SESSION_PARAMS_SUBFIELD);

			break;
		}

		return params;
	}

	/*
	 * transport <address> <port> [rtcp <port>-1] <candidate attribute>=<candidate value>
	 * <Candidate>
	 * a=candidate:242443710 1 udp 123456 192.168.1.33 2001 typ srflx 
	 * a=candidate:4159302300 1 udp 2130705919 203.0.113.125 21114 typ host
	 * a=candidate:4159329504 1 udp 25896 192.168.1.33 2001 typ host
	 * a=candidate:242471014  1 udp 25896 203.0.113.125 2001 typ srflx 
	 * a=candidate:4159329504 2 udp 25896 192.168.1.33 2005 typ host
	 * a=candidate:242471014  2 udp 25896 203.0.113.125 2005 typ srflx
	 * a=candidate:1  1 UDP  3  10.0.1.1  8998 typ host  ==> 10.0.1.1:5000 
	 * a=candidate:2  1 UDP 1678  203.0.113.67  8999 typ srflx raddr 10.0.1.1 rport 5000 ==> 10.0.1.1:5000 
	 * media stream c= rtp://10.0.1.1:5000 -- base
	 * media stream c= rtp://203.0.113.67:8999 -- source
	 * 
	 * 
	 * <RelayServer> -- TURN -- RelayPort
	 * 10.0.1.1 8998 rtp 0 RA=10.0.1.1 RP=8998          
	 * 203.0.113.67 8999 rtp 8998 53635 RA=10.0.1.1 RP=8998
	 * 
	 * 
	 * candidate_attrs=[candidate:F0BxD954 1 UDP 2130706431 192.168.146.1 50709 typ host, 
	 * candidate:akue1437 2 UDP 2130706430 192.168.146.1 61469 typ host, a=ice-ufrag:UFRAG a=ice-pwd:PASSWORD]
	 * candidate_attrs[0]=candidate:F0BxD954 1 UDP 2130706431 192.168.146.1 50709 typ host <type transport priority ip port typ ...>
	 * candidate_attrs[1]=candidate:akue1437 2 UDP 2130706430 192.168.146.1 61469 typ host
	 * candidate_attrs[2]=a=ice-ufrag:UFRAG
	 * candidate_attrs[3]=a=ice-pwd:PASSWORD
	 * 
	 * icecandidate [F0BxD954 1 UDP 2130706431 192.168.146.1 50709 typ host type, akue1437 ...2..., a=ice-ufrag:UFRAG, a=ice-pwd:PASSWORD]
	 * <ice-ufrag, a=ice-ufrag:>
	 * <ice-pwd, a=ice-pwd:>
	 * <candidate, a=candidate:><F0BxD954><1><UDP><2130706431><192.168.146.1><50709><typ><host/>
	 * <candidate, a=candidate:><akue1437> <2> <UDP> <2130706430> <192.168.146.1> <61469> <typ> <host/>
	 */
	public void addICEAttributes(String[] mod, InetAddress inetAddress, int port, int rtcpPort, //
			String[] icecandidate)
	{
		// reconstruct the m= line.
		String mline = getMediaDescription(mod);
		int index = indexOf(mline);
		// The m= line is replaced in place with the new port. The old port is not carried over.
		remove(index);
		
		// <media> <port> <transport> <fmt list>
		String media = getMediaDescriptionValue(mline, SessionDescription.MEDIA_SUBFIELD);
		String transport = getMediaDescriptionValue(mline, SessionDescription.TRANSPORT_SUBFIELD);
		String fmtList = getMediaDescriptionValue(mline, SessionDescription.FMT_LIST_SUBFIELD);

		// m=<media> <port> <transport> <fmt list>
		mline = new StringBuilder().append(SessionDescription.MEDIA_FIELD).append(media).append(' ').append(
				port).append(' ').append(transport).append(' ').append(fmtList).toString();
		add(index, mline);

		// c=IN IP4|IN IP6, 127.0.0.1
		String address = inetAddress.getHostAddress();
		// The c= line is added only if address appears somewhere in the candidate text and is not
		// already the session c= address.
		List icecandidatelist = Arrays.asList(icecandidate);
		// No candidates, no c= line
		if (icecandidatelist.toString().contains(address)
				&& (session_connection_data == null || !session_connection_data.contains(address)))
		{
			String networkAddrType = SessionDescription.NETWORK_ADDRESS_IN_IP4;
			if (inetAddress instanceof Inet6Address)
			{
				networkAddrType = SessionDescription.NETWORK_ADDRESS_IN_IP6;
			}
			String CONNECTION_FIELD = new StringBuilder().append(SessionDescription.CONNECTION_DATA_FIELD).append( //
					networkAddrType).append(' ').append(address).toString();
			// The new c= line is placed right after the m= line, ahead of the block's other
			// attributes.
			add(++index, CONNECTION_FIELD);
		}

		// Old ICE lines are removed from the line after the m= line (or the new c= line) until a
		// direction line or the next m= line. New candidates go where the last old one was
		// removed, or before the direction line.
		int i = ++index;
		// remove old ICE candidates and update RTCP attributes.
		for (int j = i; j < size(); ++j)
		{
			String candidate = ((String) get(j));
			if (candidate.startsWith(SessionDescription.ICE_USER_ATTR) || //
					candidate.startsWith(SessionDescription.ICE_PWD_ATTR) || //
					candidate.startsWith(SessionDescription.ICE_CANDIDATE_ATTR))
			{
				// After remove(j), the next line moves to index j, so j is stepped back to check
				// it.
				remove(j);
				i = j;
				--j;
			}
			else if(candidate.startsWith(SessionDescription.RTCP_ATTR)) {
				remove(j);
				candidate = new StringBuilder().append(SessionDescription.RTCP_ATTR).append(rtcpPort).toString();
				// Rewrites any a=rtcp line in the block with the new rtcpPort.
				add(j, candidate);
			}
			else if (candidate.startsWith(SessionDescription.SENDRECV_ATTR) || //
					candidate.startsWith(SessionDescription.RECVONLY_ATTR) || //
					candidate.startsWith(SessionDescription.INACTIVE_ATTR) || //
					candidate.startsWith(SessionDescription.SENDONLY_ATTR) || //
					candidate.startsWith("m="))
			{
				i = j;
				// no more candidates.
				break;
			}
		}

		// If the loop ends without a stop line, i stays just after the m= or c= line, so the
		// candidates are inserted there.
		addAll(i, icecandidatelist);

		// patch the session description with the ICE candidates.
		parse(toString().getBytes());
	}

	public List<String> getICEAttributes(String[] mod)
	{
		List icecandidatelist = new ArrayList(4);

		for (int j = 0; j < mod.length; ++j)
		{
			String candidate = (mod[j]);
			if (candidate.startsWith(SessionDescription.ICE_USER_ATTR) || //
					candidate.startsWith(SessionDescription.ICE_PWD_ATTR) || //
					candidate.startsWith(SessionDescription.ICE_CANDIDATE_ATTR))
			{
				icecandidatelist.add(candidate);
			}
		}

		return icecandidatelist;
	}
	
	/**
	 * Returns the media type.
	 * 
	 * @param mod
	 *            the media description.
	 * @return the media type.
	 */
	public Integer getICEMediaType(String[] mod)
	{
		// -1 means the media and transport pair is not one of the four ICE combinations. The
		// values 1, 2, 4 and 8 are separate bits. Comparisons here are case-sensitive.
		Integer type = -1;
		String media = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
		String transport = getMediaDescriptionValue(mod[0], SessionDescription.TRANSPORT_SUBFIELD);
		
		if (media.equals(SessionDescription.AUDIO) && transport.equals(SessionDescription.TRANSPORT_RTP_AVP)) 
		{
			type = ICE_AUDIO_TRANSPORT_RTP_AVP;
		}
		else if (media.equals(SessionDescription.AUDIO) && transport.equals(SessionDescription.TRANSPORT_RTP_SAVP))
		{
			type = ICE_AUDIO_TRANSPORT_RTP_SAVP;
		}
		else if (media.equals(SessionDescription.VIDEO) && transport.equals(SessionDescription.TRANSPORT_RTP_AVP))
		{
			type = ICE_VIDEO_TRANSPORT_RTP_AVP;
		}
		else if (media.equals(SessionDescription.VIDEO) && transport.equals(SessionDescription.TRANSPORT_RTP_SAVP))
		{
			type = ICE_VIDEO_TRANSPORT_RTP_SAVP;
		}
	
		return type;
	}
	
	/**
	 * Returns the media type associated with <code>uri</code>.
	 * 
	 * @param uri
	 *            the media uri.
	 * 
	 * @return the media type associated with <code>uri</code>.
	 */
	public static Integer getICEMediaType(URI uri)
	{
		Integer type = -1;
		
		if(uri != null) {
			Map params = getStreamParams(uri);
			if(params.containsKey(MEDIA_URI_PARAM) && params.containsKey(TRANSPORT_URI_PARAM)) {
				String media = params.get(MEDIA_URI_PARAM).toString();
				String transport = params.get(TRANSPORT_URI_PARAM).toString();

				if (media.equals(SessionDescription.AUDIO) && transport.equals(SessionDescription.TRANSPORT_RTP_AVP)) 
				{
					type = ICE_AUDIO_TRANSPORT_RTP_AVP;
				}
				else if (media.equals(SessionDescription.AUDIO) && transport.equals(SessionDescription.TRANSPORT_RTP_SAVP))
				{
					type = ICE_AUDIO_TRANSPORT_RTP_SAVP;
				}
				else if (media.equals(SessionDescription.VIDEO) && transport.equals(SessionDescription.TRANSPORT_RTP_AVP))
				{
					type = ICE_VIDEO_TRANSPORT_RTP_AVP;
				}
				else if (media.equals(SessionDescription.VIDEO) && transport.equals(SessionDescription.TRANSPORT_RTP_SAVP))
				{
					type = ICE_VIDEO_TRANSPORT_RTP_SAVP;
				}
			}
		}
		
		return type;
	}

	/**
	 * Returns the attribute attr line in the media description.
	 * 
	 * @param attr
	 *            the attribute.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the attribute attr line in the media description.
	 */
	public String getAttribute(String attr, String[] mod)
	{
		String line = null;

		if (attr != null)
		{
			// Returns the first a= line that contains attr anywhere in it, not only as a prefix.
			// For example "a=fmtp:10" also matches "a=fmtp:101 ...". Returns null when attr is
			// null or nothing matches.
			for (int i = 0; i < mod.length; ++i)
			{
				line = mod[i];
				if (line.startsWith(SessionDescription.ATTRIBUTE_FIELD))
				{
					if (line.indexOf(attr) != -1)
					{
						break;
					}
				}
				// Clears the candidate on a miss so a search that ends without a match returns
				// null.
				line = null;
			}
		}

		return line;
	}

	/**
	 * Returns the media URI associated with <code>mod</code> using the default encoding.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the URI associated with <code>mod</code>.
	 * 
	 * @throws UnknownHostException
	 *             if the host can't be resolved.
	 */
	public String getMediaURI(String[] mod) throws UnknownHostException
	{
		return getMediaURI(mod, null, null);
	}

	/**
	 * Returns the media URI associated with <code>mod</code>. 
	 * <p>
	 * This method provides the IP address:port from <code>mod</code>'s <code>c</code> line. If 
	 * <code>encoding</code> is <code>null</code> then the default encoding
	 * is determined. If the <code>encoding</code> is not <code>null</code>,
	 * then the actual rtp payload type associated with <code>encoding</code> and <code>bitrate</code>
	 * is determined.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @param encoding
	 *            the encoding of interest, could be the default encoding, or requested encoding.
	 * 
	 * @param bitrate
	 *            the bitrate of G7221 audio.
	 * 
	 * @return the URI associated with <code>mod</code>.
	 * 
	 * @throws UnknownHostException
	 *             if the host can't be resolved.
     * @see #getMediaURI(String[] mod)
	 */
	public String getMediaURI(String[] mod, String encoding, String bitrate) throws UnknownHostException
	{
		String address = null, port = null;

		// codec=0&transport=RTP/AVP;encoding=pcmu&media=audio&rtcp=6034&dtmf=100&cn=102&
		ArrayList parms = new ArrayList();

		String encodingPayload = null;

		for (int i = 0; i < mod.length; ++i)
		{
			String media = mod[i];
			// c=IN IP4 192.168.1.33
			// m=audio 3988 RTP/AVP 0 8
			// a=sendonly or a=sendrecv
			// a=fmtp:0.... fmtp:8.....

			if (media.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
			{
				// connection address, 192.168.1.33
				String host = getConnectionDataValue(media, SessionDescription.CONNECTION_ADDRESS);
				address = host;
			}
			else if (media.startsWith(SessionDescription.MEDIA_FIELD))
			{
				String s;
				// media=audio
				String mas = getMediaDescriptionValue(media, SessionDescription.MEDIA_SUBFIELD);
				parms.add(MEDIA_URI_PARAM);
				parms.add(mas);
				if (mas.equalsIgnoreCase(AUDIO) || mas.equalsIgnoreCase(VIDEO))
				{
					// port, 3988
					s = getMediaDescriptionValue(media, SessionDescription.PORT_SUBFIELD);
					port = s;

					// transport protocol, RTP/AVP
					s = getMediaDescriptionValue(media, SessionDescription.TRANSPORT_SUBFIELD);						
					parms.add(TRANSPORT_URI_PARAM);
					parms.add(s);

					// rtp payload formats, 0 8
					s = getMediaDescriptionValue(media, SessionDescription.FMT_LIST_SUBFIELD);
					// With no requested encoding, the first payload on the m= line is the default.
					// Its name comes from the block's rtpmap, or from the built-in static table
					// when the block has none. A non-numeric first payload throws.
					if (encoding == null && s != null && !s.equals(""))
					{
						// PCMA/PCMU
						encodingPayload = getDefaultMediaFormat(s);
						int dpt = Integer.parseInt(encodingPayload);
						String map = getRTPMap(dpt, mod);
						if (map == null)
							map = getRTPMap(dpt);
						// A dynamic payload with no rtpmap, and none in the table, gives map null.
						// encoding then stays null and no encoding parameter is added.
						encoding = getEncodingName(map);
					}
					else if (encoding != null)
					{
						encodingPayload = getRTPMapPayload(encoding, bitrate, mod);
					}
					if (encoding != null)
					{
						// encoding=PCMA
						parms.add(ENCODING_URI_PARAM);
						parms.add(encoding);
					}
					if (encodingPayload != null) {
						// payload
						parms.add(CODEC_URI_PARAM);
						parms.add(encodingPayload);
					}
					
				}
			}
			else if (media.startsWith(SessionDescription.RTPMAP_ATTR))
			{
				// a=rtpmap:0 PCMU/8000
				int attrIndex = media.indexOf("a=rtpmap:") + "a=rtpmap:".length();
				// Any rtpmap line that contains "CN" anywhere, case-sensitive, is taken as comfort
				// noise.
				if (media.indexOf("CN") != -1)
				{
					// CN CN
					String cn = media.substring(attrIndex, media.indexOf(' ', attrIndex));
					parms.add(SessionDescription.CN_URI_PARAM);
					parms.add(cn);
				}
				else if (media.indexOf(SessionDescription.TELEPHONE_EVENT_ENCODING) != -1)
				{
					// DTMF 101
					String dtmf = media.substring(attrIndex, media.indexOf(' ', attrIndex));
					parms.add(SessionDescription.DTMF_URI_PARAM);
					parms.add(dtmf);
				}
				else if (media.indexOf(RTPMAP_ATTR + encodingPayload) != -1)
				{
					String fmtp = new StringBuilder().append(SessionDescription.FMTP_ATTR).append( //
							media.substring(attrIndex, media.indexOf(' ', attrIndex))).toString();
					String fmtp_params = getAttribute(fmtp, mod);
					if (fmtp_params != null)
					{
						// a=fmtp:8 annexb=no
						// a=fmtp:126 packetization-mode=1;profile-level-id=42e01e
						fmtp_params = fmtp_params.substring(fmtp.length());
						// fmtp parameters are split on ';', '=' and space and read as key, value
						// pairs. For example "packetization-mode=1;profile-level-id=42e01e" gives
						// two pairs. A key with no value is dropped.
						StringTokenizer st = new StringTokenizer(fmtp_params, ";= ");
						while (st.hasMoreTokens())
						{
							String key = st.nextToken();
							String value = st.hasMoreTokens()? st.nextToken():null;
							if (key!=null && value !=null) {
								parms.add(key);
								parms.add(value);
							}
						}
					}
				}
			} 
			else if (media.startsWith(SessionDescription.CRYPTO_ATTR))
			{
				// a=crypto:<tag> <crypto-suite> <key-params> [<session-params>]
				String tag = getCryptoAttributeValue(media, SessionDescription.CRYPTO_TAG_SUBFIELD);
				parms.add(SessionDescription.CRYPTOTAG_URI_PARAM);
				parms.add(tag);
				
				String suite = getCryptoAttributeValue(media, SessionDescription.CRYPTO_SUITE_SUBFIELD);
				parms.add(SessionDescription.CRYPTOSUITE_URI_PARAM);
				parms.add(suite);

			}
			else if (media.startsWith(SENDRECV_ATTR) || //
					media.startsWith(RECVONLY_ATTR) || //
					media.startsWith(INACTIVE_ATTR) || //
					media.startsWith(SENDONLY_ATTR))
			{
				// direction.. 
				String s = media.substring(media.indexOf("a=") + "a=".length());
				parms.add(SessionDescription.DIRECTION_URI_PARAM);
				parms.add(s);
			}
			else if (media.startsWith(SessionDescription.RTCP_ATTR))
			{
				// a=rtcp:<port> [<address>]
				String rtcpparams[] = 
					media.substring(media.indexOf(RTCP_ATTR)+RTCP_ATTR.length()).split(" ");
				if (rtcpparams != null && rtcpparams.length > 0) {
					parms.add(SessionDescription.RTCP_URI_PARAM);
					parms.add(rtcpparams[0]); // only port
				}	
			}
			else if (media.startsWith(SessionDescription.RTCP_FB_ATTR))
			{
				// a=rtcp-fb:<payload> <feedback>..., joined with ':'
				if (((encodingPayload != null) && media.contains(encodingPayload)) || media.startsWith(RTCP_FB_ALL_PAYLOADS)) {
					String rtcp_fb_params[] = 
						media.substring(media.indexOf(RTCP_FB_ATTR)+RTCP_FB_ATTR.length()).split(" ");
					if (rtcp_fb_params != null && rtcp_fb_params.length > 1) {
						String rtcp_fb_key = SessionDescription.RTCP_FB_URI_PARAM;
						StringBuffer rtcp_fb_value = new StringBuffer("");
						int index = parms.indexOf(rtcp_fb_key);
						if (index == -1) {
							parms.add(rtcp_fb_key);
							index = parms.indexOf(rtcp_fb_key);
							// The value slot is added right after the key, so later lines can find
							// and extend it at index+1.
							parms.add(index+1, "");
						}
						else {
							rtcp_fb_value.append(parms.get(index+1)).append(':');
						}
						for (int m=1; m < rtcp_fb_params.length ; m++) {
							rtcp_fb_value.append(rtcp_fb_params[m]);
							if (m+1 < rtcp_fb_params.length) {
								rtcp_fb_value.append(':');
							}
						}
						parms.set(index+1, rtcp_fb_value.toString());
					}
				}	
			}
			else if (media.startsWith(SessionDescription.BANDWIDTH_AS))
			{
				// bandwidth as
				String as_bandwidth = 
					media.substring(media.indexOf(BANDWIDTH_AS)+BANDWIDTH_AS.length());
				parms.add(SessionDescription.BANDWIDTH_AS_URI_PARAM);
				parms.add(as_bandwidth);
			}
			else if (media.startsWith(SessionDescription.BANDWIDTH_TIAS))
			{
				// bandwidth tias
				String tias_bandwidth = 
					media.substring(media.indexOf(BANDWIDTH_TIAS)+BANDWIDTH_TIAS.length());
				parms.add(SessionDescription.BANDWIDTH_TIAS_URI_PARAM);
				parms.add(tias_bandwidth);
			}
			else if (media.startsWith(SessionDescription.CONTENT_ATTR))
			{
				// a=content:slides|speaker|sl|main|alt.
				String content = 
					media.substring(media.indexOf(CONTENT_ATTR)+CONTENT_ATTR.length());
				parms.add(SessionDescription.CONTENT_URI_PARAM);
				parms.add(content);
			}
		}

		//  if no direction, default to sendrecv
		if ((!parms.contains(SessionDescription.DIRECTION_URI_PARAM)) && (!"0".equals(port)))
		{
			parms.add(SessionDescription.DIRECTION_URI_PARAM);
			parms.add(SessionDescription.SENDRECV_DIRECTION);
		}
		
		return getMediaURI(address, port, (String[]) parms.toArray(new String[parms.size()]));
	}
	
	/**
	 * Returns the media URI associated with <code>address</code>.
	 * 
	 * @param address
	 *            the media address.
	 * 
	 * @return the media URI associated with <code>address</code> or
	 *         null if there is no matching URI.
	 * 
	 * @throws UnknownHostException
	 *             if the host associated with the media description can't be resolved.
	 */
	public String getMediaURI(String address) //
			throws UnknownHostException
	{
		String mediaURI = null;
		// Resolves address first so the numeric form can be matched against the generated URIs.
		// Returns null if no media description contains it.
		address = InetAddress.getByName(address).getHostAddress();

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mline = (String[]) mediaDescriptions.get(i);
			mediaURI = getMediaURI(mline);
			if (mediaURI.indexOf(address) != -1)
			{
				break;
			}

			mediaURI = null;
		}

		return mediaURI;
	}

	/**
	 * Returns the value of a specified subfield in a media description.
	 * <p>
	 * The subfield value can indicate the media type, the port number, or the transport protocol used for this medias
	 * stream. Refer to the <code>SessionDescription</code> constants for these constants.
	 * </p>
	 * 
	 * @param field
	 *            the media description field
	 * 
	 * @param subfield
	 *            subfield identifier
	 * 
	 * @return the value of the media description subfield corresponding to <code>subfield</code>.
	 */
	public String getMediaDescriptionValue(String field, int subfield)
	{
		String value = (String) null;

		StringTokenizer tokenizer = new StringTokenizer(field);
		// <media> <port> <transport> <fmt list>
		String media = tokenizer.nextToken().substring("m=".length());
		String port = tokenizer.nextToken();
		String transport = tokenizer.nextToken();
		switch (subfield)
		{
			case SessionDescription.MEDIA_SUBFIELD:
				value = media;
				break;

			case SessionDescription.PORT_SUBFIELD:
				value = port;
				break;

			case SessionDescription.TRANSPORT_SUBFIELD:
				value = transport;
				break;

			case SessionDescription.FMT_LIST_SUBFIELD:
				// The format list is everything after the first place the transport text appears.
				// An m= line with no formats gives an empty string.
				value = field.substring(field.indexOf(transport) + transport.length()).trim();
				break;

			default:
				break;
		}

		return value;
	}

	/**
	 * 
	 * Retrieves the value of a specified subfield in the connection data field added to a session description.
	 * <p>
	 * The subfield value can be an indication of the network type, the address type, or the connection address.
	 * </p>
	 * 
	 * @param field
	 *            the connection data field
	 * 
	 * @param subfield
	 *            subfield identifier
	 * 
	 * @return The subfield value
	 */
	public String getConnectionDataValue(String field, int subfield)
	{
		String value = (String) null;

		StringTokenizer tokenizer = new StringTokenizer(field);
		// Needs three tokens on the c= line. Fewer throws.
		String networkType = tokenizer.nextToken().substring("c=".length());
		String addresstype = tokenizer.nextToken();
		String address = tokenizer.nextToken();
		switch (subfield)
		{
			case SessionDescription.NETWORK_TYPE_SUBFIELD:
				value = networkType;
				break;

			case SessionDescription.ADDRESS_TYPE_SUBFIELD:
				value = addresstype;
				break;

			case SessionDescription.CONNECTION_ADDRESS:
				value = address;
				break;

			default:
				break;
		}

		return value;
	}
	
	/**
	 * Returns the value of the crypto subfields specified.
	 * 
	 * @param field
	 *            the crypto data field
	 * 
	 * @param subfield
	 *            specified subfield identifier
	 * 
	 * @return the value of the crypto subfields specified.
	 */
	public String getCryptoAttributeValue(String field, int subfield)
	{
		String value = (String) null;

		StringTokenizer tokenizer = new StringTokenizer(field);
		// <tag> <crypto-suite> <key-params>[<session-params>]
		String tag = tokenizer.nextToken().substring(SessionDescription.CRYPTO_ATTR.length());
		String suite = tokenizer.nextToken();
		String keyParams = tokenizer.nextToken();
		String sessionParams = tokenizer.hasMoreTokens()? tokenizer.nextToken() : null;
		switch (subfield)
		{
			case SessionDescription.CRYPTO_TAG_SUBFIELD:
				value = tag;
				break;
				
			case SessionDescription.CRYPTO_SUITE_SUBFIELD:
				value = suite;
				break;

			case SessionDescription.CRYPTO_KEY_PARAMS_SUBFIELD:
				value = keyParams;
				break;

			case SessionDescription.CRYPTO_SESSION_PARAMS_SUBFIELD:
				value = sessionParams;
				break;
				
			default:
				break;
		}

		return value;
	}	

	ArrayList mediaDescriptions = new ArrayList();

	String session_connection_data = null;

	String origin = null;

	String session_name = null;

	public synchronized String getSessionName()
	{
		return (session_name != null) ? session_name.substring("s=".length()) : null;
	}

	/**
	 * Get the value of the specified origin subfield.
	 * 
	 * @param subfield
	 *            the specified origin subfield
	 * 
	 * @return the value of the specified origin subfield
	 */
	public String getOriginValue(int subfield)
	{
		String value = (String) null;

		// origin is null until a description with an o= line has been parsed, and then this
		// throws. The o= line must have six tokens.
		String origin_field = origin;
		// strip out "o="
		if (origin_field.startsWith(SessionDescription.ORIGIN_FIELD))
		{
			origin_field = origin_field.substring(SessionDescription.ORIGIN_FIELD.length());
		}

		StringTokenizer tokenizer = new StringTokenizer(origin_field);
		// <username> <session id> <version> <network type> <address type> <address>
		String userName = tokenizer.nextToken();
		String sessionId = tokenizer.nextToken();
		String version = tokenizer.nextToken();
		String networkType = tokenizer.nextToken();
		String addressType = tokenizer.nextToken();
		String address = tokenizer.nextToken();
		switch (subfield)
		{
			case SessionDescription.NETWORK_TYPE_SUBFIELD:
				value = networkType;
				break;

			case SessionDescription.ADDRESS_TYPE_SUBFIELD:
				value = addressType;
				break;

			case SessionDescription.USERNAME_SUBFIELD:
				value = userName;
				break;

			case SessionDescription.SESSION_ID_SUBFIELD:
				value = sessionId;
				break;

			case SessionDescription.VERSION_SUBFIELD:
				value = version;
				break;

			case SessionDescription.ADDRESS_SUBFIELD:
				value = address;
				break;

			default:
				break;
		}

		return value;
	}

	/**
	 * Set the value of the specified origin subfield to <code>newValue</code>.
	 * 
	 * @param subfield
	 *            the specified origin subfield
	 * 
	 * @param newValue
	 *            the new value of the subfield
	 */
	public void setOriginValue(int subfield, String newValue)
	{
		String origin_field = origin;

		// strip out "o="
		if (origin_field.startsWith(SessionDescription.ORIGIN_FIELD))
		{
			origin_field = origin_field.substring(SessionDescription.ORIGIN_FIELD.length());
		}

		// The o= line is removed and rebuilt at the same position. The cached origin is updated
		// without a reparse, so the line list and origin stay in step.
		int index = indexOf(origin);
		remove(index);

		// <username> <session id> <version> <network type> <address type> <address>
		StringTokenizer tokenizer = new StringTokenizer(origin_field);
		String userName = tokenizer.nextToken();
		String sessionId = tokenizer.nextToken();
		String version = tokenizer.nextToken();
		String networkType = tokenizer.nextToken();
		String addressType = tokenizer.nextToken();
		String address = tokenizer.nextToken();
		switch (subfield)
		{
			case SessionDescription.NETWORK_TYPE_SUBFIELD:
				networkType = newValue;
				break;

			case SessionDescription.ADDRESS_TYPE_SUBFIELD:
				addressType = newValue;
				break;

			case SessionDescription.USERNAME_SUBFIELD:
				userName = newValue;
				break;

			case SessionDescription.SESSION_ID_SUBFIELD:
				sessionId = newValue;
				break;

			case SessionDescription.VERSION_SUBFIELD:
				version = newValue;
				break;

			case SessionDescription.ADDRESS_SUBFIELD:
				address = newValue;
				break;

			default:
				break;
		}

		StringBuffer origin_buf = new StringBuffer(SessionDescription.ORIGIN_FIELD);
		origin_buf.append(userName).append(' ');
		origin_buf.append(sessionId).append(' ');
		origin_buf.append(version).append(' ');
		origin_buf.append(networkType).append(' ');
		origin_buf.append(addressType).append(' ');
		origin_buf.append(address);

		origin = origin_buf.toString();
		add(index, origin);
	}

	/**
	 * Set the value of the specified connection data subfield to <code>newValue</code>.
	 * 
	 * @param subfield
	 *            the specified connection data subfield
	 * 
	 * @param newValue
	 *            the new value of the subfield
	 */
	public void setConnectionDataValue(int subfield, String newValue)
	{
		// The session c= line must exist. The subfields come from the origin constants: address
		// uses ADDRESS_SUBFIELD (5), not CONNECTION_ADDRESS (2). Any other value, including
		// CONNECTION_ADDRESS, leaves the line unchanged.
		String cd = session_connection_data;

		// strip out "c="
		if (cd.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
		{
			cd = cd.substring(SessionDescription.CONNECTION_DATA_FIELD.length());
		}

		int index = indexOf(session_connection_data);
		remove(index);

		StringTokenizer tokenizer = new StringTokenizer(cd);
		String networkType = tokenizer.nextToken();
		String addressType = tokenizer.nextToken();
		String address = tokenizer.nextToken();

		switch (subfield)
		{
			case SessionDescription.NETWORK_TYPE_SUBFIELD:
				networkType = newValue;
				break;

			case SessionDescription.ADDRESS_TYPE_SUBFIELD:
				addressType = newValue;
				break;

			case SessionDescription.ADDRESS_SUBFIELD:
				address = newValue;
				break;

			default:
				break;
		}

		StringBuffer session_connection_data_buffer = new StringBuffer(SessionDescription.CONNECTION_DATA_FIELD);
		session_connection_data_buffer.append(networkType).append(' ');
		session_connection_data_buffer.append(addressType).append(' ');
		session_connection_data_buffer.append(address);

		session_connection_data = session_connection_data_buffer.toString();

		// Media groups that parse gave a copy of the old session c= line keep it until the next
		// parse.
		add(index, session_connection_data);
	}

	public long incrementOriginVersionValue()
	{
		long version = getOriginVersion();
		// Raises the version in o= by one, for example from 5 to 6. A non-numeric version throws
		// in parseLong.
		++version;

		setOriginValue(SessionDescription.VERSION_SUBFIELD, String.valueOf(version));

		return version;
	}

	/**
	 * Uses the version given by the caller plus one, not the one stored in this description.
	 */
	public long incrementOriginVersionValue(String sessionId, long version)
	{
		++version;

		setOriginValue(SessionDescription.SESSION_ID_SUBFIELD, sessionId);
		setOriginValue(SessionDescription.VERSION_SUBFIELD, String.valueOf(version));

		return version;
	}

	public String getOriginSessionId()
	{
		return getOriginValue(SessionDescription.SESSION_ID_SUBFIELD);
	}

	public long getOriginVersion()
	{
		return Long.parseLong(getOriginValue(SessionDescription.VERSION_SUBFIELD));
	}

	public void setMediaDescriptionsAddress(InetAddress address)
	{
		String network_addr_type = SessionDescription.NETWORK_ADDRESS_IN_IP4;
		if (address instanceof Inet6Address)
		{
			network_addr_type = SessionDescription.NETWORK_ADDRESS_IN_IP6;
		}

		// for the body.
		String connection_data = new StringBuffer(
				SessionDescription.CONNECTION_DATA_FIELD).append(network_addr_type).append(
				' ').append(address.getHostAddress()).append(CRLF).toString();

		// Every c= line, at session level and in each media block, gets the same address.
		for (int i = 0; i < size(); ++i)
		{
			String field = ((String) get(i));
			if (field.startsWith(SessionDescription.CONNECTION_DATA_FIELD))
			{
				remove(i);
				add(i, connection_data);
			}
		}
		parse(toString().getBytes());
	}

	/**
	 * Update media description directions to <code>sendrecv</code>
	 */
	public void setMediaDescriptionsActive()
	{
        // Each call reparses and so replaces mediaDescriptions, but size() stays the same. Later
        // iterations read the newly parsed groups.
        for (int i = 0; i < mediaDescriptions.size(); ++i)
        {
        	String[] mod = (String[]) mediaDescriptions.get(i);
        	setMediaDescriptionDirection(mod, "sendrecv");
        }
	}

	/**
	 * Update media description directions to <code>inactive</code>
	 */
	public void setMediaDescriptionsInactive()
	{
        for (int i = 0; i < mediaDescriptions.size(); ++i)
        {
        	String[] mod = (String[]) mediaDescriptions.get(i);
        	setMediaDescriptionDirection(mod, "inactive");
        }
	}
	
	/**
	 * Update media description direction to be <code>sendrecv</code>, <code>recvonly</code>,
	 * <code>sendonly</code>, or <code>inactive</code> in <code>mod</code>.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @param direction
	 *            the new direction of the media description
	 */
	public void setMediaDescriptionDirection(String[] mod, String direction)
	{
		// Updates the direction of one media block. If there is no direction line and the port is
		// not 0, one is added. A null direction just removes the existing line.
		String mline = getMediaDescription(mod);
		int index = indexOf(mline);
		
		// find the direction attribute. Assume only one direction will be present for that media.
		boolean setted = false;
		// Bounds the search to this block. mod.length may include the session c= line that parse
		// appended, so last can go one line past the block.
		int last = index + (mod.length - 1);
		for (int i = index; i < size() && i <= last; ++i)
		{
			String candidate = ((String) get(i));
			if (candidate.startsWith(SessionDescription.SENDRECV_ATTR) || //
					candidate.startsWith(SessionDescription.RECVONLY_ATTR) || //
					candidate.startsWith(SessionDescription.INACTIVE_ATTR) || //
					candidate.startsWith(SessionDescription.SENDONLY_ATTR))
			{
				remove(i);
				if (direction != null)
				{
					// a=<direction>
					candidate = new StringBuilder().append("a=").append(direction).toString();
					add(i, candidate);
					setted = true;
				}
				break;
			}
		}
		
		String port = getMediaDescriptionValue(mline, PORT_SUBFIELD);
		if (setted == false && !port.equals("0"))
		{
			// update the media description to contain the direction.
			if (last > index)
			{
				// The new direction line goes before the block's last line, not after it.
				add(last, new StringBuilder().append("a=").append(direction).toString());
			}
			else
			{
				add(index + 1, new StringBuilder().append("a=").append(direction).toString());
			}
		}

		// re-parse the body
		parse(toString().getBytes());
	}
	
	public void setMediaDescriptionsDirection(String media, String direction)
	{
		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaType = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
			if(mediaType.equalsIgnoreCase(media))
			{
				setMediaDescriptionDirection(mod, direction);
			}
        }
	}
	
	/**
	 * Update media description of <code>mod</code> as declined.
	 * 
	 * @param mod
	 *            the media description.
	 */
	public void setMediaDescriptionDeclined(String[] mod)
	{
		String mline = getMediaDescription(mod);
		// The index is taken before the block is removed, and the declined m= line with port 0 is
		// put back at the same place. All other lines of the block are dropped.
		int index = indexOf(mline);

		removeMediaDescription(mod);
		
		// decline the media.
		String media = getMediaDescriptionValue(mline, SessionDescription.MEDIA_SUBFIELD);
		String transport = getMediaDescriptionValue(mline, SessionDescription.TRANSPORT_SUBFIELD);
		String formats = getMediaDescriptionValue(mline, SessionDescription.FMT_LIST_SUBFIELD);

		StringBuffer media_desc = new StringBuffer(SessionDescription.MEDIA_FIELD);
		media_desc.append(media).append(" 0 ").append(transport).append(' ');
		media_desc.append(formats);

		add(index, media_desc.toString());
		parse(toString().getBytes());
	}
	
	public void setMediaDescriptionsDeclined(String media)
	{
		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaType = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
			
			if(mediaType.equalsIgnoreCase(media))
			{
				setMediaDescriptionDeclined(mod);
			}
        }
	}
	
	/**
	 * Returns the transport protocol of the media description.
	 * 
	 * @param mod
	 *            the media description.
	 *            
	 * @return the transport protocol.
	 */
	public String getTransport(String[] mod)
	{
		return getMediaDescriptionValue(mod[0], SessionDescription.TRANSPORT_SUBFIELD);
	}

	public boolean isInactive()
	{

		boolean inactive = false;
		
		if (session_connection_data != null && session_connection_data.contains("0.0.0.0")) {
			inactive = true;
		}
		else {
			for (int i = 0; i < size(); ++i)
			{
				String candidate = (String) get(i);
				if (candidate.startsWith(SessionDescription.INACTIVE_ATTR))
				{
					inactive = true;
					break;
				}
				else if (candidate.startsWith(SessionDescription.MEDIA_FIELD))
				{
					break;
				}
			}
		}
		return inactive;	
	}
	
	/**
	 * Returns true if the transport of this <code>mod</code> is secure (SAVP).
	 * 
	 * @param mod
	 *            the media description.
	 *            
	 * @return true if the transport of this <code>mod</code> is secure (SAVP).
	 */
	public boolean isMediaDescriptionSecure(String[] mod)
	{
		boolean secure = false;

		if (getTransport(mod).equalsIgnoreCase(SessionDescription.TRANSPORT_RTP_SAVP))
		{
			// SAVP alone is not enough: the block must also have an a= line that contains
			// "a=crypto:".
			secure = getAttribute(SessionDescription.CRYPTO_ATTR, mod) != null ? true : false;
		}
		
		return secure;
	}
		
	/**
	 * Returns true if this <code>mod</code> is inactive.
	 * 
	 * @param mod
	 *            the media description.
	 *            
	 * @return true if this <code>mod</code> is inactive.
	 */
	public boolean isMediaDescriptionInactive(String[] mod)
	{
		boolean inactive = false;

		for (int i = 0; i < mod.length; ++i)
		{
			String line = mod[i];
			if (line.startsWith(SessionDescription.INACTIVE_ATTR) || //
					(line.startsWith("c=") && line.indexOf("0.0.0.0") != -1))
			{
				inactive = true;
				break;
			}
		}
		
		return inactive;
	}

	/**
	 * Returns true if this <code>mod</code> is declined.
	 * 
	 * @param mod
	 *            the media description.
	 *            
	 * @return true if this <code>mod</code> is declined.
	 */
	public boolean isMediaDescriptionDeclined(String[] mod)
	{
		boolean declined = false;

		String mline = getMediaDescription(mod);
		String port = getMediaDescriptionValue(mline, SessionDescription.PORT_SUBFIELD);
		// A media port of "0" marks a declined stream. If mod has no m= line, mline is null and
		// the call throws.
		if (port.equals("0"))
		{
			declined = true;
		}
		
		return declined;
	}
	
	/**
	 * Pause this media associated with <code>mod</code>.
	 * 
	 * @param mod
	 *            the media description.
	 *            
	 * @param pause
	 *            flag indicating pause or unpause.
	 */
	public void pauseMediaDescription(String[] mod, boolean pause)
	{
		if(pause)
		{
			setMediaDescriptionDirection(mod, SessionDescription.INACTIVE_DIRECTION);
		}
		else
		{
			setMediaDescriptionDirection(mod, SessionDescription.SENDRECV_DIRECTION);
		}
    }
			
	/**
	 * Pause all <code>media</code> type media description.
	 * 
	 * @param media
	 *            the media type.
	 *            
	 * @param pause
	 *            flag indicating pause or unpause.
	 */
	public void pauseMediaDescriptions(String media, boolean pause)
	{
		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaType = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
			
			if(mediaType.equalsIgnoreCase(media))
			{
				pauseMediaDescription(mod, pause);
			}
		}        
	}

	/**
	 * Returns the default media format for <code>fmt</code>.
	 * 
	 * @param fmt
	 *            a list of formats.
	 * 
	 * @return the default media format.
	 */
	public String getDefaultMediaFormat(String fmt)
	{
		String payload = null;

		StringTokenizer st = new StringTokenizer(fmt);
		if (st.countTokens() > 0)
		{
			payload = st.nextToken();
		}
		else
		{
			// An empty or blank fmt list is returned as given. Callers then fail in parseInt.
			payload = fmt;
		}

		return payload;
	}

	/**
	 * Returns all rtp map attributes from all media descriptions.
	 * 
	 * @return all rtp map attributes from all media descriptions.
	 */
	public ArrayList getRTPMapAttributes()
	{
		ArrayList attributes = new ArrayList();
		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);

			String fmt = getMediaDescriptionValue(getMediaDescription(mod), SessionDescription.FMT_LIST_SUBFIELD);
			StringTokenizer st = new StringTokenizer(fmt);
			if (st.countTokens() > 0)
			{
				while (st.hasMoreTokens())
				{
					String type = st.nextToken();
					// Every payload must be numeric, or parseInt throws. Results are lowercased,
					// and payloads with no rtpmap and no built-in entry are skipped.
					String map = getRTPMap(Integer.parseInt(type), mod);
					if (map != null)
					{
						attributes.add(map.toLowerCase());
					}
				}
			}
			else
			{
				String map = getRTPMap(Integer.parseInt(fmt), mod);
				if (map != null)
				{
					attributes.add(map.toLowerCase());
				}
			}
		}

		return attributes;
	}

	/**
	 * Returns all rtp map attributes from <code>mod</code> media description.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return all rtp map attributes from <code>mod</code>.
	 */
	public ArrayList getRTPMapAttributes(String[] mod)
	{
		ArrayList attributes = new ArrayList();

		String fmt = getMediaDescriptionValue(getMediaDescription(mod), SessionDescription.FMT_LIST_SUBFIELD);
		StringTokenizer st = new StringTokenizer(fmt);
		if (st.countTokens() > 0)
		{
			while (st.hasMoreTokens())
			{
				String type = st.nextToken();
				String map = getRTPMap(Integer.parseInt(type), mod);
				if (map != null)
				{
					attributes.add(map.toLowerCase());
				}
			}
		}
		else
		{
			String map = getRTPMap(Integer.parseInt(fmt), mod);
			if (map != null)
			{
				attributes.add(map.toLowerCase());
			}
		}

		return attributes;
	}

	/**
	 * Returns the built-in SDP encoding attribute for the static <code>payload</code>.
	 * 
	 * @param payload the payload type.
	 *            
	 * @return the SDP encoding attribute for <code>payload</code>.
	 */
	String getRTPMap(int payload)
	{
		// Covers only static payloads with fixed meanings. Dynamic ones such as 101 or 126, and
		// G.722.1, return null except H264 at 126.
		String encoding = null;

		switch (payload)
		{
			case SessionDescription.PCMU_RTP_PAYLOAD:
				encoding = RTPMAP_PCMU;
				break;

			case SessionDescription.GSM_RTP_PAYLOAD:
				encoding = RTPMAP_GSM;
				break;

			case SessionDescription.G723_RTP_PAYLOAD:
				encoding = RTPMAP_G723;
				break;

			case SessionDescription.PCMA_RTP_PAYLOAD:
				encoding = RTPMAP_PCMA;
				break;

			case SessionDescription.G722_RTP_PAYLOAD:
				encoding = RTPMAP_G722;
				break;

			case SessionDescription.G728_RTP_PAYLOAD:
				encoding = RTPMAP_G728;
				break;

			case SessionDescription.G729_RTP_PAYLOAD:
				encoding = RTPMAP_G729;
				break;
				
			case SessionDescription.H263_RTP_PAYLOAD:
				encoding = RTPMAP_H263;
				break;
				
			case SessionDescription.H264_RTP_PAYLOAD:
				encoding = RTPMAP_H264;
				break;
		}

		return encoding;
	}

	/**
	 * Returns the SDP encoding attribute for <code>payload</code> from <code>mod</code>.
	 * 
	 * @param payload
	 *            the payload of interest.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the SDP encoding attribute for <code>payload</code>. Null is returned if
	 *         <code>payload</code> does not have an encoding attribute for <code>mod</code>.
	 */
	String getRTPMap(int payload, String[] mod)
	{
		// The prefix search also matches longer payload numbers, so payload 10 can return the line
		// for 101.
		String encoding = getAttribute(RTPMAP_ATTR + payload, mod);
		if (encoding == null)
		{
			encoding = getRTPMap(payload);
		}

		return encoding;
	}

	/**
	 * Returns the SDP encoding attribute for <code>encoding</code> from <code>mod</code>.
	 * 
	 * @param encoding
	 *            the encoding of interest.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the SDP encoding attribute for <code>encoding</code>. Null is returned if
	 *         <code>encoding</code> does not have an encoding attribute for <code>mod</code>.
	 */
	String getRTPMap(String encoding, String[] mod)
	{
		String attr = null;

		for (int i = 0; i < mod.length; ++i)
		{
			String candidate = mod[i];

			if (candidate.startsWith(SessionDescription.RTPMAP_ATTR) && //
					(candidate.toUpperCase().indexOf(encoding.toUpperCase()) != -1))
			{
				// 32 is the space character. The encoding name must equal the text before the
				// first '/', so "G7221" matches "G7221/16000" but "G722" does not.
				String[] fmts = candidate.substring(candidate.indexOf(32) + 1).split("/");
				if (fmts.length >= 2 && fmts[0].equalsIgnoreCase(encoding))
				{
					attr = candidate;
					break;
				}
			}
		}

		return attr;
	}

	/**
	 * Returns the rtp payload for <code>encoding</code>.
	 * 
	 * @param encoding
	 *            the encoding name.
	 * @param bitrate
	 *            the G7221 bitrate.
	 * @param mod
	 *            the media description.
	 * @return the payload number, or null if none was found.
	 */
	public String getRTPMapPayload(String encoding, String bitrate, String[] mod)
	{
		String payload = null;

		if (SessionDescription.PCMU_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.PCMU_RTP_PAYLOAD);
		}
		else if (SessionDescription.GSM_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.GSM_RTP_PAYLOAD);
		}
		else if (SessionDescription.G723_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.G723_RTP_PAYLOAD);
		}
		else if (SessionDescription.PCMA_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.PCMA_RTP_PAYLOAD);
		}
		else if (SessionDescription.G722_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.G722_RTP_PAYLOAD);
		}
		else if (SessionDescription.G728_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.G728_RTP_PAYLOAD);
		}
		else if (SessionDescription.G729_ENCODING.equalsIgnoreCase(encoding))
		{
			payload = String.valueOf(SessionDescription.G729_RTP_PAYLOAD);
		}
		else if (SessionDescription.H263_ENCODING.equalsIgnoreCase(encoding))		
		{
			payload = String.valueOf(SessionDescription.H263_RTP_PAYLOAD);
		}
		else if (SessionDescription.G7221_ENCODING.equalsIgnoreCase(encoding))
		{
			// G.722.1 has three payloads, one per bitrate. The fmtp bitrate decides which one is
			// used.
			payload = getG7221PayloadForBitrate(bitrate, mod);
		}
		else {
			// lookup payload for the encoding in mod
			payload = getPayload(encoding, mod);
		}

		return payload;
	}

	/**
	 * Returns the payload number for encoding from mod media description.
	 * 
	 * @param encoding
	 *            the encoding name.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the payload number.
	 */
	public String getPayload(String encoding, String[] mod)
	{
		String payload = null;

		// This is a substring match, so "g722" also finds a G7221 rtpmap line. The first rtpmap
		// line that contains the name wins.
		encoding = encoding.toLowerCase();
		for (int i = 0; i < mod.length; ++i)
		{
			String line = mod[i];

			if ((line.startsWith(SessionDescription.RTPMAP_ATTR) && //
					line.toLowerCase().contains(encoding)))
			{
				int indexOf = line.indexOf(SessionDescription.RTPMAP_ATTR) + SessionDescription.RTPMAP_ATTR.length();
				payload = line.substring(indexOf, line.indexOf(' ', indexOf));

				break;
			}
		}

		return payload;
	}

	/**
	 * Return the G7221 payload number for the specificed bitrate.
	 * 
	 * @param bitrate
	 *            G7221 specific bit rate.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the payload number for constant payload.
	 */
	public String getG7221PayloadForBitrate(String bitrate, String[] mod)
	{
		String payload = null;
		// Without a valid bitrate, the highest supported rate (32000) is the ceiling. A bitrate
		// that is not a number throws NumberFormatException.
		int defaultBitrate = G7221_BITRATES.get(0);
		if (bitrate != null) {
			int requiredBitrate = Integer.valueOf(bitrate);
			defaultBitrate = G7221_BITRATES.contains(requiredBitrate) ? requiredBitrate : defaultBitrate;
		}
		
		int nearestBitrate = 0;
		int index = SessionDescription.FMTP_ATTR.length();
		for (int i = 0; i < mod.length; ++i)
		{
			String line = mod[i];
			int indexOf = line.toLowerCase().indexOf(SessionDescription.BITRATE + '=');
			if (line.startsWith(SessionDescription.FMTP_ATTR) && (indexOf != -1))
			{
				String actualbitrate= line.substring(indexOf + (SessionDescription.BITRATE + '=').length(), line.length());
				int actualbitrateValue = -1;
				try {
					actualbitrateValue = Integer.parseInt(actualbitrate);
				} catch (NumberFormatException nfe) {
				}
				if (G7221_BITRATES.contains(actualbitrateValue))
				{
					if (actualbitrate.equals(bitrate))
					{
						// An exact bitrate match returns at once. Otherwise the highest supported
						// rate at or below the ceiling is kept. For example, a request for 24000
						// with offers of 16000 and 32000 chooses 16000.
						return line.substring(index, line.indexOf(' ', index));
					} else {
						if (actualbitrateValue <= defaultBitrate && nearestBitrate < actualbitrateValue) {
							nearestBitrate = actualbitrateValue;
							payload = line.substring(index, line.indexOf(' ', index));
						}
					}
				}
			}
		}
		
		// If we can't find the payload we'll return null.
		return payload;
	}
	
	/**
	 * Returns the TIAS media bandwidth parameter based on the specified media type. 
	 * The media bandwidth parameter value is returned only if it exists.
	 * 
	 * @param media
	 *            the media type.
	 *            
	 * @param transport
	 *            the transport, or null for any transport.        
	 *            
	 * @return the media bandwidth parameter, or null if there is no media bandwidth 
	 *         parameter for this media type.
	 */
	public String getTIASBandwidth(String media, String transport)
	{
		String mUri[] = (String[]) null;
		
		if (transport != null)
			mUri = getMediaDescription(media, transport);
		else
			mUri = getMediaDescription(media);
		
		String TIASBandwidth = null;
		
		if (mUri != null)
		{
			// Look for a a TIAS media bandwidth parameter. 
			for (int i = 0; i < mUri.length; i++)
			{
				if (mUri[i].startsWith(SessionDescription.BANDWIDTH_TIAS))
				{
					TIASBandwidth = mUri[i].substring(SessionDescription.BANDWIDTH_TIAS.length(), mUri[i].length());
					break;
				}
			}
		}

		return TIASBandwidth;
	}

	/**
	 * Adds a TIAS media bitrate parameter to an audio description.
	 * <p>
	 * The audio bitrate units are in Kbits/s. 
	 * </p>
	 * 
	 * @param mod
	 *            the audio media descriptor.
	 * 
	 * @param bwdth
	 *            the bandwitdh in Kbits/s.
	 */
	public void addTIASBandwidthParm(String[] mod, int bwdth)
	{
		// reconstruct the m= line.
		String mline = getMediaDescription(mod);
		int index = indexOf(mline);

		// bwdth is in kbit/s and TIAS is in bit/s, so 64 becomes "b=TIAS:64000".
		String parm = new StringBuilder().append(SessionDescription.BANDWIDTH_TIAS).append(bwdth * 1000).toString();
		boolean lnFound = false;
		int j = 0;
		if (mod != null)
		{
			for (j = 0; j < mod.length; ++j)
			{
				if (mod[j].startsWith(SessionDescription.BANDWIDTH_TIAS))
				{
					lnFound = true;
					break;
				}
			}
			if (lnFound == false)
			{
				// A new TIAS line goes right after the m= line.
				add(++index, parm);
			}
			else
				// Replace old parm
				set(index + j, parm);
		}
			
		// patch the session description 
		parse(toString().getBytes());
	}
	
	/**
	 * Returns the comfort noise payload matching the clock rate of <code>encoding</code>.
	 * 
	 * @param encoding
	 *            the encoding name.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return the CN payload number, or a default clock rate if no CN payload was found.
	 */
	public String getCNPayload(String encoding, String[] mod)
	{
		String payload = null;
		String child_clock_rate = null;

		// Fetch the clock rate of the encoding.
		for (int i = 0; i < mod.length; ++i)
		{
			String line = mod[i];
			
			if (line.startsWith(SessionDescription.RTPMAP_ATTR))
			{
				String upperCaseLine = line.toUpperCase();

				if ((upperCaseLine.indexOf(encoding.toUpperCase()) != -1)) 
				{
					// Splitting the uppercased line on '/' gives the clock rate as field 1. For
					// example "A=RTPMAP:0 PCMU/8000" gives "8000".
					String[] rm_fields = upperCaseLine.split("/");

					if (rm_fields.length >= 2) 
					{
						child_clock_rate = rm_fields[1];
					}
				}
				else
				{
					// A CN rtpmap counts only after the encoding's own rtpmap, and only if its
					// line contains the same clock rate text. Line order in mod therefore matters.
					if ((child_clock_rate != null) && 
						(upperCaseLine.indexOf(SessionDescription.COMFORT_NOISE_ENCODING) != -1) &&
						(upperCaseLine.indexOf(child_clock_rate) != -1))
					{
						payload = upperCaseLine.substring(SessionDescription.RTPMAP_ATTR.length(), upperCaseLine.indexOf(' '));
						break;
					}
				}
			}
		}

		// When no CN payload is found, a clock rate is returned instead of a payload number.
		// Encodings not listed here return null.
		if (payload == null)
		{
			// Set some default clock rates for matching the order of supported CN payloads.
			if ((encoding.equalsIgnoreCase(SessionDescription.PCMU_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.GSM_ENCODING))  ||
				(encoding.equalsIgnoreCase(SessionDescription.G723_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.PCMA_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.G728_ENCODING)) ||
				(encoding.equalsIgnoreCase(SessionDescription.ILBC_ENCODING)))
			{
				payload = "8000";
			}
			else if ((encoding.equalsIgnoreCase(SessionDescription.G722_ENCODING))|| 
					   encoding.equalsIgnoreCase(SessionDescription.ISAC_ENCODING) ||
					   encoding.equalsIgnoreCase(SessionDescription.IPCMWB_ENCODING))
			{
				payload = "16000";
			}
		}

		return payload;
	}
	
	/**
	 * Returns the SDP encoding name from the rtp map represented by <code>rtpMap</code>.
	 * 
	 * @param rtpMap
	 *            the rtp map attribute.
	 * 
	 * @return the encoding name.
	 */
	public String getEncodingName(String rtpMap)
	{
		String name = null;

		if (rtpMap != null)
		{
			// Splitting on space and '/' leaves the name as the second token. For example
			// "a=rtpmap:0 PCMU/8000" gives "PCMU". An rtpmap with nothing after the payload
			// throws.
			StringTokenizer st = new StringTokenizer(rtpMap, " /");
			st.nextToken(); // a=rtpmap:
			name = st.nextToken();
		}

		return name;
	}

	/**
	 * Returns true if <code>mod></code> contains this <code>media</code> stream
	 * oriented <code>mediaType</code>.
	 * 
	 * @param mediaType
	 *            the media type.
	 * 
	 * @param mod
	 *            the media description.
	 * 
	 * @return true if <code>mod></code> contains <code>media</code> stream.
	 */
	public boolean hasMediaType(String mediaType, String[] mod)
	{
		boolean hasMedia = false;

		String mediaDescription = getMediaDescriptionValue(mod[0], SessionDescription.MEDIA_SUBFIELD);
		// This is a suffix test, so any media type that ends in mediaType counts as a match.
		if (mediaDescription.toLowerCase().endsWith(mediaType.toLowerCase()))
		{
			hasMedia = true;
		}

		return hasMedia;
	}

	/**
	 * Removes all <code>mediaType</code> from this session description.
	 * 
	 * @param mediaType
	 *            the media type to be removed.
	 */
	public void removeMediaType(String mediaType)
	{
		// Takes a snapshot because each removal reparses and replaces mediaDescriptions. The
		// snapshot arrays still match the rebuilt lines by content.
		Object[] mediaAttributes = mediaDescriptions.toArray();

		for (int i = 0; i < mediaAttributes.length; i++)
		{
			String[] mediaAttribute = (String[]) mediaAttributes[i];

			if (hasMediaType(mediaType, mediaAttribute))
			{
				removeMediaDescription(mediaAttribute);
			}
		}
	}

	/**
	 * Returns true if <code>mediaType</code> is declined.
	 * 
	 * @param mediaType
	 *            the media type.
	 * 
	 * @return true if <code>mediaType</code> is declined.
	 */
	public boolean isMediaDeclined(String mediaType)
	{
		boolean declined = false;

		List media = getMediaDescriptions(mediaType);
		for (int i = 0; i < media.size(); ++i)
		{
			// True only if at least one block of this type exists and all of them have port 0. No
			// blocks gives false.
			if (isMediaDescriptionDeclined((String[]) media.get(i)) == false)
			{
				declined = false;
				break;
			}

			declined = true;
		}

		return declined;
	}

	/**
	 * Returns true if <code>mediaType</code> is active.
	 * 
	 * @param mediaType
	 *            the media type.
	 * 
	 * @return true if <code>mediaType</code> is active.
	 */
	public boolean hasActiveMediaType(String mediaType)
	{
		boolean hasMedia = false;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			if (hasMediaType(mediaType, mod) && //
					isMediaDescriptionInactive(mod) == false && //
					isMediaDescriptionDeclined(mod) == false)
			{
				hasMedia = true;
				break;
			}
		}

		return hasMedia;
	}

	/**
	 * Returns true if <code>media</code> is present with <code>transport</code> is active.
	 * 
	 * @param media
	 *            the media type.
	 * 
	 * @param transport
	 *            the transport type.
	 * 
	 * @return true if <code>media</code> is present with <code>transport</code> is active.
	 */
	public boolean hasActiveMediaType(String media, String transport)
	{
		boolean hasMedia = false;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaDescription = mod[0];
			String mediaType = getMediaDescriptionValue(mediaDescription, SessionDescription.MEDIA_SUBFIELD);
			String transportType = getMediaDescriptionValue(mediaDescription, SessionDescription.TRANSPORT_SUBFIELD);

			if (mediaType.equalsIgnoreCase(media) && //
					transportType.equalsIgnoreCase(transport) && //
					isMediaDescriptionInactive(mod) == false && //
					isMediaDescriptionDeclined(mod) == false)
			{
				hasMedia = true;
				break;
			}
		}

		return hasMedia;
	}

	/**
	 * Returns true if <code>media</code> and <code>transport</code> crypto keys
	 * exist and <code>media</code> is active.
	 * 
	 * @param media
	 *            the media.
	 * 
	 * @param transport
	 *            the media transport.
	 * 
	 * @param keys
	 *            the crypto keys.
	 * 
	 * @return true if <code>media</code> and <code>transport</code> crypto keys
	 *         exist and <code>media</code> is active.
	 */
	public boolean hasActiveMediaType(String media, String transport, String[] keys)
	{
		boolean hasMedia = false;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaDescription = mod[0];
			String[] crypto = getCryptoParams(keys, mod);

			String mediaType = getMediaDescriptionValue(mediaDescription,                                                                                                                                   SessionDescription.MEDIA_SUBFIELD);
			String transportType = getMediaDescriptionValue(mediaDescription, SessionDescription.TRANSPORT_SUBFIELD);

			if (mediaType.equalsIgnoreCase(media) && //
					transportType.equalsIgnoreCase(transport) && //
					(keys == null || (keys != null && crypto != null)) && //
					isMediaDescriptionInactive(mod) == false && //
					isMediaDescriptionDeclined(mod) == false)
			{
				hasMedia = true;
				break;
			}
		}

		return hasMedia;
	}

	/**
	 * Returns true if <code>mediaType</code> is present.
	 * 
	 * @param mediaType
	 *            the media type.
	 * 
	 * @return true if <code>mediaType</code> is present.
	 */
	public boolean hasMediaType(String mediaType)
	{
		boolean hasMedia = false;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			if (hasMediaType(mediaType, mod))
			{
				hasMedia = true;
				break;
			}
		}

		return hasMedia;
	}

	/**
	 * Returns true if <code>media</code> and <code>transport</code> crypto keys
	 * exist.
	 * 
	 * @param media
	 *            the media.
	 * 
	 * @param transport
	 *            the media transport.
	 * 
	 * @param keys
	 *            the crypto keys.
	 * 
	 * @return true if <code>media</code> and <code>transport</code> crypto keys
	 *         exist.
	 */
	public boolean hasMediaType(String media, String transport, String[] keys)
	{
		boolean hasMedia = false;

		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);
			String mediaDescription = mod[0];
			String[] crypto = getCryptoParams(keys, mod);

			String mediaType = getMediaDescriptionValue(mediaDescription,
					SessionDescription.MEDIA_SUBFIELD);
			String transportType = getMediaDescriptionValue(mediaDescription,
					SessionDescription.TRANSPORT_SUBFIELD);

			if (mediaType.equalsIgnoreCase(media) && //
					transportType.equalsIgnoreCase(transport) && //
					(keys == null || (keys != null && crypto != null)))
			{
				hasMedia = true;
				break;
			}
		}

		return hasMedia;
	}

	/**
	 * Returns true if media descriptions with the same address are comparable. Media descriptions are
	 * comparable if every media's transport matches, supported formats intersect, direction is the same, and
	 * ice candidates are the same.
	 * 
	 * @param rsdp
	 *            the session description to compare.
	 * 
	 * @return true if media descriptions with the same address are comparable. Media descriptions are
	 *         comparable if every media's transport matches, supported formats intersect, direction is the
	 *         same, and ice candidates are the same.
	 */
	public boolean hasComparableMedia(SessionDescription rsdp)
	{
		boolean canBePatched = false;

		int matched = 0;
		for (int i = 0; i < mediaDescriptions.size(); ++i)
		{
			String[] mod = (String[]) mediaDescriptions.get(i);

			String mline = getMediaDescription(mod);
			String media = getMediaDescriptionValue(mline, SessionDescription.MEDIA_SUBFIELD);
			String transport = getMediaDescriptionValue(mline, SessionDescription.TRANSPORT_SUBFIELD);
			String formats = getMediaDescriptionValue(mline, SessionDescription.FMT_LIST_SUBFIELD);
			String port = getMediaDescriptionValue(mline, SessionDescription.PORT_SUBFIELD);

			String direction = "";
			if (!port.equals("0")) {
				direction = getMediaDescriptionDirection(mod);
			}

			List ice_candidates = getICEAttributes(mod);

			// Only the first remote block with the same media and transport is compared. A local
			// block with no remote match is not counted, so the result is false.
			String[] rmod = rsdp.getMediaDescription(media, transport);
			if (rmod != null)
			{
				// ICE lines must match exactly, in the same order.
				if (ice_candidates.equals(rsdp.getICEAttributes(rmod)) == false)
				{
					break;
				}

				String mm = rsdp.getMediaDescription(rmod);
				port = getMediaDescriptionValue(mm, SessionDescription.PORT_SUBFIELD);
				String rdirection = "";
				if (!port.equals("0")) {
					rdirection = rsdp.getMediaDescriptionDirection(rmod);
				}
			
				if (direction.equals(rdirection) == false)
				{
					break;
				}

				String rformats = rsdp.getMediaDescriptionValue(mm, SessionDescription.FMT_LIST_SUBFIELD);
				StringTokenizer st = new StringTokenizer(formats);
				int count = st.countTokens();
				int match = 0;
				// Stops at the first local format missing from the remote list, so every local
				// format must appear. Each remote format is compared whole.
				while (st.hasMoreTokens() && Arrays.asList(rformats.split("\\s+")).contains(st.nextToken()))
				{
					++match;
				}

				if (match == count)
				{
					++matched;
				}
			}
		}

		// Returns true only if every local block matched. The early breaks leave matched short, so
		// any single mismatch gives false.
		if (matched == mediaDescriptions.size())
		{
			canBePatched = true;
		}

		return canBePatched;
	}

	/**
	 * Sets the crypto attribute for <code>mod</code>.
	 * 
	 * @param cryptoSuite
	 *            the crypto suite.
	 * 
	 * @param keyParams
	 *            the crypto key parameters.
	 * 
	 * @param mod
	 *            the media description to update with crypto params.
	 */
	public void setCryptoAttribute(String cryptoSuite, String keyParams, String[] mod)
	{
		setCryptoAttribute(1, cryptoSuite, keyParams, null, mod);
	}

	/**
	 * Sets the crypto attribute for <code>mod</code>.
	 * 
	 * @param tag
	 *            the crypto tag attribute
	 * 
	 * @param cryptoSuite
	 *            the crypto suite.
	 * 
	 * @param keyParams
	 *            the crypto key parameters.
	 * 
	 * @param sessionParams
	 *            the sRTP session parameters.
	 * 
	 * @param mod
	 *            the media description to update with crypto params.
	 */
	public void setCryptoAttribute(int tag, String cryptoSuite, String keyParams, String sessionParams,
			String[] mod)
	{
		String mline = mod[0];

		int index = indexOf(mline);
		int last = index + (mod.length - 1);
		// change the media transport from RTP/AVP to RTP/SAVP
		String transport = getMediaDescriptionValue(mline, SessionDescription.TRANSPORT_SUBFIELD);
		if (transport.equalsIgnoreCase(SessionDescription.TRANSPORT_RTP_AVP))
		{
			String secure_mline;
			// String.replace changes every "RTP/AVP" in the line. A line already carrying
			// "RTP/SAVP" only reaches here through a case-insensitive match on the transport.
			secure_mline = mline.replace(SessionDescription.TRANSPORT_RTP_AVP, SessionDescription.TRANSPORT_RTP_SAVP);

			remove(index);
			add(index, secure_mline);
		}

		// a=crypto:<tag> <crypto-suite> <key-params> [<session-params>]
		StringBuffer crypto = new StringBuffer();
		crypto.append(SessionDescription.CRYPTO_ATTR).append(tag).append(' ');
		crypto.append(cryptoSuite).append(' ');
		crypto.append(keyParams);
		if (sessionParams != null)
		{
			crypto.append(' ').append(sessionParams);
		}
		// The CRLF at the end makes a blank line in toString, which parse drops.
		crypto.append(CRLF);

		String newcrypto = crypto.toString();
		// An existing crypto line is replaced in place. If there is none, the new crypto line is
		// added right after the m= line.
		String oldcrypto = getAttribute(SessionDescription.CRYPTO_ATTR, mod);
		if (oldcrypto != null)
		{
			for (int i = index; i < size() && i < last; ++i)
			{
				String candidate = ((String) get(i));
				if (candidate.startsWith(SessionDescription.CRYPTO_ATTR))
				{
					remove(i);
					add(i, newcrypto);
					break;
				}
			}
		}
		else
		{
			add(index + 1, newcrypto);
		}

		parse(toString().getBytes());
	}

	public static int getProfileLevelIdValue(URI uri, int subfield) {
		int rate = -1;
		
		Map parms = getStreamParams(uri);
		if (parms != null) {
			String value = (String) parms.get(PROFILE_LEVEL_ID);
			if (value != null) {
				switch (subfield) {
				case PROFILE_LEVEL_ID_PROFILE_IDC_SUBFIELD:
					// profile-level-id is six hex digits: profile_idc, profile-iop, then
					// level_idc. For example "42e01e" gives 0x42 = 66, 0xe0 = 224 and 0x1e = 30. A
					// shorter value throws.
					rate = Integer.parseInt(value.substring(0, 2), 16);
					break;
				case PROFILE_LEVEL_ID_PROFILE_IOP_SUBFIELD:
					rate = Integer.parseInt(value.substring(2, 4), 16);
					break;
				case PROFILE_LEVEL_ID_LEVEL_IDC_SUBFIELD:
					rate = Integer.parseInt(value.substring(4), 16);
					break;
				}
			}
		}
		
		return rate;
	}
	
	public static int getPacketizationMode(URI uri) {
		int value = 0;
		
		Map parms = getStreamParams(uri);
		if (parms != null)
		{
			String packetizationMode = (String) parms.get(PACKETIZATION_MODE);
			if (packetizationMode != null)
			{
				value = Integer.parseInt(packetizationMode);
			}
		}
		
		return value;
	}
	
	public static String getSpropParameterSets(URI uri) {
		String spropParameterSets = null;
		Map parms = getStreamParams(uri);
		if (parms != null)
		{
			spropParameterSets = (String) parms.get(SPROP_PARAMETER_SETS);
		}
		
		return spropParameterSets;
	}
	
	public static int getBandwidth(URI uri) {
		int bw = -1;
		
		Map parms = (uri !=null)?getStreamParams(uri):null;
		if (parms != null && parms.containsKey(BANDWIDTH_TIAS_URI_PARAM)) {
			bw = Integer.parseInt((String) parms.get(BANDWIDTH_TIAS_URI_PARAM));
		}
		else if(parms != null && parms.containsKey(BANDWIDTH_AS_URI_PARAM)) {
			int bw_as = Integer.parseInt((String) parms.get(BANDWIDTH_AS_URI_PARAM));
			// AS is in kbit/s and is scaled to bit/s to match TIAS. TIAS is used first when both
			// are present.
			bw = bw_as * 1000;
		}
		
		return bw;
	}
	
	public static int  getH264MaxLevel(URI uri) {

		int maxLevel = -1;
		int lvl_profile = -1;
		
		Map parms = (uri !=null)?getStreamParams(uri):null; 
		if (parms != null) {
			String maxMbps = (String) parms.get(MAX_MBPS);
			String maxFs = (String) parms.get(MAX_FS);
			if (maxMbps != null && !maxMbps.equals("") && maxFs != null && !maxFs.equals("")) 
			{
				int max_mbps = Integer.valueOf(maxMbps);	// macro_block/sec
				int max_fs   = Integer.valueOf(maxFs);	// macro_block
				
				for (int r=0; r < H264_LVL_MAX_MPBS_MAX_FS.length; r++) {
					
					int[] lvl_profile_mbps_fs = H264_LVL_MAX_MPBS_MAX_FS[r];
					// Uses the first level whose max-mbps or max-fs limit reaches the requested
					// value. For example, max-mbps 40500 with max-fs 1620 stops at level 22,
					// because 1620 >= 1620. maxLevel then keeps the higher of that level and the
					// previous one.
					if (lvl_profile_mbps_fs[1] >= max_mbps ||
					    lvl_profile_mbps_fs[2] >= max_fs) {
						lvl_profile = lvl_profile_mbps_fs[0];
						break;
					}
					maxLevel = lvl_profile_mbps_fs[0];
				}
				
				if (lvl_profile > maxLevel) {
					maxLevel = lvl_profile;
				}
			}
			else { // derive the level from the bandwidth
				// With no max-mbps or max-fs, the level comes from bandwidth in kbit/s. For
				// example, 768000 bit/s gives 768, which is level 13. A bandwidth above every row
				// leaves maxLevel at 51.
				int actualBandWidthInK = getBandwidth(uri) / 1000; // b=AS:<bandwidth> or b=TIAS:<bandwidth>
				if (actualBandWidthInK > 0) {
					int r = 0;
					for (; r < H264_LVL_MAX_WIDTH_HEIGHT_BR.length; r++) {

						int[] lvl_profile_res_bitrate = H264_LVL_MAX_WIDTH_HEIGHT_BR[r];
						if (lvl_profile_res_bitrate[3] >= actualBandWidthInK) {
							lvl_profile = lvl_profile_res_bitrate[0];
							if (lvl_profile > maxLevel) {
								maxLevel = lvl_profile;
							}
							break;
						}
						maxLevel = lvl_profile_res_bitrate[0];
					}
				}
			}
		}
		
		// Compare with profile-level-id level idc
		int lvl = getProfileLevelIdValue(uri,PROFILE_LEVEL_ID_LEVEL_IDC_SUBFIELD);
		maxLevel=(maxLevel>lvl)?maxLevel:lvl;
		
		return maxLevel;
	}
	
	public static int[] getH264MaxWidthHeight(URI uri) {
		
		int[] wh = new int[]{-1, -1};
		
		int h264maxlevel = getH264MaxLevel(uri);
		for (int r=0; r < H264_LVL_MAX_WIDTH_HEIGHT_BR.length; r++) {
			
			int[] lvl_res_bitrate = H264_LVL_MAX_WIDTH_HEIGHT_BR[r];
			// Keeps the resolution of the highest table row at or below the level. A level below
			// 10 gives {-1, -1}.
			if (lvl_res_bitrate[0] > h264maxlevel) {
				break;
			}
			
			wh = new int[]{lvl_res_bitrate[1], lvl_res_bitrate[2]};
		}
		
		return wh;
	}
	
    public static int[] getH263MaxWidthHeight(URI uri) {
		
		int[] wh = new int[]{-1, -1};
		
		Map parms = (uri !=null)?getStreamParams(uri):null; 
		if (parms != null) {
			// Checks formats from smallest to largest and stops at the first one present. These
			// keys are format names taken from the fmtp parameters. The returned array is the
			// shared constant, so a change by the caller alters it for everyone.
			if (parms.containsKey(SQCIF_FORMAT))			  //SQCIF
	      	 	wh = SQCIF_VIDEO_RESOLUTION;
	    	else if (parms.containsKey(QCIF_FORMAT))          //QCIF
	    		wh = QCIF_VIDEO_RESOLUTION;
	    	else if (parms.containsKey(CIF_FORMAT))           //CIF
	    		wh = CIF_VIDEO_RESOLUTION;
	    	else if (parms.containsKey(FOURCIF_FORMAT))       //4CIF
	    		wh = FOURCIF_VIDEO_RESOLUTION;
	    	else if (parms.containsKey(SIXTEENCIF_VIDEO_FORMAT))            // 16CIF
	    		wh = SIXTEENCIF_VIDEO_RESOLUTION;
		}
		
		return wh;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.AbstractCollection#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer description = new StringBuffer();

		Object[] fields = toArray();
		for (int i = 0; i < fields.length; ++i)
		{
			description.append(fields[i]).append(CRLF);
		}

		return description.toString();
	}
	
	private static int getDtmfPayloadType()
	{
		// Reads the preference once and caches it for the life of the class. Later changes to the
		// preference are not seen. The check is not synchronized, so two first calls may both read
		// it.
		if (s_dtmfPayloadType == null)
		{
			s_dtmfPayloadType = TELEPHONE_EVENT_RTP_PAYLOAD_DEFAULT;
			if(Activator.getDefault().getPluginPreferences().contains("dtmf.payload.type")) {
				s_dtmfPayloadType = Activator.getDefault().getPluginPreferences().getInt("dtmf.payload.type");
			}
		}
	
		return s_dtmfPayloadType;
	}
}
