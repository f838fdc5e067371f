/*
 * A Parcelable tree of menu items: the parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both in step, and child
 * lists go through CREATOR recursively.
 */
package com.peldano.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A menu item. Container types list their child items in menu. */
public class Menu implements Parcelable {
  public String title;
  public String link;
  public String image_identifier;
  public int functionality_type;
  public ArrayList<Menu> menu;
  /** Disabled items are dropped when the configuration is loaded. */
  public boolean disabled;

  public Menu() {
  }

  protected Menu(Parcel in) {
    title = in.readString();
    link = in.readString();
    image_identifier = in.readString();
    functionality_type = in.readInt();
    // Children are rebuilt through this class's CREATOR; a null list written by writeTypedList
    // reads back as null.
    menu = in.createTypedArrayList(CREATOR);
    disabled = in.readInt() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(link);
    dest.writeString(image_identifier);
    dest.writeInt(functionality_type);
    dest.writeTypedList(menu);
    // The flag travels as 1 or 0 in an int, which the reader turns back with != 0.
    dest.writeInt(disabled ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<Menu> CREATOR = new Creator<Menu>() {
    @Override
    public Menu createFromParcel(Parcel in) {
      return new Menu(in);
    }

    @Override
    public Menu[] newArray(int size) {
      return new Menu[size];
    }
  };
}
