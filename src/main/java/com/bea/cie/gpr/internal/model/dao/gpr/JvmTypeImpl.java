/*
 * Maps the four accepted type strings to JvmType objects that compare by name through isType.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.gpr.model.dao.gpr.JvmType;

public class JvmTypeImpl implements JvmType {

  private String _type = null;

  private JvmTypeImpl(String type) {
    _type = type;
  }

  static JvmType getType(String type) {
    JvmType typeObj = null;

    if ("jrockit".equals(type)) {
      // Reuses the shared constant when it is already set and otherwise builds a new instance, so
      // a caller gets a fresh object only while that constant is still null.
      typeObj = (JROCKIT_TYPE != null) ? JROCKIT_TYPE : new JvmTypeImpl("jrockit");
    } else if ("other".equals(type)) {
      typeObj = (OTHER_TYPE != null) ? OTHER_TYPE : new JvmTypeImpl("other");
    } else if ("existing".equals(type)) {
      typeObj = (EXISTING_TYPE != null) ? EXISTING_TYPE : new JvmTypeImpl("existing");
    } else if ("chosen".equals(type)) {
      typeObj = (CHOSEN_TYPE != null) ? CHOSEN_TYPE : new JvmTypeImpl("chosen");
    } else {
      // Null and any other string are rejected here.
      throw new IllegalArgumentException("Invalid type specified: " + type);
    }

    return typeObj;
  }

  public boolean isType(String type) {
    return _type.equals(type);
  }

  public String toString() {
    return _type;
  }
}
