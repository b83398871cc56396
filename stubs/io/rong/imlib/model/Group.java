/*
 * Stand-in for the IM library's io.rong.imlib.model.Group (the IM library is not served here); the
 * app only names the type.
 */
package io.rong.imlib.model;

public class Group {
}
