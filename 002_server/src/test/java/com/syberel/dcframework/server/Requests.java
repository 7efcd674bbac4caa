package com.syberel.dcframework.server;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/** Form requests to the deployed war, as a client screen sends them. */
final class Requests {

	static final String BASE = "http://localhost:8080/dcframework/";
	static final HttpClient CLIENT = HttpClient.newHttpClient();

	/** POSTs name/value pairs as a form and answers the trimmed body. */
	static String post(String servlet, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + servlet))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body().trim();
	}

	/** The dispatch servlets' json: one entry with its Header and Data. */
	static String dispatch(String servlet, String action, String entity, JSONObject data) throws Exception {
		JSONObject entry = new JSONObject().put("Header", new JSONObject().put("Action", action).put("Entity", entity))
				.put("Data", data);
		return post(servlet, "json", new JSONObject().put("Data", new JSONArray().put(entry)).toString());
	}

	/** performCUD on /DispatchServlet, answering the one entity it saved. */
	static JSONObject cud(String action, String entity, JSONObject data) throws Exception {
		return new JSONArray(dispatch("DispatchServlet", action, entity, data)).getJSONObject(0);
	}

	static JSONArray read(String entity) throws Exception {
		return new JSONArray(dispatch("DataReadServlet", "performRead", entity, new JSONObject()));
	}

	static JSONObject query(String alias, String source, String sql) throws Exception {
		return cud("create", "QueryHdr", new JSONObject().put("alias", alias).put("source", source).put("query", sql));
	}

	/** A display of the columns ALIAS and SOURCE over the query with that uid. */
	static JSONObject display(String alias, String chart, String queryUid) throws Exception {
		return cud("create", "DisplayConfig", new JSONObject().put("alias", alias).put("disCfg", disCfg(chart))
				.put("queryHdr", new JSONObject().put("uid", queryUid)));
	}

	static String disCfg(String chart) {
		return "{\"screenname\":\"s\",\"chart\":\"" + chart + "\",\"type\":\"grid\",\"gridheight\":\"300px\","
				+ "\"gridwidth\":\"900px\",\"firstrowfilter\":false,\"columns\":["
				+ "{\"columnname\":\"ALIAS\",\"displayfield\":\"Alias\",\"width\":\"100\",\"align\":\"left\"},"
				+ "{\"columnname\":\"SOURCE\",\"displayfield\":\"Source\",\"width\":\"100\",\"align\":\"left\"}]}";
	}

	/** The value that /DCDesignDataServlet and /DynamicWhereServlet take. */
	static String value(String name, String where, String subQuery) {
		JSONObject entry = new JSONObject().put("Name", name).put("Where", where).put("SubQuery", subQuery);
		return new JSONObject().put("Data", new JSONArray().put(entry)).toString();
	}

	private Requests() {
	}
}
