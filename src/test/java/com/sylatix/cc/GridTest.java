package com.sylatix.cc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

public class GridTest {

    @Test
    public void shortLevelFileKeepsWhatWasReadAsStartingLayout() {
        Grid grid = new Grid();
        byte [] bShort = new byte [30];
        Arrays.fill(bShort, (byte)2);
        grid.readFile(new DataInputStream(new ByteArrayInputStream(bShort)));
        assertEquals(30, grid.countBlocks());
        assertEquals(2, grid.getBlock(1, 9));
        assertEquals(0, grid.getBlock(1, 10));
        grid.removeChain(0, 0);
        grid.refreshGrid();
        assertEquals(30, grid.countBlocks());
    }

    @Test
    public void removeChainAtTheEdges() {
        Grid grid = new Grid();
        grid.m_nGrid[19][19] = grid.m_nGrid[18][19] = 1;
        grid.m_nGrid[0][0] = grid.m_nGrid[0][1] = 3;
        grid.m_nGrid[19][0] = 5;
        assertEquals(0, grid.removeChain(19, 0));
        assertEquals(1, grid.removeChain(19, 19));
        assertEquals(1, grid.removeChain(0, 1));
        assertEquals(1, grid.countBlocks());
    }
}
