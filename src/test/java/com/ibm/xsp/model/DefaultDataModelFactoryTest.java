/*
 * Checks which DataModel DefaultDataModelFactory builds for null, a list, a map, an integer and a
 * string, and what row data each one gives for a chosen row index.
 */
package com.ibm.xsp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.model.DataModel;

import org.junit.Test;

public class DefaultDataModelFactoryTest {

    private final DefaultDataModelFactory factory = new DefaultDataModelFactory();

    @Test
    public void wrapsEachKindOfValue() {
        // Null gives a model with no rows, not an exception.
        assertEquals(0, factory.createDataModel(null).getRowCount());
        DataModel list = factory.createDataModel(Arrays.asList("a", "b"));
        assertTrue(list instanceof ListDataModelEx);
        assertEquals(2, list.getRowCount());
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("k1", 1);
        map.put("k2", 2);
        // The rows of a map are its keys in iteration order. LinkedHashMap keeps insertion order,
        // so row 1 is "k2".
        DataModel keys = factory.createDataModel(map);
        keys.setRowIndex(1);
        assertEquals("k2", keys.getRowData());
        // The integer 3 gives three rows, 0 to 2, and the data of each row is its own index, so
        // row 2 gives 2.
        DataModel count = factory.createDataModel(3);
        count.setRowIndex(2);
        assertEquals(3, count.getRowCount());
        assertEquals(2, count.getRowData());
        // without a runtime context a string is one row, not a count
        DataModel text = factory.createDataModel("3");
        // The string itself is row 0.
        text.setRowIndex(0);
        assertEquals("3", text.getRowData());
    }
}
