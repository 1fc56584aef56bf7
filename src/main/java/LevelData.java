/*
 * The ten stages: each a level wider than the screen, with the frog's start, the surfaces it can
 * cling to and the flashing targets. The camera's scrollX offsets all stage drawing.
 */
import javax.microedition.lcdui.Graphics;

public class LevelData {
	/**
	 * Sets up the stage from STAGES and adds its targets to FrogCanvas.sprites.
	 */
	public void load(int stage) {
		int[] data=STAGES[stage-1];
		scrollX=0;
		width=data[0];
		color=data[1];
		startX=data[2];
		startY=data[3];
		surfaces=new int[data[4]*4];
		System.arraycopy(data,5,surfaces,0,surfaces.length);
		for(int i=5+surfaces.length;i<data.length;i+=2) {
			FrogCanvas.sprites.addElement(new Obstacle(data[i],data[i+1]));
		}
	}
	/**
	 * True where the frog can't be: outside the level's edges or inside a surface.
	 */
	public boolean blocked(int x,int y) {
		if(x<4||x>=width-4||y<TOP||y>=BOTTOM) {
			return true;
		}
		for(int i=0;i<surfaces.length;i+=4) {
			if(x>=surfaces[i]&&x<surfaces[i]+surfaces[i+2]&&y>=surfaces[i+1]&&y<surfaces[i+1]+surfaces[i+3]) {
				return true;
			}
		}
		return false;
	}
	/**
	 * The background, the level's edges and its surfaces.
	 */
	public void draw(Graphics g) {
		g.setClip(0,0,176,220);
		g.setColor(0x102040);
		g.fillRect(0,0,176,220);
		g.setColor(color);
		g.fillRect(0,0,176,TOP);
		g.fillRect(0,BOTTOM,176,220-BOTTOM);
		g.fillRect(-scrollX,0,4,220);
		g.fillRect(width-4-scrollX,0,4,220);
		for(int i=0;i<surfaces.length;i+=4) {
			g.fillRect(surfaces[i]-scrollX,surfaces[i+1],surfaces[i+2],surfaces[i+3]);
		}
	}
	public int scrollX;
	public int width;
	int color;
	int startX;
	int startY;
	/**
	 * x, y, width and height of each surface.
	 */
	int[] surfaces;
	static final int TOP=20;
	static final int BOTTOM=200;
	/**
	 * Per stage: width, colour, start x and y, the surface count and the surfaces, then the
	 * targets' x,y pairs. Stage 2 is a person, 7 a car and 10 a bed.
	 */
	static final int[][] STAGES= {
			{352,0x806040,20,199,2,120,140,60,10,250,120,12,80,80,170,150,120,300,100},
			{320,0xe0b090,20,199,6,150,140,12,60,172,140,12,60,140,80,56,60,126,84,12,50,198,84,12,50,156,40,24,28,100,150,168,30,240,110,290,180},
			{400,0x806040,20,199,3,100,150,50,10,200,110,50,10,300,70,50,10,125,135,225,95,325,55,380,180},
			{352,0x608060,20,199,3,80,60,10,100,180,100,10,100,280,60,10,100,50,40,130,180,230,40,330,180,330,100},
			{384,0x608060,20,199,4,60,160,40,10,140,120,40,10,220,80,40,10,300,40,40,10,80,145,160,105,240,65,320,30,360,180},
			{448,0x806040,20,199,4,90,100,20,100,200,20,20,120,310,100,20,100,400,60,20,140,60,60,150,170,260,40,260,180,360,60,430,180},
			{400,0xc03030,20,199,4,140,180,30,20,250,180,30,20,110,130,200,50,150,95,110,35,60,120,200,80,340,150,330,60},
			{416,0x608060,20,199,5,70,170,30,30,150,130,30,70,230,90,30,110,310,130,30,70,380,170,30,30,110,100,190,60,270,40,350,100,395,150,40,60},
			{384,0x806040,20,199,3,120,20,16,120,240,80,16,120,300,150,40,10,60,50,180,180,200,40,320,130,360,60},
			{352,0x4060c0,20,199,6,80,180,10,20,270,180,10,20,80,160,200,20,90,145,180,15,80,100,12,60,100,135,40,10,40,100,180,120,300,60,200,40}
		};
}
