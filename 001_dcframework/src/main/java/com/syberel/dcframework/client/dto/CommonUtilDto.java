/*
 * Serializable bean that carries one display's grid and chart description between server and
 * client: its alias, link screen, chart kind, display type, first-row filter flag, column headers
 * with their widths and alignments, column values, grid size and its rows. Every member is a plain
 * getter or setter with no checks, so any field may be null, and lists are kept by the reference
 * passed in rather than copied. Rows come in two forms: valuesDtos holds one ValuesDto per row,
 * and datavalues is a single string that GridsIT parses as a JSON array whose length is the row
 * count.
 */
package com.syberel.dcframework.client.dto;

import java.io.Serializable;
import java.util.List;

public class CommonUtilDto implements Serializable {

	/**
	 * Fixed at 1, so Java serialization accepts both sides' copies of the class as long as their
	 * fields still line up.
	 */
	private static final long serialVersionUID = 1L;
	private String alias;
	private String linkscreenname;
	private String chart;
	private String displayType;
	/**
	 * Primitive, so it reads false until set; its getter is isFirstRowFilter, not
	 * getFirstRowFilter.
	 */
	private boolean firstRowFilter;
	private String jqdetails;
	private String groupByColumn;
	private List<String> listColumns;
	private List<String> width;
	private List<String> align;
	private List<String> listColumnsValues;
	private String gridwidth;
	private String gridheight;
	private List<ValuesDto> valuesDtos;
	private String datavalues;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLinkscreenname() {
		return linkscreenname;
	}

	public void setLinkscreenname(String linkscreenname) {
		this.linkscreenname = linkscreenname;
	}

	public String getChart() {
		return chart;
	}

	public void setChart(String chart) {
		this.chart = chart;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public boolean isFirstRowFilter() {
		return firstRowFilter;
	}

	public void setFirstRowFilter(boolean firstRowFilter) {
		this.firstRowFilter = firstRowFilter;
	}

	public String getJqdetails() {
		return jqdetails;
	}

	public void setJqdetails(String jqdetails) {
		this.jqdetails = jqdetails;
	}

	public String getGroupByColumn() {
		return groupByColumn;
	}

	public void setGroupByColumn(String groupByColumn) {
		this.groupByColumn = groupByColumn;
	}

	public List<String> getListColumns() {
		return listColumns;
	}

	public void setListColumns(List<String> listColumns) {
		this.listColumns = listColumns;
	}

	public List<String> getWidth() {
		return width;
	}

	public void setWidth(List<String> width) {
		this.width = width;
	}

	public List<String> getAlign() {
		return align;
	}

	public void setAlign(List<String> align) {
		this.align = align;
	}

	public List<String> getListColumnsValues() {
		return listColumnsValues;
	}

	public void setListColumnsValues(List<String> listColumnsValues) {
		this.listColumnsValues = listColumnsValues;
	}

	public String getGridwidth() {
		return gridwidth;
	}

	public void setGridwidth(String gridwidth) {
		this.gridwidth = gridwidth;
	}

	public String getGridheight() {
		return gridheight;
	}

	public void setGridheight(String gridheight) {
		this.gridheight = gridheight;
	}

	public List<ValuesDto> getValuesDtos() {
		return valuesDtos;
	}

	public void setValuesDtos(List<ValuesDto> valuesDtos) {
		this.valuesDtos = valuesDtos;
	}

	public String getDatavalues() {
		return datavalues;
	}

	public void setDatavalues(String datavalues) {
		this.datavalues = datavalues;
	}

}
