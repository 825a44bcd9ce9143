/*
 * Swing table model for the package list. refreshData rebuilds every row from the list items and
 * notifies the table, and getSelectedRowItem returns the item behind a row.
 */
package com.soldanor.importerui;

import com.obvelin.SymedicalServer.DistributionPackageListItem;
import com.soldanor.importer.PackageApplicationStatus;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Content Portal table: one row per package the distribution server offers. The hidden fourth
 * element of each row holds the list item itself.
 */
class TableModelPortal extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private String[] columnNames = {
		"Package",
		"Subscribed",
		"Local Status"};
	/**
	 * Each row holds four elements while only three columns are reported, so the table never
	 * displays the stored item.
	 */
	private Vector<Vector<Object>> data = new Vector<Vector<Object>>();

	public int getColumnCount() {
		return columnNames.length;
	}
	public int getRowCount() {
		return data.size();
	}
	public Object getValueAt(int row, int col) {
		return data.get(row).get(col);
	}
	public String getColumnName(int col) {
		return columnNames[col];
	}
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Replaces every row, so an empty collection leaves the table empty.
	 */
	public void refreshData(Collection<DistributionPackageListItem> packages) {
		data.clear();
		for (DistributionPackageListItem listItem : packages) {
			Vector<Object> item = new Vector<Object>();
			item.add(listItem.getPackageTemplateName());
			// Null and FALSE both show "No".
			item.add(Boolean.TRUE.equals(listItem.getPackageTemplateIsSubscribed()) ? "Yes" : "No");
			// A missing status ID gives an empty cell; otherwise the label comes from
			// PackageApplicationStatus.fromID through toString.
			item.add(listItem.getPackageStatusID() == null ? "" : PackageApplicationStatus.fromID(listItem.getPackageStatusID()).toString());
			item.add(listItem);
			data.add(item);
		}
		fireTableDataChanged();
	}

	/**
	 * row must be a model index; convert view indexes first.
	 */
	public DistributionPackageListItem getSelectedRowItem(int row) {
		// columnNames.length is 3, the index of the hidden item, so adding a column moves where
		// the item is read from.
		return (DistributionPackageListItem) getValueAt(row, columnNames.length);
	}
}
