// Stand-in for the host image editor's plug-in API, which is not available here.
package imager;

/** What the editor calls on a plug-in: its Plugins menu item runs operate. */
public interface Plugin {
  void operate(Application app);

  String getAuthorName();

  String getPluginDescription();

  String getPluginName();

  float getPluginVersion();
}
