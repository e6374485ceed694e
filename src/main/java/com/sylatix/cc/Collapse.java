/*
 * Collapse is the applet: it loads collapse.cfg and builds three CardLayout screens, which are the
 * start panel, game and message. actionPerformed sorts events by their source. Events from game
 * carry QUIT or LEVEL DONE, events from tfPassword carry a password, and any other source is a
 * section button whose command is a level number. One Collapse_MouseAdapter sends releases on game
 * and message back to this_mouseReleased. nNextLevel, set on LEVEL DONE, decides whether a message
 * click plays another level or returns to the start screen. start and stop own the clock thread
 * that calls game.clockTick.
 */
package com.sylatix.cc;

import java.applet.Applet;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The applet: reads collapse.cfg from the code base and switches between the start screen, the
 * playfield and the between-level message; its clock thread drives the falling animation.
 */
public class Collapse extends Applet implements ActionListener, Runnable {
    private static final long serialVersionUID = 6767010100L;
    /**
     * These are card names for layoutScreens.show. CardLayout first shows the first card added, so
     * START is the opening screen.
     */
    static final String START   = "START";
    static final String GAME    = "GAME";
    static final String MESSAGE = "MESSAGE";
    /**
     * This is the number of milliseconds run sleeps between ticks: 40 ms gives about 25 clockTick
     * calls a second.
     */
    static final int CLOCKTICK  = 40;

    Properties _config = new Properties();
    CardLayout layoutScreens = new CardLayout();
    Panel      pStart;
    TextField  tfPassword;
    Game       game;
    Message    message;
    Thread     threadClock;
    /**
     * The password search tries level ids 0 to nNumLevels - 1.
     */
    int        nNumLevels;
    /**
     * This is set on each LEVEL DONE, and a negative value means the section is finished;
     * this_mouseReleased reads it when the message is clicked.
     */
    int        nNextLevel;

    public void init() {
        try {
            // The config must load before Game is built, because NORMAL, HIGH and LEVELS are
            // passed to its constructor.
            InputStream iConfig = new URL(getCodeBase(), "collapse.cfg").openStream();
            _config.load(iConfig);
            iConfig.close();
        } catch (IOException e) {
            // A failed read only prints, and init goes on with whatever keys loaded.
            System.out.println("IO Error");
        }
        int nNormal = getConfigInt("NORMAL");
        int nHigh = getConfigInt("HIGH");
        nNumLevels = getConfigInt("LEVELS");

        // Game receives this same adapter through its constructor, so both screens report to one
        // handler.
        Collapse_MouseAdapter mouseAdapter = new Collapse_MouseAdapter(this);
        game = new Game(mouseAdapter, this, nNormal, nHigh, nNumLevels);
        message = new Message(this);
        message.addMouseListener(mouseAdapter);

        // Start screen: each section button carries its first level as its action command.
        pStart = new Panel();
        addSectionButton("EASY", 0);
        // Each first level becomes the button's action command: if NORMAL is 2, the button sends
        // "2" and actionPerformed's last branch calls playLevel(2).
        addSectionButton("NORMAL", nNormal);
        addSectionButton("HIGH", nHigh);
        pStart.add(new Label("Password:"));
        tfPassword = new TextField(12);
        // Pressing Enter in the field raises the event that the tfPassword branch handles.
        tfPassword.addActionListener(this);
        pStart.add(tfPassword);

        setLayout(layoutScreens);
        add(pStart, START);
        add(game, GAME);
        add(message, MESSAGE);
    }

    public void start() {
        // Each start makes a new thread and stores it in threadClock, which is the only thread run
        // keeps looping for.
        threadClock = new Thread(this);
        threadClock.start();
    }

    public void stop() {
        // Clearing the field ends the loop at its next check, after the current sleep. A later
        // start replaces the field, so an older thread also exits.
        threadClock = null;
    }

    public void run() {
        while (threadClock == Thread.currentThread()) {
            game.clockTick();
            try {
                Thread.sleep(CLOCKTICK);
            } catch (InterruptedException e) {
                // An interrupt also ends the clock.
                break;
            }
        }
    }

    int getConfigInt(String sKey) {
        // A missing key or a non-integer value throws here; surrounding spaces are trimmed, so "
        // 12 " gives 12.
        return Integer.parseInt(_config.getProperty(sKey).trim());
    }

    String getPassword(int nID) {
        // Keys take the form PASSWORD[3]; a missing key gives null.
        return _config.getProperty("PASSWORD[" + nID + "]");
    }

    void addSectionButton(String sLabel, int nFirstLevel) {
        Button btnSection = new Button(sLabel);
        btnSection.setActionCommand(String.valueOf(nFirstLevel));
        btnSection.addActionListener(this);
        pStart.add(btnSection);
    }

    void playLevel(int nID) {
        // A level that fails to load leaves the current screen as it is.
        if (game.setLevel(this, nID))
            layoutScreens.show(this, GAME);
    }

    /**
     * Any source other than game or tfPassword is treated as a section button, so its command must
     * parse as an int.
     */
    public void actionPerformed(ActionEvent e) {
        String sCommand = e.getActionCommand();
        if (e.getSource() == game) {
            if (sCommand.equals("QUIT"))
                layoutScreens.show(this, START);
            else if (sCommand.equals("LEVEL DONE")) {
                // A negative next level marks the section complete, and only a non-negative one
                // has a password to show.
                nNextLevel = game.getNextLevel();
                message.setComplete(nNextLevel < 0);
                if (nNextLevel >= 0)
                    message.setPassword(getPassword(nNextLevel));
                layoutScreens.show(this, MESSAGE);
            }
        }
        else if (e.getSource() == tfPassword) {
            // An empty or unknown password matches no level and leaves the start screen.
            for (int cntrL = 0; cntrL < nNumLevels; cntrL++)
                if (tfPassword.getText().equals(getPassword(cntrL))) {
                    // Ids are tried in order, so when two levels share a password the lower id is
                    // played.
                    playLevel(cntrL);
                    break;
                }
        }
        else
            playLevel(Integer.parseInt(sCommand));
    }

    void this_mouseReleased(MouseEvent e) {
        if (e.getSource() == game)
            game.mouseBtnUp(e.getX(), e.getY());
        else if (e.getSource() == message) {
            // nNextLevel comes from the last LEVEL DONE, which is the event that showed this
            // message.
            if (nNextLevel < 0)
                layoutScreens.show(this, START);
            else
                playLevel(nNextLevel);
        }
    }
}
