/*
 * Declares a class with no members or behaviour.
 */
package de.wellenia.androidcbr.explanations;

public class Explanations {
}
