/*
 * Draws a splash canvas with a logo and a progress bar on black. Each advanceProgress call adds
 * one step and repaints, and the bar fills 76 pixels over 16 steps.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class Loader extends GameCanvas {

    private Image logo;
        
    private int progress;
    private int maxProgress;

    private int screenWidth, screenHeight;
    
    public Loader() {        
        super(false);
        setFullScreenMode(true);
        
        try {
            // If the logo fails to load it stays null and the error is printed.
            logo = Image.createImage("/res/logo.png");
        } catch (IOException e) {            
            System.out.println("(Loader): "+e); 
        }
        
        initScreen();
    }

    public final void initScreen()
    {
        progress = 0;
        maxProgress = 16;
        
        screenWidth = getWidth();
        screenHeight = getHeight();

        if (screenWidth >= 176 && screenHeight < 208)
            screenHeight = 208; // Minimum height
    }

    public final void advanceProgress()
    {
        progress++;
        repaint();
    }
    
    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);        

        g.drawImage(logo, screenWidth/2, screenHeight/2 - 13, Graphics.TOP | Graphics.HCENTER);
        
        g.setColor(0xFFFFFF);
        // The frame spans y 180 to 185 whatever the screen height, and the fill lines at 182 and
        // 183 sit inside it.
        g.drawRect((screenWidth-80)/2, 180, 80, 5);
        
        g.setColor(0xFB6A12);
        // Example: progress 8 gives 76 * 8 / 16 = 38 px; past 16 steps the fill runs beyond the
        // frame.
        int l = (76 * progress) / maxProgress;
        g.drawLine((screenWidth-80)/2+2, 182, (screenWidth-80)/2+2+l, 182);
        g.drawLine((screenWidth-80)/2+2, 183, (screenWidth-80)/2+2+l, 183);
    } 
    
}
