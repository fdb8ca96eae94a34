/*
 * Contract for objects that report an int start and a text string.
 */
package app.span;

public interface Ranged {

  int getStart();

  String getText();
}
