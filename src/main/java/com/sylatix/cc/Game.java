/*
 * Runs one board of a same-color removal puzzle on an AWT panel. It draws the Grid cells, RESET
 * and QUIT buttons and the remaining-block count. mouseBtnUp removes a clicked group, or restores
 * the loaded layout, and reports QUIT or LEVEL DONE to the listener. Each full paint ends in
 * doCollapse, which drops floating blocks one row in the Grid. clockTick then drives update and
 * updateCollapse, which slide the drawn pixels to match.
 */
package com.sylatix.cc;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Game extends Panel {
    private static final long serialVersionUID = 6767030100L;

    /**
     * Grid values index this table, so they must be 0 to 7; 0 is drawn black like the empty field.
     */
    static Color [] colorBlocks = {Color.black, Color.red, Color.yellow, Color.green, 
                                   Color.blue, new Color(128, 0, 128), new Color(0, 255, 255), Color.magenta};

    static Font fontNorm = new Font("TimesRoman", Font.PLAIN, 12);
    static Font fontScore = new Font("TimesRoman", Font.PLAIN, 24);

    static final int BLOCKFULLSIZE = 22;
    static final int BLOCKSIZE = 20;
    static final int BLOCKGAP = 1;
    static final int PLAYFIELDX = 20;
    static final int PLAYFIELDY = 20;
    static final int PLAYFIELDHEIGHT = 20;
    static final int PLAYFIELDBOTTOM = PLAYFIELDY + BLOCKFULLSIZE * PLAYFIELDHEIGHT;
    static final int PLAYFIELDRIGHT = PLAYFIELDX + BLOCKFULLSIZE * Grid.clpsNUMCOLS;
    static final int BUTTONBARX = PLAYFIELDRIGHT + PLAYFIELDX;
    static final int BUTTONWIDTH = 150;
    static final int BUTTONHEIGHT = 50;
    static final int BTNRESETY = 80;
    static final int BTNQUITY = 380;
    static final int SCOREY = 200;
    
    ActionListener eventActionListener;  
    Grid     clpsGrid;
    /**
     * Filled by doCollapse for updateCollapse: per column, the highest occupied row before the
     * drop and the row collapseColumn moved (0 if none).
     */
    int []   nColumnTops     = new int [Grid.clpsNUMCOLS];
    int []   nColumnGaps     = new int [Grid.clpsNUMCOLS];
    int      nCurrentScreen;
    int      nOldScreen;
    boolean  bFullUpdate;
    boolean  bBlocksFalling;
    /**
     * nFrameCount is how many pixels the current drop has advanced; nBlockFrame is how far it was
     * drawn at the last updateCollapse.
     */
    int      nFrameCount;
    int      nBlockFrame;
    int      nCurrentLevel;
    int      nNormalStart;
    int      nHighStart;
    int      nNumLevels;

    Game(Collapse_MouseAdapter mouseAdapter, ActionListener al, int norm, int high, int numLevels) {
        eventActionListener = al;
        addMouseListener(mouseAdapter);
        clpsGrid = new Grid();
        bFullUpdate = true;
        bBlocksFalling = false;
        nNormalStart = norm;
        nHighStart = high;
        nNumLevels = numLevels;
        setBackground(Color.white);
    }

    /**
     * Resolves config entry LEVEL[nID] against the code base; readFile also keeps a copy for
     * RESET. On any error it returns false and leaves nCurrentLevel unchanged.
     */
    public boolean setLevel(Collapse applet, int nID) {
        String s = (String)applet._config.get("LEVEL[" + nID + "]");
        try {        	
            URL host = new URL(applet.getCodeBase(), s);
            DataInputStream iFile = new DataInputStream(host.openStream());
            try {
                clpsGrid.readFile(iFile);
            } finally {
                iFile.close();
            }
        } catch (MalformedURLException me) {
            System.out.println("URL Error");
            return false;
        } catch (IOException e) {
            System.out.println("IO Error");
            return false;
        }
        nCurrentLevel = nID;
        bFullUpdate = true;
        bBlocksFalling = false;
        return true;
    }

    /**
     * Returns -1 when the next number would start the normal or high section or pass the last
     * level; with nHighStart 10 and level 9 loaded it returns -1.
     */
    public int getNextLevel() {
        int nextLevel = nCurrentLevel + 1;
        if (nextLevel == nNormalStart || nextLevel == nHighStart || nextLevel == nNumLevels)
            return -1;
        else
            return nextLevel;
    }

    /**
     * At 4 pixels a tick a 22-pixel row takes six ticks: 4, 8 … 20, then 24 clamped to 22.
     */
    public void clockTick() {
        if (bBlocksFalling) {
            nFrameCount += 4;
            repaint();
        }
    }

    public void paint(Graphics g) {
        int nBlockColor;

        // Only a full update blacks out the field; other paints draw over the cells, since update
        // never clears the panel.
        if (bFullUpdate){
        	g.setColor(colorBlocks[0]);
        	g.fillRect(PLAYFIELDX, PLAYFIELDY, PLAYFIELDRIGHT - PLAYFIELDX, PLAYFIELDBOTTOM - PLAYFIELDY) ;
            bFullUpdate = false;
        }
        for (int cntrR = 0; cntrR < Grid.clpsNUMROWS; cntrR++)        {
            for (int cntrC = 0; cntrC < Grid.clpsNUMCOLS; cntrC++)            {
                nBlockColor = clpsGrid.getBlock(cntrC, cntrR);
                g.setColor(colorBlocks[nBlockColor]);
                // Row 0 is at the bottom: row r starts at y = (20 - r - 1) * 22 + 1 + 20, so row 0
                // sits at y 439.
                g.fillRect(cntrC * BLOCKFULLSIZE + BLOCKGAP + PLAYFIELDX, (PLAYFIELDHEIGHT - cntrR - 1) * BLOCKFULLSIZE + BLOCKGAP + PLAYFIELDY, BLOCKSIZE, BLOCKSIZE);
                g.setColor(Color.black);
                g.drawRect(cntrC * BLOCKFULLSIZE + PLAYFIELDX, (PLAYFIELDHEIGHT - cntrR - 1) * BLOCKFULLSIZE + PLAYFIELDY, BLOCKSIZE + BLOCKGAP, BLOCKSIZE + BLOCKGAP);
            }
        }
        // 3D buttons
        g.setColor(Color.gray);
        g.draw3DRect(BUTTONBARX, BTNRESETY, BUTTONWIDTH, BUTTONHEIGHT, true);
        g.draw3DRect(BUTTONBARX+1, BTNRESETY+1, BUTTONWIDTH-2, BUTTONHEIGHT-2, true);
        g.draw3DRect(BUTTONBARX, BTNQUITY, BUTTONWIDTH, BUTTONHEIGHT, true);
        g.draw3DRect(BUTTONBARX+1, BTNQUITY+1, BUTTONWIDTH-2, BUTTONHEIGHT-2, true);

        g.setColor(Color.black);
        g.setFont(fontNorm);
        FontMetrics fm = g.getFontMetrics();
        int nTextWidth = fm.stringWidth("RESET");
        g.drawString("RESET", BUTTONBARX + (BUTTONWIDTH - nTextWidth)/2, BTNRESETY + 40); // Reset
        nTextWidth = fm.stringWidth("QUIT");
        g.drawString("QUIT", BUTTONBARX + (BUTTONWIDTH - nTextWidth)/2, BTNQUITY + 40); // Quit
        // Score
        // - clear space for score
        g.setColor(Color.white);
        g.fillRect(BUTTONBARX, SCOREY, BUTTONWIDTH, BUTTONHEIGHT);
        // - write score
        g.setColor(Color.blue);
        g.setFont(fontScore);
        fm = g.getFontMetrics();
        String sScore = String.valueOf(clpsGrid.countBlocks());
        nTextWidth = fm.stringWidth(sScore);
        g.drawString(sScore, BUTTONBARX, SCOREY + 45); // Score

        doCollapse();
    }

    public void mouseBtnUp(int x, int y){
	// Clicks are ignored while blocks fall, so the grid never changes mid-animation.
	if (!bBlocksFalling) {
	    if (x > BUTTONBARX) {
		if (y > BTNRESETY && y < BTNRESETY + BUTTONHEIGHT){
		    clpsGrid.refreshGrid();
		    bFullUpdate = true;
		    repaint();
		}
		else if (y > BTNQUITY & y < BTNQUITY+BUTTONHEIGHT) {
		    eventActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "QUIT"));
		}
	    }
	    else if (x >= PLAYFIELDX && y >= PLAYFIELDY && y < PLAYFIELDBOTTOM && x < PLAYFIELDRIGHT) {
		// Converts pixels to a cell, flipping the row: x 64, y 455 gives column 44/22 = 2 and row
		// 20 - 435/22 - 1 = 0. removeChain removes the group only if the block has a same-colored
		// neighbor.
		clpsGrid.removeChain((x - PLAYFIELDX)/BLOCKFULLSIZE, PLAYFIELDHEIGHT - (y - PLAYFIELDY)/BLOCKFULLSIZE - 1);
		if (clpsGrid.countBlocks() == 0)
		    eventActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "LEVEL DONE"));
		else
		    repaint();
	    }
	}
    }

    public void update(Graphics g)	{
	if (bBlocksFalling)
	    updateCollapse(g);
	else
	    paint(g);
    }

    /**
     * The top row is read before collapseColumn shifts everything above the first gap down one
     * row; any nonzero result starts the animation.
     */
    void doCollapse()	{
	int nNumFalling = 0;

	bBlocksFalling = false;
	nBlockFrame = 0;
	nFrameCount = 0;
	for (int cntrC = 0; cntrC < Grid.clpsNUMCOLS; cntrC++) {
	    nColumnTops[cntrC] = clpsGrid.getTopBlock(cntrC);
	    nColumnGaps[cntrC] = clpsGrid.collapseColumn(cntrC);
	    nNumFalling += nColumnGaps[cntrC];
	}
	if (nNumFalling > 0)
	    bBlocksFalling = true;
    }

    /**
     * Moves each falling column down by the pixels gained since the last call, e.g. nFrameCount 20
     * and nBlockFrame 16 give nGap 4.
     */
    void updateCollapse(Graphics g)	{
	int nSX, nSY;
	int nSY2;
	int nGap;
	
	if (nFrameCount > BLOCKFULLSIZE)
	    nFrameCount = BLOCKFULLSIZE;

	nGap = nFrameCount - nBlockFrame;
	
	for (int cntrC = 0; cntrC < Grid.clpsNUMCOLS; cntrC++) {
	    if (nColumnGaps[cntrC] > 0) {
		nSX = cntrC * BLOCKFULLSIZE + PLAYFIELDX;
		// nSY is the top block's original cell plus pixels already moved; nSY2 spans the dropped
		// row up to that block, e.g. top 5 and row 3 give (1 + 5 - 3) * 22 = 66.
		nSY = (PLAYFIELDHEIGHT - nColumnTops[cntrC] - 1) * BLOCKFULLSIZE + PLAYFIELDY + nBlockFrame;
		nSY2 = (1 + nColumnTops[cntrC] - nColumnGaps[cntrC])* BLOCKFULLSIZE;
		
		// Shift the column down, then clear the strip left at its top.
		g.copyArea(nSX, nSY, BLOCKFULLSIZE, nSY2, 0, nGap);
		g.setColor(Color.black);
		g.fillRect(nSX, nSY, BLOCKFULLSIZE, nGap);
	    }
	}
	nBlockFrame = nFrameCount;
	// After a full row is drawn, doCollapse looks for the next step; if nothing moves, falling
	// stops and clicks work again.
	if (nFrameCount == BLOCKFULLSIZE)
	    doCollapse();
    }
}
