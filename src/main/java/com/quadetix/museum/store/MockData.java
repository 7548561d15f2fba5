/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.quadetix.museum.store;

public class MockData {

}
