// Stands in for the JSON library's common type of objects and arrays.
package com.ibm.json.java;

import java.io.IOException;
import java.io.Writer;

public interface JSONArtifact {

	String serialize() throws IOException;

	void serialize(Writer writer) throws IOException;
}
