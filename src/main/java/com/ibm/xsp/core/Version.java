package com.ibm.xsp.core;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Provides the version of the XSP Nature that was used to create the current
 * application. Provides the version of the XSP NSF Builder that is currently
 * required to run the current application.
 */
public class Version implements Comparable<Version> {

    /**
     * The first version, reused by all applications created up until now
     */
    public static final Version UnknownVersion = new Version(0, 0);

    /**
     * Sentinel holding -1 in both major and minor.
     */
    public static final Version InvalidVersion = new Version(-1, -1);

    /**
     * Current application version
     */
    public static final Version CurrentApplicationVersion;

    /**
     * Current runtime version
     */
    public static final Version CurrentRuntimeVersion;
    static {
        CurrentApplicationVersion = new Version(3, 0);
        CurrentRuntimeVersion = new Version(9, 0, 100, "v09"); //$NON-NLS-1$
    }

    public static final String APPLICATION_PROP_KEY = "application.version"; //$NON-NLS-1$

    private final int major, minor, micro;

    private final String qualifier;

    private static final String SEPARATOR = "."; //$NON-NLS-1$

    /**
     * Creates a version identifier from the specified numerical components.
     * 
     * @param major
     *            Major component of the version identifier.
     * @param minor
     *            Minor component of the version identifier.
     */
    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
        // -1 marks micro as absent; toString then prints only major.minor.
        this.micro = -1;
        this.qualifier = null;
    }

    /**
     * Creates a version identifier from the specified numerical components.
     * 
     * @param major
     *            Major component of the version identifier.
     * @param minor
     *            Minor component of the version identifier.
     * @param micro
     *            Micro component of the version identifier.
     */
    public Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.qualifier = null;
    }

    /**
     * Creates a version identifier from the specified components.
     * 
     * @param major
     *            Major component of the version identifier.
     * @param minor
     *            Minor component of the version identifier.
     * @param micro
     *            Micro component of the version identifier.
     * @param qualifier
     *            Qualifier component of the version identifier.
     */
    public Version(int major, int minor, int micro, String qualifier) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.qualifier = qualifier;
    }

    public Version(String version) {
        int major = 0;
        int minor = 0;
        int micro = -1;
        String qualifier = null;
        try {
            // Returning delimiters as tokens means a trailing "." fails with
            // NoSuchElementException, for example "3." throws.
            StringTokenizer st = new StringTokenizer(version, SEPARATOR, true);
            major = Integer.parseInt(st.nextToken());

            if (st.hasMoreTokens()) {
                st.nextToken(); // consume delimeter
                minor = Integer.parseInt(st.nextToken());

                if (st.hasMoreTokens()) {
                    st.nextToken(); // consume delimeter
                    micro = Integer.parseInt(st.nextToken());

                    if (st.hasMoreTokens()) {
                        st.nextToken(); // consume delimeter
                        // Everything after the third dot, dots included, forms the qualifier:
                        // "9.0.1.v09.a" gives qualifier "v09.a".
                        StringBuilder sbqualifier = new StringBuilder();
                        while (st.hasMoreTokens()) {
                            sbqualifier.append(st.nextToken());
                        }
                        if (sbqualifier.length() > 0) {
                            qualifier = sbqualifier.toString();
                        }
                    }
                }
            }
        } catch (NoSuchElementException e) {
            // Both parse failures report the original string as the message.
            throw new IllegalArgumentException(version);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(version);
        }
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.qualifier = qualifier;
    }

    /**
     * Parse a version identifier from the specified string.
     * 
     * <p>
     * See Version(String) for the format of the version string.
     * </p>
     * 
     * @param version
     *            String representation of the version identifier. Leading and
     *            trailing whitespace will be ignored.
     * @return a Version object representing the version identifier.
     * @throws IllegalArgumentException
     *             If <code>version</code> is <code>null</code>, empty or
     *             improperly formatted.
     */
    public static Version parseVersion(String version) {
        if (version == null) {
            // Yields the message "null".
            throw new IllegalArgumentException(new StringBuilder().append(version).toString());
        }

        // Trimming here is what makes surrounding whitespace legal; the constructor alone would
        // reject it.
        version = version.trim();
        if (version.length() == 0) {
            throw new IllegalArgumentException("\"\""); //$NON-NLS-1$
        }

        return new Version(version);
    }

    /**
     * Returns the major component of this version identifier.
     * 
     * @return The major component.
     */
    public int getMajor() {
        return major;
    }

    /**
     * Returns the minor component of this version identifier.
     * 
     * @return The minor component.
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Returns the micro component of this version identifier.
     * 
     * @return The micro component.
     */
    public int getMicro() {
        return micro;
    }

    /**
     * Returns the qualifier component of this version identifier.
     * 
     * @return The qualifier component.
     */
    public String getQualifier() {
        return qualifier;
    }

    /**
     * Returns the string representation of this version identifier.
     * 
     * <p>
     * The format of the version string will be <code>major.minor</code> if
     * micro is -1, otherwise <code>major.minor.micro</code>, followed by
     * <code>.qualifier</code> when a qualifier is set.
     * </p>
     * 
     * @return The string representation of this version identifier.
     */
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(major);
        s.append(SEPARATOR);
        s.append(minor);
        // The qualifier only prints when micro is present, so a two-part version never shows one.
        if (-1 != micro) {
            s.append(SEPARATOR);
            s.append(this.micro);

            if (qualifier != null) {
                s.append(SEPARATOR);
                s.append(qualifier);
            }
        }

        return s.toString();
    }

    /**
     * Returns a hash code value for the object.
     * 
     * @return An integer which is a hash code value for this object.
     */
    public int hashCode() {
        // Consistent with equals, which also ignores the qualifier.
        return ((major << 24) + (minor << 16) + micro);
    }

    /**
     * This computes an integer based on all components
     * 
     * @return Major * Ten Thousand + Minor * 100 + Micro
     */
    public int getVersionInt() {
        // A missing micro counts as -1, so 3.0 gives 29999; components of 100 or more overlap the
        // next field.
        return getMajor() * 10000 + getMinor() * 100 + getMicro();
    }

    /**
     * Compares this <code>Version</code> object to another object.
     * 
     * <p>
     * A version is considered to be <b>equal to </b> another version if the
     * major, minor and micro components are <b>equal</b>; the qualifier
     * component is ignored.
     * </p>
     * 
     * @param object
     *            The <code>Version</code> object to be compared.
     * @return <code>true</code> if <code>object</code> is a
     *         <code>Version</code> and is equal to this object;
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        if (object == this) { // same object
            return (true);
        }

        if (!(object instanceof Version)) {
            return (false);
        }

        Version other = (Version)object;
        // 3.0 and 3.0.0 differ, because a missing micro is -1, not 0.
        return ((major == other.major) && (minor == other.minor) && (micro == other.micro));
        //For This Version Type number a qualifier is not taken into account.
    }

    public int compareTo(Version val) {

        if (val == this) {
            return 0;
        }

        Version other = val;

        {
            int sub1 = major - other.major;
            if (sub1 != 0) {
                return sub1;
            }
        }

        {
            int sub1 = minor - other.minor;
            if (sub1 != 0) {
                return sub1;
            }
        }

        {
            // A missing micro is -1, so 3.0 sorts before 3.0.0.
            int sub1 = micro - other.micro;
            return sub1;
        }

    }

    public int compareToWithQualifier(Version val) {

        if (val == this) {
            return 0;
        }

        Version other = val;

        int sub1 = compareTo(other);
        if (sub1 != 0) {
            return sub1;
        } else {
            // A missing qualifier counts as an empty string, which sorts before any non-empty
            // qualifier.
            String qualifier1 = this.qualifier != null ? this.qualifier : "";
            String qualifier2 = other.qualifier != null ? other.qualifier : "";
            return qualifier1.compareTo(qualifier2);
        }

    }

    /**
     * Compares against loose components without building a Version; the same -1 rule applies to
     * micro.
     */
    public int compareTo(int major, int minor, int bugfix) {

        {
            int sub1 = this.major - major;
            if (sub1 != 0) {
                return sub1;
            }
        }

        {
            int sub1 = this.minor - minor;
            if (sub1 != 0) {
                return sub1;
            }
        }

        {
            int sub1 = this.micro - bugfix;
            return sub1;
        }

    }

}
