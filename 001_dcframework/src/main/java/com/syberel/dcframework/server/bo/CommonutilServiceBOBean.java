/*
 * Stateless bean that answers configuration lookups for the client, reading display and query
 * configuration through the dcframework persistence unit and returning it as JSON text. Two of the
 * lookups take the same request shape, {"Data":[{"Data":{...}}]}. The inner object is deserialized
 * into a DsHdr, and only its database name is used to filter the rows. The bean also lists the
 * names held in JbossDSourcesSingleton.datasources and has a helper that makes a four-digit random
 * number.
 */
package com.syberel.dcframework.server.bo;

import com.syberel.dcframework.client.dto.CommonUtilDto;
import com.syberel.dcframework.server.pu.DisplayConfig;
import com.syberel.dcframework.server.pu.DsHdr;
import com.syberel.dcframework.server.pu.QueryHdr;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.json.JSONArray;
import org.json.JSONObject;

@Stateless
public class CommonutilServiceBOBean {

	@PersistenceContext(unitName = "dcframework")
	private EntityManager em;

	/**
	 * Returns a JSON array with one entry for each DisplayConfig whose query header source equals
	 * the requested database name. Each entry holds the config's alias, its chart and type, and
	 * the displayfield of every column in its dis_cfg JSON. If parsing or the query fails part
	 * way, the entries built so far are still serialized, so the result can be "[]".
	 */
	public String getCommonGrids(String jsonData) {
		List<CommonUtilDto> lsComUtilDto = new ArrayList<CommonUtilDto>();
		String datasource = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			JSONArray dataArray = jsonObject.getJSONArray("Data");

			JSONObject dataEntry = (JSONObject) dataArray.get(0);

			String dataSourceJson = dataEntry.getJSONObject("Data").toString();
			System.out.println("headerJson1---> " + dataSourceJson);
			datasource = ((DsHdr) new JSONDeserializer<Object>().deserialize(dataSourceJson, DsHdr.class)).getDatabaseName();
			Query query = em.createQuery("SELECT display FROM DisplayConfig display WHERE display.queryHdr.source = :source");
			query.setParameter("source", datasource);
			List<DisplayConfig> displayConfigs = query.getResultList();
			for (DisplayConfig displayConfig : displayConfigs) {
				JSONObject disCfg = new JSONObject(displayConfig.getDisCfg());
				JSONArray columns = disCfg.getJSONArray("columns");
				List<String> listColumns = new ArrayList<String>();
				for (int i = 0; i < columns.length(); i++) {
					listColumns.add(columns.getJSONObject(i).getString("displayfield"));
				}
				CommonUtilDto dto = new CommonUtilDto();
				dto.setAlias(displayConfig.getAlias());
				dto.setChart(disCfg.getString("chart"));
				dto.setDisplayType(disCfg.getString("type"));
				dto.setListColumns(listColumns);
				lsComUtilDto.add(dto);
			}

		} catch (Exception e) {

		}

		return new JSONSerializer().exclude("*.class").deepSerialize(lsComUtilDto);
	}

	/**
	 * Gives a value from 1000 to 9999. The range is 9000 and nextDouble is in [0,1), so the
	 * truncated product runs from 0 to 8999. For example, 0.5 gives 4500, plus 1000 makes 5500.
	 */
	public static Long generateRandom() {

		long start = 1000l;
		long end = 9999l;

		Random randomGenerator = new Random();

		long range = end - start + 1;
		long randomNumber = (long) (range * randomGenerator.nextDouble());
		return randomNumber + start;
	}

	/**
	 * This Bo method will return JNDI names which are configured in server.
	 * 
	 * @return
	 */
	public String getJndiNames() {
		JSONArray jsonArray = new JSONArray();
		try {
			for (String name : JbossDSourcesSingleton.datasources) {
				jsonArray.put(name);
			}

		} catch (Exception e) {
			System.out.println("getJndiNames exception = " + e);
		}
		return String.valueOf(jsonArray);
	}

	/**
	 * Lists every QueryHdr stored for the requested database name as {"id": uid, "alias": alias}
	 * objects. It takes the same request envelope as getCommonGrids and returns "[]" when nothing
	 * matches or a step fails.
	 */
	public String getQueryAliasNames(String jsonData) {
		Query query = null;
		String sourcename = null;
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			JSONArray dataArray = jsonObject.getJSONArray("Data");

			JSONObject dataEntry = (JSONObject) dataArray.get(0);

			String dataSourceJson = dataEntry.getJSONObject("Data").toString();
			System.out.println("headerJson1---> " + dataSourceJson);
			DsHdr dsHdr = (DsHdr) new JSONDeserializer().deserialize(dataSourceJson, DsHdr.class);
			sourcename = dsHdr.getDatabaseName();
			query = em.createQuery("SELECT qry FROM QueryHdr qry WHERE source = :source");
			query.setParameter("source", sourcename);

			List<QueryHdr> hdrs = query.getResultList();
			for (QueryHdr val : hdrs) {
				JSONObject queryJson = new JSONObject();
				queryJson.put("id", val.getUid());
				queryJson.put("alias", val.getAlias());
				jsonArray.put(queryJson);
			}
		} catch (Exception e) {
			System.out.println("getQueryAliasNames exception = " + e);
		}
		return String.valueOf(jsonArray);
	}
}
