/*
 * A single-valued property: its int type, its type definition, whether it is localizable and which
 * kinds of binding it allows.
 */
package com.ibm.xsp.registry;

public interface FacesSimpleProperty extends FacesProperty {

    int getType();

    boolean isLocalizable();

    FacesDefinition getTypeDefinition();

    boolean isAllowLoadTimeBinding();

    boolean isAllowNonBinding();

    boolean isAllowRunTimeBinding();
}
