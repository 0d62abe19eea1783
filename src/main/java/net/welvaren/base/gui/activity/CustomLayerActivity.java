package net.welvaren.base.gui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomViewInterface;
import net.welvaren.base.manager.ApplicationManager;
import net.welvaren.base.util.AppleJuice;

/**
 * CustomLayerActivity encapsulates the functionality thats basically needed by
 * every activity. Its not the basic activity because every activity need its own attributes
 * per class. Every Activity which wants to implement this class has to tell it how many
 * and what views are needed.
 */
public abstract class CustomLayerActivity extends Activity {

  /** List of views to keep track of. */
  private List<CustomViewInterface> customViews = new ArrayList<CustomViewInterface>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Initialisation must precede createCustomViews so the views can rely on AppleJuice and the
    // application manager.
    init();
    FrameLayout frameLayout = new FrameLayout(this);
    // Replaces the initial empty list; the returned list must not be null because every lifecycle
    // method iterates it.
    customViews = createCustomViews();
    // Each element is cast to View, so every CustomViewInterface returned must also be a View or
    // this throws ClassCastException.
    for (CustomViewInterface customView : customViews)
      frameLayout.addView((View) customView);
    setContentView(frameLayout);
  }

  /**
   * Inits application elements.
   */
  protected void init() {
    ApplicationManager.getInstance().init(getApplication());
    AppleJuice.init(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Views are resumed, paused, stopped and destroyed in list order, after the activity's own
    // super call.
    for (CustomViewInterface customView : customViews)
      customView.resume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (CustomViewInterface customView : customViews)
      customView.pause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (CustomViewInterface customView : customViews)
      customView.stop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (CustomViewInterface customView : customViews)
      customView.destroy();
  }

  /**
   * Create custom views here. Add custom views now and build them up in
   * lower classes.
   * 
   * @return the list
   */
  protected abstract List<CustomViewInterface> createCustomViews();
}
