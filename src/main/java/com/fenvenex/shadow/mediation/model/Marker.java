/*
 * Empty marker interface that declares no methods to implement.
 */
package com.fenvenex.shadow.mediation.model;

public interface Marker {
}
