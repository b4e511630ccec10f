import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends Canvas implements Runnable{
    private static Graphics graphics;

    private static Image[] sprites = new Image[254];
    private static Font pixelmania;
    public static int[] cells = new int[8101];
    public static boolean[] flags = new boolean[5];

    // Imagenes necesarias para el juego
    public boolean running = true;
    public Image bgImage = null;
    public Image panelImage = null;

    // Objetos privados del juego
    private static Random rand = new Random();
    private static Image spriteSheet = null;
    private static Image difficultyImage = null;

    // Cada nodo ocupa 20 celdas a partir de la celda 72; la celda 19 enlaza con el siguiente
    public static void updateSprite() {
        int node = cells[25];
        // This counter drops once per call, not once per node. The rise branch in stage 2 tests it
        // against zero for kinds 2 to 5.
        cells[34]--;
        int next;
        for (; node != -1; node = next) {
            // The next link is read before this node is handled, because removeNode at the end of
            // the pass may unlink it, and the walk must still reach the rest of the chain.
            next = cells[72 + node * 20 + 19];
            // Slot 11 picks the behaviour and slot 12 the stage within it. Positions in slots 0
            // and 1 and speeds in slots 2 and 3 are 16.16 fixed point, so 65536 is one pixel.
            switch (cells[72 + node * 20 + 11]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 10:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + node * 20 + 13]--;
                            // The pre-increment and modulo cycle the frame through 0, 1, 2.
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            // When slot 13 runs out, a companion node of kind 11 is spawned 8.0 to
                            // the right. The two nodes link to each other through slot 14.
                            if (cells[72 + node * 20 + 13] <= 0) {
                                int spawned = addNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0] + 524288;
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 11] = 11;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + spawned * 20 + 14] = node;
                                // The unsigned shift keeps the random term at 0 or 1. For example,
                                // cells[7] = 0 and cells[0] = 1 give (r + 1) % 3, which is 1 or 2.
                                cells[72 + spawned * 20 + 15] = ((rand.nextInt() >>> 1) % 2 + cells[7] + 1 + (cells[0] - 1))
                                        % 3;
                                cells[72 + node * 20 + 14] = spawned;
                                cells[72 + node * 20 + 13] = 0;
                                // The companion's image rises by three per kind: kind 1 gives 153,
                                // kind 5 gives 165. Kind 10 overrides this below.
                                cells[72 + spawned * 20 + 7] = 150 + (cells[72 + node * 20 + 11] - 2 + 1) * 3;
                                cells[72 + node * 20 + 12] = 1;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + spawned * 20 + 7] = 162;
                                    cells[72 + spawned * 20 + 11] = 12;
                                }
                                // When cells[0] is zero, slot 15 of the companion is always 1,
                                // whatever the random pick was.
                                if (cells[0] == 0) {
                                    cells[72 + spawned * 20 + 15] = 1;
                                }
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 9]++;
                            // The partner's frame advances every fourth tick. While it is below 2
                            // the partner moves up by 1.0 per step, and at 2 this node moves to
                            // stage 2.
                            if (cells[72 + node * 20 + 9] >= 4) {
                                cells[72 + node * 20 + 9] = 0;
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 8] == 2) {
                                    cells[72 + node * 20 + 7] = 93;
                                    cells[72 + node * 20 + 8] = 0;
                                    cells[72 + node * 20 + 9] = 0;
                                    cells[72 + node * 20 + 12] = 2;
                                    // The partner's image steps by two per kind: kind 1 gives 128,
                                    // kind 5 gives 136.
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 128
                                            + (cells[72 + node * 20 + 11] - 1) * 2;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = 0;
                                    if (cells[72 + node * 20 + 11] == 10) {
                                        cells[72 + node * 20 + 7] = 118;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 136;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 15] = 5;
                                    }
                                } else {
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 8]++;
                                    if (cells[72 + cells[72 + node * 20 + 14] * 20 + 8] != 0) {
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 1] -= 65536;
                                    }
                                }
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + node * 20 + 13]++;
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                                cells[72 + node * 20 + 9] = 0;
                            }
                            // The partner is kept 4.0 to the right and 12.0 above this node every
                            // tick. Stages 5, 6 and 7 repeat the same offset.
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            // Stage 5 is entered only while slot 16 is 1. When cells[9] is 0, kind
                            // 1 must be within 16.0 below the body's y. When it is 1, kinds 1 and
                            // 10 must be within 16.0 above it. Kinds 2 to 5 go when the counter at
                            // cells[34] reaches zero.
                            if (cells[72 + node * 20 + 16] == 1 && (cells[9] == 0 && cells[72 + node * 20 + 11] == 1
                                    && cells[5231] - 1048576 <= cells[72 + node * 20 + 1] || cells[9] == 1
                                    && (cells[72 + node * 20 + 11] == 1 || cells[72 + node * 20 + 11] == 10)
                                    && cells[5231] + 1048576 >= cells[72 + node * 20 + 1]
                                    || cells[72 + node * 20 + 11] >= 2 && cells[72 + node * 20 + 11] <= 5 && cells[34] == 0)) {
                                cells[72 + node * 20 + 7] = 95;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 5;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 120;
                                }
                            }
                            if (cells[9] == 0) {
                                // With cells[9] at 0 the node falls to y = 220.0 and stops there
                                // in stage 3. Its partner is marked for removal, and cells[70]
                                // counts it.
                                if (cells[72 + node * 20 + 1] >= 14417920) {
                                    cells[72 + node * 20 + 1] = 14417920;
                                    cells[72 + node * 20 + 12] = 3;
                                    cells[72 + node * 20 + 13] = 0;
                                    cells[72 + node * 20 + 7] = 87;
                                    cells[72 + node * 20 + 8] = 0;
                                    cells[72 + node * 20 + 9] = 0;
                                    cells[72 + node * 20 + 16] = 0;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 17] = -1;
                                    cells[70]++;
                                }
                                // This break ends stage 2 for the cells[9] == 0 case, so the
                                // upward limit below applies only when cells[9] is not 0.
                                break;
                            }
                            // Rising stops at y = 20.0. The x speed reverses, and the partner is
                            // parked in its stage 1 with zero speed.
                            if (cells[72 + node * 20 + 1] <= 1310720) {
                                cells[72 + node * 20 + 2] *= -1;
                                cells[72 + node * 20 + 7] = 90;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 4;
                                cells[72 + node * 20 + 13] = 0;
                                cells[72 + node * 20 + 1] = 1310720;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 142;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 2] = 0;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = 0;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 1;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 115;
                                    cells[31] += 5;
                                    flags[1] = false;
                                }
                                // While fewer than seven nodes are queued, this node changes to
                                // kind 8 and is appended to the list at 5244. The counters at 35
                                // and 31 drop by one to match.
                                if (cells[37] < 7) {
                                    int slotX = cells[51] - 1048576;
                                    for (int k = 0; k < cells[37]; k++) {
                                        if (cells[72 + cells[5244 + k] * 20 + 12] != 0) {
                                            slotX -= 1048576;
                                        }
                                    }
                                    cells[72 + node * 20 + 7] = 90;
                                    cells[72 + node * 20 + 11] = 8;
                                    cells[72 + node * 20 + 12] = 0;
                                    cells[5244 + cells[37]] = node;
                                    cells[37]++;
                                    cells[35]--;
                                    cells[31]--;
                                }
                            }
                            break;
                        case 3:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            // The shift takes the whole-pixel part of x. The node leaves at 240
                            // pixels.
                            if (cells[72 + node * 20 + 0] >> 16 >= 240) {
                                // Only the first four exits spawn a kind 7 node at (192, 240). Its
                                // timer comes from the table at 7195 indexed by the exit count.
                                // cells[32] still counts every exit.
                                if (cells[32] < 4) {
                                    int spawned = addNode();
                                    cells[72 + spawned * 20 + 0] = 12582912;
                                    cells[72 + spawned * 20 + 1] = 15728640;
                                    cells[72 + spawned * 20 + 3] = -196608;
                                    cells[72 + spawned * 20 + 11] = 7;
                                    cells[72 + spawned * 20 + 7] = 97;
                                    cells[72 + spawned * 20 + 17] = 9;
                                    cells[72 + spawned * 20 + 13] = (240 - cells[7195 + cells[32]]) / 3;
                                }
                                cells[32]++;
                                cells[33] -= 5;
                                // Each exit shortens the delay at cells[33] by 5, never below 50.
                                // Kind 7 steps that read -1 from their table use it.
                                if (cells[33] <= 50) {
                                    cells[33] = 50;
                                }
                                cells[72 + node * 20 + 17] = -1;
                                cells[35]--;
                            }
                            break;
                        case 4:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            // The node is dropped once its whole-pixel x reaches -16 or less.
                            if (cells[72 + node * 20 + 0] >> 16 <= -16) {
                                cells[72 + node * 20 + 17] = -1;
                                cells[31]--;
                                cells[35]--;
                                updateEnemyState();
                            }
                            break;
                        case 5:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 8] = 1;
                                cells[72 + node * 20 + 12] = 6;
                            }
                            break;
                        case 6:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            // While slot 16 is 1, this spawns one kind 15 node at this node's
                            // position with speeds 7.5 and -1.0, then clears the flag. The stage
                            // changes on the next tick.
                            if (cells[72 + node * 20 + 16] == 1) {
                                int spawned = addNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0];
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 2] = 491520;
                                cells[72 + spawned * 20 + 3] = -65536;
                                cells[72 + spawned * 20 + 11] = 15;
                                cells[72 + spawned * 20 + 6] = 0;
                                cells[72 + spawned * 20 + 7] = 179;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + node * 20 + 16] = 0;
                                break;
                            }
                            cells[72 + node * 20 + 7] = 93;
                            cells[72 + node * 20 + 8] = 0;
                            cells[72 + node * 20 + 9] = 0;
                            cells[72 + node * 20 + 12] = 2;
                            // Image 178 on the partner chooses image 110 for this node instead of
                            // 93. Kind 10 overrides both with 118.
                            if (cells[72 + cells[72 + node * 20 + 14] * 20 + 7] == 178) {
                                cells[72 + node * 20 + 7] = 110;
                            }
                            if (cells[72 + node * 20 + 11] == 10) {
                                cells[72 + node * 20 + 7] = 118;
                            }
                            break;
                        case 7:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            // Slot 9 counts down here. Stage 7 is entered with it set to 4.
                            cells[72 + node * 20 + 9]--;
                            if (cells[72 + node * 20 + 9] <= 0) {
                                cells[72 + node * 20 + 7] = 93;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 2;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 118;
                                }
                            }
                            break;
                        case 8:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            cells[72 + node * 20 + 9]++;
                            // After four ticks the node falls at 6.0 per tick in stage 9.
                            if (cells[72 + node * 20 + 9] >= 4) {
                                cells[72 + node * 20 + 3] = 393216;
                                cells[72 + node * 20 + 7] = 103;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 9;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 124;
                                }
                            }
                            break;
                        case 9:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 4) {
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            }
                            // The fall stops at y = 222.0, where the node stays in stage 10.
                            if (cells[72 + node * 20 + 1] >= 14548992) {
                                cells[72 + node * 20 + 1] = 14548992;
                                cells[72 + node * 20 + 7] = 109;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 10;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 127;
                                }
                            }
                            break;
                        case 10:
                            cells[72 + node * 20 + 9]++;
                            // Ten ticks after landing, the node is removed and the counters at 35
                            // and 31 drop.
                            if (cells[72 + node * 20 + 9] >= 10) {
                                cells[72 + node * 20 + 17] = -1;
                                cells[35]--;
                                cells[31]--;
                                updateEnemyState();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 13]--;
                            if (cells[72 + node * 20 + 13] <= 0) {
                                // When the timer runs out the node reverses. It is removed once x
                                // is at or below -16.0.
                                cells[72 + node * 20 + 2] = -cells[72 + node * 20 + 2];
                                cells[72 + node * 20 + 7] = 90;
                                cells[72 + node * 20 + 12] = 1;
                                cells[72 + node * 20 + 13] = 0;
                            }
                            break;
                        case 1:
                            if (cells[72 + node * 20 + 0] <= -1048576) {
                                cells[72 + node * 20 + 12] = 2;
                                cells[72 + node * 20 + 17] = -1;
                                cells[35]--;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    // Only stage 0 moves the node. In other stages slot 13 still counts down.
                    if (cells[72 + node * 20 + 12] == 0) {
                        cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                        cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                    }
                    cells[72 + node * 20 + 13]--;
                    if (cells[72 + node * 20 + 13] == 0) {
                        // Tabla de pasos: tiempo, desplazamiento en x, imagen y siguiente etapa
                        cells[72 + node * 20 + 13] = cells[7981 + cells[72 + node * 20 + 12] * 4 + 0];
                        if (cells[72 + node * 20 + 13] == -1) {
                            cells[72 + node * 20 + 13] = cells[33];
                        }
                        // The table's x shift is in whole pixels, so it is shifted left 16 bits
                        // into fixed point.
                        cells[72 + node * 20 + 0] += cells[7981 + cells[72 + node * 20 + 12] * 4 + 1] << 16;
                        cells[72 + node * 20 + 8] = cells[7981 + cells[72 + node * 20 + 12] * 4 + 2];
                        cells[72 + node * 20 + 12] = cells[7981 + cells[72 + node * 20 + 12] * 4 + 3];
                    }
                    break;
                case 8:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            // Queued nodes stop in a line that grows left from cells[51]. Each
                            // arrival moves the next stop 16.0 further left through cells[71].
                            if (cells[72 + node * 20 + 0] <= cells[51] - cells[71]) {
                                cells[72 + node * 20 + 0] = cells[51] - cells[71] - 1048576;
                                cells[72 + node * 20 + 7] = 105;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 4;
                                cells[72 + node * 20 + 13] = 0;
                                cells[72 + node * 20 + 12] = 1;
                                cells[71] += 1048576;
                                updateEnemyState();
                            }
                            break;
                        case 1:
                            if (cells[52] > 786432) {
                                cells[72 + node * 20 + 7] = 107;
                            }
                            // This toggles between 0 and 1 every three ticks of the counter at
                            // cells[10].
                            cells[72 + node * 20 + 8] = cells[10] % 6 / 3;
                            cells[72 + node * 20 + 13]++;
                            // The extra increment skips past the multiple of 4. The shift happens
                            // at counts 4 and 8 only, 8.0 each time, moving the line and every
                            // queued node not in stage 8.
                            if (cells[72 + node * 20 + 13] % 4 == 0 && cells[72 + node * 20 + 13] <= 8) {
                                cells[51] += 524288;
                                for (int k = 0; k < cells[37]; k++) {
                                    if (cells[72 + cells[5244 + k] * 20 + 12] != 8) {
                                        cells[72 + cells[5244 + k] * 20 + 0] += 524288;
                                    }
                                }
                                cells[72 + node * 20 + 13]++;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            // The node turns around at x = 144.0 and at x = -16.0. Every second
                            // turn sets image 112, and the node is removed then if cells[31] is
                            // below 10.
                            if (cells[72 + node * 20 + 0] >= 9437184 || cells[72 + node * 20 + 0] <= -1048576) {
                                cells[72 + node * 20 + 2] = -cells[72 + node * 20 + 2];
                                if (cells[72 + node * 20 + 7] == 112) {
                                    cells[72 + node * 20 + 7] = 115;
                                } else {
                                    cells[72 + node * 20 + 7] = 112;
                                    if (cells[31] < 10) {
                                        cells[72 + node * 20 + 17] = -1;
                                    }
                                }
                            }
                            // The timer only counts down while x is at least 32.0.
                            if (cells[72 + node * 20 + 0] >= 2097152) {
                                cells[72 + node * 20 + 13]--;
                            }
                            if (cells[72 + node * 20 + 13] <= 0) {
                                cells[72 + node * 20 + 7] = 126;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 4;
                                cells[72 + node * 20 + 12] = 2;
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 9]--;
                            if (cells[72 + node * 20 + 9] <= 0) {
                                cells[72 + node * 20 + 7] = 112;
                                cells[72 + node * 20 + 12] = 0;
                                if (cells[72 + node * 20 + 2] < 0) {
                                    cells[72 + node * 20 + 7] = 115;
                                }
                                // The pause shrinks with cells[28]. A value of 2 gives 100, 4
                                // gives 80, and 8 or more gives the floor of 40. A random 0 to 19
                                // is then subtracted.
                                int delay = 100 - (cells[28] / 2 - 1) * 20;
                                if (delay < 40) {
                                    delay = 40;
                                }
                                cells[72 + node * 20 + 13] = delay - (rand.nextInt() >>> 1) % 20;
                                int spawned = addNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0];
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 3] = 262144;
                                cells[72 + spawned * 20 + 11] = 17;
                                cells[72 + spawned * 20 + 6] = 0;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + spawned * 20 + 7] = 203;
                                // The spawned node's image alternates between 202 and 203 with
                                // every second step of cells[28].
                                if (cells[28] / 2 % 2 == 0) {
                                    cells[72 + spawned * 20 + 7] = 202;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 11:
                case 12:
                case 13:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            // Kind 12 cycles its frame by two modulo 6 while the partner is not in
                            // stage 1.
                            if (cells[72 + node * 20 + 11] == 12 && cells[72 + cells[72 + node * 20 + 14] * 20 + 12] != 1) {
                                cells[72 + node * 20 + 8] = (cells[72 + node * 20 + 8] + 2) % 6;
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 8]++;
                            if (cells[72 + node * 20 + 8] >= 4) {
                                // When the frame reaches 4 the node is removed. It adds an entity
                                // only if slot 15 was set to -1 by a hit.
                                if (cells[72 + node * 20 + 15] == -1) {
                                    if (cells[72 + node * 20 + 11] != 13) {
                                        addEntity(0, node);
                                    } else {
                                        addEntity(4, node);
                                    }
                                }
                                cells[72 + node * 20 + 17] = -1;
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            if (cells[72 + node * 20 + 11] == 12) {
                                cells[72 + node * 20 + 8] = (cells[72 + node * 20 + 8] + 2) % 6;
                            }
                            // Rising ends at y = 16.0, where the node moves to stage 1. Kind 13
                            // uses image 146 instead of 142.
                            if (cells[72 + node * 20 + 1] <= 1048576) {
                                cells[72 + node * 20 + 7] = 142;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 12] = 1;
                                if (cells[72 + node * 20 + 11] == 13) {
                                    cells[72 + node * 20 + 7] = 146;
                                }
                            }
                            break;
                        case 3:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 8]++;
                                if (cells[72 + node * 20 + 8] == 3) {
                                    cells[72 + node * 20 + 8] = 0;
                                    // Each listed image maps to a fixed replacement. Any other
                                    // image is left as it is.
                                    switch (cells[72 + node * 20 + 7]) {
                                        case 165:
                                            cells[72 + node * 20 + 7] = 136;
                                            break;
                                        case 168:
                                            cells[72 + node * 20 + 7] = 130;
                                            break;
                                        case 171:
                                            cells[72 + node * 20 + 7] = 132;
                                            break;
                                        case 174:
                                            cells[72 + node * 20 + 7] = 134;
                                            break;
                                        default:
                                            break;
                                    }
                                    cells[72 + node * 20 + 12] = 2;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 14:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            // The frame toggles every second tick.
                            cells[72 + node * 20 + 9] = ++cells[72 + node * 20 + 9] % 2;
                            if (cells[72 + node * 20 + 9] == 0) {
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            }
                            cells[72 + node * 20 + 13]--;
                            if (cells[72 + node * 20 + 13] == 0) {
                                cells[72 + node * 20 + 7] = 95;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 1;
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 8] = 1;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 2;
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 9]++;
                            // Only the first tick of this stage spawns. The next tick resets the
                            // node to stage 0 with image 93.
                            if (cells[72 + node * 20 + 9] <= 1) {
                                int spawned = addNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0];
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 2] = 491520;
                                cells[72 + spawned * 20 + 3] = -65536;
                                cells[72 + spawned * 20 + 11] = 16;
                                cells[72 + spawned * 20 + 6] = 0;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + spawned * 20 + 15] = 1;
                                cells[72 + spawned * 20 + 7] = 203;
                                if (cells[38] / 2 % 2 == 0) {
                                    cells[72 + spawned * 20 + 7] = 202;
                                }
                                // nextInt() % 2 can be -1, 0 or 1. The result is then clamped to 0
                                // through cells[39] - 1, which keeps the lookup at 5251 in range.
                                cells[40] = cells[40] + rand.nextInt() % 2;
                                if (cells[40] < 0) {
                                    cells[40] = 0;
                                } else if (cells[39] - 1 < cells[40]) {
                                    cells[40] = cells[39] - 1;
                                }
                                cells[35]++;
                                // Below 15, another node from the list at 5251 gets a new timer of
                                // 10 to 49. From 15 on, the spawned node is stored in cells[66]
                                // instead.
                                if (cells[35] < 15) {
                                    cells[72 + cells[5251 + cells[40]] * 20 + 13] = (rand.nextInt() >>> 1) % 40 + 10;
                                    break;
                                }
                                cells[66] = spawned;
                                break;
                            }
                            cells[72 + node * 20 + 7] = 93;
                            cells[72 + node * 20 + 8] = 0;
                            cells[72 + node * 20 + 9] = 0;
                            cells[72 + node * 20 + 12] = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 15:
                case 16:
                    // In stage 0 the fall speed grows by 0.25 every tick.
                    if (cells[72 + node * 20 + 12] == 0) {
                        cells[72 + node * 20 + 3] += 16384;
                    } else {
                        cells[72 + node * 20 + 9]++;
                        // The frame is half the counter, so the node is removed on the fourth tick
                        // of this stage.
                        cells[72 + node * 20 + 8] = cells[72 + node * 20 + 9] / 2;
                        if (cells[72 + node * 20 + 8] >= 2) {
                            if (cells[72 + node * 20 + 11] == 16) {
                                cells[31]--;
                            } else if (cells[72 + node * 20 + 15] == -1) {
                                addEntity(0, node);
                            }
                            cells[72 + node * 20 + 17] = -1;
                        }
                    }
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                    // At x = 192.0 the node stops and switches to stage 1.
                    if (cells[72 + node * 20 + 0] >= 12582912) {
                        cells[72 + node * 20 + 7] = 180;
                        cells[72 + node * 20 + 2] = 0;
                        cells[72 + node * 20 + 3] = 0;
                        cells[72 + node * 20 + 12] = 1;
                        break;
                    }
                    // Kind 16 lowers cells[31] when it leaves at y = 240.0, as it does when it
                    // finishes stage 1 or is hit.
                    if (cells[72 + node * 20 + 1] >= 15728640) {
                        if (cells[72 + node * 20 + 11] == 16) {
                            cells[31]--;
                        }
                        cells[72 + node * 20 + 17] = -1;
                    }
                    break;
                case 17:
                    cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                    if (cells[72 + node * 20 + 1] >= 15728640) {
                        cells[72 + node * 20 + 17] = -1;
                    }
                    break;
                case 18:
                    cells[72 + node * 20 + 13]--;
                    if (cells[72 + node * 20 + 13] <= 0) {
                        cells[72 + node * 20 + 17] = -1;
                    }
                    break;
                case 19:
                case 20:
                case 21:
                    // Kind 21 stops animating from stage 2 on.
                    if (cells[72 + node * 20 + 11] != 21 || cells[72 + node * 20 + 12] < 2) {
                        cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                    }
                    // In this labelled block, "break stageBlock" jumps past the shared countdown
                    // below. The plain "break" in cases 2 and 3 leaves only the switch, so those
                    // stages still run the countdown at the end of the block.
                    stageBlock: {
                        switch (cells[72 + node * 20 + 12]) {
                            case 0:
                                cells[72 + node * 20 + 13]--;
                                if (cells[72 + node * 20 + 13] < 0) {
                                    cells[72 + node * 20 + 2] = 0;
                                    if (cells[72 + node * 20 + 11] == 21) {
                                        cells[72 + node * 20 + 13] = cells[72 + node * 20 + 15];
                                        cells[72 + node * 20 + 12] = 1;
                                    }
                                }
                                break stageBlock;
                            case 1:
                                // The climb at 3.0 per tick starts only after the timer taken from
                                // slot 15 runs out. It stops at y = 58.0.
                                if (cells[72 + node * 20 + 13] <= 0) {
                                    cells[72 + node * 20 + 3] = -196608;
                                }
                                cells[72 + node * 20 + 13]--;
                                if (cells[72 + node * 20 + 1] <= 3801088) {
                                    cells[72 + node * 20 + 3] = 0;
                                    cells[72 + node * 20 + 7] = 142;
                                    cells[72 + node * 20 + 8] = 0;
                                    cells[72 + node * 20 + 9] = 0;
                                    cells[72 + node * 20 + 12] = 1;
                                    cells[72 + node * 20 + 12] = 2;
                                }
                                break stageBlock;
                            case 2:
                                try {
                                    graphics.drawImage(spriteSheet, 70 + cells[13], 55 + cells[14], 0);
                                    break;
                                } catch (Exception ex) {
                                    System.out.println("Error!!!" + ex);
                                    break;
                                }
                            case 3:
                                break;
                            default:
                                break stageBlock;
                        }
                        // Only stages 2 and 3 get here. When the timer runs out the stage becomes
                        // 99, which matches no case, and the node is then left only to drift with
                        // its speeds.
                        cells[72 + node * 20 + 13]--;
                        if (cells[72 + node * 20 + 13] <= 0) {
                            cells[72 + node * 20 + 12] = 99;
                        }
                    }
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                    break;
                case 22:
                case 23:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            // The slot 13 counter halves the rate, and slot 9 alternates. So every
                            // fourth tick the node moves 7.0 left and 2.0 up, and the next step
                            // brings y back down.
                            cells[72 + node * 20 + 13] = ++cells[72 + node * 20 + 13] % 2;
                            if (cells[72 + node * 20 + 13] == 0) {
                                cells[72 + node * 20 + 9] = ++cells[72 + node * 20 + 9] % 2;
                                if (cells[72 + node * 20 + 9] == 0) {
                                    cells[72 + node * 20 + 1] += 131072;
                                } else {
                                    cells[72 + node * 20 + 0] -= 458752;
                                    cells[72 + node * 20 + 1] -= 131072;
                                    // Addition binds tighter than the shift, so this compares with
                                    // (33 + slot15 * 16) << 16. With slot 15 = 2 that is 65
                                    // pixels.
                                    if (cells[72 + node * 20 + 0] <= 33 + cells[72 + node * 20 + 15] * 16 << 16) {
                                        int spawned = addNode();
                                        // This is (slot15 * 14 + slot15 / 2 * 10 + 48) << 16,
                                        // negated. With slot 15 = 2: 28 + 10 + 48 = 86, so the
                                        // spawned node starts at x = -86.0.
                                        cells[72 + spawned * 20 + 0] = -(cells[72 + node * 20 + 15] * 14
                                                + cells[72 + node * 20 + 15] / 2 * 10 + 48 << 16);
                                        cells[72 + spawned * 20 + 1] = 10223616;
                                        cells[72 + spawned * 20 + 2] = 524288;
                                        cells[72 + spawned * 20 + 11] = 24;
                                        cells[72 + spawned * 20 + 6] = 0;
                                        cells[72 + spawned * 20 + 7] = 87;
                                        cells[72 + spawned * 20 + 17] = 9;
                                        cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                        cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                        cells[72 + spawned * 20 + 14] = node;
                                        cells[72 + node * 20 + 1] = 10223616;
                                        cells[72 + node * 20 + 2] = 262144;
                                        cells[72 + node * 20 + 7] = 80;
                                        cells[72 + node * 20 + 14] = spawned;
                                        cells[72 + node * 20 + 12] = 1;
                                        // Kind 23 starts its partner 24.0 further left and keeps
                                        // the partner's id in cells[54]. Kinds 28 and 29 test
                                        // against it.
                                        if (cells[72 + node * 20 + 11] == 23) {
                                            cells[72 + spawned * 20 + 0] -= 1572864;
                                            cells[54] = spawned;
                                        }
                                    }
                                }
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] += cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 2];
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = ++cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 8] % 3;
                            if (cells[72 + node * 20 + 11] == 23) {
                                // Once the partner reaches x = 0, one kind 25 node is spawned.
                                // Setting the partner's slot 15 to -1 makes that happen only once.
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 0] >= 0
                                        && cells[72 + cells[72 + node * 20 + 14] * 20 + 15] != -1) {
                                    int spawned = addNode();
                                    cells[72 + spawned * 20 + 0] = 15728640;
                                    cells[72 + spawned * 20 + 1] = 3407872;
                                    cells[72 + spawned * 20 + 2] = -524288;
                                    cells[72 + spawned * 20 + 11] = 25;
                                    cells[72 + spawned * 20 + 6] = 0;
                                    cells[72 + spawned * 20 + 7] = 62;
                                    cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                    cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 15] = -1;
                                }
                                // The partner turns back at x = 168.0. In stage 3 it stops at x =
                                // 116.0 by moving to stage 99.
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 0] >= 11010048) {
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 2] = -cells[72
                                            + cells[72 + node * 20 + 14] * 20 + 2];
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 90;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 3;
                                }
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 12] == 3
                                        && cells[72 + cells[72 + node * 20 + 14] * 20 + 0] <= 7602176) {
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 99;
                                }
                            }
                            // When this node comes within 16.0 of its partner, it attaches 8.0 to
                            // the right and 4.0 above it. From then on it only follows.
                            if (cells[72 + node * 20 + 0] <= cells[72 + cells[72 + node * 20 + 14] * 20 + 0] + 1048576) {
                                cells[72 + node * 20 + 0] = cells[72 + cells[72 + node * 20 + 14] * 20 + 0] + 524288;
                                cells[72 + node * 20 + 1] = cells[72 + cells[72 + node * 20 + 14] * 20 + 1] - 262144;
                                cells[72 + node * 20 + 12] = 2;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 2] = -cells[72
                                        + cells[72 + node * 20 + 14] * 20 + 2];
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 90;
                            }
                            break;
                        case 2:
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] += cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 2];
                            cells[72 + node * 20 + 0] = cells[72 + cells[72 + node * 20 + 14] * 20 + 0] + 524288;
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = ++cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 8] % 3;
                            break;
                        default:
                            break;
                    }
                    break;
                case 25:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    // Leftward movement stops at x = 193.0.
                    if (cells[72 + node * 20 + 0] <= 12648448) {
                        cells[72 + node * 20 + 0] = 12648448;
                    }
                    break;
                case 26:
                    // Kind 26 has no break here, so it falls through and moves with kind 27 as
                    // well.
                    cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                case 27:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    break;
                case 28:
                    cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    // Only the node kept in cells[54] stops, at x = 106.0.
                    if (node == cells[54] && cells[72 + node * 20 + 0] <= 6946816) {
                        cells[72 + node * 20 + 12] = 99;
                    }
                    break;
                case 29:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            }
                            // As above, the shift applies to the whole sum, giving (48 + slot15 *
                            // 16) pixels. This check only passes while cells[5242] is 7.
                            if (cells[5242] == 7 && cells[5230] >= 48 + cells[72 + node * 20 + 15] * 16 << 16) {
                                cells[72 + node * 20 + 0] = 0;
                                cells[72 + node * 20 + 1] = 13893632;
                                cells[72 + node * 20 + 2] = 196608;
                                cells[72 + node * 20 + 7] = 80;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 12] = 1;
                                cells[72 + node * 20 + 17] = 4;
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            // The stage follows cells[5242]: 8 moves the node to stage 2, and 9
                            // moves it back to stage 1.
                            if (cells[5242] == 8) {
                                cells[72 + node * 20 + 1] = 12451840;
                                cells[72 + node * 20 + 2] = 0;
                                cells[72 + node * 20 + 7] = 86;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 12] = 2;
                            }
                            // The node kept in cells[54] stops at x = 176.0 and clears cells[24].
                            if (node == cells[54] && cells[72 + node * 20 + 0] >= 11534336) {
                                cells[72 + node * 20 + 0] = 11534336;
                                cells[72 + node * 20 + 12] = 99;
                                cells[24] = 0;
                            }
                            break;
                        case 2:
                            if (cells[5242] == 9) {
                                cells[72 + node * 20 + 1] = 13893632;
                                cells[72 + node * 20 + 2] = 196608;
                                cells[72 + node * 20 + 7] = 80;
                                cells[72 + node * 20 + 12] = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            if (!flags[4]) {
                // This is the contact test against the body at 5230 and onward. Box offsets and
                // sizes come from the table at 6275, four cells per entry (x offset, y offset,
                // width, height), shifted into fixed point. The entry is chosen through 7199 plus
                // the kind. Kind 7 must be in stage 3; kind 15 is tested on both axes.
                if (cells[5242] == 0 && (cells[72 + node * 20 + 11] == 7 && cells[72 + node * 20 + 12] == 3 && cells[5231]
                        + 393216 <= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) + 1048576 && cells[5231]
                        + 393216 + 655360 >= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) || cells[72 + node * 20
                        + 11] == 15 && cells[5230] + 524288 <= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) + 524288 && cells[5230]
                        + 524288 + 720896 >= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) && cells[5231] + 393216
                        <= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) + 524288 && cells[5231]
                        + 393216 + 655360 >= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16))) {
                    // The hit pushes the body back by 11.0 in x and 4.0 in y and gives it speeds
                    // of -1.0 and 6.0. Stage 2 at cells[5242] then stops this test from firing
                    // again while it lasts.
                    cells[5230] -= 720896;
                    cells[5231] -= 262144;
                    cells[5232] = -65536;
                    cells[5233] = 393216;
                    cells[5237] = 69;
                    cells[5238] = 0;
                    cells[5239] = 0;
                    cells[5242] = 2;
                    if (cells[72 + node * 20 + 11] == 15) {
                        cells[72 + node * 20 + 17] = -1;
                    }
                } else if (cells[72 + node * 20 + 11] == 15 && cells[5230] + 524288 - 262144 <= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) + 524288 && cells[5230]
                        + 524288 + 720896 + 524288 >= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) && cells[5231] + 393216
                        - 589824 <= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) + 524288 && cells[5231]
                        + 393216 + 655360 + 983040 >= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16)) {
                    cells[72 + node * 20 + 2] = -131072;
                    cells[72 + node * 20 + 3] = 393216;
                    // The + 524288 - 524288 cancels out. The node lands two ticks' worth of its
                    // new x speed from the body, which is -0.25 pixel to the left.
                    cells[72 + node * 20 + 0] = cells[5230] + 524288 - 524288 + cells[72 + node * 20 + 2] * 2;
                    if (cells[72 + node * 20 + 12] == 1) {
                        cells[72 + node * 20 + 11] = 0;
                        cells[72 + node * 20 + 7] = 179;
                    }
                }
                // Disparos del jugador: 2 bloques de 14 celdas desde la 5202
                for (int shot = 0; shot < 2; shot++) {
                    if (cells[5202 + shot * 14 + 11] != 0) {
                        int hitKind = 0;
                        switch (cells[72 + node * 20 + 11]) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 10:
                                if (cells[72 + node * 20 + 12] == 2) {
                                    hitKind = 1;
                                }
                                break;
                            case 11:
                            case 12:
                                hitKind = 2;
                                break;
                            case 13:
                                hitKind = 3;
                                break;
                            case 15:
                                hitKind = 4;
                                break;
                            case 16:
                            case 17:
                                hitKind = 5;
                                break;
                            default:
                                break;
                        }
                        if (hitKind == 0) {
                            // hitKind depends only on this node's kind, so a zero here holds for
                            // both shots. Setting shot to 2 ends the shot loop early.
                            shot = 2;
                        } else {
                            int x = cells[72 + node * 20 + 0]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16);
                            int y = cells[72 + node * 20 + 1]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16);
                            int oldX = cells[72 + node * 20 + 4]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16);
                            int oldY = cells[72 + node * 20 + 5]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16);
                            int width = cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 2] << 16;
                            int height = cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 3] << 16;
                            // Shot boxes use the same table at 6275, but are indexed through 7217
                            // plus the shot's kind instead of 7199.
                            int shotX = cells[5202 + shot * 14 + 0]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 0] << 16);
                            int shotY = cells[5202 + shot * 14 + 1]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 1] << 16);
                            int shotOldX = cells[5202 + shot * 14 + 4]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 0] << 16);
                            int shotOldY = cells[5202 + shot * 14 + 5]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 1] << 16);
                            int shotWidth = cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 2] << 16;
                            int shotHeight = cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 3] << 16;
                            int dx = x - oldX;
                            int dy = y - oldY;
                            int shotDx = shotX - shotOldX;
                            int shotDy = shotY - shotOldY;
                            long stepX = 0L;
                            long stepY = 0L;
                            int hit = 0;
                            // Comprobamos el choque en 16 pasos entre la posicion anterior y la actual
                            for (int step = 1; step <= 16; step++) {
                                stepX = oldX + dx * step / 16;
                                stepY = oldY + dy * step / 16;
                                long shotStepX = shotOldX + shotDx * step / 16;
                                long shotStepY = shotOldY + shotDy * step / 16;
                                if (stepX <= shotStepX + shotWidth && stepX + width >= shotStepX
                                        && stepY <= shotStepY + shotHeight && stepY + height >= shotStepY) {
                                    hit = 1;
                                    step = 16;
                                }
                            }
                            if (hit != 0) {
                                if (hitKind != 2 && hitKind != 3) {
                                    if (cells[5202 + shot * 14 + 11] == 1 && hitKind == 1) {
                                        cells[5202 + shot * 14 + 7] = 244;
                                        cells[5202 + shot * 14 + 2] = 0;
                                        cells[5202 + shot * 14 + 3] = 1179648;
                                        // The shot is placed at the far corner of the box at the
                                        // substep where contact was found. Its y is one tick of
                                        // the new downward speed of 18.0 further on.
                                        cells[5202 + shot * 14 + 0] = (int) (stepX + width);
                                        cells[5202 + shot * 14 + 1] = (int) (stepY + height) + cells[5202 + shot * 14 + 3];
                                    } else if (hitKind == 4) {
                                        if (cells[5202 + shot * 14 + 11] == 1) {
                                            for (int idx = 0; idx < 14; idx++) {
                                                cells[5202 + shot * 14 + idx] = 0;
                                            }
                                        } else if (cells[44] != 3) {
                                            // A shot of another kind only acts on kind 15 when
                                            // cells[44] is 3; otherwise this moves on to the next
                                            // shot.
                                            continue;
                                        }
                                        cells[72 + node * 20 + 7] = 180;
                                        cells[72 + node * 20 + 2] = 0;
                                        cells[72 + node * 20 + 3] = 0;
                                        cells[72 + node * 20 + 12] = 1;
                                        cells[72 + node * 20 + 15] = -1;
                                    } else if (hitKind == 5) {
                                        if (cells[5202 + shot * 14 + 11] != 2 || cells[44] == 3) {
                                            addEntity(0, node);
                                            cells[63] += 200;
                                            if (cells[72 + node * 20 + 11] == 16) {
                                                cells[31]--;
                                            }
                                            cells[72 + node * 20 + 17] = -1;
                                            if (cells[5202 + shot * 14 + 11] == 1) {
                                                for (int idx = 0; idx < 14; idx++) {
                                                    cells[5202 + shot * 14 + idx] = 0;
                                                }
                                            }
                                        }
                                    } else if (cells[5202 + shot * 14 + 11] == 2 && hitKind == 1
                                            && cells[72 + node * 20 + 12] < 8) {
                                        cells[72 + node * 20 + 7] = 101;
                                        cells[72 + node * 20 + 8] = 0;
                                        cells[72 + node * 20 + 9] = 0;
                                        cells[72 + node * 20 + 12] = 8;
                                        if (cells[72 + node * 20 + 11] == 10) {
                                            cells[72 + node * 20 + 7] = 122;
                                        }
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -196608;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 2;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 15] = 1;
                                        if (cells[9] == 0) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 3] *= 2;
                                        } else if (cells[72 + cells[72 + node * 20 + 14] * 20 + 7] == 177) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -131072;
                                        } else if (cells[72 + cells[72 + node * 20 + 14] * 20 + 7] == 178) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -65536;
                                        }
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 14] = -65536;
                                        // -65536 stands for "no partner" in both nodes. The check
                                        // at 1029 reads it, so no later code follows the old link.
                                        cells[72 + node * 20 + 14] = -65536;
                                        cells[62]++;
                                        // The combo count stays in 1 to 3. It also chooses the
                                        // added entity and the score below.
                                        if (cells[62] >= 3) {
                                            cells[62] = 3;
                                        }
                                        addEntity(0 + cells[62], node);
                                        // The score grows with the combo: 2 << 1 gives 400, 2 << 2
                                        // gives 800, 2 << 3 gives 1600.
                                        cells[64] += (2 << cells[62]) * 100;
                                        cells[65]++;
                                    }
                                } else if (cells[5202 + shot * 14 + 11] == 1) {
                                    // Slot 15 works as a hit count here. The node breaks once it
                                    // reaches zero, or at once when the shot was already deflected
                                    // (image 244) or the partner shows image 95 or 120.
                                    cells[72 + node * 20 + 15]--;
                                    if (cells[72 + node * 20 + 15] > 0 && cells[5202 + shot * 14 + 7] != 244
                                            && cells[72 + cells[72 + node * 20 + 14] * 20 + 7] != 95
                                            && cells[72 + cells[72 + node * 20 + 14] * 20 + 7] != 120) {
                                        if (cells[9] == 1 && cells[72 + cells[72 + node * 20 + 14] * 20 + 11] != 10) {
                                            if (cells[72 + node * 20 + 7] != 177) {
                                                cells[72 + node * 20 + 7] = 177;
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -131072;
                                            } else {
                                                cells[72 + node * 20 + 7] = 178;
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 110;
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -65536;
                                            }
                                            for (int idx = 0; idx < 14; idx++) {
                                                cells[5202 + shot * 14 + idx] = 0;
                                            }
                                        } else {
                                            cells[5202 + shot * 14 + 7] = 244;
                                            cells[5202 + shot * 14 + 2] = 0;
                                            cells[5202 + shot * 14 + 3] = 1179648;
                                            cells[5202 + shot * 14 + 0] = (int) (stepX + width);
                                            cells[5202 + shot * 14 + 1] = (int) (stepY + height) + cells[5202 + shot * 14 + 3];
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 102;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = 0;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 9] = 4;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 7;
                                            if (cells[72 + cells[72 + node * 20 + 14] * 20 + 11] == 10) {
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 123;
                                            }
                                        }
                                    } else {
                                        cells[72 + node * 20 + 7] = 142;
                                        cells[72 + node * 20 + 12] = 1;
                                        cells[72 + node * 20 + 15] = -1;
                                        if (hitKind == 2 && cells[72 + node * 20 + 14] != -65536) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 101;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = 0;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 9] = 0;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 8;
                                            if (cells[72 + cells[72 + node * 20 + 14] * 20 + 11] == 10) {
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 122;
                                            }
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 14] = -65536;
                                            cells[72 + node * 20 + 14] = -65536;
                                        } else {
                                            cells[72 + node * 20 + 7] = 146;
                                        }
                                        for (int idx = 0; idx < 14; idx++) {
                                            cells[5202 + shot * 14 + idx] = 0;
                                        }
                                    }
                                } else if (cells[5202 + shot * 14 + 11] == 2 && hitKind == 3) {
                                    // This shot enters its own stage 2 with an x speed of 5.25.
                                    // The node is left as it is.
                                    cells[5202 + shot * 14 + 12] = 2;
                                    cells[5202 + shot * 14 + 2] = 344064;
                                }
                            }
                        }
                    }
                }
            }
            // The previous position is saved after movement and collision. The next tick's sweep
            // then starts from where this tick ended.
            cells[72 + node * 20 + 4] = cells[72 + node * 20 + 0];
            cells[72 + node * 20 + 5] = cells[72 + node * 20 + 1];
            // A node marked with -1 in slot 17 is removed only here, after the collision pass has
            // used it. The link was already read at the top of the loop.
            if (cells[72 + node * 20 + 17] == -1) {
                removeNode(node);
            }
        }
        int nextNode;
        // This second walk runs after every node has moved and every marked node is gone. Kind 0
        // nodes are skipped.
        for (int current = cells[25]; current != -1; current = nextNode) {
            nextNode = cells[72 + current * 20 + 19];
            if (cells[72 + current * 20 + 11] != 0) {
                processNode(current);
            }
        }
    }

}
