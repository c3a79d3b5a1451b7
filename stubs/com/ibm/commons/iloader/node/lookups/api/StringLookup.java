// Stand-in for the panel toolkit's value lookups: codes and labels given as strings (the codes are the labels when
// no labels are given).
package com.ibm.commons.iloader.node.lookups.api;

public class StringLookup implements ILookup {
	private final String[] codes;
	private final String[] labels;

	public StringLookup(String[] codes) {
		this(codes, codes);
	}

	public StringLookup(String[] codes, String[] labels) {
		this.codes = codes;
		this.labels = labels;
	}

	public int size() {
		return codes.length;
	}

	public String getCode(int index) {
		return codes[index];
	}

	public String getLabel(int index) {
		return labels[index];
	}

	public String getLabelFromCode(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code)) return labels[i];
		}
		return null;
	}

	public String getLabelFromCodeIgnoreCase(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equalsIgnoreCase(code)) return labels[i];
		}
		return null;
	}
}
