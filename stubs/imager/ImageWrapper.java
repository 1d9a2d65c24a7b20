// Stand-in for the host image editor's plug-in API, which is not available here.
package imager;

import java.awt.Image;
import java.io.File;

/** Told by the editor's loading and saving components how they went. */
public interface ImageWrapper {
  void imageLoaded(File f, Image img);

  void imageNotLoaded(Exception e);

  void imageSaved(File f);

  void imageNotSaved(Exception e, File f);

  void setImageLoadingStatus(float f);
}
