// Stands in for the client toolkit's lookup service: resolves names to community users.
package com.lotus.sametime.lookup;

import com.lotus.sametime.core.comparch.STSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LookupService implements STSession.Component {

	public static final String COMP_NAME = "com.lotus.sametime.lookup.LookupComp";

	private final STSession session;
	private final List<Resolver> resolvers = new CopyOnWriteArrayList<Resolver>();

	public LookupService(STSession session) {
		this.session = session;
	}

	/**
	 * This stub ignores all four flags, and a resolver answers with at most one user per name; the
	 * toolkit's resolver honours the flags and can return several matches.
	 */
	public Resolver createResolver(boolean onlyUnique, boolean exhaustive, boolean resolveUsers, boolean resolveGroups) {
		Resolver r = new Resolver(session);
		resolvers.add(r);
		return r;
	}

	public void received(String[] f) {
		if (f[0].startsWith("RESOLVE")) {
			for (Resolver r : resolvers) {
				r.received(f);
			}
		}
	}

	public void disconnected() {
		for (Resolver r : resolvers) {
			r.disconnected();
		}
	}
}
