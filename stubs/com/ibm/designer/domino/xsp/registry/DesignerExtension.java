// Stand-in for the page designer's control registry extensions: DesignerExtension, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

import java.net.URL;

import com.ibm.xsp.registry.config.IconUrlSource;

public class DesignerExtension {
	private Icon icon;

	/** The control's icon section; null when it has none. */
	public Icon getIcon() {return icon;}

	public void setIcon(Icon icon) {this.icon = icon;}

	/** The small and large icons of a control, as named in its configuration, and their URLs. */
	public static class Icon {
		private final String smallIcon;
		private final String largeIcon;
		private final IconUrlSource source;

		public Icon(String smallIcon, String largeIcon, IconUrlSource source) {
			this.smallIcon = smallIcon;
			this.largeIcon = largeIcon;
			this.source = source;
		}

		public String getSmallIcon() {return smallIcon;}

		public String getLargeIcon() {return largeIcon;}

		public URL getSmallIconUrl() {return smallIcon == null ? null : source.getIconUrl(smallIcon);}

		public URL getLargeIconUrl() {return largeIcon == null ? null : source.getIconUrl(largeIcon);}
	}
}
