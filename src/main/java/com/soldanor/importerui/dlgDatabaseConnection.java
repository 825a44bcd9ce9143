/*
 * Shows the connection settings held in DistributionNode.DATABASE_CONFIG in a modal dialog. The
 * constructor lays out six label and text-field pairs at fixed coordinates and fills each field
 * once from the config, so the values shown are those present when the dialog was built. A Close
 * button hides the dialog. Nothing typed into the fields is read back.
 */
package com.soldanor.importerui;

import com.soldanor.importer.DistributionNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The class for display the database connection information.
 */
public class dlgDatabaseConnection extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField tfHost;
	private JTextField tfURL;
	private JTextField tfInstance;
	private JTextField tfUserName;
	private JTextField tfDBType;
	private JTextField tfPort;

	/**
	 * Constructor
	 * @param aFrame   The parent Frame for this dialog, this application exclusive.
	 */
	public dlgDatabaseConnection(Frame aFrame) {
		
	    // set this dialog as a modal to the rest of the application.
		super(aFrame,true);
		// The 647-pixel width leaves room for fields that start at x 93 and are 528 wide, ending
		// at x 621, plus the 5-pixel border.
		setTitle("Database Connection");
		setBounds(100, 128, 647, 269);
		getContentPane().setLayout(new BorderLayout());
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		// With a null layout no layout manager sizes anything, so every child must get explicit
		// setBounds or it stays at zero size and is never drawn.
		contentPanel.setLayout(null);
		
		// Rows step down about 28 to 31 pixels each, from y 20 for the driver field to y 164 for
		// the URL field. Labels sit at x 10 and fields at x 93.
		JLabel lblDatabaseType = new JLabel("Driver:");
		lblDatabaseType.setBounds(10, 23, 97, 14);
		contentPanel.add(lblDatabaseType);
		
		tfDBType = new JTextField();
		tfDBType.setBackground(Color.WHITE);
		tfDBType.setEditable(false);
		tfDBType.setColumns(10);
		tfDBType.setBounds(93, 20, 528, 20);
		contentPanel.add(tfDBType);
		
		JLabel lblHost = new JLabel("Host:");
		lblHost.setBounds(10, 54, 97, 14);
		contentPanel.add(lblHost);
		
		tfHost = new JTextField();
		tfHost.setBackground(Color.WHITE);
		tfHost.setEditable(false);
		tfHost.setBounds(93, 51, 528, 20);
		contentPanel.add(tfHost);
		tfHost.setColumns(10);
		
		JLabel lblPort = new JLabel("Port:");
		lblPort.setBounds(10, 82, 97, 14);
		contentPanel.add(lblPort);
		
		tfPort = new JTextField();
		tfPort.setBackground(Color.WHITE);
		tfPort.setEditable(false);
		tfPort.setColumns(10);
		tfPort.setBounds(93, 79, 528, 20);
		contentPanel.add(tfPort);
		
		JLabel lblDatabase = new JLabel("Instance:");
		lblDatabase.setBounds(10, 111, 97, 14);
		contentPanel.add(lblDatabase);
		
		tfInstance = new JTextField();
		tfInstance.setBackground(Color.WHITE);
		tfInstance.setEditable(false);
		tfInstance.setColumns(10);
		tfInstance.setBounds(93, 108, 528, 20);
		contentPanel.add(tfInstance);
		
		JLabel lblUserName = new JLabel("User Name:");
		lblUserName.setBounds(10, 139, 97, 14);
		contentPanel.add(lblUserName);
		
		tfUserName = new JTextField();
		tfUserName.setBackground(Color.WHITE);
		tfUserName.setEditable(false);
		tfUserName.setColumns(10);
		tfUserName.setBounds(93, 136, 528, 20);
		contentPanel.add(tfUserName);
		
		JLabel lblURL = new JLabel("URL:");
		lblURL.setBounds(10, 167, 97, 14);
		contentPanel.add(lblURL);
		
		// Unlike the other five fields, tfURL is never set non-editable, so it accepts typing.
		tfURL = new JTextField();
		tfURL.setBackground(Color.WHITE);
		tfURL.setColumns(10);
		tfURL.setBounds(93, 164, 528, 20);
		contentPanel.add(tfURL);
		
		// set the database connection information onto the fields.
		tfDBType.setText(DistributionNode.DATABASE_CONFIG.getDBType().getJDBCDriver()); 
		// Each field shows the config getter's text as returned. Because setText takes a String,
		// getPort must supply the port already as text.
		tfURL.setText(DistributionNode.DATABASE_CONFIG.getDBURL());
		tfHost.setText(DistributionNode.DATABASE_CONFIG.getHost());
		tfPort.setText(DistributionNode.DATABASE_CONFIG.getPort());
		tfInstance.setText(DistributionNode.DATABASE_CONFIG.getDBName());
		tfUserName.setText(DistributionNode.DATABASE_CONFIG.getUserName());
		
		// contentPanel is already the CENTER child. Adding it again with no constraint removes it
		// and re-adds it to the same pane, and BorderLayout puts an unconstrained component in
		// CENTER, so the result is unchanged.
		getContentPane().add(contentPanel);
		
		JButton btnClose = new JButton("Close");
		// The button's right edge at 551 + 70 = 621 lines up with the right edge of the fields.
		btnClose.setBounds(551, 195, 70, 23);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding the modal dialog returns control to whoever called setVisible(true). The
				// object and its field values remain, so showing it again displays the same
				// values.
				dlgDatabaseConnection.this.setVisible(false);
			}
		});
		contentPanel.add(btnClose);
	
	}
}
