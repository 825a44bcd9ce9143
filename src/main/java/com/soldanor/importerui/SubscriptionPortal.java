/*
 * Shows a Swing window in which the user sees local package subscriptions next to the packages a
 * distribution portal server offers, and can subscribe, unsubscribe or manage a subscription. Data
 * moves in one cycle: loadMySubscriptions reads the local package queue, loadPortalPackages asks
 * the server for its package list, and consolidateSubscribedDownloadValues reconciles the two
 * collections. The table models then display those collections. Row listeners copy the current
 * selection into shared fields that the button handlers read. actionPerformed routes menu and
 * button commands by their action-command text, and refreshData repeats the whole cycle and
 * restores selections, whether it is run from the menu, after an action, or by a timer task that
 * hands the refresh to the event dispatch thread.
 */
package com.soldanor.importerui;

import com.obvelin.SymedicalServer.DistributionPackageListItem;
import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.soldanor.distributionclient.PackageDownloadHandler;
import com.soldanor.distributionclient.SymedicalPortalUtility;
import com.soldanor.importer.DistributionNode;
import com.soldanor.importer.DistributionPackage;
import com.soldanor.importer.DistributionPackageTemplate;
import com.soldanor.importer.PackageApplicationStatus;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.StackTraceUtility;
import com.soldanor.utilities.TraceUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.axis.AxisFault;
import org.apache.axis.utils.StringUtils;

/**
 * Acts as the single ActionListener for every menu item and button it creates, so the AE_ strings
 * serve both as display labels and as the commands that actionPerformed compares.
 */
public class SubscriptionPortal implements ActionListener
{
	/**
	 * Created in initialize before any data loads; its node UID must be non-empty before the
	 * subscribe, unsubscribe and manage buttons can be enabled.
	 */
	private DistributionNode _distributionNode = null;
	/**
	 * Read from the look-and-feel defaults in initialize and used to derive the italic fonts of
	 * both detail panels, so it must be set before either panel is built.
	 */
	private static Font _defaultFont = null;
	
	public JFrame frmDtsSubscriptionPortal;
	private JTable _jtMySubscriptions;
	private JTable _jtPortal;
	
	private dlgDatabaseConnection _dlgDBConnection;
	private dlgHelpAbout _dlgHelpAbout;
	
	/**
	 * Local subscriptions, rebuilt on every refresh; consolidateSubscribedDownloadValues removes
	 * entries from it and rewrites their descriptions in place.
	 */
	private Collection<DistributionPackageTemplate> _mySubscriptions;
	/**
	 * Portal packages, rebuilt as a new list on every refresh; consolidateSubscribedDownloadValues
	 * writes local apply statuses into its items.
	 */
	private Collection<DistributionPackageListItem> _availablePortalPackages;
	/**
	 * Set only by MySubscriptionRowListener.valueChanged; manageSubscription and
	 * unsubscribeToPackage act on it, and refreshData uses it to restore the selection.
	 */
	private DistributionPackageTemplate _selectedSubscriptionItem = null;

	/**
	 * One entry per selected portal row, filled in view order by PortalRowListener.valueChanged;
	 * subscribeToPackage and getDLGAgreements iterate over it, and an entry can be null if the
	 * model returns no item for a row.
	 */
	private DistributionPackageListItem[] _selectedPortalItems = null;
	
	private JTextArea _jtPortalCurrentItemText;
	private JTextArea _jtSubscriptionCurrentItemText;
	private JButton _jbManage = null;
	private JButton _jbSubscribe = null;
	private JButton _jbUnsubscribe = null;
	/**
	 * Starts out unscheduled; setAutoRefreshTimer cancels it and may replace it with a new Timer
	 * whenever auto-refresh is toggled.
	 */
	private Timer _timer = new Timer();
	/**
	 * Held as a field because setAutoRefreshTimer reads its checked state; createMenu must
	 * therefore run before the first setAutoRefreshTimer call.
	 */
	private JCheckBoxMenuItem _mnOptionsAutoRefresh = null;
	
	/**
	 * These strings are compared with event.getActionCommand(), so renaming a label also changes
	 * the command that actionPerformed must match.
	 */
	private static String AE_MENU_DATABASE_SETTINGS = "Database Settings...";
	private static String AE_MENU_EXIT = "Exit";
	private static String AE_MENU_REFRESH = "Refresh";
	private static String AE_MENU_AUTO_REFRESH = "Auto-Refresh";
	private static String AE_MENU_ABOUT = "About DTS Subscription Portal...";
	private static String AE_BUTTON_MANAGE_SUBSCRIPTION = "Manage Subscription";
	private static String AE_BUTTON_SUBSCRIBE = "Subscribe";
	private static String AE_BUTTON_UNSUBSCRIBE = "Unsubscribe";
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) 
	{
		// Builds and shows the window on the event dispatch thread; a constructor failure is only
		// printed, so the window never appears.
		EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					SubscriptionPortal window = new SubscriptionPortal();
					window.frmDtsSubscriptionPortal.setVisible(true);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public SubscriptionPortal() 
	{
		initialize();
	}
	
	/**
	 * Replaces _mySubscriptions with templates built from every package in the local queue; the
	 * error is logged here and rethrown, so initialize shows the Error tab and refreshData shows
	 * or logs it.
	 */
	private void loadMySubscriptions() throws Exception
	{
		try
		{
			// Load any packages that have already been downloaded....
			_mySubscriptions = DistributionPackageTemplate.getPackageTemplates(DistributionPackage.loadPackages(null, null));
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), "Error loading current subscriptions from dts package queue table.", ex);
			throw ex;
		}
	}

	/**
	 * The list is recreated before the server call, so a failed call leaves
	 * _availablePortalPackages empty rather than holding the previous data.
	 */
	private void loadPortalPackages() throws Exception
	{
		try
		{
			_availablePortalPackages = new ArrayList<DistributionPackageListItem>();
			// Copies the array returned by the server into the list; a null array would throw
			// inside addAll and end up in the catch below.
			Collections.addAll(_availablePortalPackages, SymedicalPortalUtility.getAllDistributionPackages());
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), "Error loading portal distribution packages.", ex);
			throw ex;
		}
	}

	/**
	 * Runs after both loads and before the tables are refreshed. Each local subscription whose
	 * template is no longer marked subscribed on the portal is dropped, and each remaining one
	 * takes its description from the portal. Each local apply status is then copied onto every
	 * portal item with the same template UID.
	 */
	private void consolidateSubscribedDownloadValues()
	{
		// Create a list of currently subscribed package templates (and check to see if we need to remove any from mySubscriptions)....
		HashMap<String, DistributionPackageListItem> subscribedTemplates = new HashMap<String, DistributionPackageListItem>(); 
		// Indexes the portal's subscribed items by upper-cased template UID, and only the first
		// item seen for each template is kept. For example, items with template UIDs "abc" and
		// "ABC" both map to key "ABC" and the first one wins.
		for (DistributionPackageListItem item : _availablePortalPackages)
		{
			if (item.getPackageTemplateIsSubscribed() && !subscribedTemplates.containsKey(item.getPackageTemplateUID().toUpperCase()))
				subscribedTemplates.put(item.getPackageTemplateUID().toUpperCase(), item);
		}
		// Removals are gathered first and applied after the loop, because removing from
		// _mySubscriptions while iterating it would throw ConcurrentModificationException.
		ArrayList<DistributionPackageTemplate> mySubscriptionsToRemove = new ArrayList<DistributionPackageTemplate>();  
		
		// Create a list of downloaded package status....
		HashMap<String, Integer> downloadedApplicationStatus = new HashMap<String, Integer>();

		// For my distribution packages.....
		for (DistributionPackageTemplate item : _mySubscriptions)
		{
			// The local UID is used as the lookup key exactly as returned, while the portal keys
			// above were upper-cased.
			String key = item.getUID();
			
			// If they are it no longer on the list subscribed packages from the portal, we need to remove it...
			if (!subscribedTemplates.containsKey(key))
				mySubscriptionsToRemove.add(item);
			// Otherwise, we need to update the description to the latest from the portal...
			else
				item.setDescription(subscribedTemplates.get(key).getPackageTemplateDescription());
			
			// If there is an application status, then track it so we can add it to the list of portal package subscribed items...
			if ((item.getApplyStatus() != null) && !downloadedApplicationStatus.containsKey(key))
			{
				// Only the first status seen for a template is stored. If two local entries share
				// UID "ABC", the later entry's status is ignored.
				downloadedApplicationStatus.put(key, item.getApplyStatus().getID());
			}
		}

		// For package templates available on the portal.... 
		for (DistributionPackageListItem item : _availablePortalPackages)
		{
			// If the template has a status, then track it...
			if (downloadedApplicationStatus.containsKey(item.getPackageTemplateUID().toUpperCase()))
					item.setPackageStatusID(downloadedApplicationStatus.get(item.getPackageTemplateUID().toUpperCase()));
		}

		// The removed templates are then no longer handed to the subscription table model.
		_mySubscriptions.removeAll(mySubscriptionsToRemove);

	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() 
	{
		frmDtsSubscriptionPortal = new JFrame();
		frmDtsSubscriptionPortal.setTitle("DTS Subscription Portal");
		// Opens at x=100, y=100 with a 794 by 456 window, and cannot be shrunk below 500 by 250.
		frmDtsSubscriptionPortal.setBounds(100, 100, 794, 456);
		frmDtsSubscriptionPortal.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmDtsSubscriptionPortal.setMinimumSize(new Dimension(500, 250));
		_defaultFont = UIManager.getDefaults().getFont("TextField.font");
		
		// Both dialogs are built before the icon loads so the same icon image can be applied to
		// them and to the frame.
		_dlgDBConnection = new dlgDatabaseConnection(frmDtsSubscriptionPortal);
		_dlgDBConnection.setResizable(false);

		_dlgHelpAbout = new dlgHelpAbout(frmDtsSubscriptionPortal);
		_dlgHelpAbout.setResizable(false);

		// Load application icon...
		try
		{
		    // An icon that cannot be found or read only produces a warning, and the window still
		    // opens without it.
		    URL iconURL = getClass().getResource("/images/icon.png");
		    Image icon = ImageIO.read(iconURL);
		    if (icon != null)
		    {
		    	frmDtsSubscriptionPortal.setIconImage(icon);
		    	_dlgDBConnection.setIconImage(icon);
		    	_dlgHelpAbout.setIconImage(icon);
		    }
		    else
		    	TraceUtility.traceLog_Warning(SubscriptionPortal.class.getName(), "Error loading portal icon file.");
		}
		catch (Exception e)
		{
			TraceUtility.traceLog_Warning(SubscriptionPortal.class.getName(), "Error loading portal icon: " + e.getMessage());
		}
		
		// The menu is built before the data loads because setAutoRefreshTimer, called in the try
		// block, reads the Auto-Refresh check box.
		frmDtsSubscriptionPortal.setJMenuBar(createMenu());
		
		JTabbedPane tpMain = new JTabbedPane(JTabbedPane.TOP);
		try
		{
			// The node is constructed, the data is loaded and reconciled, and only then are the
			// panels created, since the panels hand the loaded collections to their table models.
			_distributionNode = new DistributionNode();
			loadMySubscriptions();
			loadPortalPackages();
			consolidateSubscribedDownloadValues();
			
			tpMain.addTab("My Subscriptions", null, createSubscriptionPanel(), null);
			tpMain.addTab("Content Portal", null, createPortalPanel(), null);
			
			// Auto-refresh starts only if every load succeeded and both panels were built.
			setAutoRefreshTimer();
		}
		catch (Exception ex)
		{
			// Any failure in the sequence above replaces both tabs with one tab that shows the
			// stack trace, and the timer is not started.
			tpMain.addTab("Error", createExceptionPanel(ex));
		}
		frmDtsSubscriptionPortal.getContentPane().add(tpMain, BorderLayout.CENTER);
	}
	
	/**
	 * Every item is wired to this instance, so actionPerformed handles all menu commands.
	 */
	private JMenuBar createMenu()
	{
		JMenuBar menuBar = new JMenuBar();

		// Create the "File" menu....
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);

		JMenuItem mnFileDatabaseConnections = new JMenuItem(AE_MENU_DATABASE_SETTINGS);
		mnFileDatabaseConnections.addActionListener(this);
		mnFileDatabaseConnections.setToolTipText("View database connection settings");
		mnFile.add(mnFileDatabaseConnections);
		
		JSeparator mnFileSeperator = new JSeparator();
		mnFile.add(mnFileSeperator);
		
		JMenuItem mnFileExit = new JMenuItem(AE_MENU_EXIT);
		mnFileExit.addActionListener(this);
		// Ctrl+Q triggers the same Exit command as clicking the menu item.
		mnFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		mnFileExit.setToolTipText("Exit application");
		mnFile.add(mnFileExit);
		
		// Create the "Options" menu....
		JMenu mnOptions = new JMenu("Options");
		menuBar.add(mnOptions);

		_mnOptionsAutoRefresh =  new JCheckBoxMenuItem(AE_MENU_AUTO_REFRESH);
		// The check box starts from DistributionNode.AUTO_REFRESH_UI, and that state decides
		// whether initialize schedules the timer.
		_mnOptionsAutoRefresh.setSelected(DistributionNode.AUTO_REFRESH_UI);
		_mnOptionsAutoRefresh.addActionListener(this);
		_mnOptionsAutoRefresh.setToolTipText("Auto refresh portal and subscription information");
		mnOptions.add(_mnOptionsAutoRefresh);
		
		JSeparator mnOptionsSeparator = new JSeparator();
		mnOptions.add(mnOptionsSeparator);
		
		JMenuItem mnOptionsRefresh = new JMenuItem(AE_MENU_REFRESH);
		mnOptionsRefresh.addActionListener(this);
		mnOptionsRefresh.setToolTipText("Refresh portal and subscription information");
		mnOptions.add(mnOptionsRefresh);

		// Create the "Help" menu....
		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);
		
		JMenuItem mnHelpAbout = new JMenuItem(AE_MENU_ABOUT);
		mnHelpAbout.addActionListener(this);
		mnHelp.add(mnHelpAbout);

		return menuBar;
	}
	
	/**
	 * Shown only when initialize fails; the text area is read-only and wraps the combined message
	 * and stack trace.
	 */
	private JPanel createExceptionPanel(Exception ex)
	{
		JPanel panelException = new JPanel(null);
		panelException.setLayout(new BoxLayout(panelException, BoxLayout.X_AXIS));

		JTextArea jtExMessage = new JTextArea();
		jtExMessage.setBackground(Color.WHITE);
		jtExMessage.setEditable(false);
		jtExMessage.setLineWrap(true);
		jtExMessage.setWrapStyleWord(true);
		jtExMessage.setText(StackTraceUtility.getCustomStackTrace("An error occured initializing this application:", ex));
		
		JScrollPane jsCurrentItem = new JScrollPane(jtExMessage);
		jsCurrentItem.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panelException.add(jsCurrentItem);
		
		return panelException;
	}
	
	/**
	 * Builds the "My Subscriptions" tab: a single-selection table with a Manage button on the
	 * left, and a detail text area with an Unsubscribe button on the right.
	 */
	private JPanel createSubscriptionPanel()
	{
		JPanel tpMainMySubscriptions = new JPanel(null);
		tpMainMySubscriptions.setLayout(new BoxLayout(tpMainMySubscriptions, BoxLayout.X_AXIS));
		
		// The table's selection model gets exactly one listener added here, and getListListener
		// later fetches it back from that model.
		_jtMySubscriptions = new JTable(new TableModelSubscriptions());
		// With a row sorter, view rows and model rows can differ, so every index that crosses
		// between the table and the model is converted.
		_jtMySubscriptions.setAutoCreateRowSorter(true);
		_jtMySubscriptions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_jtMySubscriptions.setRowSelectionAllowed(true);
		_jtMySubscriptions.setColumnSelectionAllowed(false);
		_jtMySubscriptions.getSelectionModel().addListSelectionListener(new MySubscriptionRowListener());

		// Center align header text...
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) _jtMySubscriptions.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(JLabel.CENTER);
		
		// Columns 1 and 2 are fixed at 150 pixels, so column 0 takes the remaining width.
		TableColumnModel tcm = _jtMySubscriptions.getColumnModel();
		TableColumn column = tcm.getColumn(1);
		column.setPreferredWidth(150);
		column.setMaxWidth(150);
		column.setResizable(false);

		column = tcm.getColumn(2);
		column.setPreferredWidth(150);
		column.setMaxWidth(150);
		column.setResizable(false);
		
		// The model is filled only after the columns are set up; the buttons start disabled until
		// a row is selected.
		TableModelSubscriptions subscriptionModel = (TableModelSubscriptions) _jtMySubscriptions.getModel();
		subscriptionModel.refreshData(_mySubscriptions);

		JScrollPane scpMySubscriptions = new JScrollPane(_jtMySubscriptions);
		
		_jbManage = new JButton(AE_BUTTON_MANAGE_SUBSCRIPTION);
		_jbManage.setEnabled(false);
		_jbManage.addActionListener(this);
		
		_jbUnsubscribe = new JButton(AE_BUTTON_UNSUBSCRIBE);
		_jbUnsubscribe.setEnabled(false);
		_jbUnsubscribe.addActionListener(this);
		
		JTextField jtCurrentItemLabel = new JTextField("Current Item");
		jtCurrentItemLabel.setBorder(BorderFactory.createCompoundBorder(jtCurrentItemLabel.getBorder(), BorderFactory.createEmptyBorder(5,5,5,5)));
		
		jtCurrentItemLabel.setFont(new Font(_defaultFont.getName(), Font.ITALIC, _defaultFont.getSize()));
		jtCurrentItemLabel.setBackground(tpMainMySubscriptions.getBackground());
		jtCurrentItemLabel.setPreferredSize(new Dimension(20, 24));
		jtCurrentItemLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, jtCurrentItemLabel.getPreferredSize().height));

		_jtSubscriptionCurrentItemText = new JTextArea();
		_jtSubscriptionCurrentItemText.setFont(new Font(_defaultFont.getName(), Font.ITALIC, _defaultFont.getSize()));
		_jtSubscriptionCurrentItemText.setBackground(Color.WHITE);
		_jtSubscriptionCurrentItemText.setEditable(false);
		_jtSubscriptionCurrentItemText.setLineWrap(true);
		_jtSubscriptionCurrentItemText.setWrapStyleWord(true);
		
		JScrollPane jsCurrentItem = new JScrollPane(_jtSubscriptionCurrentItemText);
		jsCurrentItem.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		JPanel mySubscribeButtonPane = new JPanel();
		mySubscribeButtonPane.setLayout(new BoxLayout(mySubscribeButtonPane, BoxLayout.LINE_AXIS));
		mySubscribeButtonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
		mySubscribeButtonPane.add(Box.createHorizontalGlue());
		mySubscribeButtonPane.add(_jbUnsubscribe);
		
		JPanel myApproveButtonPane = new JPanel();
		myApproveButtonPane.setLayout(new BoxLayout(myApproveButtonPane, BoxLayout.LINE_AXIS));
		myApproveButtonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
		myApproveButtonPane.add(Box.createHorizontalGlue());
		myApproveButtonPane.add(_jbManage);
		
		JPanel myMainLeftComponentPanel = new JPanel();
		myMainLeftComponentPanel.setLayout(new BoxLayout(myMainLeftComponentPanel, BoxLayout.Y_AXIS));
		myMainLeftComponentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		myMainLeftComponentPanel.add(scpMySubscriptions);
		myMainLeftComponentPanel.add(Box.createRigidArea(new Dimension(0,10)));
		myMainLeftComponentPanel.add(myApproveButtonPane);
		
		JPanel myMainRightComponentPanel = new JPanel();
		myMainRightComponentPanel.setLayout(new BoxLayout(myMainRightComponentPanel, BoxLayout.Y_AXIS));
		myMainRightComponentPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		myMainRightComponentPanel.add(jtCurrentItemLabel);
		myMainRightComponentPanel.add(Box.createRigidArea(new Dimension(0,10)));
		myMainRightComponentPanel.add(jsCurrentItem);
		myMainRightComponentPanel.add(Box.createRigidArea(new Dimension(0,10)));
		myMainRightComponentPanel.add(mySubscribeButtonPane);
		
		JSplitPane spMySubscriptions = new JSplitPane();
		spMySubscriptions.setAlignmentX(1.0f);
		spMySubscriptions.setOneTouchExpandable(true);
		spMySubscriptions.setLeftComponent(myMainLeftComponentPanel);
		spMySubscriptions.setRightComponent(myMainRightComponentPanel);
		
		tpMainMySubscriptions.add(spMySubscriptions);
		return tpMainMySubscriptions;
	}
	
	/**
	 * Builds the "Content Portal" tab the same way, except that its table allows several selected
	 * rows and its only action is Subscribe.
	 */
	private JPanel createPortalPanel()
	{
		JPanel tpMainPortal = new JPanel(null);
		tpMainPortal.setLayout(new BoxLayout(tpMainPortal, BoxLayout.X_AXIS));
		
		// Multiple selection is why the portal selection is kept as an array and restored row by
		// row after a refresh.
		_jtPortal = new JTable(new TableModelPortal());
		_jtPortal.setAutoCreateRowSorter(true);
		_jtPortal.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_jtPortal.setRowSelectionAllowed(true);
		_jtPortal.setColumnSelectionAllowed(false);
		_jtPortal.getSelectionModel().addListSelectionListener(new PortalRowListener());

		// Center align header text...
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) _jtPortal.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(JLabel.CENTER);
		
		TableColumnModel tcm = _jtPortal.getColumnModel();
		
		// Columns 1 and 2 are fixed at 120 pixels, and column 0 takes the remaining width.
		TableColumn column = tcm.getColumn(1);
		column.setPreferredWidth(120);
		column.setMaxWidth(120);
		column.setResizable(false);

		column = tcm.getColumn(2);
		column.setPreferredWidth(120);
		column.setMaxWidth(120);
		column.setResizable(false);
		
		TableModelPortal portalModel = (TableModelPortal) _jtPortal.getModel();
		// The table is filled from the already-reconciled portal list, so subscribed templates
		// already carry their local status IDs.
		portalModel.refreshData(_availablePortalPackages);

		JScrollPane scpPortal = new JScrollPane(_jtPortal);
		
		_jbSubscribe = new JButton(AE_BUTTON_SUBSCRIBE);
		_jbSubscribe.setEnabled(false);
		_jbSubscribe.addActionListener(this);
		
		JTextField jtCurrentItemLabel = new JTextField("Current Item");
		jtCurrentItemLabel.setBorder(BorderFactory.createCompoundBorder(jtCurrentItemLabel.getBorder(), BorderFactory.createEmptyBorder(5,5,5,5)));
		jtCurrentItemLabel.setBackground(tpMainPortal.getBackground());
		jtCurrentItemLabel.setFont(new Font(_defaultFont.getName(), Font.ITALIC, _defaultFont.getSize()));
		jtCurrentItemLabel.setPreferredSize(new Dimension(20, 24));
		jtCurrentItemLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, jtCurrentItemLabel.getPreferredSize().height));

		_jtPortalCurrentItemText = new JTextArea();
		_jtPortalCurrentItemText.setFont(new Font(_defaultFont.getName(), Font.ITALIC, _defaultFont.getSize()));
		_jtPortalCurrentItemText.setBackground(Color.WHITE);
		_jtPortalCurrentItemText.setEditable(false);
		_jtPortalCurrentItemText.setLineWrap(true);
		_jtPortalCurrentItemText.setWrapStyleWord(true);
		
		JScrollPane jsCurrentItem = new JScrollPane(_jtPortalCurrentItemText);
		jsCurrentItem.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		JPanel jpSubscribeButtonPane = new JPanel();
		jpSubscribeButtonPane.setLayout(new BoxLayout(jpSubscribeButtonPane, BoxLayout.LINE_AXIS));
		jpSubscribeButtonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
		jpSubscribeButtonPane.add(Box.createHorizontalGlue());
		jpSubscribeButtonPane.add(_jbSubscribe);
		
		JPanel portalMainLeftComponentPanel = new JPanel();
		portalMainLeftComponentPanel.setLayout(new BoxLayout(portalMainLeftComponentPanel, BoxLayout.Y_AXIS));
		portalMainLeftComponentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		portalMainLeftComponentPanel.add(scpPortal);
		
		JPanel portalMainRightComponentPanel = new JPanel();
		portalMainRightComponentPanel.setLayout(new BoxLayout(portalMainRightComponentPanel, BoxLayout.Y_AXIS));
		portalMainRightComponentPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		portalMainRightComponentPanel.add(jtCurrentItemLabel);
		portalMainRightComponentPanel.add(Box.createRigidArea(new Dimension(0,10)));
		portalMainRightComponentPanel.add(jsCurrentItem);
		portalMainRightComponentPanel.add(Box.createRigidArea(new Dimension(0,10)));
		portalMainRightComponentPanel.add(jpSubscribeButtonPane);
		
		JSplitPane spPortalItems = new JSplitPane();
		spPortalItems.setAlignmentX(1.0f);
		spPortalItems.setOneTouchExpandable(true);
		spPortalItems.setLeftComponent(portalMainLeftComponentPanel);
		spPortalItems.setRightComponent(portalMainRightComponentPanel);
		
		tpMainPortal.add(spPortalItems);
		return tpMainPortal;
	}
	
	/**
	 * Keeps _selectedSubscriptionItem, the Manage and Unsubscribe buttons and the detail text in
	 * step with the single selected subscription row.
	 */
	private class MySubscriptionRowListener implements ListSelectionListener	
	{
		/**
		 * Called by refreshData after the model is reloaded. It selects the row whose UID matches
		 * prevItem, ignoring case, and otherwise selects view row 0. With no rows at all, it
		 * clears the selection.
		 */
		public void selectItem(DistributionPackageTemplate prevItem)
		{
			TableModelSubscriptions subscriptionModel = (TableModelSubscriptions) _jtMySubscriptions.getModel();
			int rowIndex = subscriptionModel.getRowCount() > 0 ? 0 : -1;
			
			// If there is a previously selected item (likely because of a refresh of the data)...
			if (prevItem != null)
			{
				// Re-associate the previously selected item with its row based on UID...
				DistributionPackageTemplate rowItem;
				for (int i=0; i < subscriptionModel.getRowCount(); i++)
				{
					rowItem = subscriptionModel.getSelectedRowItem(i);
					if (rowItem.getUID().equalsIgnoreCase(prevItem.getUID()))
					{
						// The loop walks model rows, but selection works on view rows, so the
						// match is converted before it is selected.
						rowIndex = _jtMySubscriptions.convertRowIndexToView(i);
						break;
					}
				}
			}
			
			if (rowIndex == -1)
				_jtMySubscriptions.clearSelection();
			else
				_jtMySubscriptions.setRowSelectionInterval(rowIndex, rowIndex);
			
			// Called directly so that the buttons and text are recomputed even if the programmatic
			// selection fires no event.
			valueChanged(null);
		}
		
		@Override
		public void valueChanged(ListSelectionEvent event) 
		{
			if (event != null)
			{
				// Skips the intermediate events of a drag selection and acts only once the
				// selection settles; a null event from selectItem always goes through.
				if (event.getValueIsAdjusting())
				{
					return;
				}
			}
			
			int selRowIndex = _jtMySubscriptions.getSelectedRow();
			if (selRowIndex > -1 )
			{
				TableModelSubscriptions subscriptionModel = (TableModelSubscriptions) _jtMySubscriptions.getModel();
				// getSelectedRow gives a view index, which is converted to the model index before
				// the item is looked up.
				selRowIndex = _jtMySubscriptions.convertRowIndexToModel(selRowIndex);
				_selectedSubscriptionItem = subscriptionModel.getSelectedRowItem(selRowIndex);
				// Both actions need a node UID, so without one a selected row still leaves both
				// buttons disabled.
				boolean haveValidNodeUID = _distributionNode != null && !StringUtils.isEmpty(_distributionNode.getDistributionNodeUID());
			
				// If no item is found for the selected row....
				if (_selectedSubscriptionItem == null)
				{
					_jbUnsubscribe.setEnabled(false);
					_jbManage.setEnabled(false);
					_jtSubscriptionCurrentItemText.setText("");
				}
				else 
				{
					_jbUnsubscribe.setEnabled(haveValidNodeUID);
					// Manage stays disabled while the package is still waiting to download.
					_jbManage.setEnabled(haveValidNodeUID && !PackageApplicationStatus.PENDING_DOWNLOAD.equals(_selectedSubscriptionItem.getApplyStatus()));
					_jtSubscriptionCurrentItemText.setText(_selectedSubscriptionItem.getDescription());
				}
			}
			else
			{
				_jbUnsubscribe.setEnabled(false);
				_jbManage.setEnabled(false);
				_jtSubscriptionCurrentItemText.setText("");
			}
		}
	}
	/**
	 * Keeps _selectedPortalItems, the Subscribe button and the detail text in step with the
	 * selected portal rows.
	 */
	private class PortalRowListener  implements ListSelectionListener
	{
		/**
		 * Restores the rows whose package UID matches, ignoring case, any entry of prevItems.
		 * Unlike the subscription listener, nothing is selected when prevItems is null or nothing
		 * matches.
		 */
		public void selectItem(DistributionPackageListItem[]  prevItems)
		{
			TableModelPortal portalModel = (TableModelPortal) _jtPortal.getModel();
			DistributionPackageListItem rowItem;
			ArrayList<Integer> rowIndexes = new ArrayList<Integer>();
			
			// The value set here is replaced by each converted match, and only rowIndexes decides
			// what is selected.
			int rowIndex = portalModel.getRowCount() > 0 ? 0 : -1;

			// If there are previously selected items (likely because of a refresh of the data)...
			if (prevItems != null)
			{
				// Re-associate the previously selected items with their rows based on UID...
				for (int i=0; i < portalModel.getRowCount(); i++)

				{
					// Each model row is compared with every previous item, and the inner loop
					// stops at the first match so that a row is added once.
					rowItem = portalModel.getSelectedRowItem(i);
					// For each item double check that it has been previously selected....
					for (int j = 0; j < prevItems.length; j++)
					{
						// If the item was previously selected on the list....
						if (rowItem.getPackageUID().equalsIgnoreCase(prevItems[j].getPackageUID()))
						{
							// Model rows are converted to view rows before they go into the
							// selection model, which works in view coordinates.
							rowIndex = _jtPortal.convertRowIndexToView(i);
							if (rowIndex == -1)
								_jtPortal.clearSelection();
							else
								rowIndexes.add(rowIndex);
							
							// Break out of getting items for this row item and continue....
							break;
						}
					}
				}
			}
			
			// The selection is cleared and rebuilt one row at a time. If two rows matched, for
			// example view rows 3 and 7, the result is two one-row intervals.
			ListSelectionModel model = _jtPortal.getSelectionModel();
			
			// Clear current selections....
			model.clearSelection();
			
			// Select previous rows from record update...
			for (int point : rowIndexes)
				model.addSelectionInterval(point, point);
			
			// Called directly so that _selectedPortalItems and the button are recomputed for the
			// restored rows.
			valueChanged(null);
		}
		
		@Override
		public void valueChanged(ListSelectionEvent event) 
		{
			if (event != null)
			{
				if (event.getValueIsAdjusting())
					return;
			}

			// The array is rebuilt on every settled change, so its length always equals the
			// current number of selected rows.
			int[] selRowIndexes = _jtPortal.getSelectedRows();
			_selectedPortalItems = new DistributionPackageListItem[selRowIndexes.length];
			// With nothing selected, the button is disabled and the text cleared, and the loop
			// below does nothing.
			if (selRowIndexes.length == 0)
			{
				_jbSubscribe.setEnabled(false);
				_jtPortalCurrentItemText.setText("");
			}
			
			// For each selected item we need to validate the requirements for subscribing....
			for (int i=0; i < selRowIndexes.length; i++)
			{
				int index = selRowIndexes[i];
				if (index > -1)
				{
					TableModelPortal portalModel = (TableModelPortal) _jtPortal.getModel();
					
					// Get the selected package from the portal records...
					index = _jtPortal.convertRowIndexToModel(index);
					_selectedPortalItems[i] = portalModel.getSelectedRowItem(index);
					
					// The button is reset for every row, so its final state and the detail text
					// reflect the last selected row in view order. With rows A and B selected, B
					// alone decides whether Subscribe is enabled.
					_jbSubscribe.setEnabled(false);
					
					// If the selected item is not yet subscribed to, is approved or needs no approval, and the node is valid, then allow for subscription...
					if ((_selectedPortalItems[i] != null) &&
							!_selectedPortalItems[i].getPackageTemplateIsSubscribed() &&
							(_selectedPortalItems[i].getPackageApprovedToSubscribe() || !_selectedPortalItems[i].getPackageTemplateRequiresApprovalToSubscribe()) &&
							(_distributionNode != null && !StringUtils.isEmpty(_distributionNode.getDistributionNodeUID())))
						_jbSubscribe.setEnabled(true);
					
					// A null item clears the detail text instead of failing.
					if (_selectedPortalItems[i] != null)
						_jtPortalCurrentItemText.setText(_selectedPortalItems[i].getPackageTemplateDescription());
					else
						_jtPortalCurrentItemText.setText("");
				}
				else
				{
					_jbSubscribe.setEnabled(false);
					_jtPortalCurrentItemText.setText("");
				}
			}

		}
	}

	/**
	 * Checks the command against each AE_ string in turn, and each matched branch returns.
	 */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		String command = event.getActionCommand();
		if (command.equals(AE_MENU_DATABASE_SETTINGS))
		{
			_dlgDBConnection.setLocationRelativeTo(frmDtsSubscriptionPortal);
			_dlgDBConnection.setVisible(true);
			return;
		}
		
		if (command.equals(AE_MENU_EXIT))
		{
			// Ends the JVM at once; this also stops the refresh timer's thread.
			System.exit(0);
		}
		if (command.equals(AE_MENU_REFRESH))
		{
			refreshData(true, false);
			return;
		}
		if (command.equals(AE_MENU_AUTO_REFRESH))
		{
			setAutoRefreshTimer();
			return;
		}
		if (command.equals(AE_MENU_ABOUT))
		{
			_dlgHelpAbout.setLocationRelativeTo(frmDtsSubscriptionPortal);
			_dlgHelpAbout.setVisible(true);
			return;
		}
		if (command.equals(AE_BUTTON_MANAGE_SUBSCRIPTION))
		{
			manageSubscription();
			return;
		}
		if (command.equals(AE_BUTTON_SUBSCRIBE))
		{
			subscribeToPackage();
			return;
		}
		if (command.equals(AE_BUTTON_UNSUBSCRIBE))
		{
			unsubscribeToPackage();
			return;
		}
	}
	
	/**
	 * Loads the local packages for the selected template and opens the manager dialog. The data is
	 * refreshed only if the dialog reports changes, and the dialog is disposed afterwards.
	 */
	private void manageSubscription()
	{
		try
		{
			// Get the currently downloaded (if any) packages related to the subscription...
			ArrayList<DistributionPackage> distributionPackages = DistributionPackage.loadPackageTemplatePackages(null, _selectedSubscriptionItem.getUID());
			
			// Launch manage subscription dialog...
			dlgSubscriptionManager manager = new dlgSubscriptionManager(frmDtsSubscriptionPortal, _selectedSubscriptionItem, distributionPackages);
			manager.setLocationRelativeTo(frmDtsSubscriptionPortal);
			manager.setResizable(false);
			manager.setVisible(true);
			// MadeChanges is read after setVisible returns.
			if (manager.MadeChanges)
				refreshData(true, false);
			manager.dispose();
		}
		catch (Exception ex)
		{
			String message = "An error occured attempting to manage subscription:";
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), message, ex);
			JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, StackTraceUtility.getCustomStackTrace(message, ex));
		}
	}
	
	/**
	 * Needs _selectedPortalItems to be filled and a node UID to be present, which is what the
	 * Subscribe button's enabled state checks. Every license dialog is shown first. Each selected
	 * package is then requested on the server and, if it is not yet local, queued for download;
	 * the first failure stops the loop.
	 */
	private void subscribeToPackage()
	{
		// Every early return below resets the cursor itself, because it returns before the reset
		// at the end of the method.
		frmDtsSubscriptionPortal.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try
		{
			// A dialog is built only for packages whose template has non-empty license text, and
			// repeats are dropped.
			ArrayList<dlgLicenseAgreement> dlgAgreements = getDLGAgreements();
			dlgLicenseAgreement dlgAgreement;

			// Every license agreement must be accepted before subscribing...
			Iterator<dlgLicenseAgreement> iterator = dlgAgreements.iterator();
			while(iterator.hasNext())
			{
				dlgAgreement = iterator.next();
				dlgAgreement.setLocationRelativeTo(frmDtsSubscriptionPortal);
				dlgAgreement.setResizable(false);
				dlgAgreement.setVisible(true);
				

				// The first declined agreement cancels the whole subscription and clears the
				// portal selection, so no server request is sent for any selected package.
				if(!dlgAgreement.Accepted) 
				{
					frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
					_jtPortal.clearSelection();
					return;
				}
			}

			// Packages processed before a failing one stay subscribed and queued, because the loop
			// returns without undoing them.
			DistributionRequestStatus status;

			// For each package selected....
			for (DistributionPackageListItem selectedPortalItem : _selectedPortalItems)
			{
				// Attempt to submit the request for the distribution server to provide the subscription... 
				status = SymedicalPortalUtility.subscribeToPackage(_distributionNode.getDistributionNodeUID(), selectedPortalItem.getPackageUID(), false);

				// A bad server status shows the server's message and skips the remaining packages
				// and the refresh.
				if (!status.getIsGood())
				{
					frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
					JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, status.getMessage());
					return;
				}

				// If the item has not already be downloaded...
				if (!DistributionPackage.packageIsDownloaded(null, selectedPortalItem.getPackageUID()))
				{
					// Create the package
					DistributionPackage distPackage = new DistributionPackage(selectedPortalItem.getPackageFileName(), selectedPortalItem.getPackageUID(), PackageApplicationStatus.PENDING_DOWNLOAD.getID(), selectedPortalItem.getPackageTemplateUID(), selectedPortalItem.getPackageTemplateName());
	
					// Queue the package for download...
					DTSStatus localStatus = distPackage.updateDBPackage(null, PackageApplicationStatus.PENDING_DOWNLOAD,  "");
					// If the local queue write fails, its messages are shown and the method
					// returns before starting any download.
					if (!localStatus.getIsValid())
					{
						frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
						JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, localStatus.getMessagesString());
						return;
					}
					// Start the download right away...
					PackageDownloadHandler.StartImmediateDownload();
				}
			}

			// Repopulate the my subscriptions...
			refreshData(false, false);
		}
		catch (Exception ex)
		{
			String message = "An error occured attempting to subscribe to distribution package:";
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), message, ex);
			frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, StackTraceUtility.getCustomStackTrace(message, ex));
		}
		// Runs after both success and a caught exception, so the wait cursor never stays after
		// this method.
		frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Returns one license dialog per distinct agreement among the selected portal items. If three
	 * packages share one agreement, the user sees it once.
	 */
	private ArrayList<dlgLicenseAgreement> getDLGAgreements()
	{
		
		ArrayList<dlgLicenseAgreement> agreements = new ArrayList<dlgLicenseAgreement>();
		dlgLicenseAgreement dlgAgreement = null;
		
		// A null entry in _selectedPortalItems would throw here, but the button is enabled only
		// when the last selected row has a non-null item.
		for( DistributionPackageListItem selectedPortalItem : _selectedPortalItems)
		{
			// Collect one dialog per distinct license agreement...
			if ((selectedPortalItem.getPackageTemplateLicensing() != null) && !(StringUtils.isEmpty(selectedPortalItem.getPackageTemplateLicensing().getLicenseAgreementText())))
			{
				// Each candidate dialog is built before the duplicate check, so a repeated
				// agreement still creates a dialog that is then discarded.
				dlgAgreement = new dlgLicenseAgreement(frmDtsSubscriptionPortal, selectedPortalItem.getPackageTemplateLicensing().getLicenseAgreementText());
				if(noRepeats(agreements, dlgAgreement))
					agreements.add(dlgAgreement);
			}

		}
		
		return agreements;
	}
	/**
	 * Returns true when no dialog already in the list has the same toString() value as item, which
	 * makes the duplicate test depend entirely on that method.
	 */
	private Boolean noRepeats(ArrayList<dlgLicenseAgreement> list, dlgLicenseAgreement item)
	{
		Iterator<dlgLicenseAgreement> iterator = list.iterator();
		dlgLicenseAgreement listItem;
		
		
		while(iterator.hasNext())
		{
			listItem = iterator.next();
		
			// Values are compared with equals, not reference identity, so two separately built
			// dialogs can count as duplicates.
			if(item.toString().equals(listItem.toString()))
				return false;
			
		}
		
		return true;
	}
	
	/**
	 * Asks for confirmation and sends the unsubscribe request for the selected template's applied
	 * package. It then either deletes the local queue record, if the package was still pending
	 * download, or resets the stored package statuses. Finally it refreshes without restoring the
	 * previous selection.
	 */
	private void unsubscribeToPackage()
	{
		frmDtsSubscriptionPortal.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			int answer = JOptionPane.showConfirmDialog(frmDtsSubscriptionPortal,
					"By un-subscribing from the package you will not receive future content changes.\n Are you sure you want to un-subscribe to this content?",
					_selectedSubscriptionItem.getName(), JOptionPane.YES_NO_OPTION);
			// Only an explicit Yes goes on to the server request; No or closing the dialog cancels.
			if (answer != JOptionPane.YES_OPTION)
			{
				frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
				return;
			}
			
			// The server request comes before any local change, so a refused request leaves the
			// local records as they were.
			DistributionRequestStatus status = SymedicalPortalUtility.unsubscribeToPackage(_distributionNode.getDistributionNodeUID(), _selectedSubscriptionItem.getAppliedPackageUID());
			if (!status.getIsGood())
			{
				frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, status.getMessage());
				return;
			}
			
			// If the package was only queued and not yet downloaded....
			if (_selectedSubscriptionItem.getApplyStatus() == PackageApplicationStatus.PENDING_DOWNLOAD)
			{
				// Delete the package record in the database....
				DTSStatus dtsstatus = _selectedSubscriptionItem.DeleteDBPackage(null);
				// A failed delete shows its messages and returns before the refresh, so the table
				// keeps its current rows.
				if (!dtsstatus.getIsValid())
				{
					frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
					JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, dtsstatus.getMessagesString());
					return;
				}
			}
			else
			{
				// Reset the package statuses....
				_selectedSubscriptionItem.ResetDBPackageStatuses();
			}
			
			// Force a refresh...
			refreshData(false, true);
		}
		catch (Exception ex)
		{
			String message = "An error occured attempting to subscribe to distribution package:";
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), message, ex);
			JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, StackTraceUtility.getCustomStackTrace(message, ex));
		}
		frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * A java.util.Timer cannot be rescheduled after it is cancelled, which is why the enabled
	 * branch builds a new one and the disabled branch only cancels. Cancelling an
	 * already-cancelled Timer has no effect.
	 */
	private void setAutoRefreshTimer()
	{
		// If auto refresh is enabled....
		if (_mnOptionsAutoRefresh.isSelected())
		{
			// For example, a rate of 30 seconds gives a 30000 ms delay and period.
			long periodMillis = DistributionNode.AUTO_REFRESH_RATE_IN_SECS * 1000;
		
			// A cancelled java.util.Timer cannot be scheduled again, so each time auto-refresh is
			// switched on a new Timer is created, and the one it replaces is cancelled. The first
			// refresh runs one full period after it is switched on.
			_timer.cancel();
			_timer = new Timer();
			_timer.schedule(new RefreshTimerTask(this), periodMillis, periodMillis);
		}
		// Otherwise cancel it....
		else
		{
			// Once cancelled here, the Timer is not used again until auto-refresh is switched back
			// on and a new one is created.
			_timer.cancel();
		}
	}
	
	/**
	 * changePointer controls whether the wait cursor is shown. unsubscribe set to true drops the
	 * saved selections, so the subscription table falls back to its first row and the portal table
	 * to no selection.
	 */
	private void refreshData(boolean changePointer, boolean unsubscribe)
	{
		if (changePointer)
			frmDtsSubscriptionPortal.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try
		{
			DistributionPackageTemplate prevSelectedSubscriptionItem = null;
			DistributionPackageListItem[] prevSelectedPortalItems = null;
			// The selections are captured before the reload, because reloading the models fires
			// selection events that overwrite both shared fields.
			if (!unsubscribe)
			{
				prevSelectedSubscriptionItem = _selectedSubscriptionItem;
				
				if (_selectedPortalItems != null)
				{
					// The array is cloned because PortalRowListener.valueChanged replaces
					// _selectedPortalItems while the old selection is being restored.
					prevSelectedPortalItems = _selectedPortalItems.clone();
				}
			}
			
			// Runs the same load, reconcile and display order as initialize, then reselects the
			// rows in each table once its model holds the new data.
			loadMySubscriptions();
			loadPortalPackages();
			
			consolidateSubscribedDownloadValues();
			
			TableModelSubscriptions subscriptionModel = (TableModelSubscriptions)_jtMySubscriptions.getModel();
			subscriptionModel.refreshData(_mySubscriptions);
			MySubscriptionRowListener subscriptionListener = (MySubscriptionRowListener) getListListener(_jtMySubscriptions);
			// selectItem runs after refreshData on the model, so it matches UIDs against the new
			// rows.
			subscriptionListener.selectItem(prevSelectedSubscriptionItem);

			TableModelPortal portalModel = (TableModelPortal)_jtPortal.getModel();
			portalModel.refreshData(_availablePortalPackages);
			PortalRowListener portallistener = (PortalRowListener) getListListener(_jtPortal);
			portallistener.selectItem(prevSelectedPortalItems);
		}
		catch (AxisFault ex)
		{
			// Connection faults from the server are only logged, so a periodic refresh while the
			// server is unreachable does not open a dialog; other errors are also shown to the
			// user.
			String message = "A connection error occured attempting to connect to the distribution server to refresh content:";
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), message, ex);
		}
		catch (Exception ex)
		{
			String message = "An error occured attempting to refresh content:";
			TraceUtility.traceLog(SubscriptionPortal.class.getName(), message, ex);
			JOptionPane.showMessageDialog(frmDtsSubscriptionPortal, StackTraceUtility.getCustomStackTrace(message, ex));
		}
		if (changePointer)
			frmDtsSubscriptionPortal.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Returns the first listener reported by the table's selection model. The casts in refreshData
	 * rely on that listener being the row listener this class added.
	 */
	private ListSelectionListener getListListener(JTable table)
	{
		DefaultListSelectionModel model =(DefaultListSelectionModel) table.getSelectionModel();
		return model.getListSelectionListeners()[0];
	}
	
	/**
	 * Holds the portal instance explicitly rather than reaching it through the enclosing-class
	 * reference; a new task is created every time the timer is rescheduled.
	 */
	class RefreshTimerTask extends TimerTask
	{
		/**
		 * Set once in the constructor and used only to call refreshData.
		 */
		SubscriptionPortal _portalInstance = null;
		
		RefreshTimerTask(SubscriptionPortal portalInstance)
		{
			_portalInstance = portalInstance; 
		}

		@Override
		public void run() 
		{
			// This runs on the Timer's own thread, so the refresh is handed to the event dispatch
			// thread. It passes true so the wait cursor shows during each periodic refresh.
			SwingUtilities.invokeLater(() -> _portalInstance.refreshData(true, false));
		}
	  }
}
