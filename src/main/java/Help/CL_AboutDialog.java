/*
 * Builds a modal About dialog in its constructor as one GridBag column. The column holds the
 * translated product label with VERSION, a read-only wrapping text area, two link labels, a
 * red-bordered panel with the running Java's home, version and data model, and a blue-bordered
 * panel with the working directory. Texts come from CL_Translations by numeric ID in
 * CL_Application.m_sLang, read only at construction, so a later language change needs a new
 * dialog. The Close button at the bottom hides the dialog through actionPerformed, which ends the
 * caller's blocking setVisible(true).
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CL_AboutDialog extends JDialog 
						 implements ActionListener, CL_Constants {

	private static final long serialVersionUID = -7821497888177722419L;
	
	private JButton m_btnClose = null;

	public CL_AboutDialog() {
		
		super();
		
		setTitle(CL_Translations.translateByID(14, CL_Application.m_sLang));
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
				
		setFont(FONT_ARIAL_PLAIN_13);
		// Because the dialog is modal, the caller's setVisible(true) does not return until the
		// dialog is hidden.
		setModal(true);

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		// One constraints object is reused for every row, and GridBagLayout copies it on each add,
		// so changing gridy afterwards affects only later components. The ipadx and ipady set here
		// carry over to rows 8 to 10, which do not reset them.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
		pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(58, CL_Application.m_sLang)+ " " + VERSION), c);
		
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 2;
		// The text area sits in a 400x100 scroll pane, so a long translated text scrolls instead
		// of enlarging the dialog.
		JTextArea txtArea = new JTextArea(CL_Translations.translateByID(60, CL_Application.m_sLang));
		JScrollPane scroll = new JScrollPane(txtArea);			
		scroll.setPreferredSize(new Dimension(400, 100));
		txtArea.setFont(FONT_ARIAL_PLAIN_13);
		txtArea.setLineWrap(true);
		txtArea.setEditable(false);
		pnl.add(scroll, c);

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 3;
		// Blank labels act as vertical spacers between groups.
		pnl.add(new JLabel(" "), c);
		
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 4;
		// Each link label takes a shown text and a target link, and the target is a constant
		// completed with the current language code.
		pnl.add(new CL_LinkLabel("https://www.vendor.example/", URL_EUROPESOFTWARES+ CL_Application.m_sLang), c);		

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 5;
		pnl.add(new CL_LinkLabel("e-Commerce / e-support", URL_SUPPORT + CL_Application.m_sLang), c);		

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 6;
		pnl.add(new JLabel(" "), c);

		JPanel pnlJava = new JPanel();
		// The matte border is 5 pixels on the left and 1 elsewhere, which gives a colored side
		// stripe.
		pnlJava.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
		pnlJava.setLayout(new GridBagLayout());
		GridBagConstraints j = new GridBagConstraints();
		j.fill = GridBagConstraints.NONE;
		j.ipadx = 10;
		j.ipady = 10;
		j.gridx = 0;
		j.gridy = 0;
		pnlJava.add(CL_AWT.createLabelB("JAVA HOME : "), j);
		j.gridx = 1;
		j.gridy = 0;
		pnlJava.add(CL_AWT.createLabel(System.getProperty("java.home")), j);
		j.gridx = 0;
		j.gridy = 1;
		pnlJava.add(CL_AWT.createLabelB("JAVA VERSION : "), j);
		j.gridx = 1;
		j.gridy = 1;
		// This property reports the JVM data model; for example 64 yields " - 64 Bits" after the
		// version.
		String sBit = " - "+ System.getProperty("sun.arch.data.model")+ " Bits";
		pnlJava.add(CL_AWT.createLabel(System.getProperty("java.version")+ sBit), j);
		
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 7;
		pnl.add(pnlJava, c);
		
		c.gridx = 0;
		c.gridy = 8;
		pnl.add(new JLabel(" "), c);

		JPanel pnlPath = new JPanel();
		pnlPath.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.BLUE));
		pnlPath.setLayout(new GridBagLayout());
		GridBagConstraints p = new GridBagConstraints();
		p.fill = GridBagConstraints.NONE;
		p.ipadx = 10;
		p.ipady = 10;
		p.gridx = 0;
		p.gridy = 0;
		// user.dir is the directory the JVM was started from.
		pnlPath.add(CL_AWT.createLabel(System.getProperty("user.dir")), p);

		c.gridx = 0;
		c.gridy = 9;
		pnl.add(pnlPath, c);		

		c.gridx = 0;
		c.gridy = 10;
		pnl.add(new JLabel(" "), c);

		getContentPane().add(pnl, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnClose = CL_AWT.createButton120(this, CL_Translations.translateByID(61, CL_Application.m_sLang)));
		
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// pack sizes the window from its components' preferred sizes. Centering with
		// setLocationRelativeTo(null) comes after it because centering needs the final size.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the Close button acts; other sources are ignored. Hiding instead of disposing keeps
		// the built components, so the dialog can be shown again.
		if (e.getSource() == m_btnClose) {
			setVisible(false);
		}
	}
}
