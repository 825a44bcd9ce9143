/*
 * Shows a modal dialog for reviewing the distribution packages of one subscription template and
 * changing their approval state. The constructor lays out fixed-position controls and fills a
 * sortable single-selection table from the package list. Each table row also carries its package
 * object in a hidden fourth cell. Selecting a row sets the shared _selectedDistributionPackage,
 * which the action handlers then save with updateDBPackage. After a save the handlers rewrite the
 * Status cell in place and set MadeChanges so the caller can tell that something was written.
 */
package com.soldanor.importerui;

import com.soldanor.importer.DistributionPackage;
import com.soldanor.importer.DistributionPackageTemplate;
import com.soldanor.importer.LocalNamespace;
import com.soldanor.importer.PackageApplicationStatus;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.TraceUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.axis.utils.StringUtils;

public final class dlgSubscriptionManager extends JDialog implements ActionListener, ListSelectionListener {
  /**
   * Held in the order given by the caller; refreshData adds rows in this order, so a list index
   * equals a model row index.
   */
  private ArrayList<DistributionPackage> _distributionPackages;
  /**
   * Current target for Approve, Pending, Reports and auto-approve, kept in step with the table
   * selection by valueChanged.
   */
  private DistributionPackage _selectedDistributionPackage;
  private DistributionPackageTemplate _packageTemplate;
  /**
   * Stays an empty list if loading fails, which keeps the Reports button disabled.
   */
  private ArrayList<LocalNamespace> _localNamespaces;
  private static final long serialVersionUID = 1L;
  /**
   * Kept so the reports dialog can be parented and centred on the same frame as this one.
   */
  private final Frame _parentFrame;

  //region UI
  private final JPanel contentPanel = new JPanel();
  private JButton _btnPackageApprove;
  private JButton _btnPackagePending;
  private JButton _btnReports;
  private JTable _jtPackages;
  private JCheckBox _chkAutoApprove;
  private JTextArea _taSubscriptionContent;
  //endregion

  //region UI Label constants
  private static String AE_CLOSE = "Close";
  /**
   * Each of these strings is both a control's label and the action command that actionPerformed
   * compares against, so changing the text changes both.
   */
  private static String AE_APPROVE = "Approve";
  private static String AE_PENDING = "Pending";
  private static String AE_REPORTS = "Reports";
  /**
   * A JCheckBox's default action command is its label, which is why this label string is what
   * actionPerformed compares against.
   */
  private static String AE_AUTO_APPROVE = "Auto-Approve future updates";
  //endregion

  public boolean MadeChanges = false;  //indicates there were updates to approval status

  /**
   * Written by setUnapprovedCount just before askToApproveAll reads it for its prompt; it is not
   * kept current between Approve clicks.
   */
  private int unapproved = 0; //number of unapproved found

  /**
   * Create the dialog.
   */
  public dlgSubscriptionManager(
          Frame aFrame,
          DistributionPackageTemplate packageTemplate,
          ArrayList<DistributionPackage> distributionPackages) {
    // Passing true makes the dialog modal, so the caller's setVisible call blocks until Close
    // hides it.
    super(aFrame, true);
    this.setTitle("Content Subscription Manager");
    _parentFrame = aFrame;
    _distributionPackages = distributionPackages;
    _packageTemplate = packageTemplate;

    // Only the field is preset here; no table row is selected, so the buttons stay disabled until
    // the user picks a row.
    if (_distributionPackages.size() > 0) {
      _selectedDistributionPackage = _distributionPackages.get(0);
    }
    try {
      // A failed load is logged and turned into an empty list so the dialog can still open.
      _localNamespaces = LocalNamespace.loadAll(null);
    } catch (Exception ex) {
      TraceUtility.traceLog(
              dlgSubscriptionManager.class.getName(),
              "An error occurred attempting to load local namespaces.",
              ex);
      _localNamespaces = new ArrayList<LocalNamespace>();
    }

    this.setBounds(100, 100, 902, 530);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    // The null layout means every component below is placed by its setBounds pixel values, and
    // none of them resize with the dialog.
    contentPanel.setLayout(null);
    getContentPane().add(contentPanel);

    JLabel lblSubscriptionName = new JLabel("Subscription Name:");
    lblSubscriptionName.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblSubscriptionName.setBounds(10, 11, 105, 14);
    contentPanel.add(lblSubscriptionName);

    JTextField txtSubscriptionName = new JTextField();
    txtSubscriptionName.setFont(new Font("Tahoma", Font.PLAIN, 11));
    txtSubscriptionName.setBounds(118, 8, 758, 20);
    txtSubscriptionName.setEnabled(false);
    txtSubscriptionName.setText(_packageTemplate.getName());
    contentPanel.add(txtSubscriptionName);
    txtSubscriptionName.setColumns(10);

    JLabel lblLastApplied = new JLabel("Last Applied:");
    lblLastApplied.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblLastApplied.setBounds(10, 39, 105, 14);
    contentPanel.add(lblLastApplied);

    JTextField txtLastApplied = new JTextField();
    txtLastApplied.setFont(new Font("Tahoma", Font.PLAIN, 11));
    txtLastApplied.setColumns(10);
    txtLastApplied.setBounds(118, 36, 246, 20);
    txtLastApplied.setEnabled(false);
    txtLastApplied.setText(_packageTemplate.getAppliedDateFormatted());
    contentPanel.add(txtLastApplied);

    _chkAutoApprove = new JCheckBox(AE_AUTO_APPROVE);
    _chkAutoApprove.setFont(new Font("Tahoma", Font.PLAIN, 11));
    _chkAutoApprove.setToolTipText("Future updates will be automatically applied if selected");
    _chkAutoApprove.setBounds(397, 35, 180, 23);
    // The dialog itself is the listener, so a click arrives in actionPerformed with the label as
    // its command.
    _chkAutoApprove.addActionListener(this);
    _chkAutoApprove.setSelected(_packageTemplate.getAutoApproved());
    contentPanel.add(_chkAutoApprove);

    JScrollPane spSubscriptionContent = new JScrollPane();
    spSubscriptionContent.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    spSubscriptionContent.setBounds(633, 87, 243, 338);
    contentPanel.add(spSubscriptionContent);

    _taSubscriptionContent = new JTextArea();
    _taSubscriptionContent.setFont(new Font(
            _taSubscriptionContent.getFont().getName(),
            Font.ITALIC,
            _taSubscriptionContent.getFont().getSize()));
    _taSubscriptionContent.setBackground(Color.WHITE);
    _taSubscriptionContent.setWrapStyleWord(true);
    _taSubscriptionContent.setLineWrap(true);
    _taSubscriptionContent.setEditable(false);
    spSubscriptionContent.setViewportView(_taSubscriptionContent);

    JLabel lblContentDescription = new JLabel("Content Description:");
    lblContentDescription.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblContentDescription.setBounds(632, 67, 113, 14);
    contentPanel.add(lblContentDescription);

    _jtPackages = createPackagesTable();

    JScrollPane scrollPane = new JScrollPane(_jtPackages);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setBounds(10, 85, 613, 338);
    contentPanel.add(scrollPane);
    scrollPane.setViewportView(_jtPackages);

    JLabel lblPackages = new JLabel("Package Files:");
    lblPackages.setFont(new Font("Tahoma", Font.PLAIN, 11));
    lblPackages.setBounds(10, 67, 113, 14);
    contentPanel.add(lblPackages);

    _btnPackageApprove = new JButton(AE_APPROVE);
    _btnPackageApprove.setFont(new Font("Tahoma", Font.PLAIN, 11));
    _btnPackageApprove.setToolTipText("Approve selected package to be applied");
    _btnPackageApprove.setBounds(110, 434, 89, 23);
    _btnPackageApprove.addActionListener(this);
    // The package buttons start disabled and are enabled only by populateSelectedItem once a row
    // is selected.
    _btnPackageApprove.setEnabled(false);
    contentPanel.add(_btnPackageApprove);

    _btnPackagePending = new JButton(AE_PENDING);
    _btnPackagePending.setFont(new Font("Tahoma", Font.PLAIN, 11));
    _btnPackagePending.setToolTipText("Reset selected package status to Pending");
    _btnPackagePending.setBounds(209, 434, 89, 23);
    _btnPackagePending.addActionListener(this);
    _btnPackagePending.setEnabled(false);
    contentPanel.add(_btnPackagePending);

    _btnReports = new JButton(AE_REPORTS);
    _btnReports.setFont(new Font("Tahoma", Font.PLAIN, 11));
    _btnReports.setToolTipText("Generate Change Reports");
    _btnReports.setBounds(10, 434, 89, 23);
    _btnReports.addActionListener(this);
    _btnReports.setEnabled(false);
    contentPanel.add(_btnReports);

    JButton btnClose = new JButton(AE_CLOSE);
    btnClose.setFont(new Font("Tahoma", Font.PLAIN, 11));
    btnClose.setBounds(787, 458, 89, 23);
    btnClose.addActionListener(this);
    contentPanel.add(btnClose);
  }

  /**
   * return a jtable filled with rows containing Distribution package information.
   *
   * @return populated JTable
   */
  private JTable createPackagesTable() {
    // The model is created before the listener is attached and the data is loaded, so the table
    // exists before any row exists.
    final JTable rv = new JTable(new TableModelPackages());
    // With a row sorter, view row numbers differ from model row numbers, which is why the other
    // methods call convertRowIndexToModel.
    rv.setAutoCreateRowSorter(true);
    rv.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    rv.setRowSelectionAllowed(true);
    rv.setColumnSelectionAllowed(false);
    // Selection events go to valueChanged, which updates _selectedDistributionPackage and the
    // details text.
    rv.getSelectionModel().addListSelectionListener(this);

    // The cast relies on the look-and-feel header renderer being a DefaultTableCellRenderer; it is
    // used only to centre the header text.
    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) rv.getTableHeader().getDefaultRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);

    TableModelPackages tableModel = (TableModelPackages) rv.getModel();
    tableModel.refreshData(_distributionPackages);

    TableColumnModel tcm = rv.getColumnModel();
    TableColumn column = tcm.getColumn(0);
    column.setPreferredWidth(300);
    column = tcm.getColumn(1);
    // The max width set next caps this column, so the 240 preference ends up as at most 120
    // pixels.
    column.setPreferredWidth(240);
    column.setMaxWidth(120);

    return rv;
  }

  //Implement the actionPerformed Handler of the ActionListener interface
  public void actionPerformed(ActionEvent event)
  {
    //Get button label
    String command = event.getActionCommand();
    // The checks are separate ifs rather than else-ifs; each command string is distinct, so only
    // one branch runs per event.
    if (command.equals(AE_CLOSE)) {
      setVisible(false);
    }
    if (command.equals(AE_APPROVE)) {
      // The count is refreshed on each click so the prompt reflects the current statuses.
      setUnapprovedCount();
      // For example, three packages where one is already Approved and two pending ones pass
      // isPackageValidForApproval give a count of 2, so the user is asked; a count of 0 or 1
      // approves only the selected package.
      if (unapproved > 1) {
        askToApproveAll();
      } else {
        updatePackageStatus(PackageApplicationStatus.APPROVED);
      }
    }
    if (command.equals(AE_PENDING)) {
      updatePackageStatus(PackageApplicationStatus.PENDING);
    }
    if (command.equals(AE_REPORTS)) {
      generateReports();
    }
    if (command.equals(AE_AUTO_APPROVE)) {
      updateAutoApprove();
    }
  }

  private void updateAutoApprove() {
    if (_selectedDistributionPackage == null) {
      return;
    }
    // The checkbox state is saved through the selected package, so nothing is saved when no row is
    // selected.
    DTSStatus saveStatus = _selectedDistributionPackage.updateDBPackage(null, _chkAutoApprove.isSelected());
    if (!saveStatus.getIsValid()) {
      JOptionPane.showMessageDialog(this, saveStatus.getMessagesString());
    }
    // Set even when the save reported a problem, since the flag records that a write was
    // attempted.
    MadeChanges = true;
  }

  private void updatePackageStatus(PackageApplicationStatus status) {
    if (_selectedDistributionPackage == null) {
      return;
    }
    // A save failure is only shown to the user; the code below still refreshes the details and
    // rewrites the grid cell with the new status.
    DTSStatus saveStatus = _selectedDistributionPackage.updateDBPackage(null, status, "");
    if (!saveStatus.getIsValid()) {
      JOptionPane.showMessageDialog(this, saveStatus.getMessagesString());
    }
    MadeChanges = true;
    //force detail fields to refresh
    valueChanged(null);

    updateSelectedGridItemStatus(status);
  }

  /**
   * Saves a given package instead of the selected one; row must be a model row index, and
   * askToApproveAll supplies the package's list position for it.
   */
  private void updatePackageStatus(
      PackageApplicationStatus status, DistributionPackage selectedPackage, int row) {
    if (selectedPackage == null) {
      return;
    }
    DTSStatus saveStatus = selectedPackage.updateDBPackage(null, status, "");
    if (!saveStatus.getIsValid()) {
      JOptionPane.showMessageDialog(this, saveStatus.getMessagesString());
    }
    MadeChanges = true;
    // Only the Status cell of that row is rewritten; the details text and buttons are not
    // refreshed here.
    updateSelectedGridItemStatus(status, row);
  }

  private void generateReports() {
    // The child dialog is modal, so setVisible below blocks until it closes and dispose then frees
    // it.
    dlgReportsLocalNamespaces dlg = new dlgReportsLocalNamespaces(
            _parentFrame,
            _selectedDistributionPackage,
            _localNamespaces);
    dlg.setLocationRelativeTo(_parentFrame);
    dlg.setVisible(true);
    dlg.dispose();
  }

  private void updateSelectedGridItemStatus(PackageApplicationStatus status) {
    int selRowIndex = _jtPackages.getSelectedRow();
    if (selRowIndex > -1) {
      TableModelPackages tableModel = (TableModelPackages) _jtPackages.getModel();
      //translate row index into actual index due to possible sorting:
      int modelRow = _jtPackages.convertRowIndexToModel(selRowIndex);
      // Column 2 is the Status column of the model.
      tableModel.setValueAt(status.toString(), modelRow, 2);
    }
  }

  private void updateSelectedGridItemStatus(PackageApplicationStatus status, int row) {
    if (row > -1) {
      TableModelPackages tableModel = (TableModelPackages) _jtPackages.getModel();
      // row is already a model row, whatever the sorting of the view
      tableModel.setValueAt(status.toString(), row, 2);
    }
  }

  public void valueChanged(ListSelectionEvent event) {
    // While a drag or keyboard selection is still adjusting, the final event will follow, so
    // intermediate events are ignored.
    if (event != null && event.getValueIsAdjusting()) {
      return;
    }
    int selRowIndex = _jtPackages.getSelectedRow();
    if (selRowIndex > -1) {
      TableModelPackages tableModel = (TableModelPackages) _jtPackages.getModel();
      //translate row index into actual index due to possible sorting:
      int modelRow = _jtPackages.convertRowIndexToModel(selRowIndex);
      // The package is taken from the hidden fourth cell, not looked up by position in
      // _distributionPackages.
      _selectedDistributionPackage = tableModel.getSelectedRowItem(modelRow);
    } else {
      _selectedDistributionPackage = null;
    }

    populateSelectedItem();

  }

  /**
   * Builds the details text from the selected package and sets each button from that package's own
   * validity checks; with no selection all three are disabled and the text is cleared.
   */
  private void populateSelectedItem() {
    StringBuilder sb = new StringBuilder();

    if (_selectedDistributionPackage != null) {
      _btnPackageApprove.setEnabled(_selectedDistributionPackage.isPackageValidForApproval());
      _btnPackagePending.setEnabled(_selectedDistributionPackage.isPackageValidForPending());
      // Reports also needs at least one local namespace, since the report dialog works against
      // that list.
      _btnReports.setEnabled(
              _localNamespaces != null && _localNamespaces.size() > 0 &&
              _selectedDistributionPackage.isPackageValidForReports());

      String ls = System.getProperty("line.separator");
      sb.append(_selectedDistributionPackage.getPackageSummary());
      sb.append(ls);
      sb.append(ls);
      sb.append("Publish Date: " + _selectedDistributionPackage.getPackagedDateFormattedGUI());
      sb.append(ls);
      sb.append("Received Date: " + _selectedDistributionPackage.getReceivedDateFormattedGUI());
      sb.append(ls);
      sb.append("Applied Date: " + _selectedDistributionPackage.getAppliedDateFormattedGUI());
      // The apply message is appended after a blank line only when it has text.
      if (!StringUtils.isEmpty(_selectedDistributionPackage.getApplyMessage())) {
        sb.append(ls + ls);
        sb.append(_selectedDistributionPackage.getApplyMessage());
      }
    } else {
      _btnPackageApprove.setEnabled(false);
      _btnPackagePending.setEnabled(false);
      _btnReports.setEnabled(false);
    }
    _taSubscriptionContent.setText(sb.toString());
  }


  /**
   * Inner class, so it could reach the dialog's fields, though it only works on its own rows.
   */
  class TableModelPackages extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private String[] columnNames = {
        "File Name",
        "Publish Date",
        "Status"};
    /**
     * Its length of 3 is used as the index of the hidden cell holding each row's package object.
     */
    public final Object[] longValues = {"", "", ""};
    /**
     * Each row is a Vector of four cells: file name, publish date, status text and the package
     * object; only the first three are shown because getColumnCount returns 3.
     */
    private Vector<Vector<Object>> data;

    public TableModelPackages() {
      data = new Vector<Vector<Object>>();
    }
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
    public Class<? extends Object> getColumnClass(int c) {
      // The class is taken from the first row's value, which for rows built by refreshData makes
      // every visible column String.
      return getValueAt(0, c).getClass();
    }
    public void setValueAt(Object value, int row, int col) {
      data.get(row).setElementAt(value, col);
      fireTableCellUpdated(row, col); //update the specified cell
    }
    public boolean isCellEditable(int row, int col) {
      // Cells are never edited by the user; status changes come only through setValueAt calls from
      // the dialog.
      return false;
    }

    /**
     * Appends one row whose cells are the given values in order, then notifies the table of a full
     * data change.
     */
    public void insertData(Object[] values) {
      data.add(new Vector<Object>());
      for (int i = 0; i < values.length; i++) {
        data.get(data.size() - 1).add(values[i]);
      }
      fireTableDataChanged();
    }

    public void removeRow(int row) {
      data.removeElementAt(row);
      fireTableDataChanged();
    }

    public void refreshData(List<DistributionPackage> distributionPackages) {

      // Rows are rebuilt from scratch, so repeated calls do not duplicate entries.
      data.clear();
      //now populate current listing of packages stored in the data set.
      for (DistributionPackage dstPackage : distributionPackages) {
        Vector<Object> item = new Vector<Object>();
        item.add(dstPackage.getPackageFileName());
        item.add(dstPackage.getPackagedDateFormattedGUI());
        item.add(dstPackage.getApplyStatus().toString());
        // Stored as the fourth, hidden cell so a row can be mapped back to its package through
        // getSelectedRowItem.
        item.add(dstPackage);
        data.add(item);
      }

      if (distributionPackages.size() > 0) {
        fireTableDataChanged();
      }
    }

    /**
     * Expects a model row index; callers convert view rows first.
     */
    public DistributionPackage getSelectedRowItem(int row) {
      DistributionPackage rv = null;
      Object o = getValueAt(row, longValues.length);
      if (o != null) {
        rv = (DistributionPackage) o;
      }
      return rv;
    }
  }

  private void askToApproveAll() {
    int approveAllRequest;

    String question = "You have " + unapproved + " unapproved packages, would you like to approve all?";
    approveAllRequest = JOptionPane.showConfirmDialog(this, question, "Approve all", JOptionPane.YES_NO_OPTION);
    if (approveAllRequest == JOptionPane.YES_OPTION) {
      // The selected package is approved first through the selection-based path, which also
      // refreshes the details pane.
      updatePackageStatus(PackageApplicationStatus.APPROVED);
      int row = 0;
      // The loop re-checks each package with the same test as setUnapprovedCount and passes its
      // list position as the row, which matches the model row because refreshData keeps list
      // order.
      for (DistributionPackage dstPackage : _distributionPackages) {
        String applyStatus = dstPackage.getApplyStatus().toString();
        if (!"Approved".equals(applyStatus) && dstPackage.isPackageValidForApproval()) {
          updatePackageStatus(PackageApplicationStatus.APPROVED, dstPackage, row);
        }
        ++row;
      }
    } else {
      // Answering No (or closing the prompt) still approves the selected package on its own.
      updatePackageStatus(PackageApplicationStatus.APPROVED);
    }
  }

  /**
   * Counts packages whose status text is not "Approved" and that pass isPackageValidForApproval,
   * and stores the total in unapproved for askToApproveAll.
   */
  private void setUnapprovedCount() {
    int unapp = 0;
    for (DistributionPackage dstPackage : _distributionPackages) {
      String applyStatus = dstPackage.getApplyStatus().toString();
      if (!"Approved".equals(applyStatus) && dstPackage.isPackageValidForApproval()) {
        unapp++;
      }
    }
    unapproved = unapp;
  }
}
