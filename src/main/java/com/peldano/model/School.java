/*
 * One school from the JSON: its id, three color strings and top-level menu items.
 */
package com.peldano.model;

import java.util.ArrayList;

public class School {
  public String school_id;
  public ColorCodes color_codes;
  public ArrayList<Menu> menu;

  public static class ColorCodes {
    public String primary_color;
    public String secondary_color;
    public String font_color;
  }
}
