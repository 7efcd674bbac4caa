/*
 * Checks that DataReadServlet's jndiNames action answers a list that includes all three data
 * sources the other tests use: dcframework, ltmsfleettrackingds and ltmscompanyadminds.
 */
package com.syberel.dcframework.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class StartIT {

	@Test
	void startupSingletonsListTheDataSources() throws Exception {
		List<Object> names = new JSONArray(
				Requests.dispatch("DataReadServlet", "jndiNames", "", new JSONObject())).toList();
		assertTrue(names.containsAll(List.of("dcframework", "ltmsfleettrackingds", "ltmscompanyadminds")), names.toString());
	}
}
