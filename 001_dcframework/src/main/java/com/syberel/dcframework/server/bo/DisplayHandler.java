/*
 * Turns one display request into JSON for the client by joining a cached display configuration
 * with live rows from that configuration's data source. toExecute reads the alias and filter from
 * the request and takes the DisplayConfig from DisplaySingleton.memoryDispObjs. It builds column
 * metadata from the config's dis_cfg JSON, merges the filter into the stored SQL, runs it on the
 * pool found in ConnectionObjectsSingleton.memoryConn, and fills a CommonUtilDto. In javascript
 * mode that DTO is copied into a CommonUtilDtoServer before it is serialized; otherwise the DTO
 * itself is serialized. finallyDesignDataMethod releases the JDBC objects on every path.
 */
package com.syberel.dcframework.server.bo;

import com.syberel.dcframework.client.dto.CommonUtilDto;
import com.syberel.dcframework.client.dto.CommonUtilDtoServer;
import com.syberel.dcframework.client.dto.ValuesDto;
import com.syberel.dcframework.server.pu.DisplayConfig;

import flexjson.JSONSerializer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.jboss.logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayHandler {

	public static final Logger LOGGER = Logger.getLogger("DisplayHandler");
	/**
	 * Rebuilt on every toExecute call; it only carries the result from toExecute to
	 * setDataForServerDto.
	 */
	private CommonUtilDto commonUtilDtoValue;

	/**
	 * Expects {"Data":[{"Where":..., "Name":..., "SubQuery":...}]} and returns the serialized DTO.
	 * It returns null if any step throws, for example when Name has no cached configuration or a
	 * column key is missing.
	 */
	public String toExecute(String jsonData, String mode) {
		String htmlStr = null;
		String where = null;
		String gridHeight;
		String gridWidth;
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		String linkScreenName;
		String subQuery = null;

		String displayAlias;
		String chart;
		String type;

		try {

			JSONObject requestJson = new JSONObject(jsonData);

			JSONArray dataArray = requestJson.getJSONArray("Data");
			JSONObject dataEntry = (JSONObject) dataArray.get(0);
			where = dataEntry.getString("Where");
			displayAlias = dataEntry.getString("Name");
			// SubQuery is read only when mode is exactly "javascript". In every other case it
			// stays null, which later selects the AND join.
			if (mode != null) {
				if (mode.equals("javascript")) {
					subQuery = dataEntry.getString("SubQuery");
				}
			}
			System.out.println("display alias = " + displayAlias);

			DisplayConfig displayConfig = DisplaySingleton.memoryDispObjs.get(displayAlias);

			System.out.println("display object = " + displayConfig);

			JSONObject jsonObject = new JSONObject(displayConfig.getDisCfg());
			linkScreenName = jsonObject.getString("screenname");
			chart = jsonObject.getString("chart");
			type = jsonObject.getString("type");

			// Defaults used when the configuration has no gridheight or gridwidth key.
			gridHeight = "450px";
			gridWidth = "1200px";
			if (jsonObject.has("gridheight")) {
				gridHeight = jsonObject.getString("gridheight");
			}
			if (jsonObject.has("gridwidth")) {
				gridWidth = jsonObject.getString("gridwidth");
			}
			System.out.println("JSONOBJECT = " + requestJson.toString());
			JSONArray jsonArrColmn = jsonObject.getJSONArray("columns");
			List<String> listColumns = new ArrayList<String>();
			List<String> widthList = new ArrayList<String>();
			List<String> alignList = new ArrayList<String>();

			JSONObject dataJsonObject;
			// The three lists stay index-aligned with the columns array, so entry i of each list
			// describes column i.
			for (int i = 0; i < jsonArrColmn.length(); i++) {
				dataJsonObject = (JSONObject) jsonArrColmn.get(i);

				listColumns.add(dataJsonObject.getString("displayfield"));

				widthList.add(dataJsonObject.getString("width"));
				alignList.add(dataJsonObject.getString("align"));
			}

			String groupByField = null;
			String queryStr = displayConfig.getQueryHdr().getQuery();
			String datasource = displayConfig.getQueryHdr().getSource();
			System.out.println("Datasource Jndi Name = " + datasource);

			// The stored source string picks the pool. If the source has no entry in the map,
			// getConnection is called on null and the method ends in the catch, returning null.
			DataSource dataSource = ConnectionObjectsSingleton.memoryConn.get(datasource);
			connection = dataSource.getConnection();
			stmt = connection.createStatement();
			// An empty filter leaves the stored query unchanged. Otherwise the four branches check
			// each side for the upper-case word WHERE, case-sensitively, to choose the joining
			// word. With the query "SELECT * FROM t WHERE a=1", the filter "WHERE b=2" becomes
			// "... WHERE a=1 AND  b=2". The filter "b=2" becomes "... WHERE a=1 AND b=2", or "...
			// WHERE a=1 WHERE b=2" when SubQuery is "y". With the query "SELECT * FROM t", the
			// filter "WHERE b=2" is added after a space, and "b=2" is added after " WHERE ".
			if(!where.isEmpty()) {
				if (queryStr.contains("WHERE") && where.contains("WHERE")) {
					where = where.replaceAll("WHERE", " AND ");
					
					queryStr = queryStr +where;
				} else if (queryStr.contains("WHERE") && !where.contains("WHERE")) {
					if (!"y".equals(subQuery)) {
						queryStr = queryStr + " AND " + where;
					} else {
						queryStr = queryStr + " WHERE " + where;
					}
				} else if (!queryStr.contains("WHERE") && where.contains("WHERE")) {
					queryStr = queryStr + " " + where;
				}
				else if (!queryStr.contains("WHERE") && !where.contains("WHERE")) {
					queryStr = queryStr + " WHERE " + where;
				}
			}
			
			System.out.println("stmt = " + stmt);
			System.out.println("query str = " + queryStr);
			rs = stmt.executeQuery(queryStr);

			// isBeforeFirst is true only when the result has at least one row. In that case this
			// branch fills in the data; otherwise the else branch builds the "No Data" form.
			if (rs.isBeforeFirst()) {
				commonUtilDtoValue = new CommonUtilDto();
				List<String> listValues1 = new ArrayList<String>();
				// setDataForServerDto later tests this marker ("Datas" here, "No Data" in the
				// empty branch) in listColumnsValues to tell the two cases apart.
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
				JSONObject rowJson;
				List<ValuesDto> lists = new ArrayList<ValuesDto>();
				
				String rsValue;
				// For each row, the values are read by each column's columnname. listValues keeps
				// SQL nulls as null, while the JSON row, keyed by displayfield, turns them into
				// empty strings.
				while (rs.next()) {
					rowJson = new JSONObject();
					ValuesDto valuesDto = new ValuesDto();
					JSONArray dataJson = jsonObject.getJSONArray("columns");
					List<String> listValues = new ArrayList<String>();
					for (int i = 0; i < jsonArrColmn.length(); i++) {
						dataJsonObject = (JSONObject) dataJson.get(i);
						listValues.add(rs.getString(dataJsonObject.getString("columnname")));
						rsValue = rs.getString(dataJsonObject.getString("columnname"));
						rowJson.put(dataJsonObject.getString("displayfield"), rsValue != null ? rsValue : "");

					}

					valuesDto.setValues(listValues);
					jsonArray.put(rowJson);
					lists.add(valuesDto);

				}
				commonUtilDtoValue.setValuesDtos(lists);
				commonUtilDtoValue.setDatavalues(String.valueOf(jsonArray));

			} else {
				commonUtilDtoValue = new CommonUtilDto();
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

				// The empty case still sends one empty JSON object, so datavalues is "[{}]".
				JSONArray jsonArray = new JSONArray();
				JSONObject rowJson = new JSONObject();
				jsonArray.put(rowJson);

				commonUtilDtoValue.setDatavalues(String.valueOf(jsonArray));
			}

			if (mode != null && mode.equalsIgnoreCase("javascript")) {

				CommonUtilDtoServer commonUtilDtoServer = setDataForServerDto(commonUtilDtoValue);

				htmlStr = new JSONSerializer().exclude("*.class").deepSerialize(commonUtilDtoServer);

			} else {

				htmlStr = new JSONSerializer().exclude("*.class").deepSerialize(commonUtilDtoValue);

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
	 * Closes the result set, the statement and the connection in that order. It skips any of them
	 * that is still null because the failure came before it was opened.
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

	/**
	 * Copies the display fields into the server DTO. For the "[No Data]" marker it replaces the
	 * values with a single empty string, builds one ValuesDto holding that list, and sets
	 * datavalues to "[]". Otherwise the values, ValuesDtos and datavalues are carried over as
	 * built.
	 */
	private CommonUtilDtoServer setDataForServerDto(CommonUtilDto commonUtilDto) {

		CommonUtilDtoServer commonUtilDtoServer = new CommonUtilDtoServer();
		String values = commonUtilDto.getListColumnsValues().toString();
		if (values.equalsIgnoreCase("[No Data]")) {

			List<String> emptyValues = new ArrayList<String>();
			emptyValues.add("");
			List<ValuesDto> valuesDtos = new ArrayList<ValuesDto>();
			ValuesDto valuesDto = new ValuesDto();
			valuesDto.setValues(emptyValues);
			valuesDtos.add(valuesDto);

			commonUtilDtoServer.setAlias(commonUtilDto.getAlias());
			commonUtilDtoServer.setLinkscreenname(commonUtilDto.getLinkscreenname());
			commonUtilDtoServer.setChart(commonUtilDto.getChart());
			commonUtilDtoServer.setListColumns(commonUtilDto.getListColumns());
			commonUtilDtoServer.setAlign(commonUtilDto.getAlign());
			commonUtilDtoServer.setWidth(commonUtilDto.getWidth());
			commonUtilDtoServer.setDisplayType(commonUtilDto.getDisplayType());
			commonUtilDtoServer.setListColumnsValues(emptyValues);
			commonUtilDtoServer.setGridwidth(commonUtilDto.getGridwidth());
			commonUtilDtoServer.setGridheight(commonUtilDto.getGridheight());

			commonUtilDtoServer.setValuesDtos(valuesDtos);
			commonUtilDtoServer.setDatavalues("[]");

		} else {

			commonUtilDtoServer.setAlias(commonUtilDto.getAlias());
			commonUtilDtoServer.setLinkscreenname(commonUtilDto.getLinkscreenname());
			commonUtilDtoServer.setChart(commonUtilDto.getChart());
			commonUtilDtoServer.setListColumns(commonUtilDto.getListColumns());
			commonUtilDtoServer.setAlign(commonUtilDto.getAlign());
			commonUtilDtoServer.setWidth(commonUtilDto.getWidth());
			commonUtilDtoServer.setDisplayType(commonUtilDto.getDisplayType());
			commonUtilDtoServer.setDatavalues(commonUtilDto.getDatavalues());
			commonUtilDtoServer.setValuesDtos(commonUtilDto.getValuesDtos());
			commonUtilDtoServer.setGridwidth(commonUtilDto.getGridwidth());
			commonUtilDtoServer.setGridheight(commonUtilDto.getGridheight());
		}

		return commonUtilDtoServer;
	}
}
