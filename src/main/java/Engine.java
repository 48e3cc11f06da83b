/*
 * Draws a full-screen canvas in one of three states and runs a 50 ms frame loop on its own thread.
 * State 0 shows the first loaded image centred and waits for a key, which opens the registration
 * form while the stored REGISTER flag is 0 and the main menu otherwise. State 1 draws "LOADING"
 * with TextRenderer. State 2, set by the registration screen while its request runs, animates a
 * six-frame needle. Each frame also calls update on Main's textScreen when one exists.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class Engine extends GameCanvas implements Runnable {  
    
    public AppMidlet midlet;
    public TextRenderer renderer;
    
    public Thread gameThread;

    private int width, height;
    public int tickCounter, frameIndex;
    public int state;
    
    public Engine(AppMidlet m) {
        super(false);
        setFullScreenMode(true);
        
        midlet = m;

        initScreen();
        
        gameThread = new Thread(this); 
        gameThread.start();
    }

    public final void initScreen()
    {
        state = 0;
        
        width = getWidth();
        height = getHeight();

        // Screens at least 176 wide but shorter than 208 are laid out as 208 tall, so the lower
        // part of the drawing can fall off screen.
        if (width >= 176 && height < 208)
            height = 208;        

        renderer = new TextRenderer(width, height);
        
        tickCounter = 0;
        frameIndex = 0;
    }
    
    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        if (state == 0)
        {
            Image image = ImageLoader.images[0];
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            g.drawImage(image, (width - imageWidth) / 2, (height - imageHeight) / 2, 0);
        }
        else if (state == 1)
        {
            String aText = "LOADING";

            int rx = (width - TextRenderer.measureText(aText)) / 2;
            int ry = (height - 7) / 2;
            renderer.drawText(g, rx, ry, 1, aText);
        }      
        else if (state == 2)
        {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, width, height);

            // The needle's bottom edge sits 10 px above the middle, and the caption below starts
            // at the middle.
            g.drawImage(ImageLoader.needleImages[frameIndex], width / 2, height / 2 - 10, Graphics.BOTTOM | Graphics.HCENTER);

            g.setColor(0x2E80B4);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Connecting...", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
        } 
    }

    public synchronized void keyPressed(int keyCode) {
        if (state == 0)
        {
            // Keys are acted on only in state 0; other states ignore them.
            if(RecordStorage.loadInt("REGISTER")==0)
            {
                AppMidlet.m_Main.registrationScreen.showForm();
            }
            else
            {
                AppMidlet.m_Main.showMainMenu();
            }
        }
    }

    public void run() {
        // destroyApp ends the loop by clearing gameThread
        while(gameThread != null)
        {
            long frameStartTime = System.currentTimeMillis();

            if (state == 2)
            {
                tickCounter++;

                // At 50 ms per frame, four ticks make one needle frame every 200 ms, so the six
                // frames cycle in 1.2 s; repaint is called only here.
                if (tickCounter == 4)
                {
                    frameIndex++;

                    if (frameIndex == 6)
                        frameIndex = 0;
                    repaint();

                    tickCounter = 0;
                }
            }

            if (AppMidlet.m_Main.textScreen != null)               
                AppMidlet.m_Main.textScreen.update();

            long elapsedTime = System.currentTimeMillis() - frameStartTime;

            // A frame that took 50 ms or more runs the next one at once without sleeping.
            if (elapsedTime < 50)
            {
                try 
                {
                    Thread.sleep(50 - elapsedTime);
                } 
                catch (InterruptedException e){}
            }
        }
    }          

}
