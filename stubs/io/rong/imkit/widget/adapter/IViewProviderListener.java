/*
 * Stand-in for the IM library's IViewProviderListener (the IM library is not served here); the app
 * only passes it on, and the stand-in screen gives none.
 */
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
