import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

class GameCanvas extends Canvas implements Runnable
{   static public int[] cells          = new int[8101];
    static public boolean[] flags      = new boolean[5];
    static private Image[] images      = new Image[254];
    static private Random random       = new Random();
    public boolean running             = true;

    // Fills free node slots from the current spawn pattern until a spawn delay is set.
    public static void spawnNodes() {
        while (cells[24] <= 0) {
            int patternIndex = cells[28] % 6;
            int pattern = 15 + cells[38] % 4 / 2;
            if (cells[9] != 2) {
                // The pattern table is read at 7165 + patternIndex * 5 + cells[30], so five values
                // per pattern index. Its result is shifted by 8 past the fixed patterns 0 to 7.
                pattern = 8 + cells[7165 + patternIndex * 5 + cells[30]];
                if (cells[27] == 0) {
                    pattern = patternIndex;
                }
            }
            int slot = allocNode();
            if (slot == -1 || cells[35] >= cells[31]) {
                removeNode(slot);
                break;
            }
            if (cells[9] == 0 && cells[31] <= 2) {
                pattern = 6;
                if (cells[36] >= 10) {
                    pattern = 7;
                }
                if (cells[36] == 0 || cells[36] == 10) {
                    cells[23] = 0;
                }
                cells[36]++;
            }
            // The delay comes from field 4 of the current entry. A positive value ends the while
            // loop, so a call spawns nodes until an entry with a delay above zero has been used.
            cells[24] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 4];
            // Positions look like 16.16 fixed point: 14417920 is 220 << 16 and -196608 is -3 <<
            // 16.
            cells[72 + slot * 20 + 1] = 14417920;
            cells[72 + slot * 20 + 3] = -196608;
            if (cells[9] == 0) {
                cells[72 + slot * 20 + 1] = 1310720;
                cells[72 + slot * 20 + 3] = 196608;
            }
            cells[72 + slot * 20 + 0] = -1048576;
            cells[72 + slot * 20 + 2] = 196608;
            cells[72 + slot * 20 + 11] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 1];
            cells[72 + slot * 20 + 6] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 2];
            cells[72 + slot * 20 + 7] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 3];
            cells[72 + slot * 20 + 13] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 0];
            // The start position is copied into fields 4 and 5 after fields 0 and 1 are final,
            // including the override for cells[9] == 0.
            cells[72 + slot * 20 + 4] = cells[72 + slot * 20 + 0];
            cells[72 + slot * 20 + 5] = cells[72 + slot * 20 + 1];
            cells[72 + slot * 20 + 17] = 4;
            // The unsigned shift keeps the random value non-negative, so the modulo test works.
            if (cells[0] != 0 && (random.nextInt() >>> 1) % (8 >> cells[7]) == 0 || cells[0] == 2) {
                cells[72 + slot * 20 + 16] = 1;
            }
            if (cells[9] == 1 && cells[31] - cells[35] == 1) {
                cells[72 + slot * 20 + 11] = 10;
                cells[72 + slot * 20 + 7] = 112;
                cells[72 + slot * 20 + 16] = 1;
                flags[1] = true;
            }
            cells[35]++;
            if (cells[27] == 1 && cells[23] == 0) {
                cells[34] = 45;
                cells[69] = 0;
            }
            cells[23]++;
            // An entry whose field 4 is -1 ends the sequence. The entry index restarts at 0 and
            // the last spawned slot is kept in cells[66].
            if (cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 4] == -1) {
                cells[23] = 0;
                cells[66] = slot;
                if (flags[0] && cells[27] == 1) {
                    cells[27] = 0;
                    cells[24] = 50;
                    cells[23] = 0;
                    cells[30]++;
                    flags[0] = false;
                }
            }
        }
    }
}
