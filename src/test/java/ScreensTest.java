/*
 * The screens around the stage, each run through the real game as a player works it, then the
 * rules they rest on.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import com.game5u.util.GameUtils;

public class ScreensTest {
	@Test
	public void startPlaysLogoThenFaceThenMenu() {
		// With the records emptied, the game must open on the logo (state 0), stay there for at
		// least 55 frames, and only then move to the face screen (state 1).
		FrogCanvas game=Phone.start(true);
		long first=FrogCanvas.frameCount;
		assertEquals(0,game.state);
		Phone.waitUntil(() -> game.state==1);
		assertTrue(FrogCanvas.frameCount-first>=55);
		// '7' is not among the codes checked in layoutTwoKeyCodesGiveTheScreensMasks, yet it must
		// still take the face screen to the menu on item 0.
		Phone.press(game,'7');
		Phone.waitUntil(() -> game.state==2);
		assertEquals(0,game.menuIndex);
	}
	@Test
	public void menuMovesWaitsForItsAnimationAndConfirms() {
		FrogCanvas game=Phone.menu();
		game.keyPressed('8');
		Phone.frames(2);
		game.keyReleased('8');
		// The key is already released, but the move is still animating, so a menu step takes more
		// frames than the key was held.
		assertTrue(game.animating);
		// '6' arrives while the menu is still animating. The index ends at 1, not 2, so a key
		// pressed during the animation must not move the menu again.
		Phone.press(game,'6');
		Phone.waitUntil(() -> !game.animating);
		assertEquals(1,game.menuIndex);
		Phone.press(game,Phone.LEFT);
		Phone.waitUntil(() -> !game.animating);
		assertEquals(0,game.menuIndex);
		assertEquals(8,game.menuFrame);
		Phone.choose(game,2);
		Phone.waitUntil(() -> game.state==5);
		Phone.press(game,Phone.SOFT_RIGHT);
		Phone.press(game,Phone.SOFT_LEFT);
		Phone.waitUntil(() -> game.state==5);
	}
	@Test
	public void menuWrapsBothWays() {
		FrogCanvas game=Phone.menu();
		// There is no wait here, so the wrap from item 0 to item 4 must be visible as soon as the
		// press returns.
		Phone.press(game,'2');
		assertEquals(4,game.menuIndex);
		assertEquals(4,game.menuFrame);
		Phone.press(game,Phone.RIGHT);
		Phone.waitUntil(() -> !game.animating);
		assertEquals(0,game.menuIndex);
	}
	@Test
	public void instructionsScrollAndSkipToTheTutorial() {
		FrogCanvas game=Phone.menu();
		Phone.choose(game,0);
		Phone.waitUntil(() -> game.state==10);
		int top=game.scrollPos;
		Phone.frames(10);
		// The instructions scroll by themselves: ten frames with no key must lower scrollPos.
		assertTrue(game.scrollPos<top);
		Phone.press(game,Phone.SOFT_LEFT);
		Phone.waitUntil(() -> game.state==3);
		assertEquals(1,game.stage);
		// SOFT_LEFT skips the text and starts stage 1 with the tutorial hints at their first step.
		assertEquals(0,FrogCanvas.helpStep);
	}
	@Test
	public void settingsToggleMusicSaveOrLeave() {
		FrogCanvas game=Phone.menu();
		Phone.choose(game,2);
		Phone.waitUntil(() -> game.state==5);
		// In settings, UP followed by FIRE must turn the music off, return to the menu and save
		// the "sound" record as {0,1}.
		Phone.press(game,Phone.UP);
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> game.state==2);
		assertFalse(game.soundOn);
		assertArrayEquals(new byte[] {0,1},GameUtils.accessRecord(true,null,"sound"));
		Phone.press(game,Phone.FIRE);
		Phone.waitUntil(() -> game.state==5);
		// Leaving with SOFT_RIGHT after '6' must keep the music off that FIRE saved before.
		Phone.press(game,'6');
		Phone.press(game,Phone.SOFT_RIGHT);
		Phone.waitUntil(() -> game.state==2);
		assertFalse(game.soundOn);
	}
	@Test
	public void helpPagesForwardAndBackThenReturns() {
		FrogCanvas game=Phone.menu();
		Phone.choose(game,3);
		Phone.waitUntil(() -> game.state==6);
		assertTrue(game.pageCount>=1);
		Phone.press(game,'8');
		assertEquals(1,game.pageIndex);
		Phone.press(game,'2');
		assertEquals(0,game.pageIndex);
		Phone.press(game,'5');
		Phone.waitUntil(() -> game.state==2);
	}
	@Test
	public void pagerStopsAtItsFirstAndLastPage() {
		FrogCanvas game=Phone.menu();
		Phone.choose(game,3);
		Phone.waitUntil(() -> game.state==6);
		Phone.press(game,'2');
		assertEquals(0,game.pageIndex);
		// There are pageCount+1 presses, one more than needed, so the index must stop at
		// pageCount. For example, with pageCount 2 the presses give 1, 2, 2.
		for(int i=0;i<=game.pageCount;i++) {
			Phone.press(game,'8');
		}
		assertEquals(game.pageCount,game.pageIndex);
	}
	@Test
	public void exitEndsTheGameThreadAndTheMIDlet() {
		FrogCanvas game=Phone.menu();
		GameMIDlet midlet=GameMIDlet.instance;
		Thread thread=Phone.gameThread();
		// UP wraps from item 0 to item 4. FIRE is held down until the game thread has ended, so
		// the exit must happen on the press and not on the release.
		Phone.press(game,Phone.UP);
		game.keyPressed(Phone.FIRE);
		Phone.waitUntil(() -> !thread.isAlive());
		game.keyReleased(Phone.FIRE);
		assertNotSame(midlet,org.microemu.MIDletBridge.getCurrentMIDlet());
	}
	@Test
	public void pausedMIDletResumesItsFrames() {
		Phone.menu();
		GameMIDlet.instance.pauseApp();
		// The first sleep lets any frame already under way finish, so the frame count read next
		// stays fixed while the MIDlet is paused. If startApp failed to resume the frames, the
		// frames(5) call would time out.
		Phone.sleep(100);
		long paused=FrogCanvas.frameCount;
		Phone.sleep(1000);
		assertEquals(paused,FrogCanvas.frameCount);
		GameMIDlet.instance.startApp();
		Phone.frames(5);
	}
	@Test
	public void recordsAreReadAgainAtTheNextStart() {
		Phone.menu();
		GameUtils.accessRecord(false,new byte[] {0,1},"sound");
		GameUtils.accessRecord(false,new byte[] {1,2,5},"smscount");
		// start(false) keeps the memory store. The bytes of "smscount" must come back as
		// smsCountA, smsCountB and unlockedLevel, and the "sound" record {0,1} must leave soundOn
		// false.
		FrogCanvas game=Phone.start(false);
		assertFalse(game.soundOn);
		assertEquals(1,game.smsCountA);
		assertEquals(2,game.smsCountB);
		assertEquals(5,game.unlockedLevel);
	}
	@Test
	public void layoutTwoKeyCodesGiveTheScreensMasks() throws Exception {
		// The emulator host has to be running before FrogCanvas or the record store is used, so
		// each check below opens the menu first.
		Phone.menu();
		// keyToMask is private, and it is invoked on null, so it is static. Both FIRE (-5) and '5'
		// give 32768, and -9 gives no mask.
		Method keyToMask=FrogCanvas.class.getDeclaredMethod("keyToMask",int.class);
		keyToMask.setAccessible(true);
		int[] codes= {-5,-6,-7,-1,-2,-3,-4,'5','2','8','4','6','*','#','0',-9};
		int[] masks= {32768,0x40000,0x80000,2048,4096,8192,16384,32768,2048,4096,8192,16384,65536,131072,2,0};
		for(int i=0;i<codes.length;i++) {
			assertEquals(masks[i],keyToMask.invoke(null,codes[i]));
		}
	}
	@Test
	public void wrapTextBreaksAtBarsAndAtTheWidth() {
		Phone.menu();
		Font font=FrogCanvas.font;
		String[] lines=GameUtils.wrapText(font,"  ab|cd",1000);
		assertArrayEquals(new String[] {"  ab","cd"},lines);
		// With the width of "abc", the fourth character would pass the limit, so wrapText breaks
		// there. In the same way, "abcabca" becomes "abc", "abc", "a".
		int width=font.stringWidth("abc");
		assertArrayEquals(new String[] {"abc","abc","a"},GameUtils.wrapText(font,"abcabca",width));
	}
	@Test
	public void accessRecordWritesReplacesAndMisses() {
		Phone.menu();
		// openRecordStore creates the missing store empty, and accessRecord returns null for a
		// store with no records. The second write replaces record 1 through setRecord instead of
		// adding a record.
		assertNull(GameUtils.accessRecord(true,null,"missing"));
		GameUtils.accessRecord(false,new byte[] {1,2},"test");
		GameUtils.accessRecord(false,new byte[] {3},"test");
		assertArrayEquals(new byte[] {3},GameUtils.accessRecord(true,null,"test"));
	}
}
