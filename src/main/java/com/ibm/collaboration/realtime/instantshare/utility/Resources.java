package com.ibm.collaboration.realtime.instantshare.utility;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * @brief A class for getting localized resource Strings
 */
public class Resources {
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.instantshare.resource.appshare"; //$NON-NLS-1$

    /**
     * Loaded once when the class is first used; a missing bundle makes class initialization fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
	 * Not instantiable.
	 */
    private Resources() {
	}

    /**
	 * @param key
	 * @return String
	 */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in exclamation marks, for example "!title!",
            // instead of throwing.
            return '!' + key + '!';
        }
    }
}
