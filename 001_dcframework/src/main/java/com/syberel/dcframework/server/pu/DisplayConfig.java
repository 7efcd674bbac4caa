/*
 * JPA entity for table display_config: a uid key, an alias, display settings in disCfg, and a link
 * to the QueryHdr it draws rows from.
 */
package com.syberel.dcframework.server.pu;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "display_config")
public class DisplayConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator; performCUD sets a random UUID on create.
	 */
	@Id
	private String uid;

	@Column(name = "alias")
	private String alias;

	@Column(name = "dis_cfg", length = 65535)
	private String disCfg;

	/**
	 * Loaded eagerly, so a config cached in DisplaySingleton still has its query after the
	 * persistence context ends.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private QueryHdr queryHdr;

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

	public String getDisCfg() {
		return disCfg;
	}

	public void setDisCfg(String disCfg) {
		this.disCfg = disCfg;
	}

	public QueryHdr getQueryHdr() {
		return queryHdr;
	}

	public void setQueryHdr(QueryHdr queryHdr) {
		this.queryHdr = queryHdr;
	}

}
