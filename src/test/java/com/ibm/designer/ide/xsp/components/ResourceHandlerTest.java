package com.ibm.designer.ide.xsp.components;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;

/** The texts the plug-in's dialogs and panels show. */
public class ResourceHandlerTest {

	/** No text is the words of its key where the key was cut (at 33 letters): each is finished. */
	@Test
	public void noTextEndsWhereItsKeyWasCut() {
		List<String> cut = new ArrayList<String>();
		for (String key : Collections.list(ResourceBundle.getBundle("com.ibm.designer.ide.xsp.components.messages").getKeys())) {
			String words = key.substring(key.indexOf('.') + 1);
			if (words.length() == 33 && ResourceHandler.getString(key).replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(words)) cut.add(key);
		}
		assertEquals(new ArrayList<String>(), cut);
	}
}
