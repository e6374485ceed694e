package com.sylatix.cc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Cells are m_nGrid[column][row] with row 0 at the bottom; m_nRefresh holds the level's starting
 * layout for reset.
 */
class Grid  {

    public static final int clpsNUMCOLS = 20;
    public static final int clpsNUMROWS = 20;
    byte  m_nGrid[][]   = new byte [clpsNUMCOLS][clpsNUMROWS];
    byte  m_nRefresh[][]   = new byte [clpsNUMCOLS][clpsNUMROWS];

    Grid()
    {
	clear();
    }

    void    clear()
    {
	for (int cntrC = 0; cntrC < clpsNUMCOLS; cntrC++)
	    for (int cntrR = 0; cntrR < clpsNUMROWS; cntrR++)
	    {
		m_nGrid[cntrC][cntrR] = 0;
		m_nRefresh[cntrC][cntrR] = 0;
	    }
    }

    void    storeGrid()
    {
	for (int cntrC = 0; cntrC < clpsNUMCOLS; cntrC++)
	    for (int cntrR = 0; cntrR < clpsNUMROWS; cntrR++)
		m_nRefresh[cntrC][cntrR] = m_nGrid[cntrC][cntrR];	
    }

    void    refreshGrid()
    {
	for (int cntrC = 0; cntrC < clpsNUMCOLS; cntrC++)
	    for (int cntrR = 0; cntrR < clpsNUMROWS; cntrR++)
		m_nGrid[cntrC][cntrR] = m_nRefresh[cntrC][cntrR];	
    }

    void    fullCollapse()
    {
	int     nIsFalling;
	
	do {
	    nIsFalling = 0;
	    for (int cntrC = 0; cntrC < clpsNUMCOLS; cntrC++) 
		nIsFalling += collapseColumn(cntrC);
	} while(nIsFalling > 0);
    }

    void    removeBlock(int nCol, int nRow)
    {
	byte nBlock;

	// Cells are cleared before recursing, so a cell is never visited twice; recursion depth can
	// reach one call per cell, 400.
	if (m_nGrid[nCol][nRow] == 0)	    // If currently empty,
	    return;			    // do nothing.

	nBlock = m_nGrid[nCol][nRow];
	m_nGrid[nCol][nRow] = 0;    

	if (nRow < clpsNUMROWS - 1)	    // If not at top edge of playing field,
	    if (m_nGrid[nCol][nRow + 1] == nBlock)    // check block above.
		removeBlock(nCol, nRow + 1);

	if (nRow > 0)		    // If not at bottom edge of playing field,
	    if (m_nGrid[nCol][nRow - 1] == nBlock)    // check block below.
		removeBlock(nCol, nRow - 1);

	if (nCol < clpsNUMCOLS - 1)	// if not at right edge of playing field,
	    if (m_nGrid[nCol + 1][nRow] == nBlock)    // check block to right.
		removeBlock(nCol + 1, nRow);

	if (nCol > 0)			// If not at left edge of playing field,		 
	    if (m_nGrid[nCol - 1][nRow] == nBlock)    // check block to left.
		removeBlock(nCol - 1, nRow);
    }

    /**
     * A lone block with no matching orthogonal neighbour is never removed; returns 1 when a group
     * was removed, else 0.
     */
    int 	removeChain(int nCol, int nRow)
    {
	int     nIsChain;
	byte nBlock;

	nIsChain = 0;

	if (m_nGrid[nCol][nRow] == 0)	    // If currently empty,
	    return 0;			    // do nothing.

	nBlock = m_nGrid[nCol][nRow];

	if (nRow < clpsNUMROWS - 1)	    // If not at top edge of playing field,
	    if (m_nGrid[nCol][nRow + 1] == nBlock)    // check block above.
		nIsChain = 1;

	if (nRow > 0)		    // If not at bottom edge of playing field,
	    if (m_nGrid[nCol][nRow - 1] == nBlock)    // check block below.
		nIsChain = 1;

	if (nCol < clpsNUMCOLS - 1)	// if not at right edge of playing field,
	    if (m_nGrid[nCol + 1][nRow] == nBlock)    // check block to right.
		nIsChain = 1;

	if (nCol > 0)			// If not at left edge of playing field,		 
	    if (m_nGrid[nCol - 1][nRow] == nBlock)    // check block to left.
		nIsChain = 1;

	if (nIsChain > 0)
	    removeBlock(nCol, nRow);

	return (nIsChain);
    }

    int     collapseColumn(int nCol)
    {
	boolean bInGap;
	int     nDangle;

	bInGap = false;
	nDangle = 0;

	// Finds the lowest block that has an empty cell somewhere below it; such a row is always at
	// least 1.
	for(int cntrR = 0; cntrR < clpsNUMROWS; cntrR++) {
	    if (m_nGrid[nCol][cntrR] == 0)
		bInGap = true;
	    else if (bInGap)
            {
		nDangle = cntrR;
		break;
            }
	}
	if (nDangle > 0)
	{
	    // Moves that block and everything above it down exactly one row, then empties the top row.
	    for(int cntrR = nDangle; cntrR < clpsNUMROWS; cntrR++)
		m_nGrid[nCol][cntrR - 1] = m_nGrid[nCol][cntrR];
	    m_nGrid[nCol][clpsNUMROWS-1] = 0;
	    return nDangle;
	}
	else
	    return 0;
    }

    int 	getTopBlock(int nCol)
    {
	int     nTop;

	nTop = 0;
	// Gives 0 both for an empty column and for one whose only block is in row 0.
	for(int cntrR = 0; cntrR < clpsNUMROWS; cntrR++)
	    if (m_nGrid[nCol][cntrR] > 0)
		nTop = cntrR;
	return nTop;
    }

    int     countBlocks()
    {
	int     nCount;

	nCount = 0;
	for (int cntrC = 0; cntrC < clpsNUMCOLS; cntrC++)
	    for (int cntrR = 0; cntrR < clpsNUMROWS; cntrR++)
		if (m_nGrid[cntrC][cntrR] > 0)
		    nCount++;
	return (nCount);
    }

    int     getBlock(int nCol, int nRow)
    {
	return (m_nGrid[nCol][nRow]);
    }
    void    readFile(DataInputStream iFile) throws IOException
    {
    	try {
    		// Reads 400 bytes column by column, bottom row first; after a read error the stored
    		// layout is put back and the error passed on, so no partly loaded grid is kept.
    		for(int cntrC = 0; cntrC < clpsNUMCOLS; cntrC++)
    			for(int cntrR = 0; cntrR < clpsNUMROWS; cntrR++)
    				m_nGrid[cntrC][cntrR] = iFile.readByte();
    	}
    	catch(IOException e) {
    		refreshGrid();
    		throw e;
    	}
    	storeGrid();
    }
}
