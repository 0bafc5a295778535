/*
 * Stores one pattern string with its pin strings in final package-private fields.
 */
package net.velberio.plusnetworking;

public class CertificatePinningRule {
    final String pattern;
    final String[] pins;

    public CertificatePinningRule(String pattern, String... pins) {
        this.pattern = pattern;
        this.pins = pins;
    }
}
