package com.ibm.ice.impl;

import com.ibm.ice.pairs.CheckListState;
import com.ibm.ice.pairs.ConnectivityCheckEngineFull;

import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The work scheduler for this iceSession
 */
public class IceWorkScheduler extends TimerTask {


    /** logger */
    private static Logger _logger = Logger.getLogger(IceWorkScheduler.class.getName());
    /**
     * List of Allocation that should be execution soon-
     */
    private List<IceWorkTask> _allocationQueue = new LinkedList<IceWorkTask>();
    /**
     * list of checklist that should be run.
     */
    private List<ConnectivityCheckEngineFull> _checkListQueue = new LinkedList<ConnectivityCheckEngineFull>();
    /** Timer value in milliseconds */
    private long _taTimer = 20L;

    /**
     * Creating new IceWorkScheduler for this IceSession.
     */
    public IceWorkScheduler() {
        calculateTATimer();
        // Scheduled with no delay, so it starts ticking as soon as it is built.
        TimerMgr.getInstance().addTask(this, 0, _taTimer);
    }

    private void calculateTATimer() {
        _taTimer = 20L;
    }

    /**
     * Calling to the  Timer Class to stop the execution of this task.
     */
    public void stopWorkScheduler() {
        // Cancelling a TimerTask stops future runs, but a run that is already in progress
        // finishes.
        cancel();
    }

    /**
     * Adding new check list work to the checkListQueue.
     *
     * @param work The next work that should be run in this iceSession - check list
     */
    public void addCheckList(ConnectivityCheckEngineFull work) {
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.finest("Adding new CheckListQueue = " + work);
        }
        synchronized (_checkListQueue) {
            _checkListQueue.add(work);
        }
    }

    /**
     * Adding next allocation that should run
     *
     * @param work The next work to run in this iceSession -Allocation
     */
    public void addAlocationWork(IceWorkTask work) {
        synchronized (_allocationQueue) {
            _allocationQueue.add(work);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Pending allocations are drained one per tick before any check-list work runs.
        IceWorkTask allocateWork = null;
        synchronized (_allocationQueue) {
            if (_allocationQueue.size() > 0) {
                allocateWork = _allocationQueue.remove(0);
            }
        }
        if (allocateWork != null) {
            allocateWork.executeWork();
            return;
        }
        ConnectivityCheckEngineFull work = null;
        synchronized (_checkListQueue) {
            if (_checkListQueue.size() > 0) {
                work = _checkListQueue.remove(0);
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.finest("Found to execute CheckListQueue = " + work);
                }
                // A check list that is no longer Running is dropped from the queue for good.
                if (work.getState() != CheckListState.Running) {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.finest("Should not execute CheckListQueue = " + work);
                    }
                    return;
                }
                // a running check list goes back to the end of the queue for its next turn
                addCheckList(work);
            }
        }
        if (work != null) {
            // Runs outside the queue lock, so other threads can add work while a check is
            // executing.
            work.executeWork();
        }
    }

}
