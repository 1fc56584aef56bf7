/*
 * Someone on stages 2, 7 and 10 trying to get rid of the frog: every few seconds the frog's spot
 * is marked, and about a second later it is struck. A frog still on the mark loses a life.
 */
import javax.microedition.lcdui.Graphics;

public class Effects {
	/**
	 * Starts the first wait for a mark; run calls it when the intro ends.
	 */
	public void start() {
		timer=0;
		marked=false;
	}
	/**
	 * Marks the frog's spot after 150 frames and strikes it 30 frames later.
	 */
	public void update() {
		StageInfo frog=FrogCanvas.hud;
		timer++;
		if(flash>0) {
			flash--;
		}
		if(timer==150) {
			markX=frog.x;
			markY=frog.y;
			marked=true;
		}else if(timer==180) {
			timer=0;
			marked=false;
			flash=6;
			if(Math.abs(frog.x-markX)<12&&Math.abs(frog.y-markY)<12) {
				frog.loseLife();
			}
		}
	}
	/**
	 * A blinking ring while the spot is marked, then a flash where it is struck.
	 */
	public void draw(Graphics g) {
		int x=markX-FrogCanvas.levelState.scrollX-12;
		if(marked) {
			g.setColor(FrogCanvas.frameCount%4<2?0xff0000:0xffffff);
			g.drawArc(x,markY-12,24,24,0,360);
		}else if(flash>0) {
			g.setColor(0xffffff);
			g.fillArc(x,markY-12,24,24,0,360);
		}
	}
	int timer;
	int markX;
	int markY;
	int flash;
	boolean marked;
}
