/*
 * Checks the messages bundle against the code that reads it. The first test flags texts that are
 * just their key's words, and the second flags keys the main sources request that the bundle lacks
 * or whose text is the key's words split by full stops. Both tests collect offending keys and
 * compare them with an empty list, so a failure names every bad key at once.
 */
package com.ibm.designer.ide.xsp.components;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** The texts the plug-in's dialogs and panels show. */
public class ResourceHandlerTest {

	/** No text is the words of its key where the key was cut (at 33 letters): each is finished. */
	@Test
	public void noTextEndsWhereItsKeyWasCut() {
		List<String> cut = new ArrayList<String>();
		for (String key : Collections.list(ResourceBundle.getBundle("com.ibm.designer.ide.xsp.components.messages").getKeys())) {
			// The words are whatever follows the first dot; a key with no dot gets -1 from
			// indexOf, so the whole key is used.
			String words = key.substring(key.indexOf('.') + 1);
			// Only keys whose words are exactly 33 characters count; the text is stripped to
			// letters and digits and compared ignoring case, so a text like "A b-c" would match
			// the words "abc".
			if (words.length() == 33 && ResourceHandler.getString(key).replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(words)) cut.add(key);
		}
		assertEquals(new ArrayList<String>(), cut);
	}

	/**
	 * Every text the plug-in's code asks for by its key (a comment may stand before .getString) is in the bundle, and
	 * none is the key's words each followed by a full stop (the pager's "Str. basics. panel. visible").
	 */
	@Test
	public void everyTextAskedForIsAPlainText() throws Exception {
		ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.designer.ide.xsp.components.messages");
		List<String> made = new ArrayList<String>();
		// The path is relative, so the test must run from the project root; try-with-resources
		// closes the stream that Files.walk opened.
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java/com/ibm/designer/ide/xsp/components"))) {
			// Casting the method reference to Iterable lets the filtered stream feed a for-each
			// loop.
			for (Path source : (Iterable<Path>) sources.filter(Files::isRegularFile)::iterator) {
				// The pattern allows whitespace or // line comments between ResourceHandler and
				// .getString, and captures the first string-literal argument; keys built at run
				// time are never seen.
				Matcher m = Pattern.compile("ResourceHandler(?:\\s|//[^\\n]*)*\\.\\s*getString\\(\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(source), "UTF-8"));
				while (m.find()) {
					String key = m.group(1), text = ResourceHandler.getString(key);
					// && binds tighter than ||, so a key fails when it is missing, or when its
					// text contains ". " and, stripped, equals the key's words with dots removed:
					// key "a.basics.panel" with text "Basics. Panel" gives "basicspanel" both
					// ways.
					if (!bundle.containsKey(key) || text.contains(". ") && text.replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(key.substring(key.indexOf('.') + 1).replace(".", ""))) made.add(key);
				}
			}
		}
		assertEquals(new ArrayList<String>(), made);
	}
}
