/*
 * Startup singleton that puts three container-injected data sources into a static map keyed by
 * name. Plain classes such as DisplayHandler can then reach a pool through the source string
 * stored on a query header.
 */
package com.syberel.dcframework.server.bo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.sql.DataSource;

import org.jboss.logging.Logger;

@Singleton
@Startup
public class ConnectionObjectsSingleton {
	public static final Logger LOGGER = Logger.getLogger("ConnectionObjectsSingleton");

	/**
	 * Keys must match QueryHdr source values exactly, because a source with no entry gives null on
	 * lookup.
	 */
	public static Map<String, DataSource> memoryConn = new HashMap<String, DataSource>();

	@Resource(mappedName = "java:jboss/datasources/dcframework")
	DataSource dcframework;

	@Resource(mappedName = "java:jboss/datasources/ltmsfleettrackingds")
	DataSource fleettrackingdb;

	@Resource(mappedName = "java:jboss/datasources/ltmscompanyadminds")
	DataSource ltmscompanyadmindb;

	

	@PostConstruct
	public void createPoolConns() {
		try {
			memoryConn.put("dcframework", dcframework);
			memoryConn.put("ltmsfleettrackingds", fleettrackingdb);
			memoryConn.put("ltmscompanyadminds", ltmscompanyadmindb);

		} catch (Exception e) {
			LOGGER.error("Exception in createPoolConns = ", e);
		}
	}

}
