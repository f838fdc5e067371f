/*
 * A menu response body holding its top-level items in menu.
 */
package com.peldano.model;

import java.util.ArrayList;

public class CmsMenuList {
  public ArrayList<Menu> menu;
}
