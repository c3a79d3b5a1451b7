/*
 * Resizable rich text input properties that expose fixed public minimum height and width
 * constants.
 */
package com.ibm.designer.ide.xsp.components.properties;

import com.ibm.designer.domino.xsp.properties.ResizableControlProperties;

public class InputRichTextProperties extends ResizableControlProperties {
	public static int MIN_HEIGHT = 340;  // 215 + 80 + 45
	public static int MIN_WIDTH =  1047; // 775 + 8 + 264
}
