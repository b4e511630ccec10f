import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.microemu.app.Headless;

/**
 * A MIDlet of the tests that begins behind GameMidlet's purchase check: it does what GameMidlet's
 * constructor does once its checks have passed. The host runs headless in the test JVM, so the
 * tests see the same GameCanvas statics, and they draw the frames themselves. With
 * -Dgame.thread=true the game's own thread draws them instead, for a try in the host's window.
 */
public class BehindCheck extends MIDlet {

    static GameCanvas canvas;
    static Graphics screen;

    public BehindCheck() {
        GameMidlet.display = Display.getDisplay(this);
        GameMidlet.gameCanvas = new GameCanvas(this);
        canvas = GameMidlet.gameCanvas;
        if (Boolean.getBoolean("game.thread")) {
            GameMidlet.gameThread = new Thread(canvas);
            GameMidlet.gameThread.start();
        }
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /** Starts the host once per JVM and gives the game's canvas. */
    static synchronized GameCanvas host() {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system",
                    "--device", "org/microemu/device/large/device.xml", "BehindCheck"});
            screen = Image.createImage(240, 320).getGraphics();
        }
        return canvas;
    }

    /** Draws n frames, without the frame limiter's wait. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GameCanvas.cells[2] = 1;
            canvas.paint(screen);
        }
    }

    /** Presses a key for one frame. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
    }

    /** Presses the key of a game action (Canvas.UP, FIRE, ...) for one frame. */
    static void action(int gameAction) {
        press(canvas.getKeyCode(gameAction));
    }

    /** Loads the game on the first call, then plays the demo until the title menu. */
    static void toTitle() {
        if (host() != null && GameCanvas.cells[8] != 0) {
            GameCanvas.cells[8] = 6;
        }
        until(8, 400);
    }

    /** A new game on easy, where no wolf throws and every balloon pops at the first arrow. */
    static void newGame() {
        host();
        GameCanvas.cells[21] = 0;
        toTitle();
        GameCanvas.cells[0] = 0;
        action(Canvas.FIRE);
        until(15, 400);
    }

    /** Holds down or lets go the key of a game action. */
    static void hold(int gameAction, boolean down) {
        if (down) {
            canvas.keyPressed(canvas.getKeyCode(gameAction));
        } else {
            canvas.keyReleased(canvas.getKeyCode(gameAction));
        }
    }

    /** One frame: moves the lift towards y, with fire held or not. */
    static void steer(int y, boolean fire) {
        int at = GameCanvas.cells[5231] >> 16;
        hold(Canvas.UP, at > y + 3);
        hold(Canvas.DOWN, at < y - 3);
        hold(Canvas.FIRE, fire);
        frames(1);
    }

    /** One frame, shooting at the balloon of a wolf going down or up, ahead of where it is. */
    static void hunt() {
        int[] cells = GameCanvas.cells;
        int target = -1;
        for (int n = cells[25]; n != -1; n = cells[72 + n * 20 + 19]) {
            int kind = cells[72 + n * 20 + 11];
            int stage = cells[72 + n * 20 + 12];
            if ((kind >= 1 && kind <= 5 || kind == 10) && (stage == 2 || stage == 7)) {
                int x = cells[72 + n * 20 + 0] >> 16;
                target = (cells[72 + n * 20 + 1] >> 16) - 24 + (cells[72 + n * 20 + 3] >> 16) * (172 - x) / 18;
            }
        }
        steer(target != -1 ? target : cells[5231] >> 16, target != -1);
    }

    /** Draws frames until the game is in the given state; fails after max frames. */
    static int until(int state, int max) {
        for (int i = 1; i <= max; i++) {
            frames(1);
            if (GameCanvas.cells[8] == state) {
                return i;
            }
        }
        throw new AssertionError("state " + state + " not reached in " + max + " frames, in " + GameCanvas.cells[8]);
    }
}
