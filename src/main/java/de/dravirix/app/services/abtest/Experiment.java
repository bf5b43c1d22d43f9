/*
 * Value type: two experiments are equal when test name and variant both match, which lets
 * collections find one by value.
 */
package de.dravirix.app.services.abtest;

import java.util.Objects;

/**
 * One A/B test with the variant that this user is in.
 */
public class Experiment {

    private final String testName;
    private final String variant;

    public Experiment(String testName, String variant) {
        this.testName = testName;
        this.variant = variant;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof Experiment)) {
            return false;
        }
        Experiment other = (Experiment) o;
        // Objects.equals treats two null names as equal.
        return Objects.equals(testName, other.testName) && Objects.equals(variant, other.variant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(testName, variant);
    }
}
