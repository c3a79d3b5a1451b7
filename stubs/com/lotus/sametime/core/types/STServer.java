// Stands in for the client toolkit's community server an session is connected to.
package com.lotus.sametime.core.types;

public class STServer extends STObject {

	public STServer(STId id, String name) {
		super(id, name);
	}
}
