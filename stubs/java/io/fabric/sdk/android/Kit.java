/* Stand-in for Fabric's Kit (crash-reporting service, not served): the base type of the kits. */
package io.fabric.sdk.android;

/**
 * Empty, unlike Fabric's Kit with its abstract identifier and version.
 */
public abstract class Kit {
}
