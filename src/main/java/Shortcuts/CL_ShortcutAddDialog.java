/*
 * Builds a modal form for a shortcut's name, address and start mark, and hands the filled bean to
 * the protected save hook when Save is pressed. Subclasses reuse the form: the protected
 * constructor takes the title's translation ID, the fields and panel are protected, and
 * CL_ShortcutModifyDialog overrides save to update instead of add. After save, the controller is
 * told to refresh and the dialog hides.
 */
package Shortcuts;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;

import Bean.CL_BeanShortcut;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal form of a new shortcut: name, address and open-at-start.
 */
public class CL_ShortcutAddDialog extends JDialog
						 implements ActionListener, CL_Constants {

	private static final long serialVersionUID = -6978287015815001950L;

	protected CL_Controller m_controller = null;
	/**
	 * Rows 1 to 3 are used here; row 0 is left free, and CL_ShortcutModifyDialog puts its picker
	 * there.
	 */
	protected JPanel m_pnl = new JPanel(new GridBagLayout());
	protected JTextField m_txtName = CL_AWT.createTextField("", 400, 30);
	protected JTextField m_txtAddress = CL_AWT.createTextField("", 400, 30);
	protected JCheckBox m_chkStart = new JCheckBox(CL_Translations.translateByID(18, CL_Application.m_sLang));
	private JButton m_btnSave = null;
	private JButton m_btnClose = null;

	public CL_ShortcutAddDialog(CL_Controller _controller) {
		// 8 is the translation ID of this dialog's title.
		this(_controller, 8);
	}

	/**
	 * @param _iTitle translation ID of the title
	 */
	protected CL_ShortcutAddDialog(CL_Controller _controller, int _iTitle) {

		super();
		m_controller = _controller;
		setTitle(CL_Translations.translateByID(_iTitle, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setFont(FONT_ARIAL_PLAIN_13);
		setModal(true);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.ipady = 10;
		// Label and field land in columns 0 and 1 because gridx keeps its RELATIVE default until
		// the checkbox row.
		c.gridy = 1;
		m_pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(16, CL_Application.m_sLang)), c);
		m_pnl.add(m_txtName, c);
		c.gridy = 2;
		m_pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(17, CL_Application.m_sLang)), c);
		m_pnl.add(m_txtAddress, c);
		c.gridy = 3;
		// Column 1 puts the checkbox under the text fields, with no label beside it.
		c.gridx = 1;
		m_chkStart.setFont(FONT_ARIAL_PLAIN_13);
		m_pnl.add(m_chkStart, c);
		getContentPane().add(m_pnl, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(42, CL_Application.m_sLang)));
		buttonPane.add(m_btnClose = CL_AWT.createButton120(this, CL_Translations.translateByID(61, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * Prefills the address
	 */
	public void setAddress(String _sAddress) {
		m_txtAddress.setText(_sAddress);
	}

	@Override
	public void setVisible(boolean _b) {
		if (_b) {
			// Packed on each opening so the layout fits what subclasses add after this
			// constructor; null centres it on the screen.
			pack();
			setLocationRelativeTo(null);
		}
		super.setVisible(_b);
	}

	/**
	 * Stores the shortcut of the form
	 */
	protected void save(CL_BeanShortcut _bs) {
		// Adds a new record whose ID CL_Shortcuts assigns, then clears the form for the next use.
		CL_Shortcuts.addRecord(_bs);
		m_txtName.setText("");
		m_txtAddress.setText("");
		m_chkStart.setSelected(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnSave) {
			CL_BeanShortcut bs = new CL_BeanShortcut();
			// Texts are stored as typed, empty ones included.
			bs.setName(m_txtName.getText());
			bs.setAddress(m_txtAddress.getText());
			bs.setStart(m_chkStart.isSelected());
			save(bs);
			// Runs after save, so the refresh works on the file as written.
			m_controller.refresh();
			setVisible(false);
		} else if (e.getSource() == m_btnClose) {
			setVisible(false);
		}
	}
}
