/*
 * Declares an empty public class with no fields or methods.
 */
package com.dornenor.audit.utilities.acc.util;

public class StatusUpdateOperation {
}
