/*
 * Converts a localized scope label chosen in a tree combo into an expression-language stub such as
 * "#{sessionScope.}"; any other string, or any non-string, yields null.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class ScopeVariableSerializer implements CTreeCombo.IPathSerializer {
	public String getValue(Object obj) {
		if (obj instanceof String) {
			String val;
			// Labels are matched against this class's own resource keys, so matching depends on
			// those strings having the same text as the labels the combo displays.
			if (ResourceHandler.getString("ScopeVariableSerializer.SessionScope").equals(obj)) {
				val = "#{sessionScope.}";
			}
			else if (ResourceHandler.getString("ScopeVariableSerializer.RequestScope").equals(obj)) {
				val = "#{requestScope.}";
			}
			else if (ResourceHandler.getString("ScopeVariableSerializer.ApplicationScope").equals(obj)) {
				val = "#{applicationScope.}";
			}
			else if (ResourceHandler.getString("ScopeVariableSerializer.ViewScope").equals(obj)) {
				val = "#{viewScope.}";
			}
			else {
				val = null;
			}
			return val;
		}
		return null;
	}
}
