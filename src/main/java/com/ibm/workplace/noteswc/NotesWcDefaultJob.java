/*
 * A hidden (system) Eclipse job that can carry one data object. It reports membership only in the
 * family object returned by NotesWcJobFamily.getObject().
 */
package com.ibm.workplace.noteswc;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public class NotesWcDefaultJob extends Job
{
    Object _data;

    public NotesWcDefaultJob(String name)
    {
        super(name);

        setSystem( true );
    }

    public NotesWcDefaultJob(String name, Object data)
    {
        super(name);

        setSystem( true );
        _data = data;
    }

    protected IStatus run(IProgressMonitor monitor)
    {
        return null;
    }

    public boolean belongsTo(Object family)
    {
        // The test calls equals on the argument, so a null family throws NullPointerException
        // rather than returning false.
        return family.equals( NotesWcJobFamily.getObject() );
    }
    
    public void setData(Object data)
    {
        _data = data;
    }
    
    public Object getData()
    {
        return _data;
    }
}
