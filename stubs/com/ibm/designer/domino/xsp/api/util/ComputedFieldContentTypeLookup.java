// Stand-in for the page designer's page tools: the content types a computed field shows its value as.
package com.ibm.designer.domino.xsp.api.util;

public class ComputedFieldContentTypeLookup extends ContentTypeLookup {
}
