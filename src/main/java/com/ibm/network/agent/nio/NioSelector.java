package com.ibm.network.agent.nio;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Owns one Selector and the thread that runs it. Other threads only queue changes and wake it,
 * because registering a channel from another thread blocks while select() is in progress.
 */
public class NioSelector implements Runnable 
{
	private final static String CLASS_NAME = NioSelector.class.getName();
	private final static Logger logger = Logger.getLogger(CLASS_NAME);

	//selector for the registered channels
	protected Selector _selector;

	//registration requests
	private List <ChangeRequest> _pendingChanges = new LinkedList<ChangeRequest>();
	private Set <SelectableChannel> _registeredSockets = Collections.synchronizedSet(new HashSet<SelectableChannel>());

	private Thread _serverThread = null;

	private boolean _running = false;

	public NioSelector() throws IOException
	{
		_selector = SelectorProvider.provider().openSelector();
		// The thread starts in the constructor, so the selector is live once it is constructed.
		this.start();
	}


	//this starts the selector thread. thus, every NioSelector instance runs its own thread
	public void start() {
		_serverThread = new Thread (this, "Network Layer Thread");
		_serverThread.setDaemon(true);	
		_serverThread.start();
	}

	public void stop() {
		if (logger.isLoggable(Level.INFO)) {
			logger.info ("Stopping Agent");
		}
		// Shutdown finishes on the selector thread after select() returns, which closes every
		// registered channel and then the selector.
		_running = false;
		_selector.wakeup();
	}


	@Override
	public void run()
	{
		_running = true;
		while (_running) {
			try {
				//process the register requests
				synchronized (_pendingChanges)
				{
					for (ChangeRequest change : _pendingChanges)
					{
						try {
							// Pending changes are applied here on the selector thread, before
							// blocking in select(). A CancelledKeyException or any other failure
							// of one request skips only that request.
							change.execute();
						}
						catch (CancelledKeyException e) {
							if (logger.isLoggable(Level.FINER)) {
								logger.finer("Found cancelled key in change request list. Ignoring.");
							}
						}
						catch (Exception e) {
							if (logger.isLoggable(Level.FINE)) {
								logger.log(Level.FINE, "Change request could not be applied. Ignoring.", e);
							}
						}
					}
					_pendingChanges.clear();
				}

				//wait for events
				_selector.select();

				//for the case that while we were hangging on select(), a shutdown was requested
				if (!_running) {
					//close all registered sockets
					synchronized (_registeredSockets) {
						for (SelectableChannel socket : _registeredSockets) {
							socket.close();
						}
						_registeredSockets.clear();
					}
					//should close the selector as well since we started it
					_selector.close();	
					break;
				}

				//Get a set of the keys for which the selector has an event
				for (SelectionKey key : _selector.selectedKeys()) {
					// An exception from one connection's handler is logged and the remaining keys
					// are still processed. The selected keys are cleared afterwards, so the next
					// select() reports only new events.
					try
					{
						// client callback
						if (key.isValid()) {
							((NioBaseConnection) key.attachment()).executeNetworkEvent(key.readyOps());
						}
					} catch (CancelledKeyException e) {
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Found cancelled key in selection list. Ignoring.");
						}
					}
					catch (Throwable t) {
						if (logger.isLoggable(Level.SEVERE)) {
							logger.log(Level.SEVERE, "Got an Exception while executing network event:", t);
						}
					}

				}
				//clean selected keys
				_selector.selectedKeys().clear();
			}
			catch (Throwable t){
				// Any other failure is logged and the loop keeps running.
				t.printStackTrace();
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "Got an Exception in a Selector loop:", t);
				}

			}

		}

	}

	protected void changeOps(SelectableChannel socket, int ops) {
		ChangeRequest request = new ChangeRequest(_selector, socket,
				ChangeRequest.CHANGEOPS, ops, null);
		synchronized (_pendingChanges) {
			_pendingChanges.add(request);
		}
		// Without the wakeup, the change waits until select() returns for some other event.
		_selector.wakeup();
	}

	//register select requests by the client
	protected void register(SelectableChannel socket, int op, Object attachment)
	throws ClosedChannelException
	{
		//register
		ChangeRequest request = new ChangeRequest(_selector, socket, ChangeRequest.REGISTER,
				op, attachment);

		// The channel counts toward this selector's load as soon as it is queued, before the
		// registration executes.
		synchronized (_pendingChanges)
		{
			_pendingChanges.add(request);

		}

		//and add also to set
		_registeredSockets.add(socket);

		//wakeup the selector so it will visit again the register
		_selector.wakeup();
	}

	protected void cancel(SelectableChannel socket) 
	{
		if (logger.isLoggable(Level.FINE)) 
		{
			logger.fine ("cancel: " + socket);
		}
		// A cancelled key is deregistered at the next select(), hence the wakeup.
		SelectionKey key = socket.keyFor(_selector);

		if (key != null) {
			//cancel
			key.cancel();

		}
		//remove from the set
		_registeredSockets.remove(socket);

		_selector.wakeup();
	}

	/**
	 * The load figure NioAgent uses to choose a selector.
	 */
	int getRegisteredSocketsNum() 
	{
		return _registeredSockets.size();
	}
}
