// Stand-in for the community toolkit's listener of a screen-share viewer's events.
package com.lotus.sametime.appshare.viewer.event;

import java.util.EventListener;

public interface STAppShareViewerListener extends EventListener {
}
