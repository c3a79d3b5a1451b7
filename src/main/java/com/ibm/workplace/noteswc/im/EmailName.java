/*
 * Holds one person's email or browser name plus a flag saying whether it is an internet address;
 * handleEvent in NotesChatHandler fills both from parsed attributes.
 */
package com.ibm.workplace.noteswc.im;

/**
 * 
 * A class to represent Email/Browser name of the person
 * 
 */
public class EmailName 
{
    private String  _emailId;

    private boolean _isInternetId;
    
    public EmailName(String emailId, boolean isInternetId) {
        _emailId = emailId;
        _isInternetId = isInternetId;
    }
    public String getEmailId() {
        return _emailId;
    }
    public void setEmailId(String id) {
        _emailId = id;
    }
    
    public boolean isInternetId() {
        return _isInternetId;
    }
    public void setIsInternetId(boolean isInternetId) {
        _isInternetId = isInternetId;
    }
}
