/*
 * Shows an error inside a Notes view, either as a numeric Notes error code turned into localized
 * text with a Reload button, or as a plain text message. The constructors record which of the two
 * it is, then build a centered composite holding a wrapping label. Pressing Reload fires the
 * custom RELOAD event on this control. A dispose listener tears down the child widgets
 * depth-first. Most AbstractNotesControl methods do nothing here; the return code is the error
 * number, and setReturnCode swaps the label text.
 */
package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * This class implements a visual component for displaying multi-language error strings.
 * 
 */
public class NotesErrorControl extends AbstractNotesControl
{
	/**
	 * Zero means there is no error code, and the text in _errorMessage is shown instead.
	 */
	private int			_error				= 0;
	private Label		_errorLabel			= null;
	private Composite	_errorComposite;

	/**
	 * Holds the text passed to the constructor; getError overwrites it with resolved text whenever
	 * _error is nonzero.
	 */
	private String		_errorMessage		= null;

	/**
	 * Custom SWT event type that the Reload button fires on this control, for listeners registered
	 * with addListener(RELOAD, ...).
	 */
	public static final short RELOAD 		= 129;

	/**
	 * Looks up the localized text again on every call while _error is nonzero and keeps it, so a
	 * later call with _error reset to zero still returns the last resolved text.
	 */
	public String getError()
	{
		if (_error != 0) {
			_errorMessage = NoteswcPluginUtil.getNotesString(_error);
		}
		return _errorMessage;
	}

	// Recursively disposes the given controls and all of their children.
	
	private void disposeControls(Control[] controls){	
		// Children are disposed before their parent; the isDisposed checks skip widgets that an
		// earlier step already disposed.
		for (int i=0; i<controls.length; i++) {	
			if(controls[i] instanceof Composite){	
				if(!controls[i].isDisposed())
					disposeControls(((Composite)controls[i]).getChildren());
			}	
			if(!controls[i].isDisposed()){	
				controls[i].dispose();	
			}
		}
	}

	public void disposeErrorControl() {
		if(!this.isDisposed())
			disposeControls(this.getChildren());
	}
	
	public NotesErrorControl(Composite parent, int style, String errorMessage)
	{
		super(parent, style);
		// Both fields must be set before createControl, which chooses between the code layout and
		// the message layout from them.
		_error = 0;
		_errorMessage = errorMessage;
		createControl(parent);
	}

	public NotesErrorControl(Composite parent, int style, int error)
	{
		super(parent, style);
		_error = error;
		_errorMessage = null;
		createControl(parent);
	}

	private void createControl(Composite parent)
	{
		this.setLayout(new GridLayout());

		//basic message
		_errorComposite = new Composite(this, SWT.NONE);
		_errorComposite.setLayout(new GridLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment 	= GridData.CENTER;
		gridData.verticalAlignment 		= GridData.CENTER;
		gridData.grabExcessHorizontalSpace 	= true;
		gridData.grabExcessVerticalSpace 	= true;
		_errorComposite.setLayoutData(gridData);

		_errorLabel = new Label(_errorComposite, SWT.WRAP);

		// With an error code the label gets the resolved text plus a Reload button; otherwise only
		// a non-null message is shown, and a null message leaves the label empty.
		if(_error != 0)
		{
			// Fills the width and stays at the top, so wrapped text lines up above the button.
			GridData labelGridData = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
			_errorLabel.setLayoutData(labelGridData);
			_errorLabel.setText(getError());

			Button button = new Button(_errorComposite, SWT.PUSH);
			button.setAlignment(SWT.CENTER);
			button.setBackground(_errorComposite.getBackground());
			button.setText(NoteswcPlugin.getResourceString("str.notesview.reload")); //$NON-NLS-1$
			button.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent selectionEvent) {}

				public void widgetSelected(SelectionEvent selectionEvent) 
				{
					Event event = new Event();
					event.doit = true;
					// The event is sent only while this control is alive; notifyListeners on a
					// disposed widget would throw.
					if( !NotesErrorControl.this.isDisposed() )
						NotesErrorControl.this.notifyListeners(RELOAD, event);
				}
			});
		}
		else if(_errorMessage != null)
		{
			_errorLabel.setText(_errorMessage);
		}

		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event)
			{
				// The listener sits on this control, so the check passes for its own dispose
				// event.
				if( event.widget instanceof NotesErrorControl )
				{
					// A custom disposeErrorControl() method disposes the children controls:
					disposeErrorControl();
				}
			}
		});
	}

	@Override
	public void activate() {}

	@Override
	public void activate(int mode) {}

	@Override
	public int closeControl() 
	{
		return 0;
	}

	@Override
	public void deactivate() {}

	@Override
	public int getHandleNative() 
	{
		return 0;
	}

	@Override
	public int getReturnCode() 
	{
		// The return code is the error number, or zero for a text-only error.
		return _error;
	}

	@Override
	public String getTitle() 
	{
		return null;
	}

	@Override
	public String getUrl() 
	{
		return null;
	}

	@Override
	public boolean isDisposing() 
	{
		return false;
	}

	@Override
	public void resizeNative() {}

	@Override
	public void setHandleNative(int handle) {}

	@Override
	public void setReturnCode(int rc) 
	{
		// After the new code is stored, getError resolves fresh text for a nonzero rc; the layout
		// call re-wraps the label to its new text.
		_error = rc;	
		// getError() returns null here when rc is 0 and no text message was ever set.
		String errorText = getError();
		_errorLabel.setText(errorText != null ? errorText : ""); //$NON-NLS-1$
		this.layout();
	}

	@Override
	public void setTitle(String title) {}

	@Override
	public void setUrl(String url) {}

	@Override
	public int saveControl() {
		//does nothing
		return 0;
	}
}
