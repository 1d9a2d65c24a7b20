/*
 * Drives the mask plug-in end to end through the host window. Before each test, a solid 200x150
 * photo is painted and a host is opened for it. The first item of the host's first menu is
 * clicked, and the test waits for the dialog titled Mask Chooser. Each test then clicks buttons or
 * dispatches mouse events on the event thread, joins any thread named Frame Masks, and checks
 * pixels of the host's image. The photo, output file, host and dialog fields are reset per test,
 * and every window is disposed afterwards.
 */
package plugins;

import static javax.swing.SwingUtilities.invokeAndWait;
import static javax.swing.SwingUtilities.invokeLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import imager.ImagerHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Runs the plug-in from the host window's Plugins menu and works its Mask Chooser dialog. */
public class MaskLoaderPluginIT {
  /**
   * Fill colour of the photo; assertColor compares unmasked pixels against it.
   */
  static final Color PHOTO = new Color(200, 120, 40);
  BufferedImage photo = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
  File out;
  ImagerHost host;
  MaskDialog dialog;
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  @Before
  public void openMaskChooser() throws Exception {
    Graphics2D g = photo.createGraphics();
    g.setColor(PHOTO);
    g.fillRect(0, 0, 200, 150);
    out = File.createTempFile("framed", ".png");
    // Only the unique name is kept, so a test can check whether the run wrote the file at all.
    out.delete();
    invokeAndWait(() -> {
      host = new ImagerHost(photo, out);
      host.setVisible(true);
      host.getJMenuBar().getMenu(0).getItem(0).doClick();
    });
    // Polls because the host runs the plug-in on a new thread, so the dialog appears some time
    // after the click.
    dialog = (MaskDialog) await(MaskDialog.class, "Mask Chooser");
  }

  @After
  public void close() {
    // Disposes leftover error dialogs too, so a later await cannot match a window from an earlier
    // test.
    for (Window w : Window.getWindows())
      w.dispose();
  }

  @Test
  public void doubleClickedMaskFramesInBlack() throws Exception {
    invokeAndWait(() -> {
      Component third = thumbnails().get(2);
      // A click count of 2 at (5,5) makes this a double-click on the third thumbnail in component
      // order.
      third.dispatchEvent(new MouseEvent(third, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    });
    BufferedImage result = finish();
    assertColor(Color.black, result.getRGB(0, 0));
    // inside the first mask's window, outside the oval of the third
    assertColor(Color.black, result.getRGB(20, 20));
    assertColor(PHOTO, result.getRGB(100, 75));
  }

  @Test
  public void lightMaskConfirmedWithOkFramesInWhite() throws Exception {
    invokeAndWait(() -> {
      button("Dark Mask").doClick();
      button("Ok").doClick();
    });
    BufferedImage result = finish();
    assertColor(Color.white, result.getRGB(0, 0));
    assertColor(PHOTO, result.getRGB(100, 75));
    // The pixel read back from the output file must match the host's image, which shows the result
    // was written.
    assertEquals(result.getRGB(0, 0), ImageIO.read(out).getRGB(0, 0));
  }

  @Test
  public void customMaskFromBrowseIsFollowed() throws Exception {
    BufferedImage mask = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = mask.createGraphics();
    g.setColor(Color.white);
    // Leaves columns 0 to 4 black and fills 5 to 9 white; scaled to 200 wide, x=20 falls in column
    // 1 and x=180 in column 9.
    g.fillRect(5, 0, 5, 10);
    File file = File.createTempFile("mask", ".png");
    ImageIO.write(mask, "png", file);
    invokeAndWait(() -> {
      button("Choose Custom Frame Mask").doClick();
      try {
        // Hands the image straight to the dialog instead of going through the file chooser.
        dialog.imageLoaded(file, ImageIO.read(file));
      } catch (Exception e) {
        throw new AssertionError(e);
      }
      button("Ok").doClick();
    });
    BufferedImage result = finish();
    assertColor(Color.black, result.getRGB(20, 75));
    assertColor(PHOTO, result.getRGB(180, 75));
  }

  @Test
  public void customModeWithoutImageKeepsDialogThenCancelLeavesImage() throws Exception {
    invokeAndWait(() -> button("Choose Custom Frame Mask").doClick());
    // invokeLater, because a modal error dialog would block an invokeAndWait until someone closed
    // it.
    invokeLater(() -> button("Ok").doClick());
    await(JDialog.class, "Mask Loading Error!").dispose();
    assertTrue(dialog.isVisible());
    invokeAndWait(() -> button("Cancel").doClick());
    // The host replaces its image field only when given a new image, so the same object means
    // nothing was applied.
    assertSame(photo, finish());
    assertFalse(out.exists());
  }

  @Test
  public void chooserBuiltOutsideAJarStillAnswersOk() throws Exception {
    URL[] classes = {new File("target/classes/").toURI().toURL()};
    // A fresh loader over the compiled classes directory, with the platform loader as parent,
    // loads the dialog from a directory rather than a jar.
    ClassLoader dir = new URLClassLoader(classes, ClassLoader.getPlatformClassLoader());
    JDialog bare = (JDialog) dir.loadClass("plugins.MaskDialog").getConstructors()[0]
        .newInstance(host, new JLabel());
    invokeLater(button(bare, "Ok")::doClick);
    await(JDialog.class, "Mask Loading Error!").dispose();
  }

  /** Waits for the plug-in's run from the menu to end and returns the host's image. */
  BufferedImage finish() throws Exception {
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t.getName().equals("Frame Masks"))
        t.join(20000);
    return host.getSelectedImagePortion();
  }

  static Window await(Class<? extends JDialog> type, String title) throws Exception {
    // 200 polls 50 ms apart give the dialog about ten seconds to show.
    for (int i = 0; i < 200; i++, Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return w;
    throw new AssertionError("no " + title);
  }

  /**
   * Depth-first, with each parent added before its children.
   */
  List<Component> components(Container c, List<Component> found) {
    for (Component child : c.getComponents()) {
      found.add(child);
      if (child instanceof Container)
        components((Container) child, found);
    }
    return found;
  }

  AbstractButton button(String text) {
    return button(dialog, text);
  }

  AbstractButton button(Container in, String text) {
    for (Component c : components(in, new ArrayList<>()))
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
        return (AbstractButton) c;
    throw new AssertionError("no " + text);
  }

  List<Component> thumbnails() {
    List<Component> found = components(dialog, new ArrayList<>());
    // Keeps document order, so index 2 is the third thumbnail.
    found.removeIf(c -> !(c instanceof MaskDialog.ImageThumbnail));
    return found;
  }

  static void assertColor(Color expected, int rgb) {
    Color c = new Color(rgb);
    // Each channel must differ by less than 12, so a red of 200 accepts 189 to 211.
    assertTrue(expected + " but was " + c, Math.abs(c.getRed() - expected.getRed()) < 12
        && Math.abs(c.getGreen() - expected.getGreen()) < 12 && Math.abs(c.getBlue() - expected.getBlue()) < 12);
  }
}
