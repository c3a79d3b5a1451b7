package com.ibm.ice.pairs;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This class holds a list of Pairs that have the same Foundation and transport protocol.
 */

public class FoundationPairs{

	private static final Logger _logger = Logger.getLogger(FoundationPairs.class.getName());
	/**
	 * Kept sorted by local component id in ascending order; see addPair.
	 */
	LinkedList<Pair> _pairsList = new LinkedList<Pair>();

	
	/**
	 * Adds a pair, keeping the list ordered by the local candidate's componentId in ascending order.
	 * Pairs with the same componentId keep the order in which they were added.
	 * @param newPair  Pair that we want to add
	 * 
	 */
	public void addPair(Pair newPair){
		
		if (_logger.isLoggable(Level.FINEST)){
			_logger.finest("Adding pair to Foundation Pairs = " + newPair);
		}
			
		//parse the list till we find a pair whose component Id is higher than the new pair component id 
		//and then add the new pair before it.
		for (Pair pair : _pairsList) {
			// The strict greater-than keeps pairs with an equal component id in the order they
			// were added. For ids 1,1,2, a new 1 goes before the 2.
			if (pair.getLocalCandidate().getComponentId() > newPair.getLocalCandidate().getComponentId()){
				//found a pair that has a higher component Id
				//insert the new pair before it.
				int indexOfExistingPair = _pairsList.indexOf(pair);
				_pairsList.add(indexOfExistingPair, newPair);
				if (_logger.isLoggable(Level.FINEST)){
					_logger.finest("New Pair Added before pair" + pair);
				}
				return;

			}
		} 
		// Reached for an empty list or when no pair has a higher id, so the new pair goes last.
		_pairsList.add(newPair);
		if (_logger.isLoggable(Level.FINEST)){
			_logger.finest("New Pair Added at the end");
		}
	}
	public LinkedList<Pair> getPairsList(){
		// The live list, not a copy; changes made by callers affect the order addPair keeps.
		return _pairsList;
	}

	@Override
	public String toString()
	{
		return _pairsList.toString();
	}
	
}
