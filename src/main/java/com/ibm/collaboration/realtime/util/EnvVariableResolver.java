package com.ibm.collaboration.realtime.util;

import java.util.logging.Logger;

/**
 * This utility class can be used to resolve environment variables.
 * The class expects environment variable names to be represented using the 
 * characters "${" and "}". e.g. ${ENV_VARIABLE}
 *
 */
public class EnvVariableResolver {
    private static final Logger logger = Logger.getLogger(EnvVariableResolver.class.getName());
    
    public static final String ENV_PREFIX = "${"; //$NON-NLS-1$
    public static final String ENV_SUFFIX = "}";  //$NON-NLS-1$
    
    private EnvVariableResolver() {
        //do nothing. internal use only.
    }
    
    /**
     * This method is used to resolve the environment variables. Expected format
     * is "${ENV_VARIABLE_NAME}"
     * 
     * @param envVar the string to resolve
     * @return the env variable value, or null if it is not set; the input string
     * itself if it is not in the variable format.
     */
    public static String getSystemEnvVariable(String envVar) {
        if(isSystemEnvVariable(envVar)) {
            String resolvedEnvVar = resolveEnvVariables(envVar);
            String value = null;
            if(resolvedEnvVar != null && resolvedEnvVar.length() >= 1) {
                try {
                    value =  System.getenv(resolvedEnvVar);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            return value;
        } else {
            return envVar;    
        }
    }
    
    /**
     * This method is used to resolve the environment variables. Expected format
     * is "${ENV_VARIABLE_NAME}"
     * 
     * @param envVar already masked as an environment variable. if this is not
     * an environment variable, will produce unexpected results. Use 
     * isSystemEnvVariable to find out if this is a variable.
     * @return the name of the environment variable, or null for a null or empty input.
     */
    public static String resolveEnvVariables(String envVar) {
        String resolvedEnvVariable = null;
        if(envVar != null && envVar.length() >= 1) {
            // Strips the 2-character prefix and 1-character suffix, so "${HOME}" gives "HOME";
            // input shorter than 3 characters throws StringIndexOutOfBoundsException.
            return envVar.substring(ENV_PREFIX.length(), envVar.length()-ENV_SUFFIX.length());
        }
        return resolvedEnvVariable;
    }
    
    /**
     * This method is check if a variable is a system environment variable or not.
     * Expected format to represent environment variable is "${ENV_VARIABLE_NAME}"
     * 
     * @param envVar the string to check
     * @return if the variable is a system variable or not.
     */
    public static boolean isSystemEnvVariable(String envVar) {
        // Throws NullPointerException on null input.
        if(envVar.startsWith(ENV_PREFIX) && envVar.endsWith(ENV_SUFFIX)) {
            return true;
        } else {
            return false;
        }
    }
}
