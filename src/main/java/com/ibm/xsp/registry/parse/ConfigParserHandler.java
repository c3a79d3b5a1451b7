/*
 * A single callback, called once for each problem met during parsing.
 */
package com.ibm.xsp.registry.parse;

/**
 * Told of each problem found while parsing a config file (after it is logged).
 */
public interface ConfigParserHandler {

    void handle();
}
