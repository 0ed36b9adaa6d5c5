/*
 * Predicates on a LocalMedia's chooseModel; isBoardOrTextImage is true for either value.
 */
package cn.com.dratavo.a_common.app.widget.media

import com.luck.picture.lib.entity.LocalMedia

// 画板、文字图由本控件生成，用 chooseModel 区分（4 画板，5 文字图）
fun isBoard(media: LocalMedia) = media.chooseModel == 4

fun isTextImage(media: LocalMedia) = media.chooseModel == 5

fun isBoardOrTextImage(media: LocalMedia) = isBoard(media) || isTextImage(media)
