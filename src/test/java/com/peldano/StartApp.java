package com.peldano;

import android.widget.GridView;

import com.peldano.model.Menu;

import org.junit.Test;

/**
 * The start: does the host's part (a device with Play services starts the launcher, then the
 * activity it opens) and prints what the main menu's grid shows. Run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

  @Test
  public void start() throws Exception {
    MainMenuActivity mainMenu = startMainMenu(startLauncher());
    System.out.println("Selected school: " + RecdApplication.getConfiguration().getSelectedSchool().school_id);
    GridView grid = mainMenu.findViewById(R.id.menuList);
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      System.out.println("Tile: " + ((Menu) grid.getAdapter().getItem(i)).title);
    }
  }
}
