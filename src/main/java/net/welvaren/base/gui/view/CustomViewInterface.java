/*
 * Lifecycle hooks a view exposes to its host: resume, pause, stop and destroy.
 */
package net.welvaren.base.gui.view;

public interface CustomViewInterface {

  public void resume();
  public void pause();
  public void stop();
  public void destroy();
}
