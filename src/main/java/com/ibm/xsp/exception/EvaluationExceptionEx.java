/*
 * Carries an evaluation failure together with where it came from in the page. Each constructor
 * passes its message or cause to EvaluationException and then asks XSPExceptionUtil for the error
 * text, component id and property id of the ValueBinding or MethodBinding it was given. The three
 * getters expose those values, and printExtraInformation writes the component and property to a
 * diagnostic writer.
 */
package com.ibm.xsp.exception;

import com.ibm.commons.util.IExceptionEx;
import com.ibm.commons.util.StringUtil;

import java.io.PrintWriter;

import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

/**
 * Evaluation exception to track the source expression.
 * When the exception is thrown by an XPage expression, the errror text is extracted from
 * the ValueBinding or the MethodBinding.
 */
public class EvaluationExceptionEx extends EvaluationException implements XSPExceptionInfo, IExceptionEx {

	private static final long serialVersionUID = 1L;

	/**
	 * Source text of the failing expression as returned by XSPExceptionUtil; it is available
	 * through getErrorText but is not printed by printExtraInformation.
	 */
	private String sourceText;
	private String sourceComponentId;
	private String sourceProperty;
	
	/**
	 * Constructors come in pairs that differ only in whether the source is a ValueBinding or a
	 * MethodBinding; every one fills the three source fields the same way.
	 */
	public EvaluationExceptionEx(Throwable e, ValueBinding source) {
		super(e);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(Throwable e, MethodBinding source) {
		super(e);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(String message, ValueBinding source) {
		super(message);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(String message, MethodBinding source) {
		super(message);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(String message, Throwable e, ValueBinding source) {
		super(message,e);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(String message, Throwable e, MethodBinding source) {
		super(message,e);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(String message, Object[] params, Throwable e, ValueBinding source) {
		// The message is formatted with params before the superclass sees it, so getMessage
		// returns the filled-in text.
		super(StringUtil.format(message,params),e);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}

	public EvaluationExceptionEx(String message, Object[] params, Throwable e, MethodBinding source) {
		super(StringUtil.format(message,params),e);
		sourceText = XSPExceptionUtil.getErrorText(source);
		sourceComponentId = XSPExceptionUtil.getErrorComponentId(source);
		sourceProperty = XSPExceptionUtil.getErrorPropertyId(source);
	}
	
	public String getErrorText() {
		return sourceText;
	}

	public String getErrorComponentId() {
		return sourceComponentId;
	}

	public String getErrorPropertyId() {
		return sourceProperty;
	}

	/**
	 * Each line is printed only when its value is non-null, so a source without a component id or
	 * a property adds nothing to the output.
	 */
	public void printExtraInformation(PrintWriter out) {
		if(sourceComponentId!=null) {
			String msg = StringUtil.format("Control id: {0}", sourceComponentId);
			out.println(msg);
		}
		if(sourceProperty!=null) {
			String msg = StringUtil.format("Property: {0}", sourceProperty);
			out.println(msg);
		}
	}
	
}
