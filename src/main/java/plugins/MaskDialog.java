/*
 * Shows a modal dialog where the user picks a frame mask, either one of the thumbnails bundled as
 * class resources or a custom image loaded with the browse button. The constructor loads the
 * thumbnails into a horizontally scrolling row, and jbInit lays out the other controls below it,
 * placing them by the thumbnail height. Clicking a thumbnail fires a "selected" property change,
 * which propertyChange handles by moving the red highlight. A loaded custom file arrives through
 * imageLoaded. showDialog blocks until OK or Cancel hides the dialog, and getMaskImage and
 * isDarkMaskChoosen then give the result.
 */
package plugins;

import imager.ImageLoadingButton;
import imager.ImageWrapper;
import imager.ImagerGlobal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Lets the user choose a frame mask
 */
public class MaskDialog extends JDialog implements ImageWrapper, PropertyChangeListener {

  private JScrollPane scrollPane = new JScrollPane();
  private JButton browseButton = new ImageLoadingButton(this);
  private JButton okButton = new JButton("Ok");
  private JButton cancelButton = new JButton("Cancel");

  // These fields are used to add the available frame masks
  String maskName = "mask";
  /**
   * Thumbnail resources are named maskName + index + maskThumbnail + ext, e.g. "mask3_tmb.jpg";
   * the matching full mask drops maskThumbnail, e.g. "mask3.jpg".
   */
  String maskThumbnail = "_tmb";
  String ext = ".jpg";
  int maskCount = 10;
  /**
   * Size of the first thumbnail; jbInit offsets every control below the scroll pane by h.
   */
  int w, h;

  // Current frame mask thumbnail
  ImageThumbnail tmb;

  JRadioButton fromAvailable = new JRadioButton("Choose Available Frame Mask");
  JRadioButton fromCustom = new JRadioButton("Choose Custom Frame Mask");
  ButtonGroup maskSourceGroup = new ButtonGroup();
  /**
   * Red etched border with 5 pixels of padding marks the highlighted thumbnail; propertyChange and
   * imageLoaded remove it again by setting a null border.
   */
  Border selectedBorder = BorderFactory.createCompoundBorder(BorderFactory
      .createEtchedBorder(Color.red, new Color(178, 0, 0)), BorderFactory
      .createEmptyBorder(5, 5, 5, 5));
  JTextField filenameTxtField = new JTextField("No Custom Mask");
  private boolean isOk;
  /**
   * Checked by default and read through isDarkMaskChoosen to choose how the mask's red channel is
   * blended.
   */
  private JCheckBox darkMaskCheck = new JCheckBox("Dark Mask", true);

  public MaskDialog(JFrame frame, JLabel label) {
    super(frame, "Mask Chooser", true);

    try {
      // add the available masks
      Image imgTmb = null;
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(1, maskCount));
      ImageThumbnail firstImage = null;

      try {
        // If any lookup or load throws, the catch below ends the loop, and the thumbnails added so
        // far stay in the row.
        for (int i = 0; i < maskCount; i++) {
          String str = maskName + i + maskThumbnail + ext;
          URL url = this.getClass().getResource(str);
          // A thumbnail image is only fetched when its resource resolves inside a jar.
          if (url.getProtocol().equals("jar")) {
            imgTmb = Toolkit.getDefaultToolkit().getImage(url);
          }

          if (imgTmb != null) {
            // create image thumbnail
            tmb = new ImageThumbnail(this, imgTmb, maskName + i + ext);
            if (firstImage == null)
              firstImage = tmb;
            tmb.setOpaque(true);
            tmb.addPropertyChangeListener("selected", this);
            panel.add(tmb);
 
            // Updates the caller's loading label so it can show progress while the masks load.
            label.setText("loading Frame Masks " + (i + 1) + " of " + maskCount);
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      this.setSize(400, 400);
      // After the loop tmb refers to the last thumbnail, so it is reset to the first one, which
      // becomes the preselected mask.
      if (firstImage != null)
        tmb = firstImage;

      if (tmb != null) {
        h = tmb.getImage().getHeight(null);
        w = tmb.getImage().getWidth(null);
      }

      // The panel is as wide as all thumbnails side by side, so the view scrolls horizontally;
      // e.g. w=80, h=60 gives an 800x60 panel in a scroll pane 370 pixels wide (400-30) and 80
      // high.
      panel.setPreferredSize(new Dimension(w * maskCount, h));
      scrollPane.getViewport().add(panel);
      scrollPane.setBounds(new Rectangle(10, 30, getWidth() - 30, h + 20));
      if (tmb != null) {
        tmb.setBackground(Color.red);
        tmb.setBorder(selectedBorder);
      }
      jbInit();
      
      this.setResizable(false);
      this.setLocationRelativeTo(frame);
      getRootPane().setDefaultButton(okButton);
      
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    getContentPane().setLayout(new BorderLayout());
    JPanel optionsPanel = new JPanel();
    Container buttonPanel = new JPanel();
    optionsPanel.setLayout(null);
    optionsPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
        Color.white, Color.white, new Color(109, 109, 109), new Color(156,
            156, 156)));
    getContentPane().add(optionsPanel);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    fromAvailable.setBounds(10, 10, 200, 15);
    // The custom-mask controls start 60 pixels below the top of the row; e.g. h=60 places this
    // radio button at y=120 and the buttons at y=180.
    fromCustom.setBounds(10, h + 60, 200, 15);
    browseButton.setBounds(new Rectangle(30, h + 80, 40, 32));
    filenameTxtField.setBounds(80, h + 80, 200, 30);
    darkMaskCheck.setBounds(10, h + 120, 100, 30);
    okButton.setBounds(130, h + 120, 50, 30);
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel drops any loaded custom image so that getMaskImage returns null afterwards, and
        // leaves isOk false for showDialog.
        customImage = null;
        isOk = false;
        MaskDialog.this.setVisible(false);
      }
    });
    cancelButton.setBounds(170, h + 120, 100, 30);

    this.setModal(true);
    this.setResizable(false);
    optionsPanel.add(scrollPane, null);
    optionsPanel.add(browseButton, null);
    optionsPanel.add(filenameTxtField, null);
    optionsPanel.add(fromAvailable, null);
    optionsPanel.add(fromCustom, null);
    optionsPanel.add(darkMaskCheck);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    fromCustom.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        browseButton.setEnabled(fromCustom.isSelected());
      }
    });
    fromAvailable.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        browseButton.setEnabled(!fromAvailable.isSelected());
        filenameTxtField.setEnabled(!fromAvailable.isSelected());
      }
    });
    // The listeners are attached before fromAvailable is selected, so that this initial selection
    // already disables the browse button and the file name field.
    maskSourceGroup.add(fromCustom);
    maskSourceGroup.add(fromAvailable);
    fromCustom.setSelected(false);
    fromAvailable.setSelected(true);
    filenameTxtField.setEditable(false);
  }

  // getMaskImage() returns the image object pointing to the
  // correct mask
  Image customImage;

  /**
   * Called with a successfully loaded custom file: the thumbnail highlight is cleared, and the
   * image becomes the result until OK or Cancel.
   */
  public void imageLoaded(File f, Image img) {
      customImage = null;
      if (tmb != null) {
        tmb.setBackground(Color.gray);
        tmb.setBorder(null);
      }
      customImage = img;
      filenameTxtField.setText(f.getName());
   
  }

  public void imageSaved(File f) {

  }

  public void imageNotSaved(Exception e, File f) {

  }

  public void imageNotLoaded(Exception e) {

    JOptionPane.showMessageDialog(this, "Error Loading Mask Image",
        "Mask Image Loading Error!", JOptionPane.ERROR_MESSAGE);
    filenameTxtField.setText("No Custom Mask loaded");
    customImage = null;
  }

  // not used
  public void setImageLoadingStatus(float f) {
  }

  /**
   * Receives the "selected" event from a thumbnail: the previous thumbnail is unhighlighted and
   * the event source becomes tmb with the red border.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (tmb != null) {
      tmb.setBackground(Color.gray);
      tmb.setBorder(null);
    }
    tmb = (ImageThumbnail) e.getSource();
    tmb.setBackground(Color.red);
    tmb.setBorder(selectedBorder);
  }

  /**
   * The event argument is not read, so a thumbnail double click can call this with null.
   */
  void okButton_actionPerformed(ActionEvent e) {

    // set the frame mask
    if (fromCustom.isSelected()) {

      if (customImage == null) {
        JOptionPane
            .showMessageDialog(
                this,
                "Please browse and load a valid Custom Mask or choose among the available Masks",
                "Mask Loading Error!", JOptionPane.ERROR_MESSAGE);
        return;

      }
    }
    else if (tmb != null) {
      // reload the selected mask from the jar
      URL url = this.getClass().getResource(tmb.imageName);
      if (url.getProtocol().equals("jar")) {
        customImage = ImagerGlobal.getImage(Toolkit.getDefaultToolkit()
            .getImage(url), this);
      }

    }

    // Both paths end here, so a custom or bundled mask that failed to load keeps the dialog open.
    if (customImage == null) {
      JOptionPane.showMessageDialog(this,
          "Error loading the Mask. Please choose another mask.",
          "Mask Loading Error!", JOptionPane.ERROR_MESSAGE);

      return;
    }
    isOk = true;
    this.setVisible(false);
  }

  public Image getMaskImage() {
    return customImage;
  }

  public void setMaskImage(Image img) {
    customImage = img;

  }

  public boolean isDarkMaskChoosen() {
    return darkMaskCheck.isSelected();

  }

  /**
   * isOk is reset first, so closing the window without OK or Cancel returns false.
   */
  public boolean showDialog() {
    isOk = false;
    // The dialog is modal, so this call blocks until OK or Cancel hides it.
    this.show();
    return isOk;
  }

  static class ImageThumbnail extends JLabel {
    Image image;
    String imageName;
    final MaskDialog dialog;

    ImageThumbnail(MaskDialog dialog) {
      this.dialog = dialog;
    }

    /**
     * One clickable thumbnail; it remembers its image and the resource name of the full mask for
     * okButton_actionPerformed.
     */
    ImageThumbnail(MaskDialog dialog, Image img, String imageName) {

      super(new ImageIcon(img));
      this.dialog = dialog;
      this.image = img;
      this.imageName = imageName;
      this.addMouseListener(new MouseAdapter() {

        public void mouseClicked(MouseEvent e) {
          // Clicking a thumbnail switches the source to the available masks, and this also
          // disables the custom controls through their listener.
          if (!ImageThumbnail.this.dialog.fromAvailable.isSelected()) {
            ImageThumbnail.this.dialog.fromAvailable.setSelected(true);
          }
          // The old value is null, so the change fires whenever the image is non-null and reaches
          // propertyChange in the dialog.
          firePropertyChange("selected", null, ImageThumbnail.this.image);

          // a double click confirms the selection
          if (e.getClickCount() == 2) {
            // A double click confirms right away, using the same checks as the OK button.
            ImageThumbnail.this.dialog.okButton_actionPerformed(null);
          }
        }

      });
    }

    /**
     * Replaces the shown icon as well as the stored image, then repaints.
     */
    public void setImage(Image img) {
      this.image = img;
      setIcon(new ImageIcon(img));
      repaint();
    }

    public Image getImage() {
      return image;
    }

  }
}
