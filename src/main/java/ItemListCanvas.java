/*
 * Shows a vertical list of text entries with optional icons, drawn into the BaseCanvas buffer with
 * a selection highlight, row lines and scroll arrows. Each row is as tall as the larger of icon
 * height + 4 and font height + 4, and only the rows from topIndex on that fit within canvasHeight
 * minus twice topMargin are shown. selectedIndex and topIndex move together: handleKeyInput and
 * scrollBy move topIndex down when the selection passes the last visible row, using the
 * visibleCount that drawItems or scrollBy last measured.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListCanvas extends BaseCanvas {

    public static final MenuItem EMPTY_ITEM = new MenuItem("", 0, null);
    
    private Font font;
    private Vector items;

    /**
     * Absolute index into items; topIndex is the first entry shown and visibleCount the number of
     * rows that fit at the last measure.
     */
    public int selectedIndex;
    public int visibleCount;

    public int topIndex;
    
    private int canvasWidth, canvasHeight;
    
    public ItemListCanvas(String title, int tip) {
        super();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        super.canvas = this;
        super.mode = 1;
        
        canvasWidth = getWidth();
        canvasHeight = getHeight();

        if (canvasWidth >= 176 && canvasHeight < 208)
            canvasHeight = 208; // Minimum screen height

        super.title = title;        
        resetItems();
    }

    private void resetItems()
    {
        items = new Vector();
        selectedIndex = 0;
        topIndex = 0;
    }

    public final void addItem(String text, Image icon)
    {
        ListEntry item = new ListEntry(text, icon);
        items.addElement(item);
        repaint();
    }

    public final int getSelectedIndex()
    {
        int result = selectedIndex;

        // An empty list reports -1 instead of the stored 0.
        if (items.size() == 0)
            result = -1;        

        return result;
    }

    /**
     * Re-measures visibleCount from topIndex, then moves the selection down rows steps; rows of
     * zero or less only re-measure and repaint. Example: topIndex 0, visibleCount 5, selectedIndex
     * 4 gives topIndex 1 and selectedIndex 5 after one step.
     */
    public final void scrollBy(int rows)
    {
        int aY = 0;
        visibleCount = 0;
        int iconHeight = 0;
        ListEntry item = null;

        // Count the items that fit on the screen from topIndex on
        for (int i = 0; i < items.size(); i++)
        {
            int index = i + topIndex;
            boolean outOfRange = false;

            try
            {               
                // The loop runs items.size() times but starts at topIndex, so elementAt goes past
                // the end; the catch turns that into the loop's stop.
                item = (ListEntry)items.elementAt(index);
            }
            catch (Exception ex)
            {
                outOfRange = true;
            }

            // Past the last item the loop ends
            if (outOfRange)
                break;

            // iconHeight is not reset, so an entry without an icon takes the height of the last
            // icon before it.
            if (item.icon != null)
                iconHeight = item.icon.getHeight();
            
            int iconH = iconHeight + 4;

            int fontH = font.getHeight() + 4;
            if (fontH > iconH)
                iconH = fontH;
                
            // Example: canvasHeight 208 and topMargin 20 leave 168 px, so rows of 24 px fit seven.
            if ((aY + iconH) > (canvasHeight - (super.topMargin * 2)))
            {
                // The down arrow is set here only while the list is at its top.
                if (topIndex == 0)
                    super.showDownArrow = true;

                break;
            }

            visibleCount++;

            aY += iconH;
        }

        if (rows > 0)
        {
            for (int i = 0; i < rows; i++)
            {
                if ((selectedIndex - topIndex) == (visibleCount - 1))
                    topIndex++;                

                selectedIndex++;
            }
        }
       
        repaint();
    }

    public final void paint(Graphics g) {       
        drawBackground(g);
        
        drawItems(buffer);
        flushBuffer(buffer);
        
        drawOverlay(g);
    }
    
    private void drawItems(Graphics g)
    {
        g.setColor(0xFFFFFF); 
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        int aY = 0;
        int iconWidth = 0, iconHeight = 0;
        visibleCount = 0;
        ListEntry item = null;

        // Draw the items that fit on the screen from topIndex on
        for (int i = 0; i < items.size(); i++)
        {
            int index = i + topIndex;
            boolean outOfRange = false;

            try
            {               
                item = (ListEntry)items.elementAt(index);
            }
            catch (Exception ex)
            {
                outOfRange = true;
            }

            // Past the last item the loop ends
            if (outOfRange)
                break;

            if (item.icon != null)
            {
                iconWidth = item.icon.getWidth();
                iconHeight = item.icon.getHeight();
            }

            // Text starts right of the icon column; with no icon seen yet it starts at x 4.
            int iconW = iconWidth + 4;
            int iconH = iconHeight + 4;

            int fontH = font.getHeight() + 4;
            if (fontH > iconH)
                iconH = fontH;

            aY += iconH;
                
            // Adding the row before the test gives the same fit rule as scrollBy.
            if (aY > (canvasHeight - (super.topMargin * 2)))
            {
                // List overflow
                g.setColor(0x297DB2);
                // Closes the last row that fitted with a line.
                g.drawLine(0, aY - iconH  + topMargin, canvasWidth, aY - iconH + topMargin);                    

                if (topIndex == 0)
                {
                    super.showDownArrow = true;
                    g.drawImage(ImageLoader.images[2], canvasWidth/2, canvasHeight-1 + topMargin, Graphics.BOTTOM | Graphics.HCENTER);
                }

                break; // No more item will fit
            }

            visibleCount++;

            if (selectedIndex == index)
            {
                g.setColor(0xC8DDEA);   
                // Rows are placed at i times the current row height, with i counted from topIndex.
                g.fillRect(0, i * iconH  + topMargin, canvasWidth, iconH);
            }

            // Centres the text vertically in the row.
            int hOffset = (iconH - font.getHeight()) / 2;
            if (item.icon != null)
                g.drawImage(item.icon, 2, i * iconH + (iconH - item.icon.getHeight()) / 2  + topMargin, Graphics.LEFT | Graphics.TOP);
            
            g.setFont(font);

            g.setColor(0xDDDDDD); // Shadow
            // The grey copy one pixel right and down forms the shadow under the blue text.
            g.drawString(item.label, iconW + 1, 2 + hOffset + i * iconH + 1  + topMargin, Graphics.LEFT | Graphics.TOP);

            g.setColor(0x297DB2);
            g.drawString(item.label, iconW, 2 + hOffset + i * iconH  + topMargin, Graphics.LEFT | Graphics.TOP);
            
            g.setColor(0x297DB2);
            g.drawLine(0, i * iconH + topMargin, canvasWidth, i * iconH + topMargin);
        }

        g.setColor(0x297DB2);
        // Draws the line under the last row, or at the top when no row fits.
        g.drawLine(0, aY + topMargin, canvasWidth, aY + topMargin);        
    }

    public final synchronized void handleKeyInput(int keyCode)
    {
        int action = getGameAction(keyCode);

        switch (action)
        {
            case UP:
                if (selectedIndex > 0)
                {
                    // The list scrolls up only when the selection is on the first visible row.
                    if ((topIndex > 0) && ((selectedIndex - topIndex) == 0))                    
                        topIndex--;
                    
                    selectedIndex--;
                    super.showDownArrow = true;
                }
                
                if (selectedIndex == 0)
                    super.showUpArrow = false;

                repaint();
                break;
                
            case DOWN:
                if (selectedIndex < items.size() - 1)
                {
                    // Depends on visibleCount from the last drawItems or scrollBy; keys other than
                    // UP and DOWN are ignored.
                    if ((selectedIndex - topIndex) == (visibleCount - 1))
                        topIndex++;

                    selectedIndex++;
                    super.showUpArrow = true;
                }
                
                if (selectedIndex == items.size() - 1)
                    super.showDownArrow = false;

                repaint();
                break;
        }
    }

}
