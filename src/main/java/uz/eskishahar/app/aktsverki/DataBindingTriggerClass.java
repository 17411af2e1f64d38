/*
 * Declares a public class with no fields, methods or constructors.
 */
package uz.eskishahar.app.aktsverki;

public class DataBindingTriggerClass {
}
