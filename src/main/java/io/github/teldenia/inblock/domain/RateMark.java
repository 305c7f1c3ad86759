/*
 * Five ratings, from worst to best, one for each face button.
 */
package io.github.teldenia.inblock.domain;

public enum RateMark {
    AWFUL, NEGATIVE, NEUTRAL, GOOD, EXCELLENT
}
