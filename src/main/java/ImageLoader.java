/*
 * Loads every bitmap the program draws from the /res folder into two static arrays that other
 * classes read by slot, such as the font sheet at images[4] used by TextRenderer. loadImages has
 * to finish before anything draws from these arrays. Most loads are followed by a progress step on
 * the shared loader held in AppMidlet, so the number of steps shown matches the images loaded so
 * far.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	/**
	 * Shared image table indexed by fixed slot; loadImages fills slots 0 to 10 and later slots
	 * stay null.
	 */
	public static Image[] images = new Image[20];
	/**
	 * The six needle frames, filled in the same order as the files ibre.png to ibre6.png.
	 */
	public static Image[] needleImages = new Image[6];


	/**
	 * Any failed load jumps straight to the catch, so that image and every one after it stays
	 * null.
	 */
	public static void loadImages() {

		try {
			// drawing images; the loader's progress advances after each one
			ImageLoader.images[0] = Image.createImage("/res/splash.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.images[1] = Image.createImage("/res/up.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.images[2] = Image.createImage("/res/down.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.images[3] = Image.createImage("/res/ball.png");
            AppMidlet.m_Loader.advanceProgress();
            ImageLoader.images[4] = Image.createImage("/res/font.png");
            AppMidlet.m_Loader.advanceProgress();
            ImageLoader.images[5] = Image.createImage("/res/ok.png");
            AppMidlet.m_Loader.advanceProgress();

            ImageLoader.images[6] = Image.createImage("/res/bas.png");
            AppMidlet.m_Loader.advanceProgress();
            ImageLoader.images[7] = Image.createImage("/res/orta.png");
            AppMidlet.m_Loader.advanceProgress();
            ImageLoader.images[8] = Image.createImage("/res/son.png");
            AppMidlet.m_Loader.advanceProgress();
            ImageLoader.images[9] = Image.createImage("/res/tek.png");
            AppMidlet.m_Loader.advanceProgress();
            // No progress step follows this load, so the next call after it comes only once the
            // first needle image is loaded.
            ImageLoader.images[10] = Image.createImage("/res/hareke.png");

			ImageLoader.needleImages[0] = Image.createImage("/res/ibre.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.needleImages[1] = Image.createImage("/res/ibre2.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.needleImages[2] = Image.createImage("/res/ibre3.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.needleImages[3] = Image.createImage("/res/ibre4.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.needleImages[4] = Image.createImage("/res/ibre5.png");
			AppMidlet.m_Loader.advanceProgress();
			ImageLoader.needleImages[5] = Image.createImage("/res/ibre6.png");
			AppMidlet.m_Loader.advanceProgress();

		} catch (IOException ex) {
			// The error is only printed; callers get no signal and must cope with null slots.
			System.out.println("(LoadImages): " + ex);
		}
	}

	
	public ImageLoader() {
	}
}
