/*
 * Something on the stage that FrogCanvas updates and draws each frame, in the order of z.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
	/**
	 * Draws the sprite at its level position less the camera's scrollX.
	 */
	public abstract void draw(Graphics g);
	/**
	 * Advances the sprite by one frame.
	 */
	public abstract void update();
	/**
	 * run sorts the sprites by z each frame, so the largest z is updated and drawn last.
	 */
	public int z;
}
