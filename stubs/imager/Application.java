// Stand-in for the host image editor's plug-in API, which is not available here.
package imager;

import java.awt.Image;

/** The editor as a plug-in sees it. */
public interface Application {
  Image getSelectedImagePortion();

  /** Pixels of the selected portion, row by row. */
  int[] getImagePixels();

  void setSelectedImagePortion(Image img);

  void setProgress(int percent);
}
