/*
 * JPA entity for table ds_hdr, holding a data source's databaseName under a uid key that has no
 * generator, so performCUD supplies a random UUID on create.
 */
package com.syberel.dcframework.server.pu;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ds_hdr")
public class DsHdr implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String uid;

	private String databaseName;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

}
