package com.bea.cie.gpr.model.dao.mft;

import java.util.List;

/**
 * Manifest.
 */
public interface Manifest extends Section {

    List getSections();
    void setSections(List sections);
}
