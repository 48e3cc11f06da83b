/*
 * Stand-in for the Nokia UI API's FullCanvas, which the phone provides and no registry serves:
 * a plain full-screen Canvas with only the members this MIDlet uses. It is not packed in the
 * MIDlet's jar.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    /** Key codes of the left and right soft keys. */
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
