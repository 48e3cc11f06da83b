import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A page of text under a title (help, about, warnings and errors), its lines wrapped at the
 * screen's width. UP and DOWN scroll it a row at a time.
 */
public final class TextScreen extends BaseCanvas {

    /** How far the text is scrolled, and how far the keys asked for. */
    public int scrollY;
    private int targetY;

    /** The wrapped rows: each a String, with its Font, colour, anchor and shadow at the same index. */
    private Vector rows = new Vector(), fonts = new Vector(), looks = new Vector();
    private int textHeight;

    public TextScreen(String title, Main main) {
        super.title = title;
        super.canvas = this;
        super.listener = main;
    }

    /** Adds a line in black. */
    public final void addLine(String text) {
        addLine(text, 0x000000, Font.STYLE_PLAIN, Graphics.LEFT, false);
    }

    /**
     * Adds a line in the given colour and font style (Font.STYLE_*), aligned by the given
     * horizontal anchor (Graphics.LEFT, HCENTER or RIGHT), with a grey shadow when asked.
     */
    public final void addLine(String text, int color, int style, int align, boolean shadow) {
        Font lineFont = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_SMALL);
        int start = 0, length = text.length();
        while (start < length) {
            int end = length;
            while (end > start + 1 && lineFont.stringWidth(text.substring(start, end)) > width - 8) {
                // break at the last space that leaves a row narrow enough, else inside the word
                int space = text.lastIndexOf(' ', end - 1);
                end = space > start ? space : end - 1;
            }
            rows.addElement(text.substring(start, end));
            fonts.addElement(lineFont);
            looks.addElement(new int[] { color, align, shadow ? 1 : 0 });
            textHeight += lineFont.getHeight();
            start = end;
            while (start < length && text.charAt(start) == ' ') start++;
        }
    }

    protected void keyPressed(int keyCode) {
        if (activeCommand == null && keyCode != KEY_SOFTKEY1 && keyCode != KEY_SOFTKEY2) {
            int action = getGameAction(keyCode);
            int lowest = Math.max(0, textHeight - (height - 2 * topMargin - 8));
            if (action == UP) targetY = Math.max(0, targetY - font.getHeight());
            else if (action == DOWN) targetY = Math.min(lowest, targetY + font.getHeight());
        }
        super.keyPressed(keyCode);
    }

    /** Called every 50 ms by Engine's thread: moves the text on toward where the keys scrolled it. */
    public final void update() {
        if (scrollY != targetY) {
            scrollY += Math.max(-4, Math.min(4, targetY - scrollY));
            repaint();
        }
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawLines(buffer);
        flushBuffer(buffer);
        drawOverlay(g);
    }

    private void drawLines(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        int y = topMargin + 4 - scrollY;
        for (int i = 0; i < rows.size(); i++) {
            Font lineFont = (Font) fonts.elementAt(i);
            int[] look = (int[]) looks.elementAt(i);
            int x = look[1] == Graphics.HCENTER ? width / 2 : look[1] == Graphics.RIGHT ? width - 4 : 4;
            g.setFont(lineFont);
            if (look[2] == 1) {
                g.setColor(0xDDDDDD);
                g.drawString((String) rows.elementAt(i), x + 1, y + 1, Graphics.TOP | look[1]);
            }
            g.setColor(look[0]);
            g.drawString((String) rows.elementAt(i), x, y, Graphics.TOP | look[1]);
            y += lineFont.getHeight();
        }
    }
}
