/*
 * Each mouse release goes unchanged to Collapse.this_mouseReleased, which tells game and message
 * apart by the event source.
 */
package com.sylatix.cc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hands mouse releases on the game and message panels to the applet.
 */
class Collapse_MouseAdapter extends MouseAdapter {
    Collapse adaptee;

    Collapse_MouseAdapter(Collapse applet) {
        adaptee = applet;
    }

    public void mouseReleased(MouseEvent e) {
        adaptee.this_mouseReleased(e);
    }
}
