/*
 * Stand-in for the IM library's io.rong.imlib.model.MessageContent (the IM library is not served here):
 * a message's content, encoded to bytes to travel and decoded by its byte[] constructor.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
