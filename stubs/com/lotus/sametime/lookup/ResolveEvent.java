// Stands in for the client toolkit's answer to a name resolution.
package com.lotus.sametime.lookup;

import com.lotus.sametime.core.types.STObject;

import java.util.EventObject;

public class ResolveEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String name;
	private final transient STObject resolved;

	public ResolveEvent(Object source, String name, STObject resolved) {
		super(source);
		this.name = name;
		this.resolved = resolved;
	}

	public String getName() {
		return name;
	}

	/** The user found; null when the name failed. */
	public STObject getResolved() {
		return resolved;
	}

	public STObject[] getResolvedList() {
		return resolved == null ? new STObject[0] : new STObject[] { resolved };
	}

	public String[] getFailedNames() {
		return resolved == null ? new String[] { name } : new String[0];
	}
}
