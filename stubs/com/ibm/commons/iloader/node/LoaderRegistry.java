// Stand-in for the panel toolkit's data-node model: where panels register their loaders. The stand-in's data nodes
// take the loader from their class, so no loader is looked up here and none is kept.
package com.ibm.commons.iloader.node;

public class LoaderRegistry {
	private static final LoaderRegistry INSTANCE = new LoaderRegistry();

	public static LoaderRegistry getInstance() {
		return INSTANCE;
	}

	public void register(ILoader loader) {
	}
}
