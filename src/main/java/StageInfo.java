/*
 * The player's side of a stage: the lives, time and steps that the HUD shows, and the frog with
 * its aim, charge and jump. It is the first sprite of every stage.
 */
import javax.microedition.lcdui.Graphics;

public class StageInfo extends Sprite {
	/**
	 * Above the targets in z, so the frog is drawn on top and moves after they have checked it.
	 */
	public StageInfo() {
		z=2;
	}
	/**
	 * Puts the frog back at the level's start and refills the time and the steps.
	 */
	public void reset() {
		LevelData level=FrogCanvas.levelState;
		x=level.startX;
		y=level.startY;
		fx=x<<8;
		fy=y<<8;
		flying=false;
		power=0;
		aimX=12;
		aimY=-12;
		time=60;
		frames=0;
		steps=FrogCanvas.instance.stageSteps[FrogCanvas.instance.stage-1];
	}
	/**
	 * Either soft key opens the pause box. After the intro the time runs, a life is lost when it
	 * or the steps run out, and the frog aims, charges, jumps or flies; the camera follows it.
	 */
	public void update() {
		FrogCanvas canvas=FrogCanvas.instance;
		LevelData level=FrogCanvas.levelState;
		if(FrogCanvas.isPressed(0x40000)||FrogCanvas.isPressed(0x80000)) {
			canvas.pauseShown=true;
			return;
		}
		if(canvas.stageIntro) {
			return;
		}
		if(++frames%30==0) {
			time--;
		}
		// The targets have already checked the frog's spot this frame, so one it stands on is gone.
		if(time<=0||(!flying&&steps==0&&countTargets()>0)) {
			loseLife();
			return;
		}
		if(flying) {
			fly(level);
		}else {
			aim();
		}
		level.scrollX=Math.max(0,Math.min(x-88,level.width-176));
	}
	/**
	 * 2, 8, 4 and 6 move the aim point while held; holding 5 charges the power, and releasing it
	 * jumps toward the aim point at a step's cost. Each advances the tutorial hint from the one
	 * before it.
	 */
	private void aim() {
		int dx=FrogCanvas.isHeld(8192)?-1:FrogCanvas.isHeld(16384)?1:0;
		int dy=FrogCanvas.isHeld(2048)?-1:FrogCanvas.isHeld(4096)?1:0;
		if(dx!=0||dy!=0) {
			aimX=Math.max(-24,Math.min(24,aimX+dx));
			aimY=Math.max(-24,Math.min(24,aimY+dy));
			if(FrogCanvas.helpStep==0) {
				FrogCanvas.helpStep=1;
			}
		}
		if(FrogCanvas.isHeld(32768)) {
			if(power<30) {
				power++;
			}
			if(FrogCanvas.helpStep==1) {
				FrogCanvas.helpStep=2;
			}
		}else if(FrogCanvas.isReleased(32768)&&power>0) {
			vx=aimX*power*3;
			vy=aimY*power*3;
			power=0;
			flying=true;
			steps--;
			if(FrogCanvas.helpStep==2) {
				FrogCanvas.helpStep=3;
			}
		}
	}
	/**
	 * Moves the frog one frame under gravity in steps of at most a pixel, and makes it cling to
	 * the last free spot before a surface or the level's edge.
	 */
	private void fly(LevelData level) {
		vy+=128;
		int n=(Math.abs(vx)+Math.abs(vy))/256+1;
		for(int i=0;i<n;i++) {
			int nx=fx+vx/n;
			int ny=fy+vy/n;
			if(level.blocked(nx>>8,ny>>8)) {
				flying=false;
				return;
			}
			fx=nx;
			fy=ny;
			x=fx>>8;
			y=fy>>8;
		}
	}
	/**
	 * Takes a life; with lives left the frog starts again, otherwise the purchase popup opens.
	 */
	void loseLife() {
		lives--;
		if(lives>0) {
			reset();
		}else {
			FrogCanvas.instance.prepareBuyMenu();
		}
	}
	private int countTargets() {
		int count=0;
		for(int i=0;i<FrogCanvas.sprites.size();i++) {
			if(FrogCanvas.sprites.elementAt(i) instanceof Obstacle) {
				count++;
			}
		}
		return count;
	}
	/**
	 * The frog, and while it rests the aim point and the charged power as a bar above it.
	 */
	public void draw(Graphics g) {
		int sx=x-FrogCanvas.levelState.scrollX;
		g.setColor(0x40e040);
		g.fillArc(sx-5,y-5,10,10,0,360);
		if(!flying) {
			g.setColor(0xff0000);
			g.fillRect(sx+aimX-2,y+aimY-2,4,4);
			g.setColor(0xffff00);
			g.fillRect(sx-15,y-12,power,3);
		}
	}
	public int lives;
	public int time;
	public int steps;
	/**
	 * The frog's level position in pixels, and the same in 1/256 pixels with its speed.
	 */
	int x;
	int y;
	int fx;
	int fy;
	int vx;
	int vy;
	int aimX;
	int aimY;
	int power;
	int frames;
	boolean flying;
}
