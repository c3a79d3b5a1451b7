package com.ibm.collaboration.realtime.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * Utility class for retrieving the version information from the
 * build_identification.properties file.The product version is tied to the
 * sametime core version declared in the MANIFEST.MF.
 *
 */
public class ProductVersion {

    private static final Logger logger = Logger.getLogger(ProductVersion.class.getPackage().getName());

    private static final String BUILD_PROPS = "build_identification.properties";

    private static final String FP_BUILD_PROPS = "fp_build_identification.properties";

    private static Properties buildProps;

    private static Properties fpBuildProps;

    private static Version version;

    public static final String UNKNOWN = "unknown";

    private static final String CORE_PLUGIN = "com.ibm.collaboration.realtime.core";

    /**
     * Returns the product name, as for example, Lotus Sametime Instant Messaging
     *
     * @return if the .property file is not there, the unknown string is
     *         returned.
     */
    public static String getProductName() {
        return getBuildProperty("build.product");

    }

    /**
     * Returns the full product version.
     *
     * @return returns the full product version of form [major].[minor].[micro]
     */
    public static String getRelease() {
        // Built only from core bundle version numbers, so core 9.0.1 gives "9.0.1"; the qualifier
        // is left out.
        return "" + getCoreVersion().getMajor() + "." + getCoreVersion().getMinor() + "."
                + getCoreVersion().getMicro();
    }

    /**
     * Returns the build qualifier, same as {@link #getCoreBuildTag()}
     */
    public static String getBuild() {
        return getCoreBuildTag();
    }

    /**
     * Gets the raw version qualifier of form SAMETIME[major][minor][micro]_[qualifier].
     *
     * @return the buildTag raw value from the sametime core version.
     */
    public static String getCoreBuildTag() {
        // Parts run together with no separators, so 9.0.1 with qualifier X gives "SAMETIME901_X";
        // 9.0.10 and 90.1.0 would give the same prefix.
        return "SAMETIME" + getCoreVersion().getMajor() + getCoreVersion().getMinor() + getCoreVersion().getMicro()
                + "_" + getCoreVersion().getQualifier();

    }

    /**
     * Returns the value of the "build.tag" property
     *
     * @return returns value of raw version qualifier extracted from the
     *         build_identification.properties
     */
    public static String getBuildTag() {
        return getBuildProperty("build.tag");

    }

    /**
     * Returns the value of the "build.date" property
     *
     * @return build date; returns unknown if no value is present.
     */
    public static String getBuildDate() {
        return getBuildProperty("build.date");

    }

    /**
     * Returns the value of the "fixpack.tag" property, or unknown if no value
     * is present
     *
     */
    public static String getFixpackTag() {
        return getFixpackBuildProperty("fixpack.tag");
    }

    /**
     * Returns the value of the "fixpack.date" property, or unknown if no value
     * is present
     *
     */
    public static String getFixpackDate() {
        return getFixpackBuildProperty("fixpack.date");
    }

    /**
     * Returns the build properties from the build_identification.properties
     * file
     *
     */
    public static Properties getBuildProperties() {
        // A file that fails to load still caches an empty Properties, so the file is read at most
        // once and later callers get "unknown" for every key.
        if (buildProps == null) {
            buildProps = loadBuildProps();
        }
        return buildProps;
    }

    /**
     * Returns the build properties from the fp_build_identification.properties
     * file located inside the installation folder.
     *
     * @see getFixpackTag
     * @see getFixpackDate
     * @return the Properties object, empty if the file could not be loaded
     */
    public static Properties getFixpackBuildProperties() {

        if (fpBuildProps == null) {

            // Cached after the first attempt even when empty, like the main build properties.
            fpBuildProps = loadBuildProps(FP_BUILD_PROPS);
        }

        return fpBuildProps;
    }

    private static String getFixpackBuildProperty(String key) {

        String value = getFixpackBuildProperties().getProperty(key);
        // Absent file, absent key and failed load all read as UNKNOWN; callers cannot tell them
        // apart.
        if (value == null) {
            value = UNKNOWN;
        }

        return value;
    }

    /**
     * Returns the build property that corresponds to the key parameter for
     * example build.tag.
     *
     * @param key
     * @return gives the property value that corresponds to particular key
     */
    private static String getBuildProperty(String key) {
        String value = getBuildProperties().getProperty(key);
        if (value == null) {
            value = UNKNOWN;
        }

        return value;
    }

    /**
     * Returns the build_identification.properties as a Java properties object,
     * loaded from the installation folder.
     *
     */
    static Properties loadBuildProps() {
        return loadBuildProps(BUILD_PROPS);
    }

    private static Properties loadBuildProps(String propsFile) {

        InputStream inputStream = null;
        Properties props = new Properties();
        inputStream = getBuildPropsInputStream(propsFile);
        if (inputStream != null) {
            try {
                // A partial load keeps whatever entries were read before the exception.
                props.load(inputStream);

            } catch (Exception e) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, "Exception loading " + propsFile, e);
                }
            } finally {
                // Closing is attempted on every path once a stream was opened; a failure to close
                // is ignored.
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Could not locate " + propsFile);
            }
        }

        return props;

    }

    /**
     * Returns the given properties file from the installation folder as an
     * input stream.
     *
     * @return input stream for the properties file, or <code>null</code>
     */
    private static InputStream getBuildPropsInputStream(String propsFile) {

        InputStream inputStream = null;

        try {
            // Any failure finding the install path is logged and turned into a null stream, which
            // callers treat as a missing file.
            String path = OSUtils.getInstallPath();
            File file = new File(path + File.separator + propsFile);
            // The file is never null after construction; only existence decides whether it is
            // opened.
            if (file != null && file.exists()) {
                inputStream = getInputStream(file);

                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Loading " + file.getAbsolutePath());
                }

            } else {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Propeties file does not exist: " + file.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, "Exception loading " + propsFile, e);
            }
        }

        return inputStream;
    }

    private static InputStream getInputStream(File file) throws IOException {
        InputStream is = null;
        // Returns null if the file vanished after the earlier existence check.
        if (file.exists()) {
            is = new BufferedInputStream(new FileInputStream(file));
        }
        return is;
    }

    private static Version getCoreVersion() {
        // Throws NullPointerException when the core bundle is not installed, unlike
        // PlatformUtil.getVersion which returns null.
        if (version == null) {
            // Lookup version in the core bundle's manifest headers.
            Bundle bundle = Platform.getBundle(CORE_PLUGIN);
            @SuppressWarnings("unchecked")
            final Dictionary<String, String> headers = bundle.getHeaders();
            final String versionString = headers.get(Constants.BUNDLE_VERSION);
            version = new Version(versionString);
        }

        return version;
    }

}
