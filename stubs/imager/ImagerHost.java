// Stand-in for the host image editor, which is not available here: a window that shows one
// image, runs the Frame Masks plug-in on it from its Plugins menu and writes the result.
package imager;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import plugins.MaskLoaderPlugin;

public class ImagerHost extends JFrame implements Application {
  private BufferedImage image;
  private final File out;
  private final JLabel view = new JLabel();
  private final JProgressBar progress = new JProgressBar(0, 100);

  public ImagerHost(BufferedImage image, File out) {
    super("Imager");
    this.image = image;
    this.out = out;
    view.setIcon(new ImageIcon(image));
    Plugin plugin = new MaskLoaderPlugin();
    JMenuItem pluginItem = new JMenuItem(plugin.getPluginName());
    pluginItem.setToolTipText(plugin.getPluginDescription() + " - by " + plugin.getAuthorName()
        + ", version " + plugin.getPluginVersion());
    // Plug-ins run off the event thread, so their splash and progress repaint as they work.
    pluginItem.addActionListener(e -> new Thread(() -> plugin.operate(this), plugin.getPluginName()).start());
    JMenu menu = new JMenu("Plugins");
    menu.add(pluginItem);
    JMenuBar bar = new JMenuBar();
    bar.add(menu);
    setJMenuBar(bar);
    add(view);
    add(progress, BorderLayout.SOUTH);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    pack();
  }

  public BufferedImage getSelectedImagePortion() {
    return image;
  }

  public int[] getImagePixels() {
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  /** Shows the new image and writes it to the result file. */
  public void setSelectedImagePortion(Image img) {
    if (img == null)
      return;
    img = ImagerGlobal.getImage(img, this);
    image = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
    image.createGraphics().drawImage(img, 0, 0, null);
    view.setIcon(new ImageIcon(image));
    String name = out.getName();
    try {
      ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), out);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void setProgress(int percent) {
    progress.setValue(percent);
  }

  public static void main(String[] args) throws IOException {
    BufferedImage image = ImageIO.read(new File(args[0]));
    File out = new File(args[1]);
    SwingUtilities.invokeLater(() -> {
      ImagerHost host = new ImagerHost(image, out);
      host.setLocationRelativeTo(null);
      host.setVisible(true);
    });
  }
}
