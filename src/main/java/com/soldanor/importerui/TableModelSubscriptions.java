/*
 * Table model for a list of local package templates, one row each, with three visible columns and
 * no editable cells. refreshData replaces every row from a template collection and then tells
 * listening tables that all data changed. Each row also keeps the template itself past the last
 * visible column, so getSelectedRowItem can hand it back from a model row index.
 */
package com.soldanor.importerui;

import com.soldanor.importer.DistributionPackageTemplate;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * My Subscriptions table: one row per local package template. The hidden fourth element of each
 * row holds the template itself.
 */
class TableModelSubscriptions extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * The length of this array (3) is the column count the table shows. It is also the index of
	 * the hidden template element in each row.
	 */
	private String[] columnNames = {
		"Subscription",
		"Status",
		"Last Applied"};
	/**
	 * Outer vector holds the rows in the order the templates were iterated; each inner vector
	 * holds name, status text, applied date and then the template.
	 */
	private Vector<Vector<Object>> data = new Vector<Vector<Object>>();

	public int getColumnCount() {
		return columnNames.length;
	}
	public int getRowCount() {
		return data.size();
	}
	/**
	 * Reads the row's vector directly, so a row outside 0..getRowCount()-1 or a column past the
	 * row's four elements throws ArrayIndexOutOfBoundsException.
	 */
	public Object getValueAt(int row, int col) {
		return data.get(row).get(col);
	}
	public String getColumnName(int col) {
		return columnNames[col];
	}
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void refreshData(Collection<DistributionPackageTemplate> templates) {
		// Rows are rebuilt from scratch, so a template missing from the new collection disappears
		// and an empty collection leaves an empty table.
		data.clear();
		for (DistributionPackageTemplate template : templates) {
			Vector<Object> item = new Vector<Object>();
			item.add(template.getName());
			// A template with no apply status shows an empty cell instead of failing on toString.
			item.add(template.getApplyStatus() == null ? "" : template.getApplyStatus().toString());
			item.add(template.getAppliedDateFormatted());
			// Stored at index 3, which getColumnCount never reports, so the table never displays
			// it.
			item.add(template);
			data.add(item);
		}
		// Fired once after the whole rebuild rather than per row.
		fireTableDataChanged();
	}

	/**
	 * row must be a model index; convert view indexes first.
	 */
	public DistributionPackageTemplate getSelectedRowItem(int row) {
		// columnNames.length is 3, the position where refreshData stored the template in each row.
		return (DistributionPackageTemplate) getValueAt(row, columnNames.length);
	}
}
