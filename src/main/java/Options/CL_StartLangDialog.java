/*
 * Shows a modal country list on first start and hands control back to the application once a
 * choice is confirmed. The preselected entry and all texts follow CL_Application.m_sLang, the
 * language the program is running in. The dialog cannot be dismissed, so start is reached only
 * through OK with a selection.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Language chooser of the first start: the choice is stored in LANG, FIRSTSTART becomes false and
 * the main window shows.
 */
public class CL_StartLangDialog extends JDialog
						 implements ActionListener, CL_Constants {

	private static final long serialVersionUID = 5212334911870162563L;

	private CL_Application m_theApp = null;
	/**
	 * Same order as the combo, so a selected index gives the language code.
	 */
	private ArrayList<CL_BeanLanguage> m_alLanguages = CL_Languages.selectAll();
	private JComboBox<String> m_cboLanguages = new JComboBox<String>();
	private JButton m_btnOK = null;

	public CL_StartLangDialog(CL_Application _theApp) {

		super();
		m_theApp = _theApp;
		setTitle(CL_Translations.translateByID(2, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setFont(FONT_ARIAL_PLAIN_13);
		setModal(true);
		// A language must be chosen: the window has no other way out.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		for (CL_BeanLanguage bl : m_alLanguages) {
			m_cboLanguages.addItem(bl.getCountry());
			// Preselects the running language; the item just added is the last one, hence
			// getItemCount() - 1.
			if (bl.getCode().equals(CL_Application.m_sLang))
				m_cboLanguages.setSelectedIndex(m_cboLanguages.getItemCount() - 1);
		}
		m_cboLanguages.setFont(FONT_ARIAL_PLAIN_13);

		JPanel pnl = new JPanel();
		pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(2, CL_Application.m_sLang)));
		pnl.add(m_cboLanguages);
		getContentPane().add(pnl, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(30, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no languages in the file the index is -1 and OK does nothing, so the window stays
		// open.
		if (e.getSource() == m_btnOK && m_cboLanguages.getSelectedIndex() >= 0) {
			CL_Parameters.set("LANG", m_alLanguages.get(m_cboLanguages.getSelectedIndex()).getCode());
			CL_Parameters.set("FIRSTSTART", "false");
			// LANG and FIRSTSTART are written before start is called, so any setting start reads
			// already holds the choice.
			setVisible(false);
			m_theApp.start();
		}
	}
}
