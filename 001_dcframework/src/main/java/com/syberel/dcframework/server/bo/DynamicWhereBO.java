/*
 * Runs a configured report query and returns its display design plus result rows as one JSON
 * string. toExecute reads the display name and "Where" filter from the request and fetches the
 * cached DisplayConfig from DisplaySingleton.memoryDispObjs. It pulls column and grid settings
 * from that config's JSON and takes a DataSource from ConnectionObjectsSingleton.memoryConn by the
 * query header's source name. bindWhereValues turns the filter keys into JDBC parameters, and the
 * rows are packed into a CommonUtilDto serialized with flexjson. Result set, statement and
 * connection are always handed to finallyDesignDataMethod for closing.
 */
package com.syberel.dcframework.server.bo;

import com.syberel.dcframework.client.dto.CommonUtilDto;
import com.syberel.dcframework.client.dto.ValuesDto;
import com.syberel.dcframework.server.pu.DisplayConfig;

import flexjson.JSONSerializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.sql.DataSource;

import org.jboss.logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

@Stateless
public class DynamicWhereBO {

	@PersistenceContext(unitName = "dcframework")
	private EntityManager em;

	/**
	 * Messages from this class are logged under the category "DisplayConfigBO".
	 */
	public final static Logger LOGGER = Logger.getLogger("DisplayConfigBO");

	/**
	 * Expects a request like {"Data":[{"Name":alias,"Where":"{...}"}]}, where "Where" is a string
	 * holding JSON object text. It returns the serialized DTO, or null when any step throws.
	 */
	public String toExecute(String jsonData) {
		String htmlStr = null;
		String where = null;
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			JSONObject requestJson = new JSONObject(jsonData);

			JSONArray dataArray = requestJson.getJSONArray("Data");

			// Only the first entry of "Data" is used; an empty array throws and the method returns
			// null.
			JSONObject dataEntry = (JSONObject) dataArray.get(0);
			where = dataEntry.getString("Where");

			String displayAlias = dataEntry.getString("Name");
			System.out.println("display alias = " + displayAlias);

			DisplayConfig displayConfig = DisplaySingleton.memoryDispObjs.get(displayAlias);
			System.out.println("display object = " + displayConfig);
			// The stored display config must hold screenname, chart, type, gridheight, gridwidth,
			// columns and firstrowfilter; any missing key throws.
			JSONObject jsonObject = new JSONObject(displayConfig.getDisCfg());

			String linkScreenName = jsonObject.getString("screenname");
			String chart = jsonObject.getString("chart");
			String type = jsonObject.getString("type");
			String gridHeight = jsonObject.getString("gridheight");
			String gridWidth = jsonObject.getString("gridwidth");

			System.out.println("JSONOBJECT = " + requestJson.toString());
			JSONArray jsonArrColmn = jsonObject.getJSONArray("columns");

			List<String> listColumns = new ArrayList<String>();
			List<String> widthList = new ArrayList<String>();
			List<String> alignList = new ArrayList<String>();

			// The three lists stay index-aligned, so element i of each describes column i.
			for (int i = 0; i < jsonArrColmn.length(); i++) {
				JSONObject dataJsonObject = (JSONObject) jsonArrColmn.get(i);
				listColumns.add(dataJsonObject.getString("displayfield"));
				widthList.add(dataJsonObject.getString("width"));
				alignList.add(dataJsonObject.getString("align"));
			}

			String queryStr = displayConfig.getQueryHdr().getQuery();
			String datasource = displayConfig.getQueryHdr().getSource();
			System.out.println("Datasource Jndi Name = " + datasource);
			DataSource dataSource = ConnectionObjectsSingleton.memoryConn.get(datasource);
			connection = dataSource.getConnection();

			System.out.println("WHERE SIZE = " + where);

			JSONObject whereJson = new JSONObject(dataEntry.getString("Where"));

			// Each key of the "Where" object is a placeholder in the query text, bound to its value
			List<Object> whereValues = new ArrayList<Object>();
			queryStr = bindWhereValues(queryStr, whereJson, whereValues);
			PreparedStatement pstmt = connection.prepareStatement(queryStr);
			// stmt keeps a reference to the prepared statement so the finally block can close it.
			stmt = pstmt;
			for (int i = 0; i < whereValues.size(); i++) {
				pstmt.setObject(i + 1, whereValues.get(i));
			}
			System.out.println("stmt = " + stmt);
			System.out.println("query str = " + queryStr);
			rs = pstmt.executeQuery();

			// isBeforeFirst returns false when the query produced no rows, which selects the "No
			// Data" branch.
			if (!rs.isBeforeFirst()) {
				CommonUtilDto commonUtilDtoValue = new CommonUtilDto();
				List<String> listValues = new ArrayList<String>();
				listValues.add("No Data");
				commonUtilDtoValue.setChart(chart);
				commonUtilDtoValue.setDisplayType(type);
				commonUtilDtoValue.setListColumnsValues(listValues);
				commonUtilDtoValue.setListColumns(listColumns);
				commonUtilDtoValue.setFirstRowFilter(jsonObject.getBoolean("firstrowfilter"));
				commonUtilDtoValue.setLinkscreenname(linkScreenName);
				commonUtilDtoValue.setWidth(widthList);
				commonUtilDtoValue.setAlign(alignList);
				commonUtilDtoValue.setGridwidth(gridWidth);
				commonUtilDtoValue.setGridheight(gridHeight);
				JSONArray jsonArray = new JSONArray();
				JSONObject rowJson = new JSONObject();
				jsonArray.put(rowJson);
				// The empty case still sends a one-element array holding an empty object, "[{}]",
				// so the client always receives an array.
				commonUtilDtoValue.setDatavalues(String.valueOf(jsonArray));

				JSONSerializer serializer = new JSONSerializer();

				htmlStr = serializer.exclude("*.class").deepSerialize(commonUtilDtoValue);

			} else {

				CommonUtilDto commonUtilDtoValue = new CommonUtilDto();
				String groupByField = null;

				List<String> listValues1 = new ArrayList<String>();
				// "Datas" marks a non-empty result, in contrast to "No Data" above.
				listValues1.add("Datas");
				commonUtilDtoValue.setListColumns(listColumns);
				commonUtilDtoValue.setFirstRowFilter(jsonObject.getBoolean("firstrowfilter"));
				commonUtilDtoValue.setLinkscreenname(linkScreenName);
				commonUtilDtoValue.setChart(chart);
				commonUtilDtoValue.setDisplayType(type);
				commonUtilDtoValue.setJqdetails(jsonObject.toString());
				commonUtilDtoValue.setWidth(widthList);
				commonUtilDtoValue.setAlign(alignList);
				commonUtilDtoValue.setGroupByColumn(groupByField);
				commonUtilDtoValue.setListColumnsValues(listValues1);
				commonUtilDtoValue.setGridwidth(gridWidth);
				commonUtilDtoValue.setGridheight(gridHeight);
				
				JSONArray jsonArray = new JSONArray();
				List<ValuesDto> lists = new ArrayList<ValuesDto>();
				while (rs.next()) {
					
					JSONObject rowJson = new JSONObject();
					ValuesDto valuesDto = new ValuesDto();
					List<String> listValues = new ArrayList<String>();
					
					JSONArray dataJson = jsonObject.getJSONArray("columns");
					// Each cell is read by its SQL "columnname" but keyed by its "displayfield".
					// listValues is therefore ordered like listColumns.
					for (int i = 0; i < jsonArrColmn.length(); i++) {
						JSONObject dataJsonObject = (JSONObject) dataJson.get(i);
						listValues.add(rs.getString(dataJsonObject.getString("columnname")));
						rowJson.put(dataJsonObject.getString("displayfield"),
								rs.getString(dataJsonObject.getString("columnname")));
					}
					
					valuesDto.setValues(listValues);
					jsonArray.put(rowJson);
					lists.add(valuesDto);
					
				}
				// Rows are exposed twice: as ValuesDto lists and as a JSON array string in
				// datavalues.
				commonUtilDtoValue.setValuesDtos(lists);
				commonUtilDtoValue.setDatavalues(String.valueOf(jsonArray));
				JSONSerializer serializer = new JSONSerializer();

				htmlStr = serializer.exclude("*.class").deepSerialize(commonUtilDtoValue);
			}
		} catch (Exception e) {
			LOGGER.error("Exception in toExecute : ", e);
		} finally {
			finallyDesignDataMethod(connection, stmt, rs);
		}
		System.out.println("design and data htmlStr = " + htmlStr);
		return htmlStr;
	}

	/**
	 * Scans the query left to right and replaces each occurrence of a filter key with '?'. It
	 * appends that key's value to values, so list order matches placeholder order. Where keys
	 * overlap, the longest one wins. Example: keys ":a" and ":ab" with query "x=:ab" give "x=?"
	 * and one value, that of ":ab". Matching is literal text, so a key inside a string literal is
	 * replaced as well.
	 */
	private String bindWhereValues(String query, JSONObject whereJson, List<Object> values) throws Exception {
		List<String> keys = new ArrayList<String>();
		Iterator itr = whereJson.keys();
		while (itr.hasNext()) {
			String key = itr.next().toString();
			// An empty key would match at every position and advance pos by zero, so it is
			// dropped.
			if (!key.isEmpty()) {
				keys.add(key);
			}
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (pos < query.length()) {
			String match = null;
			for (String key : keys) {
				if (query.startsWith(key, pos) && (match == null || key.length() > match.length())) {
					match = key;
				}
			}
			if (match == null) {
				sb.append(query.charAt(pos));
				pos++;
			} else {
				sb.append('?');
				Object value = whereJson.get(match);
				// JSONObject.NULL is turned into a Java null, so setObject receives null rather
				// than the sentinel object.
				values.add(value == JSONObject.NULL ? null : value);
				pos += match.length();
			}
		}
		return sb.toString();
	}

	/**
	 * Closes result set, then statement, then connection, skipping any that are still null because
	 * setup failed earlier.
	 */
	private void finallyDesignDataMethod(Connection connection, Statement stmt, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e2) {
			LOGGER.error("Exception in finallyDesignDataMethod", e2);
		}
	}

}
