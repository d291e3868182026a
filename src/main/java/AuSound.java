/*
 * Shows an image button that plays sounds. init reads the applet parameters, loads the On image
 * and the optional Off image through a MediaTracker, and creates an off-screen buffer the size of
 * the applet. paint draws whichever picture ShowPicture selects into that buffer and copies it to
 * the screen. Mouse clicks switch between On and Off, entering the applet plays the AudioHref
 * clip, and page script can call PlaySrc to play another clip; both sounds play only while On is
 * shown. Only one AudioClip is held in sound: each new clip stops the previous one, and stop and
 * destroy stop it too.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

public class AuSound extends Applet implements Runnable
{
    private String        m_OnImage            = "";     // On (Active) image
    private String         m_OffImage           = "";     // Off image
    private String         m_AudioUrl           = "";     // Audio href to be played
    private String         m_Info               = "Applet AuSound is running";                    // Info on Sound

    private final String PARAM_OnImage  = "OnImage";      // On (Active) image
    private final String PARAM_OffImage = "OffImage";     // Off image
    private final String PARAM_AudioUrl = "AudioHref";    // Url to audio
    private final String PARAM_Info     = "Info";         // Sound Info

    private boolean   OnImageSpecified  = false;      // On specified
    private boolean   OffImageSpecified = false;      // Off specified
    private boolean   FetchUrl            = false;
    private boolean   Inside              = false;      // Inside the Image
    private boolean   OnImageEnable     = false;
    private boolean   OffImageEnable    = false;

    private Thread    ThreadImage       = null;

    private Image     BufferPicture     = null;       // Buffer picture
    private Image     OnImage          = null;       // On image
    private Image     OffImage         = null;       // Off image

    private AudioClip sound             = null;       // Sound to be played
    private URL       AudioURL             = null;       // Url of audio href
    private URL       SoundURL             = null;       // Url of sound to be played

    private int       w, h;                             // applet size
    private Graphics  ScreenGraphics    = null;       // Graphics from paint method
    /**
     * ShowPicture is compared against these two values; 0 in ShowPicture or CurrentPicture means
     * no picture is chosen yet.
     */
    private int       OnPicture          = 1;            // Picture identifier
    private int       OffPicture         = 2;            // Picture identifier
    private int       ShowPicture       = 0;            // Picture identifier
    private int       CurrentPicture    = 0;            // Picture identifier
    /**
     * Set to 1 by PlaySrc when getting or playing a clip throws a SecurityException; the shown
     * code never resets it.
     */
    private int       SignalError         = 0;            // Error signal

    /**
     * Records that AudioHref was given, but mouseEnter decides by whether m_AudioUrl is null.
     */
    private boolean   AudioUrlSpecified	= false;      // Audio href specified
    private MediaTracker  ImageTracker    = null;       // Track Image picture loading
    private MediaTracker  HtmlTracker     = null;
    private Dimension   d;                                // Applet size
    private String    param;                              // Temporary variable
//
//   Info on Applet
//
    public String getAppletInfo()   {
        return ( "Name: AuSound\r\n" +
                 "Description: Plays the AudioUrl .au sound when mouse is over the image.\r\n" +
                 "             Further more the sound played can be controlled by\r\n" +
                 "             JavaScript to JavaAppletcommunication. Set the Java variabel\r\n" +
                 "             PlaySrc in html to the .au sound that should be played.\r\n" +
                 "Author: Jane Example\r\n" +
                 "Copyright 1998 Acme Applets All rights reserved.\r\n" +
                 "Created with SUN Java 1.1.4");
    }
//
//  Initialize Applet
//
    public void init()    {

      // Test if java applet is licensed to run at specified WWW-Site

         String myLicens = "ACMEAPPLETS.EXAMPLE";
         // The document base URL is upper-cased before the search, so the site match below ignores
         // case.
         String DocumentBase = getDocumentBase().toExternalForm().toUpperCase().intern();
         String httpOK = "HTTP".intern();
         String RunLicens  = myLicens.intern();

         // Only pages whose URL starts with HTTP, which includes https, are checked; a page loaded
         // from a file: URL never enters this block.
         if (((DocumentBase.startsWith(httpOK)) & (DocumentBase.indexOf(RunLicens) == -1))) {
           Container parent = getParent();
           // The modal dialog blocks until it is closed, and then System.exit ends the whole VM.
           Dialog p = new Dialog((Frame)parent, "Site not licensed to run Java Applet. Contact www.acmeapplets.example !", true);
           p.reshape(300, 300, 410, 60);
           p.setResizable(false);
           p.setBackground(Color.red);
           p.show();
           System.exit(0);
           }

         // The size comes from the applet tag, and the same w and h later size the off-screen
         // buffer.
         d = size();                    // Get current applet width and height
         w = d.width;
         h = d.height;
         resize(w, h);                  // resize applet

         // A missing OnImage parameter only shows a status message and calls stop; init still goes
         // on to load images.
         param = getParameter(PARAM_OnImage) ;  // Read img parameter from web page
         if (param != null)  {                     // m_OnImage parameter specified ?
            m_OnImage = param;                     // Save name of On gif/jpeg
            }
         else  {                                   // If no m_OnImage param showStatus
            showStatus("Applet AuSound: Enabled image must be specified");
            stop();
            }

         param = getParameter(PARAM_OffImage) ;         // Off image specified ?
         if (param != null) {                          // OffImage parameter specified ?
           m_OffImage    = param;                      // Save name of Off gif/jpeg
           OffImageSpecified = true;
           }

         // The href is resolved against the document base later, in mouseEnter; when it is absent,
         // m_AudioUrl is null and hovering plays nothing.
         param = getParameter(PARAM_AudioUrl) ;        // Audio href specified ?
         if (param != null) {                          // AudioHref parameter specified ?
           m_AudioUrl          = param;                  // Save href to audio
           AudioUrlSpecified = true;
           }
         else m_AudioUrl	= null;


         param = getParameter(PARAM_Info) ;        		   // Info specified ?
         if (param != null)  {                           // Info param specified ?
            m_Info = param;                               // Save in message to show in status
         	}

         try
         {
           showStatus("Applet AuSound: Loading images, Please wait....");
           OnImage = getImage(getDocumentBase(), m_OnImage);
           // The images get tracker IDs 0 and 1, and waitForAll blocks init until both have loaded
           // or failed, so the first paint has decoded images; an interrupt silently skips the
           // rest of the wait.
           ImageTracker = new MediaTracker(this);			// Check that Image is loaded
           ImageTracker.addImage(OnImage,0);
           if (OffImageSpecified)  {
             OffImage = getImage(getDocumentBase(), m_OffImage);
             ImageTracker.addImage(OffImage,1);
             }
           ImageTracker.waitForAll();
         	}
         catch (InterruptedException e) {}

         // One buffer is created here and reused by every paint.
         BufferPicture = createImage(w, h);
         showStatus("Applet AuSound: Loading of images completed");
         // CurrentPicture is still 0 on the first init, so the applet always starts by showing the
         // On picture.
         if (CurrentPicture == 0) {
            ShowPicture    = OnPicture;
            CurrentPicture = OnPicture;
            }

    }   // end init
//
//  Run Applet
//
    public void run()  {

    }
//
//  Close Applet
//
    public void destroy ()  {
      if (ThreadImage != null) {
        ThreadImage.stop();
        ThreadImage = null;
        }

      // Stops the current clip so it does not keep playing after the applet is destroyed.
      if (sound != null) sound.stop();
    }
//
//  Paint Applet
//
    public void paint(Graphics g) {
		   ScreenGraphics = g;
       // The picture is drawn into the buffer first and the buffer is then copied to the screen;
       // if ShowPicture matches neither picture, the buffer's earlier content is copied as it is.
       Graphics g_temp = BufferPicture.getGraphics();
       if (ShowPicture == OnPicture) {
         g_temp.drawImage(OnImage,0,0,this);
         }
       if (ShowPicture == OffPicture) {
         g_temp.drawImage(OffImage,0,0,this);
         }
       g_temp.dispose();
       ScreenGraphics.drawImage(BufferPicture, 0, 0, this);
    }
//
//  Start Applet
//
    public void start ()  {
    	// start only resumes a thread that already exists; it never creates one.
    	if (ThreadImage != null) ThreadImage.resume();
     }
//
//  Stop Applet
//
    public void stop () {
    	if (ThreadImage != null) 	{
    	  ThreadImage.stop();
    	  ThreadImage = null;
    	  }

      if (sound != null) sound.stop();
    }
//
//   Handle events from mouse
//
    public boolean mouseDown(Event evt, int x, int y)   {

      // A click while Off always returns to On. A click while On switches to Off only when an
      // OffImage was given, and it stops the current sound. For example, without OffImage every
      // click leaves the On picture in place.
      if (ShowPicture == OffPicture) {
        ShowPicture = OnPicture;
        repaint();
        return true;
        }

      if (OffImageSpecified) {
        if (sound != null) sound.stop();
        ShowPicture = OffPicture;
        repaint();
        }
      return true;
    }

    public boolean mouseUp(Event evt, int x, int y)     {
      return true;
    }

    public boolean mouseEnter(Event evt, int x, int y)  {
        // Hover sound plays only while On is shown. The URL is rebuilt on every entry, and a
        // malformed href leaves AudioURL null, so nothing plays.
        if (m_AudioUrl != null & ShowPicture == OnPicture) {
        	try 	{
        	  AudioURL = new URL(getDocumentBase(), m_AudioUrl);
        	}
        	catch (MalformedURLException e) {		// Error on parsing url
        		AudioURL = null;
        	 	}

        	if (AudioURL != null)  {
          	// The previous clip is stopped first, so only one sound plays at a time.
          	if (sound != null) sound.stop();
          	sound = getAudioClip(AudioURL);
          	sound.play();
        	  }
        }
      // The info text is shown on every entry, even in the Off state, and mouseExit clears it.
      showStatus(m_Info);              // Write message in status bar
      return true;
    }

    public boolean mouseExit(Event evt, int x, int y)   {
         showStatus("");
        return true;
    }

//
//   Called from java script in html to get sounds to play
//   Plays only while the On image is shown.
//

  public void PlaySrc (String url)    {  	//Web-page (java)script access.
  	try
    {
      // Script requests are ignored while the Off picture is shown. The url is resolved against
      // the document base, and a malformed one leaves SoundURL null, so nothing plays.
      if (ShowPicture == OnPicture) {
        SoundURL = null;
    	  try 	{
    		  SoundURL = new URL(getDocumentBase(), url);
    	    }
    	  catch (MalformedURLException e) {};
        if (SoundURL != null)  {
      	  try 	{
            if (sound != null) sound.stop();
            sound = getAudioClip(SoundURL);
        	  sound.play();
            }
  	      catch (SecurityException e)  {
    			  // The error is only recorded and the method returns, so the call from the page's
    			  // script does not see an exception.
    			  SignalError = 1;
    			  return ;
    			}
    		}
    	}
  	}
  	catch (InternalError e) {}
  }

//end
}
