// Stand-in for Imaging's IMGMode and IMGText (me.kareluo.imaging.core): the editor's tools, and a text sticker.
package me.kareluo.imaging.core

enum class IMGMode { NONE, DOODLE, MOSAIC, ARROW, BOX, ROUND }

class IMGText(val text: String, val color: Int)
