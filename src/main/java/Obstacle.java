/*
 * A flashing target on the stage. The frog eats it by touching it; run shows the win screen when
 * none is left.
 */
import javax.microedition.lcdui.Graphics;

public class Obstacle extends Sprite {
	/**
	 * A target at the level position x,y, below the frog in z.
	 */
	public Obstacle(int x,int y) {
		this.x=x;
		this.y=y;
		z=1;
	}
	/**
	 * Blinks between two colours with frameCount.
	 */
	public void draw(Graphics g) {
		g.setColor(FrogCanvas.frameCount/4%2==0?0xffff00:0xff4000);
		g.fillArc(x-FrogCanvas.levelState.scrollX-4,y-4,8,8,0,360);
	}
	/**
	 * Removes itself when the frog touches it, and lowers spriteIndex so the loop in run does not
	 * skip the sprite that moves into its place.
	 */
	public void update() {
		StageInfo frog=FrogCanvas.hud;
		if(Math.abs(frog.x-x)<10&&Math.abs(frog.y-y)<10) {
			FrogCanvas.sprites.removeElement(this);
			FrogCanvas.spriteIndex--;
		}
	}
	int x;
	int y;
}
