package com.ibm.ice.impl;

/**
 * The interface for all classes that are capable to work in the IceWorkScheduler
 */
public interface IceWorkTask {


    /**
     * Executes the class work.
     */
    void executeWork();
}
