/*
 * Builds a modal about box with two bordered panels, each holding an image above a read-only text
 * area. Specification and implementation details come from ApplicationVersion, and the Java
 * runtime version is appended when the java.lang package object is available. All text is
 * assembled into two buffers before the panels are built and is never refreshed. A Close button
 * hides the dialog.
 */
package com.soldanor.importerui;

import com.soldanor.utilities.ApplicationVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public final class dlgHelpAbout extends JDialog  {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	/**
	 * Constructor
	 * @param aFrame   The parent Frame for this dialog, this application exclusive.
	 */
	public dlgHelpAbout(Frame aFrame) {

		// The modal flag blocks input to the parent frame while the dialog is shown.
		super(aFrame,true); setTitle("About DTS Subscription Portal"); setBounds(100, 100, 335, 436);
		getContentPane().setLayout(new BorderLayout()); contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5)); getContentPane().add(contentPanel, BorderLayout.CENTER);		
		// With a null layout every child needs explicit bounds. The second add re-inserts the same
		// panel into CENTER and changes nothing.
		contentPanel.setLayout(null); getContentPane().add(contentPanel);
		
		JButton btnClose = new JButton("Close");
		btnClose.setBounds(247, 364, 70, 23);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlgHelpAbout.this.setVisible(false);
			}
		});		
		contentPanel.add(btnClose);
		
		// get the application version information.
		final String LS = System.getProperty("line.separator");
		ApplicationVersion verInfo = ApplicationVersion.getInstance();
	
		// display the specification version information.
		StringBuffer sbSpecs = new StringBuffer();
		// String concatenation turns a null getter result into the literal text "null" rather than
		// failing.
		sbSpecs.append("Specification Name: " + verInfo.getSpecificationTitle() + LS);
		sbSpecs.append("Specification Vendor: " + verInfo.getSpecificationVendor() + LS);

		// display the implemenation version information.
		StringBuffer sbImplemenation = new StringBuffer();
		sbImplemenation.append("Implementation Name: " + verInfo.getImplementationTitle() + LS);
		sbImplemenation.append("Implementation Version: " + verInfo.getImplementationVersion() + LS);
		sbImplemenation.append("Implementation Vendor: " + verInfo.getImplementationVendor() + LS);
		
		// display the Java version information.
		Package objPackage = Package.getPackage("java.lang");
		// When getPackage returns null the Java Version line is simply left out. A null
		// implementation version from the package prints as "null".
		if (objPackage != null ){
			sbImplemenation.append("Java Version: " + objPackage.getImplementationVersion() + LS);
		}
		
		// setup the specification information panel.
		JPanel jpSpecification = new JPanel();jpSpecification.setBackground(Color.WHITE);jpSpecification.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));		
		// The panel spans x 10 to 317, fitting inside the 335-wide dialog, and its text area
		// starts at y 80, below the image that ends at 11 + 58 = 69.
		jpSpecification.setBounds(10, 11, 307, 146); contentPanel.add(jpSpecification);
		jpSpecification.setLayout(null);
		
		// show the specification information as a read-only text area.
		JTextArea txtSpecificationVersion = new JTextArea();txtSpecificationVersion.setBounds(10, 80, 286, 58);jpSpecification.add(txtSpecificationVersion);txtSpecificationVersion.setBackground(Color.WHITE);txtSpecificationVersion.setEditable(false);txtSpecificationVersion.setText(sbSpecs.toString());

		// The label has empty text and shows only an icon loaded from the classpath root. Its x of
		// 79 centers the 148-wide image in the 307-wide panel, since (307 - 148) / 2 is about 79.
		JLabel lblApelonImage = new JLabel("");lblApelonImage.setBounds(79, 11, 148, 58);jpSpecification.add(lblApelonImage);lblApelonImage.setIcon(new ImageIcon(dlgHelpAbout.class.getResource("/images/apelon.gif")));
	
		// setup the implementation information panel.
		JPanel jpImplementation = new JPanel();jpImplementation.setBackground(Color.WHITE);jpImplementation.setLayout(null);jpImplementation.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));jpImplementation.setBounds(10, 168, 307, 185);contentPanel.add(jpImplementation);
		
		// The text area starts at y 111, just below the logo, which ends at 11 + 93 = 104.
		JTextArea txtImplementation = new JTextArea();txtImplementation.setText(sbImplemenation.toString());txtImplementation.setEditable(false);txtImplementation.setBackground(Color.WHITE);txtImplementation.setBounds(10, 111, 286, 63);

		jpImplementation.add(txtImplementation);
		
		// x 16 centers the 275-wide logo in the 307-wide panel: (307 - 275) / 2 = 16.
		JLabel lblCAImage = new JLabel(""); lblCAImage.setIcon(new ImageIcon(dlgHelpAbout.class.getResource("/images/CA-Stacked-Logo-02-2014-transparent275x100.png")));lblCAImage.setBounds(16, 11, 275, 93);jpImplementation.add(lblCAImage);
	}
}
