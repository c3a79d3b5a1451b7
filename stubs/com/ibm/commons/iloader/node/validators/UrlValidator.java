// Stand-in for the panel toolkit's validators: a URL (a relative one too, when allowed).
package com.ibm.commons.iloader.node.validators;

public class UrlValidator extends UriValidator {
	public UrlValidator(boolean relative) {
		super(relative);
	}
}
