package com.ibm.ws.sip.stack.transport;

import com.ibm.ws.javax.sip.message.MessageImpl;
import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.transaction.TransactionImpl;

import java.io.IOException;

/** A small class to maintain the context for sending a single message: the
 *  socket to send on, the cipher buffer, if set up for TLS, and whether or
 *  not the operation succeeded.
 */
public class OutboundContext
{
    private final SipSocket m_socket;
    private final MessageImpl m_message;

    private SipSocket m_switchSocket;
    private SipByteBuffer m_buffer;
    private SipByteBuffer m_cipher;
    private boolean m_result;
    private IOException m_ioException;
    private int m_topViaTransportOffset;
    private TransactionImpl m_transaction;
    private boolean m_inProgress;
    private boolean m_recycleDelayed;
    private boolean m_sendCompleteEventSignaled;

    /** Constructor
     */
    public OutboundContext( SipSocket socket, SipByteBuffer buffer,
        MessageImpl message, TransactionImpl transaction )
    {
        m_socket = socket;
        m_switchSocket = null;
        m_message = message;
        m_buffer = buffer;
        m_cipher = null;
        m_result = false;
        m_ioException = null;
        m_topViaTransportOffset = -1;
        m_transaction = transaction;
        m_inProgress = false;
        m_recycleDelayed = false;
        m_sendCompleteEventSignaled = false;
    }

    /** Get the socket this message will be sent on.
     * @return SipSocket an abstraction of the socket.
     */
    public SipSocket getSocket()
    {
        // After a switch to TCP, the switch socket is used in place of the original one until
        // fallbackToUdp clears it.
        return (m_switchSocket == null ? m_socket : m_switchSocket);
    }
    
    /** Get the buffer that contains the data to send.
     */
    public SipByteBuffer getBuffer()
    {
        return m_buffer;
    }

    /** Get the message that we are going to send.
     */
    public MessageImpl getMessage()
    {
        return m_message;
    }

    /** Attempt to send this message on a different socket instead, rewriting
     *  the transport of the top Via header to TCP.
     *
     *  @param socket SipSocket
     *  @param topViaTransportOffset offset of the transport in the top Via
     */
    public void switchToTcp( SipSocket socket, int topViaTransportOffset )
    {
        // A non-null switch socket is what attemptedSwitch reports, so this also marks that the
        // switch was tried.
        m_switchSocket = socket;
        m_topViaTransportOffset = topViaTransportOffset;
        // Only the first two bytes are overwritten, so a top Via transport of "UDP" becomes "TCP"
        // with the shared 'P' kept; e.g. with offset 10, bytes 10 and 11 change from 'U','D' to
        // 'T','C'.
        m_buffer.put( topViaTransportOffset+0, (byte)'T' );
        m_buffer.put( topViaTransportOffset+1, (byte)'C' );
    }

    /** Returns true if we already tried to switch underlying protocols.
     *
     *  @return boolean
     */
    public boolean attemptedSwitch()
    {
        return m_switchSocket != null;
    }

    /** This unswitches the socket, restoring the original values.
     */
    public void fallbackToUdp()
    {
        // Writes 'U','D' back at the offset saved by switchToTcp, turning "TCP" into "UDP" again.
        m_switchSocket = null;
        m_buffer.put( m_topViaTransportOffset+0, (byte)'U' );
        m_buffer.put( m_topViaTransportOffset+1, (byte)'D' );
    }

    /** Record the failure of this operation.
     *
     *  @param exception IOException
     */
    public void fail( IOException exception )
    {
        complete( false, exception );
    }

    /** Record the success of this operation.
     */
    public void success()
    {
        // Rewind buffer before completing
        m_buffer.position(0);
        complete( true, null );
    }

    /** Set the state of this operation as complete.
     *
     *  @param result boolean
     *  @param exception IOException
     */
    private void complete( boolean result, IOException exception )
    {
        // The result and exception are stored before any deferred recycle, so they can still be
        // read once the buffers are gone.
        m_result = result;
        m_ioException = exception;
        m_inProgress = false;
        // Did somebody try to recycle the buffer in the mean while
        if (m_recycleDelayed) {
            m_recycleDelayed = false;
            recycleBuffer();
        }
    }

    /** Return true if the operation succeeded, false otherwise.
     *
     * @return boolean
     */
    public boolean isSuccess()
    {
        return m_result;
    }

    /** Set the flag indicating that we are beginning to process the message.
     */
    public void progress()
    {
        m_inProgress = true;
    }

    /** Return true if we are currently processing the message, or false
     *  if we have already completed it.
     *
     * @return boolean
     */
    public boolean inProgress()
    {
        return m_inProgress;
    }

    /** Get the IOException that occurred, if any.
     *
     * @return IOException
     */
    public IOException getException()
    {
        return m_ioException;
    }

    /** Return the buffer to the buffer pool, indicating that the operation
     *  is complete.
     *
     *  @return boolean True if the buffer was recycled, otherwise false if
     *  the recycling was deferred (because we are processing this send)
     */
    public boolean recycleBuffer()
    {
        // A null buffer means the buffers were already returned to the pool, so repeated calls do
        // nothing and report success.
        if (m_buffer == null) {
            return true;
        }

        // The buffer must not go back to the pool while a send still uses it; complete() recycles
        // it later.
        if (m_inProgress) {
            m_recycleDelayed = true;
            return false;
        }

        ByteBufferPool pool = ByteBufferPool.instance();
        pool.recycleSipBuffer( m_buffer );
        // The field is cleared so the same buffer can never be recycled twice.
        m_buffer = null;

        // The TLS buffer is returned together with the raw buffer, and only when it was set.
        if (m_cipher != null) {
            pool.recycleSipBuffer( m_cipher );
            m_cipher = null;
        }
        return true;
    }

    /** Save the buffer where TLS data is stored.
     *
     *  @param buffer SipByteBuffer
     */
    public void setCipher( SipByteBuffer buffer )
    {
        m_cipher = buffer;
    }

    /** Retrieve the buffer where TLS data is stored. Null if it doesn't exist.
     *
     *  @return SipByteBuffer
     */
    public SipByteBuffer getCipher()
    {
        return m_cipher;
    }

    /** Retrieve the buffer that we write to the network; this is the cipher
     *  buffer if it exists, otherwise the raw buffer.
     *
     *  @return SipByteBuffer
     */
    public SipByteBuffer getNetworkBuffer()
    {
        // For TLS, the encrypted buffer is written to the network, not the plain message.
        return (m_cipher == null ? m_buffer : m_cipher);
    }

    /** Get the transaction associated with this message.
     */
    public TransactionImpl getTransaction()
    {
        return m_transaction;
    }

    public void unreferenceTransaction()
    {
        // After this call, getDispatchKey falls back to -1.
        m_transaction = null;
    }

    public int getDispatchKey()
    {
        // Returns -1 when there is no transaction, for example after unreferenceTransaction.
        return m_transaction == null
            ? -1
            : m_transaction.getDispatchKey();
    }

    public boolean isSendCompleteEventSignaled()
    {
        return m_sendCompleteEventSignaled;
    }

    public void setSendCompleteEventSignaled()
    {
        m_sendCompleteEventSignaled = true;
    }
    
    /**
     * Check if the initial message was empty. 
     * 
     * @return true if the message is empty false otherwise
     */
    public boolean isEmpty ()
    {
        // A null message counts as not empty.
        return null != m_message && m_message.isEmpty();
    }
}
