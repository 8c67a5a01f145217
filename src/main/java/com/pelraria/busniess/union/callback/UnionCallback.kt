/*
 * Declares a callback whose single no-argument method signals that work has completed.
 */
package com.pelraria.busniess.union.callback

interface UnionCallback {
    fun onComplete()
}
