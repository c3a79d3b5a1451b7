/*
 * Keeps a current row index over tabular data, with -1 meaning no row, and tells registered
 * listeners when that index changes. Data can be set directly or through a value binding named
 * wrappedData, and either way the index is reset to the first row, or to -1 when there is no data.
 * Subclasses can also read named properties from the request map or from value bindings.
 */
package com.ibm.xsp.model;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.complex.ValueBindingObject;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.model.DataModelEvent;
import javax.faces.model.DataModelListener;

public abstract class AbstractDataModel extends TabularDataModel implements
		ValueBindingObject {
	private Map _valueBindings;

	/**
	 * -1 means no row is selected; setRowIndex rejects anything lower.
	 */
	protected int _rowIndex = -1;

	protected Object _wrappedData;

	public boolean isRowAvailable() {
		if (_rowIndex >= 0 && _rowIndex < getRowCount()) {
			return true;
		} else {
			return false;
		}
	}

	public int getRowIndex() {
		return _rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		if (rowIndex < -1) {
			throw new IllegalArgumentException();
		}

		if (_rowIndex == rowIndex) {
			return;
		}

		_rowIndex = rowIndex;

		if (getWrappedData() == null) {
			// No DataModelListeners should be notified when no data is set.
			return;
		}

		DataModelListener[] dataModelListeners = getDataModelListeners();

		if (dataModelListeners == null || dataModelListeners.length == 0) {
			return;
		}

		// Listeners get null row data when the index is -1 or past the last row.
		Object rowData = null;

		if (isRowAvailable()) {
			rowData = getRowData();
		}

		DataModelEvent event = new DataModelEvent(this, _rowIndex, rowData);

		for (int i = 0; i < dataModelListeners.length; i++) {
			if (dataModelListeners[i] != null) {
				dataModelListeners[i].rowSelected(event);
			}
		}
	}

	public Object getWrappedData() {
		if (_wrappedData != null) {
			return _wrappedData;
		} else {
			ValueBinding vb = getValueBinding("wrappedData");

			if (vb != null) {
				return vb.getValue(FacesContext.getCurrentInstance());
			} else {
				return null;
			}
		}
	}

	public void setValueBinding(String name, ValueBinding valueBinding) {
		if (_valueBindings == null) {
			_valueBindings = new HashMap(5, 2);
		}

		_valueBindings.put(name, valueBinding);

		// Setting a binding named wrappedData resets the row using the binding itself as the
		// argument, so any non-null binding selects row 0.
		if ("wrappedData".equals(name)) {
			wrappedDataChanged(valueBinding);
		}
	}

	@SuppressWarnings("unchecked")
	public void setWrappedData(Object wrappedData) {
		_wrappedData = wrappedData;
		wrappedDataChanged(wrappedData);
	}

	/**
	 * Forcing -1 first stops setRowIndex from returning early when the index already matches, so
	 * new data set while at row 0 still fires a rowSelected event. With null data the call stops
	 * at the equality check on -1 and notifies nobody.
	 */
	private void wrappedDataChanged(Object wrappedData) {
		_rowIndex = -1;
		setRowIndex(wrappedData == null ? -1 : 0);
	}

	public ValueBinding getValueBinding(String name) {
		if (_valueBindings != null) {
			return (ValueBinding) _valueBindings.get(name);
		} else {
			return null;
		}
	}

	protected String getPropertyAsString(String name, String defaultValue,
			boolean checkRequestMap) {
		return (String) getPropertyValue(name, defaultValue, checkRequestMap);
	}

	/**
	 * A non-empty string in the request map wins when checkRequestMap is set. Otherwise the value
	 * binding is read only when defaultValue is null, so a default of "10" is returned even when a
	 * binding of that name exists.
	 */
	protected Object getPropertyValue(String name, Object defaultValue,
			boolean checkRequestMap) {
		if (checkRequestMap) {
			FacesContext ctx = FacesContext.getCurrentInstance();
			if (ctx != null) {
				ExternalContext extCtx = ctx.getExternalContext();
				Map map = extCtx.getRequestMap();
				String s = (String) map.get(name);
				if (!StringUtil.isEmpty(s)) {
					return s;
				}
			}
		}
		if (defaultValue == null) {
			ValueBinding vb = getValueBinding(name);
			if (vb != null) {
				return vb.getValue(FacesContext.getCurrentInstance());
			}
		}
		return defaultValue;
	}

	protected void setDisplayParameters(int firstRow, int rowCount) {
	}
}
