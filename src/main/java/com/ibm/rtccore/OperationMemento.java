/*
 * Holds one recorded operation on a named container: the container's name and type (list, map or
 * channel), the operation (add, change, remove or removeContainer), a key, a string value and an
 * optional time. XmlUpdateEncoder builds these when decoding and reads them back when encoding.
 * The is-methods compare the stored names with the constants and ignore case. The key helpers
 * split dotted keys, and the value helpers parse the value as JSON.
 */
package com.ibm.rtccore;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationMemento {

	public static final String ADD_OPERATION = "add";
	public static final String CHANGE_OPERATION = "change";
	public static final String REMOVE_OPERATION = "remove";
	public static final String REMOVE_MAP_OPERATION = "removeContainer";

	public static final String LIST_TYPE = "list";
	public static final String MAP_TYPE = "map";
	public static final String CHANNEL_TYPE = "channel";

	private final String containerName;
	private final String containerType;
	private final String operationName;
	private final String key;
	private final String value;
	/**
	 * Not final, and it stays 0 when the five-argument constructor is used.
	 */
	private long timeOfOperation;

	protected static final Logger logger = Logger.getLogger(OperationMemento.class.getPackage()
			.getName());

	public OperationMemento(String containerName, String containerType, String operationName,
			String key, String value) {

		this.containerName = containerName;
		this.containerType = containerType;
		this.operationName = operationName;
		this.key = key;
		this.value = value;
	}

	public OperationMemento(String containerName, String containerType, String operationName,
			String key, String value, long time) {

		this.containerName = containerName;
		this.containerType = containerType;
		this.operationName = operationName;
		this.key = key;
		this.value = value;
		this.timeOfOperation = time;
	}

	public String getContainerName() {
		return containerName;
	}

	public String getContainerType() {
		return containerType;
	}

	public String getKey() {
		return key;
	}

	public String getOperationName() {
		return operationName;
	}

	public long getTimeStamp() {
		return timeOfOperation;
	}

	/**
	 * Ignores case, so "CHANGE" matches too; a null operation name throws NullPointerException
	 * here and in the other operation checks.
	 */
	public boolean isChange() {
		return operationName.equalsIgnoreCase(CHANGE_OPERATION) ? true : false;
	}

	public boolean isAdd() {
		return operationName.equalsIgnoreCase(ADD_OPERATION) ? true : false;
	}

	public boolean isRemove() {
		return operationName.equalsIgnoreCase(REMOVE_OPERATION) ? true : false;
	}

	public boolean isMapRemoval() {
		return operationName.equalsIgnoreCase(REMOVE_MAP_OPERATION) ? true : false;
	}

	/**
	 * Also ignores case; a null container type throws NullPointerException here and in isMap and
	 * isChannel.
	 */
	public boolean isList() {
		return containerType.equalsIgnoreCase(LIST_TYPE) ? true : false;
	}

	public boolean isMap() {

		return containerType.equalsIgnoreCase(MAP_TYPE) ? true : false;
	}

	public boolean isChannel() {
		return containerType.equalsIgnoreCase(CHANNEL_TYPE) ? true : false;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the text before the first dot, or the whole key when it has no dot;
	 * "user.name.first" gives "user". A null key throws.
	 */
	public String getKeyPrefix() {

		String keyValue = key;
		if (key.indexOf('.') > -1) {
			keyValue = key.split("\\.")[0];
		}

		return keyValue;
	}

	/**
	 * Joins every section after the first with no separator, so "a.b.c" gives "bc". A key without
	 * a dot comes back whole, and "a." gives "" because split drops trailing empty strings.
	 */
	public String getKeySuffix() {

		String keyValue = key;
		if (key.indexOf('.') > -1) {

			String[] sections = key.split("\\.");
			StringBuffer buffer = new StringBuffer();
			for (int i = 1; i < sections.length; i++) {

				buffer.append(sections[i]);
			}
			keyValue = buffer.toString();
		}

		return keyValue;
	}

	/**
	 * Parses the value as a single JSON object; on IOException it logs a warning and returns null.
	 */
	public JSONObject getValueAsJson() {
		JSONObject object = null;

		try {

			object = JSONObject.parse(this.getValue());

		} catch (IOException e) {
			if (logger.isLoggable(Level.WARNING)) {

				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		return object;
	}

	/**
	 * Same as getValueAsJson but expects a JSON array, returning null after a logged IOException.
	 */
	public JSONArray getValueAsJsonArray() {
		JSONArray jarray = null;

		try {

			jarray = JSONArray.parse(this.getValue());

		} catch (IOException e) {
			if (logger.isLoggable(Level.WARNING)) {

				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		return jarray;
	}
}
