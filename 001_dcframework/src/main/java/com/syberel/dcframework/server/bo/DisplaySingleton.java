/*
 * Startup singleton that loads every DisplayConfig row once into a static map keyed by alias,
 * which DisplayHandler reads on each request. Rows stored after startup are not seen through this
 * map.
 */
package com.syberel.dcframework.server.bo;

import com.syberel.dcframework.server.pu.DisplayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.jboss.logging.Logger;

/***
 * This is Display singleton class This class is used to load to memory with the all Display objects from the
 * db.
 */
@Singleton
@Startup
public class DisplaySingleton {
	private static final Logger LOGGER = Logger.getLogger("DisplaySingleton");

	@PersistenceContext(unitName = "dcframework")
	private EntityManager em;

	/**
	 * Aliases are the keys, so when two rows share an alias, the row the query returns later
	 * replaces the earlier one.
	 */
	public static Map<String, DisplayConfig> memoryDispObjs = new HashMap<>();

	private DisplaySingleton() {

	}

	@PostConstruct
	public void loadDisplayObjs() {
		// If the query fails, the error is logged and the map stays as it was, so lookups return
		// null.
		try {
			Query query = em.createQuery("SELECT display FROM DisplayConfig display");
			List<DisplayConfig> displayConfigs = query.getResultList();
			for (DisplayConfig displayConfig : displayConfigs) {
				memoryDispObjs.put(displayConfig.getAlias(), displayConfig);
			}
			System.out.println("size of display objects = " + memoryDispObjs.size());

		} catch (Exception e) {
			LOGGER.error("Exception in loadDisplayObjs : ", e);
		}

	}

}
