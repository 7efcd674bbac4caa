/*
 * JPA entity for table query_hdr: a uid key set by performCUD, an alias, SQL text of up to 65535
 * characters, and source. getQueryColumnnames uses source to pick a connection from
 * ConnectionObjectsSingleton.memoryConn and runs the SQL as stored.
 */
package com.syberel.dcframework.server.pu;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "query_hdr")
public class QueryHdr implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String uid;

	private String alias;

	@Column(length = 65535)
	private String query;

	private String source;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
