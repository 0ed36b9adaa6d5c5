/*
 * Predicate over picked media. It rejects board or text images and any item whose id or path
 * matches one already in result, so it returns true only for new media.
 */
package cn.com.dratavo.a_common.app.widget.media

import com.luck.picture.lib.entity.LocalMedia

internal class SelectMediaViewHandlerSelectResultsClosure(
    private val result: ArrayList<LocalMedia>,
) : (LocalMedia) -> Boolean {
    override fun invoke(localMedia: LocalMedia): Boolean {
        if (isBoardOrTextImage(localMedia)) {
            return false
        }
        result.forEach {
            if (it.id == localMedia.id || it.path == localMedia.path) {
                return false
            }
        }
        return true
    }
}
