/*
 * Stand-in for the IM library's IPluginModule (the IM library is not served here): a plugin of the
 * conversation's panel. Its methods are the ones the app holds in IPluginModuleDisable.
 */
package io.rong.imkit.conversation.extension.component.plugin;

public interface IPluginModule extends IPluginModuleDisable {
}
