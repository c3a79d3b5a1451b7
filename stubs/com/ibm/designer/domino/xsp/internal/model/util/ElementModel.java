// Stand-in for the page designer's page-model commands and helpers: ElementModel, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util;

public class ElementModel {
	public ElementModel(org.w3c.dom.Element a0) {}
	public ElementModel() {}
	public org.w3c.dom.Element getElement() {return null;}
	public boolean checkNotify() {return false;}
	public java.lang.Object finishNotify(boolean a0, com.ibm.designer.domino.xsp.internal.model.util.ElementModel a1) {return null;}
	public java.lang.Object suspendNotifications() {return null;}
	public java.lang.Object resumeNotifications() {return null;}
	public java.lang.Object notifyListenersModelUpdated(java.lang.Object a0) {return null;}
	public java.lang.Object setIsRoot(boolean a0) {return null;}
	public java.lang.Object refresh() {return null;}
	public java.lang.Object addElement(com.ibm.designer.domino.xsp.internal.model.util.ElementModel a0) {return null;}
	public java.lang.Object addElementModelListener(com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener a0) {return null;}
	public java.lang.Object dispose() {return null;}
	public java.lang.Object getElements() {return null;}
	public java.lang.Object moveDown(com.ibm.designer.domino.xsp.internal.model.util.ElementModel a0) {return null;}
	public java.lang.Object moveUp(com.ibm.designer.domino.xsp.internal.model.util.ElementModel a0) {return null;}
	public boolean canMoveDown(com.ibm.designer.domino.xsp.internal.model.util.ElementModel a0) {return false;}
	public boolean canMoveUp(com.ibm.designer.domino.xsp.internal.model.util.ElementModel a0) {return false;}
	public java.lang.Object removeElementModelListener(com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener a0) {return null;}
}
