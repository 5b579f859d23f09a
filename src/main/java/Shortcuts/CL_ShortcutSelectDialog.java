/*
 * Modal dialog that lists every shortcut by name and, when the apply button is clicked, passes the
 * chosen shortcut's address to the controller. The constructor builds the list and the two
 * buttons, then calls refresh. refresh reloads m_alShortcuts from CL_Shortcuts and refills the
 * list model in the same order, so a list index is also an index into m_alShortcuts.
 * actionPerformed handles both buttons. The protected constructor and apply take the labels and
 * the action as parameters, so a subclass can reuse the dialog.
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
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal list of the shortcuts; the chosen one is loaded in the selected tab.
 */
public class CL_ShortcutSelectDialog extends JDialog
						 implements ActionListener, CL_Constants {

	private static final long serialVersionUID = 1702957018513400961L;

	protected CL_Controller m_controller = null;
	private ArrayList<CL_BeanShortcut> m_alShortcuts = null;
	private DefaultListModel<String> m_lstModel = new DefaultListModel<String>();
	private JList<String> m_lstShortcuts = new JList<String>(m_lstModel);
	private JButton m_btnApply = null;
	private JButton m_btnClose = null;

	public CL_ShortcutSelectDialog(CL_Controller _controller) {
		// The plain select dialog uses translation 15 for its title and 27 for its apply button.
		this(_controller, 15, 27);
	}

	/**
	 * @param _iTitle translation ID of the title
	 * @param _iApply translation ID of the button that acts on the chosen shortcut
	 */
	protected CL_ShortcutSelectDialog(CL_Controller _controller, int _iTitle, int _iApply) {

		super();
		m_controller = _controller;
		setTitle(CL_Translations.translateByID(_iTitle, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setFont(FONT_ARIAL_PLAIN_13);
		// Because the dialog is modal, setVisible(true) blocks the caller until a button hides the
		// dialog again.
		setModal(true);

		m_lstShortcuts.setFont(FONT_ARIAL_PLAIN_13);
		JScrollPane scroll = new JScrollPane(m_lstShortcuts);
		scroll.setPreferredSize(new Dimension(400, 200));
		getContentPane().add(scroll, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		// The dialog listens to both buttons and tells them apart by event source. Translation 61
		// labels the close button.
		buttonPane.add(m_btnApply = CL_AWT.createButton120(this, CL_Translations.translateByID(_iApply, CL_Application.m_sLang)));
		buttonPane.add(m_btnClose = CL_AWT.createButton120(this, CL_Translations.translateByID(61, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// The list is filled before pack. setLocationRelativeTo(null) then centres the dialog on
		// the screen.
		refresh();
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Reads the shortcuts again
	 */
	public void refresh() {
		// Both the list and the model are replaced rather than merged, so the two stay aligned
		// index by index. With no shortcuts the list is empty, and apply can never fire.
		m_alShortcuts = CL_Shortcuts.selectAll();
		m_lstModel.clear();
		for (CL_BeanShortcut bs : m_alShortcuts)
			m_lstModel.addElement(bs.getName());
	}

	/**
	 * Loads the chosen shortcut, with {LANGUAGE} replaced as the start tabs do
	 */
	protected void apply(CL_BeanShortcut _bs) {
		// The dialog is hidden before loading. Every {LANGUAGE} in the address is replaced by the
		// current language, so "…?l={LANGUAGE}" with ENG becomes "…?l=ENG".
		setVisible(false);
		m_controller.setURL(_bs.getAddress().replace("{LANGUAGE}", CL_Application.m_sLang));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With nothing selected the index is -1, so an apply click does nothing and the dialog
		// stays open.
		if (e.getSource() == m_btnApply && m_lstShortcuts.getSelectedIndex() >= 0) {
			apply(m_alShortcuts.get(m_lstShortcuts.getSelectedIndex()));
		} else if (e.getSource() == m_btnClose) {
			setVisible(false);
		}
	}
}
