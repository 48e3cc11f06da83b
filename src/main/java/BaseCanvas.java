import java.util.Vector;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The full-screen canvas under the list, verse and text screens. A subclass draws its page into
 * the off-screen buffer; this class adds the title bar, the soft-key bar and the menu that the
 * left soft key opens, and hands the keys it does not use to the subclass.
 */
public abstract class BaseCanvas extends FullCanvas {

    /** The menu itself: its entries are the items added with no parent. */
    private static final MenuItem MENU = new MenuItem("Menu", 1, null);

    /** The subclass itself, and its kind: 1 list, 2 verse screen. */
    public BaseCanvas canvas;
    public int mode;

    /** Gets the items chosen in the menu. */
    public Main listener;

    public String title = "";
    public int width, height;
    /** Height of the title bar, and of the soft-key bar. */
    public int topMargin = 20;
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public boolean showUpArrow, showDownArrow;
    /** True for the upright screen; false draws the page turned 90 degrees. */
    public boolean verticalPosition = true;
    /** The menu or submenu that is open, null when none. */
    public MenuItem activeCommand;

    /** Graphics of the off-screen page. */
    public Graphics buffer;
    private Image bufferImage;

    private Vector menuItems = new Vector();
    private int menuIndex;

    protected BaseCanvas() {
        width = getWidth();
        height = getHeight();
        if (width >= 176 && height < 208) height = 208;
        makeBuffer();
    }

    /** Measures the screen again after a change of orientation and makes the buffer anew. */
    public final void resetState() {
        if (mode == 2) ((ItemInfoCanvas) canvas).updateSize();
        makeBuffer();
    }

    private void makeBuffer() {
        bufferImage = Image.createImage(width, height);
        buffer = bufferImage.getGraphics();
    }

    public final void addMenuItem(MenuItem item) {
        menuItems.addElement(item);
    }

    /** The entries of the open menu. */
    private Vector openEntries() {
        Vector entries = new Vector();
        MenuItem parent = activeCommand == MENU ? null : activeCommand;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = (MenuItem) menuItems.elementAt(i);
            if (item.parent == parent) entries.addElement(item);
        }
        return entries;
    }

    protected void keyPressed(int keyCode) {
        if (activeCommand == null) {
            if (keyCode == KEY_SOFTKEY1) {
                activeCommand = MENU;
                menuIndex = 0;
            } else if (keyCode != KEY_SOFTKEY2) {
                if (mode == 1 && getGameAction(keyCode) == FIRE) listener.handleItem(ItemListCanvas.EMPTY_ITEM);
                else if (mode == 1) ((ItemListCanvas) canvas).handleKeyInput(keyCode);
                else if (mode == 2) ((ItemInfoCanvas) canvas).handleKey(keyCode);
            }
        } else if (keyCode == KEY_SOFTKEY2) {
            // back up from a submenu, or close the menu
            activeCommand = activeCommand == MENU ? null : MENU;
            menuIndex = 0;
        } else {
            Vector entries = openEntries();
            int action = keyCode == KEY_SOFTKEY1 ? FIRE : getGameAction(keyCode);
            if (action == UP && menuIndex > 0) menuIndex--;
            else if (action == DOWN && menuIndex < entries.size() - 1) menuIndex++;
            else if (action == FIRE) {
                MenuItem item = (MenuItem) entries.elementAt(menuIndex);
                menuIndex = 0;
                if (item.type == 1) {
                    activeCommand = item;
                } else {
                    activeCommand = null;
                    listener.handleItem(item);
                }
            }
        }
        repaint();
    }

    /** Clears the screen. */
    public final void drawBackground(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** Draws the title bar, with its arrows, over the page in the buffer. */
    public final void flushBuffer(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0x297DB2);
        g.fillRect(0, 0, width, topMargin);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(title, width / 2, (topMargin - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        if (showUpArrow) g.drawImage(ImageLoader.images[1], width - 2, 2, Graphics.TOP | Graphics.RIGHT);
        if (showDownArrow) g.drawImage(ImageLoader.images[2], width - 2, topMargin - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Puts the buffer on the screen, turned when not upright, with the soft-key bar and the open menu over it. */
    public final void drawOverlay(Graphics g) {
        int screenWidth = getWidth(), screenHeight = getHeight();
        if (verticalPosition) g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        else g.drawRegion(bufferImage, 0, 0, width, height, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);

        int barY = screenHeight - topMargin, textY = barY + (topMargin - font.getHeight()) / 2;
        g.setColor(0x297DB2);
        g.fillRect(0, barY, screenWidth, topMargin);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        if (activeCommand == null) {
            g.drawString(MENU.label, 3, textY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.drawString("Select", 3, textY, Graphics.TOP | Graphics.LEFT);
        g.drawString("Back", screenWidth - 3, textY, Graphics.TOP | Graphics.RIGHT);

        Vector entries = openEntries();
        int rowHeight = font.getHeight() + 4, menuWidth = screenWidth * 2 / 3;
        int menuY = barY - entries.size() * rowHeight;
        g.setColor(0x297DB2);
        g.fillRect(0, menuY - 1, menuWidth + 1, barY - menuY + 1);
        for (int i = 0; i < entries.size(); i++) {
            MenuItem item = (MenuItem) entries.elementAt(i);
            g.setColor(i == menuIndex ? 0xC8DDEA : 0xFFFFFF);
            g.fillRect(0, menuY + i * rowHeight, menuWidth, rowHeight - 1);
            g.setColor(0x297DB2);
            g.drawString(item.type == 1 ? item.label + " >" : item.label, 4, menuY + i * rowHeight + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
