/*
 * Holds one named report table: its rows, per-column widths and freeze counts for rows and
 * columns. Rows made by addRow keep a reference to this table, so a header cell added to a row can
 * record its column's width here.
 */
package com.bravivex.utilities.reportformatting;

import java.util.ArrayList;
import java.util.List;

public final class ReportTable {
	private int colFreeze;
	private int defaultColumnWidth = 10;
	/**
	 * Widths stored only as far as the highest column set; later columns fall back to
	 * defaultColumnWidth.
	 */
	private final List<Integer> colWidths;
	private int rowFreeze;
	private final List<ReportRow> rows;
	private final String tableName;


	public ReportTable(final String tableName) {
		this(tableName, 0, 0);
	}
	
	public ReportTable(final String tableName, final int rowFreeze, final int colFreeze) {
		this.tableName = tableName;
		rows = new ArrayList<ReportRow>();
		colWidths = new ArrayList<Integer>();
		this.colFreeze = colFreeze;
		this.rowFreeze = rowFreeze;
	}
	
	public ReportRow addRow() {
		final ReportRow r = new ReportRow(this);
		rows.add(r);
		return r;
	}
	
	/**
	 * The row is added to the table before its cells are filled, so it is listed even if values is
	 * empty.
	 */
	public ReportRow addRow(final Object... values) {
		final ReportRow r = new ReportRow(this);
		rows.add(r);
		r.addCells(values);
		return r;
	}
	
	public int getColFreeze() {
		return colFreeze;
	}

	public int getColumnWidth(final int column) {
		return column >= colWidths.size() ? defaultColumnWidth : colWidths.get(column);
	}
	
	public int getDefaultColumnWidth() {
		return defaultColumnWidth;
	}

	public int getRowFreeze() {
		return rowFreeze;
	}

	public List<ReportRow> getRows() {
		return rows;
	}

	public String getTableName() {
		return tableName;
	}

	public void setColFreeze(final int col) {
		colFreeze = col;
	}
	
	/**
	 * Pads the list with the current default; with default 10, setColumnWidth(3, 20) on an empty
	 * list gives [10, 10, 10, 20].
	 */
	public void setColumnWidth(final int column, final int width) {
		while (column >= colWidths.size()) {
			colWidths.add(defaultColumnWidth);
		}
		colWidths.set(column, width);
	}

	/**
	 * Only affects columns beyond the stored list; widths already padded into it keep the older
	 * default.
	 */
	public void setDefualtColumnWidth(final int columnWidth) {
		defaultColumnWidth = columnWidth;
	}

	public void setRowFreeze(final int row) {
		rowFreeze = row;
	}
}
