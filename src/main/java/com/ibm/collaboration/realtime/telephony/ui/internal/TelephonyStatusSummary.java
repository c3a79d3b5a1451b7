/*
 * Produces a plain-text telephony status report. getStatus first collects the communities that are
 * logged in or logging in, filling a shared ID-to-host map. It then appends global flags from the
 * endpoint manager, platform and community adapter. Finally it adds one section per collected
 * community, each ending with that community's service providers and their capabilities. Community
 * labels come from the map, so they depend on getStatus having refilled it first.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelephonyStatusSummary
{
    // Host names of the active communities, keyed by community ID
	private static Map<String, String> _communityNameMap = new HashMap<String, String>(6);
    public static String getStatus()
    {
        StringBuilder builder = new StringBuilder();
		List<String> communityIDList = new ArrayList<String>(6);
		
		_communityNameMap.clear();
		
		// Unchecked cast of the list of all communities. Only communities that are logged in or
		// logging in get a section and a map entry, and both keep the iteration order of that
		// list.
		for (Community c : (List<Community>) (List) CommunityUtil.getAllCommunities())
		{
		    if (c.isLoggedIn() || c.isLoggingIn())
		    {
		        communityIDList.add(c.getId());
		        _communityNameMap.put(c.getId(), c.getHost());
		    }
		}
		
        //---------------------------------
        // Add general status information
        //---------------------------------
        builder.append("\n===== General Status =====\n");
        
        builder.append("\nPreferred endpoint: ");
		// Shows "(none)" when no preferred endpoint is set. Otherwise it shows the label, followed
		// by the address URI in parentheses when there is one.
		EndpointDescriptor peEndpoint = EndpointManager.getPreferredEndpoint();
		if (peEndpoint == null)
		{
		    builder.append("(none)");
		}
		else
		{
		    builder.append(peEndpoint.getLabel());
		    if (peEndpoint.getAddressUri() != null)
		    {
		        builder.append(" (").append(peEndpoint.getAddressUri()).append(")");
		    }
		}
		
        builder.append("\nSUT enabled: ");
        builder.append(PlatformUtil.isSutEnabled());

        builder.append("\nTelephony allowed: ");
        builder.append(CommunityAdapter.isAllowTelephony());
        
        builder.append("\nTelephony service available: ");
        builder.append(CommunityAdapter.isTelephonyServiceAvailable());
        
        builder.append("\nSUT Lite (SIP trunking) enabled: ");
        builder.append(TelephonyCoreUtil.isSutLiteEnabled());
        
        builder.append("\nVoice chat allowed: ");
        builder.append(CommunityAdapter.isAllowVoiceChat());
        
        builder.append("\nVideo chat allowed: ");
        builder.append(CommunityAdapter.isAllowVideoChat());
        
        // The global section uses the adapter calls without an ID. The per-community section
        // repeats most of them with the ID and adds multi-point calls.
        builder.append("\nTelephony service community ID: ");
        builder.append(getCommunityDisplayName(CommunityAdapter.getTelephonyServiceCommunityId()));
        
        builder.append("\nTelephony community ID: ");
        String csCommunityId = null;
        Community csCommunity = CommunityAdapter.getTelephonyCommunity();
        if (csCommunity != null)
        {
        	csCommunityId = csCommunity.getId();
        }
        builder.append(getCommunityDisplayName(csCommunityId));
        
        builder.append("\nPreferred number changes allowed: ");
        builder.append(CommunityAdapter.isAllowPreferredNumberChanges());

        builder.append("\nThird party providers allowed: ");
        builder.append(CommunityAdapter.isAllowThirdPartyProvider());
        
        builder.append("\n\n===== Community-Specific Status =====");
		for (String communityID : communityIDList)
		{
    		appendCommunityData(builder, communityID);
		}
		
		return builder.toString();
    }
    
    /**
     * Gives "(null)" for a null ID and "host (id)" otherwise. An ID not found in the map, such as
     * a telephony community that is not logged in, shows as "null (id)" because the missing host
     * is concatenated as null.
     */
    private static String getCommunityDisplayName(String communityID)
    {
        return (communityID == null)
                ? "(null)"
                : _communityNameMap.get(communityID) + " (" + communityID + ")";
    }
    
    private static void appendCommunityData(StringBuilder builder, String communityID)
    {
        builder.append("\n\nCommunity: ");
        builder.append(getCommunityDisplayName(communityID));
        
        builder.append("\nTelephony allowed: ");
        builder.append(CommunityAdapter.isAllowTelephony(communityID));
        
        builder.append("\nTelephony service available: ");
        builder.append(CommunityAdapter.isTelephonyServiceAvailable(communityID));

        builder.append("\nSUT Lite (SIP trunking) enabled: ");
        builder.append(CommunityAdapter.isSutLiteEnabled(communityID));
        
        builder.append("\nVoice chat allowed: ");
        builder.append(CommunityAdapter.isAllowVoiceChat(communityID));
        
        builder.append("\nVideo chat allowed: ");
        builder.append(CommunityAdapter.isAllowVideoChat(communityID));
        
        builder.append("\nPreferred number changes allowed: ");
        builder.append(CommunityAdapter.isAllowPreferredNumberChanges(communityID));

        builder.append("\nThird party providers allowed: ");
        builder.append(CommunityAdapter.isAllowThirdPartyProvider(communityID));
        
        builder.append("\nMulti-point calls allowed: ");
        builder.append(CommunityAdapter.isAllowMultipointCalls(communityID));
        
        appendServiceProviderData(builder, communityID);
    }
    
    /**
     * Lists each provider as "id (capabilities)", or "(none)" when the list is empty. The flag
     * needComma puts separators only between capabilities. For example, a provider with telephony
     * and video support gives "Telephony, Video", and one with no capabilities gives "id ()".
     */
    private static void appendServiceProviderData(StringBuilder builder, String communityID)
    {
        builder.append("\nService providers for this community: ");

        List<ServiceProvider> providerList = ProviderFactory.getInstance().createServiceProviderManager().getProviders(communityID);
        if (providerList.isEmpty())
        {
            builder.append("(none)");
        }
        else
        {
            for (ServiceProvider provider : providerList)
            {
                boolean needComma = false;
                builder.append("\n --- ").append(provider.getId()).append(" (");
                
                if (provider.isTelUriSupported())
                {
                    builder.append("Telephony");
                    needComma = true;
                }
                if (provider.isSipUriSupported())
                {
                    if (needComma)
                    {
                        builder.append(", ");
                    }
                    else
                    {
                        // The flag is set here so that a following Video entry gets a separator.
                        // After Video nothing else is appended, so that branch never sets it.
                        needComma = true;
                    }
                    builder.append("Audio");
                }
                if (provider.isVideoSupported())
                {
                    if (needComma)
                    {
                        builder.append(", ");
                    }
                    builder.append("Video");
                }
                builder.append(")");
            }
        }
    }
}
