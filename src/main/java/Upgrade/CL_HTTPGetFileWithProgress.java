package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class CL_HTTPGetFileWithProgress implements CL_Constants {

	/********************************** Get a file using its HTTP address **********************************/
	public static boolean getFile(String address, String localFileName){

		// Status OK by default
		boolean bOK = true;

		// Initialization (try-catch block needed)
		URL url = null;
		URLConnection conn = null;
		InputStream in = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		final JDialog jd = new JDialog();
		jd.setTitle(SOFTWARE);

		final JProgressBar pb = new JProgressBar(0,100);
		pb.setPreferredSize(new Dimension(200, 30));
		jd.add(pb);

		jd.pack();
		jd.setLocationRelativeTo(null);
		jd.setResizable(false);
		jd.setVisible(true);

		try {
			// Create the URL
			url = new URL(address);
			// Create the connection to the HTTP adress
			conn = url.openConnection();
			// Get the stream
			in = conn.getInputStream();
			// Create a file
			fos = new FileOutputStream(localFileName);
			// Create a file buffer
			bos = new BufferedOutputStream(fos);


			// Read it
			double dRead;
			double dLenght;
			dLenght = conn.getContentLength();
			// Without a length (-1) the bar only shows that bytes arrive
			pb.setIndeterminate(dLenght < 0);
			dRead = 0;
			byte []buffer= new byte[1024];
			int numRead;

			pb.setValue(0);
			while ((numRead = in.read(buffer)) != -1) {
				// Write it
				bos.write(buffer, 0, numRead);
				dRead += numRead;		
			  pb.setValue((int)((dRead/dLenght)*100));
			}
			
		} // Exception: the download failed
		catch (Exception e) {
			bOK = false;
			// Desktop supported
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)==true){
				try {
			    Desktop.getDesktop().browse(new URI("http://vendor-updates.example/downloads.aspx?LANGUAGE="+CL_Application.m_sLang));
			  }
				catch (IOException e1) {
			    e1.printStackTrace();
			  } catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		} finally {

			// Close the stream
			if (in != null) {
				try {
					in.close();					
				} catch (Exception e) {
				}
			}
			in = null;
			
			// Close the file buffer: it writes the last bytes, so a failure fails the download
			if (bos != null) {
				try {
					bos.close();					
				} catch (Exception e) {
					bOK = false;
				}
			}
			bos = null;
			
			// Close the file
			if (fos != null) {
				try {
					fos.close();					
				} catch (Exception e) {
				}
			}
			fos = null;
			
			// Progress bar window is closed
			jd.dispose();
		}

		return bOK;
	}
	
}
