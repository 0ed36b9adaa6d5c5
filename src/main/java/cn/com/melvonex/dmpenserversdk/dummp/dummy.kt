/*
 * Declares an empty class with no members, fields or behavior.
 */
package cn.com.melvonex.dmpenserversdk.dummp

class dummy
