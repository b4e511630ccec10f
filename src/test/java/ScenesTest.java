import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The demo, the title menu, Option, Help, the start scene and the ending scene. */
public class ScenesTest {

    static int[] cells = GameCanvas.cells;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @Test
    public void demoEndsInTheTitleMenuAndComesBackAfterAQuit() {
        BehindCheck.toTitle();
        BehindCheck.action(Canvas.FIRE);
        BehindCheck.until(15, 400);
        BehindCheck.press(RIGHT_SOFT);
        BehindCheck.action(Canvas.DOWN);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(6, cells[8]);
        BehindCheck.until(7, 1);
        assertEquals(4, cells[9]);
        int demoFrames = BehindCheck.until(8, 400);
        assertTrue("demo frames " + demoFrames, demoFrames > 50);
    }

    @Test
    public void titleCursorWrapsBothWaysAndPicksEachItem() {
        BehindCheck.toTitle();
        assertEquals(0, cells[56]);
        BehindCheck.action(Canvas.UP);
        assertEquals(3, cells[56]);
        BehindCheck.press(57);
        assertEquals(0, cells[56]);
        BehindCheck.press(49);
        // a digit held over several frames moves the cursor once
        BehindCheck.canvas.keyPressed(51);
        BehindCheck.frames(3);
        BehindCheck.canvas.keyReleased(51);
        assertEquals(2, cells[56]);
        BehindCheck.press(53);
        assertEquals(10, cells[8]);
        BehindCheck.press(RIGHT_SOFT);
        assertEquals(8, cells[8]);
        BehindCheck.action(Canvas.DOWN);
        BehindCheck.press(LEFT_SOFT);
        assertEquals(9, cells[8]);
        BehindCheck.press(RIGHT_SOFT);
        // Exit asks GameMidlet to end, and the menu stays until it does
        BehindCheck.action(Canvas.UP);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(8, cells[8]);
        assertEquals(0, cells[56]);
        BehindCheck.action(Canvas.FIRE);
        BehindCheck.until(12, 1);
    }

    @Test
    public void optionTogglesSoundCyclesDifficultyAndGoesBack() throws Exception {
        BehindCheck.toTitle();
        BehindCheck.action(Canvas.DOWN);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(9, cells[8]);
        Field sound = GameCanvas.class.getDeclaredField("soundOn");
        sound.setAccessible(true);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(0, sound.getInt(null));
        BehindCheck.press(53);
        assertEquals(1, sound.getInt(null));
        BehindCheck.action(Canvas.DOWN);
        assertEquals(1, cells[0]);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(2, cells[0]);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(0, cells[0]);
        BehindCheck.press(LEFT_SOFT);
        assertEquals(1, cells[0]);
        // up from the first item wraps to Back
        BehindCheck.action(Canvas.UP);
        BehindCheck.action(Canvas.UP);
        assertEquals(2, cells[56]);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(8, cells[8]);
        assertEquals(0, cells[56]);
    }

    @Test
    public void helpSwitchesPagesAndGoesBack() {
        BehindCheck.toTitle();
        BehindCheck.action(Canvas.DOWN);
        BehindCheck.action(Canvas.DOWN);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(10, cells[8]);
        BehindCheck.action(Canvas.RIGHT);
        assertEquals(1, cells[56]);
        BehindCheck.press(52);
        assertEquals(0, cells[56]);
        BehindCheck.press(54);
        assertEquals(1, cells[56]);
        BehindCheck.action(Canvas.FIRE);
        assertEquals(8, cells[8]);
        assertEquals(0, cells[56]);
    }

    @Test
    public void startScenePlaysIntoStageOneAndTheEndingLeadsToStageTwo() {
        BehindCheck.toTitle();
        BehindCheck.action(Canvas.FIRE);
        BehindCheck.until(12, 1);
        assertEquals(5, cells[9]);
        int sceneFrames = BehindCheck.until(13, 400);
        assertTrue("start scene frames " + sceneFrames, sceneFrames > 50);
        BehindCheck.until(15, 1);
        assertEquals(0, cells[29]);
        assertEquals(0, cells[9]);
        assertEquals(2, cells[4]);
        assertEquals(0, cells[5]);
        assertEquals(10000, cells[6]);
        // the countdown done, a stage of scene type 0 goes on through the ending scene
        cells[31] = 0;
        BehindCheck.until(16, 20);
        BehindCheck.until(17, 1);
        assertEquals(6, cells[9]);
        int endingFrames = BehindCheck.until(13, 400);
        assertTrue("ending frames " + endingFrames, endingFrames > 20);
        BehindCheck.until(15, 1);
        assertEquals(1, cells[29]);
    }
}
