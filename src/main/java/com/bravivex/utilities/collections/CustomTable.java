/*
 * Stores cells in a hash-based table while a set remembers row keys in first-insertion order,
 * which rowMap follows. put records the row before storing the cell; addRow, removeRow and
 * removeRows touch only that set, never the cells.
 */
package com.bravivex.utilities.collections;

import com.google.common.collect.ForwardingTable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CustomTable<R, C, V> extends ForwardingTable<R, C, V> {
	private final Table<R, C, V> delegate = HashBasedTable.create();
	protected final Set<R> rows = new LinkedHashSet<R>();

	@Override
	protected Table<R, C, V> delegate() {
		return delegate;
	}

	@Override
	public Map<R, Map<C, V>> rowMap() {
		Map<R, Map<C, V>> insertionOrder = Maps.newLinkedHashMap();
		Map<R, Map<C, V>> hashOrder = delegate.rowMap();
		for (R r : rows) {
			// Skips keys in the order set that have no cells, such as rows from addRow; rows
			// removed from the set drop out here though their cells remain.
			if (hashOrder.containsKey(r))
				insertionOrder.put(r, hashOrder.get(r));
		}
		return insertionOrder;
	}

	@Override
	public V put(R r, C c, V v) {
		rows.add(r);
		return delegate.put(r, c, v);
	}
	
	public boolean removeRow(R r) {
		return rows.remove(r);
	}
	
	public boolean removeRows(Collection<R> rowKeys) {
		return rows.removeAll(rowKeys);
	}

	public boolean addRow(R r) {
		if (null == r)
			return false;
		return rows.add(r);
	}

	public boolean containsRow(Object rowKey) {
		return null != rowKey && rows.contains(rowKey);
	}

	public Set<R> rowKeySet() {
		return rows;
	}
}
