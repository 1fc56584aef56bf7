/*
 * Runs a whole frog-jumping game on one MIDP Canvas. A single background thread (run) latches key
 * input once per frame, advances the screen the integer state selects, then repaints and sleeps
 * toward a 33 ms frame. Key events from the UI thread build up in static bit masks, which
 * latchKeys copies into per-frame snapshots; setState clears them so one press never acts in two
 * screens. The game-over, win, purchase popup and level-select screens read their input inside
 * their draw methods, because run has no case for them. Purchase choices call smsSender.send on a
 * separate thread, and the counters and unlocked level are saved in the "smscount" record.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game5u.action.Animation;
import com.game5u.util.GameUtils;

/**
 * The 176x220 screen size is hard-coded throughout, and 88,110 is the centre used for animations
 * and end images.
 */
public final class FrogCanvas extends Canvas implements Runnable {
	/**
	 * When true, paint writes the last draw exception text at the top-left corner.
	 */
	public static boolean debugEnabled=false;
	Animation logoAnim;

	/**
	 * Must run before any frame: it creates the sender, restores the saved counters and sound
	 * flags, then starts the game thread. startState 1 goes straight to the face screen; any other
	 * value plays the logo animation first.
	 */
	protected final void enterState(int startState) {
		smsSender=new SmsSender(GameMIDlet.instance,"/game.png");
		loadSmsCount();
		loadSound();
		cornerImage=GameUtils.loadImage("/angle");

		state=startState;
		instance=this;

		if(startState==1) {
			showFace();
		}else {
			showLogo();
		}

		// The thread starts last, so run already sees state, instance and the loaded records.
		new Thread(this).start();
	}

	private void showLogo() {
		logoAnim=new Animation("/logo.bin");
		state=0;
	}

	private void showFace() {
		faceImage=GameUtils.loadImage("/face.png");
		state=1;
	}

	/**
	 * Runs on the UI thread. Any key pressed while the hint step is 3 moves it to 4, and from then
	 * on drawHints draws nothing.
	 */
	protected final void keyPressed(int p0) {
		if(helpStep==3) {
			helpStep=4;
		}

		int i=keyToMask(p0);

		// The buffer collects presses made since the last latch, so a press released before the
		// next frame is still seen once. The class lock keeps latchKeys from clearing it unread.
		synchronized(FrogCanvas.class) {
			keysPressedBuf|=i;
			keysDown|=i;
		}
	}

	protected final void keyReleased(int p0) {
		int i=keyToMask(p0);
		synchronized(FrogCanvas.class) {
			keysReleasedBuf|=i;
			keysDown&=~i;
		}
	}
	/**
	 * Clearing the keys here stops the press that caused the transition from being read again by
	 * the new screen.
	 */
	private void setState(int next) {
		state=next;
		clearKeys();
	}
	/**
	 * Tests presses buffered since the previous frame, so it is true for exactly one frame per
	 * press, however long the key is held.
	 */
	public static final boolean isPressed(int mask) {
		return(keysPressedNow&mask)!=0;
	}
	/**
	 * Tests releases latched this frame.
	 */
	public static final boolean isReleased(int mask) {
		return(keysReleasedNow&mask)!=0;
	}
	/**
	 * Tests keys that were down when the latch happened, so it stays true every frame while a key
	 * is held.
	 */
	public static final boolean isHeld(int mask) {
		return(keysHeldLast&mask)!=0;
	}
	private static boolean anyKeyDown() {
		return keysDown!=0;
	}
	/**
	 * run calls this once per frame. The press and release buffers become this frame's snapshots
	 * and are emptied, while keysDown keeps tracking the live state.
	 */
	private static synchronized void latchKeys() {
		keysPressedNow=keysPressedBuf;
		keysReleasedNow=keysReleasedBuf;
		keysHeldLast=keysDown;
		keysPressedBuf=0;
		keysReleasedBuf=0;
	}
	public static final synchronized void clearKeys() {
		keysDown=0;
		keysPressedBuf=0;
		keysReleasedBuf=0;
		keysHeldLast=0;
		keysPressedNow=0;
		keysReleasedNow=0;
	}
	// Maps a key code (digit keys or the handset's soft/navigation keys) to a key bit mask
	private static int keyToMask(int keyCode) {
		// Some handsets send soft and navigation keys as negative codes, so the sign is dropped
		// before matching.
		int i=keyCode<0?-keyCode:keyCode;
		int mask=0;
		// Digit keys match their character codes: '#' gives 131072, '*' 65536 and '5' 32768. '2',
		// '8', '4' and '6' give 2048, 4096, 8192 and 16384, the masks the screens use as direction
		// keys.
		if(i==KEY_POUND) {
			mask=131072;
		}else if(i==KEY_STAR) {
			mask=65536;
		}else if(i==KEY_NUM5) {
			mask=32768;
		}else if(i==KEY_NUM2) {
			mask=2048;
		}else if(i==KEY_NUM8) {
			mask=4096;
		}else if(i==KEY_NUM4) {
			mask=8192;
		}else if(i==KEY_NUM6) {
			mask=16384;
		}else if(i>=KEY_NUM0&&i<=KEY_NUM9) {
			mask=(1<<(i-47));
		}else {
			// Other codes depend on keyLayout. Layout 1 and layouts 0/2 map different code numbers
			// onto the same masks: 32768 as for '5', 0x40000, 0x80000 and the four direction
			// masks. A code in neither table returns 0 and is ignored.
			switch(keyLayout) {
				case(1):
					if(i==20) {
						mask=32768;
						break;
					}
					if(i==22) {
						mask=0x40000;
						break;
					}
					if(i==21) {
						mask=0x80000;
						break;
					}
					if(i==1) {
						mask=0x800;
						break;
					}
					if(i==6) {
						mask=0x1000;
						break;
					}
					if(i==2) {
						mask=0x2000;
						break;
					}
					if(i==5) {
						mask=0x4000;
						break;
					}
					break;
				case(0):
				case(2):
					if(i==5) {
						mask=32768;
						break;
					}
					if(i==6) {
						mask=0x40000;
						break;
					}
					if(i==7) {
						mask=0x80000;
						break;
					}
					if(i==1) {
						mask=0x800;
						break;
					}
					if(i==2) {
						mask=0x1000;
						break;
					}
					if(i==3) {
						mask=0x2000;
						break;
					}
					if(i==4) {
						mask=0x4000;
						break;
					}
			}

		}
		return mask;
	}

	/**
	 * Returns to the main menu: stops the music, frees the face image and reloads the menu
	 * animation. resumable marks a game in progress, so the menu opens on item 1 and that item
	 * resumes state 3 instead of starting a new game.
	 */
	protected final void restart(boolean resumable) {
		if(music!=null) {
			music.stop();
		}
		faceImage=null;
		playFlag=resumable;
		menuFrame=menuIndex=playFlag?1:0;
		// Setting animating blocks menu input until the entry animation finishes.
		animating=true;
		initMenu();
		state=2;

		actionDone=false;

		// Re-reads the counters, so the menu's choice between a new game and level select uses the
		// stored values.
		loadSmsCount();
	}
	private void initMenu() {
		menuAnim=new Animation("/menu.bin");
	}
	/**
	 * Advances the menu animation one step per paint rather than per game tick, and clears
	 * animating once the current sequence reports finished.
	 */
	private void drawMenu(Graphics p0) {
		fillScreen(0,p0);

		if(animating) {
			menuAnim.update(menuFrame,1);
			if(menuAnim.isFinished(menuFrame)) {
				animating=false;
			}
		}
		menuAnim.draw(menuFrame,p0,88,110);
	}
	private static void fillScreen(int p0,Graphics p1) {
		p1.setClip(0,0,176,220);
		p1.setColor(p0);
		p1.fillRect(0,0,176,220);
	}
	/**
	 * Returns at once while an animation runs, so a key pressed during a transition is dropped,
	 * not queued.
	 */
	private void updateMenu() {
		if(animating) {
			return;
		}
		// Dropping backImage makes the settings and pager screens reload it lazily.
		backImage=null;
		// Moving forward wraps 4 to 0 and plays sequence menuIndex; from item 2, '8' gives index 3
		// and sequence 3.
		if(isPressed(4096)||isPressed(16384)) {
			menuIndex++;
			if(menuIndex==5) {
				menuIndex=0;
			}
			animating=true;
			menuFrame=menuIndex;
		}else if(isPressed(2048)||isPressed(8192)) {
			menuIndex--;
			if(menuIndex<0) {
				menuIndex=4;
			}
			if(menuIndex==4) {
				menuFrame=menuIndex;
				return;
			}
			animating=true;
			menuFrame=8-menuIndex;
		}else if(isPressed(32768)||isPressed(262144)) {
			switch(menuIndex) {
				// Item 0 scrolls the instructions, and when that page ends updateScroll starts
				// stage 1. helpStep 0 turns on the in-game hints, and actionDone stops a second
				// press from restarting it.
				case(0):
					if(!actionDone) {
						stage=1;
						helpStep=0;
						actionDone=true;
						showTextPage("               操作指南|   使用2、8、4、6，或导航键调节轨迹球的位置，确认青蛙跳出的方向，5键或导航中键控制力度。|使青蛙跳向目标位置，在规定步数和时间内完成所有目标即可过关。",0,true);
						collectGarbage();
					}
					return;
				case(4):
					// Setting exiting ends the run loop, which then calls notifyDestroyed.
					exiting=true;
					break;
				case(2):
					// musicOn is a working copy; it only reaches soundOn when the settings screen
					// is confirmed.
					musicOn=soundOn;
					setState(5);
					break;
				case(3):
					// /help.bin holds one modified-UTF string, which is wrapped and paged with
					// state 2 as the return screen. If the read fails, the menu stays as it is.
					DataInputStream datainputstream=new DataInputStream(getClass().getResourceAsStream("/help.bin"));
					try {
						showHelpPopup(datainputstream.readUTF(),2,"帮助");
					}catch(IOException ioexception) {
					}finally {
						try {
							datainputstream.close();
						}catch(IOException ioexception) {
						}
					}
					break;
				case(1):
					collectGarbage();
					if(playFlag) {
						setState(3);
					}else {
						if(!actionDone) {
							actionDone=true;
							// A new game starts at stage 1 only while both counters are below
							// their limits. Once smsCountA reaches 4 or smsCountB reaches 3, the
							// level-select screen (state 12) is shown instead.
							if(smsCountA<4&&smsCountB<3) {

								stage=1;
								startStage();

								collectGarbage();
							}else {
								setState(12);
							}
						}
					}
					break;
			}
		}
	}
	/**
	 * Wraps the text to 146 px and opens it in the pager, returning to returnState on confirm.
	 */
	private void showHelpPopup(String text,int returnState,String title) {
		pageLines=GameUtils.wrapText(font,text,146);
		showPages(pageLines,returnState,title);
	}
	private void showPages(String[] lines,int returnState,String title) {
		nextState=returnState;
		titleText=title;
		pageLines=lines;
		// pageCount holds the index of the last page, not the number of pages: 17 lines give 2, so
		// pages 0 to 2 show as 1/3 to 3/3, and 16 lines give 1.
		pageCount=(pageLines.length-1)/8;
		pageIndex=0;
		setState(6);
	}
	/**
	 * Draws two dialog lines, starting at scrollLine, at textX,textY over the dialog image.
	 */
	private final void drawDialog(Graphics g) {
		g.setClip(0,0,176,220);
		g.setGrayScale(0);
		
		if(wrappedDialog!=null) {
			int i,j;
			for(i=scrollLine,j=0;i<scrollLine+2&&i<wrappedDialog.length;i++,j++) {
				
				g.drawString(wrappedDialog[scrollLine+j],textX,textY+j*lineHeight,0);
			}
			
		}
	}
	private void drawSettings(Graphics p0) {
		if(backImage==null) {
			backImage=GameUtils.loadImage("/helpback.png");
		}
		p0.drawImage(backImage,0,0,0);
		p0.setColor(0);
		p0.drawString("设置",88,titleY,Graphics.HCENTER|Graphics.BASELINE);
		p0.setColor(0,0,255);
		p0.drawString("背景音乐:"+(musicOn?"开":"关"),88,100,Graphics.HCENTER|Graphics.TOP);
		p0.setColor(0);
		drawHudPair(p0,"确定","返回");
	}
	/**
	 * Any direction toggles the working flag. Confirm copies it into soundOn and saves it; 0x80000
	 * leaves without saving, so the old value stays.
	 */
	private void updateSettings() {
		if(isPressed(8192)||isPressed(16384)||isPressed(2048)||isPressed(4096)) {
			musicOn=!musicOn;
			return;
		}
		if(isPressed(32768)||isPressed(262144)) {
			soundOn=musicOn;
			saveSound();
			setState(2);
			return;
		}
		if(isPressed(0x80000)) {
			setState(2);
		}
	}
	/**
	 * The record is two bytes, sound then vibration, with 1 meaning on. A missing or one-byte
	 * record turns both on.
	 */
	private void loadSound() {
		byte[] record=GameUtils.accessRecord(true,null,"sound");
		if(record==null||record.length<=1) {
			soundOn=true;
			vibrationOn=true;
			return;
		}
		soundOn=record[0]==1;
		vibrationOn=record[1]==1;
	}
	private void saveSound() {
		GameUtils.accessRecord(false,new byte[] {
				(byte)(soundOn?1:0),(byte)(vibrationOn?1:0)			}, "sound");
	}
	private void drawFace(Graphics g,int x,int y) {
		
		g.drawImage(faceImage,x,y,Graphics.HCENTER|Graphics.VCENTER);
	}
	/**
	 * Synchronized and bracketed by ready, which run checks so it never advances a frame in the
	 * middle of a paint. A draw exception is caught into errorMsg, so the overlay is still drawn
	 * and ready is still set back to true.
	 */
	protected final synchronized void paint(Graphics p0) {
		ready=false;
		p0.setFont(font);
		fillScreen(0,p0);
		try {
			switch(state) {
				case(0):
					logoAnim.draw(0,p0,88,110);
					break;
				case(1):
					drawFace(p0,88,110);
					break;
				case(2):
					drawMenu(p0);
					break;
				case(3):
					// Draws the level first, then the sprites in the order sortSprites left them,
					// then the HUD, pause box or popup on top.
					levelState.draw(p0);
					for(spriteIndex=0;spriteIndex<sprites.size();spriteIndex++) {
						Sprite sprite=(Sprite)sprites.elementAt(spriteIndex);
						sprite.draw(p0);
					}
					if(paused) {
						drawBuyMenu(p0);
					}else if(dialogShown) {
						p0.drawImage(diaImage,0,220-diaImage.getHeight(),0);
						drawDialog(p0);
					}else {
						if(effects!=null) {
							effects.draw(p0);
						}
						p0.drawImage(liveIcon,10,2,0);
						drawNumber(hud.lives,25,4,p0);
						p0.drawImage(timeIcon,126,0,0);
						drawNumber(hud.time,146,4,p0);
						p0.drawImage(stepIcon,5,220-stepIcon.getHeight()-2,0);
						drawNumber(hud.steps,40,220-10-2,p0);
						p0.drawImage(levelIcon,116,220-levelIcon.getHeight()-2,0);
						drawNumber(stage,146,220-10-2,p0);
						if(pauseShown) {
							p0.setColor(0);
							p0.setClip(0,0,176,220);
							p0.fillRect(88-20,110-12,40,24);
							GameUtils.drawBorderedString(p0,"暂停",88,114,Graphics.HCENTER|Graphics.BASELINE);
							p0.setColor(0);
							p0.fillRect(0,220-lineHeight-2,176,lineHeight+2);
							p0.setColor(16777215);
							drawHudPair(p0,"主菜单","继续");
						}
					}
					drawHints(p0);
					break;
				case(5):
					drawSettings(p0);
					break;
				case(6):
					drawPager(p0);
					break;
				case(8):
					drawGameOver(p0);
					break;
				case(9):
					drawWin(p0);
					break;
				case(11):
					drawBuyMenu(p0);
					break;
				case(12):
					drawLevelSelect(p0);
					break;
				case(10):
					drawTextPage(p0);
					break;
				case(13):
					p0.setColor(0xffffff);
					// The loading text blinks: it shows when frameCount mod 16 is 9 to 15.
					if(frameCount%16>8) {
						p0.drawString("载入中...",88,110,Graphics.HCENTER|Graphics.BASELINE);
					}
					break;
			}
		}catch(Exception exception) {
			errorMsg="draw:"+state+exception;
			exception.printStackTrace();
		}
		if(debugEnabled) {
			if(errorMsg!=null) {
				p0.setClip(0,0,176,220);
				p0.setGrayScale(255);
				p0.drawString(errorMsg,0,0,0);
			}
		}
		if(overlayShown) {
			drawOverlay(p0);
		}
		ready=true;
	}
	/**
	 * Places lines from scrollPos, which updateScroll lowers, and clips them to the band from y 20
	 * to 200 so the text seems to scroll under the top and bottom margins.
	 */
	private void drawTextPage(Graphics p0) {
		fillScreen(0,p0);
		p0.setColor(0xffffff);
		p0.setClip(0,20,176,220-40);
		for(int i=0;i<pageLines.length;i++) {
			p0.drawString(pageLines[i],15,scrollPos+i*lineHeight,0);
		}
		if(hasSkip) {
			p0.setClip(0,220-20,176,20);
			drawHudPair(p0,"跳过","");
		}
	}
	private void loadDialog(String text) {
		scrollLine=0;
		wrappedDialog=GameUtils.wrapText(font,text,150);
	}
	/**
	 * helpStep 0 to 3 picks which tutorial hint is drawn each paint; at 4 or above nothing is
	 * drawn.
	 */
	private void drawHints(Graphics p0) {
		if(helpStep>=4) {
			return;
		}
		p0.setColor(0xffff00);
		switch(helpStep) {
			case(0):
				drawOutlinedText(p0,"按4,6键选方向",12,130,0,0xffffff,0);
				break;
			case(1):
				drawOutlinedText(p0,"长按5或中键蓄力",12,140,0,0xffff00,0);
				break;
			case(2):
				drawOutlinedText(p0,"抬起5或中键跳起",12,150,0,0xff0000,0xffff00);
				break;
			case(3):
				drawOutlinedText(p0,"你可以附着和跳到",88,30,Graphics.HCENTER|Graphics.TOP,0xffffff,0);
				drawOutlinedText(p0,"任意一处，在规定",88,50,Graphics.HCENTER|Graphics.TOP,0xffffff,0);
				drawOutlinedText(p0,"的时间和步数内吃",88,70,Graphics.HCENTER|Graphics.TOP,0xffffff,0);
				drawOutlinedText(p0,"掉所有的闪烁点过",88,90,Graphics.HCENTER|Graphics.TOP,0xffffff,0);
				drawOutlinedText(p0,"关!",88,110,Graphics.HCENTER|Graphics.TOP,0xffffff,0);
				break;
		}
	}
	/**
	 * The string is drawn four times, offset by one pixel, in bg, then once in place in fg, giving
	 * outlined text that reads on any background.
	 */
	private static void drawOutlinedText(Graphics g,String str,int x,int y,int anchor,int bg,int fg) {
		g.setColor(bg);
		g.drawString(str,x-1,y,anchor);
		g.drawString(str,x,y-1,anchor);
		g.drawString(str,x+1,y,anchor);
		g.drawString(str,x,y+1,anchor);
		g.setColor(fg);
		g.drawString(str,x,y,anchor);
	}
	/**
	 * Handles input here because run has no case for state 9. '5' loads the next stage, and after
	 * stage 10 returns to the menu with no game to resume. endImage is dropped so the next end
	 * screen loads its own image.
	 */
	private void drawWin(Graphics p0) {
		if(endImage==null) {
			endImage=GameUtils.loadImage("/vec.png");
		}
		p0.setColor(0);
		p0.fillRect(0,0,176,220);
		p0.drawImage(endImage,88,110,Graphics.HCENTER|Graphics.VCENTER);
		p0.setColor(0xffffff);
		p0.drawString("胜利",88,220-lineHeight,Graphics.HCENTER|Graphics.BASELINE);
		if(isPressed(32768)) {
			if(stage<10) {
				stage++;
				startStage();
				
			}else {
				restart(false);
			}
			endImage=null;
			System.gc();
		}
	}
	/**
	 * Each pass latches keys and updates one screen, or only the overlay when it is shown. It then
	 * repaints at once through serviceRepaints and sleeps the rest of a 33 ms frame: a 12 ms pass
	 * sleeps 21 ms, and a slower pass does not sleep.
	 */
	public final void run() {

		while(!exiting) {
			long startTime=System.currentTimeMillis();
			if(suspended||!ready) {
				continue;
			}
			frameCount++;
			latchKeys();
			if(overlayShown) {
				updateOverlay();
			}else {
				try {
					int i;
					switch(state) {
						case(0):
							logoAnim.update(0,1);
							if(logoAnim.isFinished(0)) {
								endLogo();
							}
							break;
						case(1):
							if(anyKeyDown()) {
								restart(false);
							}
							break;
						case(2):
							updateMenu();
							break;
						case(3):
							// While paused, the music is stopped every frame. 0x80000 resumes;
							// 262144 returns to the menu and keeps the game resumable.
							if(pauseShown) {
								if(music!=null) {
									music.stop();
								}
								if(isPressed(0x80000)) {
									pauseShown=false;

								}else if(isPressed(262144)) {
									restart(true);
									pauseShown=false;
								}
								break;
							}
							// Any direction or '5' advances the dialog by two lines. With 5 lines
							// it shows 0-1, then 2-3, then 4, and the next press closes it.
							if(dialogShown) {
								if(isPressed(4096)||isPressed(8192)||isPressed(2048)||isPressed(16384)||isPressed(32768)) {
									if(scrollLine+2<wrappedDialog.length) {
										scrollLine+=2;
									}else {
										dialogShown=false;
										wrappedDialog=null;
									}
								}
								break;
							}
							if(paused) {
								break;
							}
							// The music is started or stopped every frame, so a settings change
							// takes effect without any other call.
							if(soundOn) {
								music.play();
							}else {
								music.stop();
							}
							// Sorting before the update loop means sprites are updated, and later
							// drawn, in z order.
							sortSprites();
							// count the remaining targets; none left means the stage is won
							i=0;
							for(spriteIndex=0;spriteIndex<sprites.size();spriteIndex++) {
								Sprite sprite=(Sprite)sprites.elementAt(spriteIndex);
								sprite.update();
								if(sprite instanceof Obstacle) {
									i++;
								}
							}
							if(i==0) {
								setState(9);
							}
							// During the intro the camera pans right 2 px per frame until the
							// level's right edge is in view, then pans back to 0. Only then are
							// the effects started; they are not updated until the intro ends.
							if(stageIntro) {
								if(scrollForward) {
									levelState.scrollX+=2;
									if(levelState.scrollX>=levelState.width-176) {
										scrollForward=false;
									}
								}else {
									levelState.scrollX-=2;
									if(levelState.scrollX<=0) {
										stageIntro=false;
										if(effects!=null) {
											effects.start();
										}
									}
								}
								break;
							}
							if(effects!=null) {
								effects.update();
							}
							break;
						case(5):
							updateSettings();
							break;
						case(6):
							updatePager();
							break;
						case(10):
							updateScroll();
							break;
					}
				}catch(Exception exception) {
					exception.printStackTrace();
				}
			}
			repaint();
			serviceRepaints();
			long elapsed=System.currentTimeMillis()-startTime;
			if(elapsed<33) {
				sleepFrame(33-elapsed);
			}
		}
		// Reached only after exiting is set.
		GameMIDlet.instance.notifyDestroyed();
	}

	private static void sleepFrame(long p0) {
		try {
			Thread.sleep(p0);
		}catch(Exception error) {

		}
	}
	/**
	 * Switches to the loading state and forces a paint, so the loading text shows while images and
	 * level data load on this thread. stage must be 1 to 10, since stageSteps is indexed with
	 * stage-1. Images, the HUD and the level object are created once and reused. The sprite list
	 * is rebuilt with the HUD as its first element.
	 */
	public final void startStage() {
		setState(13);
		repaint();
		serviceRepaints();

		if(music==null) {
			music=new MusicPlayer("0");
		}
		sprites.removeAllElements();

		if(digitImage==null) {
			digitImage=GameUtils.loadImage("/number.png");
		}
		if(liveIcon==null) {
			liveIcon=GameUtils.loadImage("/live.png");
			timeIcon=GameUtils.loadImage("/time.png");
			stepIcon=GameUtils.loadImage("/step.png");
			levelIcon=GameUtils.loadImage("/levelp.png");
		}
		if(hud==null) {
			hud=new StageInfo();
		}

		sprites.addElement(hud);
		if(levelState==null) {
			levelState=new LevelData();
		}
		hud.lives=3;
		hud.steps=stageSteps[stage-1];
		levelState.load(stage);

		effects=null;
		diaImage=null;
		dialogShown=false;

		// Stages 2, 7 and 10 open with a dialog and effects, each taking its own entry of
		// dialogLines.
		if(stage==2||stage==7||stage==10) {
			effects=new Effects();
			diaImage=GameUtils.loadImage("/dia");
			dialogShown=true;

			String text=null;
			if(stage==2) {
				text=dialogLines[0];
			}else if(stage==7) {
				text=dialogLines[1];
			}else if(stage==10) {
				text=dialogLines[2];
			}
			loadDialog(text);
		}
		hud.reset();

		actionDone=false;

		stageIntro=true;
		scrollForward=true;
		// Records the highest stage started and saves it with the counters; level select uses it
		// as the limit.
		if(unlockedLevel<stage) {
			unlockedLevel=stage;
		}
		saveSmsCount();
		paused=false;
		setState(3);
	}
	private static void collectGarbage() {
		System.gc();
	}
	/**
	 * Draws page pageIndex as lines pageIndex*8 to pageIndex*8+7, starting at y 35.
	 */
	private void drawPager(Graphics p0) {

		if(backImage==null) {
			backImage=GameUtils.loadImage("/helpback.png");
		}
		p0.drawImage(backImage,0,0,0);
		
		p0.setColor(0);
		if(titleText!=null) {
			p0.drawString(titleText,88,titleY,Graphics.HCENTER|Graphics.BASELINE);
		}
		int i;
		int j;
		i=pageIndex*8;
		
		for(j=0;j<8&&i+j<pageLines.length;j++) {
			p0.drawString(pageLines[j+i],15,35+lineHeight*j,0);
		}
		
		drawHudPair(p0,"确定",(pageIndex+1)+"/"+(pageCount+1));
	}
	/**
	 * Draws two soft-key labels, each a String or an Image, at the bottom corners. Layout 1 puts
	 * left in the right corner and right in the left corner; other layouts do the reverse. A null
	 * label is skipped, and text is right-aligned by measuring it with font.
	 */
	private static void drawHudPair(Graphics g,Object left,Object right) {
		g.setClip(0,0,176,220);
		if(keyLayout==1) {
			if(left!=null) {
				if(left instanceof String) {
					String s=left.toString();
					g.drawString(s,167-font.stringWidth(s),220-lineHeight,0);
				}else if(left instanceof Image) {
					Image img=(Image)left;
					g.drawImage(img,167-img.getWidth(),220-img.getHeight(),0);
				}
			}
			if(right!=null) {
				if(right instanceof String) {
					g.drawString(right.toString(),9,220-lineHeight,0);
					return;
				}else if(right instanceof Image) {
					Image img=(Image)right;
					g.drawImage(img,9,220-img.getHeight(),0);
					return;
				}
			}
			return;
		}else {
			if(right!=null) {
				if(right instanceof String) {
					String s=right.toString();
					g.drawString(s,167-font.stringWidth(s),220-lineHeight,0);
				}else if(right instanceof Image) {
					Image img=(Image)right;
					g.drawImage(img,167-img.getWidth(),220-img.getHeight(),0);
				}
			}
			if(left!=null) {
				if(left instanceof String) {
					g.drawString(left.toString(),9,220-lineHeight,0);
					return;
				}else if(left instanceof Image) {
					Image img=(Image)left;
					g.drawImage(img,9,220-img.getHeight(),0);
				}
			}
		}
	}
	/**
	 * '8' moves forward to at most pageCount and '2' back to 0. Confirm returns to nextState and
	 * releases the lines.
	 */
	private void updatePager() {
		if(isPressed(4096)) {
			pageIndex++;
			if(pageIndex>=pageCount+1) {
				pageIndex=pageCount;
			}
		}else if(isPressed(2048)) {
			pageIndex--;
			if(pageIndex<=0) {
				pageIndex=0;
			}
		}else if(isPressed(32768)||isPressed(262144)) {
			setState(nextState);
			pageLines=null;
			pageIndex=0;
			System.gc();
		}
	}
	/**
	 * The && means the test runs only on even frames, and the post-decrement compares the old
	 * value. So the text rises 1 px every two frames, and the stage starts once scrollPos passes
	 * scrollMin. Key 262144 starts it early when skipping is allowed.
	 */
	private void updateScroll() {
		if((frameCount%2==0)&&scrollPos--<=scrollMin) {
			startStage();
		}else if(hasSkip) {
			if(isPressed(262144)) {
				startStage();
			}
		}
	}
	/**
	 * Copies the Vector into an array, sorts it, and refills the Vector in reverse. The sprite
	 * with the largest z ends up last and so is drawn on top.
	 */
	private void sortSprites() {
		int size=sprites.size();
		if(size==0) {
			return;
		}
		sortBuffer=new Sprite[size];
		sprites.copyInto(sortBuffer);
		quickSort(0,size-1);
		sprites.removeAllElements();
		int k=sortBuffer.length-1;
		while(k>=0) {
			sprites.addElement(sortBuffer[k]);
			k--;
		}
		sortBuffer=null;
	}
	/**
	 * Partitions around the z of the first element, moving larger z values toward the low end,
	 * then recurses on both sides. This leaves sortBuffer in descending z.
	 */
	private void quickSort(int low,int high) {
		int i=low,j=high;
		int pivot=sortBuffer[i].z;
		while(i<j) {
			while(sortBuffer[i].z>pivot) {
				i++;
			}
			while(sortBuffer[j].z<pivot) {
				j--;
			}
			if(i<=j) {
				Sprite temp=sortBuffer[i];
				sortBuffer[i]=sortBuffer[j];
				sortBuffer[j]=temp;
				i++;
				j--;
			}
		}
		if(j>low) {
			quickSort(low,j);
		}
		if(i<high) {
			quickSort(i,high);
		}
	}
	/**
	 * Draws a popup frame from three one-pixel borders and an inset fill. Each corner draws the
	 * same 9x9 region of cornerImage with a different transform value. The border lines start and
	 * end 9 px in, so they meet the corners.
	 */
	private void drawFrame(Graphics g,int x,int y,int w,int h) {
		g.setColor(0xf8bc40);
		g.drawLine(x+9,y,x+w-9,y);
		g.drawLine(x,y+9,x,y+h-9);
		g.drawLine(x+w-1,y+9,x+w-1,y+h-9);
		g.drawLine(x+9,y+h-1,x+w-9,y+h-1);
		g.setColor(0x987000);
		g.drawRect(x+9,y+1,w-18,1);
		g.drawRect(x+1,y+9,1,h-18);
		g.drawRect(x+w-3,y+9,1,h-18);
		g.drawRect(x+9,y+h-3,w-18,1);
		g.setColor(0);
		g.drawLine(x+9,y+3,x+w-9,y+3);
		g.drawLine(x+3,y+9,x+3,y+h-9);
		g.drawLine(x+w-4,y+9,x+w-4,y+h-9);
		g.drawLine(x+9,y+h-4,x+w-9,y+h-4);
		g.setColor(56,40,56);
		g.fillRect(x+4,y+4,w-8,h-8);
		GameUtils.drawRegion(g,cornerImage,x,y,0,0,9,9,0);
		GameUtils.drawRegion(g,cornerImage,x+w-9,y,0,0,9,9,5);
		GameUtils.drawRegion(g,cornerImage,x,y+h-9,0,0,9,9,1);
		GameUtils.drawRegion(g,cornerImage,x+w-9,y+h-9,0,0,9,9,7);
	}
	/**
	 * Phase 0 blanks the screen first so the overlay shows alone; any other phase draws it over
	 * the current screen.
	 */
	private void drawOverlay(Graphics g) {
		if(overlayPhase==0) {
			fillScreen(0,g);
		}
		overlayAnim.draw(overlayFrame,g,88,110);
	}
	/**
	 * overlayArg is the step passed to update. With -1 the overlay stays until a key is down; with
	 * any other value it closes once its sequence finishes.
	 */
	private void updateOverlay() {
		overlayAnim.update(overlayFrame,overlayArg);
		if((overlayArg==-1&&anyKeyDown())||(overlayArg!=-1&&overlayAnim.isFinished(overlayFrame))) {
			overlayShown=false;
		}
	}

	/**
	 * Removes the logo animation from the shared Animation cache so its memory can be reclaimed
	 * before the face screen.
	 */
	private void endLogo() {
		showFace();
		Animation.cache.remove(logoAnim.key);
		logoAnim=null;
		System.gc();
	}

	/**
	 * Like drawWin, reads input here: '5' goes back to a fresh menu.
	 */
	private void drawGameOver(Graphics p0) {
		if(music!=null) {
			music.stop();
		}
		if(endImage==null) {
			endImage=GameUtils.loadImage("/gameover.png");
		}
		p0.setColor(0);
		p0.fillRect(0,0,176,220);
		p0.drawImage(endImage,88,110,Graphics.HCENTER|Graphics.VCENTER);
		if(isPressed(32768)) {
			restart(false);
			endImage=null;
			System.gc();
		}
	}
	/**
	 * Reads digitImage as a strip of 8x10 digit cells: each character is clipped to its own 8 px
	 * cell, with the strip shifted left by digit*8. Drawing 37 at x 25 puts the strip at 1 for '3'
	 * and at -23 for '7'.
	 */
	private void drawNumber(int value,int x,int y,Graphics g) {
		String s=String.valueOf(value);
		int len=s.length();
		for(int i=0;i<len;i++) {
			int digit=s.charAt(i)-'0';
			g.setClip(x+i*8,y,8,10);
			g.drawImage(digitImage,x+8*i-digit*8,y,0);
		}
		g.setClip(0,0,176,220);
	}
	/**
	 * Opens the purchase popup over the paused game. Once smsCountA is 4 there is nothing left to
	 * offer, so it goes to the game-over screen. With smsCountB at 3 the third item is left out,
	 * and items 0, 1 and 3 are offered.
	 */
	public final void prepareBuyMenu() {
		if(smsCountA>=4) {
			setState(8);
			return;
		}
		rectImage=GameUtils.loadImage("/rect.png");
		selectImage=GameUtils.loadImage("/selectbutton.png");
		selected=0;
		smsState=0;
		Vector vector=new Vector();
		itemCount=smsCountB>=3?3:4;
		int[] itemIndices=itemCount==3?new int[] {
				0,1,3		}:new int[] {
				0,1,2,3		};
		for(int x=0;x<itemCount;x++) {
			// menuStarts records the first wrapped line of each item, which places its check box
			// and the selection marker.
			menuStarts[x]=vector.size();
			String[] itemLines=GameUtils.wrapText(font,menuItems[itemIndices[x]],146);
			for(int y=0;y<itemLines.length;y++) {
				vector.addElement(itemLines[y]);
			}
		}
		popupLines=new String[vector.size()];
		vector.copyInto(popupLines);
		popupHeight=popupLines.length*lineHeight+30;
		paused=true;
		// The last item starts out selected.
		selected=itemCount-1;
	}
	/**
	 * Also handles input, since run has no case for this screen. smsState 0 lists the items, 1
	 * shows the sending notice, and 2 shows the failure until 262144 goes back to the list.
	 */
	private void drawBuyMenu(Graphics g) {
		drawFrame(g,0,220-popupHeight,176,popupHeight);
		g.setClip(0,0,176,220);
		g.setColor(0xffffff);
		int y;
		if(smsState==0) {
			for(y=0;y<popupLines.length;y++) {
				g.drawString(popupLines[y],27,220-popupHeight+8+y*lineHeight,0);
			}
			for(y=0;y<itemCount;y++) {
				g.drawImage(rectImage,8,220-popupHeight+8+menuStarts[y]*lineHeight,0);
			}
			g.drawImage(selectImage,8,220-popupHeight+8+menuStarts[selected]*lineHeight,0);
			drawHudPair(g,"确定",null);
			// The selection wraps in both directions.
			if(isPressed(8192)||isPressed(2048)) {
				selected--;
				if(selected<0) {
					selected=itemCount-1;
					return;
				}

			}else if(isPressed(16384)||isPressed(4096)) {
				selected++;
				if(selected>=itemCount) {
					selected=0;
					return;
				}

			}else if(isPressed(262144)||isPressed(32768)||isPressed(64)) {
				if(selected==0) {
					smsAction=1;
				}else if(selected==1) {
					smsAction=2;
				}else if(selected==2) {
					if(itemCount==3) {
						smsAction=6;
						smsLines=GameUtils.wrapText(font,new StringBuffer().append("系统将").append(chineseDigits[(4-smsCountA)-1]).append("次发送短信，请连续按确定键，即可开始精彩游戏").toString(),134+2);
					}else {
						smsAction=3;
						smsLines=GameUtils.wrapText(font,new StringBuffer().append("系统将").append(chineseDigits[(3-smsCountB)-1]).append("次发送短信，请连续按确定键，即可开始精彩游戏").toString(),134+2);
					}
				}else if(selected==3) {
					smsAction=6;
					smsLines=GameUtils.wrapText(font,new StringBuffer().append("系统将").append(chineseDigits[(4-smsCountA)-1]).append("次发送短信，请连续按确定键，即可开始精彩游戏").toString(),134+2);
				}
				// The notice is painted at once, before the sending thread starts.
				smsState=1;
				repaint();
				serviceRepaints();
				// sends the purchase messages in the background and applies the bought item
				new Thread() {
					boolean ok;
					private final FrogCanvas canvas;
					{
						canvas=FrogCanvas.this;
						ok=true;
					}

					// A multi-send loop sends one message per missing count and saves after each
					// success, so a later failure keeps the sends already made. Action 6 uses
					// codes smsCountA+6, action 3 uses smsCountB+3, and any other action sends its
					// own number once.
					public final synchronized  void run() {
						try {
							if(canvas.smsAction==6) {
								while(canvas.smsCountA<4&&!canvas.smsCancel) {
									ok=canvas.smsSender.send(canvas.smsCountA+6,canvas.smsAllowed);
									if(!ok) {
										throw new Exception();
									}
									canvas.smsCountA++;
									canvas.saveSmsCount();
								}
							}else if(canvas.smsAction==3) {
								while(canvas.smsCountB<3&&!canvas.smsCancel) {
									ok=canvas.smsSender.send(canvas.smsCountB+3,canvas.smsAllowed);
									if(!ok) {
										throw new Exception();
									}
									canvas.smsCountB++;
									canvas.saveSmsCount();
								}
							}else {
								ok=canvas.smsSender.send(canvas.smsAction,canvas.smsAllowed);
							}
						}catch(Exception error) {

						}
						// On success, action 1 restarts the stage, action 2 refills lives, and
						// actions 3 and 6 return to the menu; inside the level-select prompt,
						// action 3 only marks success. On failure, the error shows in whichever
						// screen started the send.
						if(ok) {
							if(canvas.smsAction==1) {
								canvas.startStage();
								canvas.paused=false;
							}else if(canvas.smsAction==2) {
								FrogCanvas.hud.lives=3;
								FrogCanvas.hud.reset();
								canvas.paused=false;
							}else if(canvas.smsAction==3) {
								if(canvas.savePromptOpen) {
									canvas.saveStatus=3;
								}else {
									canvas.paused=false;
									canvas.restart(false);
								}
							}else if(canvas.smsAction==6) {
								canvas.paused=false;
								canvas.restart(false);
							}
						}else {
							if(12==canvas.state) {
								canvas.saveStatus=2;
							}else {
								canvas.smsState=2;
							}
						}
					}
				}.start();
			}else if(isPressed(524288)) {
				setState(8);
			}

		}else if(smsState==1) {
			for(y=0;y<smsLines.length;y++) {
				g.drawString(smsLines[y],20,((220-popupHeight)+8)+y*(lineHeight+4),0);
			}
		}else if(smsState==2) {
			g.drawString("发送失败!",88,(220-popupHeight)+30,Graphics.HCENTER|Graphics.BASELINE);
			drawHudPair(g,"确定",null);
			if(isPressed(262144)) {
				smsState=0;
			}
		}
	}
	/**
	 * The "smscount" record is three bytes: smsCountA, smsCountB, then unlockedLevel. loadSmsCount
	 * reads them back in the same order.
	 */
	public final void saveSmsCount() {
		GameUtils.accessRecord(false,new byte[] {
				smsCountA,smsCountB,(byte)unlockedLevel			}, "smscount");
	}
	private void loadSmsCount() {
		byte[] bytes=GameUtils.accessRecord(true,null,"smscount");
		if(bytes!=null) {
			smsCountA=bytes[0];
			smsCountB=bytes[1];
			unlockedLevel=bytes[2];
		}
	}
	/**
	 * Ten rows 15 px apart from y 40 show level boxes and numbers cut from strips by clipping; row
	 * 9 uses a 20 px clip to fit its two-digit number. pointIcon marks levelCursor. Images dropped
	 * below are reloaded by the null checks on the next paint.
	 */
	private void drawLevelSelect(Graphics g) {
		g.setColor(0xffffff);
		g.drawString("请选择关卡",88,titleY,Graphics.HCENTER|Graphics.BASELINE);
		if(levelNumImage==null) {
			levelNumImage=GameUtils.loadImage("/levelnum.png");
		}
		if(levelBox==null) {
			levelBox=GameUtils.loadImage("/level.png");
		}
		if(pointIcon==null) {
			pointIcon=GameUtils.loadImage("/point.png");
		}
		for(int index=0;index<10;index++) {
			g.setClip(63,40+15*index,13,13);
			g.drawImage(levelBox,63,40+15*index,0);
			g.setClip(103,40+15*index,13,13);
			g.drawImage(levelBox,89,40+15*index,0);
			g.setClip(77+(index!=9?5:0),40+15*index,index!=9?10:20,10);
			g.drawImage(levelNumImage,77-index*10+(index!=9?5:0),40+15*index,0);
		}
		g.setClip(0,0,176,220);
		g.drawImage(pointIcon,113,(40+15*levelCursor)-4,0);
		// While the prompt is open, only it takes input. saveStatus 1 means sending, 2 failed, 3
		// succeeded and 0 is the offer.
		if(savePromptOpen) {
			drawFrame(g,0,170,176,50);
			g.setClip(0,0,176,220);
			g.setColor(0xffffff);
			if(saveStatus==2) {
				g.drawString("发送失败!",88,187,Graphics.HCENTER|Graphics.BASELINE);
				if(isPressed(262144)) {
					saveStatus=0;
				}
				drawHudPair(g,"确定",null);
				return;
			}else if(saveStatus==1) {
				g.drawString("正在发送!",88,187,Graphics.HCENTER|Graphics.BASELINE);
				return;
			}else if(saveStatus==3) {
				g.drawString("发送成功!",88,187,Graphics.HCENTER|Graphics.BASELINE);
				if(isPressed(262144)) {
					saveStatus=0;
					savePromptOpen=false;
				}
				drawHudPair(g,"确定",null);
				return;
			}
			g.drawString("您还未开启关卡保存功能",88,187,Graphics.HCENTER|Graphics.BASELINE);
			g.drawString("只需4.5元即刻开启",88,187+lineHeight,Graphics.HCENTER|Graphics.BASELINE);
			if(isPressed(32768)||isPressed(262144)) {
				// Runs the same send thread as the buy popup with action 3. Because savePromptOpen
				// is true, success only sets saveStatus 3.
				smsAction=3;
				new Thread() {
					boolean ok;
					private final FrogCanvas canvas;
					{
						canvas=FrogCanvas.this;
						ok=true;
					}
					public final synchronized void run() {
						try {
							if(canvas.smsAction==6) {
								while(canvas.smsCountA<4&&!canvas.smsCancel) {
									ok=canvas.smsSender.send(canvas.smsCountA+6,canvas.smsAllowed);
									if(!ok) {
										throw new Exception();
									}
									canvas.smsCountA++;
									canvas.saveSmsCount();
								}
							}else if(canvas.smsAction==3) {
								while(canvas.smsCountB<3&&!canvas.smsCancel) {
									ok=canvas.smsSender.send(canvas.smsCountB+3,canvas.smsAllowed);
									if(!ok) {
										throw new Exception();
									}
									canvas.smsCountB++;
									canvas.saveSmsCount();
								}
							}else {
								ok=canvas.smsSender.send(canvas.smsAction,canvas.smsAllowed);
							}
						}catch(Exception error) {

						}
						if(ok) {
							if(canvas.smsAction==1) {
								canvas.startStage();
								canvas.paused=false;
							}else if(canvas.smsAction==2) {
								FrogCanvas.hud.lives=3;
								FrogCanvas.hud.reset();
								canvas.paused=false;
							}else if(canvas.smsAction==3) {
								if(canvas.savePromptOpen) {
									canvas.saveStatus=3;
								}else {
									canvas.paused=false;
									canvas.restart(false);
								}
							}else if(canvas.smsAction==6) {
								canvas.paused=false;
								canvas.restart(false);
							}
						}else {
							if(12==canvas.state) {
								canvas.saveStatus=2;
							}else {
								canvas.smsState=2;
							}
						}
					}
				}.start();
			}else if(isPressed(0x80000)) {
				savePromptOpen=false;
			}
			drawHudPair(g,"确定","返回");
			return;
		}
		// Up and down use isHeld, which is true every frame a key is held, so the cursor
		// keeps moving while the key stays down. It stays below unlockedLevel.
		if(isHeld(2048)||isHeld(8192)) {
			if(levelCursor>0) {
				levelCursor--;
			}
		}else if(isHeld(4096)||isHeld(16384)) {
			if(levelCursor<unlockedLevel-1) {
				levelCursor++;
			}
		}else if(isPressed(32768)||isPressed(262144)) {
			if(levelCursor<=unlockedLevel) {
				stage=levelCursor+1;
				if(smsCountA>=4) {
					collectGarbage();
					startStage();
				}else if(smsCountB>=3) {
					collectGarbage();
					startStage();
					if(stage!=1) {
						hud.lives=1;
					}
				}
			}
			backImage=null;
			levelBox=null;
			pointIcon=null;
		}else if(isPressed(0x80000)) {
			restart(false);
			levelBox=null;
			pointIcon=null;
		}
		drawHudPair(g,"确定","返回");
	}
	public static FrogCanvas instance;
	public static long frameCount;
	public static StageInfo hud;
	protected static LevelData levelState;
	/**
	 * True while the intro camera pan runs.
	 */
	boolean stageIntro=false;
	public  int scrollPos;
	public  int scrollMin;
	public  boolean hasSkip;
	String[] pageLines;
	int pageIndex=0;
	int pageCount;
	/**
	 * Set by the MIDlet while it is paused; volatile, so the run loop that spins on it sees the
	 * resume.
	 */
	volatile boolean suspended=false;
	private Image cornerImage;
	public Image diaImage;
	public static int spriteIndex=0;
	static int helpStep=0;
	private  boolean actionDone=false;
	/**
	 * Cleared while paint runs; run skips frames until it is true again.
	 */
	public  boolean ready=true;
	Image faceImage;
	public  boolean exiting=false;
	/**
	 * 0 logo, 1 face, 2 menu, 3 playing, 5 settings, 6 pager, 8 game over, 9 win, 10 scrolling
	 * text, 11 buy popup, 12 level select, 13 loading.
	 */
	public  int state=0;
	public String errorMsg;
	public static Vector sprites=new Vector();
	public static final Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static final int lineHeight=font.getHeight()+2;
	/**
	 * Live bits of keys currently down, shared between the UI thread and the game thread.
	 */
	private static int keysDown=0;
	private static int keysPressedBuf=0;
	private static int keysReleasedBuf=0;
	private static int keysHeldLast=0;
	private static int keysPressedNow=0;
	private static int keysReleasedNow=0;
	/**
	 * Selects the key-code table in keyToMask and which corner each soft-key label takes.
	 */
	public static int keyLayout=2;

	SmsSender smsSender;
	boolean playFlag;
	int menuIndex;
	Animation menuAnim;

	boolean animating=false;
	int menuFrame=0;
	String[] menuItems= {
			"只需1元重新挑战本关",
			"1.5元立刻复活并获3条生命",
			"开启关卡保存功能4.5元",
			"购买此游戏全部功能6元"
		};
	int[] menuStarts=new int[4];
	Image selectImage;
	int selected=0;
	int smsState=0;
	int popupHeight;
	int itemCount;
	String[] popupLines;
	String[] smsLines;
	char[] chineseDigits= {
			'一','二','三','四'
	};
	boolean smsCancel=false;
	int smsAction=0;
	boolean smsAllowed=true;
	/**
	 * Completed sends toward action 6, from 0 to 4; smsCountB counts sends toward action 3, from 0
	 * to 3.
	 */
	byte smsCountA;
	byte smsCountB;
	Image rectImage;
	Image levelBox;
	Image pointIcon;
	Image levelNumImage;
	int levelCursor;
	/**
	 * Highest stage started, saved with the counters; level select allows cursor positions 0 to
	 * unlockedLevel-1.
	 */
	int unlockedLevel=1;
	int saveStatus=0;
	boolean savePromptOpen=false;

	public static int titleY=20;
	private boolean musicOn;
	public boolean soundOn=true;
	public boolean vibrationOn=true;
	public int nextState;
	public String titleText;
	public boolean pauseShown=false;

	boolean scrollForward=true;
	public MusicPlayer music;
	Image digitImage;

	/**
	 * One-based current stage; startStage needs it in 1 to 10.
	 */
	int stage=2;
	boolean dialogShown;
	String[] wrappedDialog;
	int textX=13;
	int textY=179;
	int scrollLine=0;
	boolean paused=false;
	Image timeIcon;
	Image stepIcon;

	/**
	 * Entry n-1 is the hud.steps value when stage n starts.
	 */
	int[] stageSteps= {
			20,15,20,15,16,25,10,18,15,
			8
		};
	Effects effects;
	Image levelIcon;
	String[] dialogLines={
		"啊！可恶的青蛙怎么跳到我身上来了。",
		"大家快看，汽车上居然有只青蛙，快赶走它！",
		"快来人，青蛙跑到我床上了。该死，早知道露营的时候就步抓青蛙玩了"
	};
	Image liveIcon;
	Image backImage;
	Sprite[] sortBuffer;
	Animation overlayAnim;
	int overlayPhase=1;
	int overlayFrame;
	int overlayArg;
	boolean overlayShown=false;
	Image endImage;

	/**
	 * scrollPos 200 starts the text near the bottom. scrollMin is where the last line has risen
	 * just past the clip top at 20. With 10 lines and a lineHeight of 14, scrollMin is -120: a 320
	 * px climb at 1 px every two frames, about 640 frames.
	 */
	private  void showTextPage(String text,int returnState,boolean skippable) {
		nextState=returnState;
		hasSkip=skippable;
		pageLines=GameUtils.wrapText(font,text,146);
		scrollPos=200;
		scrollMin=-(pageLines.length*lineHeight)+20;
		setState(10);
	}
}
