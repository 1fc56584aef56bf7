/*
 * Stand-in for the SMS billing service, which can't be had here. It sends nothing and answers
 * every purchase as unpaid; no setting or key makes it pay.
 */
import javax.microedition.midlet.MIDlet;

public class SmsSender {
	/**
	 * Takes the MIDlet and the image the real service shows; the stand-in needs neither.
	 */
	public SmsSender(MIDlet midlet,String image) {
	}
	/**
	 * Would send the purchase message for code; always answers false, unpaid.
	 */
	public boolean send(int code,boolean allowed) {
		return false;
	}
}
