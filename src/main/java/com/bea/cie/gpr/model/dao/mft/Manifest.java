package com.bea.cie.gpr.model.dao.mft;

import java.util.List;

/**
 * A manifest document: main attributes and sections.
 */
public interface Manifest extends Section {

    List getSections();
    void setSections(List sections);
}
