/*
 * Starts the game: the MIDlet that the jar's manifest names. It shows one FrogCanvas full-screen
 * and passes the AMS's pause and destroy calls on to the canvas's game thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	/**
	 * Set when the AMS creates the MIDlet, so FrogCanvas can reach it for the sender and for
	 * notifyDestroyed.
	 */
	public GameMIDlet() {
		instance=this;
	}
	/**
	 * The first call creates the canvas and starts the game on the logo; a later call resumes
	 * the paused game thread.
	 */
	protected void startApp() {
		if(canvas==null) {
			canvas=new FrogCanvas();
			canvas.setFullScreenMode(true);
			// The logo is loaded before the canvas is shown, so its first paint has it.
			canvas.enterState(0);
			Display.getDisplay(this).setCurrent(canvas);
		}else {
			canvas.suspended=false;
		}
	}
	/**
	 * Stops the frames until startApp is called again.
	 */
	protected void pauseApp() {
		canvas.suspended=true;
	}
	/**
	 * Ends the game thread's loop.
	 */
	protected void destroyApp(boolean unconditional) {
		if(canvas!=null) {
			canvas.exiting=true;
		}
	}
	public static GameMIDlet instance;
	FrogCanvas canvas;
}
