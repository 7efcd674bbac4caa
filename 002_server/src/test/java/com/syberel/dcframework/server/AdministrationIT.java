/*
 * Integration tests of the administration requests against a running deployment, sent through
 * Requests. They cover a create-update-delete round trip for DsHdr and QueryHdr, DisplayConfig
 * changes showing up at once in DCDesignDataServlet, stored-query column labels, the gridViewChart
 * report, and requests that store nothing. Each test builds its own rows and checks them by
 * reading all rows back, so no test depends on another's order.
 */
package com.syberel.dcframework.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class AdministrationIT {

	/**
	 * nanoTime makes the names unique per run, so rows left by earlier runs never match these
	 * checks.
	 */
	private final String prefix = "adm" + System.nanoTime();

	/** Creates, updates and deletes one entity, seeing each step through performRead. */
	private void assertCud(String entity, JSONObject data, String field, String changed) throws Exception {
		String uid = Requests.cud("create", entity, data).getString("uid");
		assertEquals(data.getString(field), find(entity, uid).getString(field));

		// put changes data itself and returns it, so the update resends every field along with the
		// new uid and the changed value.
		Requests.cud("update", entity, data.put("uid", uid).put(field, changed));
		assertEquals(changed, find(entity, uid).getString(field));

		Requests.cud("delete", entity, new JSONObject().put("uid", uid));
		assertEquals(null, find(entity, uid));
	}

	/**
	 * Scans every stored row of the entity; null means the uid is gone.
	 */
	private static JSONObject find(String entity, String uid) throws Exception {
		JSONArray records = Requests.read(entity);
		for (int i = 0; i < records.length(); i++) {
			if (uid.equals(records.getJSONObject(i).getString("uid"))) {
				return records.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	void dsHdrIsCreatedUpdatedAndDeleted() throws Exception {
		assertCud("DsHdr", new JSONObject().put("databaseName", prefix), "databaseName", "ltmscompanyadminds");
	}

	@Test
	void queryHdrIsCreatedUpdatedAndDeleted() throws Exception {
		assertCud("QueryHdr", new JSONObject().put("alias", prefix).put("source", "dcframework").put("query", "SELECT 1"),
				"query", "SELECT 2");
	}

	@Test
	void displayConfigIsServedAtOnceAfterEachChange() throws Exception {
		String queryUid = Requests.query(prefix, "dcframework", "SELECT alias, source FROM query_hdr").getString("uid");
		String alias = prefix + "d";
		// Empty Where with SubQuery y; the answer comes from the display with this alias.
		String design = Requests.value(alias, "", "y");
		JSONObject display = Requests.display(alias, "bar", queryUid);
		assertEquals(queryUid, display.getJSONObject("queryHdr").getString("uid"));
		assertEquals("bar", new JSONObject(Requests.post("DCDesignDataServlet", "value", design)).getString("chart"));

		// The whole entity is sent, not just the changed disCfg, since the server merges the
		// deserialized object and any field left out would be stored empty.
		Requests.cud("update", "DisplayConfig", new JSONObject().put("uid", display.getString("uid")).put("alias", alias)
				.put("disCfg", Requests.disCfg("pie")).put("queryHdr", new JSONObject().put("uid", queryUid)));
		assertEquals("pie", new JSONObject(Requests.post("DCDesignDataServlet", "value", design)).getString("chart"));
		assertTrue(Requests.read("DisplayConfig").toString().contains(alias));

		Requests.cud("delete", "DisplayConfig", new JSONObject().put("uid", display.getString("uid")));
		// Once the cached config is gone, the servlet answers the text null.
		assertEquals("null", Requests.post("DCDesignDataServlet", "value", design));
		assertFalse(Requests.read("DisplayConfig").toString().contains(alias));
	}

	@Test
	void queryColumnNamesAreTheStoredQueryLabels() throws Exception {
		String uid = Requests.query(prefix, "dcframework", "SELECT alias, source AS src FROM query_hdr").getString("uid");
		String answer = Requests.dispatch("DispatchServlet", "queryColumnNames", "DisplayConfig",
				new JSONObject().put("uid", uid));
		// Labels come back as the database reports them, upper-cased, with AS renaming the second
		// column.
		assertEquals(new JSONArray("[\"ALIAS\",\"SRC\"]").toList(), new JSONArray(answer).toList());
	}

	@Test
	void gridViewChartAnswersTheDisplayConfigurationAndWhere() throws Exception {
		String queryUid = Requests.query(prefix, "dcframework", "SELECT alias, source FROM query_hdr").getString("uid");
		Requests.display(prefix + "r", "line", queryUid);
		// Name and Where sit on the entry beside Header, not inside a Data object.
		JSONObject entry = new JSONObject().put("Header", new JSONObject().put("Action", "gridViewChart").put("Entity", "Report"))
				.put("Name", prefix + "r").put("Where", "alias = 'x'");
		JSONArray report = new JSONArray(Requests.post("DispatchServlet", "json",
				new JSONObject().put("Data", new JSONArray().put(entry)).toString()));
		assertEquals("line", new JSONObject(report.getString(0)).getString("chart"));
		// The answer pairs the display configuration text with the Where clause passed in.
		assertEquals("alias = 'x'", report.getString(1));
	}

	@Test
	void requestsThatChangeNothing() throws Exception {
		assertEquals("", Requests.dispatch("DispatchServlet", "", "DsHdr", new JSONObject().put("databaseName", prefix)));
		// A delete of an unknown uid stores nothing and answers an empty list.
		assertEquals("[]", Requests.dispatch("DispatchServlet", "delete", "DsHdr", new JSONObject().put("uid", prefix)));
		assertFalse(Requests.read("DsHdr").toString().contains(prefix));
	}
}
