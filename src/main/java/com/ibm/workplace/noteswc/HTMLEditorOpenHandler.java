/*
 * Opens an HTML editor dialog in response to IPC events of type 93. The byte payload is decoded as
 * UTF-8, and the literal html prefix is stripped from it; text without that prefix becomes empty.
 * On the UI thread, the dialog class is then loaded by name from its bundle, constructed with the
 * active window's shell and the text, and opened. Any failure while loading, checking or
 * constructing the dialog is printed and swallowed.
 */
package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/*
*	The HTML editor dialog is loaded by reflection, so there is no compile-time dependency on its plugin
*/

public class HTMLEditorOpenHandler implements IpcListener{

	private static final String htmlHeader = "html"; //$NON-NLS-1$
	private static final String htmlEditorPluginName = "com.ibm.designer.domino.htmleditor"; //$NON-NLS-1$
	private static final String htmlEditorDialogClassName = "com.ibm.designer.domino.htmleditor.HtmlDialog"; //$NON-NLS-1$
	private static final String getWriteBackHTMLMethodName = "writeBackHtml"; //$NON-NLS-1$

	@Override
	public void handleEvent(IpcEvent e) {
		Object data = e.data;
		if(e.type != 93){
			return;	
		}
		
		String HTMLtext = ""; //$NON-NLS-1$
		
		// Data that is not a byte array is ignored, and no dialog is opened.
		if(data instanceof byte[])
		{
			if(((byte[])data).length == 0){
				HTMLtext = ""; //$NON-NLS-1$
			}
			else{
				try {
					HTMLtext = new String((byte[])data, "UTF-8");
						} catch (UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}
			}
			
			// For example, "html<p>x</p>" becomes "<p>x</p>", and "<p>x</p>" becomes empty text.
			if(!HTMLtext.startsWith(htmlHeader)){
				HTMLtext = ""; //$NON-NLS-1$
			}
			else{
				HTMLtext = HTMLtext.substring(htmlHeader.length());
			}
			
			 // The text is copied into a final local so that the anonymous Runnable can capture
			 // it.
			 final String content = HTMLtext;
			 
			// asyncExec queues the work for the display thread, so this handler returns without
			// waiting for the dialog.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				 
				 public void run() { 
							 // getBundle gives null when the bundle is absent, and the resulting
							 // exception on loadClass is caught below.
							 Bundle htmlEditorBundle = Platform.getBundle(htmlEditorPluginName); 
								Class<?> cls;
								try {
									cls = htmlEditorBundle.loadClass(htmlEditorDialogClassName);
									// The dialog class must have a public constructor taking a
									// Shell and a String, in that order.
									Constructor<?> hmtltEditorDialogConstructor = cls.getConstructor(new Class[]{Shell.class, String.class});
									// fails early if the dialog has no writeBackHtml method
									cls.getMethod(getWriteBackHTMLMethodName);
									Object htmlEditorDialog = hmtltEditorDialogConstructor.newInstance(new Object[]{PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), content});
									
									// Open the dialog.
									((Dialog) htmlEditorDialog).open();								 
									
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
					 		}
					 	});	 
		}
	}
}
