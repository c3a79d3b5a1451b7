// Stand-in for the platform support assistant's component summary contract (rich-client platform).
package com.ibm.rcp.internal.isa.util;

import java.io.PrintWriter;

/** A component that writes its part of the support summary. */
public interface ISAComponentSummary {
	void write(PrintWriter writer);
}
