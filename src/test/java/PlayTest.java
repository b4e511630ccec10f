import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

/** A stage of scene type 0 in play: the lift, arrows, shooting wolves, lives, game over, pause. */
public class PlayTest {

    static int[] cells = GameCanvas.cells;
    static final int RIGHT_SOFT = -7;
    GameCanvas canvas;

    @Before
    public void startGame() {
        BehindCheck.newGame();
        canvas = BehindCheck.canvas;
    }

    static int playerY() {
        return cells[5231] >> 16;
    }

    void steer(int y) {
        BehindCheck.steer(y, false);
    }

    /** Stays level with the first climber's stop until a climber knocks the lift down. */
    void waitForABite() {
        for (int i = 0; i < 800 && cells[5242] == 0; i++) {
            steer(cells[7195]);
        }
        BehindCheck.steer(playerY(), false);
        assertEquals("knocked down", 2, cells[5242]);
    }

    static int arrows() {
        int n = 0;
        for (int slot = 0; slot < 2; slot++) {
            n += cells[5202 + slot * 14 + 11] == 1 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void liftMovesInItsBoundsArrowsFlyAndShotWolvesCountDown() {
        BehindCheck.hold(Canvas.FIRE, true);
        BehindCheck.frames(1);
        assertEquals(1, arrows());
        assertEquals(-18 << 16, cells[5202 + 2]);
        int most = 0;
        int shots = 1;
        for (int i = 0; i < 17; i++) {
            int before = arrows();
            BehindCheck.frames(1);
            most = Math.max(most, arrows());
            shots += arrows() > before ? 1 : 0;
        }
        assertEquals(2, most);
        assertEquals(3, shots);
        BehindCheck.hold(Canvas.FIRE, false);
        for (int i = 0; i < 30; i++) {
            steer(240);
        }
        assertEquals(181, playerY());
        for (int i = 0; i < 30; i++) {
            steer(0);
        }
        assertEquals(54, playerY());
        int score = cells[5];
        for (int i = 0; i < 600 && cells[31] > 29; i++) {
            BehindCheck.hunt();
        }
        assertEquals(29, cells[31]);
        assertTrue(cells[5] >= score + 3 * 200);
        assertEquals(2, cells[4]);
    }

    @Test
    public void meatTakenAtTheTopIsThrownAndComesDown() {
        BehindCheck.frames(50);
        assertEquals(1, cells[44]);
        for (int i = 0; i < 10; i++) {
            steer(0);
        }
        assertEquals(2, cells[44]);
        assertEquals(200, cells[63]);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(3, cells[44]);
        int x = cells[5202 + 0], y = cells[5202 + 1];
        BehindCheck.frames(3);
        assertTrue(cells[5202 + 0] < x);
        assertTrue(cells[5202 + 1] > y);
        for (int i = 0; i < 60 && cells[44] == 3; i++) {
            BehindCheck.frames(1);
        }
        assertEquals(0, cells[44]);
        assertEquals(50, cells[69]);
    }

    @Test
    public void aBiteKnocksTheLiftDownAndTheStageRestartsWithALifeLess() {
        waitForABite();
        BehindCheck.until(14, 40);
        assertEquals(1, cells[4]);
        BehindCheck.until(15, 1);
        assertEquals(0, cells[29]);
        assertEquals(32, cells[31]);
        assertEquals(0, cells[5242]);
        assertEquals(82, playerY());
    }

    @Test
    public void gameOverStoresABeatenHighScoreAndGoesBackToTheDemo() {
        // a low stored high score, read back by a new start
        canvas.accessPad(false, 10, 1);
        cells[8] = 0;
        BehindCheck.until(6, 10);
        assertEquals(100, cells[6]);
        startGame();
        for (int i = 0; i < 600 && cells[5] == 0; i++) {
            BehindCheck.hunt();
        }
        assertTrue(cells[5] > 0);
        for (int life = 2; life > 0; life--) {
            waitForABite();
            BehindCheck.until(14, 40);
            assertEquals(life - 1, cells[4]);
            BehindCheck.until(15, 1);
        }
        waitForABite();
        BehindCheck.until(18, 40);
        assertEquals(cells[5], cells[6]);
        int best = cells[5];
        for (int i = 0; i < 74; i++) {
            BehindCheck.frames(1);
            assertEquals(18, cells[8]);
        }
        BehindCheck.until(6, 1);
        cells[8] = 0;
        BehindCheck.until(6, 10);
        assertEquals(best, cells[6]);
        // a key leaves the game-over screen at once
        startGame();
        cells[4] = 0;
        waitForABite();
        BehindCheck.until(18, 40);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(6, cells[8]);
    }

    @Test
    public void pauseFreezesPlayAndResumesOrQuits() {
        BehindCheck.frames(20);
        BehindCheck.press(RIGHT_SOFT);
        assertTrue(GameCanvas.flags[2]);
        int[] before = cells.clone();
        BehindCheck.frames(5);
        assertEquals(before[24], cells[24]);
        for (int n = cells[25]; n != -1; n = cells[72 + n * 20 + 19]) {
            for (int k = 0; k < 18; k++) {
                assertEquals("node " + n + " field " + k, before[72 + n * 20 + k], cells[72 + n * 20 + k]);
            }
        }
        BehindCheck.action(Canvas.DOWN);
        assertEquals(1, cells[56]);
        BehindCheck.action(Canvas.UP);
        assertEquals(0, cells[56]);
        BehindCheck.action(Canvas.FIRE);
        assertFalse(GameCanvas.flags[2]);
        BehindCheck.press(RIGHT_SOFT);
        BehindCheck.press(RIGHT_SOFT);
        assertFalse(GameCanvas.flags[2]);
        assertEquals(15, cells[8]);
        BehindCheck.press(RIGHT_SOFT);
        BehindCheck.press(56);
        BehindCheck.press(53);
        assertEquals(6, cells[8]);
        assertFalse(GameCanvas.flags[2]);
    }
}
