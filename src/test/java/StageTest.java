/*
 * The stage, run through the real game as a player works it, then the rules play rests on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import com.game5u.util.GameUtils;

public class StageTest {
	@Test
	public void newGamePansTheLevelThenPlays() {
		FrogCanvas game=Phone.menu();
		Phone.choose(game,1);
		Phone.waitUntil(() -> game.state==3);
		// The stage begins with the intro: the camera pans to the level's right end, width-176,
		// then returns to 0 before play starts on stage 1 with 3 lives and 20 steps.
		assertTrue(game.stageIntro);
		LevelData level=FrogCanvas.levelState;
		Phone.waitUntil(() -> level.scrollX>=level.width-176);
		Phone.waitUntil(() -> !game.stageIntro);
		assertEquals(0,level.scrollX);
		assertEquals(1,game.stage);
		assertEquals(3,FrogCanvas.hud.lives);
		assertEquals(20,FrogCanvas.hud.steps);
		Phone.frames(2);
		// The music is checked two frames after the intro, not the moment it ends.
		assertTrue(game.music.playing);
	}
	@Test
	public void aimChargeJumpClingEatAndFollow() {
		FrogCanvas game=Phone.play();
		StageInfo frog=FrogCanvas.hud;
		int time=frog.time;
		Phone.hold(game,Phone.RIGHT,6);
		// reset sets aimX to 12, and aim adds 1 for each frame RIGHT is held, up to 24, so holding
		// RIGHT must raise aimX above 12.
		assertTrue(frog.aimX>12);
		Phone.jump(game);
		assertEquals(19,frog.steps);
		int x=frog.x;
		assertTrue(x>FrogCanvas.levelState.startX);
		// 31 frames is more than the 30 frames for each tick of the time. The frog has clung after
		// landing, so its x must not change while the time drops.
		Phone.frames(31);
		assertEquals(x,frog.x);
		assertTrue(frog.time<time);
		Phone.edit(game,() -> {
			// Stage 1 has targets at 80,170, 150,120 and 300,100. Placing the frog on the last one
			// leaves the frog and two targets, 3 sprites. The camera takes min(300-88, 352-176) =
			// 176.
			frog.x=300;
			frog.y=100;
		});
		Phone.frames(2);
		assertEquals(3,FrogCanvas.sprites.size());
		assertEquals(176,FrogCanvas.levelState.scrollX);
	}
	@Test
	public void tutorialHintsFollowAimChargeAndJump() {
		FrogCanvas game=Phone.menu();
		Phone.choose(game,0);
		Phone.waitUntil(() -> game.state==10);
		Phone.press(game,Phone.SOFT_LEFT);
		Phone.waitUntil(() -> game.state==3&&!game.stageIntro);
		assertEquals(0,FrogCanvas.helpStep);
		// Each press advances the hint one step. '6' moves the aim (step 1), holding '5' charges
		// (step 2), releasing it jumps (step 3), and '0' must then give step 4.
		Phone.press(game,'6');
		assertEquals(1,FrogCanvas.helpStep);
		game.keyPressed('5');
		Phone.frames(5);
		assertEquals(2,FrogCanvas.helpStep);
		game.keyReleased('5');
		Phone.frames(2);
		assertEquals(3,FrogCanvas.helpStep);
		Phone.press(game,'0');
		assertEquals(4,FrogCanvas.helpStep);
	}
	@Test
	public void hintsAdvanceOnlyInOrder() {
		FrogCanvas game=Phone.play();
		// aim moves from hint 1 to 2 only on a charge, and from 2 to 3 only on a jump. With the
		// hint forced back to 0, a jump and no aim move must leave it at 0.
		FrogCanvas.helpStep=0;
		Phone.jump(game);
		assertEquals(0,FrogCanvas.helpStep);
	}
	@Test
	public void lastStageDialogStrikeThenWinReturnsToTheMenu() {
		// With smsCountA at 4 and ten stages unlocked, item 1 opens level select. Holding DOWN
		// stops the cursor at 9, the last unlocked stage counted from 0.
		FrogCanvas game=Phone.menuWith(4,10);
		Phone.choose(game,1);
		Phone.waitUntil(() -> game.state==12);
		Phone.hold(game,Phone.DOWN,20);
		assertEquals(9,game.levelCursor);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> game.state==3);
		assertEquals(10,game.stage);
		assertTrue(game.dialogShown);
		while(game.dialogShown) {
			int line=game.scrollLine;
			Phone.press(game,'5');
			// Each '5' must scroll the dialog by two lines, or close it.
			assertTrue(!game.dialogShown||game.scrollLine==line+2);
		}
		assertTrue(game.stageIntro);
		Phone.waitUntil(() -> !game.stageIntro);
		// Stage 10 runs Effects. The frog never moves, so it is still on the mark when the strike
		// comes 30 frames later, and it loses a life.
		Phone.waitUntil(() -> game.effects.marked);
		Phone.waitUntil(() -> FrogCanvas.hud.lives==2);
		Phone.eatAll(game);
		// Stage 10 is the last stage, so '5' on the win screen goes back to the menu and clears
		// playFlag.
		assertEquals(9,game.state);
		Phone.press(game,'5');
		Phone.waitUntil(() -> game.state==2);
		assertFalse(game.playFlag);
	}
	@Test
	public void pauseContinuesOrResumesFromTheMenu() {
		FrogCanvas game=Phone.play();
		StageInfo frog=FrogCanvas.hud;
		Phone.jump(game);
		// Either soft key opens the pause box. Over 40 frames, more than one tick of the time, the
		// time must not change.
		Phone.press(game,Phone.SOFT_LEFT);
		assertTrue(game.pauseShown);
		int time=frog.time;
		Phone.frames(40);
		assertEquals(time,frog.time);
		Phone.press(game,Phone.SOFT_RIGHT);
		assertFalse(game.pauseShown);
		// The second SOFT_RIGHT reopens the box. SOFT_LEFT then leaves to the menu on item 1, and
		// FIRE must resume the same StageInfo, with its 19 steps and no intro.
		Phone.press(game,Phone.SOFT_RIGHT);
		Phone.press(game,Phone.SOFT_LEFT);
		Phone.waitUntil(() -> game.state==2&&!game.animating);
		assertEquals(1,game.menuIndex);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> game.state==3);
		assertSame(frog,FrogCanvas.hud);
		assertEquals(19,frog.steps);
		assertFalse(game.stageIntro);
	}
	@Test
	public void winningLoadsTheNextStage() {
		FrogCanvas game=Phone.play();
		Phone.eatAll(game);
		assertEquals(9,game.state);
		Phone.press(game,'5');
		Phone.waitUntil(() -> game.state==3);
		assertEquals(2,game.stage);
		// Stage 2 takes its 15 steps from stageSteps and opens on its dialog.
		assertEquals(15,FrogCanvas.hud.steps);
		assertTrue(game.dialogShown);
	}
	@Test
	public void lostLivesRefillThenThePopupFailsToPay() {
		FrogCanvas game=Phone.play();
		StageInfo frog=FrogCanvas.hud;
		Phone.jump(game);
		// time=1 drops to 0 at the next 30-frame tick and costs a life. reset puts the frog back
		// at the start with 60 time units and refills the 20 steps the jump had lowered to 19.
		Phone.edit(game,() -> frog.time=1);
		Phone.waitUntil(() -> frog.lives==2);
		Phone.frames(2);
		assertEquals(FrogCanvas.levelState.startX,frog.x);
		assertEquals(60,frog.time);
		assertEquals(20,frog.steps);
		// Zero steps while targets remain and the frog is not flying also costs a life.
		Phone.edit(game,() -> frog.steps=0);
		Phone.waitUntil(() -> frog.lives==1);
		Phone.edit(game,() -> frog.time=1);
		Phone.waitUntil(() -> game.paused);
		assertEquals(4,game.itemCount);
		assertEquals(3,game.selected);
		// The popup's four items wrap around: from the default item 3, UP gives 2, DOWN gives 3,
		// DOWN wraps to 0, and UP wraps back to 3.
		int[] keys= {Phone.UP,Phone.DOWN,Phone.DOWN,Phone.UP};
		int[] selected= {2,3,0,3};
		for(int i=0;i<keys.length;i++) {
			Phone.press(game,keys[i]);
			assertEquals(selected[i],game.selected);
		}
		Phone.press(game,Phone.FIRE);
		// The default sender does not pay, so smsState 2 appears. SOFT_LEFT clears it, SOFT_RIGHT
		// leads to state 8, and '5' returns to the menu.
		Phone.waitUntil(() -> game.smsState==2);
		Phone.press(game,Phone.SOFT_LEFT);
		assertEquals(0,game.smsState);
		Phone.press(game,Phone.SOFT_RIGHT);
		assertEquals(8,game.state);
		Phone.press(game,'5');
		Phone.waitUntil(() -> game.state==2);
		assertFalse(game.playFlag);
	}
	@Test
	public void paidFullGameOpensLevelSelect() {
		// smsCountA is 0, so item 1 starts a stage directly even though three stages are unlocked.
		FrogCanvas game=Phone.menuWith(0,3);
		Phone.choose(game,1);
		Phone.waitUntil(() -> game.state==3&&!game.stageIntro);
		game.smsSender=new PaidSender();
		Phone.loseLastLife(game);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> game.state==2&&!game.animating);
		// The paid purchase must raise smsCountA to 4 and keep unlockedLevel 3. After that, item 1
		// opens level select, where the cursor stops at 2, that is, stage 3.
		assertArrayEquals(new byte[] {4,0,3},GameUtils.accessRecord(true,null,"smscount"));
		Phone.choose(game,1);
		Phone.waitUntil(() -> game.state==12);
		Phone.press(game,Phone.SOFT_RIGHT);
		Phone.waitUntil(() -> game.state==2&&!game.animating);
		Phone.choose(game,1);
		Phone.waitUntil(() -> game.state==12);
		Phone.hold(game,Phone.DOWN,20);
		assertEquals(2,game.levelCursor);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> game.state==3);
		assertEquals(3,game.stage);
	}
	@Test
	public void paidRetryRestartsTheStageAndReviveRefillsLives() {
		FrogCanvas game=Phone.play();
		game.smsSender=new PaidSender();
		StageInfo frog=FrogCanvas.hud;
		Phone.jump(game);
		Phone.loseLastLife(game);
		// DOWN wraps the popup from item 3 to item 0. A paid FIRE there must restart the stage
		// with its intro, 3 lives and the full 20 steps.
		Phone.press(game,Phone.DOWN);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> !game.paused);
		assertTrue(game.stageIntro);
		assertEquals(3,frog.lives);
		assertEquals(20,frog.steps);
		Phone.waitUntil(() -> !game.stageIntro);
		Phone.loseLastLife(game);
		// Two DOWN presses give item 1. A paid FIRE there must refill the lives and the time and
		// stay on the stage.
		Phone.press(game,Phone.DOWN);
		Phone.press(game,Phone.DOWN);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> !game.paused);
		assertEquals(3,frog.lives);
		assertEquals(60,frog.time);
		assertEquals(3,game.state);
	}
	@Test
	public void eatenTargetLowersSpriteIndexSoNoneIsSkipped() {
		Phone.menu();
		// A new StageInfo sits at 0,0, so the target placed there is touched on its first update.
		StageInfo frog=new StageInfo();
		FrogCanvas.hud=frog;
		Obstacle eaten=new Obstacle(frog.x,frog.y);
		Obstacle next=new Obstacle(100,100);
		FrogCanvas.sprites.removeAllElements();
		FrogCanvas.sprites.addElement(eaten);
		FrogCanvas.sprites.addElement(next);
		FrogCanvas.spriteIndex=0;
		eaten.update();
		// spriteIndex goes from 0 to -1, so the loop's next increment lands on index 0, where next
		// now sits.
		assertEquals(-1,FrogCanvas.spriteIndex);
		assertSame(next,FrogCanvas.sprites.elementAt(0));
		assertEquals(1,FrogCanvas.sprites.size());
	}
	@Test
	public void cameraKeepsTheFrogInViewWithinTheLevel() {
		FrogCanvas game=Phone.play();
		LevelData level=FrogCanvas.levelState;
		// The camera takes x-88, clamped to 0 and width-176. x=10 gives -78, which becomes 0;
		// x=150 gives 62; and width-10 gives width-98, which clamps to width-176.
		int[] xs= {10,150,level.width-10};
		int[] scrolls= {0,62,level.width-176};
		for(int i=0;i<xs.length;i++) {
			int x=xs[i];
			Phone.edit(game,() -> FrogCanvas.hud.x=x);
			Phone.frames(2);
			assertEquals(scrolls[i],level.scrollX);
		}
	}
	@Test
	public void everyStageHasNoMoreTargetsThanStepsAndNoneInsideASurface() {
		FrogCanvas game=Phone.menu();
		LevelData level=new LevelData();
		for(int stage=1;stage<=10;stage++) {
			// load adds its targets to FrogCanvas.sprites, so the vector is emptied before each
			// stage.
			FrogCanvas.sprites.removeAllElements();
			level.load(stage);
			assertTrue(level.width>176);
			assertFalse(level.blocked(level.startX,level.startY));
			// The frog loses a life when its steps reach 0 while targets remain, so each stage
			// must have no more targets than steps, and none of them inside a surface.
			assertTrue(FrogCanvas.sprites.size()<=game.stageSteps[stage-1]);
			for(int i=0;i<FrogCanvas.sprites.size();i++) {
				Obstacle target=(Obstacle)FrogCanvas.sprites.elementAt(i);
				assertFalse(level.blocked(target.x,target.y));
			}
		}
	}
	/**
	 * A billing answer for tests alone: every purchase is paid.
	 */
	static class PaidSender extends SmsSender {
		PaidSender() {
			super(null,null);
		}
		/**
		 * Returns true for every code, whether or not the purchase is allowed.
		 */
		public boolean send(int code,boolean allowed) {
			return true;
		}
	}
}
