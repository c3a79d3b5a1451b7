/*
 * Adds a listening point to a captured SIP provider when execute() runs. The addListeningPointImpl
 * call can fail in two checked ways, and each is kept in its own field so the caller can tell them
 * apart after execute. A single call throws at most one exception, so at most one of the two
 * getters returns non-null; when both are null, the add completed.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;

import javax.sip.ListeningPoint;
import javax.sip.ObjectInUseException;
import javax.sip.TransportAlreadySupportedException;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#addListeningPointImpl(javax.sip.ListeningPoint)
 * @see javax.sip.ObjectInUseException
 * @see javax.sip.TransportAlreadySupportedException
 */
public class ProviderAddListeningPointMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private final ListeningPoint m_listeningPoint;
    
    private ObjectInUseException m_objectInUseException;
    
    private TransportAlreadySupportedException m_transportAlreadySupportedException;
    
    public ProviderAddListeningPointMethod(SipProviderImpl provider, ListeningPoint listeningPoint) {
        m_provider = provider;
        m_listeningPoint = listeningPoint;
        m_objectInUseException = null;
        m_transportAlreadySupportedException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_provider.addListeningPointImpl(m_listeningPoint);
        } catch (ObjectInUseException e) {
            // Each catch fills only its own field; the other keeps the null set in the
            // constructor.
            m_objectInUseException = e;
        } catch (TransportAlreadySupportedException e) {
            m_transportAlreadySupportedException = e;
        }
    }
    
    public ObjectInUseException getObjectInUseException() {
        return m_objectInUseException;
    }
    
    public TransportAlreadySupportedException getTransportAlreadySupportedException() {
        return m_transportAlreadySupportedException;
    }

    /**
     * The fixed index 0 is shared with ProviderAddSipListenerMethod, so both configuration changes
     * report the same thread rather than -1.
     */
    @Override
    public int getAffinity() {
        // This is configuration so always runs on thread 0.
        return 0;
    }

}
