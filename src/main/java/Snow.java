/*
 * Animates falling flakes: start places count flakes at random positions at or above the top edge
 * and schedules a timer thread that calls timer() every 30 ms to move them down. Meanwhile paint
 * draws each flake with one of three loaded images, which are null if loading failed. start must
 * run before timer or paint when count is positive, because both read the first count entries of
 * flakes.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Snow {

    Image[] snows = new Image[3];
    Graphics g = null;
    Vector flakes = new Vector();
    int count;
    int h, w;

    public Snow(int count_, int w_, int h_) {
        snows[0] = loadImage("/plugin/0x801");
        snows[1] = loadImage("/plugin/0x802");
        snows[2] = loadImage("/plugin/0x803");
        count = count_;
        w = w_;
        h = h_;
    }

    public static int getRandom(int max) {
        try {
            Thread.sleep(20);

        } catch (InterruptedException e) {
        }

        // The remainder lies strictly between -max and max, so the result is 0 to max-1; max must
        // be positive, or the remainder throws ArithmeticException.
        return Math.abs(new Random().nextInt() % max);
    }

    public void setGraphics(Graphics g_) {
        g = g_;
    }

    private Image loadImage(String filename) {
        //This method loads images from a Jar file.
        try {
            return Image.createImage(filename);
        } catch (IOException e) {
            return null;
        }
    }

    public void start() {
        for (int i = 0; i < count; i++) {
            Item item = new Item(getRandom(w), -1 * getRandom(h), getRandom(3));
            flakes.addElement(item);
        }

        Timer timer = new Timer();
        // The first run is immediate, then every 30 ms on the Timer's own thread; the Timer is not
        // kept, so nothing here cancels it.
        timer.schedule(new LoopTask(this), 0, 30);
    }

    public void timer() {
        for (int i = 0; i < count; i++) {
            Item item = (Item) flakes.elementAt(i);
            item.y += 2;
            // With h = 320, a flake respawns once y passes 420, at a y from -319 to 0, keeping its
            // x.
            if (item.y > h + 100) {
                item.y = -1 * getRandom(h);
                item.image = getRandom(3);
            }

            flakes.setElementAt(item, i);
        }
    }

    public void paint(Graphics g_) {
        if (g != null) {
            setGraphics(g_);
        }
        for (int i = 0; i < count; i++) {
            Item item = (Item) flakes.elementAt(i);
            g_.drawImage(snows[item.image], item.x, item.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    class Item {

        public int x;
        public int y;
        public int image;

        public Item(int x, int y, int image) {
            this.x = x;
            this.y = y;
            this.image = image;
        }
    }

    static class LoopTask extends TimerTask {

        private final Snow snow;

        LoopTask(Snow snow) {
            this.snow = snow;
        }

        public void run() {
            snow.timer();
        }
    }
}
