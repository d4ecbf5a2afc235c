package com.bravivex.utilities.reportformatting;

import java.util.ArrayList;
import java.util.List;

public final class ReportRow {
	/**
	 * Holds ReportCell objects or plain values, with nulls where setCellAt padded gaps.
	 */
	private final List<Object> cells;
	private boolean bold = false;
	private boolean underline = false;
	private boolean border = false;
	/**
	 * Set only by the table constructor. Rows built without a table cannot use addHeaderCell.
	 */
	private transient ReportTable table;

	public boolean isBold() {
		return bold;
	}

	public void setBold(final boolean bold) {
		this.bold = bold;
	}
	
	public ReportRow() {
		this.cells = new ArrayList<Object>();
	}
	
	public ReportRow(final ReportTable table) {
		this();
		this.table = table;
	}
	
	public void addCell(final ReportCell value) {
		cells.add(value);
	}
	
	public void addHeaderCell(final ReportCell value, int width) {
		addCell(value);
		// The width goes to the column of the cell just added.
		table.setColumnWidth(cells.size() -1, width);
	}

	public void addCell(final Object value) {
		cells.add(value);
	}
	
	public void addCells(final String label, final double value) {
		addCell(label);
		addCell(Double.valueOf(value));
	}

	public void addCells(final Object... values) {
		for (final Object value : values) {
			addCell(value);
		}
	}

	public List<Object> getCells() {
		// Returns the live list, so changes to it change the row.
		return cells;
	}

	public void setCellAt(final int index, final Object cell) {
		// Pads with nulls: setCellAt(3, x) on a one-cell row gives [c0, null, null, x].
		while (index >= cells.size()) {
			cells.add(null);
		}
		cells.set(index, cell);
	}

	/**
	 * This will find the index of a cell whose text value equals cellValue.
	 * This is done because the reportCell may have other characteristics, such as bold that requires those characteristics to be set.
	 * @param cellValue The value of the cell
	 * @return The index of the cell with a value equal to cellValue
	 */
	public int getIndex(final Object cellValue) {
		// An exact element match, including a ReportCell object itself, wins first. Only then are
		// wrapped values compared, and -1 means neither matched.
		int index = cells.indexOf(cellValue);
		if (index == -1) {
			for (int i = 0; i < cells.size(); i++) {
				final Object cell = cells.get(i);
				if (cell instanceof ReportCell) {
					final ReportCell rCell = (ReportCell)cell;
					if (rCell.getValue() != null && rCell.getValue().equals(cellValue)) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public boolean isBorder() {
		return border;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}
}
