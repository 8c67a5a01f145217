/*
 * Declares an empty interface with no members, used only as a type.
 */
package com.pelraria.busniess.union.callback

interface UnionAction
