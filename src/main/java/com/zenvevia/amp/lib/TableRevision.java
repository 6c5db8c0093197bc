/*
 * Pairs a table name, stored lower-cased, with its revision number; toString gives e.g. "event:
 * 12".
 */
package com.zenvevia.amp.lib;

public class TableRevision {
	private String tableName;
	private int revisionNumber;
	
	public TableRevision(String tableName, int revisionNumber)
	{
		this.setTableName(tableName);
		this.setRevisionNumber(revisionNumber);
	}

	public void setTableName(String tableName) {
		// A null name throws NullPointerException here, including from the constructor.
		this.tableName = tableName.toLowerCase();
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setRevisionNumber(int inRevisionNumber) {
		this.revisionNumber = inRevisionNumber;
	}

	public int getRevisionNumber() {
		return this.revisionNumber;
	}
	
	@Override
	public String toString()
	{
		return tableName + ": " + revisionNumber;
	}
	
	
}
