/*
 * Serializable holder of one row's strings; CommonUtilDto and CommonUtilDtoServer keep one per row
 * in valuesDtos.
 */
package com.syberel.dcframework.client.dto;

import java.io.Serializable;
import java.util.List;

public class ValuesDto implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> values;

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

}
