/*
 * Scrollable read-only HTML viewer for help pages with link navigation and a back history. The
 * no-argument constructor opens HelpFile/toc.html from the working directory and listens for
 * links; activating one records it in the history and hands it to linkActivated, which sets a wait
 * cursor and queues a PageLoader on the event thread to load the page and then restore the cursor.
 * A link whose path ends in BACK steps back through the history instead.
 */
import java.awt.Container;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * HtmlPane
 * a panel with:
 * 1. html rendering
 * 2. history list and back link to navigate forward/backward
 * 
 */

// use a JEditorPane
class HtmlPane extends JScrollPane implements HyperlinkListener {
	JEditorPane html;
	URL url;
	URL defaultURL;
    /**
     * History of visited URLs; tracepoint is the index of the page being shown.
     */
    LinkedList trace;
    int tracepoint;

	/**
	 * Renders the given HTML text once; no link listener or history is set up.
	 */
	public HtmlPane( String text ) {
        html = new JEditorPane("text/html", text );
        html.setEditable( false );

        JViewport vp = getViewport();
        vp.add( html );

    }
 
	public HtmlPane() {
		try {
           File f = new File( "HelpFile/toc.html" ); 
           String s = f.getAbsolutePath();
           // Turns the absolute path into a file: URL.
           s = "file:" + s;
           
	       url = new URL( s );
           defaultURL = new URL( s );
           
	    	// Read-only before the page is set: the page may still be loading in the background.
	    	html = new JEditorPane();
		    html.setEditable(false);
		    html.setPage(url);
		    html.addHyperlinkListener(this);
        
		    JViewport vp = getViewport();
            vp.add(html);
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e);
		} catch (IOException e) {
			System.out.println("IOException: " + e);
		}
        // History starts with the contents page at index 0; url is still null here if building the
        // URL failed.
        trace = new LinkedList();
        trace.add( url );
        tracepoint = 0;
	}
    
    /**
     * Opens the print dialog for this pane, centred over it.
     */
    public void PrintDocument() {
        helpPrintDocument dialog = new helpPrintDocument( this, "Print - Help Topics", true );
        dialog.setLocationRelativeTo(this); 
        dialog.setVisible(true);	                
    }
    

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
           url = e.getURL();

           if (url.getPath().endsWith("BACK")) {
               // go back
               tracepoint--; 
               // Going back past the first entry stays on the first.
               if (tracepoint >= 0)
                  url = (URL)trace.get(tracepoint); 
               else {
                  tracepoint = 0;
                  url = (URL)trace.get(0); 
               }
           }
           else {      // go forward ...
 
               tracepoint++; 
               // add(index, url) inserts rather than truncating, so entries ahead of the current
               // one shift right. Example: history toc, A, B while on B, back to A, then a click
               // on C gives toc, A, C, B.
               trace.add(tracepoint, url);
           }
    
		   linkActivated( url );
		}
	}
    
	protected void linkActivated( URL u ) {
        Cursor oldCursor = html.getCursor();
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        html.setCursor(waitCursor);
        // Loading runs later on the event thread so the wait cursor is set first.
        SwingUtilities.invokeLater(new PageLoader( u, oldCursor ));
	}
    
	class PageLoader implements Runnable {

		PageLoader( URL u, Cursor c ) {
            url = u;
            cursor = c;
		}

		/**
		 * Runs twice: the first pass loads the page, beeping and falling back to the default page
		 * on failure, then clears url and queues itself again; the second pass restores the saved
		 * cursor and repaints.
		 */
		public void run() {
            if (url == null) {
                // restore the original cursor
                html.setCursor(cursor);

                // repaint the parent container
                Container parent = html.getParent();
                parent.repaint();
            }
            else {
                try {
                    html.setPage(url);
                } catch (IOException ioe) {
                    getToolkit().beep();
                    try {
                        html.setPage(defaultURL);
                    } catch (Exception ex) {
                    }
                } finally {
                    // schedule the cursor to revert after the paint has happened.
                    url = null;
                    SwingUtilities.invokeLater(this);
                }
            }
		}

		/**
		 * Shadows HtmlPane.url; null marks the second pass.
		 */
		URL url;
		Cursor cursor;
	}

}
