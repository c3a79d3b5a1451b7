package com.ibm.xsp.component;

import javax.faces.component.html.HtmlForm;

/**
 * The form a custom control makes around its contents when the page has none.
 */
public class UIFormEx extends HtmlForm {
}
