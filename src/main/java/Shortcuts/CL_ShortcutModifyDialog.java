/*
 * Puts a shortcut combo in the free row 0 of the inherited form and turns save into an update of
 * the picked record.
 */
package Shortcuts;

import Application.Controller.CL_Controller;
import Application.Model.CL_Shortcuts;

import Bean.CL_BeanShortcut;

import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * The form of CL_ShortcutAddDialog on a shortcut picked in a list; saving changes it.
 */
public class CL_ShortcutModifyDialog extends CL_ShortcutAddDialog {

	private static final long serialVersionUID = 2750719963418834154L;

	private ArrayList<CL_BeanShortcut> m_alShortcuts = null;
	private JComboBox<String> m_cboShortcuts = new JComboBox<String>();

	public CL_ShortcutModifyDialog(CL_Controller _controller) {
		super(_controller, 9);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 1;
		m_cboShortcuts.setFont(FONT_ARIAL_PLAIN_13);
		m_pnl.add(m_cboShortcuts, c);
		// Fires on every selection, including the automatic one of the first item during refresh,
		// and copies that shortcut into the form.
		m_cboShortcuts.addActionListener(e -> {
			if (m_cboShortcuts.getSelectedIndex() >= 0) {
				CL_BeanShortcut bs = m_alShortcuts.get(m_cboShortcuts.getSelectedIndex());
				m_txtName.setText(bs.getName());
				m_txtAddress.setText(bs.getAddress());
				m_chkStart.setSelected(bs.isStart());
			}
		});
		refresh();
	}

	/**
	 * Reads the shortcuts again and shows the first one
	 */
	public void refresh() {
		// Replaced before the items are added, because adding the first item selects it and the
		// listener indexes this list by that position.
		m_alShortcuts = CL_Shortcuts.selectAll();
		m_cboShortcuts.removeAllItems();
		for (CL_BeanShortcut bs : m_alShortcuts)
			m_cboShortcuts.addItem(bs.getName());
	}

	@Override
	protected void save(CL_BeanShortcut _bs) {
		if (m_cboShortcuts.getSelectedIndex() >= 0) {
			// The ID comes from the picked shortcut, so the update hits that record; with nothing
			// picked nothing is stored, yet the form still closes, and unlike the add form its
			// fields are not cleared.
			_bs.setID(m_alShortcuts.get(m_cboShortcuts.getSelectedIndex()).getID());
			CL_Shortcuts.updateRecord(_bs);
		}
	}
}
