/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.novel.ad;

public class AdTipPlaceholder {
}
