/*
 * Records one selector change, either registering a channel or changing its interest ops.
 * NioSelector applies it later on its own thread through execute.
 */
package com.ibm.network.agent.nio;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class ChangeRequest {
    public static final int REGISTER = 1;

    public static final int CHANGEOPS = 2;

    private final Selector _selector;

    private final SelectableChannel _socket;

    private final int _type;

    private final int _ops;

    private final Object _attachemnt;

    public ChangeRequest(Selector selector, SelectableChannel socket, int type, int ops, Object attachment) {

        _selector = selector;
        _socket = socket;
        _type = type;
        _ops = ops;
        _attachemnt = attachment;

    }

    /**
     * Executes the ChangeRequest operation.
     * @throws ClosedChannelException
     */
    public void execute() throws ClosedChannelException {

        // Any other type does nothing.
        switch (_type) {
        case REGISTER:
            // Registers with _ops and the attachment; on a closed channel this throws
            // ClosedChannelException.
            _socket.register(_selector, _ops, _attachemnt);
            break;

        case CHANGEOPS:
            SelectionKey key = _socket.keyFor(_selector);
            // When there is no valid key for this selector, for example after cancel, the request
            // is dropped silently.
            if (null != key && key.isValid()) {
                key.interestOps(_ops);
            }
            break;
        default:
            break;
        }
    }

}
