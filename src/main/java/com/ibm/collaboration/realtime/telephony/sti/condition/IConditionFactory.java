package com.ibm.collaboration.realtime.telephony.sti.condition;

import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;

import java.util.List;

/**
 * Builds the user's default call-routing rules from the devices the service knows; contributed
 * on the sti bundle's conditionFactory extension point.
 */
public interface IConditionFactory {

	/**
	 * Creates the default rules, or rewrites the given one, for the endpoints; returns false to
	 * leave it to the built-in mapping.
	 */
	boolean createDefaultConditions(SUTEndpointCondition condition, List endpoints) throws Exception;
}
