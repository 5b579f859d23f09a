/*
 * Plugs a delete action into the shortcut picker of CL_ShortcutSelectDialog by overriding apply.
 */
package Shortcuts;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;

import Bean.CL_BeanShortcut;

import Util.CL_AWT;
import Util.CL_OptionPane;

import javax.swing.JOptionPane;

/**
 * Modal list of the shortcuts; the chosen one is deleted after a confirmation.
 */
public class CL_ShortcutDeleteDialog extends CL_ShortcutSelectDialog {

	private static final long serialVersionUID = -4417939207440125869L;

	public CL_ShortcutDeleteDialog(CL_Controller _controller) {
		super(_controller, 10, 25);
	}

	@Override
	protected void apply(CL_BeanShortcut _bs) {
		// Only a Yes answer deletes; No or closing the question leaves the file and the controller
		// untouched. The question is text 20 followed by the shortcut's name.
		if (CL_OptionPane.showConfirmDialog(this, CL_AWT.createLabel(CL_Translations.translateByID(20, CL_Application.m_sLang) + " " + _bs.getName()),
				SOFTWARE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			CL_Shortcuts.deleteRecord(_bs);
			m_controller.refresh();
		}
	}
}
