import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Runs in its own JVM: it sees the splash of a new start, and the exit key, sorted last, ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartExitTest extends Phone {
	@BeforeClass
	public static void start() throws Exception {
		startMIDlet();
	}

	@Test
	public void startShowsSplashThenHelpThenSearch() throws Exception {
		assertFalse(core.loaded);
		assertEquals(8, core.snow.flakes.size());
		paint();
		press('5');
		assertTrue(core.help);
		paint();
		press('5');
		assertTrue(core.loaded);
		assertFalse(core.help);
		paint();
	}

	@Test
	public void theExitKeyEndsTheMIDlet() throws Exception {
		Diction midlet = core.midlet;
		display().keyPressed(EXIT);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNull(core.mainTimer);
	}
}
