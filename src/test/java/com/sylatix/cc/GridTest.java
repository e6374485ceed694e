/*
 * Grid is tested on its own. One test checks that a readFile of a too-short stream throws
 * IOException and keeps both the current and stored layouts. The other checks removeChain at the
 * grid's corners and edges.
 */
package com.sylatix.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class GridTest {

    @Test
    public void shortLevelFileFailsAndKeepsTheStoredLayout() {
        Grid grid = new Grid();
        grid.m_nGrid[5][0] = 4;
        grid.storeGrid();
        // Thirty bytes fall far short of a full grid, so readFile must fail.
        byte [] bShort = new byte [30];
        Arrays.fill(bShort, (byte)2);
        try {
            grid.readFile(new DataInputStream(new ByteArrayInputStream(bShort)));
            fail("short level file read without error");
        } catch (IOException e) {
        }
        assertEquals(1, grid.countBlocks());
        assertEquals(4, grid.getBlock(5, 0));
        // refreshGrid brings back the layout stored before the failed read, which still holds one
        // block.
        grid.refreshGrid();
        assertEquals(1, grid.countBlocks());
    }

    @Test
    public void removeChainAtTheEdges() {
        Grid grid = new Grid();
        grid.m_nGrid[19][19] = grid.m_nGrid[18][19] = 1;
        grid.m_nGrid[0][0] = grid.m_nGrid[0][1] = 3;
        grid.m_nGrid[19][0] = 5;
        // A lone block gives 0 and stays. Both pairs go, so one block remains.
        assertEquals(0, grid.removeChain(19, 0));
        assertEquals(1, grid.removeChain(19, 19));
        assertEquals(1, grid.removeChain(0, 1));
        assertEquals(1, grid.countBlocks());
    }
}
