/*
 * Runs the dictionary as a MIDlet: startApp shows one Core screen, and exitMIDlet ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Diction extends MIDlet {
	Core core = null;

	public void startApp() {
		// Core is built once and reused on later starts.
		if (core == null) {
			core = new Core(this);
		}
		Display.getDisplay(this).setCurrent(core);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void exitMIDlet() {
		destroyApp(true);
		notifyDestroyed();
	}
}
