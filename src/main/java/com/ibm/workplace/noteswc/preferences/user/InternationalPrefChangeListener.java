/*
 * Pushes the default locale and text direction to the platform launcher whenever a managed
 * desktop-settings preference changes. One shared instance caches the region, interface language,
 * direction and BiDi flag, each read lazily from the node on first use. Change events overwrite
 * the cached value for the changed key, then recompute what the launcher needs. Handling is
 * synchronized because events mutate the same fields the lazy getters fill.
 */
package com.ibm.workplace.noteswc.preferences.user;

import com.ibm.rcp.core.launcher.Launcher;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.noteswc.NotesWcLogger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class InternationalPrefChangeListener implements IEclipsePreferences.IPreferenceChangeListener {

    /**
     * The constructor is private, so this is the only instance, and International registers it on
     * the node.
     */
    public static final InternationalPrefChangeListener INSTANCE = new InternationalPrefChangeListener();

    private IEclipsePreferences _prefs;
    private String _dir;
    private String _region;
    private String _userInterface;
    private boolean _isBiDiEnabled;
    /**
     * A separate flag is needed because false is itself a valid cached BiDi value and cannot mean
     * "not yet read".
     */
    private boolean _isBiDiEnabledSet;

    private InternationalPrefChangeListener() {
        ManagedSettingsScope mangScope = new ManagedSettingsScope();
        _prefs = mangScope.getNode("com.ibm.notes.desktopsets");
        _dir = null;
        _region = null;
        _userInterface = null;
        _isBiDiEnabled = false;
        _isBiDiEnabledSet = false;
    }

    private String getDir() {
        if (_dir == null) {
            _dir = _prefs.get("UILang", "ltr");
        }
        return _dir;
    }

    private String getRegion() {
        if (_region == null) {
            _region = _prefs.get("Region", "");
        }
        return _region;
    }

    private String getUserInterface() {
        if (_userInterface == null) {
            _userInterface = _prefs.get("UserInterface", "en");
        }
        return _userInterface;
    }

    private boolean isBiDiEnabled() {
        if (!_isBiDiEnabledSet) {
            // Only the exact string "1" enables BiDi; a missing key reads as "0".
            _isBiDiEnabled = _prefs.get("EnableBiDiNotes", "0").equals("1");
            _isBiDiEnabledSet = true;
        }
        return _isBiDiEnabled;
    }

    public synchronized void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
        // On any other platform every notification is ignored and the launcher defaults stay
        // unchanged.
        if (!Platform.getOS().equals("win32"))
            return;
        String key = event.getKey();
        String newValue = (String) event.getNewValue();
        NotesWcLogger.get().finest(
                (new StringBuilder()).append("Preference change notification from core.  Key: ")
                        .append(key).append(", value=").append(newValue).toString());
        if (key.equals("UserInterface") || key.equals("Region")) {
            if (key.equals("UserInterface")) {
                if (newValue.length() == 0)
                    _userInterface = "en";
                else
                    _userInterface = newValue;
                // Language and region are combined below, so the other one is loaded from the node
                // if not yet cached.
                _region = getRegion();
            } else
            if (key.equals("Region")) {
                _region = newValue;
                _userInterface = getUserInterface();
            }
            String locale = _userInterface;
            // A two-letter language takes the full region when its letters match: "en" with region
            // "en-US" gives "en_US" after the dash swap, while "de" stays "de". regionMatches is
            // false for regions shorter than two characters, such as the empty default.
            if (_userInterface.length() == 2 && _userInterface.regionMatches(0, _region, 0, 2))
                locale = _region;
            Launcher.setLocaleDefault(locale.replace('-', '_'));
            String dir = getDir();
            if (isBiDiEnabled())
                Launcher.setBidiDefault(dir);
            else
                Launcher.setBidiDefault("ltr");
        } else
        if (key.equals("UILang")) {
            // An empty value and "ltr" both reset to left-to-right; any other value is passed on
            // as given.
            if (newValue.length() == 0 || newValue.equals("ltr"))
                _dir = "ltr";
            else
                _dir = newValue;
            if (isBiDiEnabled())
                Launcher.setBidiDefault(_dir);
            else
                Launcher.setBidiDefault("ltr");
        } else
        if (key.equals("EnableBiDiNotes")) {
            // Marking the flag loaded stops a later isBiDiEnabled call from reading the node and
            // replacing this value.
            _isBiDiEnabledSet = true;
            if (newValue.equals("1")) {
                _isBiDiEnabled = true;
                Launcher.setBidiDefault(getDir());
            } else {
                _isBiDiEnabled = false;
                Launcher.setBidiDefault("ltr");
            }
        }
    }

}
