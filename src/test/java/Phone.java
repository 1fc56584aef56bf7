/*
 * Test helper: runs the real game in MicroEmulator's headless host and works its keys as a
 * player would.
 */
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

import com.game5u.util.GameUtils;

class Phone {
	static final int UP=-1,DOWN=-2,LEFT=-3,RIGHT=-4,FIRE=-5,SOFT_LEFT=-6,SOFT_RIGHT=-7;

	/**
	 * Ends the running game, if any, as destroyApp would, empties the records when clear is set,
	 * and starts the MIDlet again; the new game opens on its logo.
	 */
	static FrogCanvas start(boolean clear) {
		FrogCanvas old=game;
		if(old!=null) {
			// The old game thread ends by handing the emulator to its launcher; the new game
			// starts only once that hand-over is over.
			Thread thread=gameThread();
			old.exiting=true;
			waitUntil(() -> thread==null||!thread.isAlive());
		}
		if(clear&&old!=null) {
			((MemoryRecordStoreManager)MIDletBridge.getRecordStoreManager()).deleteStores();
		}
		if(old==null) {
			System.setProperty("java.awt.headless","true");
			Headless.main(new String[] {"--rms","memory","--appclassloader","system","GameMIDlet"});
		}else {
			((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		waitUntil(() -> FrogCanvas.instance!=old);
		game=FrogCanvas.instance;
		return game;
	}
	/**
	 * The thread running FrogCanvas.run, or null when there is none.
	 */
	static Thread gameThread() {
		for(Map.Entry<Thread,StackTraceElement[]> entry:Thread.getAllStackTraces().entrySet()) {
			for(StackTraceElement frame:entry.getValue()) {
				if(frame.getClassName().equals("FrogCanvas")&&frame.getMethodName().equals("run")) {
					return entry.getKey();
				}
			}
		}
		return null;
	}
	/**
	 * A new game with empty records, past the logo and the face screen, on menu item 0.
	 */
	static FrogCanvas menu() {
		return toMenu(start(true));
	}
	static FrogCanvas toMenu(FrogCanvas game) {
		waitUntil(() -> game.state==1);
		press(game,FIRE);
		waitUntil(() -> game.state==2&&!game.animating);
		return game;
	}
	/**
	 * Moves down the menu to item and confirms it.
	 */
	static void choose(FrogCanvas game,int item) {
		while(game.menuIndex!=item) {
			press(game,DOWN);
			waitUntil(() -> !game.animating);
		}
		press(game,FIRE);
	}
	/**
	 * New game from the menu, waited through the loading and the intro pan.
	 */
	static FrogCanvas play() {
		FrogCanvas game=menu();
		choose(game,1);
		waitUntil(() -> game.state==3&&!game.stageIntro);
		return game;
	}
	/**
	 * A new game after writing the "smscount" record: counters and the highest stage started.
	 */
	static FrogCanvas menuWith(int smsCountA,int unlockedLevel) {
		FrogCanvas game=start(true);
		GameUtils.accessRecord(false,new byte[] {(byte)smsCountA,0,(byte)unlockedLevel},"smscount");
		return toMenu(game);
	}
	/**
	 * Charges for 15 frames along the current aim and waits for the frog to land.
	 */
	static void jump(FrogCanvas game) {
		StageInfo frog=FrogCanvas.hud;
		int steps=frog.steps;
		hold(game,'5',15);
		waitUntil(() -> frog.steps<steps&&!frog.flying);
	}
	/**
	 * Runs the time out on the last life and waits for the purchase popup.
	 */
	static void loseLastLife(FrogCanvas game) {
		edit(game,() -> {
			FrogCanvas.hud.lives=1;
			FrogCanvas.hud.time=1;
		});
		waitUntil(() -> game.paused);
	}
	/**
	 * Puts the frog on each target in turn until the stage is won.
	 */
	static void eatAll(FrogCanvas game) {
		while(game.state==3) {
			edit(game,() -> {
				for(int i=0;i<FrogCanvas.sprites.size();i++) {
					if(FrogCanvas.sprites.elementAt(i) instanceof Obstacle) {
						Obstacle target=(Obstacle)FrogCanvas.sprites.elementAt(i);
						FrogCanvas.hud.x=target.x;
						FrogCanvas.hud.y=target.y;
					}
				}
			});
			frames(2);
		}
	}
	static void press(FrogCanvas game,int key) {
		hold(game,key,2);
	}
	static void hold(FrogCanvas game,int key,int n) {
		game.keyPressed(key);
		frames(n);
		game.keyReleased(key);
		frames(2);
	}
	static void frames(int n) {
		long end=FrogCanvas.frameCount+n;
		waitUntil(() -> FrogCanvas.frameCount>=end);
	}
	/**
	 * Runs change while the pause box keeps run from updating the stage.
	 */
	static void edit(FrogCanvas game,Runnable change) {
		game.pauseShown=true;
		frames(2);
		change.run();
		game.pauseShown=false;
	}
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		}catch(InterruptedException exception) {
		}
	}
	static void waitUntil(BooleanSupplier condition) {
		long end=System.currentTimeMillis()+20000;
		while(!condition.getAsBoolean()) {
			assertTrue("timed out",System.currentTimeMillis()<end);
			sleep(5);
		}
	}
	/**
	 * The game that start made last; FrogCanvas is not touched before the host is up.
	 */
	static FrogCanvas game;
}
