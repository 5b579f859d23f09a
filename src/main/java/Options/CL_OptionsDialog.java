/*
 * Builds a modal settings form once, then fills it from the stored values each time it is shown.
 * The language and style combos map to the LANG and STYLE settings of CL_Parameters, the folder
 * field to DOWNLOAD_DIRECTORY, and only Save writes them. Each extension button calls
 * CL_Extensions at once and then reloads the list, so m_alExtensions and the list model match
 * index for index after every change. Close hides the dialog without storing, and the next opening
 * drops unsaved edits.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Extensions;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanExtension;
import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Modal dialog of the settings: language, style and download folder, stored on Save and read at
 * the next start or download; and the download extensions, added, modified and deleted at once.
 */
public class CL_OptionsDialog extends JDialog
						 implements ActionListener, CL_Constants {

	private static final long serialVersionUID = -3260947196340617373L;

	// The styles that CL_Application.initialize knows
	private static final String[] STYLES = { "Java", "Windows", "Motif", "GTK", "MacOS", "Kunststoff", "Metal" };

	/**
	 * Loaded once when the dialog is built; its order is the combo's order, which is how a
	 * selected index maps back to a language code.
	 */
	private ArrayList<CL_BeanLanguage> m_alLanguages = CL_Languages.selectAll();
	/**
	 * Null until the first setVisible(true); the extension buttons index into it with the list's
	 * selected position, which is -1 while the list is still empty.
	 */
	private ArrayList<CL_BeanExtension> m_alExtensions = null;
	private JComboBox<String> m_cboLanguages = new JComboBox<String>();
	private JComboBox<String> m_cboStyles = new JComboBox<String>(STYLES);
	private JTextField m_txtDownload = CL_AWT.createTextField("", 300, 30);
	private DefaultListModel<String> m_lstModel = new DefaultListModel<String>();
	private JList<String> m_lstExtensions = new JList<String>(m_lstModel);
	private JTextField m_txtExtension = CL_AWT.createTextField("", 120, 30);
	private JButton m_btnDownload = null, m_btnAdd = null, m_btnModify = null, m_btnDelete = null, m_btnSave = null, m_btnClose = null;

	public CL_OptionsDialog() {

		super();
		// Titles and labels are looked up once, in the language current at construction; a dialog
		// already built keeps its texts after LANG changes.
		setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setFont(FONT_ARIAL_PLAIN_13);
		setModal(true);

		for (CL_BeanLanguage bl : m_alLanguages)
			m_cboLanguages.addItem(bl.getCountry());
		// Copies the picked extension into the text field so Modify starts from its current name;
		// the guard skips events with no selection, such as while the list is cleared.
		m_lstExtensions.addListSelectionListener(e -> {
			if (m_lstExtensions.getSelectedIndex() >= 0)
				m_txtExtension.setText(m_lstExtensions.getSelectedValue());
		});
		JScrollPane scroll = new JScrollPane(m_lstExtensions);
		scroll.setPreferredSize(new Dimension(300, 120));

		JPanel pnlExtension = new JPanel();
		pnlExtension.add(m_txtExtension);
		pnlExtension.add(m_btnAdd = CL_AWT.createButton120(this, CL_Translations.translateByID(22, CL_Application.m_sLang)));
		pnlExtension.add(m_btnModify = CL_AWT.createButton120(this, CL_Translations.translateByID(23, CL_Application.m_sLang)));
		pnlExtension.add(m_btnDelete = CL_AWT.createButton120(this, CL_Translations.translateByID(25, CL_Application.m_sLang)));

		JPanel pnlDownload = new JPanel();
		pnlDownload.add(m_txtDownload);
		pnlDownload.add(m_btnDownload = CL_AWT.createButton120(this, CL_Translations.translateByID(29, CL_Application.m_sLang)));

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.ipady = 10;
		// Label IDs pair with fields by position; 0 marks a row without a label, so the extension
		// buttons sit under the list in column 1. Row 2, for example, puts label 19 before the
		// download panel.
		int[] iLabels = { 2, 3, 19, 21, 0 };
		Component[] fields = { m_cboLanguages, m_cboStyles, pnlDownload, scroll, pnlExtension };
		for (int i = 0; i < fields.length; i++) {
			c.gridy = i;
			c.gridx = 0;
			if (iLabels[i] != 0)
				pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(iLabels[i], CL_Application.m_sLang)), c);
			c.gridx = 1;
			pnl.add(fields[i], c);
		}
		getContentPane().add(pnl, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(42, CL_Application.m_sLang)));
		buttonPane.add(m_btnClose = CL_AWT.createButton120(this, CL_Translations.translateByID(61, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the stored values each time the dialog opens
	 */
	@Override
	public void setVisible(boolean _b) {
		if (_b) {
			String sLang = CL_Parameters.get("LANG");
			// When LANG matches no code, no index is set and the combo keeps its previous or first
			// item.
			for (int i = 0; i < m_alLanguages.size(); i++)
				if (m_alLanguages.get(i).getCode().equals(sLang))
					m_cboLanguages.setSelectedIndex(i);
			// A STYLE outside STYLES leaves the combo as it was, since the combo is not editable.
			m_cboStyles.setSelectedItem(CL_Parameters.get("STYLE"));
			m_txtDownload.setText(CL_Parameters.get("DOWNLOAD_DIRECTORY"));
			// Also drops unsaved extension text and selection.
			refreshExtensions();
		}
		// The fields are filled before this call because a modal dialog blocks in it until hidden.
		super.setVisible(_b);
	}

	private void refreshExtensions() {
		// Reloaded from the file so list positions line up with m_alExtensions after every add,
		// modify or delete.
		m_alExtensions = CL_Extensions.selectAll();
		m_lstModel.clear();
		for (CL_BeanExtension be : m_alExtensions)
			m_lstModel.addElement(be.getName());
		m_txtExtension.setText("");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Read for every button, though only the extension actions use them.
		int iSelected = m_lstExtensions.getSelectedIndex();
		String sExtension = m_txtExtension.getText().trim();
		if (e.getSource() == m_btnDownload) {
			// Opens at the folder typed in the text field.
			JFileChooser chooser = new JFileChooser(m_txtDownload.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The separator is appended so the stored folder ends with one, e.g. a chosen /tmp
			// becomes /tmp/.
			if (chooser.showDialog(this, CL_Translations.translateByID(29, CL_Application.m_sLang)) == JFileChooser.APPROVE_OPTION)
				m_txtDownload.setText(chooser.getSelectedFile().getPath() + File.separator);
		} else if (e.getSource() == m_btnAdd && !sExtension.equals("")) {
			// An empty name would end every address, so it is not stored.
			CL_BeanExtension be = new CL_BeanExtension();
			be.setName(sExtension);
			CL_Extensions.addRecord(be);
			refreshExtensions();
		} else if (e.getSource() == m_btnModify && iSelected >= 0 && !sExtension.equals("")) {
			// The bean is changed in place and then written, by position in the list; an empty
			// name is refused, as with Add.
			m_alExtensions.get(iSelected).setName(sExtension);
			CL_Extensions.updateRecord(m_alExtensions.get(iSelected));
			refreshExtensions();
		} else if (e.getSource() == m_btnDelete && iSelected >= 0) {
			// Deletes at once, with no confirmation.
			CL_Extensions.deleteRecord(m_alExtensions.get(iSelected));
			refreshExtensions();
		} else if (e.getSource() == m_btnSave) {
			// The combo index maps to m_alLanguages by position, as filled in the constructor; the
			// third country shown stores the third language's code.
			String sLang = m_alLanguages.get(m_cboLanguages.getSelectedIndex()).getCode();
			String sStyle = (String) m_cboStyles.getSelectedItem();
			// Language and style are read only at start.
			if (!sLang.equals(CL_Parameters.get("LANG")) || !sStyle.equals(CL_Parameters.get("STYLE")))
				CL_OptionPane.showMessageDialog(this, CL_AWT.createLabel(CL_Translations.translateByID(28, CL_Application.m_sLang)), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
			// Written only after the comparison above, which needs the old stored values.
			CL_Parameters.set("LANG", sLang);
			CL_Parameters.set("STYLE", sStyle);
			// The folder text is stored as typed, without checking that it exists.
			CL_Parameters.set("DOWNLOAD_DIRECTORY", m_txtDownload.getText());
			// Hidden only after storing; the next opening reads the values back.
			setVisible(false);
		} else if (e.getSource() == m_btnClose) {
			// Hides without storing anything.
			setVisible(false);
		}
	}
}
