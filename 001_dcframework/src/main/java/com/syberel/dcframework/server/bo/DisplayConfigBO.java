/*
 * Stateless entry point for display requests. Design-and-data requests go to a new DisplayHandler.
 * Report requests look up a stored display configuration by alias. Export requests are URL-decoded
 * when needed and then passed to ExportReport.
 */
package com.syberel.dcframework.server.bo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.jboss.logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

@Stateless
public class DisplayConfigBO {
	@PersistenceContext(unitName = "dcframework")
	private EntityManager em;

	public static final Logger LOGGER = Logger.getLogger("DisplayConfigBO");

	/**
	 * Returns the handler's JSON text, or null when the handler produced none or threw.
	 */
	public String getDesignData(String jsonData, String mode) {
		String htmlStr = null;
		try {
			DisplayHandler displayHandler = new DisplayHandler();
			htmlStr = displayHandler.toExecute(jsonData, mode);
			if (htmlStr != null) {
				return htmlStr;
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getDesignData", e);
			return htmlStr;
		}
		return null;
	}

	/**
	 * Returns a two-element list: index 0 is the dis_cfg JSON of the display_config row whose
	 * alias equals Name, and index 1 is the Where string. If the request cannot be parsed, or the
	 * alias matches no row or several rows, an exception is thrown before either add, so the list
	 * comes back empty.
	 */
	public List<String> createDynamicReport(String jsonData) {
		List<String> listStrings = new ArrayList<String>();

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			JSONArray dataArray = jsonObject.getJSONArray("Data");
			JSONObject dataEntry = (JSONObject) dataArray.get(0);

			String where = dataEntry.getString("Where");
			String reportName = dataEntry.getString("Name");

			Query query = em.createNativeQuery(
					"SELECT dc.dis_cfg FROM display_config dc WHERE dc.alias = ?1");
			query.setParameter(1, reportName);

			String jsondata = (String) query.getSingleResult();
			listStrings.add(jsondata);
			listStrings.add(where);

		} catch (Exception e) {
			LOGGER.error("Exception in createDynamicReport", e);
		}
		return listStrings;
	}

	/**
	 * Only mode "javascript", in any letter case, URL-decodes the header data as UTF-8 first. A
	 * failure is logged and gives null.
	 */
	public String callExportToReport(String headerData, String mode) {
		String result = null;
		try {
			if (mode != null) {
				if (mode.equalsIgnoreCase("javascript")) {
					headerData = URLDecoder.decode(headerData, "UTF-8");
				}
			}
			ExportReport export = new ExportReport();
			result = export.exportData(headerData);
		} catch (Exception e) {
			LOGGER.error("Exception in Export Report", e);
		}

		return result;
	}

}
