package com.peldano;

import com.peldano.model.School;
import com.peldano.model.Schools;

/** The loaded schools; the first one is the selected school. */
public class Configuration {

  private Schools schools;

  public void setSchools(Schools schools) {
    this.schools = schools;
  }

  public Schools getSchools() {
    return schools;
  }

  public boolean HasDataBeenSet() {
    return schools != null && !schools.schools.isEmpty();
  }

  public School getSelectedSchool() {
    return schools.schools.get(0);
  }
}
