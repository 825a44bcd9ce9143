/*
 * Shows license text in a modal dialog with Accept and Decline buttons. Either button hides the
 * dialog. Because the dialog is modal, the caller's setVisible(true) returns afterwards and the
 * caller then reads the public Accepted flag. The text is also kept for toString.
 */
package com.soldanor.importerui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * License Agreement Dialog
 */
public final class dlgLicenseAgreement extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private String licenseAgreement;
	/**
	 * Stays false on Decline or when the window is closed from its frame, so anything but Accept
	 * counts as refusal.
	 */
	public boolean Accepted = false;
	
	public dlgLicenseAgreement(Frame aFrame, String licenseAgreementText) {
			
		super(aFrame,true);
		setBounds(100, 100, 360, 390);
		getContentPane().setLayout(null);

		JScrollPane scrollPane = new JScrollPane(); scrollPane.setBounds(10, 5, 324, 302); getContentPane().add(scrollPane);

		JTextArea textArea = new JTextArea(); textArea.setForeground(Color.BLACK); textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true); textArea.setEnabled(true); textArea.setEditable(false); textArea.setBackground(Color.WHITE);
		textArea.setText(licenseAgreementText); scrollPane.setViewportView(textArea);

		JButton btnAccept = new JButton("Accept");
		btnAccept.setBounds(145, 318, 89, 23);
		btnAccept.addActionListener(this);
		getContentPane().add(btnAccept);

		JButton btnDecline = new JButton("Decline");
		btnDecline.setBounds(245, 318, 89, 23);		
		btnDecline.addActionListener(this);		
		getContentPane().add(btnDecline);
				
		licenseAgreement = licenseAgreementText;
	
	}

    @Override
    public void actionPerformed(ActionEvent event) {

        // The action command defaults to the button's label, so changing the text "Accept" breaks
        // this match.
        if( event.getActionCommand().equals("Accept") ) {
           this.Accepted = true;
       }

        this.setVisible(false);
    }
	
	@Override
	public String toString() {
		return licenseAgreement;
	}
	
}
