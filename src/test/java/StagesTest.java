import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

/** Each kind of stage played to its end and on into the next, and the level rules of set-up. */
public class StagesTest {

    static int[] cells = GameCanvas.cells;

    @Before
    public void startGame() {
        BehindCheck.newGame();
    }

    /** Sets up the stage that follows stage counter previous, as state 13 does after a stage. */
    static void stageAfter(int previous) {
        cells[29] = previous;
        cells[8] = 13;
        BehindCheck.until(15, 1);
    }

    static int field(int node, int k) {
        return cells[72 + node * 20 + k];
    }

    static int find(int kind) {
        for (int n = cells[25]; n != -1; n = field(n, 19)) {
            if (field(n, 11) == kind) {
                return n;
            }
        }
        return -1;
    }

    /** One frame: moves the lift so that an arrow meets a box at y (or stays), and shoots if asked. */
    void aim(int y, boolean shoot) {
        BehindCheck.steer(y - 17, shoot);
    }

    @Test
    public void risingStageEndsWithTheClosingWalkWhenFewerThanSevenAreUp() {
        stageAfter(0);
        assertEquals(1, cells[9]);
        // the layout's bonus balloons rise and can be shot
        int balloon = find(13);
        assertNotEquals(-1, balloon);
        int score = cells[5];
        for (int i = 0; i < 200 && field(balloon, 15) != -1; i++) {
            aim((field(balloon, 1) >> 16) + 6, true);
        }
        assertEquals(-1, field(balloon, 15));
        BehindCheck.frames(6);
        assertEquals(score + 50, cells[5]);
        cells[31] = 2;
        int walk = 0;
        for (int i = 0; i < 1500 && cells[8] == 15; i++) {
            BehindCheck.hunt();
            walk = Math.max(walk, cells[5242]);
        }
        BehindCheck.hold(Canvas.FIRE, false);
        assertEquals(13, cells[8]);
        assertTrue(cells[37] < 7);
        assertEquals(10, walk);
        int last = cells[54];
        assertEquals(29, field(last, 11));
        assertEquals(99, field(last, 12));
        assertEquals(176, field(last, 0) >> 16);
        BehindCheck.until(15, 1);
        assertEquals(2, cells[29]);
    }

    @Test
    public void sevenWolvesUpDropTheRockOnTheLift() {
        stageAfter(0);
        // six wolves kept up from before a lost life, as state 14 finds them
        cells[71] = 6 << 20;
        cells[8] = 14;
        BehindCheck.until(15, 1);
        assertEquals(6, cells[37]);
        assertEquals(56 + 6 * 16, cells[51] >> 16);
        int lives = cells[4];
        for (int i = 0; i < 1000 && cells[5242] == 0; i++) {
            BehindCheck.frames(1);
        }
        assertEquals(7, cells[37]);
        assertTrue(cells[51] >> 16 >= 168);
        assertEquals(1, cells[5242]);
        BehindCheck.until(14, 60);
        assertEquals(lives - 1, cells[4]);
        BehindCheck.until(15, 1);
        assertEquals(4, cells[37]);
    }

    @Test
    public void bonusStageCountsDownByItselfTalliesTheMeatAndLeadsToTheDropperStage() {
        stageAfter(1);
        assertEquals(2, cells[9]);
        assertEquals(15, cells[31]);
        BehindCheck.frames(50);
        for (int i = 0; i < 20; i++) {
            aim(0, false);
        }
        assertEquals(200, cells[63]);
        int score = cells[5];
        for (int i = 0; i < 3000 && cells[31] > 0; i++) {
            BehindCheck.frames(1);
        }
        assertEquals(0, cells[31]);
        assertTrue(GameCanvas.flags[4]);
        int tally = cells[63] + cells[64];
        BehindCheck.until(13, 60);
        assertEquals(score + tally, cells[5]);
        BehindCheck.until(15, 1);
        // stage 4 is of type 0 at level 2: a life more, and the dropper drops its stones
        assertEquals(0, cells[9]);
        assertEquals(2, cells[28]);
        assertEquals(3, cells[4]);
        assertNotEquals(-1, find(9));
        for (int i = 0; i < 300 && find(17) == -1; i++) {
            BehindCheck.frames(1);
        }
        assertNotEquals(-1, find(17));
    }

    @Test
    public void targetStageEndsAfterFifteenThrowsWithTheTally() {
        stageAfter(4);
        assertEquals(3, cells[9]);
        assertEquals(5, cells[39]);
        for (int i = 0; i < 3000 && cells[31] > 0; i++) {
            int item = find(16);
            aim(item != -1 ? (field(item, 1) >> 16) + 4 : cells[5231] >> 16, item != -1);
        }
        BehindCheck.hold(Canvas.FIRE, false);
        assertEquals(0, cells[31]);
        assertTrue(cells[63] >= 200);
        int score = cells[5] + cells[63];
        BehindCheck.until(13, 60);
        assertEquals(score, cells[5]);
        BehindCheck.until(15, 1);
        assertEquals(6, cells[29]);
    }

    @Test
    public void setUpAppliesTheLevelRules() {
        // stage counter: level, scene type, countdown, lives added
        int[][] rules = {{0, 0, 0, 32}, {1, 1, 1, 40}, {2, 2, 2, 15}, {3, 2, 0, 40}, {4, 3, 1, 48}, {5, 4, 3, 15},
            {6, 4, 0, 48}, {7, 5, 1, 48}, {16, 11, 1, 48}};
        for (int[] rule : rules) {
            cells[4] = 2;
            stageAfter(rule[0] - 1);
            assertEquals("level", rule[1], cells[28]);
            assertEquals("type", rule[2], cells[9]);
            assertEquals("countdown", rule[3], cells[31]);
            int more = (rule[1] + 1) % 3 == 0 && rule[2] <= 1 ? 1 : 0;
            assertEquals("lives at stage " + rule[0], 2 + more, cells[4]);
            assertEquals(Math.min(2, rule[1] / 4), cells[7]);
        }
        cells[4] = 5;
        stageAfter(4);
        assertEquals(5, cells[4]);
        // hard: every wolf is to throw once; easy: none
        for (int difficulty = 0; difficulty <= 2; difficulty += 2) {
            cells[0] = difficulty;
            stageAfter(-1);
            BehindCheck.frames(120);
            int wolves = 0;
            for (int n = cells[25]; n != -1; n = field(n, 19)) {
                if (field(n, 11) >= 1 && field(n, 11) <= 5) {
                    wolves++;
                    if (difficulty == 0 || field(n, 12) <= 1) {
                        assertEquals(difficulty / 2, field(n, 16));
                    }
                }
            }
            assertTrue(wolves > 0);
        }
    }
}
