import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

   public static GameMidlet  instance;
   public static Thread      gameThread;
   public static GameCanvas  gameCanvas;
   public static Display     display;

   public GameMidlet() {
      // destroyApp only calls notifyDestroyed and does not return early, so construction continues
      // after either check fails.
      if (getAppProperty("Media-Price") == null) {
         destroyApp(true);
      }
      // A missing MIDlet-Vendor property makes equals throw a NullPointerException here.
      if (!getAppProperty("MIDlet-Vendor").equals("ACMEGAMES")) {
         destroyApp(true);
      }

      instance = this;
      display = Display.getDisplay(this);
      gameCanvas = new GameCanvas(this);
      // The game loop starts from the constructor, which is why startApp is empty.
      gameThread = new Thread(gameCanvas);
      gameThread.start();
   }

   public void startApp() {
   }

   public void pauseApp() {
      // flags[2] keeps repeated pauses from resetting the keys again.
      if ((gameCanvas.cells[8] == 15) && !gameCanvas.flags[2]) {
         gameCanvas.flags[2] = true;
         gameCanvas.resetKeys("OK", "Back");
      }
   }

   public void destroyApp(boolean unconditional) {
      notifyDestroyed();
   }
}
