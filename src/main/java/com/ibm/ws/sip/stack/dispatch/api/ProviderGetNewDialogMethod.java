/*
 * Creates a dialog from a captured transaction through the provider when execute() runs. The
 * result goes to getDialog() and a SipException goes to getSipException(); only one of them is
 * filled by a given call. The affinity is taken from the transaction's dispatch key, tying dialog
 * creation to the same thread index as that transaction.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.transaction.TransactionImpl;

import javax.sip.Dialog;
import javax.sip.SipException;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getNewDialogImpl(com.ibm.ws.sip.stack.transaction.TransactionImpl)
 * @see javax.sip.SipException
 */
public class ProviderGetNewDialogMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private final TransactionImpl m_transaction;
    
    private Dialog m_dialog;
    
    private SipException m_sipException;
    
    public ProviderGetNewDialogMethod(SipProviderImpl provider, TransactionImpl transaction) {
        m_provider = provider;
        m_transaction = transaction;
        m_dialog = null;
        m_sipException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_dialog = m_provider.getNewDialogImpl(m_transaction);
        } catch (SipException e) {
            // Caught and stored because execute() cannot throw a checked exception; m_dialog stays
            // null in this case.
            m_sipException = e;
        }
    }
    
    public Dialog getDialog() {
        return m_dialog;
    }
    
    public SipException getSipException() {
        return m_sipException;
    }
    
    /**
     * The transaction is read here before execute runs, so a null transaction would fail with a
     * NullPointerException at this point.
     */
    @Override
    public int getAffinity() {
        // Associate with same thread as the transaction.
        return m_transaction.getDispatchKey();
    }

}
