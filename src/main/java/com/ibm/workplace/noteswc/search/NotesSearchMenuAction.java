/*
 * Search engine delegate that runs a Notes menu command instead of searching: setData sets the
 * command id, and search executes it.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.workplace.noteswc.menus.NotesMenus;

public class NotesSearchMenuAction implements SearchEngineDelegate {

	int id = 0;
	
	@Override
	public SearchResultPage search(SearchQuery searchQuery) {
		
		// Non-numeric data leaves id at 0, so search does nothing. Errors from the command are
		// swallowed, and no result page is ever returned.
		if (id > 0){
			try {
				NotesMenus.executeMenuCommand(id);
			} catch (Error e){
				// ignore
			}
		}
		return null;
	}
	
	@Override
	public void setData(String data) {

		try {
			id = Integer.parseInt(data);			
		} catch (NumberFormatException e){
			id = 0;
		}				
	}

	@Override
	public SearchLocation[] getLocations() {
		return null;
	}

	@Override
	public SearchSortOption[] getSortOptions() {

		return null;
	}

}
