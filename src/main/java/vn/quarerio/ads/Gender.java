/*
 * Targeting values for AdsRequest; a new request starts with UNKNOWN.
 */
package vn.quarerio.ads;

public enum Gender {
    UNKNOWN, MALE, FEMALE
}
