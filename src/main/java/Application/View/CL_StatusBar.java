package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CL_StatusBar extends JPanel implements CL_Constants {

	private static final long serialVersionUID = -855652165993472150L;

	/**
	 * Static so that the static getFile can drive the bar; each new status bar replaces the one
	 * getFile uses.
	 */
	private static JProgressBar pb = null;
	
	private JLabel m_lbl = null;

	public CL_StatusBar(CL_Controller _controller) {
		pb = new JProgressBar(0, 100);
		pb.setPreferredSize(new Dimension(200, 10));
		pb.setStringPainted(true);
		pb.setForeground(Color.BLACK);
		setLayout(new BorderLayout(3, 3));
		add(m_lbl = CL_AWT.createLabel("", 600, 20, Color.BLACK, 11, false, true),
				BorderLayout.WEST);
		add(pb, BorderLayout.EAST);
		// Hidden until a download starts; getFile shows it and hides it again once the stream
		// ends.
		pb.setVisible(false);
	}

	public void setLabel(String _s){
		// An empty text clears the label without the ">> " marker.
		if(_s.equals("")){
			m_lbl.setText("");
		}else{
			m_lbl.setText(">> " + _s);
		}
	}
	
	public void setRed(){
		setBackground(Color.RED);
	}
	
	public void setGreen(){
		setBackground(Color.GREEN);
	}
	
	/**
	 * Copies the connection's body into localFileName while showing percentage progress. Returns
	 * false if the copy or closing a stream fails. A failed copy also turns the bar red, until the
	 * next download, and opens the downloads page where browsing is supported.
	 */
	public static boolean getFile(URLConnection conn, String localFileName) {
		OutputStream out = null;
		InputStream in = null;
		boolean bOK = true;
		try {
			out = new BufferedOutputStream(new FileOutputStream(localFileName));
			in = conn.getInputStream();
			double dLenght = conn.getContentLength();
			// Without a length (-1) there is no percentage: the bar only shows that bytes arrive.
			pb.setIndeterminate(dLenght < 0);
			pb.setStringPainted(dLenght >= 0);
			double dRead = 0.0;
			byte[] buffer = new byte[1024];
			int numRead;
			pb.setValue(0);
			pb.setForeground(Color.BLACK);
			pb.setVisible(true);
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				dRead += numRead;
				// Percentage of the announced content length, e.g. 512 of 2048 bytes read gives
				// 25.
				pb.setValue((int) ((dRead / dLenght) * 100));
			}
			pb.setVisible(false);
		} catch (Exception execption) {
			pb.setForeground(Color.RED);
			bOK = false;
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(new URI("http://vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		}
		finally {
			// Input is closed before output; an error closing the output, which writes the last
			// buffered bytes, fails the download too.
			try {
				if (in != null) { 
					in.close();
				}
				if (out != null) { 
					try { out.close(); } catch (Exception e) { bOK = false; }
				}
			} catch (IOException ioe) {
				bOK = false;
			}
		}
		return bOK;
	}
}
