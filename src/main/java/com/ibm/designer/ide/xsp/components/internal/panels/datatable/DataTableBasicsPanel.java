package com.ibm.designer.ide.xsp.components.internal.panels.datatable;

import com.ibm.designer.ide.xsp.components.internal.panels.repeat.RepeatBasicsPanel;

import org.eclipse.swt.widgets.Composite;

/**
 * This class provides basic properties of a DataTable.
 *
  */
public class DataTableBasicsPanel extends RepeatBasicsPanel {

	/**
	 * Reuses the repeat control's basics panel, changing only the group box and the runtime
	 * control creation option.
	 */
	public DataTableBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * This class requires the basic properties panel to have a group box for the contents.
	 */
	@Override    
    protected boolean hasGroupBox() {
		return true;
	}
	
    /**
     * This class does not allow the option to create controls at runtime.
     */
    @Override    
    protected boolean hasOptionToCreateControls() {
        return false;
    }

}
