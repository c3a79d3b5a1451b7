/*
 * Keeps per-room passwords as hidden accounts in the platform accounts manager, one account per
 * room and password kind. Storing creates the account on first use and then updates its password,
 * retrieving reads it back, and removing deletes the account. Account errors are printed and not
 * rethrown.
 */
package com.ibm.rtccore.util;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

public class PasswordUtils {
	
    public static final String USER_PASSWORD = "UserPassword";
    public static final String PROXY_PASSWORD = "ProxyPassword";
    public static final String DEST_WEB_SERVICE_PWD = "DestWebSvcPassword";

    private static String getAccountId(String room, String passwordId) {
        // Plain concatenation with no separator; for example, room "r1" with USER_PASSWORD gives
        // the account name "r1UserPassword".
        return room + passwordId;
    }
    
    public static void storePassword(String room, String passwordId,
            String password) {
        // A null or empty password leaves any stored password unchanged.
        if (password != null && !password.equals("")){
            String accountId = getAccountId(room, passwordId);
            AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();
            Account acc = AccountsManagerFactory.getAccountsManager().getAccountByName(accountId);
			if (acc == null) {
				acc = accountManager.newAccount(accountId);

				acc.setName(accountId);
				acc.setType(accountId);
				acc.setProperty("hideinui", Boolean.toString(true));
				try {
					accountManager.addAccount(acc);
				} catch (AccountsException e) {
					e.printStackTrace();
				}
			}
			// If addAccount failed above, the password is still set on the in-memory account and
			// updateAccount is still attempted.
			char[] pass = password.toCharArray();
			acc.getLoginContext().setAccountPassword(pass);
			try {
				AccountsManagerFactory.getAccountsManager().updateAccount(acc);
			} catch (AccountsException e) {
				e.printStackTrace();
			}
		}
	}
    

    public static void removePassword(String room,
            String passwordId) {
    	String accountId = getAccountId(room, passwordId);
    	PasswordUtils.removeAccount(accountId);		
	}

    private static void removeAccount(String accountId) {
    	try {
    		Account acc = AccountsManagerFactory.getAccountsManager().getAccountByName(accountId);
    		// A missing account makes removal a no-op.
    		if (acc != null){
    			AccountsManagerFactory.getAccountsManager().removeAccount(acc.getUID());
    		}	
		} catch (AccountsException e) {
			e.printStackTrace();
		}
	}

	public static String retrievePassword(String room, String passwordId) {
        String accountId = getAccountId(room, passwordId);
        Account acc = AccountsManagerFactory.getAccountsManager()
                .getAccountByName(accountId);
        // Callers get an empty string, never null, when no account or no stored password exists.
        String password = "";
        if (acc != null) {
            char[] pwd = acc.getAccountPassword();
            if (pwd != null) {
                password = new String(pwd);
            }
        }
        return password;
    }

}
