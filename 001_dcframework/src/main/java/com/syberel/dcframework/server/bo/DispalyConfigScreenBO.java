/*
 * Stateless bean behind the administration requests. It creates, updates, deletes and lists DsHdr,
 * QueryHdr and DisplayConfig rows from JSON shaped as Data, a list of entries each with a Header
 * (Action, Entity) and a Data object. It also lists a stored query's column labels and hands
 * dynamic reports to DisplayConfigBO. Every DisplayConfig change is mirrored into
 * DisplaySingleton.memoryDispObjs, keyed by alias, so readers of that map see it at once. Each
 * method that catches exceptions logs them and still answers JSON, holding whatever was gathered
 * before the failure.
 */
package com.syberel.dcframework.server.bo;

import com.syberel.dcframework.client.dto.CommonUtil;
import com.syberel.dcframework.server.pu.DisplayConfig;
import com.syberel.dcframework.server.pu.DsHdr;
import com.syberel.dcframework.server.pu.QueryHdr;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Administration of the data sources, queries and display configurations.
 */
@Stateless
public class DispalyConfigScreenBO {

	@PersistenceContext(unitName = "dcframework")
	private EntityManager em;

	@EJB
	DisplayConfigBO displayConfigBO;

	public static final Logger LOGGER = Logger.getLogger("DispalyConfigScreenBO");

	/**
	 * Entries run in order; an exception ends the loop, and the answer lists only the entries
	 * handled before it.
	 */
	public String performCUD(String jsonData) {
		List<Object> entities = new ArrayList<Object>();
		try {
			JSONArray dataArray = new JSONObject(jsonData).getJSONArray("Data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject dataEntry = (JSONObject) dataArray.get(i);
				JSONObject header = dataEntry.getJSONObject("Header");
				String action = header.getString("Action");
				Class<?> entityClass = entityClass(header.getString("Entity"));
				JSONObject data = dataEntry.getJSONObject("Data");
				// A create always gets a fresh random uid, overwriting any uid sent, and this
				// happens before deserializing so the entity carries it.
				if ("create".equalsIgnoreCase(action)) {
					data.put("uid", CommonUtil.generateRandomUUID());
				}
				Object entity = new JSONDeserializer<Object>().deserialize(data.toString(), entityClass);
				Object stored = em.find(entityClass, data.getString("uid"));
				// The old alias is dropped first, so an update that renames a display leaves no
				// stale entry under its former name.
				if (stored instanceof DisplayConfig) {
					DisplaySingleton.memoryDispObjs.remove(((DisplayConfig) stored).getAlias());
				}
				// The deserialized QueryHdr holds little beyond a uid; swapping in the stored one
				// puts the full query on the cached config, or null if the uid is unknown.
				if (entity instanceof DisplayConfig && ((DisplayConfig) entity).getQueryHdr() != null) {
					DisplayConfig displayConfig = (DisplayConfig) entity;
					displayConfig.setQueryHdr(em.find(QueryHdr.class, displayConfig.getQueryHdr().getUid()));
				}
				if ("create".equalsIgnoreCase(action)) {
					em.persist(entity);
				} else if ("update".equalsIgnoreCase(action)) {
					// merge answers the managed copy, which is the one cached and answered.
					entity = em.merge(entity);
				} else if ("delete".equalsIgnoreCase(action)) {
					// A delete answers the removed row and skips re-caching, because its alias was
					// already dropped above.
					em.remove(stored);
					entities.add(stored);
					continue;
				}
				if (entity instanceof DisplayConfig) {
					DisplaySingleton.memoryDispObjs.put(((DisplayConfig) entity).getAlias(), (DisplayConfig) entity);
				}
				entities.add(entity);
			}
		} catch (Exception e) {
			LOGGER.error("Exception in performCUD", e);
		}
		return new JSONSerializer().exclude("*.class").serialize(entities);
	}

	public String performRead(String jsonData) {
		List<?> records = new ArrayList<Object>();
		try {
			JSONObject dataEntry = (JSONObject) new JSONObject(jsonData).getJSONArray("Data").get(0);
			// Only the first entry counts; an unknown entity name yields null here, the query
			// build fails, and the read answers [].
			Class<?> entityClass = entityClass(dataEntry.getJSONObject("Header").getString("Entity"));
			records = em.createQuery("SELECT e FROM " + entityClass.getSimpleName() + " e").getResultList();
		} catch (Exception e) {
			LOGGER.error("Exception in performRead", e);
		}
		return new JSONSerializer().exclude("*.class").serialize(records);
	}

	public String getQueryColumnnames(String jsonData) {
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject dataEntry = (JSONObject) new JSONObject(jsonData).getJSONArray("Data").get(0);
			QueryHdr queryHdr = em.find(QueryHdr.class, dataEntry.getJSONObject("Data").getString("uid"));
			// Runs the stored query on the connection registered under its source. Labels are
			// 1-based, so SELECT alias, source AS src gives the two labels ALIAS and SRC in the
			// tests' database.
			try (Connection connection = ConnectionObjectsSingleton.memoryConn.get(queryHdr.getSource()).getConnection();
					Statement stmt = connection.createStatement();
					ResultSet rs = stmt.executeQuery(queryHdr.getQuery())) {
				ResultSetMetaData metaData = rs.getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					jsonArray.put(metaData.getColumnLabel(i));
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getQueryColumnnames", e);
		}
		return String.valueOf(jsonArray);
	}

	public String createDynamicReport(String jsonData) {
		return String.valueOf(new JSONArray(displayConfigBO.createDynamicReport(jsonData)));
	}

	/**
	 * Case-insensitive match; any other name returns null.
	 */
	private Class<?> entityClass(String entity) {
		if ("DsHdr".equalsIgnoreCase(entity)) {
			return DsHdr.class;
		} else if ("QueryHdr".equalsIgnoreCase(entity)) {
			return QueryHdr.class;
		} else if ("DisplayConfig".equalsIgnoreCase(entity)) {
			return DisplayConfig.class;
		}
		return null;
	}

}
