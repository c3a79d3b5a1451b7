/*
 * Builds a fixed pool of command dispatchers at construction and hands them out in rotation,
 * spreading work across several worker threads; stop shuts each one down and empties the pool.
 */
package com.ibm.rtccore.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultCommandDispatcherManager implements
        CommandDispatcherManager {
    private final String name;
    private final int dispatcherCount;
    private int nextDispatcherIndex = -1;
    private List dispatcherList = null;
    
    public DefaultCommandDispatcherManager(int dispatcherCount, String name) {
        this.dispatcherCount = dispatcherCount;
        this.name = name;
        start();
    }
    
    protected synchronized void start() {
        CommandDispatcher d;
        for(int i=0;i<dispatcherCount;i++) {
            // Names are the manager name, a space and the index; for example, name "Pool" with a
            // count of 2 gives "Pool 0" and "Pool 1".
            d = createCommandDispatcher(name+" "+i);
            getDispatcherList().add(d); 
        }
    }
    
    public synchronized void stop() {
        Iterator it = getDispatcherList().iterator();
        while(it.hasNext()) {
            CommandDispatcher d = (CommandDispatcher)it.next();
            d.stop();
        }
        getDispatcherList().clear();
    }
    
    protected CommandDispatcher createCommandDispatcher(String name) {
        return new DefaultCommandDispatcher(name);
    }
    
    // hands out the dispatchers in round-robin order
    public synchronized CommandDispatcher getCommandDispatcher() {
        return (CommandDispatcher) getDispatcherList()
                .get(getNextDispatcherIndex());
    }

    /**
     * Starts from -1 so the first call yields 0; with three dispatchers, successive calls yield 0,
     * 1, 2, 0. Here it is called only from the synchronized getCommandDispatcher, which keeps the
     * increment and the wrap together.
     */
    protected int getNextDispatcherIndex() {
        nextDispatcherIndex++;
        if (nextDispatcherIndex == getDispatcherList().size()) {
            nextDispatcherIndex = 0;
        }
        return nextDispatcherIndex;
    }
    
    
    protected synchronized List getDispatcherList() {
        // Creates the list on first use, including the first call from start during construction.
        if (dispatcherList == null) {
            dispatcherList = new ArrayList();
        }
        return dispatcherList;
    }


	public synchronized void retainDispatcher(CommandDispatcher dispatcher) {
		// empty
		// subclasses can retain a dispatcher
	}


	public synchronized void releaseDispatcher(CommandDispatcher dispatcher) {
		// empty
		// subclasses can release a dispatcher
	}

}
