// Stand-in for the panel toolkit's data-node model: a member holding a plain value (a DOM element's attribute).
package com.ibm.commons.iloader.node;

public interface IAttribute extends IMember {
}
