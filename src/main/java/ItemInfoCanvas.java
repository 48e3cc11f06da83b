/*
 * Draws a page of two-character glyph codes laid out right to left in rows, a word-wrapped
 * translation, or both, and scrolls that page by key presses. paint clears the background,
 * composes the page in buffer through drawPage, copies the buffer to the screen and draws the
 * overlay last. Which parts drawPage draws depends on main.viewMode. Pen fields such as textX and
 * textY move while glyphs are drawn. Row and line counts recorded during a paint are what
 * scrollDown later uses to limit scrolling, so the scroll limits follow the last painted page.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemInfoCanvas extends BaseCanvas {
    /**
     * Read at every paint for arabicText, verseText and viewMode.
     */
    private Main main;
    /**
     * scrollOffset is zero or negative and is added to the base y of 43; textX falls as glyphs are
     * placed right to left.
     */
    public int  textX, textY, scrollOffset;
    private String  nextCode, currentCode;
    private int wrapX, wrapY;
    public int  textOffsetY;
    /**
     * Set while painting and read by scrollDown to find the lowest scroll offset.
     */
    private int  lineHeight, wrappedLineCount, blockLineCount;

    public ItemInfoCanvas(String title, Main main) {
        this.main = main;
        super.title = title;
        initFields();
    }

    private void initFields() {
        super.canvas = this;
        super.mode = 2;
        updateSize();
        textX = super.width - 5; textY = 43; scrollOffset = 0;
        nextCode = ""; currentCode = "";
        wrapX = 5; wrapY = 43; textOffsetY = 0;
    }

    public final void updateSize() {
        super.width  = getWidth();
        super.height = getHeight();
        // A screen at least 176 wide but shorter than 208 is laid out as 208 high, so 176x180 is
        // treated as 176x208.
        if (super.width>=176 && super.height<208) super.height=208;
        // Turned sideways (not upright), width and height are swapped so layout follows the
        // rotated orientation.
        if (!super.verticalPosition){int t=super.width;super.width=super.height;super.height=t;}
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawPage(buffer);
        flushBuffer(buffer);
        drawOverlay(g);
    }

    private static boolean isInside(int x,int y,int rectX,int rectY,int rectW,int rectH) {
        // Edges count as inside, so x equal to rectX+rectW passes.
        return !(x>rectX+rectW || x<rectX || y>rectY+rectH || y<rectY);
    }

    private void drawClipped(Graphics g, Image img, int imgX, int imgY,
                             int imgW, int imgH, int stripX) {
        // Skipped only when both the top-left and bottom-right corners are off screen, so partly
        // visible images are still drawn.
        if (!isInside(imgX,imgY,0,0,super.width,super.height)
         && !isInside(imgX+imgW,imgY+imgH,0,0,super.width,super.height)) return;
        // The clip stays set after this call, which is why drawCodedText restores the full-screen
        // clip after each glyph.
        g.setClip(imgX, imgY, imgW, imgH);
        // The image is shifted left by stripX while the clip is imgW wide, so only columns
        // stripX to stripX+imgW of the image appear.
        g.drawImage(img, imgX-stripX, imgY, 0);
    }

    // Each glyph is a two-character code; adds up the drawn width of all glyphs plus a margin.
    private static int computeCodeWidth(String code) {
        int total=0, len=code.length();
        // An odd last character is ignored, because only len/2 pairs are read.
        for (int i=0;i<len/2;i++) {
            String glyph=code.substring(i*2,i*2+2), next="";
            if (i!=len/2-1) next=code.substring((i+1)*2,(i+1)*2+2);
            boolean found=false;
            for (int n=0;n<QuranData.glyphs.length;n++) if (QuranData.glyphs[n][0].equals(glyph)) found=true;
            if (found) {
                for (int n=0;n<QuranData.glyphs.length;n++) {
                    if (QuranData.glyphs[n][0].equals(glyph)) {
                        int kind=Integer.parseInt(QuranData.glyphs[n][1]);
                        int glyphWidth=Integer.parseInt(QuranData.glyphs[n][3]);
                        // A kind-4 glyph adds no width of its own, only 9 when the next code is
                        // "02" or "C6", matching the shift in drawGlyph; a single kind-0 glyph of
                        // width 12 gives 12+10=22.
                        if (kind!=4) total+=glyphWidth;
                        else if (next.equals("02")||next.equals("C6")) total+=9;
                    }
                }
            } else System.out.println(">> "+glyph+" yok !");
        }
        // The margin of 10 matches the textX-=10 gap that drawArabicRows leaves between blocks.
        return total+10;
    }

    private void drawGlyph(Graphics g, String kindText, String stripXText, String widthText) {
        // The glyph table columns used here are kind, strip offset and width, in that order.
        int kind=Integer.parseInt(kindText), stripX=Integer.parseInt(stripXText), glyphWidth=Integer.parseInt(widthText);
        int glyphY=textY, glyphX=textX;
        // Other kinds move the pen left by their width and draw at the new pen; kind 4 draws at
        // the current pen without moving it, so it lands on the glyph just drawn, 9 further left
        // before "02" or "C6".
        if (kind!=4) { textX-=glyphWidth; glyphX=textX; }
        else if (nextCode.equals("02")||nextCode.equals("C6")) glyphX-=9;
        Image img=null;
        // The kind picks the strip image and a vertical nudge; kind 4 is raised 24 px above the
        // baseline.
        switch(kind) {
            case 0: img=ImageLoader.images[6]; glyphY+=3; break;
            case 1: img=ImageLoader.images[7]; break;
            case 2: img=ImageLoader.images[8]; glyphY+=3; break;
            case 3: img=ImageLoader.images[9]; glyphY+=2; break;
            case 4: img=ImageLoader.images[10]; glyphY-=24; break;
        }
        drawClipped(g, img, glyphX, glyphY, glyphWidth, img.getHeight(), stripX);
    }

    private void drawCodedText(Graphics g, String code) {
        int len=code.length();
        for (int i=0;i<len/2;i++) {
            String glyph=code.substring(i*2,i*2+2), next="";
            if (i!=len/2-1) next=code.substring((i+1)*2,(i+1)*2+2);
            boolean found=false;
            for (int n=0;n<QuranData.glyphs.length;n++) if (QuranData.glyphs[n][0].equals(glyph)) found=true;
            if (found) {
                for (int n=0;n<QuranData.glyphs.length;n++)
                    if (QuranData.glyphs[n][0].equals(glyph)) {
                        // Must be set before drawGlyph, which reads nextCode for kind-4 placement.
                        nextCode=next;
                        drawGlyph(g, QuranData.glyphs[n][1], QuranData.glyphs[n][2], QuranData.glyphs[n][3]);
                        g.setClip(0,0,super.width,super.height);
                    }
            } else System.out.println(">> "+glyph+" yok !");
        }
    }

    private void drawArabicRows(Graphics g) {
        String src = main.arabicText; int len=src.length();
        String[] blocks = new String[1000]; blocks[0]="";
        int idx=0;
        // Codes are read from the end; "00" separates blocks.
        for (int i=0;i<len/2;i++) {
            // Pairs are taken last to first, so "A1B200C3" yields blocks "C3" and "B2A1".
            currentCode=src.substring(len-i*2-2,len-i*2);
            if (currentCode.equals("00")) { idx++; blocks[idx]=""; }
            else blocks[idx]+=currentCode;
        }
        int totalW=0, lineIdx=0;
        textX=super.width-5;
        textY=43+scrollOffset;
        for (int i=0;i<=idx;i++) {
            int cw=computeCodeWidth(blocks[i]);
            totalW+=cw;
            boolean isNewLine=false;
            // When the running width passes width-10, the block that overflowed starts the next
            // row; at width 176, blocks of 80, 70 and 30 put the third on row 1 at y
            // 43+scrollOffset+70.
            if (totalW>super.width-10) {
                totalW=cw; lineIdx++; isNewLine=true;
                textX=super.width-5;
                textY=43+scrollOffset+lineIdx*70;
            }
            // A block is drawn only if its left end on the baseline or its right end 30 px lower
            // is on screen; rows off screen are still counted.
            if (isInside(textX-cw,textY,0,0,super.width,super.height)
             || isInside(textX,textY+30,0,0,super.width,super.height))
                drawCodedText(g, blocks[i]);
            // The separator sits 26 px above the new row's baseline.
            if (isNewLine) { g.setColor(0xcccccc); g.drawLine(0,textY-26,super.width,textY-26); }
            textX-=10;
        }
        // Moves textY one row past the last row, where drawTranslation starts in view mode 0, and
        // leaves blockLineCount as the number of rows.
        lineIdx++;
        textY=43+scrollOffset+lineIdx*70;
        g.setColor(0xcccccc); g.drawLine(0,textY-26,super.width,textY-26);
        blockLineCount = lineIdx;
    }

    private void drawWrappedText(Graphics g, String text) {
        String[] words=splitText(text," ");
        int lineIdx=0;
        lineHeight=super.font.getHeight()+2;
        super.font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
        g.setFont(super.font);
        for (int i=0;i<words.length;i++) {
            int tw=super.font.stringWidth(words[i]+" ");
            wrapX+=tw;
            // wrapX tracks the right edge of the line; a word that passes the screen width moves
            // to the next line, and each word is drawn at wrapX-tw.
            if (wrapX>super.width) { lineIdx++; wrapX=tw+5; }
            if (isInside(5,wrapY+textOffsetY,0,0,super.width,super.height)
             || isInside(5,wrapY+textOffsetY+(lineIdx+1)*lineHeight,0,0,super.width,super.height))
                g.drawString(words[i]+" ",
                             wrapX-tw, wrapY+lineIdx*lineHeight+textOffsetY, 0);
        }
        // wrapX, wrapY and the line count carry over between calls, so a second call continues
        // where the first stopped.
        wrapY+=lineIdx*lineHeight; wrappedLineCount+=lineIdx;
    }

    private void drawTranslation(Graphics g) {
        // The text starts 15 px above textY, the row after the last Arabic row in mode 0 or the
        // scrolled top set by drawPage in mode 2.
        wrapX=5; wrapY=textY-15; wrappedLineCount=0;
        // A "*" splits off a red heading from the black body text, and only the first two parts
        // are drawn.
        if (main.verseText.indexOf("*")>-1) {
            String[] buff=splitText(main.verseText,"*");
            g.setColor(0xff0000); drawWrappedText(g, buff[0]+" - ");
            g.setColor(0x000000); drawWrappedText(g, buff[1]);
        } else { g.setColor(0x000000); drawWrappedText(g, main.verseText); }
    }

    private void drawPage(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0,0,super.width,super.height);
        if (main.viewMode==0||main.viewMode==1) drawArabicRows(g);
        if (main.viewMode==0) drawTranslation(g);
        if (main.viewMode==2) { textY=43+scrollOffset; drawTranslation(g); }
    }

    private void scrollUp() {
        // Steps of 70 px match one block row in drawArabicRows.
        scrollOffset+=70; super.showUpArrow=true; super.showDownArrow=true;
        // The offset never goes above 0; reaching the top hides the up arrow.
        if (scrollOffset>0) { scrollOffset=0; super.showUpArrow=false; super.showDownArrow=true; }
        repaint();
    }

    private void scrollDown() {
        int y=35+super.topMargin;
        scrollOffset-=70;
        // The height of the content counted depends on which parts viewMode draws.
        int max=blockLineCount*70+(wrappedLineCount+1)*lineHeight;
        if (main.viewMode==1) max=blockLineCount*70;
        if (main.viewMode==2) max=(wrappedLineCount+1)*lineHeight;
        super.showUpArrow=true; super.showDownArrow=true;
        // Clamp so the bottom of the content meets the bottom of the view area; e.g. max=350,
        // height=208, y=55 gives a lowest offset of -350+153=-197. Content that fits stays at 0.
        if (scrollOffset<-1*max+(super.height-y)) {
            scrollOffset=Math.min(0,-1*max+(super.height-y));
            super.showUpArrow=scrollOffset<0; super.showDownArrow=false;
        }
        repaint();
    }

    /**
     * Turned sideways the screen is handled rotated, so LEFT and RIGHT do the scrolling there,
     * while UP and DOWN scroll only upright.
     */
    public final synchronized void handleKey(int code) {
        int action=getGameAction(code);
        switch(action) {
            case FullCanvas.UP:     if ( super.verticalPosition) scrollUp();   break;
            case FullCanvas.LEFT:   if (!super.verticalPosition) scrollDown(); break;
            case FullCanvas.RIGHT:  if (!super.verticalPosition) scrollUp();   break;
            case FullCanvas.DOWN:   if ( super.verticalPosition) scrollDown(); break;
        }
    }

    private static String[] splitText(String text, String delim) {
        String[] result=null;
        try {
            int len=text.length(), count=0;
            // Skipping indexOf+1 characters assumes a one-character delimiter; adjacent delimiters
            // give empty strings, and a trailing delimiter adds no empty last part.
            String[] parts=new String[10000];
            for (int pos=0;pos<len;) {
                if (text.indexOf(delim)==-1) { parts[count]=text; break; }
                String sub=text.substring(0,text.indexOf(delim));
                text=text.substring(text.indexOf(delim)+1,text.length());
                len=text.length();
                parts[count]=sub;
                count++;
            }
            int valid=0;
            for (int i=0;i<parts.length;i++) if (parts[i]!=null) valid++;
            result=new String[valid];
            // Only non-null entries are kept; on an exception the message is printed and null is
            // returned.
            for (int i=0;i<parts.length;i++) if (parts[i]!=null) result[i]=parts[i];
        } catch(Exception ex) { System.out.println("Hata: SplitText > "+ex); }
        return result;
    }
}
