/*
 * Answers quick-find searches over chat rooms: search takes the plugin's list elements, keeps
 * those whose title contains the search text ignoring case, and wraps each in a QFChatRoomResult
 * tagged with the search text. When nothing matches it returns a single QFMessageResult saying
 * either that there are no chats or that none matched.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.quickfind.QuickFindCache;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * QuickFind Cache for chats - checks for chats that match the text anywhere
 */
public class QFChatRoomCache implements QuickFindCache {

    /**
     * Constructor
     */
    public QFChatRoomCache() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.collaboration.realtime.quickfind.QuickFindCache#getName()
     */
    public String getName() {
        // No name is supplied for this cache.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.collaboration.realtime.quickfind.QuickFindCache#search(java.lang.String)
     */
    public QuickFindResult[] search(String searchText) {

        Object[] pcDataList = ExtPersistentChatPlugin.getDefault().getData().getListElements();
        QuickFindResult[] results = null;

        // A lone "." returns null before any pattern is built.
        if (searchText.equals(".")) //$NON-NLS-1$
            return results;

        // Create a matching pattern
        String pattern = ".*" + Pattern.quote(searchText) + ".*"; //$NON-NLS-1$ //$NON-NLS-2$
        // Pattern.quote makes regex characters in the text literal, and ".*" on both sides with
        // matches() gives a contains test; e.g. "dev" matches "Team DEV Room".
        Pattern patternObj = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

        if (pcDataList != null) {

            ArrayList resultsList = new ArrayList();
            for (int i = 0; i < pcDataList.length; i++) {
                
                // Every list element is cast to PCItemChat.
                PCItemChat pcItem = (PCItemChat) pcDataList[i];
                
                // Check for match
                Matcher matcher = patternObj.matcher(pcItem.getTitle());

                // If a match, add to result list
                if (matcher.matches()) {
                	
                	QFChatRoomResult resultTemp = new QFChatRoomResult(pcItem);
                    resultTemp.setSearchString(searchText);
                    resultsList.add(resultTemp);
                    
                }
            }

            if (resultsList.size() > 0) {
                return (QFChatRoomResult[]) resultsList.toArray(new QFChatRoomResult[0]);
            } else {
            	QFMessageResult noMatch;
            	// An empty list gives the "no chats" message; a non-empty list with no hit gives
            	// the "no match" message.
            	if(pcDataList.length==0)
            	{
            		noMatch = new QFMessageResult(Messages.QuickFindNoChats);
            	}
            	else
            	{
            		noMatch = new QFMessageResult(Messages.QuickFindNoMatch);
            	}
                noMatch.setSearchString(searchText);
                resultsList.add(noMatch);
                return (QFMessageResult[]) resultsList.toArray(new QFMessageResult[0]);
            }

        }

        // Reached only when the list is null, so no results are returned.
        return null;
    }

}
