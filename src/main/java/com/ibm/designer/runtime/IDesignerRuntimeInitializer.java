package com.ibm.designer.runtime;

//
// DesignerRuntimeInitializer
//
public interface IDesignerRuntimeInitializer {
    
    /**
     * The name of this runtime
     */
    public String getName();

    /**
     * Initialize the static variables for this runtime
     */
    public void initialize();
}
