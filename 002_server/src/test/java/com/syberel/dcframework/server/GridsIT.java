/*
 * Read-only checks of grid requests over rows stored once before all tests. Each test posts a
 * Requests.value to DCDesignDataServlet or DynamicWhereServlet, or sends a dispatch, and counts
 * rows in datavalues or valuesDtos. Each count comes from a query filtered on PREFIX, so tests can
 * run in any order, but never without the BeforeAll setup.
 */
package com.syberel.dcframework.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Grids over the framework's own query_hdr table: the rows are the queries this class stores, five in all,
 * four of them on dcframework and one on ltmsfleettrackingds.
 */
class GridsIT {

	static final String PREFIX = "g" + System.nanoTime();
	/**
	 * Limits rows to those stored by this run; LIKE with PREFIX% matches every alias built from
	 * it.
	 */
	static final String OWN = "SELECT alias, source FROM query_hdr WHERE alias LIKE '" + PREFIX + "%'";

	@BeforeAll
	static void storeQueriesAndDisplays() throws Exception {
		Requests.display(PREFIX + "where", "bar", Requests.query(PREFIX + "w", "dcframework", OWN).getString("uid"));
		Requests.display(PREFIX + "plain", "pie", Requests.query(PREFIX + "p", "dcframework",
				"SELECT alias, source FROM query_hdr").getString("uid"));
		// Wraps OWN in the derived table t, which whereIsMergedIntoTheQuery filters with SubQuery
		// y.
		Requests.display(PREFIX + "sub", "bar", Requests.query(PREFIX + "s", "dcframework",
				"SELECT * FROM (" + OWN + ") t").getString("uid"));
		// Named placeholders left for DynamicWhereServlet to bind from the Where JSON.
		Requests.display(PREFIX + "dyn", "bar", Requests.query(PREFIX + "d", "dcframework",
				"SELECT alias, source FROM query_hdr WHERE alias LIKE :prefix AND source = :source").getString("uid"));
		// Its constant row never counts, but its QueryHdr row does: with source
		// ltmsfleettrackingds, it is the one non-dcframework row among the five.
		Requests.display(PREFIX + "fleet", "bar", Requests.query(PREFIX + "f", "ltmsfleettrackingds",
				"SELECT 'x' AS alias, 'y' AS source").getString("uid"));
	}

	private static int rows(String name, String where) throws Exception {
		// datavalues is JSON array text inside the JSON answer, so it is parsed a second time.
		return new JSONArray(design(name, where).getString("datavalues")).length();
	}

	private static JSONObject design(String name, String where) throws Exception {
		return new JSONObject(Requests.post("DCDesignDataServlet", "value", Requests.value(name, where, "y")));
	}

	/** The CommonUtilDtoServer form of mode=javascript, without its callback. */
	private static JSONObject javascript(String name, String where, String subQuery) throws Exception {
		String answer = Requests.post("DCDesignDataServlet", "value", Requests.value(name, where, subQuery),
				"mode", "javascript", "callback", "show");
		assertTrue(answer.startsWith("show(") && answer.endsWith(");"), answer);
		// Strips show( (5 characters) and ); (2), so show({...}); yields {...}.
		return new JSONObject(answer.substring(5, answer.length() - 2));
	}

	@Test
	void designDataAnswersTheGridAndItsRows() throws Exception {
		JSONObject grid = design(PREFIX + "where", "");
		assertEquals(List.of("Alias", "Source"), grid.getJSONArray("listColumns").toList());
		assertEquals("300px", grid.getString("gridheight"));
		// Five rows, one per query this class stored, each also present as one ValuesDto.
		assertEquals(5, new JSONArray(grid.getString("datavalues")).length());
		assertEquals(5, grid.getJSONArray("valuesDtos").length());

		JSONObject server = javascript(PREFIX + "where", "", "y");
		assertEquals(5, server.getJSONArray("valuesDtos").length());
		assertEquals("bar", server.getString("chart"));
	}

	@Test
	void designDataWithoutRowsAnswersNoData() throws Exception {
		// The CommonUtilDto form shows No Data for an empty result; the javascript form gives an
		// empty value and [].
		assertEquals(List.of("No Data"), design(PREFIX + "where", "WHERE alias = ''").getJSONArray("listColumnsValues").toList());
		JSONObject server = javascript(PREFIX + "where", "WHERE alias = ''", "y");
		assertEquals(List.of(""), server.getJSONArray("listColumnsValues").toList());
		assertEquals("[]", server.getString("datavalues"));
	}

	@Test
	void whereIsMergedIntoTheQuery() throws Exception {
		String own = "alias LIKE '" + PREFIX + "%'";
		// Four of the five rows have source dcframework, with or without the WHERE keyword.
		assertEquals(4, rows(PREFIX + "where", "WHERE source = 'dcframework'"));
		assertEquals(4, rows(PREFIX + "where", "source = 'dcframework'"));
		assertEquals(4, new JSONArray(javascript(PREFIX + "where", "source = 'dcframework'", "n")
				.getString("datavalues")).length());
		// SubQuery y over the derived table leaves only the ltmsfleettrackingds row.
		assertEquals(1, new JSONArray(javascript(PREFIX + "sub", "source <> 'dcframework'", "y")
				.getString("datavalues")).length());
		// The plain query has no filter, so only the given condition limits its rows to this run's
		// five.
		assertEquals(5, rows(PREFIX + "plain", "WHERE " + own));
		assertEquals(5, rows(PREFIX + "plain", own));
	}

	@Test
	void dynamicWhereBindsEachPlaceholder() throws Exception {
		String where = new JSONObject().put(":prefix", PREFIX + "%").put(":source", "dcframework").toString();
		String answer = Requests.post("DynamicWhereServlet", "value", Requests.value(PREFIX + "dyn", where, "y"));
		// Four, because source = dcframework drops the fleet row.
		assertEquals(4, new JSONObject(answer).getJSONArray("valuesDtos").length());
	}

	@Test
	void queryNamesAreThoseOfTheSource() throws Exception {
		JSONArray names = new JSONArray(Requests.dispatch("DataReadServlet", "queryNames", "QueryHdr",
				new JSONObject().put("databaseName", "dcframework")));
		List<String> aliases = new ArrayList<String>();
		for (int i = 0; i < names.length(); i++) {
			aliases.add(names.getJSONObject(i).getString("alias"));
		}
		assertTrue(aliases.containsAll(List.of(PREFIX + "w", PREFIX + "p", PREFIX + "s", PREFIX + "d")), aliases.toString());
		// The f query's source is ltmsfleettrackingds, so it is left out.
		assertTrue(!aliases.contains(PREFIX + "f"), aliases.toString());
	}

	@Test
	void commonGridListsTheDisplaysOfTheSource() throws Exception {
		JSONArray grids = new JSONArray(Requests.dispatch("DataReadServlet", "commonGrid", "DisplayConfig",
				new JSONObject().put("databaseName", "dcframework")));
		List<String> aliases = new ArrayList<String>();
		for (int i = 0; i < grids.length(); i++) {
			JSONObject grid = grids.getJSONObject(i);
			// Only this run's displays are checked, since other runs' displays may share the
			// source.
			if (grid.getString("alias").startsWith(PREFIX)) {
				aliases.add(grid.getString("alias"));
				assertEquals(List.of("Alias", "Source"), grid.getJSONArray("listColumns").toList());
				assertEquals("grid", grid.getString("displayType"));
			}
		}
		// Natural order, so the expected list is alphabetical; fleet is absent because its query
		// has another source.
		aliases.sort(null);
		assertEquals(List.of(PREFIX + "dyn", PREFIX + "plain", PREFIX + "sub", PREFIX + "where"), aliases);
	}
}
