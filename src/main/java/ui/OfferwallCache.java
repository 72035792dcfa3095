/*
 * A public class with no fields or methods.
 */
package ui;

public class OfferwallCache {
}
