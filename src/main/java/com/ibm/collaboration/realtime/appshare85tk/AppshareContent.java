/*
 * Initialises screen-sharing content under the INTEGRATED_TYPE literal, then marks it hidden and
 * not presentable.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import com.ibm.rtc.meetings.core.content.AbstractContent;

public class AppshareContent extends AbstractContent
{
    public AppshareContent()
    {
        super.init("AdvancedAppShare", "Screen Sharing", "AdvancedAppShare");
        
        this.setHidden(true);
        this.setPresentable(false);
    }
}
