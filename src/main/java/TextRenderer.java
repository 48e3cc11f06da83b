/*
 * Draws and measures text with a bitmap font whose glyphs sit side by side in one image in the
 * order of s_aMapChars. Both methods scan that table for each character and skip any character not
 * listed, so lowercase letters are dropped.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {

    /**
     * Glyph order in the font image; index m here pairs with the width at index m in
     * s_aMapCharWidths.
     */
    private static char[] s_aMapChars = {
        'A', 'B', 'C', 'Ç', 'D', 'E', 'F', 'G', 'Ğ', 'H',
        'I', 'İ', 'J', 'K', 'L', 'M', 'N', 'O', 'Ö', 'P',
        'R', 'S', 'Ş', 'T', 'U', 'Ü', 'V', 'Y', 'Z', '0',
        '1', '2', '3', '4', '5', '6', '7', '8', '9', '-','\'',' '
    };
    private static int[] s_aMapCharWidths = {
        4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        1, 1, 3, 4, 3, 4, 4, 4, 4, 4,
        4, 4, 4, 3, 4, 4, 4, 3, 4, 4,
        1, 4, 4, 4, 4, 4, 4, 4, 4, 2, 1, 2
    };

    private int clipWidth;
    private int clipHeight;
    public Image fontImage;

    /**
     * The clip size given here is restored after every drawText call.
     */
    public TextRenderer(int clipWidth, int clipHeight) {
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }

    private void loadFontImage() {
        this.fontImage = ImageLoader.images[4];
    }

    /**
     * Adds each known glyph's width plus one pixel of spacing, with '1' counted as 4; "AB" gives
     * 4+1+4+1 = 10.
     */
    public static int measureText(String text) {

        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            for (int m=0; m < s_aMapChars.length; m++) {
                if (text.charAt(i) == s_aMapChars[m]) {
                	int width = s_aMapCharWidths[m];
                	if( s_aMapChars[m] == '1' )
                		width = 4;

                    len += width + 1;
                    break;
                }
            }
        }
        return len;
    }


    public final void drawText(Graphics g, int x, int y, int maxWidth, String text) {

        int widthOffset = 0, delta = 0;

        loadFontImage();

        for (int i = 0; i < text.length(); i++) {
            widthOffset = 0;
            for (int m=0; m < s_aMapChars.length; m++) {
                // widthOffset is the sum of widths of all glyphs before m, which is the glyph's x
                // position in the image; for 'C' it is 4+4 = 8.
                if (text.charAt(i) == s_aMapChars[m]) {
                	int width = s_aMapCharWidths[m];
                	int deltaStart = 0;
                	if( s_aMapChars[m] == '1' ) {
                		width = 4;
                		deltaStart = 2;
                	}

                    // Clipping to one glyph width and seven rows, then drawing the whole image
                    // shifted left by widthOffset, leaves only that glyph visible.
                    g.setClip(x + delta + deltaStart,y, s_aMapCharWidths[m], 7);
                    g.drawImage(this.fontImage, x + delta - widthOffset + deltaStart, y, 0);
                    // A '1' uses a 1-pixel glyph drawn 2 pixels right but advances 4+1 = 5, as
                    // measureText counts it.
                    delta += width + 1;
                    break;
                } else {

                    widthOffset += s_aMapCharWidths[m];
                }
            }
        }

        // Resets the clip so later drawing is not limited to the last glyph.
        g.setClip(0, 0, this.clipWidth, this.clipHeight);
    }
}
