/*
 * Serializable holder for lists of source names and query names, together with a database type and
 * a display query string, exposed only through plain getters and setters.
 */
package com.syberel.dcframework.client.dto;

import java.io.Serializable;
import java.util.List;

public class IpasConfigData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The setters store the list reference they are given, and the getters return that same
	 * reference, so callers share the list.
	 */
	private List<String> sourcenames;
	private List<String> querynames;
	private String databasetype;
	private String displayQuery;

	public List<String> getSourcenames() {
		return sourcenames;
	}

	public void setSourcenames(List<String> sourcenames) {
		this.sourcenames = sourcenames;
	}

	public List<String> getQuerynames() {
		return querynames;
	}

	public void setQuerynames(List<String> querynames) {
		this.querynames = querynames;
	}

	public String getDatabasetype() {
		return databasetype;
	}

	public void setDatabasetype(String databasetype) {
		this.databasetype = databasetype;
	}

	public void setDisplayQuery(String displayQuery) {
		this.displayQuery = displayQuery;
	}

	public String getDisplayQuery() {
		return displayQuery;
	}

}
