/*
 * The tests run Collapse with no frame or clock thread. setUp gives it a dynamic proxy as stub and
 * context, then calls init. The helpers call listeners and Game methods directly: a section
 * button's listener, actionPerformed with the text field as source, or mouseBtnUp followed by
 * painting into an offscreen image until the blocks rest. Assertions compare the grid byte by byte
 * with level files and check which card is visible and what the message holds.
 */
package com.sylatix.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the applet as its screens do, with the shipped collapse.cfg and levels in target/classes.
 */
public class CollapseTest {
    Collapse collapse;
    /**
     * This offscreen image is where update paints, sized like the viewer's applet.
     */
    BufferedImage image = new BufferedImage(650, 480, BufferedImage.TYPE_INT_RGB);

    @Before
    public void setUp() throws Exception {
        // This becomes a directory URL ending in a slash only while target/classes exists, so
        // collapse.cfg resolves inside it.
        final URL base = new File("target/classes/").toURI().toURL();
        // Every method other than the two named ones gets base, which fits only URL-returning
        // calls such as getCodeBase and getDocumentBase.
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("getAppletContext"))
                    return proxy;
                if (m.getName().equals("getImage"))
                    return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
                return base;
            }
        };
        collapse = new Collapse();
        // One proxy implements both interfaces, so the cast of getAppletContext's result to
        // AppletContext succeeds.
        collapse.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {AppletStub.class, AppletContext.class}, handler));
        // start is never called, so no clock thread runs, and click ticks the game by hand.
        collapse.init();
    }

    void pressSection(int nButton) {
        // Components 0, 1 and 2 of pStart are the EASY, NORMAL and HIGH buttons in the order init
        // adds them.
        Button btn = (Button)collapse.pStart.getComponent(nButton);
        btn.getActionListeners()[0].actionPerformed(new ActionEvent(btn, ActionEvent.ACTION_PERFORMED, btn.getActionCommand()));
    }

    void enterPassword(String sPassword) {
        collapse.tfPassword.setText(sPassword);
        // The password branch reads the field text and ignores the command string.
        collapse.actionPerformed(new ActionEvent(collapse.tfPassword, ActionEvent.ACTION_PERFORMED, sPassword));
    }

    /** Releases the mouse at (x, y) of the game panel, then paints until the blocks come to rest. */
    void click(int x, int y) {
        Graphics g = image.getGraphics();
        collapse.game.mouseBtnUp(x, y);
        collapse.game.update(g);
        // The loop ends only when Game clears bBlocksFalling; the two tests that clear whole
        // levels carry 60 s timeouts.
        while (collapse.game.bBlocksFalling) {
            collapse.game.clockTick();
            collapse.game.update(g);
        }
        g.dispose();
    }

    void clickCell(int nCol, int nRow) {
        // Rows count up from the bottom, so row 0 maps to playfield row PLAYFIELDHEIGHT - 1. The
        // +5 puts the click inside the cell rather than on its edge.
        click(Game.PLAYFIELDX + nCol * Game.BLOCKFULLSIZE + 5, Game.PLAYFIELDY + (Game.PLAYFIELDHEIGHT - nRow - 1) * Game.BLOCKFULLSIZE + 5);
    }

    void clearLevel() {
        // The helper sweeps the bottom row left to right until no blocks are left, and the inner
        // check stops a sweep part way once the grid is empty.
        while (collapse.game.clpsGrid.countBlocks() > 0)
            for (int cntrC = 0; cntrC < Grid.clpsNUMCOLS && collapse.game.clpsGrid.countBlocks() > 0; cntrC++)
                clickCell(cntrC, 0);
    }

    void releaseOnMessage() {
        // The message branch ignores the coordinates, so (300, 300) is arbitrary.
        collapse.this_mouseReleased(new MouseEvent(collapse.message, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 300, 1, false));
    }

    void assertLevelLoaded(int nID) throws Exception {
        // Level files are column-major, with clpsNUMROWS bytes per column, so the file length must
        // equal the grid's cell count for the compare to pass.
        byte [] bLevel = Files.readAllBytes(new File("target/classes/levels/level" + nID + ".dat").toPath());
        byte [] bGrid = new byte [bLevel.length];
        for (int cntrC = 0; cntrC < Grid.clpsNUMCOLS; cntrC++)
            System.arraycopy(collapse.game.clpsGrid.m_nGrid[cntrC], 0, bGrid, cntrC * Grid.clpsNUMROWS, Grid.clpsNUMROWS);
        assertArrayEquals(bLevel, bGrid);
        assertTrue(collapse.game.isVisible());
    }

    @Test
    public void sectionButtonsPlayFirstLevelOfTheirSection() throws Exception {
        pressSection(0);
        assertLevelLoaded(0);
        pressSection(1);
        // The shipped config makes NORMAL start at level 2 and HIGH at level 4.
        assertLevelLoaded(2);
        pressSection(2);
        assertLevelLoaded(4);
    }

    @Test
    public void clickRemovesGroupButNotLoneBlock() {
        pressSection(0);
        clickCell(8, 2);
        // With the level 0 layout, the block at (8, 2) has no neighbour of its colour and stays.
        // Clicking (10, 0) then drops the count from 9 to 6.
        assertEquals(9, collapse.game.clpsGrid.countBlocks());
        clickCell(10, 0);
        assertEquals(6, collapse.game.clpsGrid.countBlocks());
    }

    @Test
    public void blocksAboveFallOntoBlockBelow() {
        pressSection(0);
        clickCell(8, 0);
        // After (8, 0) is removed, the column settles with 4 in row 0 and row 1 empty.
        assertEquals(4, collapse.game.clpsGrid.getBlock(8, 0));
        assertEquals(0, collapse.game.clpsGrid.getBlock(8, 1));
    }

    @Test
    public void resetRestoresStartingLayout() throws Exception {
        pressSection(0);
        clickCell(8, 0);
        // These are the Reset and Quit buttons, clicked 10 px inside their top-left corners.
        click(Game.BUTTONBARX + 10, Game.BTNRESETY + 10);
        assertLevelLoaded(0);
    }

    @Test
    public void quitShowsStartScreen() {
        pressSection(0);
        click(Game.BUTTONBARX + 10, Game.BTNQUITY + 10);
        assertTrue(collapse.pStart.isVisible());
        assertFalse(collapse.game.isVisible());
    }

    @Test(timeout = 60000)
    public void clearedLevelShowsNextPasswordAndClickPlaysIt() throws Exception {
        pressSection(0);
        clearLevel();
        assertTrue(collapse.message.isVisible());
        // Level 0 is not the last of its section, so the message shows level 1's password AMBER.
        assertFalse(collapse.message.bSectionComplete);
        assertEquals("AMBER", collapse.message.sPassword);
        releaseOnMessage();
        assertLevelLoaded(1);
    }

    @Test(timeout = 60000)
    public void clearedLastLevelOfSectionShowsSectionComplete() {
        // AMBER opens level 1, which ends the EASY section, so nNextLevel is negative and the
        // release returns to the start screen.
        enterPassword("AMBER");
        clearLevel();
        assertTrue(collapse.message.isVisible());
        assertTrue(collapse.message.bSectionComplete);
        releaseOnMessage();
        assertTrue(collapse.pStart.isVisible());
    }

    @Test
    public void passwordPlaysItsLevelAndEmptyOrWrongOneDoesNothing() throws Exception {
        // An empty or unknown string matches no PASSWORD key, while COBALT opens level 3.
        enterPassword("");
        assertTrue(collapse.pStart.isVisible());
        enterPassword("WRONG");
        assertTrue(collapse.pStart.isVisible());
        enterPassword("COBALT");
        assertLevelLoaded(3);
    }

    @Test
    public void nextLevelEndsAtEachSectionBoundaryAndAfterLastLevel() {
        // setLevel is called directly, skipping the card switch. Levels 1, 3 and 5 end the three
        // sections, so each gives -1.
        collapse.game.setLevel(collapse, 0);
        assertEquals(1, collapse.game.getNextLevel());
        int [] nLastLevels = {1, 3, 5};
        for (int cntrL = 0; cntrL < nLastLevels.length; cntrL++) {
            collapse.game.setLevel(collapse, nLastLevels[cntrL]);
            assertEquals(-1, collapse.game.getNextLevel());
        }
    }
}
