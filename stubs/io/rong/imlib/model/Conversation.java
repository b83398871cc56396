/*
 * Stand-in for the IM library's io.rong.imlib.model.Conversation (the IM library is not served here).
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, GROUP, CUSTOMER_SERVICE }
}
