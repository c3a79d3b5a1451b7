// Stand-in for the script engine's source of script libraries by name.
package com.ibm.jscript;

public interface ILibraryFactory {

    /** The source of the library, or null when this factory has none of that name. */
    String loadLibrary(String name);
}
