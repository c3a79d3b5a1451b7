package com.ibm.stun.utils;

import java.util.Hashtable;
import java.util.Map;

/**
 * Allows to store the authentication information for the connection. 
 * The manager will generate username, password, and calaculate encription key.
 * 
 */
public class AuthenticationManager
{
    /**
     * Singleton Pattern.
     */
    private static AuthenticationManager _instance = new AuthenticationManager();
    
    /**
     * Holds 64 characters, so an index taken modulo its length is always in range.
     */
    private static final String _validChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";
    
    /**
     * Map short term credentials (password) per username
     */
    private Map<String, String> _shortTermCredentials;
    
    /**
     * Keys are kept per outgoing transaction so that the response can be checked against the key
     * used by the request.
     */
    private Map<TransactionId, byte[]> _requestEncryptionKeys;
    
    /**
     * Classes Constructor.
     */
    private AuthenticationManager()
    {
        // Hashtable is synchronized, so both maps can be used from several connection threads
        // without extra locking.
        _shortTermCredentials = new Hashtable<String, String>();
        _requestEncryptionKeys = new Hashtable<TransactionId, byte[]>();
    }
    
    /**
     * Get the instance of the AuthenticationManager
     * 
     * @return the AuthenticationManager instance
     */
    public static AuthenticationManager instance()
    {
        return _instance;
    }

    /**
     * Generated new username for short or long term authentication
     * 
     * @return the generated username
     */
    public String generateUsername()
    {
        // Produces 4 to 255 characters, because the upper bound is exclusive.
        return generateCredentials(4, 256);
    }

    
    /**
     * Generated new password for short or long term authentication
     * 
     * @return the generated password
     */
    public String generatePassword()
    {
        // Produces 22 to 255 characters.
        return generateCredentials(22, 256);
    }
    
    /**
     * Generate a secured random string in size range.
     * 
     * @param min minimum size of password
     * @param max maximum size of password
     * 
     * @return generated random string of specified password size.
     */
    private String generateCredentials(int min, int max)
    {
        byte [] out = SecurityUtils.generateRandom(1);
        // The result lies in [min, max): Math.abs of a byte is at most 128, so for (4, 256) the
        // length is 4 + (0..128) modulo 252, at most 132, and lengths above that are never
        // produced.
        int len = min + (Math.abs(out[0])%(max-min));
        
        StringBuilder sb = new StringBuilder(len);

        for (int i=0;i<len;i++) {
           out = SecurityUtils.generateRandom(1);
           
           // Math.abs(-128) is 128, and 128 % 64 = 0, so the index stays within 0..63.
           int index = Math.abs(out[0])%_validChars.length();
           sb.append(_validChars.charAt(index));
        }

         
        return sb.toString();
    }
    
    /**
     * Set Remote client short term credentials.
     * 
     * @param username  String containing remote username
     * 
     * @param password  String containing remote user password
     */
    public void setRemoteShortTermCredentials(String username, String password)
    {
        _shortTermCredentials.put(username, password);
    }

    /**
     * Remove Remote client short term credentials.
     * 
     * @param username  String containing remote username
     */
    public void removeRemoteShortTermCredentials(String username)
    {
        _shortTermCredentials.remove(username);
    }
    
    /**
     * set current request transaction id encryption HMAC key.
     * 
     * @param tId  a transaction id of current STUN request.
     * @param encriptionKey the HMAC encryption key of this request.
     */
    public void setRequestEncriptionKey(TransactionId tId, byte[] encriptionKey)
    {
        _requestEncryptionKeys.put(tId, encriptionKey);
    }
    
    /**
     * Get current request transaction id encryption HMAC key.
     * 
     * @param tId  a transaction id of current STUN request.
     * 
     * @return encryption key of for this request transaction id.
     */
    public byte[] getRequestEncriptionKey(TransactionId tId)
    {
        return _requestEncryptionKeys.get(tId);
    }
    
    /**
     * remove current request transaction id encryption HMAC.
     * 
     * @param tId  a transaction id of current STUN request.
     */
    public void removeRequestEncriptionKey(TransactionId tId)
    {
        _requestEncryptionKeys.remove(tId);
    }
    
    /**
     * Server use short term encryption. The encryption key is derived from the 
     * password.
     * 
     * @param password calculated encryption is based on testing user password.
     * 
     * @return encryption key derived from the password
     */
    public byte[] getServerShortTermEncryptionKey(String password)
    {
        // For short-term credentials the key is the SASLprep'd password alone, with no username or
        // realm.
        return SecurityUtils.saslPrep(password);
    }

    /**
     * Server use long term encryption. The encryption key is derived from the 
     * username, realm and password.
     * 
     * @param userName
     * @param password
     * 
     * @return encryption key derived from username and password
     */
    public byte[] getServerLongTermEncryptionKey(String userName, String password)
    {
        // An unknown user has no password and so no key.
        if (password == null)
            return null;
        StringBuffer sb = new StringBuffer();
        // The key is MD5 of "username:realm:password", with only the password passed through
        // SASLprep. The server uses its own realm, so it must match the realm sent to clients.
        sb.append(userName)
          .append(':')
          .append(SecurityUtils.getRealm())
          .append(':')
          .append(new String(SecurityUtils.saslPrep(password)));
        
        return SecurityUtils.calculateMd5(sb.toString());
    }
    /**
     * Client use short term encryption. The encryption key is derived from the 
     * password.
     * 
     * @param password calculated encryption key based on that password.
     * 
     * @return encryption key derived from the password
     */
    public byte[] getClientShortTermEncryptionKey(String password)
    {
        return SecurityUtils.saslPrep(password);
    }

    /**
     * Client use long term encryption. The encryption key is derived from the 
     * username, realm and password.
     * 
     * @param username username that the key will be associated with
     * @param realm the user realm that this key will be valid against
     * @param password
     * 
     * @return encryption key derived from username and password
     */
    public byte[] getClientLongTermEncryptionKey(String username, 
            String realm, String password)
    {
        // Same format as the server-side key, but with the realm the client received, so both
        // sides derive the same key only if the realms match.
        StringBuffer sb = new StringBuffer();
        sb.append(username)
          .append(':')
          .append(realm)
          .append(':')
          .append(new String(SecurityUtils.saslPrep(password)));
        
        return SecurityUtils.calculateMd5(sb.toString());
    }
}
