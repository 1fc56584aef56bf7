/*
 * Loops one MIDI resource through MMAPI. FrogCanvas calls play or stop every frame, so both do
 * nothing when the player is already in that state.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
	/**
	 * name is the resource /name.mid; the player is made on the first play.
	 */
	public MusicPlayer(String name) {
		this.name=name;
	}
	/**
	 * Starts the music looping. A missing sound device only leaves it silent.
	 */
	public void play() {
		if(playing) {
			return;
		}
		playing=true;
		try {
			if(player==null) {
				player=Manager.createPlayer(getClass().getResourceAsStream("/"+name+".mid"),"audio/midi");
				player.setLoopCount(-1);
			}
			player.start();
		}catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	public void stop() {
		if(!playing) {
			return;
		}
		playing=false;
		try {
			player.stop();
		}catch(Exception exception) {
		}
	}
	String name;
	Player player;
	boolean playing=false;
}
