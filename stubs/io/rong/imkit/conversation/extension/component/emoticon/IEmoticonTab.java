/*
 * Stand-in for the IM library's IEmoticonTab (the IM library is not served here); the app only names
 * the type.
 */
package io.rong.imkit.conversation.extension.component.emoticon;

public interface IEmoticonTab {
}
