// Stand-in for Matisse's AlbumMediaAdapter (com.zhihu.matisse.internal.ui.adapter): only its camera-cell
// callback, which activities implement to start the camera. The album grid is the system picker's.
package com.zhihu.matisse.internal.ui.adapter

class AlbumMediaAdapter private constructor() {
    interface OnPhotoCapture {
        fun capture()
    }
}
