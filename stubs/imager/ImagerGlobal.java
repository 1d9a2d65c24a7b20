// Stand-in for the host image editor's plug-in API, which is not available here.
package imager;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/** Image helpers the editor shares with plug-ins. */
public class ImagerGlobal {
  /** Waits until img is loaded; null when it fails to load. */
  public static Image getImage(Image img, Component c) {
    MediaTracker tracker = new MediaTracker(c);
    tracker.addImage(img, 0);
    try {
      tracker.waitForID(0);
    }
    catch (InterruptedException e) {
      return null;
    }
    return tracker.isErrorID(0) ? null : img;
  }

  /** An image of w x h pixels, row by row; null for no pixels. */
  public static Image createImage(int[] pix, int w, int h) {
    if (pix == null)
      return null;
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
  }
}
