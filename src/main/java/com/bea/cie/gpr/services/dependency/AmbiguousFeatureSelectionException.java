package com.bea.cie.gpr.services.dependency;

import java.util.List;

/**
 * Thrown when several features are equally good candidates for a requirement.
 */
public class AmbiguousFeatureSelectionException extends DependencyException {
    private List _candidates;

    public AmbiguousFeatureSelectionException(String message, List candidates) {
        super(message);
        _candidates = candidates;
    }

    public List getCandidates() {
        return _candidates;
    }
}
