/*
 * Shows a modal dialog that lists local namespaces in a two-column table and, on request, runs
 * change reports for the chosen distribution package over the selected rows. The constructor
 * builds the table through an inner table model and registers the dialog as both the selection
 * listener and the button action listener. Selection changes enable or disable the Run Reports
 * button. Running reports reads the selected rows back from the model, hands them to
 * ReportManager, reports success or the error, and then hides the dialog.
 */
package com.soldanor.importerui;

import com.soldanor.importer.DistributionPackage;
import com.soldanor.importer.LocalNamespace;
import com.soldanor.importer.ReportManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Acts as the listener for its own buttons and for the table's row selection, so all user
 * interaction is handled in this class.
 */
public final class dlgReportsLocalNamespaces extends JDialog implements ActionListener, ListSelectionListener {

	private DistributionPackage _selectedDistributionPackage;
	/**
	 * Source list for the table rows, copied into the model by refreshData when the table is
	 * built.
	 */
	private ArrayList<LocalNamespace> _localNamespaces;
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JButton _btnReports;
	private JTable _jtNamespaces;
	private static String AE_CLOSE = "Close";
	private static String AE_REPORTS = "Run Reports";
	public boolean MadeChanges = false;

	/**
	 * Creates the dialog as modal over aFrame, so showing it blocks the caller until it is hidden.
	 */
	public dlgReportsLocalNamespaces(Frame aFrame, DistributionPackage selectedPackage, ArrayList<LocalNamespace> localNamespaces ) {
		
		super(aFrame, true); 
		setTitle("Local Namespaces");
		_selectedDistributionPackage = selectedPackage;
		_localNamespaces = localNamespaces;
		setBounds(100, 100, 582, 307);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With no layout manager, every child below is placed by its own setBounds call.
		contentPanel.setLayout(null);
		{
			getContentPane().add(contentPanel);
			
			// The table's selection listener is attached here, before _btnReports exists, so no
			// selection may be made until the button is created.
			_jtNamespaces = createNamespacesTable();
			JScrollPane scrollPane = new JScrollPane(_jtNamespaces);
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setBounds(10, 36, 546, 188);
			contentPanel.add(scrollPane);
			
			scrollPane.setViewportView(_jtNamespaces);
			
			JLabel lblNamespaceSelect = new JLabel("Please select local namespace(s) to be included in the report");
			lblNamespaceSelect.setFont(new Font("Tahoma", Font.PLAIN, 11));
			lblNamespaceSelect.setBounds(10, 11, 553, 14);
			contentPanel.add(lblNamespaceSelect);
		}

		{
			_btnReports = new JButton(AE_REPORTS);
			_btnReports.setFont(new Font("Tahoma", Font.PLAIN, 11));
			_btnReports.setToolTipText("Generate Change Reports");
			_btnReports.setBounds(354, 235, 103, 23);
			_btnReports.addActionListener(this);

			// Stays disabled until valueChanged sees at least one selected row.
			_btnReports.setEnabled(false);
			contentPanel.add(_btnReports);
		}

		{
			JButton btnClose = new JButton(AE_CLOSE);
			btnClose.setFont(new Font("Tahoma", Font.PLAIN, 11));
			btnClose.setBounds(467, 235, 89, 23);
			btnClose.addActionListener(this);
			contentPanel.add(btnClose);
		}
		
		// Selecting row 0 fires valueChanged, which enables Run Reports; with an empty list
		// nothing is selected and the button stays disabled.
		if(_jtNamespaces.getRowCount() > 0) {
			_jtNamespaces.setRowSelectionInterval(0, 0);
		}
	}
	
	
	/**
	 * Create the table component for the local namespaces
	 */
	private JTable createNamespacesTable() {

		// Create a model of the data.
		TableModelNamespaces dataModel = new TableModelNamespaces();

		// Create the table
		JTable localTable = new JTable(dataModel);
		localTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		localTable.setRowSelectionAllowed(true);
		localTable.setColumnSelectionAllowed(false);
		localTable.getSelectionModel().addListSelectionListener(this);

		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) localTable
				.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);

		dataModel.refreshData(_localNamespaces);
		return localTable;
	}

	/**
	 * No explicit action command is set on either button, so the command is the button text, which
	 * is why it is matched against the same constants used as labels.
	 */
	public void actionPerformed(ActionEvent e) {
		
		String command = e.getActionCommand();
		if (command.equals(AE_CLOSE)) {
			setVisible(false);
		}
		if (command.equals(AE_REPORTS)) {
			runReports();
		}
	}
	
	/**
	 * Shows a wait cursor while reports run, restores it in the finally block, and hides the
	 * dialog after either the success message or the error message.
	 */
	private void runReports() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			TableModelNamespaces dataModel = (TableModelNamespaces) _jtNamespaces.getModel();
			ArrayList<LocalNamespace> selLNSs = dataModel.getSelectedRowItems();
			
			ReportManager rm = new ReportManager();
			rm.generateReports(_selectedDistributionPackage, selLNSs);
			
			JOptionPane.showMessageDialog(this, "Reports are finished.");
		} catch (Exception ex) {
			setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(this, "Error: " + ex.toString(), 
																		"Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
		
		
		this.setVisible(false);
	}


	/**
	 * Non-static inner model, so getSelectedRowItems can read the outer dialog's table selection.
	 */
	class TableModelNamespaces extends AbstractTableModel  {
		private static final long serialVersionUID = 1L;
		/**
		 * Only these two columns are reported to the table, so any further element in a row vector
		 * stays hidden.
		 */
		private String[] columnNames = { "Name", "Version" };
		/**
		 * Only its length of 2 is used here, as the index of the hidden namespace object in each
		 * row.
		 */
		public final Object[] longValues = { "", ""};
		/**
		 * Each inner vector is one row: description, version name, then the LocalNamespace itself.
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

		public String getColumnName(int column) {
			return columnNames[column];
		}

		/**
		 * Reports the class of the value in row 0 for the column, so a column of strings is
		 * rendered as String.
		 */
		public Class<? extends Object> getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public void setValueAt(Object value, int row, int col) {
			data.get(row).setElementAt(value, col);
			fireTableCellUpdated(row, col);
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Appends a new row holding rowData's elements in order and then signals a full table
		 * change.
		 */
		public void insertData(Object[] rowData) {
			data.add(new Vector<Object>());
			for (int col = 0; col < rowData.length; col++) {
				data.get(data.size() - 1).add(rowData[col]);
			}
			fireTableDataChanged();
		}

		public void removeRow(int row) {
			data.removeElementAt(row);
			fireTableDataChanged();
		}
		
		/**
		 * Replaces all rows with one row per namespace, keeping the object at index 2 for later
		 * lookup.
		 */
		public void refreshData(List<LocalNamespace> localNamespaces)
		{
			data.clear();
			for(LocalNamespace lns: localNamespaces){
				Vector<Object> item = new Vector<Object>();
				item.add(lns.getNamespaceDescription());
				item.add(lns.getNamespaceVersionName());
				item.add(lns);
				data.add(item);
			}
				
		  if (localNamespaces.size() > 0)
		  {
	      fireTableDataChanged();
		  }
		}
		
		/**
		 * Selected view indexes are used directly as model rows; no sorter is set on this table,
		 * so they match. For example, selecting rows 0 and 2 returns the namespaces stored at
		 * data[0][2] and data[2][2].
		 */
		public ArrayList<LocalNamespace> getSelectedRowItems()
		{
			// The namespace object is stored in the hidden column after the visible ones
			ArrayList<LocalNamespace> selected = new ArrayList<LocalNamespace>();
			int[] selRowIndexes = _jtNamespaces.getSelectedRows();
			for (int row: selRowIndexes)
			{
				Object value = getValueAt(row,longValues.length );
				if (value != null)
					selected.add((LocalNamespace) value);
			}
			return selected;
		}
		
		/**
		 * Returns the namespace stored in the hidden element of the given model row.
		 */
		public LocalNamespace getSelectedRowItem(int row)
		{
			LocalNamespace item = null;
			Object value = getValueAt(row,longValues.length );
			if (value != null)
			  item = (LocalNamespace) value;
			return item;
		}
		
	}


	/**
	 * Ignores intermediate events while a selection is still being dragged, then enables Run
	 * Reports only when one or more rows are selected.
	 */
	public void valueChanged(ListSelectionEvent e) {
		
		if (e != null && e.getValueIsAdjusting()) {
			return;
		}
		
		
		int[] selectedRows = _jtNamespaces.getSelectedRows();

		_btnReports.setEnabled(selectedRows.length > 0);
	}

	
}
