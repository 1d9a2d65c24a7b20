// Stand-in for the host image editor's plug-in API, which is not available here.
package imager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;

/** A button that lets the user pick an image file and hands what it read to a wrapper. */
public class ImageLoadingButton extends JButton {
  public ImageLoadingButton(ImageWrapper wrapper) {
    super("...");
    addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        return;
      File f = chooser.getSelectedFile();
      try {
        BufferedImage img = ImageIO.read(f);
        if (img == null)
          throw new IOException("not an image: " + f);
        wrapper.imageLoaded(f, img);
      }
      catch (IOException ex) {
        wrapper.imageNotLoaded(ex);
      }
    });
  }
}
