/*
 * At deployment startup, records the names bound under the JNDI context java:jboss/datasources
 * into the static datasources list for other code to read. A naming failure is only logged, which
 * leaves the list empty or partly filled.
 */
package com.syberel.dcframework.server.bo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.jboss.logging.Logger;

@Singleton
@Startup
public class JbossDSourcesSingleton {
	/**
	 * Static and appended to only at startup, so it holds binding names rather than full JNDI
	 * paths.
	 */
	public static List<String> datasources = new ArrayList<String>();

	public final static Logger LOGGER = Logger.getLogger("JbossDSourcesSingleton");

	@PostConstruct
	public void getJbossSources() {
		try {
			Context context = new InitialContext();
			NamingEnumeration<NameClassPair> enumeration = context.list("java:jboss/datasources");
			while (enumeration.hasMore()) {
				datasources.add(enumeration.next().getName());

			}
		} catch (Exception e) {
			LOGGER.error("Exception in getJbossSources : ", e);
		}
	}

}
