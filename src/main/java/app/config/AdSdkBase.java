/*
 * An empty abstract base type that adds no fields or behaviour to subclasses.
 */
package app.config;

public abstract class AdSdkBase {
}
