/*
 * Holds localized labels for data table editing actions. Each label is looked up by key through
 * ResourceHandler once, when the class is first loaded. The class is abstract and exposes only
 * these static strings.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.datatable;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

/**
 * This class stores DataTable-specific constants. 
 *
 */
public abstract class DataTableConstants {
	/**
	 * The keys are fixed strings, and the NON-NLS markers keep the keys themselves out of
	 * translation.
	 */
	public static final String INSERT_COLUMN =
		ResourceHandler.getString("DataTableConstants.Insertcolumn"); //$NON-NLS-1$;

	public static final String APPEND_COLUMN =
		ResourceHandler.getString("DataTableConstants.Appendcolumn"); //$NON-NLS-1$;
	public static final String SELECT_DATA_TABLE =
		ResourceHandler.getString("DataTableConstants.Selectdatatable"); //$NON-NLS-1$;
	public static final String DATA_TABLE =
		ResourceHandler.getString("DataTableConstants.Datatable"); //$NON-NLS-1$;
	public static final String SELECT_HEADER =
		ResourceHandler.getString("DataTableConstants.Selectcolumnheader"); //$NON-NLS-1$;
	public static final String SELECT_FOOTER =
		ResourceHandler.getString("DataTableConstants.Selectcolumnfooter"); //$NON-NLS-1$;
	
}
