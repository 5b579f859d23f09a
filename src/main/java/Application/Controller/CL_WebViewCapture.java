/*
 * Opens a JavaFX window that loads a URL into a WebView and, on request, saves a PNG snapshot of
 * the page to a given file. The constructor only stores the controller, target file, URL and
 * starting size, and show() builds the whole scene on the JavaFX thread. The capture button reads
 * and clamps the two size fields, then resizes the WebView. It then starts a half-second pause.
 * When the pause ends, the snapshot is taken, the file is written, the window is hidden and
 * control goes back to the controller through exitCapture.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Translations;

import com.sun.javafx.application.PlatformImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.animation.PauseTransition;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Duration;
import javafx.util.converter.NumberStringConverter;

import javax.imageio.ImageIO;

public class CL_WebViewCapture
{
 /**
  * Told through exitCapture once the snapshot has been written, or has failed to write, and the
  * window is hidden.
  */
 private CL_Controller m_controller = null;
 /**
  * Fixed at construction; the width and height set the opening WebView size, fill the two size
  * fields and are the fallback when a field can't be parsed.
  */
 private String HOME_URL = null;
 private File HOME_FILE = null;
 private int HOME_WIDTH = 0;
 private int HOME_HEIGHT = 0;
// *********************************************************************************************************************************
 	public CL_WebViewCapture(CL_Controller _controller,File _file,String _sURL,int _iWidth,int _iHeight)
	 {
	  this.m_controller = _controller;
	  this.HOME_URL = _sURL;
	  this.HOME_FILE = _file;
	  this.HOME_WIDTH = _iWidth;
	  this.HOME_HEIGHT = _iHeight;
	 }
// *********************************************************************************************************************************
 	public void show()
	 {
	  // PlatformImpl.startup starts the JavaFX toolkit and runs this Runnable on the JavaFX
	  // application thread, where all the nodes below are created and touched.
	  PlatformImpl.startup( new Runnable()
	   {
	    @Override
	    public void run()
		 {
 		 	final Stage stage 			= new Stage();
			final WebView webView     	= new WebView();
			webView.setContextMenuEnabled(false);
			webView.setPrefSize(HOME_WIDTH,HOME_HEIGHT);
//  *******************************************************************************************************************************
			webView.getEngine().setUserAgent
			 (
			  "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134"
			 );
// *****************************************************************************************************************************
			webView.getEngine().setJavaScriptEnabled(true);
// *****************************************************************************************************************************
			webView.getEngine().setCreatePopupHandler
			 (
			  new Callback<PopupFeatures, WebEngine>()
			   {
			    @Override
				public WebEngine call(PopupFeatures config)
				 {
				  // Returning null refuses any popup the page tries to open, so the page stays in
				  // this one view.
				  return null;
				 }
			   }
			 );  
// *****************************************************************************************************************************
			final ProgressIndicator progress = new ProgressIndicator();
			progress.setVisible(false);  
// *****************************************************************************************************************************
   			PauseTransition pt = new PauseTransition();
   			// The pause separates the resize from the snapshot, so the WebView can be laid out at
   			// its new preferred size before it is rendered to an image.
   			pt.setDuration(Duration.millis(500));    
   			pt.setOnFinished
   			 (
   			  new EventHandler<ActionEvent>()
			   {
  			    @Override
			 	public void handle(ActionEvent actionEvent)
			 	 {
				  // With null for both arguments the snapshot uses default parameters and a new
				  // image sized to the node, that is the width and height taken from the fields.
				  WritableImage snapshot = webView.snapshot(null, null);
				  BufferedImage bufferedImage = SwingFXUtils.fromFXImage(snapshot, null);
				  // An IOException is only printed; the window still closes and the controller is
				  // still told, so a failed write shows no message on screen.
				  try {ImageIO.write(bufferedImage, "png", HOME_FILE);} catch (IOException e) {e.printStackTrace();}
				  bufferedImage = null;
				  snapshot = null;
				  progress.setVisible(false);
				  stage.hide();
				  m_controller.exitCapture();
				 }
			  }
			 );
   			 
// *****************************************************************************************************************************     		     
			final ScrollPane webViewScroll = new ScrollPane();
			webViewScroll.setContent(webView);
			// The scroll pane stays 600 px high whatever height is chosen, so a tall page scrolls
			// in the window while the WebView keeps its full height.
			webViewScroll.setPrefSize(HOME_WIDTH,600);
			webView.setPrefWidth(HOME_WIDTH);
			webView.setPrefHeight(HOME_HEIGHT);
			webView.getEngine().load(HOME_URL);
 			final TextField prefWidth = new TextField(""+HOME_WIDTH);
 			prefWidth.setPrefSize(50, 25);
  			final TextField prefHeight = new TextField(""+HOME_HEIGHT);
  			prefHeight.setPrefSize(50, 25);
  			final Button capture = new Button(CL_Translations.translateByID(84,CL_Application.m_sLang));
  			capture.setOnAction
   			 (
   			  new EventHandler<ActionEvent>()
			   {
  			    @Override
			 	public void handle(ActionEvent actionEvent)
			 	 {
 		 		  // Parses with the default locale's number format; an empty field yields null,
 		 		  // whose doubleValue throws, and unparsable text throws too, and both are caught
 		 		  // as RuntimeException.
 		 		  NumberStringConverter converter = new NumberStringConverter();
 		 		  // A field that holds no number gets back the size that the window opened with.
 		 		  double W = HOME_WIDTH, H = HOME_HEIGHT;
 		 		  try {W = converter.fromString(prefWidth.getText()).doubleValue();} catch (RuntimeException e) {prefWidth.setText(""+HOME_WIDTH);}
   				  try {H = converter.fromString(prefHeight.getText()).doubleValue();} catch (RuntimeException e) {prefHeight.setText(""+HOME_HEIGHT);}
   				  // Width is kept within 100 to 2000 px and height within 100 to 16000 px, and the
   				  // field is rewritten to the value used: typing 50 as width captures at 100 and
   				  // the field then reads 100.
   				  if (W<100) {W = 100;prefWidth.setText("100");} if (W>2000) {W = 2000;prefWidth.setText("2000");}
   				  if (H<100) {H = 100;prefHeight.setText("100");} if (H>16000) {H = 16000;prefHeight.setText("16000");}
				  webView.setPrefWidth(W);
				  webView.setPrefHeight(H);
				  progress.setVisible(true);
 				  // The snapshot is taken when this pause finishes, not here.
 				  pt.play();
				 }
			  }
			 ); 
 			final HBox controls = new HBox(10);
 			controls.getChildren().addAll(capture,progress,new Label("L (px)"),prefWidth,new Label("l (px)"),prefHeight);
 			final VBox layout = new VBox(10);
 			layout.setStyle("-fx-padding: 10; -fx-background-color: cornsilk;");
 			// The absolute path of the target file is shown under the controls, so the user sees
 			// where the PNG will be written.
 			layout.getChildren().setAll(webViewScroll,controls,new Label(HOME_FILE.getAbsolutePath()));
 			stage.setTitle(CL_Translations.translateByID(84,CL_Application.m_sLang));
// ******************************************************************************************************************************
		 	stage.setScene(new Scene(layout));
		 	stage.show();
		 }
	   }
	  );
	 }
}
