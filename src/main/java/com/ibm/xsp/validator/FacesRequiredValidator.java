/*
 * Validator contract that also exposes the message reported when a required value is missing.
 */
package com.ibm.xsp.validator;

import javax.faces.validator.Validator;

/**
 * A validator that checks that a value is given; it names its message.
 */
public interface FacesRequiredValidator extends Validator {

    String getRequiredMessage();
}
