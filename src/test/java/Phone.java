import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Diction in MicroEmulator as the phone does, and sends its screen keys as the phone does. */
abstract class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7, EXIT = -11;
	static Core core;

	static void startMIDlet() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Diction" });
		waitFor(() -> MIDletBridge.getMIDletAccess() != null && display().getCurrent() instanceof Core);
		core = (Core) display().getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Sends the keys, then waits until the event thread has handled them. */
	static void press(int... keys) throws Exception {
		for (int key : keys)
			display().keyPressed(key);
		CountDownLatch handled = new CountDownLatch(1);
		display().getDisplay().callSerially(handled::countDown);
		assertTrue("the event thread handles the keys", handled.await(5, TimeUnit.SECONDS));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue(condition.getAsBoolean());
	}

	/** RIGHT until the highlighted row carries the command; each press waits for the icon to slide in. */
	static void command(int id) throws Exception {
		while (core.commandID != id) {
			waitFor(() -> core.commandPosition[core.commandID] == 20);
			press(RIGHT);
		}
	}

	static void paint() {
		core.paint(Image.createImage(core.getWidth(), core.getHeight()).getGraphics());
	}

	static String words() {
		Vector list = core.selection;
		String s = "";
		for (int i = 0; i < list.size(); i++)
			s += (i > 0 ? " " : "") + ((Translation) list.elementAt(i)).word;
		return s;
	}
}
