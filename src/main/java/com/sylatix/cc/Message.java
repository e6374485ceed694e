/*
 * Shows the end-of-level screen on a black panel: an optional WIN image named in the applet
 * config, then either "SECTION COMPLETE!" or the password, chosen by the flag given to
 * setComplete.
 */
package com.sylatix.cc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class Message extends Panel {
    private static final long serialVersionUID = 6767020100L;
    static final String WIN = "WIN";
    static final int WINIMAGEX   = 180;
    static final int WINIMAGEY   = 100;
    static final int PASSWORDY1  = 275;
    static final int PASSWORDY2  = 350;
    Image iWin;
    String sPassword;
    boolean bSectionComplete;
    
    static Font fontMessage = new Font("TimesRoman", Font.PLAIN, 32);

    Message(Collapse applet) {
    	// With no WIN entry, iWin stays null and paint skips the image.
    	String s = (String)applet._config.get(WIN);
    	if(s != null)
    		iWin = applet.getImage(applet.getDocumentBase(), s);
    	else
    		iWin = null;
        setBackground(Color.black);
    }

    public void setPassword(String sP) {
        sPassword = sP;
    }

    public void setComplete(boolean bC) {
        bSectionComplete = bC;
    }

    public void paint(Graphics g) {
    	if (iWin != null)
    		g.drawImage(iWin, WINIMAGEX, WINIMAGEY, this);
    	g.setFont(fontMessage);
    	if(bSectionComplete) {
    		g.setColor(Color.blue);
    		g.drawString("SECTION COMPLETE!", 100, PASSWORDY1);
    	}
    	else {
    		g.setColor(Color.red);
    		g.drawString("Password:", 100, PASSWORDY1);
    		g.setColor(Color.orange);
    		// In password mode setPassword must have been called before the panel paints, since
    		// drawString is given sPassword as is.
    		g.drawString(sPassword, 150, PASSWORDY2);
    	}
    }
}
