/*
 * Table keyed by a category of item and a reason it is missing, each cell holding a list of
 * strings; both enums print as display text through toString.
 */
package com.bravivex.utilities.collections;

import java.util.List;

public class MissingDataDetailsTable extends CustomTable<MissingDataDetailsTable.Type, MissingDataDetailsTable.Reason, List<String>> {
	public MissingDataDetailsTable() {
	}
	
	public MissingDataDetailsTable( MissingDataDetailsTable table) {
		// The inherited putAll writes straight to the delegate and bypasses put, so the row keys
		// and their order are copied separately next.
		this.putAll(table);
		rows.addAll(table.rowKeySet());
	}
	
	public enum Type {
		ATTRIBUTE("Attributes"), BENCHMARK("Benchmarks"), CLASSIFICATION("Classifications"), RISK_MODEL("Risk Models"), ACCOUNT("Accounts"), STRATEGY("strategy");

		private final String stringValue_;

		private Type(String stringValue) {
			stringValue_ = stringValue;
		}

		@Override
		public String toString() {
			return stringValue_;
		}
	}

	public enum Reason { 
		DOES_NOT_EXIST("do not exist"), READ_PERMISSION("require read permission"), NOT_AVAILABLE_ON_GIVEN_DATE("not available on date");

		private final String stringValue_;

		private Reason(String stringValue) {
			stringValue_ = stringValue;
		}

		@Override
		public String toString() {
			return stringValue_;
		}
	} 
}
